/*
 * Provides a prebuilt SQLite database copied from the app's assets. The first getInstance call
 * creates the single helper, and its constructor copies the asset into MainApplication's database
 * directory if the file is absent. openDB must run before getCardtype or updataPassengerCardtype,
 * which return an empty map or do nothing while the handle is null. closeDB releases the handle.
 */
package com.quavitia.apps;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BaseDataDBHelper extends SQLiteOpenHelper {

	private static BaseDataDBHelper mBaseDataDBHelper;
	private static final String DATABASE_NAME = "kxhuoche5.db";

	private static final int VERSION = 1;
	private static final String TABLE_HUOCHE_CONFIG_CARDTYPE = "huoche_cardtype";
	private SQLiteDatabase mDb;
	private Application mApp;

	private BaseDataDBHelper(Application context) {
		super(context, DATABASE_NAME, null, VERSION);
		mApp = context;
		// Copying in the constructor puts the file in place before any getWritableDatabase call.
		checkDatabase(context);

	}

	/**
	 * The argument must be the MainApplication instance, since checkDatabase casts mApp to it.
	 */
	public static BaseDataDBHelper getInstance(Application context) {
		if (mBaseDataDBHelper == null) {
			mBaseDataDBHelper = new BaseDataDBHelper(context);
		}
		return mBaseDataDBHelper;
	}

	public void openDB() {
		if (mDb == null) {
			mDb = getWritableDatabase();
		}
	}

	public void closeDB() {
		if (mDb != null)
			mDb.close();
		// Cleared so a later openDB opens a fresh handle.
		mDb = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	// Copies the bundled database from the assets on first use.
	public void checkDatabase(Context context) {
		File file = new File(((MainApplication) mApp).getDbPath() + "/"
				+ DATABASE_NAME);
		FileOutputStream fos = null;
		// An existing file is never overwritten. On IOException the partial file is deleted, so
		// the next launch tries the copy again.
		if (!file.exists()) {
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);

				AssetManager am = context.getAssets();
				if (am == null) {
					return;
				}
				InputStream is = am.open(DATABASE_NAME);
				if (is == null) {
					return;
				}
				// Streams the asset in 8 KB chunks until read returns no more bytes.
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Maps code to cardtype for every row of the table, skipping rows where Tools.isEmpty rejects
	 * either column. When codes repeat, the later row wins.
	 */
	public HashMap<String, String> getCardtype() {
		HashMap<String, String> cardMap = new HashMap<String, String>();
		if (mDb != null) {
			Cursor cur = mDb.query(TABLE_HUOCHE_CONFIG_CARDTYPE, null, null,
					null, null, null, null);
			String code, cardtype;
			while (cur != null && cur.moveToNext()) {
				code = cur.getString(cur.getColumnIndex("code"));
				cardtype = cur.getString(cur.getColumnIndex("cardtype"));
				if (!Tools.isEmpty(code) && !Tools.isEmpty(cardtype)) {
					cardMap.put(code, cardtype);
				}
			}
			if (cur != null) {
				cur.close();
			}
		}
		return cardMap;
	}

	/**
	 * Inserts one row without checking for an existing code. An empty argument or a closed handle
	 * leaves the table unchanged.
	 */
	public void updataPassengerCardtype(String code, String cardtype) {
		if (Tools.isEmpty(code) || Tools.isEmpty(cardtype)) {
			return;
		}
		if (mDb != null) {
			ContentValues values = new ContentValues();
			values.put("code", code);
			values.put("cardtype", cardtype);
			mDb.insert(TABLE_HUOCHE_CONFIG_CARDTYPE, null, values);
		}
	}
}
