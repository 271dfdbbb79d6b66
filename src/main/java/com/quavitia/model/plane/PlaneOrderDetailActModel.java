/*
 * Holds the state behind a plane-order detail screen and runs three queries: a pay-result check
 * (POST), an activity lookup (GET) and a promo-code lookup (GET). Each request is built from
 * app-level data, mostly the order kept by MainApplication. onQueryCompleled dispatches each
 * result by its action string. It stores the parsed data in fields or on the application's order,
 * calls notifyDataSetChanged, and then calls the matching method of the optional listener. Each
 * request method does nothing while a query with its own action is still running.
 */
package com.quavitia.model.plane;

import android.text.TextUtils;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneOrderDetailActModel extends KxActModel {

	public final static String HttpPlaneCheckPayOrder_QueryAction = "PlaneOrderDetailActModel.HttpPlaneCheckPayOrder_QueryAction";
	/**
	 * String form of "data:ump" from a pay-check response. It is never cleared, so a later
	 * response without that key leaves the earlier value in place.
	 */
	private String ldysRelult;

	public final static String httpPlaneZhiJiang_QueryAction = "PlaneOrderDetailActModel.httpPlaneZhiJiang_QueryAction";
	public final static String httpPlaneYHM_QueryAction = "PlaneOrderDetailActModel.httpPlaneYHM_QueryAction";

	/**
	 * Optional. Every callback is preceded by a null check, so queries still run and update fields
	 * without a listener.
	 */
	private PlaneOrderDetailActModelListener planeOrderDetailActModelListener;

	/**
	 * 检查支付结果时返回的信息
	 */
	public String checkPayOrderMsg;

	public void setPlaneOrderDetailActModelListener(PlaneOrderDetailActModelListener planeOrderDetailActModelListener) {
		this.planeOrderDetailActModelListener = planeOrderDetailActModelListener;
	}

	public interface PlaneOrderDetailActModelListener {
		/**
		 * 开始检查支付结果
		 */
		void onCheckPayOrderStart();

		/**
		 * 在检查支付结果完成时进行回调
		 * 
		 * @param code
		 * @param result
		 */
		void onCheckPayOrderCompleled(String code, QueryResult result, String msg);

		void onQueryZhiJiangCompleled(String code, QueryResult result);

		void onQueryYHMCompleled(String code, String yhmJson);
	}

	public PlaneOrderDetailActModel(KxApplication app) {
		super(app);
	}

	/**
	 * The three queries read the order from MainApplication, not from this field.
	 */
	private PlaneOrder order;

	public PlaneOrder getOrder() {
		return order;
	}

	public void setOrder(PlaneOrder order) {
		this.order = order;
	}

	/**
	 * Only written while parsing the "act" object. It ends up holding the last key visited.
	 */
	private String actType;

	public String getCheckPayOrderMsg() {
		return checkPayOrderMsg;
	}

	/**
	 * Parsed with Boolean.parseBoolean, which gives true only for the text "true" in any case and
	 * false for null or anything else.
	 */
	private boolean UMP;
	/**
	 * Cleared and refilled only when an activity response has code "10000" and an "act" object.
	 * Otherwise the previous list stays.
	 */
	private ArrayList<PlaneAct> acts = new ArrayList<PlaneAct>();

	public boolean isUMP() {
		return UMP;
	}

	public ArrayList<PlaneAct> getActs() {
		return acts;
	}

	public void setActs(ArrayList<PlaneAct> acts) {
		this.acts = acts;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// The response data is saved to the application's order and to ldysRelult only for codes
		// "50001" or "10000". The message, refresh and callback happen for any code.
		if (HttpPlaneCheckPayOrder_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			if ("50001".equals(code) || "10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					((MainApplication) app).getOrder().setPayResultDataJSONObject(obj);
					// 若存在ump字段,则保存其内容
					if (queryResult.getObjectWithJsonKey("data:ump") != null) {
						ldysRelult = queryResult.getObjectWithJsonKey("data:ump").toString();
					}
				}
			}
			checkPayOrderMsg = (String) queryResult.getObjectWithJsonKey("data:msg");
			notifyDataSetChanged();
			if (planeOrderDetailActModelListener != null) {
				planeOrderDetailActModelListener.onCheckPayOrderCompleled(code, queryResult, checkPayOrderMsg);
			}

		}

		// The three action constants differ, so at most one of these independent checks matches a
		// given result.
		if (httpPlaneZhiJiang_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				UMP = Boolean.parseBoolean((String) queryResult.getObjectWithJsonKey("ump"));
				Object object = queryResult.getObjectWithJsonKey("act");
				if (object != null && object instanceof JSONObject) {
					JSONObject actObj = (JSONObject) object;
					JSONObject actObjChild;
					Iterator<String> iterator = actObj.keys();
					acts.clear();
					while (iterator.hasNext()) {
						// Each key becomes a PlaneAct name, in the order the JSON iterator gives.
						// Example: {"a":{"title":"x"},"b":"s"} yields one act named "a" with title
						// "x", and empty notice and task from optString's default. "b" is skipped
						// because it is not an object.
						actType = iterator.next();
						actObjChild = actObj.optJSONObject(actType);
						if (actObjChild != null) {
							PlaneAct planeAct = new PlaneAct();
							planeAct.setTitle(actObjChild.optString("title"));
							planeAct.setNotice(actObjChild.optString("notice"));
							planeAct.setTask(actObjChild.optString("task"));
							planeAct.setName(actType);
							acts.add(planeAct);
						}
					}
				}
			}
			notifyDataSetChanged();
			if (planeOrderDetailActModelListener != null) {
				planeOrderDetailActModelListener.onQueryZhiJiangCompleled(code, queryResult);
			}
		}

		if (httpPlaneYHM_QueryAction.equals(queryResult.getQuery().getAction())) {
			// Starts as an empty object, so for a code other than "10000" or a missing data object
			// the listener receives "{}".
			JSONObject codeObj = new JSONObject();
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {

					JSONObject dataObj = (JSONObject) object;
					if (dataObj != null) {
						Iterator<String> it = dataObj.keys();
						// Only the value under the first key of "data" is passed on. Any further
						// keys are ignored.
						if (it.hasNext()) {
							codeObj = dataObj.optJSONObject(it.next());
						}
					}
				}
			}
			notifyDataSetChanged();
			if (planeOrderDetailActModelListener != null) {
				planeOrderDetailActModelListener.onQueryYHMCompleled(code, codeObj.toString());
			}
		}
	}

	/**
	 * 检查支付结果，返回支付结果及其他信息
	 */
	public void httpPlaneCheckPayOrder() {
		// Also needs the application order. Without it nothing happens, not even
		// onCheckPayOrderStart. When it is present, the start callback fires before the request is
		// built.
		if (!isQuerying(HttpPlaneCheckPayOrder_QueryAction)) {
			PlaneOrder order = ((MainApplication) app).getOrder();
			if (order != null) {
				if (planeOrderDetailActModelListener != null) {
					planeOrderDetailActModelListener.onCheckPayOrderStart();
				}
				PostMethod post = new PostMethod();
				post.setAction(HttpPlaneCheckPayOrder_QueryAction);
				post.setUrl(getFullUrl("paychannelpricecheck"));
				HashMap<String, String> kvparams = new HashMap<String, String>();
				kvparams.put("appname", getAPPNAME());
				kvparams.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
				if (userInfo != null) {
					kvparams.put("token", userInfo.getToken());
				}
				// Two parameter sets are sent: appname, deviceid and the optional token as
				// key-value params, and the order JSON under "content".
				post.setKeyValueParams(kvparams);
				HashMap<String, String> params = new HashMap<String, String>();
				// 在条约参数的基础上添加活动类型
				JSONObject object = order.getPayOrderJSONObject();
				if (!TextUtils.isEmpty(order.actType)) {
					try {
						object.put("acttype", order.actType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 在条约参数的基础上添加券码
				if (!TextUtils.isEmpty(order.getPromocode())) {
					try {
						JSONObject objPromoCode = new JSONObject();
						objPromoCode.put("code", order.getPromocode());
						object.put("actparam", objPromoCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("content", object.toString());
				post.setParams(params);
				this.startQuery(post);
			}
		}
	}

	/**
	 * 获取当前订单的活动信息
	 */
	public void httpPlaneZhiJiang() {
		// Needs the application order, since its orderid is sent. Without an order no request
		// starts.
		if (!isQuerying(httpPlaneZhiJiang_QueryAction)) {
			PlaneOrder order = ((MainApplication) app).getOrder();
			if (order != null) {
				GetMethod get = new GetMethod();
				get.setAction(httpPlaneZhiJiang_QueryAction);
				get.setUrl(getFullUrl("GetActivity"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				params.put("orderid", order.getOrderid());
				PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
				if (userInfo != null) {
					params.put("token", userInfo.getToken());
				}
				get.setParams(params);
				this.startQuery(get);
			}
		}
	}

	/**
	 * 取消检查支付结果
	 */
	public void cancelHttpPlaneCheckPayOrder() {
		// Cancels only if a pay-check query is running, and does not notify the listener here.
		if (isQuerying(HttpPlaneCheckPayOrder_QueryAction)) {
			cancelQuery(HttpPlaneCheckPayOrder_QueryAction);
		}
	}

	/**
	 * 优惠码接口
	 */
	public void httpPlaneYHM() {
		// Unlike the other requests, this sends only appname and deviceid, with no token or order.
		if (!isQuerying(httpPlaneYHM_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(httpPlaneYHM_QueryAction);
			get.setUrl(getFullUrl("individuationPromo"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			this.startQuery(get);
		}
	}

	/**
	 * Null until a pay-check response containing "data:ump" has arrived.
	 */
	public String getLdysRelult() {
		return ldysRelult;
	}
}
