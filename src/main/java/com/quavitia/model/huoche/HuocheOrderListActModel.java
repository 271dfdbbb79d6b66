/*
 * Loads the user's train order list and sends order-cancel requests. getOrderList and cancelOrder
 * each start a GET under their own action string and do nothing while that action is pending.
 * onQueryCompleted rebuilds the order list only from a successful list result. Cancel results go
 * only to the base class.
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.HuocheOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheOrderListActModel extends KxActModel {

	public static final String HttpHuocheOrderListActModel_QueryAction = "HttpHuocheOrderListActModel_QueryAction";
	/**
	 * Same string value as the cancel action in the order-detail model.
	 */
	public static final String HttpCancelOrder_QueryAction = "HttpCancelOrder_QueryAction";

	public HuocheOrderListActModel(KxApplication app) {
		super(app);
	}

	// 获得用户订单列表
	public void getOrderList() {
		// Sends only app name and device id; the orders are selected by the device.
		if (!isQuerying(HttpHuocheOrderListActModel_QueryAction)) {
			GetMethod getMethod = new GetMethod();
			getMethod.setAction(HttpHuocheOrderListActModel_QueryAction);
			getMethod.setUrl(getFullUrl("getTrainOrderlist"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			getMethod.setParams(params);
			startQuery(getMethod);
		}
	}

	// 取消网络请求
	public void cancelHttpHuocheOperation() {
		if (isQuerying(HttpHuocheOrderListActModel_QueryAction)) {
			cancelQuery(HttpHuocheOrderListActModel_QueryAction);
		}
	}

	// 订单取消
	public void cancelOrder(String orderId) {
		// orderId is sent as given, with no check for null or empty.
		if (!isQuerying(HttpCancelOrder_QueryAction)) {
			GetMethod getMethod = new GetMethod();
			getMethod.setAction(HttpCancelOrder_QueryAction);
			getMethod.setUrl(getFullUrl("trainOrderCancel"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("orderid", orderId);
			getMethod.setParams(params);
			startQuery(getMethod);
		}
	}

	/**
	 * getHuocheOrder returns this same list, so callers see it refilled in place after each
	 * successful load.
	 */
	private ArrayList<HuocheOrder> list = new ArrayList<HuocheOrder>();

	public List<HuocheOrder> getHuocheOrder() {
		return list;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);

		if (queryResult != null && queryResult.getQuery().getAction().equals(HttpHuocheOrderListActModel_QueryAction)) {
			String code = queryResult.getApiCode();
			if (!Tools.isEmpty(code) && code.equals("10000")) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					// The list is cleared only when data is an array. A failure code or non-array
					// data keeps the previous orders, while an empty array leaves the list empty.
					if (list != null && list.size() > 0) {
						list.clear();
					}

					JSONArray arr = (JSONArray) object;
					if (arr != null && arr.length() > 0) {

						for (int i = 0; i < arr.length(); i++) {
							// Each element becomes an order, including one that optJSONObject
							// returns as null, so the list length equals the array length.
							JSONObject obj = arr.optJSONObject(i);
							HuocheOrder order = new HuocheOrder(obj);
							list.add(order);
						}
					}
				}
			}
		}
	}
}
