/*
 * Remaining tickets for one train, read from JSON. The number key gives the train, and the count
 * object maps each seat type name to its remaining count.
 */
package com.quavitia.model.huoche.bean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个车次的余票：车次号和各席位的余票张数{type:count}
 */
public class HuocheTicket {
	private String type = "";// 车次号
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();

	public HuocheTicket() {
	}

	public HuocheTicket(JSONObject obj) {
		this();
		setJSONObject(obj);
	}

	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			setType(obj.optString("number"));
			// The map is cleared before refilling, so seat types missing from the new object
			// disappear. A null object keeps the old map. optInt turns a non-numeric count into 0.
			counts.clear();
			JSONObject count = obj.optJSONObject("count");
			if (count != null) {
				JSONArray names = count.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						String t = names.optString(i);
						counts.put(t, count.optInt(t));
					}
				}
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// The type must be non-null; optString in setJSONObject always supplies a string.
		this.type = type.trim();
	}

	public HashMap<String, Integer> getCounts() {
		return counts;
	}
}
