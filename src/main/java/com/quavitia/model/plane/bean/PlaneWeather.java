/*
 * One forecast entry whose public fields are copied from a JSON object; a null object leaves every
 * field an empty string.
 */
package com.quavitia.model.plane.bean;

import org.json.JSONObject;

//天气预报

public class PlaneWeather {
	public String mDate = "";//0612", 
	public String mDes = "";//"多云", 
	public String mImage = "";
	public String mTemp = "";//"24/18",
	public String mWeek = "";// "六"

	public PlaneWeather() {
	}

	public PlaneWeather(JSONObject obj) {
		setJSONObject(obj);
	}

	/**
	 * optString fills a missing key with an empty string.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			mDate = obj.optString("date");
			mDes = obj.optString("des");
			mImage = obj.optString("image");
			mTemp = obj.optString("temp");
			mWeek = obj.optString("week");
		}
	}
}
