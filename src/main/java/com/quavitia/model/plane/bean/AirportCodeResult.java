/*
 * Copies the version "v", the "data" array of code entries and the api code out of a QueryResult's
 * root JSON object, and hasNewData then reports whether the api code was "10000". If the root is
 * not a JSON object, nothing is set and the list stays empty.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirportCodeResult {

	private int version = 0;
	private ArrayList<JSONObject> codeJsonList = new ArrayList<JSONObject>();

	private String apicode = "";
	
	
	public AirportCodeResult(QueryResult queryResult){
		Object object = queryResult.getObjectWithJsonKey("");
		if (object instanceof JSONObject) {
			JSONObject obj = (JSONObject) object;
			version = obj.optInt("v");
			apicode = queryResult.getApiCode();
			JSONArray array = obj.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// Entries that are not JSON objects are stored as null.
					codeJsonList.add(array.optJSONObject(i));
				}
			}

		}
	};
	
	public boolean hasNewData(){
		return "10000".equals(apicode);
	}
	
	public int getVersion() {
		return version;
	}

	public ArrayList<JSONObject> getCodeJsonList() {
		return codeJsonList;
	}

}
