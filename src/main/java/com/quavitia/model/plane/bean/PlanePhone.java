/*
 * Holds one phone entry read from JSON; missing keys become empty strings, and a null object
 * leaves the fields unchanged.
 */
package com.quavitia.model.plane.bean;

import org.json.JSONObject;

public class PlanePhone {
	public String mName, mArea, mNumber, mSub;

	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			mName = obj.optString("name");
			mArea = obj.optString("area");
			mNumber = obj.optString("phone");
			mSub = obj.optString("sub");
		}
	}
}
