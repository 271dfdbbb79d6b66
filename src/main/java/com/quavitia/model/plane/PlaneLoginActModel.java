/*
 * Logs a user in or registers one by POSTing the name and password, then keeps the server's
 * returned user record in the private "UserInfo" preferences file. onQueryCompleled handles both
 * replies on a newly started thread: on success it saves the record, sends an app-local success
 * broadcast carrying it, and calls the listener; on failure it passes the server message to the
 * listener. The static getPlaneUserInfo and clearPlaneUserInfo read and wipe that same stored
 * record, and PlaneInfosActModel uses getPlaneUserInfo to get a token.
 */
package com.quavitia.model.plane;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneLoginActModel extends KxActModel {

	
	public static final String HttpPlaneLogin_QueryAction = "PlaneLoginActModel.HttpPlaneLogin_QueryAction";
	public static final String HttpPlaneRegister_QueryAction = "PlaneLoginActModel.HttpPlaneRegister_QueryAction";
	
	/**
	 * Sent only on a success whose "data" is a JSONObject, restricted to this app's package, with
	 * the saved record as a string under the UserInfo extra key.
	 */
	public static final String LoginSuccessBroadcast = "PlaneLoginActModel.LoginSuccessBroadcast";
	public static final String RegisterSuccessBroadcast = "PlaneLoginActModel.RegisterSuccessBroadcast";
	
	public static final String UserInfo = "PlaneLoginActModel.UserInfo";
	
	
	public interface PlaneLoginActModelListener{
		public void onPlaneLoginComplement(String uname,String msg, String code);
		public void onPlaneRegisterComplement(String uname,String msg, String code);
	}
	
	private PlaneLoginActModelListener planeLoginActModelListener;
	public void setPlaneLoginActModelListener(PlaneLoginActModelListener l){
		planeLoginActModelListener = l;
	} 
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE. With nothing stored the default "{}" is parsed, so a
	 * PlaneUserInfo built from an empty object is returned rather than null; null comes back only
	 * when the stored string is not valid JSON.
	 */
	public static final PlaneUserInfo getPlaneUserInfo(KxApplication app){
		try {
			SharedPreferences sp = app.getSharedPreferences("UserInfo", 0);
			JSONObject userInfoObj = new JSONObject(sp.getString("UserInfo", new JSONObject().toString()));
			PlaneUserInfo info = new PlaneUserInfo(userInfoObj);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Removes every key in the "UserInfo" file; commit writes synchronously before returning.
	 */
	public static final void clearPlaneUserInfo(KxApplication app){
		SharedPreferences sp = app.getSharedPreferences("UserInfo", 0);
		sp.edit().clear().commit();
	}
	
	
	/**
	 * resObj holds the stored record; it stays null if the stored string fails to parse in the
	 * constructor and is replaced on each successful login or register.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor spe;
	private JSONObject resObj;
	public PlaneLoginActModel(KxApplication app) {
		super(app);
		sp = app.getSharedPreferences("UserInfo", 0);
		spe = sp.edit();
		try {
			resObj = new JSONObject(sp.getString("UserInfo", new JSONObject().toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set when a login or register starts and echoed back in the listener callback; both requests
	 * share it, so it holds the name from whichever of them started last.
	 */
	private String tmpuname = "";
	
	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Unlike PlaneInfosActModel, the reply is handled on a new background thread, so listener
		// calls and notifyDataSetChanged arrive off the main thread and listeners touching views
		// must switch threads themselves.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(HttpPlaneLogin_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						Object object = queryResult.getObjectWithJsonKey("data");
						// If "data" is not a JSONObject nothing is saved, no broadcast is sent and
						// the listener is not called; only notifyDataSetChanged runs.
						if(object != null && object instanceof JSONObject){
							resObj = (JSONObject) object;
							// commit completes the write before the broadcast goes out, so a
							// receiver calling getPlaneUserInfo reads the new record.
							spe.putString("UserInfo", resObj.toString()).commit();
							Intent bi = new Intent(LoginSuccessBroadcast);
							bi.setPackage(app.getPackageName());
							bi.putExtra(UserInfo, resObj.toString());
							app.sendBroadcast(bi);
							if(planeLoginActModelListener!=null){
								planeLoginActModelListener.onPlaneLoginComplement(tmpuname,"", code);
							}
						}
					}else{
						// The cast throws ClassCastException if "data:msg" holds a non-String
						// value.
						String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
						if(planeLoginActModelListener!=null){
							planeLoginActModelListener.onPlaneLoginComplement(tmpuname,msg, code);
						}
					}
					notifyDataSetChanged();
				}else if(HttpPlaneRegister_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						Object object = queryResult.getObjectWithJsonKey("data");
						if(object != null && object instanceof JSONObject){
							resObj = (JSONObject) object;
							spe.putString("UserInfo", resObj.toString()).commit();
							
							Intent bi = new Intent(RegisterSuccessBroadcast);
							bi.setPackage(app.getPackageName());
							bi.putExtra(UserInfo, resObj.toString());
							app.sendBroadcast(bi);
							if(planeLoginActModelListener!=null){
								planeLoginActModelListener.onPlaneRegisterComplement(tmpuname,"", code);
							}
						}
					}else{
						String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
						if(planeLoginActModelListener!=null){
							planeLoginActModelListener.onPlaneRegisterComplement(tmpuname,msg, code);
						}
					}
					notifyDataSetChanged();
				}
			}
		}).start();
	}
	
	/**
	 * Auth fields go as key-value params and the credentials as a JSON string under "content",
	 * with no token. A call while a login is running is dropped and leaves tmpuname unchanged.
	 */
	public void httpPlaneLogin(String uname,String password){
		if(!isQuerying(HttpPlaneLogin_QueryAction)){
			tmpuname = uname;
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneLogin_QueryAction);
			post.setUrl(getFullUrl("usercenterlogin"));
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			post.setKeyValueParams(kvparams);
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceid", getDEVICEID());
				obj.put("uname", uname);
				obj.put("pass", password);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("content", obj.toString());
			post.setParams(params);
			startQuery(post);
		}
	}
	
	public void cancelHttpPlaneLogin(){
		if(isQuerying(HttpPlaneLogin_QueryAction)){
			cancelQuery(HttpPlaneLogin_QueryAction);
		}
	}
	
	/**
	 * Same request shape as httpPlaneLogin but sent to "usercenterregister"; the reply is reported
	 * through onPlaneRegisterComplement.
	 */
	public void httpPlaneRegister(String uname,String password){
		if(!isQuerying(HttpPlaneRegister_QueryAction)){
			tmpuname = uname;
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneRegister_QueryAction);
			post.setUrl(getFullUrl("usercenterregister"));
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			post.setKeyValueParams(kvparams);
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceid", getDEVICEID());
				obj.put("uname", uname);
				obj.put("pass", password);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.put("content", obj.toString());
			post.setParams(params);
			startQuery(post);
		}
	}
	
	public void cancelHttpPlaneRegister(){
		if(isQuerying(HttpPlaneRegister_QueryAction)){
			cancelQuery(HttpPlaneRegister_QueryAction);
		}
	}
	
}
