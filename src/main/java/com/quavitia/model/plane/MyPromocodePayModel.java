/*
 * Sends a pay-channel price check for the app's current plane order and routes the reply back to a
 * listener. httpPlaneCheckPayOrder builds a POST whose key-value params carry the app name, the
 * device id and, when a user is logged in, the token. Its "content" param is the order's pay JSON,
 * extended with the activity type and promo code. onQueryCompleled matches replies by query
 * action. For the price check, it stores the reply's "data" object on the shared order held by
 * MainApplication, then notifies observers and the listener.
 */
package com.quavitia.model.plane;

import android.text.TextUtils;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPromocodePayModel extends KxActModel {
	private MyPromocodePayModelListener myPromocodePayModelListener;
	/**
	 * Action strings tag each request so onQueryCompleled can tell which reply it is handling.
	 */
	private final static String BROADCAST_QUERY_ACTION_YOUHUIMA_TONGJI_LOG = "MyPromocodePayModel.BROADCAST_QUERY_ACTION_YOUHUIMA_TONGJI_LOG";
	private final static String BROADCAST_QUERY_ACTION_YOUHUIMA_QUESTION = "MyPromocodePayModel.BROADCAST_QUERY_ACTION_YOUHUIMA_QUESTION";
	private final static String HttpPlaneCheckPayOrder_QueryAction = "MyPromocodePayModel.HttpPlaneCheckPayOrder_QueryAction";

	public MyPromocodePayModel(KxApplication app) {
		super(app);
	}

	public void setMyPromocodePayModelListener(
			MyPromocodePayModelListener myPromocodePayModelListener) {
		this.myPromocodePayModelListener = myPromocodePayModelListener;
	}

	public void httpUpdateYHMTongjiLog(String hotelname) {
	}

	public void httpUpdateYHMQusetion() {
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String queryAction = queryResult.getQuery().getAction();
		if (BROADCAST_QUERY_ACTION_YOUHUIMA_QUESTION.equals(queryAction)) {
			if ("10000".equals(queryResult.getApiCode())) {
				JSONArray array = (JSONArray) queryResult
						.getObjectWithJsonKey("data");
				if (array != null) {
					List<String> questions = new ArrayList<String>();
					JSONObject obj;
					for (int i = 0; i < array.length(); i++) {
						obj = array.optJSONObject(i);
						// Each entry joins the item's "ask" and "question" values with an
						// underscore; for example, ask "A" and question "B" give "A_B".
						questions.add(obj.optString("ask") + "_"
								+ obj.optString("question"));
					}
				}
			}
		}

		if (HttpPlaneCheckPayOrder_QueryAction.equals(queryAction)) {
			// Both "10000" and "50001" count as replies whose data is kept on the order; any other
			// code skips storing but still reaches the notifications below.
			if ("10000".equals(queryResult.getApiCode())
					|| "50001".equals(queryResult.getApiCode())) {
				Object object = queryResult.getObjectWithJsonKey("data");
				JSONObject obj;
				if (object != null && object instanceof JSONObject) {
					obj = (JSONObject) object;
					((MainApplication) app).getOrder().setPayResultDataJSONObject(obj);
				}
			}
			// Runs for every reply to this action, including failure codes, so observers and the
			// listener always hear that the check finished.
			notifyDataSetChanged();
			if (myPromocodePayModelListener != null) {
				myPromocodePayModelListener.onCheckPayOrderCompleled(
						queryResult.getApiCode(), queryResult);
			}
		}
	}

	public void httpPlaneCheckPayOrder() {
		// Skips sending while a request with this action is still running, so repeated taps do not
		// queue duplicate checks.
		if (!isQuerying(HttpPlaneCheckPayOrder_QueryAction)) {
			PlaneOrder order = ((MainApplication) app).getOrder();
			if(order != null){
				PostMethod post = new PostMethod();
				post.setAction(HttpPlaneCheckPayOrder_QueryAction);
				post.setUrl(getFullUrl("paychannelpricecheck"));
				HashMap<String, String> kvparams = new HashMap<String, String>();
				kvparams.put("appname", getAPPNAME());
				kvparams.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel
						.getPlaneUserInfo(app);
				if (userInfo != null) {
					kvparams.put("token", userInfo.getToken());
				}
				post.setKeyValueParams(kvparams);
				HashMap<String, String> params = new HashMap<String, String>();
				// The activity type and promo code are written into the object returned by the
				// order just before it is serialized, and only when they are non-empty.
				JSONObject object = order.getPayOrderJSONObject();
				if(!TextUtils.isEmpty(order.actType)) {
					try {
						object.put("acttype", order.actType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(!TextUtils.isEmpty(order.getPromocode())) {
					try {
						JSONObject objPromoCode = new JSONObject();
						// The promo code is nested as {"code": ...} under "actparam" rather than
						// placed at the top level.
						objPromoCode.put("code", order.getPromocode());
						object.put("actparam", objPromoCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The whole order JSON travels as one string in the form field "content".
				params.put("content", object.toString());
				post.setParams(params);
				startQuery(post);
			}
		}
	}

	/**
	 * Callbacks fired from onQueryCompleled; onCheckPayOrderCompleled gets the raw API code, so
	 * the caller decides between success and failure.
	 */
	public interface MyPromocodePayModelListener {
		public void onCheckOrderStatusCompleled(List orders);

		public void onCheckPayOrderCompleled(String apiCode,
				QueryResult queryResult);
	};

}
