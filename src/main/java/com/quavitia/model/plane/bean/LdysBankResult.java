/*
 * Parses a response whose "data" is either an object holding "hot" and "list" arrays or a plain
 * array, and collects the entries into two lists along with the root version "v". hasNewData
 * checks the base api code for "10000".
 */
package com.quavitia.model.plane.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LdysBankResult extends BaseResult {

	private int version = 0;
	private ArrayList<JSONObject> hots = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	public LdysBankResult(String json) {
		super(json);
		if (mJsonRootObject != null) {
			// Stays 0 when the root is an array or the text did not parse.
			version = mJsonRootObject.optInt("v");
		}

		// mDataObject and mDataArrayList are never both set, so either this branch or the fallback
		// below fills list, never both.
		if (mDataObject != null) {
			JSONArray hotsArray = mDataObject.optJSONArray("hot");
			JSONArray listArray = mDataObject.optJSONArray("list");

			if (hotsArray != null) {
				for (int i = 0; i < hotsArray.length(); i++) {
					hots.add(hotsArray.optJSONObject(i));
				}
			}

			if (listArray != null) {
				for (int i = 0; i < listArray.length(); i++) {
					list.add(listArray.optJSONObject(i));
				}
			}
		}
		// fall back to a plain "data" array when no list was found
		if (list.size() <= 0 && mDataArrayList != null) {
			// For {"data":[{"a":1},{"b":2}]}, hots stays empty and list gets both objects.
			for (int i = 0; i < mDataArrayList.length(); i++) {
				list.add(mDataArrayList.optJSONObject(i));
			}
		}
	}

	public boolean hasNewData() {
		return "10000".equals(this.getApiCode());
	}

	public int getVersion() { 
		return version;
	}

	public ArrayList<JSONObject> getHots() {
		return hots;
	}

	public ArrayList<JSONObject> getList() {
		return list;
	}

}
