/*
 * Holds one hotel order's display values as public strings, filled from a JSON object whose keys
 * differ from the field names. Each field starts empty and stays empty when the JSON object is
 * null.
 */
package com.quavitia.model.hotel.bean;

import org.json.JSONObject;

public class HotelOrder {
	public String hotelNmme = "";
	public String checkInTime = "";
	public String amount = "";
	public String status = "";
	public String orderId = "";

	public HotelOrder() {
	}

	/********************************** JSON *********************************/

	public HotelOrder(JSONObject jsonObject) {
		this();
		setJSONObject(jsonObject);
	}

	private void setJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing key gives an empty string from optString.
			hotelNmme = jsonObject.optString("hotelname");
			checkInTime = jsonObject.optString("checkintime");
			amount = jsonObject.optString("amount");
			status = jsonObject.optString("orderstatus");
			orderId = jsonObject.optString("orderid");
		}
	}
}
