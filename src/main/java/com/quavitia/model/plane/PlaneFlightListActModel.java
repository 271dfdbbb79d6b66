/*
 * Holds the state of a flight search results screen and talks to the server for it: a flight list
 * for a route and date, the OTA offers for one chosen flight, and a Qushi price list for the
 * route. Each request method builds a GET query tagged with an action string. onQueryStart and
 * onQueryCompleled match that action to decide which listener callback fires and which fields to
 * fill. The full parsed list lives in flights, while showFlights is the filtered and sorted view
 * handed to the screen. A queryid returned by the flight list is stored and sent with every later
 * request, and the route and date setters end with notifyDataSetChanged.
 */
package com.quavitia.model.plane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.model.plane.bean.PlaneUserInfo;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneFlightListActModel extends KxActModel {

	/**
	 * Values kept in sortType to tell which order showFlights is in. SortType_None means the order
	 * came from a new request or a filter, not from a sort method.
	 */
	public static final int SortType_None = 0;
	public static final int SortType_Price_Asc = 1;
	public static final int SortType_Price_Desc = 2;
	public static final int SortType_Date_Asc = 3;
	public static final int SortType_Date_Desc = 4;
	/**
	 * Action tags: each request is built with one of these, and the completion handler compares
	 * against them to route the response.
	 */
	public static final String HttpPlaneFlightList_QueryAction = "PlaneFlightListActModel.HttpPlaneFlightList_QueryAction";
	public static final String HttpPlaneOtaList_QueryAction = "PlaneFlightListActModel.HttpPlaneOtaList_QueryAction";
	public static final String HttpPlaneFligthWithQushi_QueryAction = "PlaneFlightListActModel.HttpPlaneFlightWithQushi_QueryAction";
	/**
	 * Optional; every callback site checks it for null, so the model runs without a listener.
	 */
	private PlaneFlightListActModelListener planeFlightListActModelListener;
	private String depart = "";
	private String arrive = "";
	private String departCity = "";
	private String arriveCity = "";
	private String date = "";
	/**
	 * Starts empty and is filled from the flight list response, then echoed back in every request,
	 * so a fresh model's first flight request sends an empty queryid.
	 */
	private String queryId = "";
	private PlaneFlight selectFlight;
	private int sortType = SortType_None;
	/**
	 * Airline codes from the coList of the last flight response with code "10000", replaced as a
	 * whole list each time.
	 */
	private ArrayList<String> cos  = new ArrayList<String>();
	/**
	 * Labels from plane_filter_time_items for the departure time buckets that have at least one
	 * flight in showFlights; rebuilt by updateDepartTimes.
	 */
	private ArrayList<String> hasDepartTimes = new ArrayList<String>();
	/**
	 * Set true only when filter applies a non-empty selection that leaves flights; cleared by
	 * cleanFilters and updateDepartTimes.
	 */
	private boolean usedFilter = false;
	/**
	 * Copies of the selections from the last filter call that was applied, replayed by
	 * restoreLastFilters.
	 */
	private ArrayList<String> lastFilterTimes = new ArrayList<String>();
	private ArrayList<String> lastFilterCos = new ArrayList<String>();

	public void setPlaneFlightListActModelListener(PlaneFlightListActModelListener li) {

		this.planeFlightListActModelListener = li;

	}

	/**
	 * Callbacks for the screen. The complete callbacks receive the raw API code whatever it is,
	 * and the Qushi query has no start callback.
	 */
	public static interface PlaneFlightListActModelListener {

		public void onFlightsStart();

		public void onFlightsNetError();

		public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights);

		public void onOtasStart();

		public void onOtasComplete(String apiCode, ArrayList<PlaneOta> otas);
		
		public void onFlightsWithQushiComplete(String apiCode,ArrayList<PlaneQushiPrice> goList,ArrayList<PlaneQushiPrice> backList);

	}
	/**
	 * Reused lists for the Qushi response: a "10000" response clears and refills them in place,
	 * and these same list objects are published to static fields in com.quavitia.core.util.Tools.
	 */
	private ArrayList<PlaneQushiPrice> goList =new ArrayList<PlaneQushiPrice>();
	private ArrayList<PlaneQushiPrice> backList =new ArrayList<PlaneQushiPrice>();

	public PlaneFlightListActModel(KxApplication app) {
		super(app);

	}

	public PlaneFlight getSelectFlight() {

		return selectFlight;

	}

	public void setSelectFlight(PlaneFlight selectFlight) {

		this.selectFlight = selectFlight;

	}
	
	/**
	 * Collapses every shown flight, then, when expand is true, opens the selected flight only if
	 * it has OTAs. Returns the selected flight's position in showFlights, or 0 when collapsing.
	 */
	public int expandSelectFlightOtas(boolean expand) {

		int pos = 0;

		for (int i = 0; i < showFlights.size(); i++) {

			showFlights.get(i).setExpandOta(false);

		}

		if (expand) {

			PlaneFlight ff = null;

			pos = showFlights.indexOf(selectFlight);

			ff = showFlights.get(pos);

			ff.setExpandOta(ff.hasOtas());

		}

		notifyDataSetChanged();

		return pos;

	}

	public ArrayList<String> getLastFilterTimes() {
		return lastFilterTimes;
	}

	public ArrayList<String> getLastFilterCos() {
		return lastFilterCos;
	}

	public ArrayList<String> getHasDepartTimes() {

		return hasDepartTimes;

	}

	public boolean isUsedFilter() {

		return usedFilter;

	}

	public String getDepart() {

		return depart;

	}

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

	public String getDepartCity() {
		return departCity;
	}

	public String getArriveCity() {
		return arriveCity;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Splits date on "-" into three integers; a value a-b-c yields {a, b-1, c}, the month made
	 * zero-based as java.util.Calendar uses it. Any other part count leaves {0, 0, 0}, and a
	 * non-numeric part throws NumberFormatException from Integer.valueOf.
	 */
	public int[] getDateArray() {

		int[] d = new int[3];

		String[] ds = date.split("-");

		if (ds.length == 3) {

			d[0] = Integer.valueOf(ds[0]);
			d[1] = Integer.valueOf(ds[1]) - 1;
			d[2] = Integer.valueOf(ds[2]);

		}

		return d;

	}

	public void setDate(String date) {

		this.date = date;

		notifyDataSetChanged();

	}

	/**
	 * Takes codes and looks up the display names through PlaneCityDatabaseHelper;
	 * setParamsWithCity does the reverse lookup from names to codes.
	 */
	public void setParamsWithCode(String depart, String arrive, String date) {

		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);

		this.depart = depart;
		this.arrive = arrive;

		departCity = cdh.getNameByCode(depart);
		arriveCity = cdh.getNameByCode(arrive);

		this.date = date;

		notifyDataSetChanged();

	}

	public void setParamsWithCity(String departCity, String arriveCity, String date) {

		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);

		this.departCity = departCity;
		this.arriveCity = arriveCity;

		depart = cdh.getCodeByName(departCity);
		arrive = cdh.getCodeByName(arriveCity);

		this.date = date;

		notifyDataSetChanged();

	}

	/**
	 * flights keeps the parsed response in server order and is the source for every filter;
	 * showFlights is what the screen shows and the only list the sort methods reorder.
	 */
	private ArrayList<PlaneFlight> flights = new ArrayList<PlaneFlight>();

	private ArrayList<PlaneFlight> showFlights = new ArrayList<PlaneFlight>();

	public ArrayList<PlaneFlight> getShowFlights() {

		return showFlights;

	}

	public ArrayList<String> getCos() {
		return cos;
	}

	public int getSortType() {

		return sortType;

	}

	/**
	 * Sorts showFlights in place by getPrice; flights keeps its response order.
	 */
	public void sortByPriceAsc() {

		Collections.sort(showFlights, new Comparator<PlaneFlight>() {

			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {

				return lhs.getPrice() - rhs.getPrice();

			}

		});

		sortType = SortType_Price_Asc;

		notifyDataSetChanged();

	}

	public void sortByPriceDesc() {

		Collections.sort(showFlights, new Comparator<PlaneFlight>() {

			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {

				return rhs.getPrice() - lhs.getPrice();

			}

		});

		sortType = SortType_Price_Desc;

		notifyDataSetChanged();

	}

	public void sortByDateAsc() {

		Collections.sort(showFlights, new Comparator<PlaneFlight>() {

			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {

				// Compares the getTimeLong values instead of subtracting, since a long difference
				// cannot be returned as the int result.
				return (lhs.getTimeLong() < rhs.getTimeLong()) ? -1 : (lhs.getTimeLong() > rhs.getTimeLong()) ? 1 : 0;

			}

		});

		sortType = SortType_Date_Asc;

		notifyDataSetChanged();

	}

	public void sortByDateDesc() {

		Collections.sort(showFlights, new Comparator<PlaneFlight>() {

			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {

				return (lhs.getTimeLong() < rhs.getTimeLong()) ? 1 : (lhs.getTimeLong() > rhs.getTimeLong()) ? -1 : 0;

			}

		});

		sortType = SortType_Date_Desc;

		notifyDataSetChanged();

	}

	@Override
	protected void onQueryStart(String query) {

		super.onQueryStart(query);

		try {

			// The query is a JSON string carrying the action. A parse failure is only printed and
			// no callback fires.
			String action = new JSONObject(query).optString("action");

			if (HttpPlaneFlightList_QueryAction.equals(action)) {

				if (planeFlightListActModelListener != null) {

					planeFlightListActModelListener.onFlightsStart();

				}

			} else if (HttpPlaneOtaList_QueryAction.equals(action)) {

				if (planeFlightListActModelListener != null) {

					planeFlightListActModelListener.onOtasStart();

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Price of the first flight after the ascending price sort of a new response; when a response
	 * has no flights the previous value stays.
	 */
	private int currentLowestPrice;

	public int getCurrentLowestPrice() {

		return currentLowestPrice;

	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {

		super.onQueryCompleled(queryResult);

		if (HttpPlaneFlightList_QueryAction.equals(queryResult.getQuery().getAction())) {

			// Status 1 goes to the listener as a network error and the handler returns at once, so
			// onFlightsComplete does not fire for it.
			if (queryResult.getStatus() == 1) {

				if (planeFlightListActModelListener != null) {

					planeFlightListActModelListener.onFlightsNetError();

				}

				return;

			}

			String code = queryResult.getApiCode();

			// Only for API code "10000" are queryid, flights and coList parsed. For any other code
			// the lists stay as httpPlaneFlightList cleared them, and onFlightsComplete still
			// fires with that code.
			if ("10000".equals(code)) {
				
				Object queryIdObj = queryResult.getObjectWithJsonKey("queryid");

				if (queryIdObj instanceof String) {

					queryId =  (String) queryIdObj;

				}

				ArrayList<PlaneFlight> tmp = new ArrayList<PlaneFlight>();

				Object dataObj = queryResult.getObjectWithJsonKey("data");

				if (dataObj != null && dataObj instanceof JSONArray) {

					JSONArray arr = (JSONArray) dataObj;

					// The lookup helpers are opened only when data is an array and are closed
					// after the loop.
					PlaneAirlinesDatabaseHelper aldh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app, app.getDbPath());

					PlaneAirportsDatabaseHelper apdh = new PlaneAirportsDatabaseHelper(app);

					for (int i = 0; i < arr.length(); i++) {

						JSONObject obj = arr.optJSONObject(i);

						PlaneFlight flight = new PlaneFlight(obj);
						
						flight.setsAirportName(apdh.getNameByCode(flight.getsAirport()));
						flight.setaAirportName(apdh.getNameByCode(flight.getaAirport()));

						String url = aldh.getImageUrlWithCo(flight.getCo());

						// The airline icon URL is used only when it is non-empty and starts with
						// "http".
						if (!Tools.isEmpty(url) && url.startsWith("http")) {

							flight.setIconUrl(url);

						}

						flight.setCoName(aldh.getShortNameWithCode(flight.getCo()));

						flight.setIconPath(app.getImagePath());

						// Stamps each flight with the search date and the queryid from this
						// response.
						flight.setDate(getDate());
						flight.setQueryid(queryId);

						tmp.add(flight);

					}

					aldh.close();
					apdh.close();

				}

				// flights is replaced by a new list, while showFlights stays the same list object
				// and is refilled, so references to it held elsewhere see the new data.
				flights = tmp;

				showFlights.clear();

				showFlights.addAll(flights);

				// A new result is always shown cheapest first, which is what makes
				// showFlights.get(0) the lowest price below.
				sortByPriceAsc();
				
				if (!showFlights.isEmpty()) {

					currentLowestPrice = showFlights.get(0).getPrice();

				}

				// Rebuilds the time bucket labels from the new list and resets usedFilter.
				updateDepartTimes();

				ArrayList<String> tmpCos = new ArrayList<String>();

				dataObj = queryResult.getObjectWithJsonKey("coList");

				if (dataObj != null && dataObj instanceof JSONArray) {

					JSONArray arr = (JSONArray) dataObj;

					for (int i = 0; i < arr.length(); i++) {

						String co = arr.optString(i);

						tmpCos.add(co);

					}

				}

				cos = tmpCos;

			}

			notifyDataSetChanged();

			if (planeFlightListActModelListener != null) {

				planeFlightListActModelListener.onFlightsComplete(code, showFlights);

			}

		}

		if (HttpPlaneOtaList_QueryAction.equals(queryResult.getQuery().getAction())) {

			String code = queryResult.getApiCode();

			if ("10000".equals(code)) {

				ArrayList<PlaneOta> tmp = new ArrayList<PlaneOta>();

				Object dataObj = queryResult.getObjectWithJsonKey("data");

				if (dataObj != null && dataObj instanceof JSONArray) {

					JSONArray arr = (JSONArray) dataObj;

					for (int i = 0; i < arr.length(); i++) {

						JSONObject obj = arr.optJSONObject(i);

						PlaneOta ota = new PlaneOta();
						ota.setJSONObject(obj);

						tmp.add(ota);

					}

				}

				// The OTAs are attached to whatever flight is selected when the response arrives.
				selectFlight.setOtas(tmp);

			}

			notifyDataSetChanged();

			if (planeFlightListActModelListener != null) {

				// For a code other than "10000" the flight's earlier OTA list is passed unchanged.
				planeFlightListActModelListener.onOtasComplete(code, selectFlight.getOtas());

			}

		}
		if (HttpPlaneFligthWithQushi_QueryAction.equals(queryResult.getQuery().getAction())) {
			
        	String code = queryResult.getApiCode();
        	if ("10000".equals(code)) {
        		Object data = queryResult.getObjectWithJsonKey("data");
        		// Missing or non-object data, or missing go or back arrays, are treated as empty,
        		// so the lists are just cleared.
        		if (!(data instanceof JSONObject)) data = new JSONObject();
        		JSONArray goJSON = ((JSONObject)data).optJSONArray("go");
        		JSONArray backJSON = ((JSONObject)data).optJSONArray("back");
        		if (goJSON == null) goJSON = new JSONArray();
        		if (backJSON == null) backJSON = new JSONArray();
				goList.clear();
        		for (int i = 0; i < goJSON.length(); i++) {
        			JSONObject obj = goJSON.optJSONObject(i);
        			// date and price stay strings; optString gives empty strings for missing keys.
        			PlaneQushiPrice price = new PlaneQushiPrice(obj.optString("date"),obj.optString("price"));
        			goList.add(price);
        		}

				backList.clear();
        		for (int i = 0; i < backJSON.length(); i++) {
        			JSONObject obj = backJSON.optJSONObject(i);
        			PlaneQushiPrice price = new PlaneQushiPrice(obj.optString("date"),obj.optString("price"));
        			backList.add(price);
        		}
        	}
			/**单例----上一次走势的去程返程数据*/
    		com.quavitia.core.util.Tools.LastBackQushiPriceResult = backList;
			// Both static fields receive the list objects themselves, so the next Qushi response
			// that clears and refills goList and backList also changes what they hold. They are
			// set even when the code is not "10000", still holding the earlier response's data.
			com.quavitia.core.util.Tools.LastQushiPriceResult = goList;
        	if (planeFlightListActModelListener != null) {
        		
        		planeFlightListActModelListener.onFlightsWithQushiComplete(code,goList,backList);
        		
        	}
		}
	}

	/**
	 * Applies the time selection, then the airline selection, to the full flights list and returns
	 * a new list. A flight passes when its departure falls in any selected time bucket and its co
	 * is in selectedFilterCos; an empty selection list places no limit on that side. A null list
	 * for either side gives an empty result.
	 */
	private ArrayList<PlaneFlight> filterOper(ArrayList<String> selectedFilterTimes, ArrayList<String> selectedFilterCos) {

		ArrayList<PlaneFlight> tmpDest = new ArrayList<PlaneFlight>();

		if (selectedFilterTimes == null || selectedFilterCos == null) {

			return tmpDest;

		}

		ArrayList<PlaneFlight> tmpSource = new ArrayList<PlaneFlight>();

		tmpSource.addAll(flights);

		String[] departTimesLabels = app.getResources().getStringArray(R.array.plane_filter_time_items);

		ArrayList<String> dts = new ArrayList<String>();

		for (String s : departTimesLabels) {

			dts.add(s);

		}

		ArrayList<Integer> timeInterval = new ArrayList<Integer>();

		for (String ft : selectedFilterTimes) {

			// Selected labels are matched by position in plane_filter_time_items. A label not in
			// the array gives -1 and is skipped, so if none match, no time limit applies. Each
			// known label adds a start and end pair, read back two at a time below.
			int index = dts.indexOf(ft);

			switch (index) {
			case 0:

				timeInterval.add(0);
				timeInterval.add(600);

				break;

			case 1:

				timeInterval.add(600);
				timeInterval.add(1200);

				break;

			case 2:

				timeInterval.add(1200);
				timeInterval.add(1800);

				break;

			case 3:

				timeInterval.add(1800);
				timeInterval.add(2400);

				break;

			default:

				break;

			}

		}

		ArrayList<PlaneFlight> tmpMid = new ArrayList<PlaneFlight>();

		if (timeInterval.size() > 0) {

			for (PlaneFlight f : tmpSource) {

				int dt = Tools.getIntegerDate(f.getsTime());

				for (int i = 0; i < timeInterval.size(); i += 2) {

					int ts = timeInterval.get(i);
					int te = timeInterval.get(i + 1);

					// Buckets are open at the start and closed at the end: a dt of 600 falls in
					// the first bucket, 601 in the second. A dt of 0 counts only in the last
					// bucket. If the same label is selected twice, its pair is added twice and
					// each matching flight is added twice.
					if ((dt > ts && dt <= te) || (dt == 0 && te == 2400)) {

						tmpMid.add(f);

					}

				}

			}

		} else {

			tmpMid.addAll(tmpSource);

		}

		// Airline codes are matched exactly against getCo.
		if (selectedFilterCos.size() > 0) {

			for (PlaneFlight f : tmpMid) {

				if (selectedFilterCos.contains(f.getCo())) {

					tmpDest.add(f);

				}

			}

		} else {

			tmpDest.addAll(tmpMid);

		}

		return tmpDest;

	}

	/**
	 * Runs the same filter without changing any state, so the caller can tell whether a selection
	 * would leave any flights.
	 */
	public boolean checkFilter(ArrayList<String> selectedFilterTimes, ArrayList<String> selectedFilterCos) {

		ArrayList<PlaneFlight> tmpDest = filterOper(selectedFilterTimes, selectedFilterCos);

		if (tmpDest.size() > 0) {

			return true;

		}

		return false;

	}

	public void filter(ArrayList<String> selectedFilterTimes, ArrayList<String> selectedFilterCos) {

		if (selectedFilterTimes == null || selectedFilterCos == null) {

			return;

		}

		ArrayList<PlaneFlight> tmpDest = filterOper(selectedFilterTimes, selectedFilterCos);

		// A selection that would leave no flights is not applied: showFlights, usedFilter and the
		// saved selections keep their old values, though listeners are still notified.
		if (tmpDest.size() > 0) {

			usedFilter = selectedFilterTimes.size() > 0 || selectedFilterCos.size() > 0;

			// Collapses the OTA rows on every flight, including ones the new filter hides.
			for (PlaneFlight f : flights) {

				if (f.isExpandOta()) {

					f.setExpandOta(false);

				}

			}

			showFlights.clear();
			showFlights.addAll(tmpDest);

			// The filtered list follows the response order of flights, so any earlier sort no
			// longer holds.
			sortType = SortType_None;

			lastFilterTimes.clear();
			lastFilterCos.clear();

			lastFilterTimes.addAll(selectedFilterTimes);
			lastFilterCos.addAll(selectedFilterCos);

		}

		notifyDataSetChanged();

	}

	/**
	 * Clears only the saved selections and the flag; showFlights stays as it is until a new filter
	 * or response.
	 */
	public void cleanFilters() {

		usedFilter = false;

		lastFilterTimes.clear();
		lastFilterCos.clear();

	}

	public void restoreLastFilters() {

		// Copies are passed because filter clears lastFilterTimes and lastFilterCos before adding
		// the given lists; passing the fields themselves would empty them first.
		ArrayList<String> tmpT = new ArrayList<String>();
		tmpT.addAll(lastFilterTimes);

		ArrayList<String> tmpC = new ArrayList<String>();
		tmpC.addAll(lastFilterCos);

		filter(tmpT, tmpC);

	}

	/**
	 * Marks which of the four time buckets have flights in showFlights, using the same bounds as
	 * filterOper, then adds those bucket labels in bucket order. Labels are read by index 0 to 3,
	 * so plane_filter_time_items needs at least four entries. A dt of 2400 or one outside 0 to
	 * 2400 marks no bucket.
	 */
	public void updateDepartTimes() {

		usedFilter = false;

		hasDepartTimes.clear();

		ArrayList<PlaneFlight> tmp = new ArrayList<PlaneFlight>();

		tmp.addAll(showFlights);

		Collections.sort(tmp, new Comparator<PlaneFlight>() {

			@Override
			public int compare(PlaneFlight lhs, PlaneFlight rhs) {

				return Tools.getIntegerDate(lhs.getsTime()) - Tools.getIntegerDate(rhs.getsTime());

			}

		});

		String[] departTimesLabels = app.getResources().getStringArray(R.array.plane_filter_time_items);

		boolean[] has = new boolean[4];

		for (PlaneFlight f : showFlights) {

			int dt = Tools.getIntegerDate(f.getsTime());

			if (dt > 0 && dt <= 600) {

				has[0] = true;

			} else if (dt > 600 && dt <= 1200) {

				has[1] = true;

			} else if (dt > 1200 && dt <= 1800) {

				has[2] = true;

			} else if ((dt > 1800 && dt < 2400) || dt == 0) {

				has[3] = true;

			}

		}

		for (int i = 0; i < has.length; i++) {

			String departTimesLabel = departTimesLabels[i];

			if (has[i] && !hasDepartTimes.contains(departTimesLabel)) {

				hasDepartTimes.add(departTimesLabel);

			}

		}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);

	}

	@Override
	public KxActModel onCreate(KxActivity act) {

		KxActModel model = super.onCreate(act);

		return model;

	}

	@Override
	public void onDestroy(KxActivity act) {

		super.onDestroy(act);

	}

	public void httpPlaneFlightList() {

		// The lists are cleared and listeners notified before the in-progress check, so the screen
		// empties even when a request is already running and no new one is sent.
		flights.clear();

		showFlights.clear();

		sortType = SortType_None;

		notifyDataSetChanged();

		if (isQuerying(HttpPlaneFlightList_QueryAction)) {

			return;

		}

		GetMethod get = new GetMethod();

		get.setAction(HttpPlaneFlightList_QueryAction);

		get.setUrl(getFullUrl("getflightwiththreecode"));

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo =  PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		params.put("depart", getDepart());
		params.put("arrive", getArrive());
		params.put("date", getDate());
		// The queryid from the previous response, empty on the first request.
		params.put("queryid", queryId);

		get.setParams(params);

		startQuery(get);

	}

	public void cancelHttpPlaneFlightList() {

		if (isQuerying(HttpPlaneFlightList_QueryAction)) {

			cancelQuery(HttpPlaneFlightList_QueryAction);

		}

	}

	public void httpPlaneOtaList() {

		// Needs a selected flight, whose getFn value is sent as number.
		if (selectFlight == null || isQuerying(HttpPlaneOtaList_QueryAction)) {

			return;

		}

		GetMethod get = new GetMethod();

		get.setAction(HttpPlaneOtaList_QueryAction);

		get.setUrl(getFullUrl("getOTA"));

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo =  PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		params.put("depart", getDepart());
		params.put("arrive", getArrive());
		params.put("date", getDate());
		params.put("number", selectFlight.getFn());
		params.put("queryid", queryId);

		get.setParams(params);

		startQuery(get);

	}
	
	public void cancelHttpPlaneOtaList() {
	
		if (isQuerying(HttpPlaneOtaList_QueryAction)) {
	
			cancelQuery(HttpPlaneOtaList_QueryAction);
	
		}
	
	}
	
	/**获取走势的请求*/
	public void httpPlaneFlightWithQushi(){
        
        if (isQuerying(HttpPlaneFligthWithQushi_QueryAction)) {
            
            return;
            
        }
        
        GetMethod get = new GetMethod();
        
        get.setAction(HttpPlaneFligthWithQushi_QueryAction);
        
        get.setUrl(getFullUrl("getFlightWithQushi"));
        
        HashMap<String, String> params = new HashMap<String, String>();
        
        params.put("appname", getAPPNAME());
        
        params.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
        // This request sends city names, not codes, and its date is not the search date but the
        // time from Tools.getEast8CalendarTimeIs0 in seconds.
        params.put("depart", getDepartCity());
        params.put("arrive", getArriveCity());
        params.put("date", String.valueOf(Tools.getEast8CalendarTimeIs0().getTimeInMillis() / 1000));
		params.put("queryid", queryId);

        get.setParams(params);
        startQuery(get); 
        
    }

}
