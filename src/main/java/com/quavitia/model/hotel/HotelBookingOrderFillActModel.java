/*
 * Backs the hotel order-fill screen by sending a price-check request and then an order-commit
 * request, both built from the launching Intent's extras. Responses are parsed on a background
 * thread. The price-check "data" object is kept in checkPriceResultJSONObject and feeds the room
 * limit, arrival-time options, total and cancel policy. Those values go into the commit payload,
 * so the check should complete first. The commit "data" object is kept in commitResultJSONObject
 * and read by the display getters. The listener receives each outcome together with the API code.
 */
package com.quavitia.model.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.HotelBookingOrderFillActivity;
import com.quavitia.model.hotel.bean.HotelOta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HotelBookingOrderFillActModel extends KxActModel {
	/**
	 * Action keys tag each query and route its completion in onQueryCompleled. The same key is
	 * passed to isQuerying and cancelQuery, so a request of one kind is not started while that
	 * kind is reported as pending.
	 */
	public static final String HttpHotel_Booking_CheckPrice_QueryAction 	= "HotelBookingOrderFillActModel.HttpHotel_Booking_CheckPrice_QueryAction";
	public static final String HttpHotel_Booking_Commit_QueryAction 		= "HotelBookingOrderFillActModel.HttpHotel_Booking_Commit_QueryAction";
	public static final String HttpOrder_CheckPrice							= "HotelBookingOrderFillActModel.HttpOrder_CheckPrice";
	public static final String HttpOrder_Commit								= "HotelBookingOrderFillActModel.Commit";
	
	/**
	 * Written only through setCheckPriceResultJSONObject after a "10000" check response, and null
	 * before that.
	 */
	private JSONObject 						checkPriceResultJSONObject;	
	private JSONObject 						commitResultJSONObject;
	
	// 房间数  默认为1
	public int fangjianCount = 1;
	// 晚到时间
	public int lastchecktimeSelect 							= 0;
	
	/**
	 * Callbacks are invoked from the worker thread started in onQueryCompleled, not from the
	 * thread that started the query.
	 */
	private OnUpdateHotelBookingOrderFillListener 	onUpdateHotelBookingOrderFillListener;
	
	public HotelBookingOrderFillActModel(KxApplication app) {
		super(app);
		lastchecktimeSelect = 0;
		fangjianCount = 1;
	}
	public interface OnUpdateHotelBookingOrderFillListener{
		void onUpdateHotelCheckPrice(HotelBookingOrderFillActModel sender,String code);
		void onUpdateHotelCommit(HotelBookingOrderFillActModel sender,String code);
	}
	public void setOnUpdateHotelBookingOrderFillClickListener(OnUpdateHotelBookingOrderFillListener onUpdateHotelBookingOrderFillListener){
		this.onUpdateHotelBookingOrderFillListener = onUpdateHotelBookingOrderFillListener;
	}
	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Each completed query gets its own thread for parsing and notifying.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String action = queryResult.getQuery().getAction();
				if (HttpHotel_Booking_Commit_QueryAction.equals(action)) {
					String code = queryResult.getApiCode();
					// "10000" is the success code. On success the listener fires only when the
					// fetched object is a JSONObject, so another type gives no commit callback at
					// all.
					if("10000".equals(code)){
						Object object = queryResult.getObjectWithJsonKey("");
						if(object != null && object instanceof JSONObject){
							JSONObject obj = (JSONObject)object;
							commitResultJSONObject = obj.optJSONObject("data");
							if(onUpdateHotelBookingOrderFillListener != null){onUpdateHotelBookingOrderFillListener.onUpdateHotelCommit(HotelBookingOrderFillActModel.this,code);}
						}
						Log.i("test", "下单成功");
					}else{
						if(onUpdateHotelBookingOrderFillListener != null){onUpdateHotelBookingOrderFillListener.onUpdateHotelCommit(HotelBookingOrderFillActModel.this,code);}
						Log.i("test", "下单失败");
					}
				} else if (HttpHotel_Booking_CheckPrice_QueryAction.equals(action)) {
					String code = queryResult.getApiCode();
					// A failed check leaves the previous result in place, but the listener below
					// is still notified with the code.
					if("10000".equals(code)){
						Object data = queryResult.getObjectWithJsonKey("data");
						// Re-serialising and parsing stores a fresh JSONObject instead of the
						// response's own object.
						setCheckPriceResultJSONObject(data == null ? null : data.toString());
					}
					if(onUpdateHotelBookingOrderFillListener != null){onUpdateHotelBookingOrderFillListener.onUpdateHotelCheckPrice(HotelBookingOrderFillActModel.this,code);}
				}
			}
		}).start();
	}
	/**
	 * Null or unparsable input stores an empty JSONObject rather than null. The opt-based getters
	 * then fall back to defaults, for example getRoomNum() returns 0.
	 */
	public void setCheckPriceResultJSONObject(String json){
		if(json != null){
			JSONTokener jsonParse = new JSONTokener(json);
			try {checkPriceResultJSONObject = (JSONObject) jsonParse.nextValue(); return;} catch (JSONException e) {e.printStackTrace();}
		}
		checkPriceResultJSONObject = new JSONObject();
	}
	//======================================================
	//事件
	//======================================================
	/**
	 * 发送验价请求
	 */
	public boolean httpBookingCheckPrice() {
		// Requires the model to be attached to a HotelBookingOrderFillActivity.
		HotelBookingOrderFillActivity aact = (HotelBookingOrderFillActivity)act;
		Intent intent = aact.getIntent();
		HotelOta hotelOta = (HotelOta) intent.getParcelableExtra("HotelBookingActivity.HotelOta");
		// Returns false and sends nothing when the HotelOta extra is missing or a check is already
		// running.
		if(hotelOta != null && !isQuerying(HttpHotel_Booking_CheckPrice_QueryAction)){
			String action = HttpHotel_Booking_CheckPrice_QueryAction;
			GetMethod get = new GetMethod();
			get.setAction(action);
			get.setUrl(getFullUrl("checkhotelprice"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("srchotelid", hotelOta.getSrcHotelid());
			params.put("plancode", hotelOta.getPlancode());
			params.put("hotelid", intent.getStringExtra("HotelBookingActivity.HotelId"));
			params.put("checkintime", intent.getStringExtra("HotelBookingActivity.CheckInTime"));
			params.put("checkouttime", intent.getStringExtra("HotelBookingActivity.CheckOutTime"));
			get.setParams(params);
			startQuery(get);
			return true;
		}
		return false;
	}
	/**
	 * 发送数据提交请求
	 */
	public boolean httpBookingCommit(JSONObject obj) {
		// Adds the booking fields to the caller's obj in place before sending it.
		HotelBookingOrderFillActivity aact = (HotelBookingOrderFillActivity)act;
		Intent intent = aact.getIntent();
        // The "bundle" extra must be present, because the hotel name is read from it.
        Bundle b = intent.getBundleExtra("bundle");
		HotelOta hotelOta = (HotelOta) intent.getParcelableExtra("HotelBookingActivity.HotelOta");
		if(hotelOta != null && !isQuerying(HttpHotel_Booking_Commit_QueryAction)){
			try { 
				obj.put("srchotelid", hotelOta.getSrcHotelid());
				obj.put("plancode", hotelOta.getPlancode());
				obj.put("sourceid", hotelOta.getSourceId());
				obj.put("hotelid", intent.getStringExtra("HotelBookingActivity.HotelId"));
				obj.put("hotelname", b.getString("name"));
				obj.put("roomname", hotelOta.getFangXing());
				obj.put("prize", hotelOta.getPrize());
				obj.put("checkintime", intent.getStringExtra("HotelBookingActivity.CheckInTime"));
				obj.put("checkouttime", intent.getStringExtra("HotelBookingActivity.CheckOutTime"));
				obj.put("days", intent.getIntExtra("HotelBookingActivity.Days", 1));
				// Checked total times room count, for example a total of 300 and 2 rooms gives
				// 600. It is 0 when no check result exists.
				obj.put("amount", (getPrice()* fangjianCount));
				// If the check result has no cancelpolicies object, put receives null and the key
				// is removed.
				obj.put("cancelpenalty", cancelpolicies());   //取消罚款
				List<String> lastArriveTimes = getLastArriveTime();
				if(lastchecktimeSelect >= 0 && lastchecktimeSelect < lastArriveTimes.size()){
					// Entries have the form key_value_isguarantee, and only the key part is sent.
					obj.put("lastcheckintime", lastArriveTimes.get(lastchecktimeSelect).split("_")[0]);
				}
			} catch (JSONException e) {e.printStackTrace();}
			
			String action = HttpHotel_Booking_Commit_QueryAction;
			GetMethod get = new GetMethod();
			get.setAction(action);
			get.setUrl(getFullUrl("ResHotelOrder"));
			Map<String, String> params = new HashMap<String, String>();
			// The whole payload travels as one string parameter.
			params.put("content", obj.toString());
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			startQuery(get);
			Log.i("test", "commit content = " + obj.toString());
			return true;
		}
		return false;
	}
	/**
	 * 取消网络联系
	 */
	public void cancelHttpOrderCommit() {
		// Cancels only a pending commit; a running price check is not affected.
		if (isQuerying(HttpHotel_Booking_Commit_QueryAction)) {
			cancelQuery(HttpHotel_Booking_Commit_QueryAction);
		}
	}
	/**
	 * 获取验价结果
	 * 
	 * @return
	 */
	public JSONObject getCheckPriceResultJSONObject() {
		return checkPriceResultJSONObject;
	}
	/**
	 *	获取最大房间数
	 *
	 * @return
	 */
	public int getRoomNum(){
		if(checkPriceResultJSONObject != null){
			// optInt gives 0 when the field is missing.
			return checkPriceResultJSONObject.optInt("maxguaranteecount");
		}else{
			return 0;
		}
	}
	/**
	 * 	最晚到店时间列表
	 */
	public List<String> getLastArriveTime(){
		if(checkPriceResultJSONObject != null){
			List<String> list = new ArrayList<String>();
			JSONArray array = checkPriceResultJSONObject.optJSONArray("lastchecktime");
			if(array != null){
				for(int i = 0; i < array.length(); i ++){
					JSONObject obj = array.optJSONObject(i);
					// Joins three fields with "_", for example key "a", value "b", isguarantee "c"
					// gives "a_b_c". Missing fields become empty strings.
					list.add(obj.optString("key") + "_" + obj.optString("value") + "_" + obj.optString("isguarantee"));
				}
				return list;
			}
		}
		// Empty list when there is no check result or no lastchecktime array.
		return  new ArrayList<String>();
	}
	/**
	 * 	第一个最晚到店
	 * @return
	 */
	public String getLastArriceTimeOfFirst(){
		List<String> list = getLastArriveTime();
		if(list.size() > 0){
			String string	=	list.get(0);
			String[] strs = string.split("_");
			// Needs exactly three parts, so an underscore inside key or value makes this return
			// "". It returns key and value joined with no separator.
			if(strs.length == 3){
				return strs[0]+strs[1];
			}
		}
		return "";
	}
	/**
	 * 	价格总和
	 */
	public int getPrice(){
		if(checkPriceResultJSONObject != null){
			return checkPriceResultJSONObject.optInt("total");
		}else{
			return 0;
		}
	}
	/**
	 * 	第一天的房价
	 */
	public int getFirstPrice(){
		// Unlike the other getters there is no null check here. It needs a check result that holds
		// a "roomrates" object.
		JSONObject objPrice	=	checkPriceResultJSONObject.optJSONObject("roomrates");
		Iterator<String> ite = objPrice.keys();
		if(ite.hasNext()){
			// Returns the rate under the first key the iterator yields.
			return objPrice.optInt(ite.next());
		}
		return 0;
	}
	
	public JSONObject cancelpolicies(){
		if(checkPriceResultJSONObject != null){
			return checkPriceResultJSONObject.optJSONObject("cancelpolicies");
		}else{
			return new JSONObject();
		}
	}
	/**
	 * 获取orderid
	 * 
	 * @return
	 */
	public String getOrderId() {
		// This and the following getters return "" until a successful commit has stored a result.
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("orderid");
	}
	/**
	 * 获取入店时间
	 * 
	 * @return
	 */
	public String getCheckInTime() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("checkintime");
	}
	/**
	 * 获取离店日期
	 * 
	 * @return
	 */
	public String getCheckOutTime() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("checkouttime");
	}
	/**
	 * 获取天数
	 * 
	 * @return
	 */
	public String getDays() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("days");
	}
	/**
	 * 获取房型
	 * 
	 * @return
	 */
	public String getRoomType() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("roomname");
	}
	/**
	 * 获取房间数
	 * 
	 * @return
	 */
	public String getRoomCount() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("roomcount");
	}
	/**
	 * 获取住客
	 * 
	 * @return
	 */
	public String getCustomer() {
		if(commitResultJSONObject != null){
			String str = "";
			JSONArray array = commitResultJSONObject.optJSONArray("customer");
			if(array == null || array.length() == 0){
				return "";
			}
			for(int i = 0; i < array.length(); i ++){
				String strName = array.optString(i);
				strName	+=	",";
				str	=	str + strName;
			}
			// Drops the trailing comma, so ["A","B"] becomes "A,B".
			return str.substring(0,str.length() -1);
		}
		return  "";
	}
	/**
	 * 获取联系人
	 * 
	 * @return
	 */
	public String getContactname() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("contactname");
	}
	/**
	 * 获取联系方式
	 * 
	 * @return
	 */
	public String getContacttel() {
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("contacttel");
	}
	/**
	 * 获取总价
	 * 
	 * @return
	 */
	public String getAmount() {
		// The currency suffix is added only when a commit result exists; otherwise the result is
		// "".
		return commitResultJSONObject == null ? "" : commitResultJSONObject.optString("amount") + "元";
	}
	/**
	 * 获取返现
	 * 
	 * @return
	 */
	public String getPrize() {
		// A prize of "0" returns "", so no cash-back text is shown.
		if(commitResultJSONObject == null || "0".equals(commitResultJSONObject.optString("prize"))){
			return "";
		}
		return "返现" + commitResultJSONObject.optString("prize") + "元";
	}
	
	
}
