/*
 * Loads the details of one hotel order and sends a cancel request for it, for a
 * HotelOrderDetailActivity. Both request methods cast the attached act to that activity to read
 * the order id, and each returns whether it started a request. Results are handled on a new
 * thread. A details response stores its "data" object and calls onUpdateHotelOrderDetails; a
 * successful cancel response calls onUpdateHotelOrderCancel. The getters read fields from the
 * stored object and return "" until details have been loaded.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.HotelOrderDetailActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelOrderDetailsActModel extends KxActModel {

	/**
	 * Both callbacks run on the background thread created in onQueryCompleled, so an
	 * implementation that touches views must move that work to the main thread.
	 */
	public interface OnUpdateHotelOrderDetailsListener {
		public void onUpdateHotelOrderDetails(HotelOrderDetailsActModel model);
		public void onUpdateHotelOrderCancel(HotelOrderDetailsActModel model);
	}

	public final static String HttpHotel_Booking_Order_details_QueryAction = "HotelOrderDetailsActModel.HttpHotel_Booking_Order_details_QueryAction";
	public final static String HttpHotel_Booking_Order_cancel_QueryAction = "HotelOrderDetailsActModel.HttpHotel_Booking_Order_cancel_QueryAction";

	private OnUpdateHotelOrderDetailsListener onUpdateHotelOrderDetailsListener;

	public void setOnUpdateHotelOrderDetailsListener(
			OnUpdateHotelOrderDetailsListener onUpdateHotelOrderDetailsListener) {
		this.onUpdateHotelOrderDetailsListener = onUpdateHotelOrderDetailsListener;
	}

	/**
	 * Holds the "data" object of the last details response whose code was "10000"; it stays null
	 * before that and becomes null when the response has no "data" object.
	 */
	private JSONObject orderDetailsResultJSONObject;

	public HotelOrderDetailsActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (HttpHotel_Booking_Order_details_QueryAction
						.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("");
						if (object != null && object instanceof JSONObject) {
							JSONObject obj = (JSONObject) object;
							orderDetailsResultJSONObject = obj
									.optJSONObject("data");
							// The listener is notified even if "data" was missing, in which case
							// every getter returns "".
							if (onUpdateHotelOrderDetailsListener != null) {
								onUpdateHotelOrderDetailsListener
										.onUpdateHotelOrderDetails(HotelOrderDetailsActModel.this);
							}
						}
					}
				} else if (HttpHotel_Booking_Order_cancel_QueryAction
						.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					// For a cancel response with any code other than "10000", no callback is made
					// at all.
					if ("10000".equals(code)
							&& onUpdateHotelOrderDetailsListener != null) {
						onUpdateHotelOrderDetailsListener
								.onUpdateHotelOrderCancel(HotelOrderDetailsActModel.this);
					}
				}

			}
		}).start();
	}

	public boolean httpOrderDetails() {
		// Throws ClassCastException if the attached activity is of another type.
		HotelOrderDetailActivity detailActivity = (HotelOrderDetailActivity) act;
		boolean started = false;
		if (!isQuerying(HttpHotel_Booking_Order_details_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHotel_Booking_Order_details_QueryAction);
			get.setUrl(getFullUrl("GetHotelOrderDetails"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("orderid", detailActivity.getOrderId());
			get.setParams(params);
			startQuery(get);
			// true only means a request was started, not that it succeeded.
			started = true;
		}
		return started;
	}

	public boolean httpOrderCacel() {
		HotelOrderDetailActivity detailActivity = (HotelOrderDetailActivity) act;
		boolean started = false;
		if (!isQuerying(HttpHotel_Booking_Order_cancel_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHotel_Booking_Order_cancel_QueryAction);
			get.setUrl(getFullUrl("HotelOrderOperation"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("orderid", detailActivity.getOrderId());
			// The "task" value selects the operation on the shared HotelOrderOperation endpoint;
			// HotelOrderListActModel sends "delete" to the same endpoint.
			params.put("task", "cancel");
			get.setParams(params);
			startQuery(get);
			started = true;
		}
		return started;
	}

	/**
	 * Cancels each of the two request kinds independently, whichever are running.
	 */
	public void cancelHttpHotelOrderDetails() {
		if (isQuerying(HttpHotel_Booking_Order_details_QueryAction)) {
			cancelQuery(HttpHotel_Booking_Order_details_QueryAction);
		}
		if (isQuerying(HttpHotel_Booking_Order_cancel_QueryAction)) {
			cancelQuery(HttpHotel_Booking_Order_cancel_QueryAction);
		}
	}

	public String getOrderId() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("orderid") : "";
	}

	public String getOrderStatus() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("orderstatus") : "";
	}

	public String getHotelName() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("hotelname") : "";
	}

	public String getCheckInTime() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("checkintime") : "";
	}

	public String getCheckOutTime() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("checkouttime") : "";
	}

	public String getRoomCount() {
		// Appends the unit 间 to the raw value, e.g. roomcount 2 gives "2间"; a missing key gives
		// just "间".
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("roomcount") + "间" : "";
	}

	public String getRoomType() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("roomname") : "";
	}

	/**
	 * Joins the customer array entries with commas, then cuts the trailing comma. For example,
	 * ["A","B"] builds "A,B," and returns "A,B"; a missing or empty array returns "".
	 */
	public String getCustomer() {
		String result = "";
		if (orderDetailsResultJSONObject != null) {
			String customers = "";
			JSONArray array = orderDetailsResultJSONObject
					.optJSONArray("customer");
			for (int i = 0; array != null && i < array.length(); i++) {
				customers += array.optString(i) + ",";
			}
			result = customers.length() > 0 ? customers.substring(0, customers.length() - 1) : "";
		}
		return result;
	}

	public String getContactname() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("contactname") : "";
	}

	public String getContacttel() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("contacttel") : "";
	}

	public String getAmount() {
		// Appends 元 to the raw value, e.g. amount 300 gives "300元".
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("amount") + "元" : "";
	}

	/**
	 * Returns "" only when prize is exactly "0"; otherwise it wraps the value, e.g. "15" gives
	 * "返现15元". A missing key yields "" from optString, which is not "0", so the result is "返现元".
	 */
	public String getPrize() {
		return orderDetailsResultJSONObject != null
				&& !"0".equals(orderDetailsResultJSONObject
						.optString("prize")) ? "返现"
				+ orderDetailsResultJSONObject.optString("prize") + "元" : "";
	}

	public String getOtaName() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("otaname") : "";
	}

	public String getOtaTel() {
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject
				.optString("otatel") : "";
	}

	/**
	 * 最晚入住时间
	 */
	public String getLastcheckintime(){
		return orderDetailsResultJSONObject != null ? orderDetailsResultJSONObject.optString("lastcheckintime"):"";
	}
	
}
