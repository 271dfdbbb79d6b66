/*
 * Caches per-airport help data as raw JSON text in one SQLite table keyed by airport code, stamped
 * with the save time in milliseconds. A caller gets the shared instance, calls open() to hold a
 * writable connection, stores fetched JSON with updateAirportHelpInfo and checks freshness with
 * isAirportHelpInfoExpired. Each getter re-reads the stored row for a code, parses its "data"
 * object and extracts one section into beans or strings. Every method returns a default (true, or
 * an empty list) when the code is empty or open() has not been called, so call order decides
 * whether any data is seen.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.model.plane.bean.PlaneGate;
import com.quavitia.model.plane.bean.PlanePhone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneAirportInfoDatabaseHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "AirportHelpInfo.db";
	private static final int VERSION = 1;
	private static final String TABLE_AIRPORT_HELP_INFO = "table_airport_help_info";
	/**
	 * Each row holds one code, its JSON text in the conent column and the save time as a decimal
	 * string of epoch milliseconds; no unique constraint exists, so each reader uses only the
	 * first row its query returns.
	 */
	private static final String CREATE_TABLE_AIRPORT_HELP_INFO = "CREATE TABLE "+TABLE_AIRPORT_HELP_INFO+" (code TEXT  default '', conent TEXT  default '', time TEXT  default '0');";
	/**
	 * Lazily created process-wide instance; it keeps the Context passed on the first call, and
	 * later calls ignore their argument.
	 */
	private static PlaneAirportInfoDatabaseHelper me = null;
	public static PlaneAirportInfoDatabaseHelper getInstance(Context context){
		if(me == null){
			me = new PlaneAirportInfoDatabaseHelper(context);
		}
		return me;
	}
	/**
	 * Connection shared by all queries; it stays null until open() runs, and while it is null
	 * every reader returns its default.
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * Repeated calls reuse the connection already held.
	 */
	public void open(){
		if(mDb == null){
			mDb = getWritableDatabase();
		}
	}
	@Override
	public void close() {
		// Nulling the field after closing lets a later open() obtain a fresh connection rather
		// than reuse a closed one.
		if(mDb!= null)mDb.close();
		mDb = null;
	}
	private PlaneAirportInfoDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_AIRPORT_HELP_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * 判断机场信息是否过期
	 * @param code
	 * @return
	 */
	public boolean isAirportHelpInfoExpired(String code){
		// A missing row, an empty code or an unopened database all count as expired, so callers
		// refetch in those cases. The limit is 7 days: 7*24*60*60*1000 = 604,800,000 ms, which
		// fits in an int. Example: a row saved 8 days ago has an age of 691,200,000 ms, above the
		// limit, so the result is true.
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				long st;
				try {
					st = Long.parseLong(cur.getString(cur.getColumnIndex("time")));
				} finally {
					cur.close();
				}
				return System.currentTimeMillis()-st >7*24*60*60*1000;
			}else{
				if(cur!=null)cur.close();
			}
		}
		return true;
	}
	
	/**
	 * 更新机场帮助数据，如果之前没有则插入
	 * @param code
	 * @param content
	 */
	public void updateAirportHelpInfo(String code , String content){
		// Works as an upsert: the query only tests whether a row for this code exists, then either
		// updates it or inserts one, and both branches refresh the time so the expiry clock
		// restarts.
		if(!Tools.isEmpty(code)&&!Tools.isEmpty(content)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				ContentValues cvs = new ContentValues();
				cvs.put("code", code);
				cvs.put("conent", content);
				cvs.put("time", String.valueOf(System.currentTimeMillis()));
				mDb.update(TABLE_AIRPORT_HELP_INFO, cvs, "code=?", new String[]{code});
			}else{
				ContentValues cvs = new ContentValues();
				cvs.put("code", code);
				cvs.put("conent", content);
				cvs.put("time", String.valueOf(System.currentTimeMillis()));
				mDb.insert(TABLE_AIRPORT_HELP_INFO, null, cvs);
			}
			if(cur!=null)cur.close();
		}
	}
	
	/**
	 * 机场快巴或者大巴数据
	 * @param code
	 * @param isFastTrack
	 * @return
	 */
	public ArrayList<ArrayList<PlaneBus>>getAirportHelpBusesWithCode(String code , boolean isFastTrack){
		// s2j collects entries whose path is "1" and j2s those whose path is "0"; entries with any
		// other path are dropped.
		ArrayList<PlaneBus> s2j = new ArrayList<PlaneBus>();
		ArrayList<PlaneBus> j2s = new ArrayList<PlaneBus>();
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						// isFastTrack only picks which JSON array is read; both arrays use the
						// same path split.
						JSONArray buses = data.optJSONArray(isFastTrack?"fast_track":"bus");
						if(buses!=null){
							for(int i = 0 ; i < buses.length(); i++){
								JSONObject bus = buses.optJSONObject(i);
								PlaneBus b = new PlaneBus();
								b.setJSONObject(bus);
								if(b.getPath().equals("0")){
									j2s.add(b);
								}else if(b.getPath().equals("1")){
									s2j.add(b);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A parse failure is logged, and any buses collected before it are still
					// returned.
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		// Empty groups are left out, so the outer list has zero, one or two entries and position
		// alone does not identify the direction: with no path "1" entries, index 0 holds the path
		// "0" group.
		ArrayList<ArrayList<PlaneBus>> bs = new ArrayList<ArrayList<PlaneBus>>();
		if(s2j.size()>0)bs.add(s2j);
		if(j2s.size()>0)bs.add(j2s);
		return bs;
	}
	
	/**
	 * 机场出租车，第一个为参考路线，第二个为价格，没有则对应为 ""
	 * @param code
	 * @return
	 */
	public ArrayList<String> getAirportHelpTaxiWithCode(String code){
		// Result is either empty or exactly two strings, route then price; optString yields "" for
		// a missing key, and only the first element of the taxi array is read.
		ArrayList<String> res = new ArrayList<String>();
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						JSONArray taxis = data.optJSONArray("taxi");
						if(taxis!=null&&taxis.length()>0){
							JSONObject taxi = taxis.optJSONObject(0);
							res.add(taxi.optString("reference_route"));
							res.add(taxi.optString("price"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		return res;
	}
	
	/**
	 * 机场电话
	 * @param code
	 * @return
	 */
	public ArrayList<PlanePhone> getAirportHelpAirportPhoneWithCode(String code){
		ArrayList<PlanePhone> res = new ArrayList<PlanePhone>();
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						JSONArray services = data.optJSONArray("services");
						if(services != null){
							for(int i = 0 ; i < services.length(); i++){
								JSONObject sp = services.optJSONObject(i);
								PlanePhone p = new PlanePhone();
								p.setJSONObject(sp);
								// Services without a phone number are skipped.
								if(!Tools.isEmpty(p.mNumber)){
									res.add(p);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		return res;
	}

	/**
	 * 机场的航空公司电话
	 * @param code
	 * @return
	 */
	public ArrayList<PlanePhone> getAirportHelpAirlinePhoneWithCode(String code){
		ArrayList<PlanePhone> res = new ArrayList<PlanePhone>();
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						JSONObject carrier_info = data.optJSONObject("carrier_info");
						if(carrier_info!=null){
							// Only the domestic list under carrier_info is read.
							JSONArray domestic = carrier_info.optJSONArray("domestic");
							if(domestic!=null){
								for(int i = 0 ; i < domestic.length(); i++){
									JSONObject sp = domestic.optJSONObject(i);
									PlanePhone p = new PlanePhone();
									p.setJSONObject(sp);
									if(!Tools.isEmpty(p.mNumber)){
										res.add(p);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		return res;
	}
	
	/**
	 * 机场的航站楼
	 * @param code
	 * @return
	 */
	public ArrayList<String> getAirportHelpCarriedgateWithCode(String code){
		ArrayList<String> res = new ArrayList<String>();
		if(!Tools.isEmpty(code)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						JSONArray carriedgate_router = data.optJSONArray("carriedgate_router");
						if(carriedgate_router!=null){
							for(int i = 0 ; i < carriedgate_router.length(); i++){
								JSONObject sp = carriedgate_router.optJSONObject(i);
									res.add(sp.optString("terminal_name"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		// Orders names by a numeric key: each character's code is multiplied by 10 raised to its
		// distance from the end, and the products are summed. Example: "T1" gives 84*10+49 = 889
		// and "T2" gives 84*10+50 = 890, so T1 sorts first.
		Collections.sort(res, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				char[] lcs = lhs.toCharArray();
				char[] rcs = rhs.toCharArray();
				int li = 0;
				int ri = 0;
				for(int i = 0; i< lcs.length ; i++){
					// The compound assignment casts the summed double back to int on each step.
					li += lcs[lcs.length-1-i]*Math.pow(10, i);
				}
				for(int i = 0; i< rcs.length ; i++){
					ri += rcs[rcs.length-1-i]*Math.pow(10, i);
				}
				return li-ri;
			}
		});
		return res;
	}
	
	/**
	 * 机场的登机口
	 * @param code
	 * @return
	 */
	public ArrayList<PlaneGate> getAirportHelpGateWithCode(String code , String carriedgate){
		ArrayList<PlaneGate> res = new ArrayList<PlaneGate>();
		// carriedgate must equal a terminal_name exactly, as returned by
		// getAirportHelpCarriedgateWithCode.
		if(!Tools.isEmpty(code)&&!Tools.isEmpty(carriedgate)&&mDb!=null){
			Cursor cur = mDb.query(TABLE_AIRPORT_HELP_INFO, null, "code=?", new String[]{code}, null, null, null);
			if(cur!=null&&cur.getCount()>0){
				cur.moveToFirst();
				String content = cur.getString(cur.getColumnIndex("conent"));
				try {
					JSONObject obj = new JSONObject(content);
					JSONObject data = obj.optJSONObject("data");
					if(data!=null){
						JSONArray carriedgate_router = data.optJSONArray("carriedgate_router");
						if(carriedgate_router!=null){
							for(int i = 0 ; i < carriedgate_router.length(); i++){
								JSONObject carriedgateobj = carriedgate_router.optJSONObject(i);
								String terminal_name = carriedgateobj.optString("terminal_name");
								if(carriedgate.equals(terminal_name)){
									JSONArray gates = carriedgateobj.optJSONArray("gates");
									if(gates!=null&&gates.length() > 0){
										for(int g = 0 ; g < gates.length() ; g++){
											PlaneGate gate = new PlaneGate();
											gate.setJSONObject(gates.optJSONObject(g));
											//去除没有图片的登机口
											if(gate.hasImage()){
												res.add(gate);
											}
										}
									}
									// Only the first terminal with a matching name is used; later
									// entries with the same name are ignored.
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(cur!=null)cur.close();
		}
		// Gates are ordered by name with the same weighted character-code key used for terminals,
		// e.g. "A10" gives 65*100+49*10+48 = 7038.
		Collections.sort(res, new Comparator<PlaneGate>() {
			@Override
			public int compare(PlaneGate lhs, PlaneGate rhs) {
				char[] lcs = lhs.mName.toCharArray();
				char[] rcs = rhs.mName.toCharArray();
				int li = 0;
				int ri = 0;
				for(int i = 0; i< lcs.length ; i++){
					li += lcs[lcs.length-1-i]*Math.pow(10, i);
				}
				for(int i = 0; i< rcs.length ; i++){
					ri += rcs[rcs.length-1-i]*Math.pow(10, i);
				}
				return li-ri;
			}
		});
		return res;
	}
}
