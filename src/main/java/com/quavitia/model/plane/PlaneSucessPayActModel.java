/*
 * Keeps the order and captcha state behind the paid-flight-ticket screens: the http* methods build
 * GET requests that carry the app name, the device id and, when a login record exists, its token,
 * and they start them through KxActModel. Responses come back in onQueryCompleled, which matches
 * each one to its request by action string. There it updates the shared order list on
 * MainApplication, or the single order, or decodes a captcha image, and then calls
 * notifyDataSetChanged and the listener. Each request method first calls the listener's start
 * hook, and its completion hook comes later from onQueryCompleled. Requesting an SMS code also
 * starts a one-second countdown that blocks another SMS request until it runs out.
 */
package com.quavitia.model.plane;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneSucessPayActModel extends KxActModel {

	/**
	 * These action strings tag each request and are compared in onQueryCompleled to send a
	 * response to the right branch, so each one must stay unique.
	 */
	public static final String HttpPlaneOrderList_QueryAction = "PlaneSucessPayActModel.HttpPlaneOrderList_QueryAction";			// 飞机票订单列表
	public static final String HttpPlaneOrderDetails_QueryAction = "PlaneSucessPayActModel.HttpPlaneOrderDetails_QueryAction";	// 飞机票订单详情
	public static final String HttpPlaneSMSCode_QueryAction = "PlaneSucessPayActModel.HttpPlaneSMSCode_QueryAction";			// 飞机票 获取短信验证码
	public static final String HttpPlaneImageCode_QueryAction = "PlaneSucessPayActModel.HttpPlaneImageCode_QueryAction";		// 飞机票 获取图片验证码

	/**
	 * Gets every start, progress and completion callback; every call site checks it for null, so
	 * the model also works with no listener set.
	 */
	private PlaneSucessPayActModelListener planeOrdersActModelListener;

	/**
	 * Replaced by a new PlaneOrder when a details response with a JSON object arrives, or set by
	 * hand through setOrder.
	 */
	private PlaneOrder order;
	/**
	 * Changed only through setPlaneOrders; no response in this class writes it.
	 */
	private PlaneOrders orders;

	public PlaneSucessPayActModel(KxApplication app) {
		super(app);
	}

	public void setPlaneSucessPayActModelListener(PlaneSucessPayActModelListener listener) {
		this.planeOrdersActModelListener = listener;
	}

	
	/**
	 * Returns the list held by MainApplication rather than a copy, so other code that holds the
	 * list sees the changes made when a list response arrives.
	 */
	public ArrayList<PlaneOrders> getOrders() {
		return ((MainApplication) app).getOrders();
	}

	public PlaneOrder getOrder() {
		return order;
	}

	public void setOrder(PlaneOrder order) {
		this.order = order;
	}
	
	public PlaneOrders getPlaneOrders() {
		return orders;
	}

	public void setPlaneOrders(PlaneOrders orders) {
		this.orders = orders;
	}

	/**
	 * Every branch reads the API code first. Only "10000" parses data, and whatever the code, the
	 * branch still notifies and calls the listener, except the order-list "10006" case.
	 */
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if (HttpPlaneOrderList_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				ArrayList<PlaneOrders> tmp = new ArrayList<PlaneOrders>();
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					JSONArray arr = (JSONArray) object;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						tmp.add(new PlaneOrders(obj, app));
					}
					((MainApplication)app).setOrders(tmp);
				}
			} else if ("10001".equals(code)) {
				// 清空订单列表
				((MainApplication)app).getOrders().clear();
			} else if ("10006".equals(code)) { // 错误，返回消息
				((MainApplication)app).getOrders().clear();
				// This branch clears the shared list and passes the "data:msg" text to
				// onOrderListError. It then returns early, so for this code neither
				// notifyDataSetChanged nor onOrderListCompleled runs.
				String str = (String) queryResult.getObjectWithJsonKey("data:msg");
				if (planeOrdersActModelListener != null) {
					planeOrdersActModelListener.onOrderListError(str);
				}
				return;
			} 
			// This point is reached for "10000", "10001" and any other code. For "10000" with a
			// non-array data value, the shared list is left as it was.
			notifyDataSetChanged();
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onOrderListCompleled(code, queryResult);
			}
		} else if (HttpPlaneOrderDetails_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				// If data is not a JSON object, the previously stored order is kept and the
				// listener still gets the code.
				if (object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					order = new PlaneOrder();
					order.setDetailsJSONObject(obj);
				}
			} 
			notifyDataSetChanged();
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onOrderDetailCompleled(code, queryResult);
			}
		} else if (HttpPlaneSMSCode_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object instanceof JSONObject) {
					JSONObject object1 = (JSONObject) object;

				}

			}
			notifyDataSetChanged();
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onSMSCodeCompleled(code, queryResult);
			}
		} else if (HttpPlaneImageCode_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			// The image stays null unless the code is "10000" and data is a string. The listener
			// also gets null when BitmapFactory cannot decode the bytes.
			Bitmap image = null;
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object instanceof String) {
					String str = (String) object;
					// The data string is Base64 text of the image bytes, and it is decoded
					// straight into a Bitmap.
					byte[] data = Base64.decode(str, Base64.DEFAULT);
					image = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			notifyDataSetChanged();
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onImageCodeCompleled(code, queryResult, image);
			}
		}
	}

	
	/**
	 * 飞机票订单列表
	 */
	public void httpPlaneOrderList() {
		// Passes null for both values, so phonenum and smscode are added only if Tools.isEmpty
		// rejects them.
		httpPlaneOrderList(null, null);
	}

	public void httpPlaneOrderList(String number, String smscode) {
		// While a list request with this action is in flight, further calls do nothing, including
		// the start callback.
		if (!isQuerying(HttpPlaneOrderList_QueryAction)) {
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onOrderListStart();
			}
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneOrderList_QueryAction);
			get.setUrl(getFullUrl("newgetorderlist"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			// The token is sent only when a login record exists, and the request goes out either
			// way.
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			if (!Tools.isEmpty(number))
				params.put("phonenum", number);
			if (!Tools.isEmpty(smscode))
				params.put("smscode", smscode);
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneOrderList() {
		if (isQuerying(HttpPlaneOrderList_QueryAction)) {
			cancelQuery(HttpPlaneOrderList_QueryAction);
		}
	}
	
	/**
	 * 飞机票订单详情
	 */
	public void httpPlaneOrderDetails(PlaneOrders planeOrders) {
		if (!isQuerying(HttpPlaneOrderDetails_QueryAction)) {
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onOrderDetailStart();
			}
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneOrderDetails_QueryAction);
			get.setUrl(getFullUrl("newgetorderdetail"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			// planeOrders must not be null, because its order id is read here without a check.
			params.put("orderid", planeOrders.getOrderid());
			get.setParams(params);
			startQuery(get);
		}
	}

	public void cancelHttpPlaneOrderDetails() {
		if (isQuerying(HttpPlaneOrderDetails_QueryAction)) {
			cancelQuery(HttpPlaneOrderDetails_QueryAction);
		}
	}
	
	/**
	 * Seconds left before another SMS request is allowed. The timer task counts it down and
	 * reports it.
	 */
	private int sMSCodeTimerCount = 90;
	private Timer sMSCodeTimer;
	/**
	 * 飞机票 获取短信验证码
	 */
	public void initSMS(){
		// Setting the count to zero makes the next tick bring it to -1, which meets the stop test,
		// so the countdown ends after one more progress callback.
		sMSCodeTimerCount = 0;
	}
	
	public void httpPlaneSMSCode(String number) {
		// A live timer blocks new SMS requests as well as an in-flight query does. The field
		// becomes null again only inside the timer task once the count reaches zero.
		if (!isQuerying(HttpPlaneSMSCode_QueryAction) && sMSCodeTimer == null) {
			sMSCodeTimer = new Timer();
			
			sMSCodeTimerCount = 90;
			// The task runs at once and then every 1000 ms on the Timer's own thread, so
			// onSMSCodeProgress is called off the calling thread. Starting from 90, the first tick
			// reports 89, and the ninetieth reports 0 and cancels the timer.
			sMSCodeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					sMSCodeTimerCount--;
					
					if(planeOrdersActModelListener != null){
						planeOrdersActModelListener.onSMSCodeProgress(sMSCodeTimerCount);
					}
					
					if(sMSCodeTimerCount <= 0){
						sMSCodeTimer.cancel();
						sMSCodeTimer = null;	
					}
				}
			}, 0, 1000);
			
			
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onSMSCodeStart();
			}
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneSMSCode_QueryAction);
			get.setUrl(getFullUrl("getsmscaptcha"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("phonenum", number);
			get.setParams(params);
			startQuery(get);
		}
	}
	
	/**
	 * 飞机票 获取图片验证码
	 */
	public void httpPlaneImageCode() {
		if (!isQuerying(HttpPlaneImageCode_QueryAction)) {
			if (planeOrdersActModelListener != null) {
				planeOrdersActModelListener.onImageCodeStart();
			}
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneImageCode_QueryAction);
			get.setUrl(getFullUrl("getimagecaptcha"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			get.setParams(params);
			startQuery(get);
		}
	}
	
	/**
	 * Each start hook fires synchronously from its http* method before the request starts. The
	 * completion hooks fire from onQueryCompleled, and onSMSCodeProgress fires from the countdown
	 * timer.
	 */
	public interface PlaneSucessPayActModelListener {

		void onOrderListStart();

		void onOrderListCompleled(String code, QueryResult queryResult);

		void onOrderListError(String string);

		void onOrderDetailStart();

		void onOrderDetailCompleled(String code, QueryResult queryResult);

		void onSMSCodeStart();
		
		void onSMSCodeProgress(int count);

		void onSMSCodeCompleled(String code, QueryResult queryResult);

		void onImageCodeStart();

		void onImageCodeCompleled(String code, QueryResult queryResult, Bitmap image);

	}

}
