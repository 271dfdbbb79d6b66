/*
 * Fetches the signed-in user's saved passenger and contact lists and deletes single entries from
 * them over HTTP. Each request is tagged with one of the action strings below; onQueryCompleled
 * matches the finished query's action, parses the reply on the main thread, stores fetched lists
 * in MainApplication and calls notifyDataSetChanged. A successful delete starts a fresh fetch of
 * that list and reports to the listener. onCreate registers this model as a receiver for two
 * update broadcasts that trigger refetches, and onDestroy unregisters it, so the two must be
 * called as a pair.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneInfosActModel extends KxActModel {

	
	/**
	 * Each action string tags a query, is the key onQueryCompleled dispatches on, and is what
	 * isQuerying checks, so at most one request per action is in flight at a time.
	 */
	public static final String HttpPlanePassenger_QueryAction = "PlaneInfosActModel.HttpPlanePassenger_QueryAction";
	public static final String HttpPlaneContacts_QueryAction = "PlaneInfosActModel.HttpPlaneContacts_QueryAction";
	public static final String HttpPlaneDeleteContacts_QueryAction = "PlaneInfosActModel.HttpPlaneDeleteContacts_QueryAction";
	public static final String HttpPlaneDeletePassenger_QueryAction = "PlaneInfosActModel.HttpPlaneDeletePassenger_QueryAction";
	
	/**
	 * Delete outcomes only; on success msg is "" and code is "10000", otherwise msg is the
	 * server's "data:msg" value and code is the API code.
	 */
	public interface PlaneInfosActModelListener{
		public void onPlaneDeleteContactsComplement(String msg, String code);
		public void onPlaneDeletePassengerComplement(String msg, String code);
	}
	
	private PlaneInfosActModelListener planeInfosActModelListener;
	public void setPlaneInfosActModelListener(PlaneInfosActModelListener l){
		planeInfosActModelListener = l;
	} 
	
	/**
	 * Reads through to MainApplication, where onQueryCompleled stores fetched lists; this model
	 * keeps no list field of its own.
	 */
	public ArrayList<PlanePassenger> getPassengers(){
		return ((MainApplication)app).getPassengers();
	}
	public ArrayList<PlaneContacts> getContacts(){
		return ((MainApplication)app).getContacts();
	}
	
	
	public PlaneInfosActModel(KxApplication app) {
		super(app);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if("PlaneInfosActModel.UpdatePassengerBroadcast".equals(action)){
			httpPlanePassenger();
		}else if("PlaneInfosActModel.UpdateContactsBroadcast".equals(action)){
			httpPlaneContacts();
		}
	}
	
	
	
	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel out = super.onCreate(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PlaneInfosActModel.UpdatePassengerBroadcast");
		filter.addAction("PlaneInfosActModel.UpdateContactsBroadcast");
		// Registered on the activity passed in; onDestroy must run for that same activity to
		// unregister it.
		act.registerReceiver(this, filter);
		return out;
	}
	
	@Override
	public void onDestroy(KxActivity act) {
		// Unregisters only when the activity being destroyed is the one this model holds, so a
		// call for a different activity leaves the registration in place.
		if(this.act != null && this.act == act){
			this.act.unregisterReceiver(this);
		}
		super.onDestroy(act);
	}
	
	/**
	 * Both gates return true, so fetches are limited only by the isQuerying check in the request
	 * methods.
	 */
	public boolean canUpdatePassenger(){
		return true;
	}
	
	public boolean canUpdateContacts(){
		return true;
	}
	
	// API codes: "10000" means success, "10001" means the list is empty
	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Posting to the main looper means list updates, notifyDataSetChanged and listener calls
		// all run on the UI thread whatever thread the query finished on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(HttpPlanePassenger_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						// The new list is built aside and stored only once "data" is a JSONArray;
						// if "data" is missing or of another type the stored list stays as it was,
						// though views are still notified. Example: a two-element array yields two
						// PlanePassenger objects passed to setPassengers(tmp, true). A non-object
						// element makes optJSONObject return null, which goes to the constructor
						// as is.
						ArrayList<PlanePassenger> tmp = new ArrayList<PlanePassenger>();
						Object object = queryResult.getObjectWithJsonKey("data");
						if(object != null && object instanceof JSONArray){
							JSONArray arr = (JSONArray) object;
							for(int i=0;i<arr.length();i++){
								JSONObject obj = arr.optJSONObject(i);
								tmp.add(new PlanePassenger(obj));
							}
							((MainApplication)app).setPassengers(tmp, true);
						}
					}else if("10001".equals(code)){
						((MainApplication)app).getPassengers().clear();
					}
					// Codes other than "10000" and "10001" leave the stored list untouched but
					// still notify.
					notifyDataSetChanged();
				}else if(HttpPlaneContacts_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						ArrayList<PlaneContacts> tmp = new ArrayList<PlaneContacts>();
						Object object = queryResult.getObjectWithJsonKey("data");
						if(object != null && object instanceof JSONArray){
							JSONArray arr = (JSONArray) object;
							for(int i=0;i<arr.length();i++){
								JSONObject obj = arr.optJSONObject(i);
								tmp.add(new PlaneContacts(obj));
							}
							((MainApplication)app).setContacts(tmp, true);
						}
					}else if("10001".equals(code)){
						((MainApplication)app).getContacts().clear();
					}
					notifyDataSetChanged();
				}else if(HttpPlaneDeleteContacts_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						// The refetch is skipped by httpPlaneContacts if a contacts fetch is
						// already running; the listener is called right away, before the refreshed
						// list arrives.
						httpPlaneContacts();
						if(planeInfosActModelListener != null){
							planeInfosActModelListener.onPlaneDeleteContactsComplement("", code);
						}
					}else{
						// The cast throws ClassCastException if the value under "data:msg" is not
						// a String.
						String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
						if(planeInfosActModelListener != null){
							planeInfosActModelListener.onPlaneDeleteContactsComplement(msg, code);
						}
					}
					notifyDataSetChanged();
				}else if(HttpPlaneDeletePassenger_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					if("10000".equals(code)){
						httpPlanePassenger();
						if(planeInfosActModelListener != null){
							planeInfosActModelListener.onPlaneDeletePassengerComplement("", code);
						}
					}else{
						String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
						if(planeInfosActModelListener != null){
							planeInfosActModelListener.onPlaneDeletePassengerComplement(msg, code);
						}
					}
					notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Builds a GET carrying appname, deviceid and, when stored user info parses, the token; a call
	 * made while the same fetch is running is dropped silently.
	 */
	public void httpPlanePassenger(){
		if(canUpdatePassenger()){
			if(!isQuerying(HttpPlanePassenger_QueryAction)){
				GetMethod get = new GetMethod();
				get.setAction(HttpPlanePassenger_QueryAction);
				get.setUrl(getFullUrl("getpassengerlist"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				// getPlaneUserInfo returns null only when the stored JSON fails to parse, so a
				// token from whatever is stored is sent in every other case.
				PlaneUserInfo info = PlaneLoginActModel.getPlaneUserInfo(app);
				if(info != null){
					params.put("token", info.getToken());
				}
				get.setParams(params);
				startQuery(get);
			}
		}
	}
	
	public void cancelHttpPlanePassengers(){
		if(isQuerying(HttpPlanePassenger_QueryAction)){
			cancelQuery(HttpPlanePassenger_QueryAction);
		}
	}
	public void httpPlaneContacts(){
		if(canUpdateContacts()){
			if(!isQuerying(HttpPlaneContacts_QueryAction)){
				GetMethod get = new GetMethod();
				get.setAction(HttpPlaneContacts_QueryAction);
				get.setUrl(getFullUrl("getcontactslist"));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appname", getAPPNAME());
				params.put("deviceid", getDEVICEID());
				PlaneUserInfo info = PlaneLoginActModel.getPlaneUserInfo(app);
				if(info != null){
					params.put("token", info.getToken());
				}
				get.setParams(params);
				startQuery(get);
			}
		}
	}
	
	public void cancelHttpPlaneContacts(){
		if(isQuerying(HttpPlaneContacts_QueryAction)){
			cancelQuery(HttpPlaneContacts_QueryAction);
		}
	}
	
	/**
	 * contacts must not be null. Auth fields and "type"="delete" go as key-value params, while the
	 * entry's own JSON is sent under "content"; a second delete while one is running is dropped,
	 * not queued.
	 */
	public void httpPlaneDeleteContacts(PlaneContacts contacts) {
		if(!isQuerying(HttpPlaneDeleteContacts_QueryAction)){
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneDeleteContacts_QueryAction);
			post.setUrl(getFullUrl("contactsoperation"));
			
			
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			PlaneUserInfo info = PlaneLoginActModel.getPlaneUserInfo(app);
			if(info != null){
				kvparams.put("token", info.getToken());
			}
			kvparams.put("type", "delete");
			post.setKeyValueParams(kvparams);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", contacts.getJSONObject().toString());
			post.setParams(params);
			startQuery(post);
		}
	}
	
	public void cancelHttpPlaneDeleteContacts(){
		if(isQuerying(HttpPlaneDeleteContacts_QueryAction)){
			cancelQuery(HttpPlaneDeleteContacts_QueryAction);
		}
	}

	/**
	 * Same request shape as httpPlaneDeleteContacts but aimed at "passengeroperation"; on success
	 * onQueryCompleled refetches the passenger list.
	 */
	public void httpPlaneDeletePassenger(PlanePassenger passenger) {
		if(!isQuerying(HttpPlaneDeletePassenger_QueryAction)){
			PostMethod post = new PostMethod();
			post.setAction(HttpPlaneDeletePassenger_QueryAction);
			post.setUrl(getFullUrl("passengeroperation"));
			HashMap<String, String> kvparams = new HashMap<String, String>();
			kvparams.put("appname", getAPPNAME());
			kvparams.put("deviceid", getDEVICEID());
			PlaneUserInfo info = PlaneLoginActModel.getPlaneUserInfo(app);
			if(info != null){
				kvparams.put("token", info.getToken());
			}
			kvparams.put("type", "delete");
			post.setKeyValueParams(kvparams);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", passenger.getJSONObject().toString());
			post.setParams(params);
			startQuery(post);
		}
	}
	
	public void cancelHttpPlaneDeletePassenger(){
		if(isQuerying(HttpPlaneDeletePassenger_QueryAction)){
			cancelQuery(HttpPlaneDeletePassenger_QueryAction);
		}
	}
	
}
