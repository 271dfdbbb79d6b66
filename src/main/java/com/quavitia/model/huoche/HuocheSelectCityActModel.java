/*
 * Backs a train-city picker with a local SQLite database that is copied from the app assets on
 * first use and then kept in step with a server city list. openDatabase lazily opens the one
 * shared handle, and every query path calls it first. localCities and onQueryCompleled run on
 * their own threads and raise the two loading flags while they work. onDestroy sets destroyed, and
 * the handle is closed by whichever of onDestroy or a finishing loader calls closeIfDestroyed
 * last. A chosen city is looked up, added to usedCities and sent out as a broadcast.
 */
package com.quavitia.model.huoche;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.huoche.bean.HuocheCity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class HuocheSelectCityActModel extends KxActModel {
	
	/**
	 * Broadcast actions sent by setDepartCity and setArriveCity; the chosen name travels in the
	 * SelectedCityName extra.
	 */
	public static final String SelectedDepartCityBroadcast = "HuocheSelectCityActModel.SelectedDepartCityBroadcast";
	public static final String SelectedArriveCityBroadcast = "HuocheSelectCityActModel.SelectedArraiveCityBroadcast";
	public static final String SelectedCityName = "HuocheSelectCityActModel.SelectedCityName";
	
	/**
	 * Tags the city-list request; httpCities also passes it to isQuerying so a second request is
	 * not started while one is in flight.
	 */
	public static final String HttpHuocheCities_QueryAction = "HuocheMainActModel.HttpHuocheCities_QueryAction";
	
	/**
	 * Used both as the asset name copied by checkDbFile and as the file name opened under the
	 * app's database directory.
	 */
	protected final String dbName = "kxhuoche5.db";
	protected final String tableDbVersion = "dbversion";
	protected final String tableCityName = "newcity5";
	protected final String tableHotName = "hotcity";
	
	/**
	 * Opened lazily by openDatabase and shared by the UI and loader threads; reset to null on
	 * close so a later openDatabase reopens it.
	 */
	protected SQLiteDatabase cityDatabase;
	
	/**
	 * Volatile so the thread reading a flag sees a background thread's latest write; while either
	 * is true, closeIfDestroyed leaves the database open.
	 */
	protected volatile boolean localCityLoading = false;
	protected volatile boolean updateHotCityLoading = false;
	/**
	 * Read and written only while holding this object's monitor, together with the close in
	 * closeIfDestroyed.
	 */
	private boolean destroyed = false;
	
	protected ArrayList<HuocheCity> cities = new ArrayList<HuocheCity>();
	protected ArrayList<HuocheCity> usedCities = new ArrayList<HuocheCity>();
	protected ArrayList<HuocheCity> hotCities = new ArrayList<HuocheCity>();
	
	/**
	 * Filled by setInputKey; its contents are replaced on every search rather than appended.
	 */
	protected ArrayList<HuocheCity> searchCities = new ArrayList<HuocheCity>();
	protected String findCityName = "";
	public String getFindCityName() {
		return findCityName;
	}
	/**
	 * A null or empty name is stored but does not trigger a refresh.
	 */
	public void setFindCityName(String findCityName) {
		this.findCityName = findCityName;
		if(this.findCityName != null && this.findCityName.length() > 0) {
			notifyDataSetChanged();
		}
	}
	/**
	 * Reacts only to the find-city action and only when it carries a non-empty name.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if("HuocheMainActModel.FindCityBroadcast".equals(action)) {
			String findCity = intent.getStringExtra("HuocheMainActModel.FindCityName");
			if(findCity != null && findCity.length() > 0) {
				setFindCityName(findCity);
			}
		}
	}
	/**
	 * Resetting destroyed lets a model reused after onDestroy keep its reopened database;
	 * registering this model as a receiver is what makes onReceive fire.
	 */
	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		synchronized(this) {
			destroyed = false;
		}
		if(this.act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("HuocheMainActModel.FindCityBroadcast");
			this.act.registerReceiver(this, filter);
		}
		return model;
	}
	/**
	 * Unregisters first so no broadcast arrives after teardown; if a loader thread is still
	 * running, the close is deferred until that thread calls closeIfDestroyed.
	 */
	@Override
	public void onDestroy(KxActivity act) {
		if(this.act != null) {
			this.act.unregisterReceiver(this);
		}
		synchronized(this) {
			destroyed = true;
			closeIfDestroyed();
		}
		super.onDestroy(act);
	}
	/**
	 * Synchronized so onDestroy and a finishing loader thread cannot both pass the checks and
	 * close the handle twice.
	 */
	private synchronized void closeIfDestroyed() {
		if(destroyed && !localCityLoading && !updateHotCityLoading && cityDatabase != null) {
			cityDatabase.close();
			cityDatabase = null;
		}
	}
	public HuocheSelectCityActModel(KxApplication app) {
		super(app);
	}
	
	public ArrayList<HuocheCity> getCities() {
		return cities;
	}
	public ArrayList<HuocheCity> getUsedCities() {
		return usedCities;
	}
	public ArrayList<HuocheCity> getHotCities() {
		return hotCities;
	}
	public ArrayList<HuocheCity> getSearchCities() {
		return searchCities;
	}
	
	/**
	 * Records the city in usedCities before broadcasting, so listeners and the recent list stay
	 * consistent.
	 */
	public void setDepartCity(String city) {
		useCity(city);
		Intent intent = new Intent(SelectedDepartCityBroadcast);
		intent.putExtra(SelectedCityName, city);
		app.sendBroadcast(intent);
	}
	public void setArriveCity(String city) {
		useCity(city);
		Intent intent = new Intent(SelectedArriveCityBroadcast);
		intent.putExtra(SelectedCityName, city);
		app.sendBroadcast(intent);
	}
	
	/**
	 * Exact-name lookup that reads only the first matching row; nothing is added when no row
	 * matches, and contains relies on HuocheCity equality to skip repeats.
	 */
	private void useCity(String name) {
		this.openDatabase();
		if(cityDatabase != null) {
			Cursor cur = cityDatabase.query(tableCityName,
					null,
					"chengshi=?",
					new String[]{name},
					null,
					null,
					null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				HuocheCity city = new HuocheCity(cur);
				if(!usedCities.contains(city)) {
					usedCities.add(city);
				}
				cur.close();
			}
		}
	}

	/**
	 * Prefix search on name or pinyin; for example key "sh" becomes pattern "sh%", which matches
	 * any row whose pinyin starts with sh. The old results are cleared only when a cursor comes
	 * back.
	 */
	public void setInputKey(String key) {
		this.openDatabase();
		if(cityDatabase == null || !cityDatabase.isOpen()) {
			return ;
		}
		Cursor cur = cityDatabase.query(tableCityName,
				null,
				"chengshi like ? or pinyin like ?",
				new String[]{key+"%", key+"%"},
				null,
				null,
				null);
		if(cur != null) {
			this.searchCities.clear();
			while(cur.moveToNext()) {
				HuocheCity city = new HuocheCity(cur);
				searchCities.add(city);
			}
			cur.close();
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * checkDbFile must succeed first; the CREATE IF NOT EXISTS statements make sure the three
	 * tables exist even if the copied file lacks them.
	 */
	protected void openDatabase() {
		String dbPath = this.checkDbFile();
		if(cityDatabase == null && dbPath != null) {
			cityDatabase = SQLiteDatabase.openDatabase(dbPath+"/"+dbName, null, SQLiteDatabase.OPEN_READWRITE);
			if(cityDatabase != null && cityDatabase.isOpen()) {
				StringBuffer sqlSB = new StringBuffer();
				sqlSB.append("CREATE TABLE IF NOT EXISTS ").append(tableCityName).append(" ( ");
				sqlSB.append("chengshi text PRIMARY KEY DEFAULT ' ', ");
				sqlSB.append("pinyin text, ");
				sqlSB.append("shortcut text ");
				sqlSB.append(");");
				cityDatabase.execSQL(sqlSB.toString());
				
				sqlSB = new StringBuffer();
				sqlSB.append("CREATE TABLE IF NOT EXISTS ").append(tableHotName).append(" ( ");
				sqlSB.append("chengshi text PRIMARY KEY DEFAULT ' ', ");
				sqlSB.append("pinyin text, ");
				sqlSB.append("shortcut text ");
				sqlSB.append(");");
				cityDatabase.execSQL(sqlSB.toString());
				
				sqlSB = new StringBuffer();
				// Holds a single row with the city-data version that httpCities sends and
				// onQueryCompleled overwrites.
				sqlSB.append("CREATE TABLE IF NOT EXISTS ").append(tableDbVersion).append(" ( ");
				sqlSB.append("verison integer DEFAULT 0 ");
				sqlSB.append(");");
				cityDatabase.execSQL(sqlSB.toString());
			}
		}
	}
	/**
	 * Returns early while a request is in flight or the sync thread is running. The stored
	 * version, or 0 when the table is empty, goes out as parameter v, and the reply is handled in
	 * onQueryCompleled.
	 */
	public void httpCities() {
		if(isQuerying(HttpHuocheCities_QueryAction)) {
			return ;
		}
		if(updateHotCityLoading) {
			return ;
		}
		
		int cityVersion = 0;
		openDatabase();
		if(cityDatabase != null && cityDatabase.isOpen()) {
			Cursor cur = cityDatabase.query(tableDbVersion,
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			if(cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				cityVersion = cur.getInt(cur.getColumnIndex("verison"));
			}
			if(cur != null)
				cur.close();
		}
		
		GetMethod get = new GetMethod();
		get.setAction(HttpHuocheCities_QueryAction);
		get.setUrl(getFullUrl("gettraincitys"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("v", String.valueOf(cityVersion));
		params.put("type", "json");
		get.setParams(params);
		this.startQuery(get);
	}
	
	/**
	 * The flag is set before the thread starts, so a second call made straight after returns at
	 * once.
	 */
	public void localCities() {
		if(localCityLoading) {
			return ;
		}
		localCityLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				localCityLoading = true;
				openDatabase();
				if(cityDatabase != null && cityDatabase.isOpen()) {
					ArrayList<HuocheCity> hcs = new ArrayList<HuocheCity>();
					Cursor cur = cityDatabase.query(tableHotName,
							null,
							null,
							null,
							null,
							null,
							null);
					if(cur != null) {
						while(cur.moveToNext()) {
							HuocheCity city = new HuocheCity(cur);
							hcs.add(city);
						}
						cur.close();
					}
					// A new list is assigned rather than the old one refilled, so a caller still
					// holding the old list keeps seeing the previous data.
					hotCities = hcs;
					
					ArrayList<HuocheCity> cs = new ArrayList<HuocheCity>();
					cur = cityDatabase.query(tableCityName,
							null,
							null,
							null,
							null,
							null,
							"pinyin COLLATE LOCALIZED");
					if(cur != null) {
						while(cur.moveToNext()) {
							HuocheCity city = new HuocheCity(cur);
							cs.add(city);
						}
						cur.close();
					}
					cities = cs;
				}
				// Clearing the flag before closeIfDestroyed lets a deferred close happen now.
				localCityLoading = false;
				closeIfDestroyed();
				notifyDataSetChanged();
			}
		}).start();
	}
	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		updateHotCityLoading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				updateHotCityLoading = true;
				
				String ver = (String) queryResult.getObjectWithJsonKey("v");
				openDatabase();
				if(cityDatabase != null && cityDatabase.isOpen()) {
					ContentValues cv = new ContentValues();
					cv.put("verison", ver);
					Cursor cur = cityDatabase.query(tableDbVersion,
							null, 
							null, 
							null, 
							null, 
							null, 
							null);
					if(cur != null) {
						if(cur.getCount() > 0)
							cityDatabase.update(tableDbVersion, cv, null, null);
						else
							cityDatabase.insert(tableDbVersion, null, cv);
						cur.close();
					}
				}
				
				String code = queryResult.getApiCode();
				if("10000".equals(code)) {
					Object object = queryResult.getObjectWithJsonKey("data:hotcitys");
					if(object != null && object instanceof JSONArray) {
						JSONArray array = (JSONArray) object;
						ArrayList<HuocheCity> httphas = new ArrayList<HuocheCity>();//http已存在的
						for(int i = 0; i < array.length(); i++) {
							String str = array.optString(i);
							// Each entry is expected as name_pinyin_shortcut; anything that does
							// not split into exactly three parts, such as one with an extra
							// underscore, is dropped.
							String[] cs = str.split("_");
							if(cs.length == 3) {
								HuocheCity city = new HuocheCity();
								city.setName(cs[0]);
								city.setPinyin(cs[1]);
								city.setShortcut(cs[2]);
								httphas.add(city);
							}
						}
						
						openDatabase();
						ArrayList<HuocheCity> dbhas = new ArrayList<HuocheCity>();
						if(cityDatabase != null && cityDatabase.isOpen()) {
							Cursor cur = cityDatabase.query(tableHotName,
									null, 
									null, 
									null, 
									null, 
									null, 
									null);
							if(cur != null) {
								while(cur.moveToNext()) {
									HuocheCity city = new HuocheCity(cur);
									dbhas.add(city);
								}
								cur.close();
							}
							// Computes a diff against the table; for example, table {A,B} and
							// server {B,C} gives insert C and delete A, with B left untouched.
							ArrayList<HuocheCity> needadds = new ArrayList<HuocheCity>();
							ArrayList<HuocheCity> needdels = new ArrayList<HuocheCity>();
							for(HuocheCity city : httphas) {
								if(!dbhas.contains(city) && !needadds.contains(city)) {
									needadds.add(city);
								}
							}
							for(HuocheCity city : dbhas) {
								if(!httphas.contains(city) && !needdels.contains(city)) {
									needdels.add(city);
								}
							}
							// All inserts and deletes commit together; if a statement throws,
							// endTransaction in finally rolls back, because
							// setTransactionSuccessful was never reached.
							cityDatabase.beginTransaction();
							try {
								for(HuocheCity city : needadds) {
									StringBuffer sqlSB = new StringBuffer();
									sqlSB.append("insert into ").append(tableHotName).append(" values (?, ?, ?);");
									cityDatabase.execSQL(sqlSB.toString(), new String[]{city.getName(), city.getPinyin(), city.getShortcut()});
								}
								for(HuocheCity city : needdels) {
									StringBuffer sqlSB = new StringBuffer();
									sqlSB.append("delete from ").append(tableHotName).append(" where chengshi = ?;");
									cityDatabase.execSQL(sqlSB.toString(), new String[]{city.getName()});
								}
								cityDatabase.setTransactionSuccessful();
							}finally{
								cityDatabase.endTransaction();
							}
						}
						// The in-memory hot list becomes the server list even when the database
						// could not be opened.
						hotCities = httphas;
					}
					object = queryResult.getObjectWithJsonKey("data:citys");
					if(object != null && object instanceof JSONArray) {
						JSONArray array = (JSONArray) object;
						ArrayList<HuocheCity> httphas = new ArrayList<HuocheCity>();//http已存在的
						for(int i = 0; i < array.length(); i++) {
							String str = array.optString(i);
							String[] cs = str.split("_");
							if(cs.length == 3) {
								HuocheCity city = new HuocheCity();
								city.setName(cs[0]);
								city.setPinyin(cs[1]);
								city.setShortcut(cs[2]);
								httphas.add(city);
							}
						}
						
						openDatabase();
						ArrayList<HuocheCity> dbhas = new ArrayList<HuocheCity>();
						if(cityDatabase != null && cityDatabase.isOpen()) {
							Cursor cur = cityDatabase.query(tableCityName,
									null, 
									null, 
									null, 
									null, 
									null, 
									null);
							if(cur != null) {
								while(cur.moveToNext()) {
									HuocheCity city = new HuocheCity(cur);
									dbhas.add(city);
								}
								cur.close();
							}
							ArrayList<HuocheCity> needadds = new ArrayList<HuocheCity>();
							ArrayList<HuocheCity> needdels = new ArrayList<HuocheCity>();
							for(HuocheCity city : httphas) {
								if(!dbhas.contains(city) && !needadds.contains(city)) {
									needadds.add(city);
								}
							}
							for(HuocheCity city : dbhas) {
								if(!httphas.contains(city) && !needdels.contains(city)) {
									needdels.add(city);
								}
							}
							cityDatabase.beginTransaction();
							try {
								for(HuocheCity city : needadds) {
									StringBuffer sqlSB = new StringBuffer();
									sqlSB.append("insert into ").append(tableCityName).append(" values (?, ?, ?);");
									cityDatabase.execSQL(sqlSB.toString(), new String[]{city.getName(), city.getPinyin(), city.getShortcut()});
								}
								for(HuocheCity city : needdels) {
									StringBuffer sqlSB = new StringBuffer();
									sqlSB.append("delete from ").append(tableCityName).append(" where chengshi = ?;");
									cityDatabase.execSQL(sqlSB.toString(), new String[]{city.getName()});
								}
								cityDatabase.setTransactionSuccessful();
							}finally{
								cityDatabase.endTransaction();
							}
						}
						// Reloads the full list through localCities so cities reflects the updated
						// table in pinyin order; it runs on yet another thread.
						localCities();
					}
					notifyDataSetChanged();
				}
				// Cleared only after both tables are synced, then the deferred close is given its
				// chance.
				updateHotCityLoading = false;
				closeIfDestroyed();
			}
		}).start();
	}
	// Copies the bundled database out of the assets the first time it is needed
	protected String checkDbFile() {
		// Returns the directory holding the file, not the file path, or null when it cannot be
		// provided; openDatabase then skips opening. If createNewFile returns false, the file is
		// treated as already present.
		if(app instanceof KxApplication) {
			String dbPath = app.getDbPath();
			File file = new File(dbPath, dbName);
			if(!file.exists()) {
				try {
					if(file.createNewFile()) {
					}
					else {
						return dbPath;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				InputStream open = null;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					open = act.getAssets().open(dbName);
					if(open != null) {
						// Copies the asset in 10240-byte chunks until read returns no more bytes.
						byte[] buffer = new byte[10240];
						int len;
						while((len = open.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						fos.close();
						open.close();
						return dbPath;
					}
				}catch(IOException e) {
					e.printStackTrace();
					// The partly written file is deleted so the next call sees it missing and
					// copies again.
					file.delete();
				}
				finally{
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached when the copy failed or the asset stream was null.
				return null;
			}
			else {
				return dbPath;
			}
		}
		return null;
	}
}
