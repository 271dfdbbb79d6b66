/*
 * Fetches one train order's detail and sends cancel requests for an order. getOrderDetail and
 * cancelOrder each start a GET under their own action string, carrying app name, device id and
 * order id, and do nothing while that action is still pending. onQueryCompleted parses only detail
 * results into the object returned by getHuocheOrderDetail. Cancel results reach only the base
 * class.
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.HuocheOrderDetail;

import java.util.HashMap;

import org.json.JSONObject;

public class HuocheOrderDetailActModel extends KxActModel {
	public static final String HttpHuocheOrderDetailActModel_QueryAction = "HttpHuocheOrderDetailActModel_QueryAction";
	public static final String HttpCancelOrder_QueryAction = "HttpCancelOrder_QueryAction";
	/**
	 * Stays null until a detail query succeeds with a JSON object under "data", and keeps its last
	 * value after a failed one.
	 */
	private HuocheOrderDetail detail;

	public HuocheOrderDetailActModel(KxApplication app) {
		super(app);
	}

	public void getOrderDetail(String orderId) {
		if (!isQuerying(HttpHuocheOrderDetailActModel_QueryAction)) {
			GetMethod getMethod = new GetMethod();
			getMethod.setAction(HttpHuocheOrderDetailActModel_QueryAction);
			getMethod.setUrl(getFullUrl("gettrainorderdetail"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("orderid", orderId);
			getMethod.setParams(params);
			startQuery(getMethod);
		}
	}

	public void cancelGetPassengerList() {
		// Cancels the pending order-detail query, the same one that cancelHttpHuocheOperation
		// cancels.
		if (isQuerying(HttpHuocheOrderDetailActModel_QueryAction)) {
			cancelQuery(HttpHuocheOrderDetailActModel_QueryAction);
		}
	}

	public HuocheOrderDetail getHuocheOrderDetail() {
		return detail;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);

		// Results of the cancel-order action fail this check, so they are handled only by the
		// superclass.
		if (queryResult != null && queryResult.getQuery().getAction().equals(HttpHuocheOrderDetailActModel_QueryAction)) {
			String code = queryResult.getApiCode();
			// Tools.isEmpty is checked before equals so that an absent code is rejected instead of
			// being dereferenced.
			if (!Tools.isEmpty(code) && code.equals("10000")) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {
					JSONObject mJSONObject = (JSONObject) object;
					if (mJSONObject != null) {
						detail = new HuocheOrderDetail(mJSONObject);
					}
				}
			}

		}
	}

	public void cancelHttpHuocheOperation() {
		if (isQuerying(HttpHuocheOrderDetailActModel_QueryAction)) {
			cancelQuery(HttpHuocheOrderDetailActModel_QueryAction);
		}
	}

	public void cancelHttpOrderOperation() {
		if (isQuerying(HttpCancelOrder_QueryAction)) {
			cancelQuery(HttpCancelOrder_QueryAction);
		}
	}

	public void cancelOrder(String orderId) {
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
}
