/*
 * Sends add and edit requests for a passenger as POSTs to "passengeroperation". The two requests
 * differ only in their action name and in the "type" value, "add" or "edit"; the passenger's JSON
 * goes in "content". onQueryCompleled routes each result by its action to the matching listener
 * method. On success it broadcasts "PlaneInfosActModel.UpdatePassengerBroadcast" so other screens
 * can reload passengers, and on failure it passes on the server's "data:msg" text with the code.
 * Each action allows one request at a time, and calls made while one is running are ignored.
 */
package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PlaneEditPassengerActModel extends KxActModel{
	/**
	 * These action names tell the two requests apart in onQueryCompleled and in isQuerying and
	 * cancelQuery.
	 */
	public static final String HttpPlaneEditPassenger_QueryAction = "PlaneEditPassengerActModel.HttpPlaneEditPassenger_QueryAction";
	public static final String HttpPlaneAddPassenger_QueryAction = "PlaneEditPassengerActModel.HttpPlaneAddPassenger_QueryAction";
	
	/**
	 * May be null; every callback checks it first, so results then arrive only as the broadcast
	 * and notify.
	 */
	private PlaneEditPassengerActModelListener planeEditPassengerActModelListener;
	
	/**
	 * error is empty on success and holds the server message otherwise; code is the api code as
	 * received.
	 */
	public interface PlaneEditPassengerActModelListener{
		public void onPlaneEditPassengerComplement(String error, String code);
		public void onPlaneAddPassengerComplement(String error, String code);
	};
	
	public void setPlaneEditPassengerActModelListener(PlaneEditPassengerActModelListener planeEditPassengerActModelListener) {
		this.planeEditPassengerActModelListener = planeEditPassengerActModelListener;
	}

	public PlaneEditPassengerActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if(HttpPlaneAddPassenger_QueryAction.equals(queryResult.getQuery().getAction())){
			String code = queryResult.getApiCode();
			// Only "10000" counts as success; the listener is told only if data is a JSON object,
			// but the broadcast is sent either way.
			if("10000".equals(code)){
				Object object = queryResult.getObjectWithJsonKey("data");
				if(object != null && object instanceof JSONObject){
					if(planeEditPassengerActModelListener != null)
						planeEditPassengerActModelListener.onPlaneAddPassengerComplement("", code);
				}
				
				Intent bi = new Intent("PlaneInfosActModel.UpdatePassengerBroadcast");
				app.sendBroadcast(bi);
			}
			else{
				// The value at "data:msg" is cast straight to String and handed to the listener as
				// the error text.
				String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
				if(planeEditPassengerActModelListener != null)
					planeEditPassengerActModelListener.onPlaneAddPassengerComplement(msg, code);
			}
			// Notifies after both success and failure.
			notifyDataSetChanged();
		}
		else if(HttpPlaneEditPassenger_QueryAction.equals(queryResult.getQuery().getAction())){
			String code = queryResult.getApiCode();
			if("10000".equals(code)){
				Object object = queryResult.getObjectWithJsonKey("data");
				if(object != null && object instanceof JSONObject){
					if(planeEditPassengerActModelListener != null)
						planeEditPassengerActModelListener.onPlaneEditPassengerComplement("", code);
				}
				
				Intent bi = new Intent("PlaneInfosActModel.UpdatePassengerBroadcast");
				app.sendBroadcast(bi);
			}
			else{
				String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
				if(planeEditPassengerActModelListener != null)
					planeEditPassengerActModelListener.onPlaneEditPassengerComplement(msg, code);
			}
			notifyDataSetChanged();
		}
	}
	
	public void httpPlaneAddPassenger(PlanePassenger passenger){
		if(!isQuerying(HttpPlaneAddPassenger_QueryAction)){
			PostMethod get 						= new PostMethod();
			get.setAction(HttpPlaneAddPassenger_QueryAction);
			get.setUrl(getFullUrl("passengeroperation"));
			
			HashMap<String, String> kvparams = new HashMap<String, String>();
			// appname, deviceid, the token (sent only when a login exists) and type travel as
			// key-value params, apart from the content param.
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if(userInfo != null){
				kvparams.put("token", userInfo.getToken());
			}
			kvparams.put("type", "add");
			get.setKeyValueParams(kvparams);
			
			HashMap<String, String> params 		= new HashMap<String, String>();
			params.put("content", passenger.getJSONObject().toString());
			get.setParams(params);
			startQuery(get);
		}
	}
	
	public void cancelHttpPlaneAddPassenger(){
		if(isQuerying(HttpPlaneAddPassenger_QueryAction)){			
			cancelQuery(HttpPlaneAddPassenger_QueryAction);
		}
	}

	/**
	 * Same as httpPlaneAddPassenger except that it uses the edit action and type "edit", on the
	 * same endpoint.
	 */
	public void httpPlaneEditPassenger(PlanePassenger passenger) {
		if(!isQuerying(HttpPlaneEditPassenger_QueryAction)){
			PostMethod get 						= new PostMethod();
			get.setAction(HttpPlaneEditPassenger_QueryAction);
			get.setUrl(getFullUrl("passengeroperation"));
			
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if(userInfo != null){
				kvparams.put("token", userInfo.getToken());
			}
			kvparams.put("type", "edit");
			get.setKeyValueParams(kvparams);
			
			HashMap<String, String> params 		= new HashMap<String, String>();
			params.put("content", passenger.getJSONObject().toString());
			get.setParams(params);
			
			
			startQuery(get);
		}
		
	}
	
	public void cancelHttpPlaneEditPassenger(){
		// Cancels only while an edit request is in flight.
		if(isQuerying(HttpPlaneEditPassenger_QueryAction)){			
			cancelQuery(HttpPlaneEditPassenger_QueryAction);
		}
	}

}
