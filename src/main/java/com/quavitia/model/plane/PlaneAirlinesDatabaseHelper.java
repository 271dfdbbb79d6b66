/*
 * Keeps a local SQLite table of airline codes, short names, full names and image URLs, plus a
 * version number. The data is copied once from a bundled asset into the app's database directory
 * and later updated from server results. One shared instance is made by either factory, and its
 * constructor runs checkDatabase. That copies the asset only when the on-disk file does not exist
 * yet. Every query method opens the single read-write handle wdb on demand, which stays open until
 * close(). Lookups return "" when the input is empty, no database is available, nothing matches or
 * an error occurs.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.AirlineCodeResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlaneAirlinesDatabaseHelper {
	private String path;
	private KxApplication app;
	/**
	 * DATABASE_NAME is the bundled asset; DATABASE_NAME_NEW is the on-disk copy that the helper
	 * actually opens and updates.
	 */
	public static final String DATABASE_NAME 	= "kxairlines4.2.db";
	public static final String DATABASE_NAME_NEW = "kxairlines4.2.db.new.db";
	public static final int DATABASE_VERSION 	= 1;
	public static final String TABLE_VERSION = "version";
	public static final String TABLE_AIRLINES 	= "airlines";

	private static PlaneAirlinesDatabaseHelper me = null;

	/**
	 * Only the first call's arguments are used; later calls return the existing instance whatever
	 * path or context they pass.
	 */
	public static PlaneAirlinesDatabaseHelper getAirlinesDatabaseHelper(Context context, String dbpath) {
		if (me == null)
			me = new PlaneAirlinesDatabaseHelper(context,dbpath);
		return me;
	}

	public static PlaneAirlinesDatabaseHelper getAirlinesDatabaseHelper(KxApplication app) {
		if (me == null)
			me = new PlaneAirlinesDatabaseHelper(app);
		return me;
	}

	/**
	 * This constructor leaves app null, so checkDatabase relies on the path given here.
	 */
	private PlaneAirlinesDatabaseHelper(Context context, String dbpath) {
		path = dbpath;
		checkDatabase(context);

	}

	private PlaneAirlinesDatabaseHelper(KxApplication app) {
		this.app = app;
		checkDatabase(app.getApplicationContext());
	}

	public void checkDatabase(Context context) {
		// The path falls back to the application's database directory only when no path was
		// supplied.
		if(path == null)
			path = app.getDbPath();
		File file = new File(path + "/" + DATABASE_NAME_NEW);
		// An existing copy is kept as is, so server updates written earlier are not replaced by
		// the bundled data.
		if (file.exists()) {
		} else {
			FileOutputStream out = null;
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				AssetManager am = context.getAssets();
				if (am != null) {
					InputStream is = am.open(DATABASE_NAME);
					if (is != null) {
						byte[] buffer = new byte[8 * 1024];
						int len;
						// Copies in 8 KB chunks until read returns no more bytes.
						while ((len = is.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
						out.flush();
						out.close();
						is.close();
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				// A failed copy removes the partial file so the next check tries the copy again.
				file.delete();
			} finally {
				// Closes the output stream on paths where the close above was not reached.
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Single shared read-write handle; null means closed or not yet opened.
	 */
	private SQLiteDatabase wdb;

	private void openWriteDb() {
		try {
			File file = new File(path + "/" + DATABASE_NAME_NEW);
			// Opens only when no handle exists and the copied file is present; on failure wdb
			// stays null and callers fall back to their empty results.
			if (wdb == null && file.exists())
				wdb = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void closeWriteDb() {
		if (wdb != null)
			wdb.close();
		wdb = null;
	}

	public void open() {
		openWriteDb();
	}

	public void close() {
		closeWriteDb();
	}

	public void updateDataByAirlineCodeResult(AirlineCodeResult airlineCodeResult){
		if (wdb == null) {
			openWriteDb();
		}
		// Does nothing unless the result reports new data and a database handle is available.
		if (airlineCodeResult != null && wdb != null && airlineCodeResult.hasNewData()){
			ArrayList<JSONObject> airlineList = airlineCodeResult.getCodeJsonList();
			Cursor cursor = null;
			// One transaction covers all rows and the version. Per-row errors are caught inside
			// the loop, so one bad row is skipped without undoing the rest.
			wdb.beginTransaction();
			try {
			for (int i = 0; i < airlineList.size(); i++) {
				try {
					JSONObject obj = airlineList.get(i);
					String code = obj.optString("airline_code");
					String shortname = obj.optString("airline_name_short");
					String fullname = obj.optString("airline_name_full");
					String imageUrl = obj.optString("airline_image_url");
					// The code decides the write: a code already stored gets all four columns
					// updated, and an unseen code gets a new row.
					cursor = wdb.query(TABLE_AIRLINES,
							null,
							"code = ?",
							new String[] { code }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {

						ContentValues cvs = new ContentValues();
						cvs.put("code", code);
						cvs.put("shortname", shortname);
						cvs.put("fullname", fullname);
						cvs.put("imageurl", imageUrl);
						wdb.update(TABLE_AIRLINES, cvs,
								"code = ?",
								new String[] { code });
					} else {
						ContentValues cvs = new ContentValues();
						cvs.put("code", code);
						cvs.put("shortname", shortname);
						cvs.put("fullname", fullname);
						cvs.put("imageurl", imageUrl);
						wdb.insert(TABLE_AIRLINES, null, cvs);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					// Each row's cursor is closed before the next query reuses the variable.
					if (cursor != null)
						cursor.close();
				}
			}

			ContentValues cv = new ContentValues();
			cv.put("version", airlineCodeResult.getVersion());
			// The version table is treated as one row: every row is updated, and a row is inserted
			// only when none existed.
			int c = wdb.update(TABLE_VERSION, cv, null, null);
			if (c <= 0) {
				wdb.insert(TABLE_VERSION, null, cv);
			}
			// Reached only if nothing outside the per-row catch threw; otherwise endTransaction
			// discards the whole batch.
			wdb.setTransactionSuccessful();
			} finally {
				wdb.endTransaction();
			}
		}

	}

	/**
	 * Returns the first row's version. When the table is empty it inserts version 0 and returns 0;
	 * errors or a missing database also give 0.
	 */
	public int getDataVersion() {
		if (wdb == null) {
			openWriteDb();
		}
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_VERSION, null, null, null, null, null,
						null, "1");
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						return cursor.getInt(cursor.getColumnIndex("version"));
					}
				} else {
					ContentValues cv = new ContentValues();
					cv.put("version", 0);
					if (wdb != null)
						wdb.insert(TABLE_VERSION, null, cv);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Looks up a row by exact short name and returns its code, taking the first row if several
	 * match.
	 */
	public String getCodeWithShortName(String str) {
		if (!Tools.isEmpty(str)) {
			if (wdb == null) {
				openWriteDb();
			}
			if (wdb != null) {
				Cursor cursor = null;
				try {
					cursor = wdb.query(TABLE_AIRLINES, null, "shortname=?",
							new String[] { str }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor.getString(cursor.getColumnIndex("code"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
		}

		return "";
	}

	/**
	 * Same as the short-name lookup, matching the full name instead.
	 */
	public String getCodeWithFullName(String str) {
		if (!Tools.isEmpty(str)) {
			if (wdb == null) {
				openWriteDb();
			}
			if (wdb != null) {
				Cursor cursor = null;
				try {
					cursor = wdb.query(TABLE_AIRLINES, null, "fullname=?",
							new String[] { str }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor.getString(cursor.getColumnIndex("code"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
		}

		return "";
	}

	/**
	 * Returns the image URL stored for an exact airline code.
	 */
	public String getImageUrlWithCo(String str) {
		if (!Tools.isEmpty(str)) {
			if (wdb == null) {
				openWriteDb();
			}
			if (wdb != null) {
				Cursor cursor = null;
				try {
					cursor = wdb.query(TABLE_AIRLINES, null, "code=?",
							new String[] { str }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor
								.getString(cursor.getColumnIndex("imageurl"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
		}

		return "";
	}

	/**
	 * Returns the short name for an exact airline code, or "" when the code is unknown.
	 */
	public String getShortNameWithCode(String str) {
		if (!Tools.isEmpty(str)) {
			if (wdb == null) {
				openWriteDb();
			}
			if (wdb != null) {
				Cursor cursor = null;
				try {
					cursor = wdb.query(TABLE_AIRLINES, null, "code=?",
							new String[] { str }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor.getString(cursor
								.getColumnIndex("shortname"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
		}

		return "";
	}

	/**
	 * Returns the full name for an exact airline code, or "" when the code is unknown.
	 */
	public String getFullNameWithCode(String str) {
		if (!Tools.isEmpty(str)) {
			if (wdb == null) {
				openWriteDb();
			}
			if (wdb != null) {
				Cursor cursor = null;
				try {
					cursor = wdb.query(TABLE_AIRLINES, null, "code=?",
							new String[] { str }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor.getString(cursor
								.getColumnIndex("fullname"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}

			}
		}

		return "";
	}
}
