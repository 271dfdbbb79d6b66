/*
 * Holds the train-ticket home screen state (departure city, arrival city and departure date) and
 * keeps a search history in a local SQLite table. Picker screens send broadcasts, and onReceive
 * turns them into setter calls. Each setter that accepts a value calls notifyDataSetChanged. Each
 * history method opens the database through openDatabase and closes it in finally, so no
 * connection is kept between calls.
 */
package com.quavitia.model.huoche;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.apps.BaseDataDBHelper;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 火车票首页：出发/到达城市、出发日期、查询历史
 */
public class HuocheMainActModel extends KxActModel {

	/**
	 * The history lives in its own file under app.getDbPath(); maxSearchHistory caps how many rows
	 * survive each append.
	 */
	private static final String dbName = "kxhuoche5.db";
	private static final String tableSearchHistory = "searchhistory";
	private static final int maxSearchHistory = 10;

	private String huocheDepartCity = "北京";
	private String huocheArriveCity = "上海";
	/**
	 * Starts at the moment the model is built and is replaced as a whole by
	 * setHuocheDepartCalendar.
	 */
	private Calendar huocheDepartCalendar = Calendar.getInstance();

	public HuocheMainActModel(KxApplication app) {
		super(app);
		// Without an application nothing is registered, so picker broadcasts never reach this
		// model.
		if (this.app != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(HuocheSelectCityActModel.SelectedDepartCityBroadcast);
			filter.addAction(HuocheSelectCityActModel.SelectedArriveCityBroadcast);
			filter.addAction(HuocheSelectDateActModel.SelectedDateBroadcast);
			this.app.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (HuocheSelectCityActModel.SelectedDepartCityBroadcast.equals(action)) {
			setHuocheDepartCity(intent.getStringExtra(HuocheSelectCityActModel.SelectedCityName));
		} else if (HuocheSelectCityActModel.SelectedArriveCityBroadcast.equals(action)) {
			setHuocheArriveCity(intent.getStringExtra(HuocheSelectCityActModel.SelectedCityName));
		} else if (HuocheSelectDateActModel.SelectedDateBroadcast.equals(action)) {
			int[] date = intent.getIntArrayExtra(HuocheSelectDateActModel.SelectedDate);
			// A missing extra or fewer than three ints is ignored. date[1] goes straight into
			// Calendar.set, so it must be a zero-based month. The time of day stays at the current
			// clock time.
			if (date != null && date.length >= 3) {
				Calendar cal = Calendar.getInstance();
				cal.set(date[0], date[1], date[2]);
				setHuocheDepartCalendar(cal);
			}
		}
	}

	public String getHuocheDepartCity() {
		return huocheDepartCity;
	}

	public void setHuocheDepartCity(String city) {
		// Null or empty names are dropped without notifying, so the last valid city stays.
		if (city != null && city.length() > 0) {
			huocheDepartCity = city;
			notifyDataSetChanged();
		}
	}

	public String getHuocheArriveCity() {
		return huocheArriveCity;
	}

	public void setHuocheArriveCity(String city) {
		if (city != null && city.length() > 0) {
			huocheArriveCity = city;
			notifyDataSetChanged();
		}
	}

	public Calendar getHuocheDepartCalendar() {
		return huocheDepartCalendar;
	}

	public void setHuocheDepartCalendar(Calendar cal) {
		if (cal != null) {
			huocheDepartCalendar = cal;
			notifyDataSetChanged();
		}
	}

	/**
	 * 关闭加载框时取消首页正在进行的查询
	 */
	public void resetShake() {
		// The loop runs over a copy, so the iteration stays valid even if cancelQuery removes the
		// action from queryActions.
		for (String action : new ArrayList<String>(queryActions)) {
			cancelQuery(action);
		}
	}

	// 查询历史存在kxhuoche5.db里
	private SQLiteDatabase openDatabase() {
		BaseDataDBHelper.getInstance(app);// 第一次使用时从assets复制数据库
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getDbPath(), dbName), null);
		// Runs on every open, so the table exists even in a copied database that lacks it.
		// AUTOINCREMENT keeps _id rising, which the newest-first ordering depends on.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableSearchHistory
				+ " ( _id integer PRIMARY KEY AUTOINCREMENT, depart text, arrive text );");
		return db;
	}

	/**
	 * @return 查询历史，最近的在前
	 */
	public ArrayList<HuocheSearchHistory> getHuocheSearchHistorys() {
		ArrayList<HuocheSearchHistory> list = new ArrayList<HuocheSearchHistory>();
		SQLiteDatabase db = openDatabase();
		try {
			// Because each append inserts a new row, ordering by _id DESC puts the most recent
			// search first.
			Cursor cur = db.query(tableSearchHistory, null, null, null, null, null, "_id DESC");
			while (cur.moveToNext()) {
				list.add(new HuocheSearchHistory(cur));
			}
			cur.close();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 把当前的出发、到达城市加到查询历史的最前面
	 */
	public void appendSearchHistroy() {
		HuocheSearchHistory sh = new HuocheSearchHistory();
		sh.setDepart(huocheDepartCity);
		sh.setArrive(huocheArriveCity);
		SQLiteDatabase db = openDatabase();
		try {
			// Removing the same city pair first makes a repeated search move to the top instead of
			// appearing twice.
			db.delete(tableSearchHistory, "depart=? and arrive=?", new String[] { sh.getDepart(), sh.getArrive() });
			db.insert(tableSearchHistory, null, sh.getContentValues());
			// Keeps only the ten highest _ids. For example, with ten rows stored, a new pair makes
			// eleven and the oldest row is deleted.
			db.execSQL("DELETE FROM " + tableSearchHistory + " WHERE _id NOT IN (SELECT _id FROM "
					+ tableSearchHistory + " ORDER BY _id DESC LIMIT " + maxSearchHistory + ");");
		} finally {
			db.close();
		}
	}

	/**
	 * @return 是否删除了
	 */
	public boolean deleteSearchHistroy(HuocheSearchHistory sh) {
		if (sh == null) {
			return false;
		}
		SQLiteDatabase db = openDatabase();
		try {
			// Matches by city pair, not _id, so every row with that pair is removed. Returns true
			// when at least one row went.
			return db.delete(tableSearchHistory, "depart=? and arrive=?",
					new String[] { sh.getDepart(), sh.getArrive() }) > 0;
		} finally {
			db.close();
		}
	}
}
