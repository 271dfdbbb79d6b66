/*
 * Sends add and edit requests for a travel contact as POSTs to "contactsoperation". The two
 * requests differ only in their action name and in the "type" value, "add" or "edit"; the
 * contact's JSON goes in "content". onQueryCompleled routes each result by its action to the
 * matching listener method. On success it broadcasts "PlaneInfosActModel.UpdateContactsBroadcast"
 * so other screens can reload contacts, and on failure it passes on the server's "data:msg" text
 * with the code. Each action allows one request at a time, and calls made while one is running are
 * ignored.
 */
package com.quavitia.model.plane;

import android.content.Intent;
import android.util.Log;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PlaneEditContactsActModel extends KxActModel{
	/**
	 * These action names tell the two requests apart in onQueryCompleled and in isQuerying and
	 * cancelQuery.
	 */
	public static final String HttpPlaneEditContacts_QueryAction = "PlaneEditContactsActModel.HttpPlaneEditContacts_QueryAction";
	public static final String HttpPlaneAddContacts_QueryAction = "PlaneEditContactsActModel.HttpPlaneAddContacts_QueryAction";
	
	/**
	 * May be null; every callback checks it first, so results then arrive only as the broadcast
	 * and notify.
	 */
	private PlaneEditContactsActModelListener planeEditContactsActModelListener;
	
	/**
	 * error is empty on success and holds the server message otherwise; code is the api code as
	 * received.
	 */
	public interface PlaneEditContactsActModelListener{
		public void onPlaneEditContactsComplement(String error, String code);
		public void onPlaneAddContactsComplement(String error, String code);
	};
	
	public void setPlaneEditContactsActModelListener(PlaneEditContactsActModelListener planeEditContactsActModelListener) {
		this.planeEditContactsActModelListener = planeEditContactsActModelListener;
	}

	public PlaneEditContactsActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if(HttpPlaneAddContacts_QueryAction.equals(queryResult.getQuery().getAction())){
			String code = queryResult.getApiCode();
			// On success the listener is told only if data is a JSON object, but the update
			// broadcast is sent either way.
			if("10000".equals(code)){
				Object object = queryResult.getObjectWithJsonKey("data");
				if(object != null && object instanceof JSONObject){
					if(planeEditContactsActModelListener != null)
						planeEditContactsActModelListener.onPlaneAddContactsComplement("", code);
				}
				
				Intent bi = new Intent("PlaneInfosActModel.UpdateContactsBroadcast");
				app.sendBroadcast(bi);
			}
			else{
				// The value at "data:msg" is cast straight to String and handed to the listener as
				// the error text.
				String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
				if(planeEditContactsActModelListener != null)
					planeEditContactsActModelListener.onPlaneAddContactsComplement(msg, code);
			}
			// Notifies after both success and failure.
			notifyDataSetChanged();
		}
		else if(HttpPlaneEditContacts_QueryAction.equals(queryResult.getQuery().getAction())){
			String code = queryResult.getApiCode();
			if("10000".equals(code)){
				Object object = queryResult.getObjectWithJsonKey("data");
				if(object != null && object instanceof JSONObject){
					if(planeEditContactsActModelListener != null)
						planeEditContactsActModelListener.onPlaneEditContactsComplement("", code);
				}
				
				Intent bi = new Intent("PlaneInfosActModel.UpdateContactsBroadcast");
				app.sendBroadcast(bi);
			}
			else{
				String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
				if(planeEditContactsActModelListener != null)
					planeEditContactsActModelListener.onPlaneEditContactsComplement(msg, code);
			}
			notifyDataSetChanged();
		}
	}
	
	public void httpPlaneAddContacts(PlaneContacts contacts){
		if(!isQuerying(HttpPlaneAddContacts_QueryAction)){
			PostMethod get 						= new PostMethod();
			get.setAction(HttpPlaneAddContacts_QueryAction);
			get.setUrl(getFullUrl("contactsoperation"));
			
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
			params.put("content", contacts.getJSONObject().toString());
			get.setParams(params);
			
			startQuery(get);
			
			// Writes the contact JSON to the log after the query starts.
			Log.i("=================", contacts.getJSONObject().toString());
		}
	}
	
	public void cancelHttpPlaneAddContacts(){
		if(isQuerying(HttpPlaneAddContacts_QueryAction)){			
			cancelQuery(HttpPlaneAddContacts_QueryAction);
		}
	}

	/**
	 * Same as httpPlaneAddContacts except that it uses the edit action and type "edit", on the
	 * same endpoint.
	 */
	public void httpPlaneEditContacts(PlaneContacts contacts) {
		if(!isQuerying(HttpPlaneEditContacts_QueryAction)){
			PostMethod get 						= new PostMethod();
			get.setAction(HttpPlaneEditContacts_QueryAction);
			get.setUrl(getFullUrl("contactsoperation"));
			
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
			params.put("content", contacts.getJSONObject().toString());
			get.setParams(params);
			
			
			startQuery(get);
		}
		
	}
	
	public void cancelHttpPlaneEditContacts(){
		// Cancels only while an edit request is in flight.
		if(isQuerying(HttpPlaneEditContacts_QueryAction)){			
			cancelQuery(HttpPlaneEditContacts_QueryAction);
		}
	}

}
