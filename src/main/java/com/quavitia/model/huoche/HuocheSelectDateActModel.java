/*
 * Holds the chosen travel date and a per-day list of workday and holiday marks from the server.
 * setCheckDate stores three or six ints and broadcasts them. httpDateholidays starts a GET query,
 * and its completion reaches updateWorkdayHoliday, which parses on a background thread, merges
 * into dateholidays and notifies only on change. The updateDateholidayLoading flag keeps a new
 * query from starting while a parse runs.
 */
package com.quavitia.model.huoche;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheSelectDateActModel extends KxActModel {

	public static final String HttpDateholidays_QueryAction = "HuocheSelectDateActModel.HttpDateholidays_QueryAction";

	public static final String SelectedDate = "HuocheSelectDateActModel.SelectedDate";
	public static final String SelectedDateBroadcast = "HuocheSelectDateActModel.SelectDateBroadcast";

	protected ArrayList<Dateholiday> dateholidays = new ArrayList<Dateholiday>();
	protected boolean updateDateholidayLoading = false;
	protected boolean needUpdateDateholiday = false;

	protected int[] checkDate = new int[6];

	public HuocheSelectDateActModel(KxApplication app) {
		super(app);
	}

	public int[] getCheckDate() {
		return checkDate;
	}

	/**
	 * Null, or any length other than 3 or 6, is ignored. A three-value call fills slots 0 to 2,
	 * leaves 3 to 5 unchanged and broadcasts only three ints.
	 */
	public void setCheckDate(int[] checkDate) {
		if (checkDate == null)
			return;
		if (checkDate.length == 3) {
			this.checkDate[0] = checkDate[0];
			this.checkDate[1] = checkDate[1];
			this.checkDate[2] = checkDate[2];
			Intent bi = new Intent(getSelectedDateBroadcastAction());
			bi.putExtra(
					SelectedDate,
					new int[] { this.checkDate[0], this.checkDate[1],
							this.checkDate[2], });
			app.sendBroadcast(bi);
		} else if (checkDate.length == 6) {
			this.checkDate[0] = checkDate[0];
			this.checkDate[1] = checkDate[1];
			this.checkDate[2] = checkDate[2];
			this.checkDate[3] = checkDate[3];
			this.checkDate[4] = checkDate[4];
			this.checkDate[5] = checkDate[5];
			Intent bi = new Intent(getSelectedDateBroadcastAction());
			bi.putExtra(SelectedDate,
					new int[] { this.checkDate[0], this.checkDate[1],
							this.checkDate[2], this.checkDate[3],
							this.checkDate[4], this.checkDate[5] });
			app.sendBroadcast(bi);
		}
	}

	protected String getSelectedDateBroadcastAction() {
		return SelectedDateBroadcast;
	}

	/**
	 * Matches on date alone because Dateholiday.equals ignores the texts. Month is zero-based, so
	 * a server key with month part 10 is found with month 9. Returns null when the day has no
	 * entry.
	 */
	public Dateholiday checkDateholiday(int year, int month, int day) {
		Dateholiday tmp = new Dateholiday();
		tmp.year = year;
		tmp.month = month;
		tmp.day = day;
		int index = dateholidays.indexOf(tmp);
		if (index != -1)
			return dateholidays.get(index);
		return null;
	}

	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		return model;
	};

	public void onDestroy(KxActivity act) {
		super.onDestroy(act);
	}

	/**
	 * Every completed query is passed on without checking its action.
	 */
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		updateWorkdayHoliday(queryResult);
	}

	public void updateWorkdayHoliday(final QueryResult queryResult) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Set first so httpDateholidays refuses a new query until this parse ends.
				updateDateholidayLoading = true;
				needUpdateDateholiday = false;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				// Any api code other than the one compared here leaves the list untouched.
				String code = queryResult.getApiCode();
				if ("10000".equals(code)) {
					Object object = queryResult.getObjectWithJsonKey("data");
					if (object != null && object instanceof JSONObject) {
						JSONObject obj = (JSONObject) object;
						JSONArray names = obj.names();
						for (int i = 0; names != null && i < names.length(); i++) {
							String date = names.optString(i);
							// Only three-part hyphenated keys are used, and the month part is
							// shifted down by one.
							String[] dates = date.split("-");
							if (dates.length == 3) {
								Dateholiday d = new Dateholiday();
								d.year = Integer.parseInt(dates[0]);
								d.month = Integer.parseInt(dates[1]) - 1;
								d.day = Integer.parseInt(dates[2]);
								JSONObject o = obj.optJSONObject(date);
								d.workday = o.optString("workday");
								d.holiday = o.optString("holiday_name");
								// Date-only equality makes a repeated date update the stored texts
								// instead of adding a duplicate.
								int index = dateholidays.indexOf(d);
								if (index == -1) {
									dateholidays.add(d);
									needUpdateDateholiday = true;
								} else {
									Dateholiday hd = dateholidays.get(index);
									if (!hd.workday.equals(d.workday)
											|| !hd.holiday.equals(d.holiday)) {
										hd.workday = d.workday;
										hd.holiday = d.holiday;
										needUpdateDateholiday = true;
									}
								}
							}
						}
						// At most one notification per result, sent only when an entry was added
						// or changed.
						if (needUpdateDateholiday) {
							needUpdateDateholiday = false;
							notifyDataSetChanged();
						}
					}
				}
				updateDateholidayLoading = false;
			}
		}).start();
	};

	/**
	 * Skipped while this action's query runs or while a previous result is still being parsed.
	 */
	public void httpDateholidays() {
		if (!isQuerying(HttpDateholidays_QueryAction)
				&& !updateDateholidayLoading) {
			GetMethod get = new GetMethod();
			get.setAction(HttpDateholidays_QueryAction);
			get.setUrl(getFullUrl("getdateholidays"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			startQuery(get);
		}
	}

	public static class Dateholiday {
		public int year;
		public int month;
		public int day;
		public String workday = "";
		public String holiday = "";

		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof Dateholiday)) {
				return false;
			}
			Dateholiday c = (Dateholiday) o;
			return (year == c.year && month == c.month && day == c.day);
		}

		/**
		 * Adds 17 times each of year, month and day to 37, so equal dates get equal hashes. For
		 * example, year y, month 0, day 1 gives 37 + 17*(y + 1).
		 */
		@Override
		public int hashCode() {
			int res = 37;
			res += year * 17;
			res += month * 17;
			res += day * 17;
			return res;
		}
	}
}
