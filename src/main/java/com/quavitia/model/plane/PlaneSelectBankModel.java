/*
 * Builds GET requests for the server's getBanklist, pushLog and getOrderStatus endpoints through
 * the KxActModel base class. Each request carries the app name and device id. Each request method
 * starts a query only while isQuerying does not report its action string as busy. Completed
 * queries come back through onQueryCompleled, which always notifies listeners.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

import org.json.JSONObject;

public class PlaneSelectBankModel extends KxActModel {

	private static final String HttpQueryAlipayBank_QueryAction = "PlaneSelectBankModel.HttpQueryAlipayBank_QueryAction";
	private static final String httpQueryLDYSBank_QueryAction = "PlaneSelectBankModel.httpQueryLDYSBank_QueryAction";

	private PlaneSelectBankModelListener planeSelectBankModelListener;

	public void setPlaneSelectBankModelListener(PlaneSelectBankModelListener planeSelectBankModelListener) {
		this.planeSelectBankModelListener = planeSelectBankModelListener;
	}

	public PlaneSelectBankModel(KxApplication app) {
		super(app);
	}

	public interface PlaneSelectBankModelListener {

	}

	// 请求支付宝银行列表信息
	public void httpQueryAlipayBank() {

		if (!isQuerying(HttpQueryAlipayBank_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpQueryAlipayBank_QueryAction);
			get.setUrl(getFullUrl("getBanklist"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("type", "ali");

			get.setParams(params);
			startQuery(get);
		}
	}

	// 请求银行列表
	public void httpQueryLDYSBank(String oldversion) {
		if (!isQuerying(httpQueryLDYSBank_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(httpQueryLDYSBank_QueryAction);
			get.setUrl(getFullUrl("getBanklist"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("v", oldversion);
			get.setParams(params);
			startQuery(get);
		}
	}

	// alipayResult:支付宝返回支付结果
	public void httpUpdatePayResult(String orderid, String result, String alipayResult) {
		if (!isQuerying(httpQueryLDYSBank_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(httpQueryLDYSBank_QueryAction);
			get.setUrl(getFullUrl("pushLog"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("evt", "alipay_result");
			params.put("ordersn", orderid);
			params.put("result", alipayResult);
			get.setParams(params);
			startQuery(get);
		}

	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String code = queryResult.getApiCode();
		if ("10000".equals(code)) {
			Object data = queryResult.getObjectWithJsonKey("data");
			if (data != null && data instanceof JSONObject) { // jsonobject
				JSONObject jsondata = (JSONObject) data;

			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the full getOrderStatus URL without starting a query.
	 */
	public String getOrderStatusURL() {
		GetMethod get = new GetMethod();
		get.setUrl(getFullUrl("getOrderStatus"));
		return get.getUrl();
	}

}
