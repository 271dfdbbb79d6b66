/*
 * Holds the state for one train's detail screen: the chosen train, a departure day, its stop
 * timetable and the remaining-ticket count for each seat. Date moves go through checkLeftDate,
 * which keeps the day from falling before today and tells the listener whether it is after today.
 * The two query methods start GET requests tagged with action strings. onQueryCompleled matches
 * the action, parses the JSON on a new thread, updates the fields and calls notifyDataSetChanged.
 * The timetable is fetched once and then reused, while ticket counts are cleared and fetched again
 * on every call.
 */
package com.quavitia.model.huoche;

import android.annotation.SuppressLint;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.model.huoche.bean.HuocheTicket;
import com.quavitia.model.huoche.bean.HuocheTimetable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheDetailActModel extends KxActModel {

	public static final String HttpHuocheTimetable_QueryAction = "HuocheDetailActModel"
			+ ".HttpHuocheTimetable_QueryAction";

	public static final String HttpHuocheYupiao_QueryAction = "HuocheDetailActModel"
			+ ".HttpHuocheYupiao_QueryAction";

	// 监听器
	public interface OnCheckDateListener {
		/**
		 * Receives true when the departure day is after today, and false when it is today or was
		 * pulled forward from the past.
		 */
		public void onDateChanged(boolean ischeck);
	}

	// 设置监听器
	private OnCheckDateListener onCheckDateListener;

	public void setOnCheckDateListener(OnCheckDateListener o) {
		onCheckDateListener = o;
	}

	/**
	 * Must be set before httpHuocheYupiao, which reads it without a null check, and before
	 * timetable results arrive, since parsing compares each stop with its depart and arrive names.
	 */
	private Huoche huoche;
	// 日历
	private Calendar departCalendar;
	// 第一站
	private int firstPos = 0;
	// 时刻表
	private ArrayList<HuocheTimetable> timetables = new ArrayList<HuocheTimetable>();
	/**
	 * Tickets from the last ticket query, keyed by HuocheTicket type; only the entry whose key
	 * equals the train name is copied into the seats.
	 */
	private HashMap<String, HuocheTicket> ticketmap = new HashMap<String, HuocheTicket>();

	public HuocheDetailActModel(KxApplication application) {
		super(application);
	}

	public Huoche getHuoche() {
		return huoche;
	}

	public ArrayList<HuocheSeat> getHuocheSeats() {
		// Returns a new empty list instead of null when no train is set, so callers can iterate at
		// once.
		return huoche != null ? huoche.getSeats() : new ArrayList<HuocheSeat>();
	}

	public void setHuoche(Huoche huoche) {
		this.huoche = huoche;
		notifyDataSetChanged();
	}

	public Calendar getDepartCalendar() {
		return departCalendar;
	}

	public void setDepartCalendar(Calendar departCalendar) {
		this.departCalendar = departCalendar;
		notifyDataSetChanged();
	}

	public void setCheckInCalendar(long time) {
		// Builds a new Calendar instead of changing the current one, so a Calendar passed earlier
		// to setDepartCalendar is left as it was.
		departCalendar = Calendar.getInstance();
		departCalendar.setTimeInMillis(time);
		notifyDataSetChanged();
	}

	public void leftDate() {
		// Needs departCalendar to be set. The day is shifted first, and checkLeftDate then
		// corrects a move into the past.
		departCalendar.add(Calendar.DATE, -1);
		checkLeftDate();
	}

	public void rightDate() {
		departCalendar.add(Calendar.DATE, 1);
		checkLeftDate();
	}

	/**
	 * Compares whole days through getDateInteger, so the time of day is ignored. After a single
	 * leftDate from today, the past branch lands the calendar back on today.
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

	/** @return 返回yyyyMMdd . */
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

	public ArrayList<HuocheTimetable> getTimetables() {
		return timetables;
	}

	public int getFirstPos() {
		return firstPos;
	}

	@SuppressLint("SimpleDateFormat")
	public String getCheckInTimeString() {
		SimpleDateFormat df = new SimpleDateFormat("M月d日");
		String date = df.format(departCalendar.getTime());
		// The weekday label is added after a space, so a Monday gives the formatted month and day
		// followed by " 周一".
		int we = departCalendar.get(Calendar.DAY_OF_WEEK);
		String weekString = "";
		switch (we) {
		case Calendar.SUNDAY:
			weekString = "周日";
			break;
		case Calendar.MONDAY:
			weekString = "周一";
			break;
		case Calendar.TUESDAY:
			weekString = "周二";
			break;
		case Calendar.WEDNESDAY:
			weekString = "周三";
			break;
		case Calendar.THURSDAY:
			weekString = "周四";
			break;
		case Calendar.FRIDAY:
			weekString = "周五";
			break;
		case Calendar.SATURDAY:
			weekString = "周六";
			break;
		default:
			break;
		}
		return date + " " + weekString;
	}

	@Override
	public void onDestroy(KxActivity activity) {
		// Emptying the timetable makes the next httpHuocheTimetable call request it again.
		timetables.clear();
		super.onDestroy(activity);
	}

	public void httpHuocheTimetable() {
		// A timetable already loaded is only announced again. A new request is made only when the
		// list is empty, no timetable query is running and a train is set.
		if (timetables.size() > 0) {
			notifyDataSetChanged();
		} else if (!isQuerying(HttpHuocheTimetable_QueryAction)
				&& huoche != null) {
			GetMethod get = new GetMethod();
			get.setAction(HttpHuocheTimetable_QueryAction);
			get.setUrl(getFullUrl("getTrainDetail"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("number", huoche.getName());
			get.setParams(params);

			startQuery(get);
		}
	}

	public void cancelHttpHuocheTimetable() {
		if (isQuerying(HttpHuocheTimetable_QueryAction)) {
			cancelQuery(HttpHuocheTimetable_QueryAction);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void httpHuocheYupiao() {
		if (!isQuerying(HttpHuocheYupiao_QueryAction)) {
			// Old counts are wiped and listeners are notified before the request, so no stale seat
			// counts show while loading. Nothing happens while the same query is still running.
			ticketmap.clear();
			huoche.clearSeatTicket();
			notifyDataSetChanged();
			GetMethod get = new GetMethod();
			get.setAction(HttpHuocheYupiao_QueryAction);
			get.setUrl(getFullUrl("GetTrainYupiaoFromGHC"));

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			params.put("from", huoche.getDepart());
			params.put("to", huoche.getArrive());
			params.put("traincode", huoche.getName());
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date is sent as year-month-day text taken from departCalendar, which must not be
			// null.
			params.put("date", sdf.format(getDepartCalendar().getTime()));
			get.setParams(params);

			startQuery(get);
		}
	}

	public void cancelHttpHuocheYupiao() {
		if (isQuerying(HttpHuocheYupiao_QueryAction)) {
			cancelQuery(HttpHuocheYupiao_QueryAction);
		}
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Parsing runs on a new thread started for each result, so field updates and
		// notifyDataSetChanged happen away from the thread that delivered the result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (HttpHuocheTimetable_QueryAction.equals(queryResult
						.getQuery().getAction())) {
					String code = queryResult.getApiCode();
					// Only an api code of "10000" is handled; any other code leaves the fields
					// untouched and sends no notification.
					if ("10000".equals(code)) {
						Object object = queryResult.getObjectWithJsonKey("data");
						if (object != null && object instanceof JSONArray) {
							ArrayList<HuocheTimetable> tmp = new ArrayList<HuocheTimetable>();
							JSONArray arr = (JSONArray) object;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								HuocheTimetable ht = new HuocheTimetable(obj);
								// A stop gets type 1 when its name contains the train's departure,
								// 2 when it equals the arrival, and 0 otherwise. The departure
								// test is a substring match, while the arrival test is exact.
								if (ht.getDepart().contains(
										huoche.getDepart())) {
									firstPos = i;
									ht.setType(1);
								} else if (ht.getDepart().equals(
										huoche.getArrive())) {
									ht.setType(2);
								} else {
									ht.setType(0);
								}
								tmp.add(ht);
							}
							// The finished list replaces the old one in a single assignment, so
							// getTimetables never returns a half-filled list.
							timetables = tmp;
						}
						notifyDataSetChanged();
					}
				} else if (HttpHuocheYupiao_QueryAction.equals(queryResult
						.getQuery().getAction())) {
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
									}
								}
								// Only the ticket whose type equals this train's name feeds the
								// seats, and each count key is passed to putSeatTicketCount with
								// its value.
								HuocheTicket t = ticketmap.get(huoche.getName());
								if (t != null) {
									for (String key : t.getCounts().keySet()) {
										int count = t.getCounts().get(key);
										huoche.putSeatTicketCount(key, count);
									}
								}
							}
						}
						notifyDataSetChanged();
					}
				}
			}
		}).start();
	}

}
