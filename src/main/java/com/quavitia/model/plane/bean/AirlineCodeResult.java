/*
 * Wraps a QueryResult whose root JSON object carries a version "v" and a "data" array of code
 * entries, and copies both into fields along with the query's api code. Callers check hasNewData
 * before using the list, and setCodeJsonlist can append more entries afterwards.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirlineCodeResult {

	private int version = 0;
	private ArrayList<JSONObject> codeJsonList = new ArrayList<JSONObject>();

	private String apicode = "";
	
	public AirlineCodeResult(QueryResult queryResult) {
		// The empty key asks for the root value; if that is not a JSON object, version stays 0,
		// apicode stays empty and hasNewData returns false.
		Object object = queryResult.getObjectWithJsonKey("");
		if (object instanceof JSONObject) {
			JSONObject obj = (JSONObject) object;
			version = obj.optInt("v");
			apicode = queryResult.getApiCode();
			JSONArray array = obj.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject gives null for entries that are not objects, so the list may
					// hold nulls.
					codeJsonList.add(array.optJSONObject(i));
				}
			}
		}
	}

	public boolean hasNewData(){
		return "10000".equals(apicode);
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setApicode(String apicode) {
		this.apicode = apicode;
	}
	
	/**
	 * Appends to the existing list rather than replacing it; a null array leaves the list
	 * unchanged.
	 */
	public void setCodeJsonlist(JSONArray list) {
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				codeJsonList.add(list.optJSONObject(i));
			}
		}
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Returns the live list, so a caller's changes show up here too.
	 */
	public ArrayList<JSONObject> getCodeJsonList() {
		return codeJsonList;
	}

}
