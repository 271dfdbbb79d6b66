/*
 * Keeps the user's collected hotels in a local SQLite table, one row per hotel holding its id and
 * its JSON form, and mirrors that table into the in-memory hotels list. collectHotel works as a
 * toggle: it deletes the row if the id is already stored and inserts it otherwise, then sends a
 * broadcast and reloads the list. Every database use is wrapped in open and close on the inner
 * helper, whose query and write methods do nothing while no database is open. A reload reads every
 * stored JSON string, rebuilds Hotel objects and calls notifyDataSetChanged.
 */
package com.quavitia.model.hotel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.model.hotel.bean.HotelDetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelCollectListActModel extends KxActModel {
	/**
	 * Action of the broadcast intent sent after each toggle in collectHotel.
	 */
	public final static String UpdateCollectHotelListBroadcast = "HotelCollectListActModel.UpdateCollectHotelListBroadcast";

	protected CollectHotelsDatabaseHelper collectHotelsDatabaseHelper = null;
	protected final int dbVersion = 1;
	protected final String dbName = "kxcollecthotel.db";
	protected final String tableName = "collecthotels";

	/**
	 * Re-entry guard for localCollectHotels; it is set and cleared within one call.
	 */
	protected boolean localCollectHotelsLoading = false;

	private String imagePath = "";

	protected ArrayList<Hotel> hotels = new ArrayList<Hotel>();

	public HotelCollectListActModel(KxApplication app) {
		super(app);
		imagePath = app.getImagePath();

		// The database file is created at the path from app.getDbPath() joined with dbName by a
		// slash.
		collectHotelsDatabaseHelper = new CollectHotelsDatabaseHelper(app, app.getDbPath());
	}

	public ArrayList<Hotel> getHotels() {
		return hotels;
	}

	@Override
	protected void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		notifyDataSetChanged();
	}

	@Override
	protected void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		notifyDataSetChanged();
	}

	protected void sendUpdateCollectHotelListBroadcast() {
		Intent intent = new Intent(UpdateCollectHotelListBroadcast);
		app.sendBroadcast(intent);
	}

	/**
	 * A null hotel or missing helper makes this a no-op, with no broadcast and no reload.
	 */
	public void collectHotel(Hotel hotel) {
		if (hotel != null && collectHotelsDatabaseHelper != null) {
			collectHotelsDatabaseHelper.open();
			boolean isHasHotel = collectHotelsDatabaseHelper.isHasHotel(hotel.getId());
			if (isHasHotel) {
				collectHotelsDatabaseHelper.deleteHotel(hotel);
			} else {
				collectHotelsDatabaseHelper.insertHotel(hotel);
			}
			collectHotelsDatabaseHelper.close();
			sendUpdateCollectHotelListBroadcast();
			// Reload so hotels reflects the row just added or removed.
			localCollectHotels();
		}
	}

	/**
	 * Wraps the detail in a new Hotel so it can be stored through the same toggle.
	 */
	public void collectHotel(HotelDetail hotelDetail) {
		if (hotelDetail != null) {
			Hotel hotel = new Hotel();
			hotel.setHotelDetail(hotelDetail);
			collectHotel(hotel);
		}
	}

	/**
	 * Returns false when the helper is null or the database could not be opened.
	 */
	public boolean isHotelCollected(String hotelId) {
		boolean hasHotel = false;
		if (collectHotelsDatabaseHelper != null) {
			collectHotelsDatabaseHelper.open();
			hasHotel = collectHotelsDatabaseHelper.isHasHotel(hotelId);
			collectHotelsDatabaseHelper.close();
		}
		return hasHotel;
	}

	public void localCollectHotels() {
		if (!localCollectHotelsLoading) {
			localCollectHotelsLoading = true;
			collectHotelsDatabaseHelper.open();
			ArrayList<String> strs = collectHotelsDatabaseHelper.getCollectHotels();
			collectHotelsDatabaseHelper.close();

			ArrayList<Hotel> hs = new ArrayList<Hotel>();
			// Walks the rows backwards, so the last row the cursor returns comes first; a row
			// whose JSON fails to parse is printed and skipped.
			for (int i = strs.size() - 1; i >= 0; i--) {
				try {
					JSONObject obj = new JSONObject(strs.get(i));
					Hotel hotel = new Hotel(obj);
					hotel.setImagePath(imagePath);
					hs.add(hotel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Replaces the list as a whole instead of changing the one getHotels may already have
			// handed out.
			hotels = hs;
			localCollectHotelsLoading = false;
			notifyDataSetChanged();
		}
	}

	private class CollectHotelsDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * hotelid is the primary key, so two rows can never share an id.
		 */
		private final String CollectHotelsCreateSql = ("create table " + tableName + " (hotelid text PRIMARY KEY, json text)");
		private SQLiteDatabase db;

		public CollectHotelsDatabaseHelper(Context context, String path) {
			super(context, path + "/" + dbName, null, dbVersion);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CollectHotelsCreateSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Opens a writable database only once; a SQLException is printed and leaves db null, so
		 * the calls after it do nothing.
		 */
		public void open() {
			try {
				if (db == null) {
					db = getWritableDatabase();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clears db so the next open obtains a fresh handle.
		 */
		public void close() {
			try {
				if (db != null) {
					db.close();
				}
				db = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		public void insertHotel(Hotel hotel) {
			if (hotel != null && db != null) {
				ContentValues cv = new ContentValues();
				cv.put("hotelid", hotel.getId());
				cv.put("json", hotel.getJSONObject().toString());
				db.insert(tableName, null, cv);
			}
		}

		public void deleteHotel(Hotel hotel) {
			if (hotel != null && db != null) {
				db.delete(tableName, "hotelid=?", new String[] { hotel.getId() });
			}
		}

		/**
		 * True when at least one row has this id; the cursor is closed on both paths.
		 */
		public boolean isHasHotel(String hotelId) {
			if (db != null) {
				Cursor cur = db.query(tableName, null, "hotelid=?", new String[] { hotelId }, null, null, null);
				if (cur != null && cur.getCount() > 0) {
					cur.close();
					return true;
				} else if (cur != null) {
					cur.close();
				}
			}
			return false;
		}

		/**
		 * Returns the stored JSON strings in cursor order, or an empty list when no database is
		 * open.
		 */
		public ArrayList<String> getCollectHotels() {
			ArrayList<String> hotels = new ArrayList<String>();
			if (db != null) {
				Cursor cur = db.query(tableName, null, null, null, null, null, null);
				if (cur != null) {
					while (cur.moveToNext()) {
						String json = cur.getString(cur.getColumnIndex("json"));
						hotels.add(json);
					}

					cur.close();
				}
			}
			return hotels;
		}

	}
}
