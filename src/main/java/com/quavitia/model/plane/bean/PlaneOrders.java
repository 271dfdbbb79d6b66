/*
 * Reads one order from a JSON object into string fields and offers getters for them, using
 * optString so a missing key becomes an empty string. When the JSON lacks an airline name and an
 * application is given, it derives an airline code and looks up the short name in the airlines
 * database.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.KxApplication;
import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.PlaneAirlinesDatabaseHelper;

import org.json.JSONObject;

/**
 * 订单列表(newgetorderlist)里的一个订单
 */
public class PlaneOrders {
	public static final String JSON_KEY_ORDERID = "orderid";
	public static final String JSON_KEY_ORDERSTATUS = "orderstatus";
	public static final String JSON_KEY_DEPART = "depart";
	public static final String JSON_KEY_ARRIVE = "arrive";
	public static final String JSON_KEY_DATE = "flightdate";
	public static final String JSON_KEY_PRICE = "orderamount";
	public static final String JSON_KEY_CO = "co";
	public static final String JSON_KEY_CONAME = "coname";
	public static final String JSON_KEY_FN = "fn";

	private String orderid;
	private String status;
	private String departCity;
	private String arriveCity;
	private String date;
	private String price;
	private String airlineName;
	private String fn;

	public PlaneOrders(JSONObject obj) {
		this(obj, null);
	}

	/**
	 * @param app 不为null时，没有航空公司名称的用航空公司代码从航空公司数据库里查
	 */
	public PlaneOrders(JSONObject obj, KxApplication app) {
		// A null object is replaced with an empty one, so every field ends up as an empty string
		// instead of throwing.
		if (obj == null) {
			obj = new JSONObject();
		}
		orderid = obj.optString(JSON_KEY_ORDERID);
		status = obj.optString(JSON_KEY_ORDERSTATUS);
		departCity = obj.optString(JSON_KEY_DEPART);
		arriveCity = obj.optString(JSON_KEY_ARRIVE);
		date = obj.optString(JSON_KEY_DATE);
		price = obj.optString(JSON_KEY_PRICE);
		fn = obj.optString(JSON_KEY_FN);
		airlineName = obj.optString(JSON_KEY_CONAME);
		String co = obj.optString(JSON_KEY_CO);
		// Falls back to the first two characters of the flight number when no code is sent; for
		// example fn "XY123" gives co "XY". A flight number shorter than two characters leaves co
		// empty, which skips the lookup below.
		if (Tools.isEmpty(co) && fn.length() >= 2) {
			co = fn.substring(0, 2);
		}
		// The lookup runs only when all three conditions hold, so the one-argument constructor
		// never touches the database.
		if (Tools.isEmpty(airlineName) && app != null && !Tools.isEmpty(co)) {
			airlineName = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app).getShortNameWithCode(co);
		}
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getStatus() {
		return status;
	}

	public String getDepartCity() {
		return departCity;
	}

	public String getArriveCity() {
		return arriveCity;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public String getFn() {
		return fn;
	}
}
