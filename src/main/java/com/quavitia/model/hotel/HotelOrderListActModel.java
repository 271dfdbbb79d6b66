/*
 * Fetches the user's hotel orders and requests order deletion for an order-list screen. Query
 * results are posted to the main looper, so the listener and mList updates run on the UI thread. A
 * list response with code "10000" refills mList in place. Both list and delete responses report
 * their raw API code to the listener whatever it is. getItems returns the live list object.
 */
package com.quavitia.model.hotel;

import android.os.Handler;
import android.os.Looper;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.hotel.bean.HotelOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelOrderListActModel extends KxActModel {

	/**
	 * Both callbacks run on the main thread; delete responses are reported through
	 * onUpdateHotelOrderCancel.
	 */
	public interface OnUpdateHotelOrderListListener{
		public void onUpdateHotelOrderList(HotelOrderListActModel model, String code);
		public void onUpdateHotelOrderCancel(HotelOrderListActModel model, String code);
	}

	public final static String HttpHotel_Booking_Order_List_QueryAction = "HotelOrderListActModel.HttpHotel_Booking_Order_List_QueryAction";
	public final static String HttpHotel_Booking_Order_delete_QueryAction = "HotelOrderDetailsActModel.HttpHotel_Booking_Order_delete_QueryAction";
	public final static String HttpHotel_Booking_Order_cancel_QueryAction = "HotelOrderListActModel.HttpHotel_Booking_Order_cancel_QueryAction";

	private OnUpdateHotelOrderListListener onUpdateHotelOrderListListener;
	public void setOnUpdateHotelOrderListListener(OnUpdateHotelOrderListListener onUpdateHotelOrderListListener) {
		this.onUpdateHotelOrderListListener = onUpdateHotelOrderListListener;
	}

	/**
	 * The same list instance is kept for the model's lifetime, so a list obtained from getItems
	 * sees its contents replaced after each list response.
	 */
	private List<HotelOrder> mList = new ArrayList<HotelOrder>();;

	public HotelOrderListActModel(KxApplication app) {
		super(app);
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		return super.onCreate(act);
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (HttpHotel_Booking_Order_List_QueryAction.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult.getObjectWithJsonKey("");
						if (object != null && object instanceof JSONObject) {
							JSONObject obj = (JSONObject) object;
							JSONArray data = obj.optJSONArray("data");
							// Empties the list in place rather than replacing it, keeping
							// references held by callers valid.
							mList.removeAll(mList);
							for (int i = 0; data != null && i < data.length(); i++) {
								HotelOrder ho = new HotelOrder(data.optJSONObject(i));
								mList.add(ho);
							}
						}
					} 
					// Called for every list response, including non-"10000" codes, so the caller
					// can react to failures.
					if(onUpdateHotelOrderListListener!=null){
						onUpdateHotelOrderListListener.onUpdateHotelOrderList(HotelOrderListActModel.this,code);
					}
				}else if (HttpHotel_Booking_Order_delete_QueryAction.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						
					}
					// A delete response does not change mList; the list reflects the deletion only
					// after another httpOrderList call.
					if(onUpdateHotelOrderListListener!=null){
						onUpdateHotelOrderListListener.onUpdateHotelOrderCancel(HotelOrderListActModel.this,code);
						
					}				
				}

			}
		});
	}

	public boolean httpOrderList(){
		boolean started = false;
		if (!isQuerying(HttpHotel_Booking_Order_List_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHotel_Booking_Order_List_QueryAction);
			get.setUrl(getFullUrl("GetHotelOrder"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			// Always asks for ten entries from offset zero; no paging position is kept between
			// calls.
			params.put("offset", "0");
			params.put("length", "10");
			get.setParams(params);
			startQuery(get);
			started = true;
		}
		return started;
	}
	
	/**
	 * Sends orderId as given to HotelOrderOperation with task "delete", and returns false when a
	 * delete request is already running.
	 */
	public boolean httpOrderDelete(String orderId) {
		boolean started = false;
		if (!isQuerying(HttpHotel_Booking_Order_delete_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHotel_Booking_Order_delete_QueryAction);
			get.setUrl(getFullUrl("HotelOrderOperation"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("task", "delete");
			params.put("orderid", orderId);
			get.setParams(params);
			startQuery(get);
			started = true;
		}
		return started;
	}
	
	public void cancelHttpHotelList() {
		if (isQuerying(HttpHotel_Booking_Order_List_QueryAction)) {
			cancelQuery(HttpHotel_Booking_Order_List_QueryAction);
		}
	}
	
	public List<HotelOrder> getItems() {
		return mList;
	}

}
