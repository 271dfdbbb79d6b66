/*
 * Looks up airports by code or city in a writable SQLite copy of the bundled airport database and
 * merges server airport updates into it. The constructor copies the asset file to the writable
 * path when it is missing; the connection opens lazily on first query or through open(), and
 * close() releases it. Each lookup returns an empty value when the database can't be opened, the
 * key is empty or no row matches.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.PlaneAirport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 机场数据库(与PlaneSelectAirportActModel同一个kxairports4.2.db)：机场代码、名称、城市的互查，和服务端机场数据的更新
 */
public class PlaneAirportsDatabaseHelper {
	/**
	 * File and table names come from PlaneSelectAirportActModel so both read the same database.
	 */
	public static final String DATABASE_NAME = PlaneSelectAirportActModel.DATABASE_NAME;
	public static final String DATABASE_NAME_NEW = PlaneSelectAirportActModel.DATABASE_NAME_NEW;
	public static final String TABLE_VERSION = PlaneSelectAirportActModel.TABLE_VERSION;
	public static final String TABLE_AIRPORT = PlaneSelectAirportActModel.TABLE_AIRPORT;

	private KxApplication app;
	private SQLiteDatabase db;

	public PlaneAirportsDatabaseHelper(KxApplication app) {
		this.app = app;
		checkDatabase();
	}

	// 可写的数据库不存在时，从assets复制一份
	private void checkDatabase() {
		File writeDb = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
		if (!writeDb.exists()) {
			FileOutputStream output = null;
			try {
				// If copying fails the partial file is deleted, so the next construction tries the
				// copy again.
				writeDb.createNewFile();
				output = new FileOutputStream(writeDb);
				AssetManager am = app.getAssets();
				if (am != null) {
					InputStream inputStream = am.open(DATABASE_NAME);
					byte[] buf = new byte[8192];
					int len;
					while ((len = inputStream.read(buf)) > 0) {
						output.write(buf, 0, len);
					}
					output.flush();
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				writeDb.delete();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void openWriteDb() {
		try {
			File wd = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
			// Opens only once and only if the file exists; an SQLException is logged and leaves db
			// null.
			if (db == null && wd.exists()) {
				db = SQLiteDatabase.openDatabase(wd.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void open() {
		openWriteDb();
	}

	public void close() {
		if (db != null) {
			db.close();
		}
		db = null;
	}

	/**
	 * column is placed in the projection as given; getCityByCode and getNameByCode pass city or
	 * name.
	 */
	private String queryColumnByCode(String column, String code) {
		if (Tools.isEmpty(code)) {
			return "";
		}
		if (db == null) {
			openWriteDb();
		}
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_AIRPORT, new String[] { column }, "code = ?", new String[] { code }, null, null, null);
				// Only the first row with the code is read.
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return "";
	}

	/**
	 * @return 机场代码对应的城市名称
	 */
	public String getCityByCode(String code) {
		return queryColumnByCode("city", code);
	}

	/**
	 * @return 机场代码对应的机场名称
	 */
	public String getNameByCode(String code) {
		return queryColumnByCode("name", code);
	}

	/**
	 * @return 城市的第一个机场，没有时为空的机场
	 */
	public PlaneAirport getAirportByCity(String city) {
		PlaneAirport airport = new PlaneAirport();
		if (Tools.isEmpty(city)) {
			return airport;
		}
		if (db == null) {
			openWriteDb();
		}
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_AIRPORT, new String[] { "code", "name", "city" }, "city = ?", new String[] { city }, null, null, null);
				// Several airports can share a city; only the first row returned is used.
				if (cursor != null && cursor.moveToFirst()) {
					airport.setCode(cursor.getString(0));
					airport.setName(cursor.getString(1));
					airport.setCity(cursor.getString(2));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return airport;
	}

	public int getDataVersion() {
		if (db == null) {
			openWriteDb();
		}
		if (db != null) {
			Cursor cursor = null;
			try {
				// Reads one row of the version table; 0 when it is empty or unreadable.
				cursor = db.query(TABLE_VERSION, null, null, null, null, null, null, "1");
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(cursor.getColumnIndex("version"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return 0;
	}

	/**
	 * 用服务端返回的机场数据(airport_code、airport_name、city_name、airport_pinyin)更新数据库，常用次数保留
	 */
	public synchronized void updateDataByAirportCodeResult(AirportCodeResult result) {
		if (db == null) {
			openWriteDb();
		}
		// Nothing is written unless the result reports new data.
		if (result == null || db == null || !result.hasNewData()) {
			return;
		}
		// All rows and the new version go in one transaction: an exception skips
		// setTransactionSuccessful, so endTransaction rolls everything back.
		db.beginTransaction();
		try {
			ArrayList<JSONObject> codes = result.getCodeJsonList();
			for (JSONObject obj : codes) {
				if (obj == null) {
					continue;
				}
				String code = obj.optString("airport_code");
				ContentValues cvs = new ContentValues();
				cvs.put("code", code);
				cvs.put("name", obj.optString("airport_name"));
				cvs.put("city", obj.optString("city_name"));
				cvs.put("pinyin", obj.optString("airport_pinyin").toUpperCase());
				// Existing codes are updated in place without touching cy; codes not yet present
				// are inserted with cy set to 0.
				if (db.update(TABLE_AIRPORT, cvs, "code = ?", new String[] { code }) <= 0) {
					cvs.put("cy", 0);
					db.insert(TABLE_AIRPORT, null, cvs);
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("version", result.getVersion());
			// The version is written over every version row, or inserted when the table is empty.
			if (db.update(TABLE_VERSION, cv, null, null) <= 0) {
				db.insert(TABLE_VERSION, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
