/*
 * Loads the logged-in user's contact list from the server into the contacts list held by
 * MainApplication. httpPlaneContacts() clears that shared list and notifies observers before it
 * starts the request. onQueryCompleled then refills the list on API code "10000", clears it on
 * "10001", and notifies observers again.
 */
package com.quavitia.model.plane;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneSelectAddressModel extends KxActModel {
    /**
     * This action string tags the request and is matched again in onQueryCompleled to pick out its
     * result.
     */
    public static final String HttpPlaneContacts_QueryAction = "PlaneCommitOrderActModel.HttpPlaneContacts_QueryAction";   
    
	public PlaneSelectAddressModel(KxApplication app) {
		super(app);
	}
	
	public void httpPlaneContacts(){
		((MainApplication)app).getContacts().clear();
    	notifyDataSetChanged();
		// The clear runs before this check, so a repeated call empties the list while the earlier
		// request's response refills it.
		if (isQuerying(HttpPlaneContacts_QueryAction)) {
			return;
		}
		GetMethod query = new GetMethod();
		query.setAction(HttpPlaneContacts_QueryAction);
		query.setUrl(getFullUrl("getcontactslist"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userinfo = PlaneLoginActModel.getPlaneUserInfo(app);
		// Without stored user info, the request is sent with only appname and deviceid.
		if(userinfo != null){
			params.put("token", userinfo.getToken());
		}		
		query.setParams(params);
		startQuery(query);
	}
	
	@Override
	protected void onQueryCompleled(QueryResult rs) {
		super.onQueryCompleled(rs);
		String action = rs.getQuery().getAction();
		if(HttpPlaneContacts_QueryAction.equals(action)){
			String code = rs.getApiCode();
			if("10000".equals(code)){
				// Contacts are first parsed into a temporary list and then appended to the shared
				// list, which was emptied when the request started.
				ArrayList<PlaneContacts> temp = new ArrayList<PlaneContacts>();
				Object obj = rs.getObjectWithJsonKey("data");
				if(obj != null && obj instanceof JSONArray){
					JSONArray array = (JSONArray)obj;
					for(int i = 0; i < array.length(); i++){
						JSONObject object = array.optJSONObject(i);
						temp.add(new PlaneContacts(object));
					}
				}
				((MainApplication)app).getContacts().addAll(temp);
			}else if("10001".equals(code)){
				((MainApplication)app).getContacts().clear();
			}
			// Observers are notified for every result of this action, including codes other than
			// "10000" and "10001", which leave the list unchanged.
			notifyDataSetChanged();
		}
	}

}
