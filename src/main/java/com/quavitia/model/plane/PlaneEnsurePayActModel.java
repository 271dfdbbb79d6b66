/*
 * Fetches an air-ticket order's details and polls its payment status, and posts a payment result
 * log entry. Each request is a GetMethod or PostMethod passed to startQuery, and all replies come
 * back through onQueryCompleled, which routes them by the query's action string. A reply whose
 * status is not -1 starts another status check, whatever its action, until the retry budget in
 * trycount runs out. A successful status check stores payStatus, and a successful detail reply
 * replaces order. The listener hears about each step, and observers get notifyDataSetChanged
 * before the listener is called.
 */
package com.quavitia.model.plane;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneEnsurePayActModel extends KxActModel {
	/**
	 * Set from the "statusnu" field of a successful status reply; optInt leaves 0 when that field
	 * is absent.
	 */
	private int payStatus;
	/**
	 * Counts attempts for the status check: it starts at 1 and rises by one per retry, so three
	 * retries happen before the timeout fires.
	 */
	private int trycount = 1;
	public void setPlaneEnsurePayActModelListener(
			PlaneEnsurePayActModelListener planeEnsurePayActModelListener) {
		this.planeEnsurePayActModelListener = planeEnsurePayActModelListener;
	}

	private PlaneEnsurePayActModelListener planeEnsurePayActModelListener;

    /**
     * Callbacks for the detail and status queries; each one is skipped while no listener is set.
     */
    public interface PlaneEnsurePayActModelListener {
    	void onOrderDetailCompleled(String apiCode, QueryResult queryResult);
    	void onCheckOrderStatusStart();
    	void onCheckOrderStatusCompleled(String apiCode, QueryResult queryResult);
    	void onCheckOrderStatusTimeout();
    }

    private PlaneOrders orders;
    private PlaneOrder order;
	public PlaneEnsurePayActModel(KxApplication app) {
		super(app);
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public final static String HttpPlaneCheckOrderStatus_QueryAction = "PlaneEnsurePayActModel.HttpPlaneCheckOrderStatus_QueryAction";
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// A failed query re-checks the order status, giving up after three retries
		if(queryResult.getStatus() != -1){
			// Trace: the first failure finds trycount 1, sets it to 2 and retries; failures at 2
			// and 3 retry again. The next failure finds 4, resets the counter and reports a
			// timeout.
			if(trycount <= 3){
				trycount++;
				// This only starts a query if none is running and the application holds an order;
				// otherwise nothing more happens until another result arrives.
				httpPlaneCheckOrderStatus();
			} else {
				// This is the only place the counter returns to 1.
				trycount = 1;
				if (planeEnsurePayActModelListener != null) {
					planeEnsurePayActModelListener
							.onCheckOrderStatusTimeout();
				}
			}
			// Failed results never reach the action branches below, so payStatus and order keep
			// their earlier values.
			return;
		}
		if (HttpPlaneCheckOrderStatus_QueryAction.equals(queryResult.getQuery()
				.getAction())) {
			String code = queryResult.getApiCode();
			// Only code "10000" with a JSON object under "data" updates payStatus, but the
			// listener still gets the code for any other outcome.
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					payStatus = obj.optInt("statusnu");
				}
			}
			notifyDataSetChanged();
			if (planeEnsurePayActModelListener != null) {
				planeEnsurePayActModelListener
						.onCheckOrderStatusCompleled(code, queryResult);
			}
		} else if(HttpPlaneOrderDetails_QueryAction.equals(queryResult.getQuery().getAction())){
			String code = queryResult.getApiCode();
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					// A new PlaneOrder replaces the old one only on success; otherwise the
					// previous order stays.
					order = new PlaneOrder();
					order.setDetailsJSONObject(obj);
				}
			}
			notifyDataSetChanged();
			if(planeEnsurePayActModelListener != null){
				planeEnsurePayActModelListener.onOrderDetailCompleled(code, queryResult);
			}
		}
	}

	public PlaneOrder getOrder() {
		return order;
	}
	public void setOrder(PlaneOrder order) {
		this.order = order;
	}
	public void setPlaneOrders(PlaneOrders orders) {
		this.orders = orders;
	}
	public PlaneOrders getPlaneOrders() {
		return this.orders;
	}
	public void httpPlaneCheckOrderStatus() {
		// A second call while a status check is in flight is ignored and does not fire
		// onCheckOrderStatusStart.
		if (!isQuerying(HttpPlaneCheckOrderStatus_QueryAction)) {
			// The order is read from the application, not from this model's order field, so
			// setOrder has no effect on what is checked.
			PlaneOrder order = ((MainApplication) app).getOrder();
			if(order != null){
				if (planeEnsurePayActModelListener != null) {
					planeEnsurePayActModelListener.onCheckOrderStatusStart();
				}
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneCheckOrderStatus_QueryAction);
				get.setUrl(getFullUrl("getOrderStatus"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
				if (userInfo != null) {
					params.put("token", userInfo.getToken());
				}
				// Both the order id and backdm come from that application order.
				params.put("orderid", order.getOrderid());
				params.put("backdm", order.getBackdm());
				get.setParams(params);
				startQuery(get);
			}
		}
	}
	public final static String HttpPlaneOrderDetails_QueryAction = "PlaneEnsurePayActModel.HttpPlaneOrderDetails_QueryAction";
	/**
	 * Only pOrders' id is sent; the orders field is left as it is.
	 */
	public void httpPlaneOrderDetails(PlaneOrders pOrders) {
		if (!isQuerying(HttpPlaneOrderDetails_QueryAction)) {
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
			params.put("orderid", pOrders.getOrderid());
			get.setParams(params);
			startQuery(get);
		}
	}
	public void httpPlanePostPayResult(String orderid, String result) {
		// Both the order id and the result text are required; if either is empty, no request is
		// sent.
		if (Tools.isEmpty(orderid) || Tools.isEmpty(result)) {
			return;
		}
		PostMethod post = new PostMethod();
		// No isQuerying guard is used for this action, so every call sends its own request, and
		// its reply matches neither branch in onQueryCompleled.
		post.setAction("PostPayResult");
		post.setUrl(getFullUrl("pushLog"));
		HashMap<String, String> kvparams = new HashMap<String, String>();
		kvparams.put("appname", getAPPNAME());
		kvparams.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			kvparams.put("token", userInfo.getToken());
		}
		// Identity fields go as key-value params, while the log entry travels separately under
		// "content".
		post.setKeyValueParams(kvparams);
		HashMap<String, String> params = new HashMap<String, String>();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		// If a put fails, the object is never added, so "content" becomes an empty JSON array.
		try {
			obj.put("evt", "alipay_result");
			obj.put("ordersn",orderid);
			obj.put("result", result);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("content", array.toString());
		post.setParams(params);
		startQuery(post);
	}

}
