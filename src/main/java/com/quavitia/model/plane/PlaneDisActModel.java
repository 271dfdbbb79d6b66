/*
 * Keeps the state of a cheap-flight list screen: the departure and arrival city names, the fetched
 * flights, the current sort mode and a tip text for empty results. httpPlaneDis turns the city
 * names into codes through PlaneCityDatabaseHelper and starts a GET query. onQueryCompleled parses
 * the reply on a new thread, turns airport codes back into city names through
 * PlaneAirportsDatabaseHelper, and swaps in the new list. City picks arrive as broadcasts,
 * registered in onCreate and unregistered in onDestroy, and each pick sets a city and starts a
 * fresh query. The sort methods reorder the list in place and record which order is shown.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneDis;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneDisActModel extends KxActModel{
	/**
	 * Placeholder route values: while either end still equals its placeholder, httpPlaneDis
	 * returns before any request is made.
	 */
	public static final String DEFALUT_DEPART = "出发地";
	public static final String DEFALUT_ARRIVE = "目的地";
	public static final String HttpPlaneDis_QueryAction = "PlaneDisActModel.HttpPlaneDis_QueryAction";
	/**
	 * Values stored in sortType by the sort methods; httpPlaneDis resets it to SortType_None
	 * whenever a new search starts.
	 */
	public static final int SortType_None 				= 0;
	public static final int SortType_Price_Asc 			= 1;
	public static final int SortType_Price_Desc 		= 2;
	public static final int SortType_Date_Asc 			= 3;
	public static final int SortType_Date_Desc			= 4;
	
	/**
	 * Starting route; a city broadcast replaces one end and then searches again.
	 */
	private String depart 		= "北京";
	private String arrive 		= "不限";
	
	/**
	 * Empty means there is no tip to show. A failing api code or reHttpPlaneDis fills it with the
	 * current route; httpPlaneDis, init and a successful reply clear it.
	 */
	private String noTipString	= "";
	/**
	 * True only after a successful reply leaves a non-empty list while isReload is false; onCreate
	 * resets it.
	 */
	private boolean isHasDises 	= false;
	/**
	 * Set by reHttpPlaneDis and cleared by onCreate and httpPlaneDis; while it is true, a
	 * successful reply still reports no flights through isHasDises.
	 */
	private boolean isReload	= false;
	
	private int sortType 		= SortType_None;
	
	/**
	 * getDises hands out this same list, so callers see sorting and clearing, but after a reply
	 * the field points to a new list object.
	 */
	private ArrayList<PlaneDis> dises = new ArrayList<PlaneDis>();
	
	public String getNoTipString() {
		return noTipString;
	}

	public boolean isHasDises() {
		return this.isHasDises;
	}
	
	public String getDepart() {
		return depart;
	}
	
	/**
	 * The setters only notify; they do not query, so onReceive calls httpPlaneDis itself after
	 * setting a city.
	 */
	public void setDepart(String depart) {
		this.depart = depart;
		notifyDataSetChanged();
	}
	
	public String getArrive() {
		return arrive;
	}
	
	public void setArrive(String arrive) {
		this.arrive = arrive;
		notifyDataSetChanged();
	}
	
	public void setDepartArrive(String depart, String arrive){
		this.depart = depart;
		this.arrive = arrive;
		notifyDataSetChanged();
	}
	
	public ArrayList<PlaneDis> getDises() {
		return dises;
	}
	
	public int getSortType() {
		return sortType;
	}

	/**
	 * Clears only the tip; the route, list and sort mode stay as they are.
	 */
	public void init() {
		noTipString = "";
	}
		
	public void sortByPriceAsc() {
		Collections.sort(dises, new Comparator<PlaneDis>(){
			@Override
			public int compare(PlaneDis lhs, PlaneDis rhs) {
				// The price difference orders the cheaper flight first: prices 800 and 1200 give
				// -400, so 800 comes first. Collections.sort is stable, so flights with equal
				// prices keep their order.
				return lhs.getPrice() - rhs.getPrice();
			}
		});
		sortType = SortType_Price_Asc;
		notifyDataSetChanged();
	}

	public void sortByPriceDesc() {
		Collections.sort(dises, new Comparator<PlaneDis>(){
			@Override
			public int compare(PlaneDis lhs, PlaneDis rhs) {
				// Operands are swapped, so the dearest flight comes first.
				return rhs.getPrice() - lhs.getPrice();
			}
		});
		sortType = SortType_Price_Desc;
		notifyDataSetChanged();
	}

	public void sortByDateAsc() {
		Collections.sort(dises, new Comparator<PlaneDis>(){
			@Override
			public int compare(PlaneDis lhs, PlaneDis rhs) {
				// The longs are compared directly because their difference could not be returned
				// as an int; the earliest date comes first.
				if(lhs.getDateLong() < rhs.getDateLong())
					return -1;
				else if(lhs.getDateLong() > rhs.getDateLong())
					return 1;
				else
					return 0;
			}
		});
		sortType = SortType_Date_Asc;
		notifyDataSetChanged();
	}

	public void sortByDateDesc() {
		Collections.sort(dises, new Comparator<PlaneDis>(){
			@Override
			public int compare(PlaneDis lhs, PlaneDis rhs) {
				// Same checks with the results swapped, so the latest date comes first.
				if(lhs.getDateLong() < rhs.getDateLong())
					return 1;
				else if(lhs.getDateLong() > rhs.getDateLong())
					return -1;
				else
					return 0;
			}
		});
		sortType = SortType_Date_Desc;
		notifyDataSetChanged();
	}
	
	public PlaneDisActModel(KxApplication app) {
		super(app);
	}
	
	public KxActModel onCreate(KxActivity act) {
		KxActModel resModel = super.onCreate(act);
		// Registers for the two city-pick broadcasts only when super.onCreate left an activity
		// bound, since that activity owns the registration.
		if(this.act != null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("PlaneSelectCityActModel.SelectedDepartCityBroadcast");
			filter.addAction("PlaneSelectCityActModel.SelectedArraiveCityBroadcast");
			this.act.registerReceiver(this, filter);
		}
		isReload 	= false;
		isHasDises 	= false;
		return resModel;
	}
	
	public void onDestroy(KxActivity act) {
		// Unregisters only when the activity being destroyed is the one that holds the
		// registration.
		if(this.act != null && this.act == act){
			this.act.unregisterReceiver(this);
		}
		super.onDestroy(act);
	}
	
	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Parsing and one airport lookup per row run on a worker thread, and notifyDataSetChanged
		// is called from that thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(HttpPlaneDis_QueryAction.equals(queryResult.getQuery().getAction())){
					String code = queryResult.getApiCode();
					// Only api code "10000" counts as success; any other code sets the no-flights
					// tip for the current route.
					if("10000".equals(code)){
						ArrayList<PlaneDis> tmp = new ArrayList<PlaneDis>();
						Object object = queryResult.getObjectWithJsonKey("data");
						// When data is missing or is not an array, the list is left as it was,
						// which after httpPlaneDis is already empty.
						if(object != null && object instanceof JSONArray){
							JSONArray arr = ((JSONArray)object);
							
							// resolve airport codes to city names
							PlaneAirportsDatabaseHelper cdh = new PlaneAirportsDatabaseHelper(app);
							// One database open serves every row of the loop and is closed after
							// it.
							cdh.open();
							
							for(int i = 0; i < arr.length(); i++){
								JSONObject obj = arr.optJSONObject(i);
								PlaneDis dis = new PlaneDis(obj);
								dis.setDepartCity(cdh.getCityByCode(dis.getDepart()));
								dis.setArriveCity(cdh.getCityByCode(dis.getArrive()));
								tmp.add(dis);
							}			
							
							cdh.close();
							
							// The finished list is swapped in as a whole, so the shared field
							// never holds a list that is only half built.
							dises = tmp;
						}
						isHasDises = (dises.size() > 0 && !isReload);
						
						noTipString = "";
					}
					else{			
						noTipString = String.format("没有找到%s-%s的特价航班，" +
								"请重新选择城市", getDepart(),getArrive());
					}
					notifyDataSetChanged();
				}
			}
		}).start();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Both actions share one handler; the extra flag decides which end of the route the city
		// fills, and an empty city name is ignored.
		if("PlaneSelectCityActModel.SelectedDepartCityBroadcast".equals(action)
				|| "PlaneSelectCityActModel.SelectedArraiveCityBroadcast".equals(action)){
			String city = intent.getStringExtra("PlaneSelectCityActModel.SelectedCityName");
			int flag 	= intent.getIntExtra("PlaneSelectCityActModel.SelectedCityFlag", 0);
			if(!Tools.isEmpty(city)){
				// 5: departure city selected, 6: arrival city selected
				if(flag == 5){
					setDepart(city);
					httpPlaneDis();
				}
				else if(flag == 6){
					setArrive(city);
					httpPlaneDis();
				}
			}
		}
	}
	
	/**
	 * The isReload guard means only the first call writes the tip; later calls change nothing
	 * until httpPlaneDis resets the flag.
	 */
	private void reHttpPlaneDis(){
		if(!isReload){			
			noTipString = String.format("没有找到%s-%s的特价航班，" +
					"请重新选择城市", getDepart(),getArrive());
			isReload = true;
		}
	}
	
	public void httpPlaneDis(){
		noTipString = "";
		if(getDepart().equals(DEFALUT_DEPART) || getArrive().equals(DEFALUT_ARRIVE)){
			return;
		}
		isReload 	= false;
		// The list is cleared and the view notified before the request, so the old flights
		// disappear even when a query is already running and no new one starts.
		dises.clear();
		sortType 	= SortType_None;
		notifyDataSetChanged();
		if(!isQuerying(HttpPlaneDis_QueryAction)){
			GetMethod get 						= new GetMethod();
			get.setAction(HttpPlaneDis_QueryAction);
			get.setUrl(getFullUrl("getcheapflights"));
			
			HashMap<String, String> params 		= new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
			if(userInfo != null){
				params.put("token", userInfo.getToken());
			}
			
			// The server takes codes rather than names, so both cities are mapped here with the
			// city database, while replies are decoded with the airport database.
			PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
			cdh.open();
			String depart = cdh.getCodeByName(getDepart());
			String arrive = cdh.getCodeByName(getArrive());
			cdh.close();
			
			params.put("depart", depart);
			params.put("arrive", arrive);
			get.setParams(params);
			startQuery(get);
		}
	}
	
	/**
	 * Cancels only while the search is still in flight.
	 */
	public void cancelHttpPlaneDis(){
		if(isQuerying(HttpPlaneDis_QueryAction)){			
			cancelQuery(HttpPlaneDis_QueryAction);
		}
	}
	
}
