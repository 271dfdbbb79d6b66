/*
 * Holds the state for a train search between two cities on a chosen day: the result list, a single
 * recommended flight, and remaining-ticket counts merged into the trains. Search, flight and
 * ticket requests are GET queries tagged with action strings. onQueryCompleled parses each result
 * on a new thread while holding the model's monitor, which is the same lock the request methods
 * take to clear their collections. Trains and tickets can arrive in either order. Both are kept in
 * maps keyed by train name, and updateHuocheTicket merges them whenever either side appears. Date
 * moves go through checkLeftDate and reset the filters.
 */
package com.quavitia.model.huoche;

import android.annotation.SuppressLint;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheDisPlane;
import com.quavitia.model.huoche.bean.HuocheTicket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheListActModel extends KxActModel {

	public static final String HttpHuocheList_QueryAction = "HuocheListActModel"
			+ ".HttpHuocheList_QueryAction";
	public static final String HttpHuocheDisPlane_QueryAction = "HuocheListActModel"
			+ ".HttpHuocheDisPlane_QueryAction";
	public static final String HttpHuocheYupiao_QueryAction = "HuocheListActModel"
			+ ".HttpHuocheYupiao_QueryAction";

	private OnCheckDateListener onCheckDateListener;
	private OnHttpChangedListener onHttpChangedListener;

	/**
	 * Default cities, used until setDepartCity, setArriveCity or setHuocheMainActModel replace
	 * them.
	 */
	private String departCity = "北京";
	private String arriveCity = "上海";
	/**
	 * Sort key sent with the search. Only the httpHuocheListOrder methods set it, and the empty
	 * string asks for no order.
	 */
	private String order = "";
	// 过滤条件
	private String filterType = "";
	private String filterDeparttime = "";
	private String filterArrivetime = "";

	private Calendar departCalendar = Calendar.getInstance();
	// 车次
	private ArrayList<Huoche> huoches = new ArrayList<Huoche>();
	private HuocheDisPlane disPlane; // 第一推荐机票
	/**
	 * Trains by name from every search result. Entries are added here but never removed, so a
	 * later ticket result can still find its train.
	 */
	private HashMap<String, Huoche> huochemap = new HashMap<String, Huoche>();
	// 余票
	private HashMap<String, HuocheTicket> ticketmap = new HashMap<String, HuocheTicket>();
	// 正在加载余票过程
	private volatile boolean loadingHuocheTicket = false;
	// 加载完余票
	private volatile boolean loadedHuocheTicket = false;
	
	//最大数
	private int maxHuochesLength;

	public void setOnHttpChangedListener(OnHttpChangedListener l) {
		onHttpChangedListener = l;
	}

	public void setOnCheckDateListener(OnCheckDateListener o) {
		onCheckDateListener = o;
	}

	public String getDepartCity() {
		return departCity;
	}

	public void setDepartCity(String city) {
		departCity = city;
		notifyDataSetChanged();
	}

	public String getArriveCity() {
		return arriveCity;
	}

	public void setArriveCity(String city) {
		arriveCity = city;
		notifyDataSetChanged();
	}

	public Calendar getDepartCalendar() {
		return departCalendar;
	}

	public void setDepartCalendar(Calendar checkInCalendar) {
		this.departCalendar = checkInCalendar;
		notifyDataSetChanged();
	}

	public String getOrder() {
		return order;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterDeparttime() {
		return filterDeparttime;
	}

	public void setFilterDeparttime(String filterDeparttime) {
		this.filterDeparttime = filterDeparttime;
	}

	public String getFilterArrivetime() {
		return filterArrivetime;
	}

	public void setFilterArrivetime(String filterArrivetime) {
		this.filterArrivetime = filterArrivetime;
	}

	public int getMaxHuochesLength() {
		return maxHuochesLength;
	}

	public ArrayList<Huoche> getHuoches() {
		return huoches;
	}

	public HuocheDisPlane getDisPlane() {
		return disPlane;
	}

	public void leftDate() {
		departCalendar.add(Calendar.DATE, -1);
		checkLeftDate();
		// The filters are reset after checkLeftDate, so listeners notified inside it still see the
		// previous filter values.
		filterType = "";
		filterDeparttime = "";
		filterArrivetime = "";
	}

	public void rightDate() {
		departCalendar.add(Calendar.DATE, 1);
		checkLeftDate();
		filterType = "";
		filterDeparttime = "";
		filterArrivetime = "";
	}

	public void setHuocheMainActModel(HuocheMainActModel mmodel) {
		if (mmodel != null) {
			this.setDepartCity(mmodel.getHuocheDepartCity());
			this.setArriveCity(mmodel.getHuocheArriveCity());
			// A new Calendar copies the main model's time, so later date moves here leave the main
			// model's calendar unchanged. Each setter call notifies listeners, so one copy sends
			// three notifications.
			Calendar departCalendar = Calendar.getInstance();
			departCalendar.setTimeInMillis(mmodel.getHuocheDepartCalendar()
					.getTimeInMillis());
			this.setDepartCalendar(departCalendar);
			filterType = "";
			filterDeparttime = "";
			filterArrivetime = "";
		}
	}

	@Override
	public void onDestroy(KxActivity activity) {
		// Only the ticket query is cancelled on destroy; search and flight queries keep running.
		cancelHttpHuocheYupiao();
		super.onDestroy(activity);
	}

	public HuocheListActModel(KxApplication application) {
		super(application);
		loadingHuocheTicket = false;
		loadedHuocheTicket = false;
	}

	/**
	 * Ignores the time of day. A later day notifies and reports true. Today notifies and reports
	 * false. An earlier day is moved forward one day without notifying and reports false.
	 */
	public void checkLeftDate() {
		Calendar now = Calendar.getInstance();
		if (getDateInteger(departCalendar) > getDateInteger(now)) {
			notifyDataSetChanged();
			if (onCheckDateListener != null) {
				onCheckDateListener.onDateChanged(true);
			}
		} else {
			if (getDateInteger(departCalendar) == getDateInteger(now)) {
				notifyDataSetChanged();
			} else {
				// date is in the past, step back to the next day
				departCalendar.add(Calendar.DATE, 1);
			}
			if (onCheckDateListener != null) {
				onCheckDateListener.onDateChanged(false);
			}
		}
	}

	/**
	 * 返回yyyyMMdd.
	 */
	private long getDateInteger(Calendar cal) {
		long i = 0;
		if (cal != null) {
			int year = cal.get(Calendar.YEAR);
			int mon = cal.get(Calendar.MONTH);
			int day = cal.get((Calendar.DAY_OF_MONTH));
			i = year * 10000 + mon * 100 + day;
		}
		return i;
	}

	public boolean isLoadingHuocheTicket() {
		return loadingHuocheTicket;
	}

	public boolean isLoadedHuocheTicket() {
		return loadedHuocheTicket;
	}

	public void httpHuocheListOrderNone() {
		order = "";
		httpHuocheList();
	}

	public void httpHuocheListOrderDepartTime() {
		order = "departtime";
		httpHuocheList();
	}

	public void httpHuocheListOrderArriveTime() {
		order = "arrivetime";
		httpHuocheList();
	}

	public void httpHuocheListOrderTime() {
		order = "time";
		httpHuocheList();
	}

	private void httpHuocheList() {
		// Does nothing while a search is running. The list is cleared under the model's lock so
		// that clearing cannot overlap a result being applied, and listeners then see the empty
		// list while loading.
		if (!isQuerying(HttpHuocheList_QueryAction)) {
			synchronized (this) {
				huoches.clear();
			}
			notifyDataSetChanged();
			GetMethod get = new GetMethod();
			get.setAction(HttpHuocheList_QueryAction);
			get.setUrl(getFullUrl("getTrainWithCity"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("depart", getDepartCity());
			params.put("arrive", getArriveCity());
			// The departure is sent as Unix seconds, including the calendar's time of day, and the
			// length parameter asks for up to 10000 trains.
			params.put("date",
					String.valueOf(getDepartCalendar().getTimeInMillis() / 1000));
			params.put("length", String.valueOf(10000));
			params.put("order", order);
			params.put("type", getFilterType());
			params.put("departtime", getFilterDeparttime());
			params.put("arrivetime", getFilterArrivetime());
			get.setParams(params);

			startQuery(get);
		}
	}

	public void cancelHttpHuocheList() {
		if (isQuerying(HttpHuocheList_QueryAction)) {
			cancelQuery(HttpHuocheList_QueryAction);
		}
	}

	public void httpHuocheTjPlane() {
		if (!isQuerying(HttpHuocheDisPlane_QueryAction)) {
			// The previous recommendation is dropped before the request, and only the first
			// element of the result becomes disPlane.
			disPlane = null;
			notifyDataSetChanged();
			GetMethod get = new GetMethod();
			get.setAction(HttpHuocheDisPlane_QueryAction);
			get.setUrl(getFullUrl("getFlightWithTuijian"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("depart", getDepartCity());
			params.put("arrive", getArriveCity());
			params.put("startdate",
					String.valueOf(getDepartCalendar().getTimeInMillis() / 1000));
			// 30 days later, in seconds
			params.put("enddate",
					String.valueOf(getDepartCalendar().getTimeInMillis() / 1000
							+ 2592000L));
			params.put("order", "");
			// Asks for a single flight, searched from the departure time to thirty days later.
			params.put("length", String.valueOf(1));
			get.setParams(params);

			startQuery(get);
		}
	}

	public void cancelHttpHuocheTjPlane() {
		if (isQuerying(HttpHuocheDisPlane_QueryAction)) {
			cancelQuery(HttpHuocheDisPlane_QueryAction);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void httpHuocheYupiao() {
		if (!isQuerying(HttpHuocheYupiao_QueryAction)) {
			synchronized (this) {
				// Clearing only the ticket map leaves counts already written into the Huoche seats
				// in place until new tickets overwrite them.
				ticketmap.clear();
			}
			notifyDataSetChanged();
			GetMethod get = new GetMethod();
			get.setAction(HttpHuocheYupiao_QueryAction);
			get.setUrl(getFullUrl("GetTrainYupiaoFromGHC"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("from", getDepartCity());
			params.put("to", getArriveCity());
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			params.put("date", sdf.format(getDepartCalendar().getTime()));
			get.setParams(params);

			startQuery(get);

			// The flag is raised inside the not-querying check, so a skipped call leaves it as it
			// was.
			loadingHuocheTicket = true;
		}
	}

	public void cancelHttpHuocheYupiao() {
		if (isQuerying(HttpHuocheYupiao_QueryAction)) {
			cancelQuery(HttpHuocheYupiao_QueryAction);
			loadingHuocheTicket = false;
		}
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Holding the model's monitor puts result handling in sequence with the clearing
				// in the request methods, and keeps separate result threads from running this
				// block at the same time.
				synchronized (HuocheListActModel.this) {
				if (HttpHuocheList_QueryAction.equals(queryResult.getQuery()
						.getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult.getObjectWithJsonKey("data");
						if (object != null && object instanceof JSONArray) {
							ArrayList<Huoche> tmp = new ArrayList<Huoche>();
							JSONArray arr = (JSONArray) object;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								Huoche h = new Huoche(obj);
								tmp.add(h);
								huochemap.put(h.getName(), h);
								// Merges a ticket that arrived before this train was parsed.
								updateHuocheTicket(h.getName());
							}
							huoches = tmp;
						}
						// maxLength is read even when data is missing. A non-numeric string makes
						// Integer.valueOf throw NumberFormatException on this worker thread.
						object = queryResult.getObjectWithJsonKey("maxLength");
						if(object != null && object instanceof String){
						maxHuochesLength = Integer.valueOf((String)object);
						}
						notifyDataSetChanged();
					}
					// The finish callback fires for any api code, not only for success.
					if (onHttpChangedListener != null) {
						onHttpChangedListener.onHttpHuocheListFinish();
					}
				} else if (HttpHuocheDisPlane_QueryAction.equals(queryResult
						.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("data:data");
						if (object != null && object instanceof JSONArray) {
							JSONArray arr = (JSONArray) object;
							if (arr != null && arr.length() > 0) {
								JSONObject obj = arr.optJSONObject(0);
								disPlane = new HuocheDisPlane(obj);
								// The flight takes its cities from the current fields, which may
								// have changed since the request was sent.
								disPlane.setDepart(getDepartCity());
								disPlane.setArrive(getArriveCity());
							}
						}
						notifyDataSetChanged();
					}

				} else if (HttpHuocheYupiao_QueryAction.equals(queryResult
						.getQuery().getAction())) {
					// Lowered before the code check, so a failed ticket query still ends the
					// loading state. Listeners are notified for any code.
					loadingHuocheTicket = false;
					String code = queryResult.getApiCode();
					if ("10000".equals(code)) {
						Object object = queryResult
								.getObjectWithJsonKey("data");
						if (object != null && object instanceof JSONArray) {
							JSONArray arr = (JSONArray) object;
							if (arr != null && arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.optJSONObject(i);
									if (obj != null) {
										HuocheTicket t = new HuocheTicket(obj);
										ticketmap.put(t.getType(), t);
										// Merges this ticket into the train of the same name, if
										// that train is already in huochemap.
										updateHuocheTicket(t.getType());
									}
								}
							}
						}
						loadedHuocheTicket = true;
					}
					notifyDataSetChanged();
				}
				}
			}
		}).start();
	}

	/**
	 * Looks up the train and the ticket by the same name and does nothing unless both are present.
	 * Otherwise it copies each seat count into the train, so counts with key k mapped to 3 call
	 * putSeatTicketCount(k, 3).
	 */
	private void updateHuocheTicket(String type) {
		Huoche h = huochemap.get(type);
		HuocheTicket t = ticketmap.get(type);
		if (h != null && t != null) {
			for (String key : t.getCounts().keySet()) {
				int count = t.getCounts().get(key);
				h.putSeatTicketCount(key, count);
			}
		}
	}

	// 监听器
	public interface OnCheckDateListener {
		public void onDateChanged(boolean ischeck);
	}

	/**
	 * Called after every search result, whether or not it succeeded.
	 */
	public interface OnHttpChangedListener {
		public void onHttpHuocheListFinish();
	}

}
