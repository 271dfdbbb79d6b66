/*
 * Adds or changes a train passenger and can reload the passenger list in the same model.
 * operationPassenger POSTs form fields built from a HuochePassenger, with the task value passed
 * through. getPassengerList uses the list action string of the passenger-list model.
 * onQueryCompleted tells the two results apart by action, storing the returned passenger and the
 * success flag, or rebuilding the list.
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.HuochePassenger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuochePassengerOperationModel extends KxActModel {
	public static final String HttpHuocheOperation_QueryAction = "HuochePassengerOperationModel.HttpHuocheOperation_QueryAction";

	public HuochePassengerOperationModel(KxApplication app) {
		super(app);
	}

	/**
	 * passenger must be non-null because its fields are read directly. At most one operation is
	 * pending at a time.
	 */
	public void operationPassenger(String task, HuochePassenger passenger) {
		if (!isQuerying(HttpHuocheOperation_QueryAction)) {
			PostMethod method = new PostMethod();
			method.setAction(HttpHuocheOperation_QueryAction);
			method.setUrl(getFullUrl("trainPassengerOper"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("task", task);
			params.put("name", passenger.getName());
			// The card type is turned into text by concatenation, so for example 1 is sent as "1".
			params.put("cardtype", passenger.getCardType() + "");
			params.put("cardnum", passenger.getNumber());
			params.put("sid", passenger.getSid());
			method.setKeyValueParams(params);
			startQuery(method);
		}
	}

	public void getPassengerList() {
		// Because this literal matches the passenger-list model's action, a list query pending
		// under either model with a shared query registry would block this one.
		if (!isQuerying("HuochePassengerListModel.queryaction")) {
			GetMethod method = new GetMethod();
			method.setAction("HuochePassengerListModel.queryaction");
			method.setUrl(getFullUrl("getTrainPassengerList"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			method.setParams(params);
			startQuery(method);
		}
	}

	public void cancelHttpHuocheOperation() {
		if (isQuerying(HttpHuocheOperation_QueryAction)) {
			cancelQuery(HttpHuocheOperation_QueryAction);
		}
	}

	private ArrayList<HuochePassenger> list = new ArrayList<HuochePassenger>();
	private HuochePassenger passenger;
	/**
	 * Set only to true, on any "10000" operation result, and nothing here sets it back.
	 */
	private boolean isAdd = false;

	public ArrayList<HuochePassenger> getPassList() {
		return list;
	}

	public HuochePassenger getHuochePassenger() {
		return passenger;
	}

	public boolean isAdd() {
		return isAdd;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);

		if (queryResult != null && queryResult.getQuery().getAction().equals(HttpHuocheOperation_QueryAction)) {
			String code = queryResult.getApiCode();
			if (!Tools.isEmpty(code) && code.equals("10000")) {
				// Marked before data is checked, so success is reported even when the response
				// carries no passenger object.
				isAdd = true;
				Object mObject = queryResult.getObjectWithJsonKey("data");
				if (mObject != null && mObject instanceof JSONObject) {
					JSONObject mJSONObject = (JSONObject) mObject;
					if (mJSONObject != null) {
						passenger = new HuochePassenger(mJSONObject);
					}
				}
			}
		} else if (queryResult != null && queryResult.getQuery().getAction().equals("HuochePassengerListModel.queryaction")) {
			String code = queryResult.getApiCode();
			if (!Tools.isEmpty(code) && code.equals("10000")) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					if (list != null && list.size() > 0) {
						list.clear();
					}

					JSONArray arr = (JSONArray) object;
					if (arr != null && arr.length() > 0) {

						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.optJSONObject(i);
							HuochePassenger pass = new HuochePassenger(obj);
							list.add(pass);
						}
					}
				}
			} else if (!Tools.isEmpty(code) && code.equals("10001")) {
				if (list != null && list.size() > 0) {
					list.clear();
				}
			}
		}
	}
}
