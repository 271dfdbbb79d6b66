/*
 * Holds the stay dates picked on a date-selection screen and a cache of per-day workday and
 * holiday labels fetched from the server. setCheckDate copies a three- or six-element date into
 * checkDate and broadcasts a copy, and checkDateholiday looks up the cached entry for one day.
 * httpDateholidays requests the labels unless a request is pending or an update is running.
 * updateWorkdayHoliday parses the result on a background thread, merges it into dateholidays and
 * notifies listeners only when something changed.
 */
package com.quavitia.model.hotel;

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

public class HotelSelectDateActModel extends KxActModel{
	public static final String SelectedDateBroadcast = "HotelSelectDateActModel.SelectDateBroadcast";
	public static final String SelectedDate = "HotelSelectDateActModel.SelectedDate";
	public static final String HttpDateholidays_QueryAction = "HotelSelectDateActModel.HttpDateholidays_QueryAction";
	
	/**
	 * Equality uses year, month and day only, so indexOf finds the cached entry for a day whatever
	 * its labels are.
	 */
	public static class Dateholiday{
		public int year;
		public int month;
		public int day;
		public String workday = "";
		public String holiday = "";
		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof Dateholiday) {
				Dateholiday c = (Dateholiday)o;
				return year==c.year && month==c.month && day==c.day;
			}
			return false;
		}
		@Override
		public int hashCode() {
			// Consistent with equals. For y=1, m=2, d=3 the hash is 37+17+34+51=139, and (3,2,1)
			// gives the same hash.
			int res = 37;
			res += year * 17;
			res += month * 17;
			res += day * 17;
			return res;
		}
	}
	
	protected ArrayList<Dateholiday> dateholidays = new ArrayList<HotelSelectDateActModel.Dateholiday>();
	protected boolean updateDateholidayLoading = false;
	protected boolean needUpdateDateholiday = false;

	/**
	 * Six slots. A three-element setCheckDate overwrites only the first three and leaves the rest
	 * as they were.
	 */
	protected int[] checkDate = new int[6];
	
	public HotelSelectDateActModel(KxApplication app) {
		super(app);
	}
	
	public int[] getCheckDate() {
		return checkDate;
	}

	/**
	 * Arrays of any length other than 3 or 6 are ignored, with no broadcast. The broadcast carries
	 * a new array, so receivers never hold checkDate itself.
	 */
	public void setCheckDate(int[] cd) {
		if(cd == null)
			return;
		if(cd.length==3){
			checkDate[0] = cd[0];
			checkDate[1] = cd[1];
			checkDate[2] = cd[2];
			Intent bi = new Intent(getSelectedDateBroadcastAction());
			bi.putExtra(SelectedDate, new int[]{checkDate[0], checkDate[1], checkDate[2]});
			app.sendBroadcast(bi);
		}else if(cd.length==6){
			checkDate[0] = cd[0];
			checkDate[1] = cd[1];
			checkDate[2] = cd[2];
			checkDate[3] = cd[3];
			checkDate[4] = cd[4];
			checkDate[5] = cd[5];
			Intent bi = new Intent(getSelectedDateBroadcastAction());
			bi.putExtra(SelectedDate, 
					new int[]{checkDate[0], checkDate[1], checkDate[2], checkDate[3], checkDate[4], checkDate[5]});
			app.sendBroadcast(bi);
		}
	}
	
	/**
	 * Protected so a subclass can broadcast under its own action.
	 */
	protected String getSelectedDateBroadcastAction(){
		return SelectedDateBroadcast;
	}
	
	/**
	 * Returns null when the day is not cached. m must be zero-based, as months are stored that
	 * way.
	 */
	public Dateholiday checkDateholiday(int y, int m, int d){
		Dateholiday tmp = new Dateholiday();
		tmp.year = y;
		tmp.month = m;
		tmp.day = d;
		int index = dateholidays.indexOf(tmp);
		if(index != -1){
			return dateholidays.get(index);
		}
		return null;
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
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		updateWorkdayHoliday(queryResult);
	}
	
	public void updateWorkdayHoliday(final QueryResult queryResult){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The flags are set inside the thread, not before start, so httpDateholidays can
				// run again until the thread begins.
				updateDateholidayLoading = true;
				needUpdateDateholiday = false;
				try {
					// Waits one second before parsing; an interruption just ends the wait early.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
				String code = queryResult.getApiCode();
				if ("10000".equals(code)) {
					Object objectdata = queryResult.getObjectWithJsonKey("data");
					if(objectdata != null && objectdata instanceof JSONObject){
						JSONObject obj = (JSONObject)objectdata;
						JSONArray names = obj.names();
						// Each key has the form y-m-d, so "5-3-9" gives year 5, month 2 and day 9.
						// Keys that do not split into three parts are skipped.
						for(int i=0; names != null && i<names.length(); ++i){
							String date = names.optString(i);
							String[] dates = date.split("-");
							if(dates.length==3){
								Dateholiday d = new Dateholiday();
								d.year = Integer.parseInt(dates[0]);
								// months are kept zero-based
								d.month = Integer.parseInt(dates[1])-1;
								d.day = Integer.parseInt(dates[2]);
								JSONObject o = obj.optJSONObject(date);
								d.workday = o.optString("workday");
								d.holiday = o.optString("holiday_name");
								
								// A new day is appended. An existing day is updated in place only
								// when a label differs, and either case marks the list as changed.
								int index = dateholidays.indexOf(d);
								if(index == -1){
									dateholidays.add(d);
									needUpdateDateholiday = true;
								}else{
									Dateholiday hd = dateholidays.get(index);
									if(!hd.workday.equals(d.workday) || !hd.holiday.equals(d.holiday)){
										hd.workday = d.workday;
										hd.holiday = d.holiday;
										needUpdateDateholiday = true;
									}
								}
							}
						}
						if(needUpdateDateholiday){
							needUpdateDateholiday = false;
							notifyDataSetChanged();
						}
					}
				}
				updateDateholidayLoading = false;
			}
		}).start();
	}
	
	public void httpDateholidays() {
		if(isQuerying(HttpDateholidays_QueryAction) || updateDateholidayLoading)
			return;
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
