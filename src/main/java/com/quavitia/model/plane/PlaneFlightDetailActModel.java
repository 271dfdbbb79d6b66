/*
 * Loads the details for one flight offer, identified by a sign string, into a PlaneOta.
 * httpPlaneOtaDetail clears the current offer and notifies observers, then sends a GetMethod
 * tagged with this model's action. When the reply comes back, onQueryCompleled fills ota on
 * success. It then passes the API code to the listener and notifies observers again.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PlaneFlightDetailActModel extends KxActModel {
	
	/**
	 * Null until a successful reply arrives, and set back to null at the start of each request.
	 */
	private PlaneOta ota;
	public interface QueryFlightDetailListener {
		void onComplete(String apiCode);
	}
	
	public PlaneOta getOta() {
		return ota;
	}

	public PlaneFlightDetailActModel(KxApplication app) {
		super(app);
	}
	public final static String HttpPlaneOtaDetail_QueryAction = "PlaneFlightDetailActModel.HttpPlaneOtaDetail_QueryAction";
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if (HttpPlaneOtaDetail_QueryAction.equals(queryResult.getQuery().getAction())) {
			String code = queryResult.getApiCode();
			// Only code "10000" with a JSON object under "data" creates a new PlaneOta; any other
			// reply leaves ota null after the reset.
			if ("10000".equals(code)) {
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object != null && object instanceof JSONObject) {
					JSONObject obj = (JSONObject) object;
					ota = new PlaneOta();
					ota.setJSONObject(obj);
				}
			}
			// The listener receives only the code, so it reads the data through getOta.
			if(queryFlightDetailListener != null){
				queryFlightDetailListener.onComplete(code);
			}
			notifyDataSetChanged();
		}
	}

	private QueryFlightDetailListener queryFlightDetailListener;

	public void setQueryFlightDetailListener(
			QueryFlightDetailListener queryFlightDetailListener) {
		this.queryFlightDetailListener = queryFlightDetailListener;
	}

	public void httpPlaneOtaDetail(String sign) {
		// The reset and notify happen before the isQuerying check, so a call made during a running
		// query clears the view without sending anything; the running query's reply refills ota.
		ota = null;
		notifyDataSetChanged();
		if (!isQuerying(HttpPlaneOtaDetail_QueryAction)) {
			GetMethod get = new GetMethod();
			get.setAction(HttpPlaneOtaDetail_QueryAction);
			get.setUrl(getFullUrl("getOTADetail"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if (userInfo != null) {
				params.put("token", userInfo.getToken());
			}
			params.put("sign", sign);
			get.setParams(params);
			startQuery(get);
		}
	}
	public void cancelHttpPlaneOtaDetail() {
		if (isQuerying(HttpPlaneOtaDetail_QueryAction)) {
			cancelQuery(HttpPlaneOtaDetail_QueryAction);
		}
	}
}
