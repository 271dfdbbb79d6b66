/*
 * Fetches the user's promo code list with a GET to the "individuationPromo" endpoint and keeps the
 * parsed codes in codelsit for a list adapter. httpPlaneYHM sends the request, and
 * onQueryCompleled handles the reply for that action. It saves the "configact_gxcx" node as text
 * and, on API code "10000", rebuilds the list from that node's "data" array. The listener always
 * receives a success flag and that saved text.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.plane.adapter.MyYouHuiMaListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MyYouHuiCodelistModel extends KxActModel{
	private MyYouHuiCodelistModelListener myYouHuiCodelistModelListener;
	public static final String httpPlaneYHM_QueryAction = "MyYouHuiCodelistModel.httpPlaneYHM_QueryAction";
	private String coderesult;
	/**
	 * Public list read by callers; it is cleared and refilled on each successful reply and left
	 * untouched on failure.
	 */
	public ArrayList<MyYouHuiMaListAdapter.ActCode> codelsit = new ArrayList<MyYouHuiMaListAdapter.ActCode>();
	
	public MyYouHuiCodelistModel(KxApplication app) {
		super(app);
	}
	public interface MyYouHuiCodelistModelListener{
		public void onQueryCodelistComplete(boolean succ,String codelistJSON);
	}
	public void setMyYouHuiCodelistModelListener(
			MyYouHuiCodelistModelListener lis) {
		this.myYouHuiCodelistModelListener = lis;
	}
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String queryAction = queryResult.getQuery().getAction();
		String code = queryResult.getApiCode();
		if (queryAction.equals(httpPlaneYHM_QueryAction)){
			boolean succ = false;
			// The keys here are colon-joined paths into the reply, as the further ":data" step
			// below shows.
			Object codeObj = queryResult.getObjectWithJsonKey("data:configact_gxcx");
			// Stays null when the node is missing, so the listener gets null rather than the text
			// "null".
			coderesult = codeObj != null ? codeObj.toString() : null;
			if ("10000".equals(code)){
				succ = true;
				  JSONArray arr = (JSONArray) queryResult.getObjectWithJsonKey("data:configact_gxcx:data");
				  // Cleared first so codes from an earlier reply do not remain alongside the new
				  // ones.
				  codelsit.clear();
				  for(int i=0;i<arr.length();i++)
		            {
					  MyYouHuiMaListAdapter.ActCode tmp = new MyYouHuiMaListAdapter.ActCode();
					  // An entry missing any of the four keys throws in getString before it is
					  // added, so only that entry is skipped and the loop goes on.
					  try {
						tmp.price = arr.getJSONObject(i).getString("price");
						tmp.code = arr.getJSONObject(i).getString("code");
						tmp.start = arr.getJSONObject(i).getString("start");
						tmp.end = arr.getJSONObject(i).getString("end");
					
					  codelsit.add(tmp);
		            	
		              
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            }
			}
			
			// Also called for non-"10000" codes, with succ false and whatever node text was found.
			if (myYouHuiCodelistModelListener != null)
				myYouHuiCodelistModelListener.onQueryCodelistComplete(succ, coderesult);
		}
	}

  public void httpPlaneYHM(){
	  if(!isQuerying(httpPlaneYHM_QueryAction)){
		  GetMethod get = new GetMethod();
		  get.setAction(httpPlaneYHM_QueryAction);
		  get.setUrl(getFullUrl("individuationPromo"));
		  HashMap<String, String> params = new HashMap<String, String>();
		  params.put("appname",getAPPNAME());
		  params.put("deviceid",getDEVICEID());
		  get.setParams(params);
		  startQuery(get);
	  }
  }
	 
}
