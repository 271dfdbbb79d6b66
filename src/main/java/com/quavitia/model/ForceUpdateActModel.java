/*
 * Asks the server's "appconfig" endpoint for version information and reacts only to a forced
 * update. checkForceUpdate sends a GET with the app name, the device id and, when a stored login
 * exists, its token. onQueryCompleled then looks for API code "10000" and a JSONObject under
 * "data:version". If that object's "force" is "1", it opens ForceUpdateActivity with the object as
 * a JSON string and then calls killSelf on the application.
 */
package com.quavitia.model;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 版本更新检测
 *
 */
public class ForceUpdateActModel extends KxActModel{
	
	private final String HttpForceUpdate_QueryAction = "ForceUpdateActModel.HttpForceUpdate_QueryAction";
	
	public ForceUpdateActModel(KxApplication app) {
		super(app);
	}
	
	/**
	 * 检查版本信息
	 */
	public void checkForceUpdate(){
		GetMethod get = new GetMethod();
		get.setAction(HttpForceUpdate_QueryAction);
		get.setUrl(getFullUrl("appconfig"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname",getAPPNAME());
		params.put("deviceid",getDEVICEID());
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		// The token is added only when a stored user exists; otherwise the request carries just
		// the app name and device id.
		if(userInfo != null){
			params.put("token", userInfo.getToken());
		}
		get.setParams(params);
		startQuery(get);
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String code = queryResult.getApiCode();
		if("10000".equals(code)){
			Object object = queryResult.getObjectWithJsonKey("data:version");
			if(object != null && object instanceof JSONObject){
				JSONObject obj = (JSONObject)object;
				String force = obj.optString("force");
				// Only "1" acts here. "0", a missing field (optString gives "") or any other value
				// leaves the app running and shows no screen.
				if("1".equals(force)){//1强制,0非强制
					Intent intent = new Intent(app,ForceUpdateActivity.class);
					intent.putExtra(ForceUpdateActivity.ContentJSONString, obj.toString());
					// NEW_TASK is needed because the start comes from the application context, not
					// from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
					// This runs after startActivity, so the update screen has already been
					// requested before killSelf runs.
					app.killSelf();
				}
			}
		}
	}

	
	
}
