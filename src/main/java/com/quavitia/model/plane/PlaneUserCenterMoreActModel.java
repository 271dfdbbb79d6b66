/*
 * Sends a POST to log the user out and, when the reply carries code "10000", clears the stored
 * login record through PlaneLoginActModel and broadcasts PlaneLogoutBroadcast so other components
 * can react. The response is handled on a newly started thread, not on the thread that delivered
 * it.
 */
package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneUserCenterMoreActModel extends KxActModel {

	public static final String HttpPlaneLogout_QueryAction = "PlaneUserCenterMoreActModel.HttpPlaneLogout_QueryAction";

	public static final String PlaneLogoutBroadcast = "PlaneUserCenterMoreActModel.PlaneLogoutBroadcast";

	public PlaneUserCenterMoreActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// The handling below runs on a separate thread, so the clear, the broadcast and
		// notifyDataSetChanged all happen off the delivering thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (HttpPlaneLogout_QueryAction.equals(queryResult.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					// The login record is cleared, and the broadcast sent, only for "10000".
					// notifyDataSetChanged is called for any logout response.
					if ("10000".equals(code)) {
						PlaneLoginActModel.clearPlaneUserInfo(app);
						app.sendBroadcast(new Intent(PlaneLogoutBroadcast));
					}

					notifyDataSetChanged();
				}
			}
		}).start();

	}

	/**
	 * While a logout request is in flight, repeated calls are ignored.
	 */
	public void httpPlaneLogout() {
		if (!isQuerying(HttpPlaneLogout_QueryAction)) {
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneLogout_QueryAction);
			post.setUrl(getFullUrl("usercenterlogout"));

			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			post.setKeyValueParams(kvparams);

			HashMap<String, String> params = new HashMap<String, String>();

			// The JSON body holds only the device id. The token, when a login record exists, goes
			// into the form parameters beside it as its own "token" entry.
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceid", getDEVICEID());
				PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
				if (userInfo != null) {
					params.put("token", userInfo.getToken());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("content", obj.toString());
			post.setParams(params);
			startQuery(post);
		}
	}

	public void cancelHttpPlaneLogout() {
		if (isQuerying(HttpPlaneLogout_QueryAction)) {
			cancelQuery(HttpPlaneLogout_QueryAction);
		}
	}

}
