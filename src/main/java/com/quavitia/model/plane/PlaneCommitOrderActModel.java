/*
 * Backs the flight order-filling screen. It holds the passengers, contact and receiver picked for
 * the order, runs a price check for the chosen flight and OTA, and then posts the assembled order.
 * Each request starts in an http* method through startQuery, and every answer returns through
 * onQueryCompleled, which dispatches on the query's action string, stores the parsed JSON sections
 * in fields and posts a message to mainHandler so the listener is told. onCreate must run before
 * the list or price getters are used, since it creates the empty collections and JSON objects. A
 * private preference file keeps a save flag and a serialized copy of the last order.
 */
package com.quavitia.model.plane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneReceiver;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneCommitOrderActModel extends KxActModel {
	/**
	 * Each action string tags a started query so isQuerying, cancelQuery and the equals checks in
	 * onQueryCompleled can tell the four requests apart.
	 */
	public static final String HttpPlanePassenger_QueryAction = "PlaneCommitOrderActModel.HttpPlanePassenger_QueryAction";
	public static final String HttpPlaneContacts_QueryAction = "PlaneCommitOrderActModel.HttpPlaneContacts_QueryAction";
	public static final String HttpPlaneCheckFlightPrice_QueryAction = "PlaneCommitOrderActModel.HttpPlaneCheckFlightPrice_QueryAction";
	public static final String HttpPlaneCommitOrder_QueryAction = "PlaneCommitOrderActModel.HttpPlaneCommitOrder_QueryAction";
	// 第一步确定机票价格的接口状态码：要么是10000，不改价；要么是50001，改价
	private String checkFlightPriceStatus = "";
	/**
	 * Set from the price check's "data:msg" only when that is a string, so a response without one
	 * keeps the previous text.
	 */
	private String checkFlightPriceMsg;
	/**
	 * API code of the last commit-order response, handed to onCommitOrderCompleted.
	 */
	private String checkSecondPriceStatus;
	/**
	 * Set true when a price check starts; only the price-check branch of onQueryCompleled sets it
	 * back to false.
	 */
	private boolean isCheckFlightPriceRunning;
	/**
	 * Emptied when a commit starts and filled from the commit response's "data:msg".
	 */
	protected String checkCommitMsg;

	private ArrayList<PlanePassenger> passengers;
	private PlaneContacts contacts;
	private PlaneReceiver receiver;
	private PlaneFlight flight;
	private PlaneOta ota;
	/**
	 * The JSON fields hold sections of the last successful price check; onCreate sets them to
	 * empty objects so the opt* getters return their defaults before any check.
	 */
	private JSONObject flightObj;
	private JSONObject otaObj;
	private JSONObject expressinfoObj;
	private JSONObject insuranceObj;
	private JSONObject priceObj;
	private JSONObject staticdataObj;
	/**
	 * Session id from "data:sessid", empty until a successful check supplies one.
	 */
	private String sessid;
	/**
	 * Last API code seen by any response branch; each branch overwrites it.
	 */
	private String code;
	private boolean hasReceiver;

	private PlaneCommitOrderActModelListener planeCommitOrderActModelListener;
	/**
	 * Private preference file holding the "isSaveOrderInfo" flag and the serialized
	 * "CommitOrderInfo" order.
	 */
	private SharedPreferences sp;

	public void setPlaneCommitOrderActModelListener(
			PlaneCommitOrderActModelListener planeCommitOrderActModelListener) {
		this.planeCommitOrderActModelListener = planeCommitOrderActModelListener;
	}

	@SuppressLint("CommitPrefEdits")
	public PlaneCommitOrderActModel(KxApplication app) {
		super(app);
		sp = app.getSharedPreferences("PlaneCommitOrderActModel",
				Context.MODE_PRIVATE);
	}

	public JSONObject getFlightObj() {
		return flightObj;
	}

	public JSONObject getOtaObj() {
		return otaObj;
	}

	public JSONObject getPriceObj() {
		return priceObj;
	}

	public JSONObject getStaticdataObj() {
		return staticdataObj;
	}

	public boolean isCheckFlightPriceRunning() {
		return isCheckFlightPriceRunning;
	}

	public String getCheckFlightPriceStatus() {
		return checkFlightPriceStatus;
	}

	/**
	 * An empty status, which is set while a check runs, or any other code gives false, so a commit
	 * is allowed only after a check has succeeded.
	 */
	public boolean canCommitOrder() {
		return "50001".equals(checkFlightPriceStatus)
				|| "10000".equals(checkFlightPriceStatus);
	}

	public boolean isChangedPrice() {
		return "50001".equals(checkFlightPriceStatus);
	}

	public PlaneFlight getFlight() {
		return flight;
	}

	public void setFlight(PlaneFlight flight) {
		this.flight = flight;
	}

	public PlaneOta getOta() {
		return ota;
	}

	/**
	 * The ota-based getters return "" when no PlaneOta is set, unlike getters that read the JSON
	 * sections from the price check.
	 */
	public String getOtaName() {
		return ota == null ? "" : ota.mOta;
	}

	public String getOtaServerTel() {
		return ota == null ? "" : ota.mServer;
	}

	public String getOtaServerTime() {
		return ota == null ? "" : ota.mServerTime;
	}

	public String getOtaEmerTel() {
		return ota == null ? "" : ota.mEmerTel;
	}

	public String getOtaDm() {
		return ota == null ? "" : ota.mDm;
	}

	public String getOtaSiteNo() {
		return ota == null ? "" : ota.mSiteno;
	}

	/**
	 * Reads the OTA section of the price-check response, not the PlaneOta given to setOta;
	 * optString yields "" when the key is missing.
	 */
	public String getOtaMode() {
		return otaObj.optString("mode");
	}

	/**
	 * Insurance id and name come from the "insurance" child of the response OTA, as "" when
	 * missing.
	 */
	public String getOtainsurancetypeid() {
		return insuranceObj.optString("id");
	}

	public String getOtainsuranceName() {
		return insuranceObj.optString("name");
	}

	public String getOtaEi() {
		return ota == null ? "" : ota.mPd;
	}

	/**
	 * Seat space code from the flight section of the price-check response.
	 */
	public String getFlightSeatspacecode() {
		return flightObj.optString("seatspacecode");
	}

	public void setOta(PlaneOta ota) {
		this.ota = ota;
	}

	/**
	 * Defaults to true when never set, so order info is saved unless it was turned off.
	 */
	public boolean isSaveOrderInfo() {
		return sp.getBoolean("isSaveOrderInfo", true);
	}

	/**
	 * commit() writes the value synchronously before returning.
	 */
	public void setSaveOrderInfo(boolean isSave) {
		sp.edit().putBoolean("isSaveOrderInfo", isSave).commit();
	}

	/**
	 * Saved passengers and contacts live in MainApplication and are refilled by httpPlanePassenger
	 * and httpPlaneContacts.
	 */
	public ArrayList<PlanePassenger> getHasPassengers() {
		return ((MainApplication) app).getPassengers();
	}

	public ArrayList<PlaneContacts> getHasContacts() {
		return ((MainApplication) app).getContacts();
	}

	public ArrayList<PlanePassenger> getPassengers() {
		return passengers;
	}

	/**
	 * Keeps a reference to the given list and stamps each passenger: one with a positive insurance
	 * count gets the response's insurance id, name and amount and price type 1, the others price
	 * type 2. A null argument is ignored and the current list stays.
	 */
	public void setPassengers(ArrayList<PlanePassenger> passengers) {
		if (passengers != null) {
			this.passengers = passengers;
			for(PlanePassenger p : this.passengers){
				if(p.getSelectinsurancecount() > 0){
					p.setInsuranceid(getOtainsurancetypeid());
					p.setInsurancename(getOtainsuranceName());
					p.setInsuranceamount(getOtaInsuranceAmount());
					p.setTicketPriceType(1);
				} else {
					p.setTicketPriceType(2);
				}
			}
		}
	}

	/**
	 * Removal uses ArrayList equality; views are refreshed afterwards, and a null argument is
	 * ignored.
	 */
	public void cancelSelectPassenger(PlanePassenger passenger) {
		if (passenger != null) {
			passengers.remove(passenger);
			notifyDataSetChanged();
		}
	}

	public PlaneContacts getContacts() {
		return contacts;
	}

	public void setContacts(PlaneContacts contacts) {
		this.contacts = contacts;
	}

	public PlaneReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(PlaneReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * True only when more passengers are saved than selected and the two lists do not contain each
	 * other. Example: 3 saved and 1 selected gives 3 > 1, so true; 2 saved with both selected
	 * gives equal sizes, so false.
	 */
	public boolean canShowSelectPassenger() {
		ArrayList<PlanePassenger> hasPassengers = getHasPassengers();
		return (!(hasPassengers.containsAll(passengers) && passengers
				.containsAll(hasPassengers)) && (hasPassengers.size() > passengers
				.size()));
	}

	/**
	 * True when some saved contact differs from the current one: any saved contact if the current
	 * one is not among them, or at least two if it is. Example: saved [A] with A current gives
	 * false; saved [A, B] with A current gives true.
	 */
	public boolean canShowSelectContacts() {
		ArrayList<PlaneContacts> hasContacts = getHasContacts();
		return (hasContacts.size() > 0 && !hasContacts.contains(contacts))
				|| (hasContacts.contains(contacts) && hasContacts.size() > 1);
	}

	/**
	 * -1 when the insurance section has no type.
	 */
	public int getOtaInsuranceType() {
		return insuranceObj.optInt("type", -1);
	}

	/**
	 * Defaults to 20 when missing; setPassengers stamps this amount on insured passengers.
	 */
	public int getOtaInsuranceAmount() {
		return insuranceObj.optInt("amount", 20);
	}

	/**
	 * Limit text defaults to "0".
	 */
	public String getOtaInsuranceLimit() {
		return insuranceObj.optString("limit", "0");
	}

	/**
	 * True only when "htp" in the express section is 1; a missing key counts as 0.
	 */
	public boolean isDisFlight() {
		return expressinfoObj.optInt("htp", 0) == 1;
	}
	
	public String getPostcodefrefix() {
		return otaObj.optString("postcodefrefix");
	}

	/**
	 * Express delivery is offered only when the express section's type is 1.
	 */
	public boolean getCanExpress() {
		return expressinfoObj.optInt("type", 0) == 1;
	}

	/**
	 * Express prices default to 10 for price0 and 20 for price1 when the response omits them.
	 */
	public int getExpressPrice0() {
		return expressinfoObj.optInt("price0", 10);
	}

	public int getExpressPrice1() {
		return expressinfoObj.optInt("price1", 20);
	}

	/**
	 * Price getters read the response price section and give 0 for a missing key or before a
	 * successful check.
	 */
	public int getAdultprice() {
		return priceObj.optInt("adultprice", 0);
	}

	public int getAdultnopackageprice() {
		return priceObj.optInt("adultnopackageprice", 0);
	}

	public int getAdultairportfee() {
		return priceObj.optInt("adultairportfee", 0);
	}

	public int getAdultfueltax() {
		return priceObj.optInt("adultfueltax", 0);
	}

	public int getChildprice() {
		return priceObj.optInt("childprice", 0);
	}

	public int getChildnopackageprice() {
		return priceObj.optInt("childnopackageprice", 0);
	}

	public int getChildairportfee() {
		return priceObj.optInt("childairportfee", 0);
	}

	public int getChildfueltax() {
		return priceObj.optInt("childfueltax", 0);
	}

	public String getSessid() {
		return sessid;
	}

	public String getCheckFlightPriceMsg() {
		return checkFlightPriceMsg;
	}

	
	/**
	 * The two broadcasts registered in onCreate reload the saved passenger or contact list; any
	 * other action goes only to super.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("PlaneInfosActModel.UpdatePassengerBroadcast".equals(action)) {
			httpPlanePassenger();
		} else if ("PlaneInfosActModel.UpdateContactsBroadcast".equals(action)) {
			httpPlaneContacts();
		}
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		// Registers this model as a receiver on the activity, then resets all order state to empty
		// values; onDestroy must run to unregister it.
		KxActModel model = super.onCreate(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PlaneInfosActModel.UpdatePassengerBroadcast");
		filter.addAction("PlaneInfosActModel.UpdateContactsBroadcast");
		act.registerReceiver(this, filter);
		passengers = new ArrayList<PlanePassenger>();
		contacts = new PlaneContacts();
		receiver = new PlaneReceiver();
		flightObj = new JSONObject();
		otaObj = new JSONObject();
		expressinfoObj = new JSONObject();
		insuranceObj = new JSONObject();
		priceObj = new JSONObject();
		staticdataObj = new JSONObject();
		sessid = "";
		checkFlightPriceMsg = "";
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		// Unregisters only when the activity being destroyed is the one stored in this.act, and
		// does so before super.onDestroy runs.
		if (this.act != null && this.act == act) {
			act.unregisterReceiver(this);
		}
		super.onDestroy(act);
	}

	/**
	 * Stores the app's current order as JSON text; nothing is written when there is no order.
	 */
	public void saveCommitOrderInfo() {
		PlaneOrder order = ((MainApplication) app).getOrder();
		if (order != null) {
			sp.edit()
					.putString("CommitOrderInfo",
							order.getJSONObject().toString()).commit();
		}
	}

	/**
	 * A stored value that is not a JSON object, such as the "" written by
	 * saveCommitEmptyOrderInfo, throws JSONException, which is caught and printed, leaving the
	 * model unchanged.
	 */
	public void useSavedCommitOrderInfo() {
		// 使用保存过的订单来提交
		String str = sp.getString("CommitOrderInfo", "");
		try {
			JSONObject obj = new JSONObject(str);
			PlaneOrder order = ((MainApplication) app).getOrder();
			if (order == null) {
				order = new PlaneOrder();
			}
			// The stored JSON fills the app's order, or a new one, and that order is set back on
			// the app before its parts are copied out; clearOrder then runs afterwards.
			order.setJSONObject(obj);
			((MainApplication) app).setOrder(order);
			// The selected list is refilled in place rather than replaced; contacts and receiver
			// fall back to empty objects when the order lacks them.
			passengers.clear();
			passengers.addAll(order.getPassengers());
			contacts = order.getContacts();
			if (contacts == null) {
				contacts = new PlaneContacts();
			}
			receiver = order.getReceiver();
			if (receiver == null) {
				receiver = new PlaneReceiver();
			}
			((MainApplication) app).clearOrder();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getCheckCommitMsg() {
		return checkCommitMsg;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		// Dispatches on the action string of the finished query; an action matching none of the
		// four constants only reaches super.
		super.onQueryCompleled(queryResult);
		if (HttpPlanePassenger_QueryAction.equals(queryResult.getQuery()
				.getAction())) {
			code = queryResult.getApiCode();
			// On 10000 a new list is built from the "data" array and handed to MainApplication; on
			// 10001 the shared list is cleared; other codes leave it. If "data" is not an array
			// the list also stays. Views are notified in every case.
			if ("10000".equals(code)) {
				ArrayList<PlanePassenger> tmp = new ArrayList<PlanePassenger>();
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					JSONArray arr = (JSONArray) object;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						PlanePassenger passenger = new PlanePassenger(obj);
						tmp.add(passenger);
					}

					((MainApplication) app).setPassengers(tmp, true);
				}
			} else if ("10001".equals(code)) {
				((MainApplication) app).getPassengers().clear();
			}
			notifyDataSetChanged();
		} else if (HttpPlaneContacts_QueryAction.equals(queryResult.getQuery()
				.getAction())) {
			code = queryResult.getApiCode();
			// Same handling as the passenger branch, for the saved contacts.
			if ("10000".equals(code)) {
				ArrayList<PlaneContacts> tmp = new ArrayList<PlaneContacts>();
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					JSONArray arr = (JSONArray) object;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						PlaneContacts contacts = new PlaneContacts(obj);
						tmp.add(contacts);
					}

					((MainApplication) app).setContacts(tmp, true);
				}
			} else if ("10001".equals(code)) {
				((MainApplication) app).getContacts().clear();
			}
			notifyDataSetChanged();
		} else if (HttpPlaneCheckFlightPrice_QueryAction.equals(queryResult
				.getQuery().getAction())) {
			// On 10000 or 50001 each section present with the expected type replaces the stored
			// one; a missing section keeps its previous value.
			code = queryResult.getApiCode();
			KxMobclickAgent.onEvent("jipiao.bookflight.fillorder", "collect_checkprice1");
			if ("50001".equals(code) || "10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data:sessid");
				if (object != null && object instanceof String) {
					sessid = (String) object;
				}
				object = queryResult.getObjectWithJsonKey("data:flight");
				if (object != null && object instanceof JSONObject) {
					flightObj = (JSONObject) object;
				}
				object = queryResult.getObjectWithJsonKey("data:ota");
				if (object != null && object instanceof JSONObject) {
					otaObj = (JSONObject) object;
					// Express and insurance sections come from inside the new OTA object and
					// become empty objects when absent, so their getters still return defaults.
					expressinfoObj = otaObj.optJSONObject("expressinfo");
					if (expressinfoObj == null) {
						expressinfoObj = new JSONObject();
					}
					insuranceObj = otaObj.optJSONObject("insurance");
					if (insuranceObj == null) {
						insuranceObj = new JSONObject();
					}
				}
				object = queryResult.getObjectWithJsonKey("data:price");
				if (object != null && object instanceof JSONObject) {
					priceObj = (JSONObject) object;
				}
				object = queryResult.getObjectWithJsonKey("data:staticdata");
				if (object != null && object instanceof JSONObject) {
					staticdataObj = (JSONObject) object;
				}
			}
			// Stored for every code, so a failure code keeps canCommitOrder false; the listener is
			// then told through a FIRST message.
			checkFlightPriceStatus = code;
			Object object = queryResult.getObjectWithJsonKey("data:msg");
			if (object != null && object instanceof String) {
				checkFlightPriceMsg = (String) object;
			}
			isCheckFlightPriceRunning = false;
			Message msg = Message.obtain();
			msg.what = FIRST;
			mainHandler.sendMessage(msg);
		} else if (HttpPlaneCommitOrder_QueryAction.equals(queryResult
				.getQuery().getAction())) {
			code = queryResult.getApiCode();
			// On success the order id and backdm feed the SMS request and the "data" object is
			// stored on the app's order.
			if ("50001".equals(code) || "10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data:orderid");
				String orderId = (String) object;
				object = queryResult.getObjectWithJsonKey("data:backdm");
				String backdm = (String) object;
				httpPlaneCommitOrderSms(orderId, backdm);
				object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					((MainApplication) app).getOrder().setCommitResultDataJSONObject(obj);
				}
			}
			// The message text and status are recorded for any code, and the QueryResult travels
			// in msg.obj for the listener.
			Object object = queryResult.getObjectWithJsonKey("data:msg");
			if (object != null && object instanceof String) {
				checkCommitMsg = (String) object;
			}
			notifyDataSetChanged();
			checkSecondPriceStatus = code;
			Message msg = Message.obtain();
			msg.what =SECOND;
			msg.obj = queryResult;
			mainHandler.sendMessage(msg);
		}
	}

	// 在主线程中把查询结果回调给监听者
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Status and message are read from the fields when the message is handled; only SECOND
			// also carries the query result.
			switch (msg.what) {
			case FIRST:
				if (planeCommitOrderActModelListener != null) {
					planeCommitOrderActModelListener.onCheckFlightPriceCompleted(checkFlightPriceStatus, checkFlightPriceMsg);
				}
				break;
			case SECOND:
				if (planeCommitOrderActModelListener != null) {
					planeCommitOrderActModelListener.onCommitOrderCompleted(checkSecondPriceStatus, (QueryResult)msg.obj, checkCommitMsg);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes for price-check and commit completion; as constant variables they can serve as
	 * case labels.
	 */
	private final int FIRST = 0;
	private final int SECOND = 1;
	/**
	 * The Start callbacks are called directly by the http* methods when a request starts; the
	 * Completed callbacks arrive through mainHandler.
	 */
	public static interface PlaneCommitOrderActModelListener {
		void onCheckFlightPriceStart();
		void onCheckFlightPriceCompleted(String checkFlightPriceStatus, String checkFlightPriceMsg);
		void onCommitOrderStart();
		void onCommitOrderCompleted(String checkSecondPriceStatus, QueryResult queryResult, String checkCommitMsg);
	}
	/**
	 * Clears the shared list and notifies views even when a request is already running, in which
	 * case no new query starts. The token is sent only when a user is logged in.
	 */
	public void httpPlanePassenger() {
		((MainApplication) app).getPassengers().clear();
		notifyDataSetChanged();
		if (!isQuerying(HttpPlanePassenger_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlanePassenger_QueryAction);
			get.setUrl(getFullUrl("getpassengerlist"));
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

	public void cancelHttpPlanePassengers() {
		if (isQuerying(HttpPlanePassenger_QueryAction)) {
			cancelQuery(HttpPlanePassenger_QueryAction);
		}
	}

	/**
	 * Same flow as httpPlanePassenger, for the saved contacts.
	 */
	public void httpPlaneContacts() {
		((MainApplication) app).getContacts().clear();
		notifyDataSetChanged();
		if (!isQuerying(HttpPlaneContacts_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneContacts_QueryAction);
			get.setUrl(getFullUrl("getcontactslist"));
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

	public void cancelHttpPlaneContacts() {
		if (isQuerying(HttpPlaneContacts_QueryAction)) {
			cancelQuery(HttpPlaneContacts_QueryAction);
		}
	}

	public void httpPlaneCheckFlightPrice() {
		// Does nothing while a check is running. Resetting the status makes canCommitOrder false
		// until the answer arrives.
		if (!isQuerying(HttpPlaneCheckFlightPrice_QueryAction)) {
			checkFlightPriceStatus = "";
			isCheckFlightPriceRunning = true;
			if (planeCommitOrderActModelListener != null) {
				planeCommitOrderActModelListener.onCheckFlightPriceStart();
			}
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneCheckFlightPrice_QueryAction);
			get.setUrl(getFullUrl("flightpricecheck"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			PlaneAirportsDatabaseHelper apdh = new PlaneAirportsDatabaseHelper(
					app);
			PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
			// Depart and arrive map each airport code to its city name, then to a city code,
			// through two database helpers that are closed before the query starts.
			params.put("depart",
					cdh.getCodeByName(apdh.getCityByCode(flight.getsAirport())));
			params.put("arrive",
					cdh.getCodeByName(apdh.getCityByCode(flight.getaAirport())));
			params.put("date", flight.getDate());
			params.put("fn", flight.getFn());
			params.put("queryid", flight.getQueryid());
			// Needs flight and ota set beforehand, since their values are read without checks.
			params.put("otasign", ota.mSign);
			params.put("sharefn", flight.getShareFn());
			get.setParams(params);
			apdh.close();
			cdh.close();
			startQuery(get);
		}
	}

	public void cancelHttpPlaneCheckFlightPrice() {
		if (isQuerying(HttpPlaneCheckFlightPrice_QueryAction)) {
			cancelQuery(HttpPlaneCheckFlightPrice_QueryAction);
		}
	}

	public void httpPlaneCommitOrder() {
		// Sends only when no commit is running and the app holds an order.
		if (!isQuerying(HttpPlaneCommitOrder_QueryAction)) {
			PlaneOrder order = ((MainApplication) app).getOrder();
			if (order != null) {
				checkCommitMsg = "";
				if (planeCommitOrderActModelListener != null) {
					planeCommitOrderActModelListener.onCommitOrderStart();
				}
				PostMethod post = new PostMethod();
				post.setAction(HttpPlaneCommitOrder_QueryAction);
				post.setUrl(getFullUrl("orderpricecheck"));
				HashMap<String, String> kvparams = new HashMap<String, String>();
				kvparams.put("appname", getAPPNAME());
				kvparams.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel
						.getPlaneUserInfo(app);
				if (userInfo != null) {
					kvparams.put("token", userInfo.getToken());
				}
				// Device and token values go as key-value params, while the order's commit JSON
				// goes as the "content" param.
				post.setKeyValueParams(kvparams);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", order.getCommitOrderJSONObject().toString());
				post.setParams(params);
				startQuery(post);
				Log.i("CommitOrder", "content = " + order.getCommitOrderJSONObject().toString());
			}
		}
	}

	public void cancelHttpPlaneCommitOrder() {
		if (isQuerying(HttpPlaneCommitOrder_QueryAction)) {
			cancelQuery(HttpPlaneCommitOrder_QueryAction);
		}
	}

	/**
	 * Sent with its own action string, which onQueryCompleled has no branch for, so the response
	 * is not read; there is also no isQuerying check.
	 */
	public void httpPlaneCommitOrderSms(String orderid, String backdm) {
		GetMethod get = new GetMethod();
		get.setAction("PlaneCommitOrderSms");
		get.setUrl(getFullUrl("ordersuccessfulsms"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		params.put("orderid", orderid);
		params.put("backdm", backdm);
		get.setParams(params);
		startQuery(get);
	}
	
	/**
	 * Overwrites the saved order with "", so a later useSavedCommitOrderInfo cannot parse it and
	 * loads nothing.
	 */
	public void saveCommitEmptyOrderInfo() {
		sp.edit().putString("CommitOrderInfo", "").commit();
	}
}
