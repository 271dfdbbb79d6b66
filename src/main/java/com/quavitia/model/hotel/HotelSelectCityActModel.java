/*
 * Keeps the hotel city lists for a city-selection screen in memory, backed by a local SQLite file
 * that is copied from the app assets on first use and then synced with a server. Every query
 * method first calls openDatabase, which lazily opens the shared cityDatabase handle. localCities
 * fills hotCities and cities from the tables, setInputKey fills searchCities by prefix, and
 * useCity broadcasts the chosen name and records the city in usedCities. httpCities sends the
 * stored data version to the server. onQueryCompleled then, on a background thread, stores the
 * returned version and reconciles each table with the server's list, while updateHotCityLoading
 * blocks new requests and keeps onDestroy from closing the database.
 */
package com.quavitia.model.hotel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.hotel.bean.HotelCity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class HotelSelectCityActModel extends KxActModel {
	/**
	 * Tags the city request so isQuerying can tell whether one is already pending.
	 */
	public static final String HttpCity_QueryAction = "HotelSelectCityActModel.HttpCity_QueryAction";
	
	public static final String SelectedCityName = "HotelSelectCityActModel.SelectedCityName";
	/**
	 * Action of the broadcast sent by useCity, whose SelectedCityName extra carries the chosen
	 * city name.
	 */
	public static final String SelectedCityBroadcast = "HotelSelectCityActModel.SelectedCityBroadcast";
	
	protected SQLiteDatabase cityDatabase;
	protected final String dbName = "kxhotel.db";
	/**
	 * Holds at most one row in practice: onQueryCompleled updates the existing row or inserts the
	 * first one, in column verison.
	 */
	protected final String tableDbVersion = "dbversion";
	protected final String tableCityName = "newcity5";
	protected final String tableHotName = "hotcity";
	protected boolean localCityLoading = false;
	/**
	 * Volatile because onQueryCompleled sets it and its background thread clears it, while
	 * httpCities and onDestroy read it on the calling thread.
	 */
	protected volatile boolean updateHotCityLoading = false;
	
	protected ArrayList<HotelCity> cities = new ArrayList<HotelCity>();
	protected ArrayList<HotelCity> usedCities = new ArrayList<HotelCity>();
	protected ArrayList<HotelCity> hotCities = new ArrayList<HotelCity>();
	protected ArrayList<HotelCity> searchCities = new ArrayList<HotelCity>();
	
	/**
	 * Stored by setFindCityName, which notifies listeners only for a non-empty value; null or ""
	 * is stored silently.
	 */
	protected String findCityName = "";

	public HotelSelectCityActModel(KxApplication app) {
		super(app);
	}

	public ArrayList<HotelCity> getCities() {
		return cities;
	}

	public ArrayList<HotelCity> getUsedCities() {
		return usedCities;
	}

	public ArrayList<HotelCity> getHotCities() {
		return hotCities;
	}

	public ArrayList<HotelCity> getSearchCities() {
		return searchCities;
	}
	
	/**
	 * Sends the broadcast before touching the database, so listeners hear of the city even when no
	 * row matches or the database cannot be opened.
	 */
	public void useCity(String city){
		Intent bi = new Intent(SelectedCityBroadcast);
		bi.putExtra(SelectedCityName, city);
		app.sendBroadcast(bi);
		
		openDatabase();
		if (cityDatabase != null) {
			// Exact match on the chengshi column; only the first matching row is used.
			Cursor cur = cityDatabase.query(tableCityName, null, "chengshi=?", new String[]{city}, null, null, null);
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				HotelCity hc = new HotelCity(cur);
				// contains relies on HotelCity's equals, so a city already in usedCities is not
				// added twice.
				if(!usedCities.contains(hc)){
					usedCities.add(hc);
				}
			}
		}
	}

	public String getFindCityName() {
		return findCityName;
	}

	public void setFindCityName(String fn) {
		this.findCityName = fn;
		if(findCityName!=null && findCityName.length()>0){
			notifyDataSetChanged();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		intent.getAction();
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		// Left open while the sync thread runs, since that thread keeps using cityDatabase after
		// the activity may be gone.
		if (cityDatabase != null && !updateHotCityLoading) {
			cityDatabase.close();
			cityDatabase = null;
		}
		super.onDestroy(act);
	}
	
	public void setInputKey(String key) {
		openDatabase();
		if (cityDatabase == null || !cityDatabase.isOpen())
			return;
		// Prefix match on name or pinyin: key "be" becomes the pattern "be%". An empty key gives
		// "%", which matches every row.
		Cursor cur = cityDatabase.query(tableCityName, null,
				"chengshi like ? or pinyin like ?", new String[] {
				key + "%", key + "%" }, null, null, null);
		// searchCities is cleared and refilled only when a cursor came back, so a failed query
		// keeps the previous results.
		if (cur != null) {
			searchCities.clear();
			while (cur.moveToNext()) {
				HotelCity ct = new HotelCity(cur);
				searchCities.add(ct);
			}
			cur.close();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * checkDbFile runs on every call but copies the asset only when the file is missing. The
	 * handle is opened only while the field is null, so later calls reuse it.
	 */
	protected void openDatabase(){
		String dbpath = checkDbFile();
		if(cityDatabase == null && dbpath!=null){
			cityDatabase = SQLiteDatabase.openDatabase(dbpath+"/"+dbName, null, SQLiteDatabase.OPEN_READWRITE);
			if(cityDatabase != null && cityDatabase.isOpen()){
				// Creates the hotcity and dbversion tables when absent. The newcity5 table is
				// expected to come from the bundled file.
				cityDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+tableHotName+" ( chengshi text PRIMARY KEY DEFAULT ' ', pinyin text, shortcut text );");
				cityDatabase.execSQL("CREATE TABLE IF NOT EXISTS "+tableDbVersion+" ( verison integer DEFAULT 0 );");
			}
		}
	}
	
	public void httpCities() {
		// Skipped while a request is pending or while the previous result is still being written.
		if (isQuerying(HttpCity_QueryAction) || updateHotCityLoading)
			return;
		// Stays 0 when the database is unavailable or the version table is empty, so the server
		// then receives v=0.
		int v = 0;
		openDatabase();
		if (cityDatabase != null && cityDatabase.isOpen()) {
			Cursor cur = cityDatabase.query(tableDbVersion, null, null, null, null, null, null);
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				v = cur.getInt(cur.getColumnIndex("verison"));
			}
			if(cur!=null){
				cur.close();
			}
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpCity_QueryAction);
		get.setUrl(getFullUrl("gethotelcitys"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("v", String.valueOf(v));

		get.setParams(params);
		startQuery(get);
	}
	
	/**
	 * The localCityLoading guard keeps a reentrant call from reloading twice. notifyDataSetChanged
	 * runs even when the database could not be opened.
	 */
	public void localCities() {
		if(localCityLoading)
			return;
		localCityLoading = true;
		openDatabase();
		if (cityDatabase != null && cityDatabase.isOpen()) {
			ArrayList<HotelCity> hcs = new ArrayList<HotelCity>();
			Cursor c = cityDatabase.query(tableHotName, null, null, null, null, null, null);
			Log.i("test", "cur.getcount = "+c.getCount());
			if(c != null && !c.isClosed()){
				while (c.moveToNext()) {
					HotelCity hc = new HotelCity(c);
					hcs.add(hc);
					Log.i("test", "cty = "+hc.getName());
				}
			}
			// Refills the existing list objects, so lists obtained earlier from the getters see
			// the new contents.
			hotCities.clear();
			hotCities.addAll(hcs);
			
			ArrayList<HotelCity> cs = new ArrayList<HotelCity>();
			// The full list is sorted by pinyin ascending; hot cities come back in table order.
			Cursor cur = cityDatabase.query(tableCityName, null, null, null, null, null, "pinyin ASC");
			if(cur != null && !cur.isClosed()){
				while(cur.moveToNext()){
					HotelCity ct = new HotelCity(cur);
					cs.add(ct);
				}
			}
			cities.clear();
			cities.addAll(cs);
		}
		localCityLoading = false;
		notifyDataSetChanged();
	}
	
	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Set before the thread starts so httpCities and onDestroy see it at once.
		updateHotCityLoading = true;
		new Thread(new Runnable(){

			@Override
			public void run() {
				// The version is written whatever API code came back: the existing row is updated,
				// or one is inserted if the table is empty.
				String ver = (String) queryResult.getObjectWithJsonKey("v");
				openDatabase();
				if(cityDatabase != null && cityDatabase.isOpen()){
					ContentValues cv = new ContentValues();
					cv.put("verison", ver);
					Cursor cur = cityDatabase.query(tableDbVersion, null, null, null, null, null, null);
					if(cur!=null){
						if(cur.getCount()>0){
							cityDatabase.update(tableDbVersion, cv, null, null);
						}else{
							cityDatabase.insert(tableDbVersion, null, cv);
						}
						cur.close();
					}
				}
				
				String code = queryResult.getApiCode();
				if ("10000".equals(code)) {

					Object object1 = queryResult.getObjectWithJsonKey("data:hotcitys");
					if(object1 != null && object1 instanceof JSONArray){
						JSONArray array = (JSONArray)object1;
						ArrayList<HotelCity> httphas = new ArrayList<HotelCity>();
						// Each entry has the form name_pinyin_shortcut, so "a_b_c" gives name a,
						// pinyin b and shortcut c. Entries that do not split into exactly three
						// parts are dropped.
						for(int i=0; i<array.length(); ++i){
							String s = array.optString(i);
							String[] cs = s.split("_");
							if(cs.length == 3){
								HotelCity c = new HotelCity();
								c.setName(cs[0]);
								c.setPinyin(cs[1]);
								c.setShortcut(cs[2]);
								httphas.add(c);
							}
						}
						openDatabase();
						ArrayList<HotelCity> dbhas = new ArrayList<HotelCity>();
						if(cityDatabase != null && cityDatabase.isOpen()){
							Cursor cur = cityDatabase.query(tableHotName, null, null, null, null, null, null);
							if(cur!=null){
								while(cur.moveToNext()){
									HotelCity c = new HotelCity(cur);
									dbhas.add(c);
								}
								cur.close();
							}
							// Computes the difference. needadds holds server cities missing from
							// the table, without duplicates. needdels holds table rows the server
							// no longer lists. Rows present on both sides are left untouched.
							ArrayList<HotelCity> needadds = new ArrayList<HotelCity>();
							ArrayList<HotelCity> needdels = new ArrayList<HotelCity>();
							for(HotelCity c : httphas){
								if(!dbhas.contains(c) && !needadds.contains(c)){
									needadds.add(c);
								}
							}
							for(HotelCity c : dbhas){
								if(!httphas.contains(c) && !needdels.contains(c)){
									needdels.add(c);
								}
							}
							// Runs the deletes (by name) and then the inserts in one transaction,
							// so an exception rolls back every change.
							cityDatabase.beginTransaction();
							try{
								for(HotelCity c : needdels){
									cityDatabase.execSQL("delete from hotcity where chengshi = ?;", new String[]{c.getName()});
								}
								for(HotelCity c : needadds){
									cityDatabase.execSQL("insert into hotcity values (?, ?, ?);", new String[]{c.getName(), c.getPinyin(), c.getShortcut()});
								}
								cityDatabase.setTransactionSuccessful();
							}finally{
								cityDatabase.endTransaction();
							}
						}
						// Assigns a new list object, so a list obtained earlier from getHotCities
						// keeps its old contents.
						hotCities = httphas;
					}

					// Reconciles the full city list against newcity5 in the same way as the hot
					// cities.
					object1 = queryResult.getObjectWithJsonKey("data:citys");
					if(object1 != null && object1 instanceof JSONArray){
						JSONArray array = (JSONArray)object1;
						ArrayList<HotelCity> httphas = new ArrayList<HotelCity>();
						for(int i=0; i<array.length(); ++i){
							String s = array.optString(i);
							String[] cs = s.split("_");
							if(cs.length == 3){
								HotelCity c = new HotelCity();
								c.setName(cs[0]);
								c.setPinyin(cs[1]);
								c.setShortcut(cs[2]);
								httphas.add(c);
							}
						}
						openDatabase();
						ArrayList<HotelCity> dbhas = new ArrayList<HotelCity>();
						if(cityDatabase != null && cityDatabase.isOpen()){
							Cursor cur = cityDatabase.query(tableCityName, null, null, null, null, null, null);
							if(cur!=null){
								while(cur.moveToNext()){
									HotelCity c = new HotelCity(cur);
									dbhas.add(c);
								}
								cur.close();
							}
							ArrayList<HotelCity> needadds = new ArrayList<HotelCity>();
							ArrayList<HotelCity> needdels = new ArrayList<HotelCity>();
							for(HotelCity c : httphas){
								if(!dbhas.contains(c) && !needadds.contains(c)){
									needadds.add(c);
								}
							}
							for(HotelCity c : dbhas){
								if(!httphas.contains(c) && !needdels.contains(c)){
									needdels.add(c);
								}
							}
							cityDatabase.beginTransaction();
							try{
								for(HotelCity c : needdels){
									cityDatabase.execSQL("delete from newcity5 where chengshi = ?;", new String[]{c.getName()});
								}
								for(HotelCity c : needadds){
									cityDatabase.execSQL("insert into newcity5 values (?, ?, ?);", new String[]{c.getName(), c.getPinyin(), c.getShortcut()});
								}
								cityDatabase.setTransactionSuccessful();
							}finally{
								cityDatabase.endTransaction();
							}
						}
						cities = httphas;
					}

					notifyDataSetChanged();
				}
				// Cleared after the whole run, including when the API code is not "10000".
				updateHotCityLoading = false;
			}
			
		}).start();
	}
	
	// Copies the bundled city database out of the assets on first use; returns the db directory or null on failure
	protected String checkDbFile() {
		// Does nothing and returns null unless app is a KxApplication. The file name matches
		// dbName, which openDatabase appends to the returned directory.
		if (app instanceof KxApplication) {
			String path = app.getDbPath();
			File f = new File(path, "kxhotel.db");
			FileOutputStream fos = null;
			try {
				// Copies only when the file does not exist and was just created, so an existing
				// file is never overwritten; otherwise the directory is returned.
				if (!f.exists() && f.createNewFile()) {
					fos = new FileOutputStream(f);
					InputStream is = act.getAssets().open("quavitia.hotel2.db");
					if (is != null) {
						byte[] buf = new byte[1024 * 10];
						int len;
						// Copies in 10 KB chunks until read returns no more bytes.
						while ((len = is.read(buf)) > 0) {
							fos.write(buf, 0, len);
						}
						fos.flush();
						fos.close();
						is.close();
					}else{
						return null;
					}
					return path;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removes the partial file so that the next call sees it missing and copies again.
				f.delete();
				return null;
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return path;
		}
		return null;
	}

}
