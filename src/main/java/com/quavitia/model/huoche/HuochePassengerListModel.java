/*
 * Loads the saved train passengers for this device into a list. getPassengerList starts one GET at
 * a time. onQueryCompleted rebuilds the list from a successful result and empties it when the API
 * answers "10001".
 */
package com.quavitia.model.huoche;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.HuochePassenger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuochePassengerListModel extends KxActModel {

	/**
	 * The passenger-operation model sends and matches this same literal, so its list query counts
	 * as this action for isQuerying.
	 */
	public static final String HuochePassengerListModel_QueryAction = "HuochePassengerListModel.queryaction";

	public HuochePassengerListModel(KxApplication app) {
		super(app);
	}

	public void getPassengerList() {
		if (!isQuerying(HuochePassengerListModel_QueryAction)) {
			GetMethod method = new GetMethod();
			method.setAction(HuochePassengerListModel_QueryAction);
			method.setUrl(getFullUrl("getTrainPassengerList"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			method.setParams(params);
			startQuery(method);
		}
	}

	public void cancelGetPassengerList() {
		if (isQuerying(HuochePassengerListModel_QueryAction)) {
			cancelQuery(HuochePassengerListModel_QueryAction);
		}
	}

	/**
	 * getPassList returns this same list, which is cleared and refilled in place.
	 */
	private ArrayList<HuochePassenger> list = new ArrayList<HuochePassenger>();

	public ArrayList<HuochePassenger> getPassList() {
		return list;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if (queryResult != null && queryResult.getQuery().getAction().equals(HuochePassengerListModel_QueryAction)) {
			String code = queryResult.getApiCode();
			if (!Tools.isEmpty(code) && code.equals("10000")) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONArray) {
					// An empty array clears the list. A code other than "10000" or "10001", or
					// non-array data, keeps the previous passengers.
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
