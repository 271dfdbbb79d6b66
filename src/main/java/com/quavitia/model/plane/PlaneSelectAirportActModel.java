/*
 * Keeps the airport chosen on the plane screen and answers airport lookups from a bundled SQLite
 * file. Building the model calls checkDatabase, which copies the asset database into the app's
 * database folder once. Every query method then shares one static handle, wdb. Each query method
 * opens that handle itself if it is null, so calling open() first is optional. If the copy is
 * absent or the open fails, every query quietly returns its empty default: an empty string, an
 * empty list or a blank PlaneAirport. Title rows, which are PlaneAirport objects with isTitle set,
 * are mixed into the lists to build sectioned pickers.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.PlaneAirport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PlaneSelectAirportActModel extends KxActModel {

	/**
	 * Intent extra key under which setPlaneAirport stores the chosen airport.
	 */
	public static final String SelectedAirport = "PlaneSelectAirportActModel.SelectedAirport";
	/**
	 * Broadcast action that setPlaneAirport sends, so receivers outside this model can react to a
	 * new selection.
	 */
	public static final String SelectedAirportBroadcast = "PlaneSelectAirportActModel.SelectedAirportBroadcast";

	private PlaneAirport planeAirport = new PlaneAirport();

	public PlaneAirport getPlaneAirport() {
		return planeAirport;
	}

	/**
	 * Stores the selection, broadcasts it with the airport as an extra, and only then notifies
	 * this model's own listeners. PlaneAirport must be Parcelable or Serializable for putExtra to
	 * accept it.
	 */
	public void setPlaneAirport(PlaneAirport planeAirport) {
		this.planeAirport = planeAirport;
		Intent intent = new Intent(SelectedAirportBroadcast);
		intent.putExtra(SelectedAirport, planeAirport);
		app.sendBroadcast(intent);// 设置成功后，发出广播。
		this.notifyDataSetChanged();
	}

	public static final int DATABASE_VERSION = 1;

	/**
	 * Asset name of the read-only source database shipped with the app.
	 */
	public static final String DATABASE_NAME = "kxairports4.2.db";

	/**
	 * Name of the writable copy in the database folder, the only file the queries open.
	 */
	public static final String DATABASE_NAME_NEW = DATABASE_NAME + ".new.db";

	public static final String TABLE_VERSION = "version";
	public static final String TABLE_AIRPORT = "airports";

	public PlaneSelectAirportActModel(KxApplication app) {
		super(app);
		checkDatabase(app);
	}

	/**
	 * Name of a copy from an earlier database build, removed on start so it does not linger beside
	 * the current copy.
	 */
	public static final String OLD_DATABASE = "kxairports4.1.db.new.db";

	/**
	 * Copies the asset database to DATABASE_NAME_NEW only when that file does not yet exist, in 8
	 * KB chunks. A copy left from an earlier run is therefore never refreshed. On an IOException
	 * the partial file is deleted, so the next construction tries again instead of opening a
	 * truncated database.
	 */
	public void checkDatabase(Context contexT) {
		// 先删去老版本的数据库
		File wFile = new File(app.getDbPath() + "/" + OLD_DATABASE);
		if (wFile != null && wFile.exists()) {
			wFile.delete();
		}

		// 可写数据库不存在，或重新拷贝一份。。。。
		wFile = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
		if (wFile == null || !wFile.exists()) {
			FileOutputStream fout = null;
			try {
				wFile.createNewFile();
				fout = new FileOutputStream(wFile);
				AssetManager am = contexT.getAssets();

				if (am != null) {
					InputStream in = am.open(DATABASE_NAME);
					if (in != null) {
						byte[] buf = new byte[8 * 1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							fout.write(buf, 0, len);
						}
						fout.flush();
						fout.close();
						in.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				wFile.delete();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Static, so every instance of this model shares one connection. Closing it through any
	 * instance affects the others.
	 */
	private static SQLiteDatabase wdb; // 可以写的数据库对象

	// 打开数据库
	private void openWriteDb() {
		try {
			File writableFile = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
			if ((wdb == null) && writableFile.exists()) {
				wdb = SQLiteDatabase.openDatabase(writableFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			}

		} catch (SQLException se) {
			se.printStackTrace();
		}
	}

	// 关闭数据库
	private void closeWriteDb() {
		if (wdb != null)
			wdb.close();
		// Reset to null so the next query reopens the file rather than using a closed handle.
		wdb = null;
	}

	/**
	 * 打开数据库。
	 */
	public void open() {
		openWriteDb();
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		closeWriteDb();
	}

	private static final String KEY_AIRLINECODE = "code";
	private static final String KEY_AIRLINENAME = "name";
	private static final String KEY_CITYNAME = "city";
	private static final String KEY_CY = "cy";
	private static final String KEY_PINYIN = "pinyin";

	private static final String KEY_VERSION = "version";

	/**
	 * 获取数据库的 版本 versioncode
	 */
	public int getDataVersion() {
		if (wdb == null)
			openWriteDb();
		int ret = 0;
		if (wdb != null) {
			Cursor cursor = null;
			try {
				// Passed as the LIMIT argument, so at most one row is read.
				String sql = "1";
				cursor = wdb.query(TABLE_VERSION, null, null, null, null, null, null, sql);
				if (cursor == null || cursor.getCount() <= 0) {
					// 插入一条数据
					ContentValues values = new ContentValues();
					values.put(KEY_VERSION, 0);
					if (wdb != null) {
						wdb.insert(TABLE_VERSION, null, values);
					}
				} else {
					if (cursor.moveToFirst()) {
						int col = cursor.getColumnIndex(KEY_VERSION);
						ret = cursor.getInt(col);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return ret;
	}

	/**
	 * Returns the code of the first airport whose name matches exactly, or an empty string when
	 * there is no match or no database.
	 */
	public String getCodeByName(String name) {
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, new String[] { KEY_AIRLINECODE }, KEY_AIRLINENAME + " = ?", new String[] { name }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int col = cursor.getColumnIndex(KEY_AIRLINECODE);
						return cursor.getString(col);
					}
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
	 * Inverse of getCodeByName. It returns the first matching name, or an empty string.
	 */
	public String getNameByCode(String code) {
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, new String[] { KEY_AIRLINENAME }, KEY_AIRLINECODE + " = ?", new String[] { code }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int col = cursor.getColumnIndex(KEY_AIRLINENAME);
						return cursor.getString(col);
					}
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
	 * Collects the codes of all airports in the given city in cursor order. The list is empty when
	 * nothing matches.
	 */
	public ArrayList<String> getCodeByCity(String city) {
		ArrayList<String> ret = new ArrayList<String>();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, new String[] { KEY_AIRLINECODE }, KEY_CITYNAME + " = ?", new String[] { city }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int col = cursor.getColumnIndex(KEY_AIRLINECODE);
						String tmpCode = cursor.getString(col);
						ret.add(tmpCode);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	public ArrayList<String> getNameByCity(String city) {
		ArrayList<String> ret = new ArrayList<String>();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, new String[] { KEY_AIRLINENAME }, KEY_CITYNAME + " = ?", new String[] { city }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int col = cursor.getColumnIndex(KEY_AIRLINENAME);
						String tmpname = cursor.getString(col);
						ret.add(tmpname);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Fills a new PlaneAirport from the first row with this code. With no match, the blank object
	 * is returned, never null.
	 */
	public PlaneAirport getAirportByCode(String code) {
		PlaneAirport ret = new PlaneAirport();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, null, KEY_AIRLINECODE + " = ?", new String[] { code }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						{
							int col = cursor.getColumnIndex(KEY_CITYNAME);
							ret.setCity(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINECODE);
							ret.setCode(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINENAME);
							ret.setName(cursor.getString(col));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Uses only the first row of the city. The city field is copied from the argument rather than
	 * read from the row, and pinyin is left unset.
	 */
	public PlaneAirport getAirportByCity(String city) {
		PlaneAirport ret = new PlaneAirport();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, null, KEY_CITYNAME + " = ?", new String[] { city }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						{
							ret.setCity(city);
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINECODE);
							ret.setCode(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINENAME);
							ret.setName(cursor.getString(col));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	public ArrayList<String> getAllAirportNames() {
		ArrayList<String> ret = new ArrayList<String>();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, new String[] { KEY_AIRLINENAME }, null, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int col = cursor.getColumnIndex(KEY_AIRLINENAME);
						String tmpname = cursor.getString(col);
						ret.add(tmpname);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Returns up to five airports with a positive cy counter, highest counter first, behind a
	 * "常用城市" title row. updateCyAieport raises that counter.
	 */
	public ArrayList<PlaneAirport> getChangyongAirport() {
		if (wdb == null)
			openWriteDb();
		ArrayList<PlaneAirport> ret = new ArrayList<PlaneAirport>();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				// The final "5" is the LIMIT, which caps the frequent list at five rows.
				cursor = wdb.query(TABLE_AIRPORT, null, KEY_CY + " > 0", null, null, null, KEY_CY + " DESC", "5");
				if (cursor != null) {
					PlaneAirport airportTtitle = new PlaneAirport();
					airportTtitle.setIsTitle(true);
					airportTtitle.setTitle("常用城市");
					ret.add(airportTtitle);
					while (cursor.moveToNext()) {
						PlaneAirport airport = new PlaneAirport();
						{
							int col = cursor.getColumnIndex(KEY_AIRLINECODE);
							airport.setCode(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINENAME);
							airport.setName(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_CITYNAME);
							airport.setCity(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_PINYIN);
							airport.setPinYin(cursor.getString(col));
						}
						ret.add(airport);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// 只有标题没有常用机场时，去掉标题
		if (ret != null && ret.size() == 1) {
			ret.remove(0);
		}
		return ret;
	}

	/**
	 * Adds one to the cy counter of every row with this code, which promotes the airport in
	 * getChangyongAirport. For example, a counter of 3 becomes 4. A null code does nothing.
	 */
	public void updateCyAieport(String airportCode) {
		if (airportCode != null) {
			if (wdb == null)
				openWriteDb();
			if (wdb != null) {
				Cursor cursor = wdb.query(TABLE_AIRPORT, null, KEY_AIRLINECODE + " = ?", new String[] { airportCode }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String codeairport = cursor.getString(cursor.getColumnIndex(KEY_AIRLINECODE));
						int cy = cursor.getInt(cursor.getColumnIndex(KEY_CY));
						cy += 1;
						String where = KEY_AIRLINECODE + "=?";
						String[] whereValue = { codeairport };
						ContentValues cv = new ContentValues();
						cv.put(KEY_CY, cy);
						wdb.update(TABLE_AIRPORT, cv, where, whereValue);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Lists every airport sorted by pinyin and inserts a title row whenever getHeadZiMu changes.
	 * The first airport is compared with the empty starting value. For example, two airports with
	 * the same head value followed by one with another give title, airport, airport, title,
	 * airport.
	 */
	public ArrayList<PlaneAirport> getAllAirports() {
		ArrayList<PlaneAirport> ret = new ArrayList<PlaneAirport>();
		if (wdb == null)
			openWriteDb();
		if (wdb != null) {
			Cursor cursor = null;
			try {
				cursor = wdb.query(TABLE_AIRPORT, null, null, null, null, null, KEY_PINYIN + " ASC"); // select
				if (cursor != null && cursor.getCount() > 0) {
					String headZiMu = "";
					while (cursor.moveToNext()) {
						PlaneAirport airport = new PlaneAirport();
						{
							int col = cursor.getColumnIndex(KEY_AIRLINECODE);
							airport.setCode(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINENAME);
							airport.setName(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_CITYNAME);
							airport.setCity(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_PINYIN);
							airport.setPinYin(cursor.getString(col));
						}

						if (!headZiMu.equals(airport.getHeadZiMu())) {
							headZiMu = airport.getHeadZiMu();
							PlaneAirport airportTtitle = new PlaneAirport();
							airportTtitle.setIsTitle(true);
							airportTtitle.setTitle(headZiMu);
							ret.add(airportTtitle);
						}
						ret.add(airport);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Builds a quoted LIKE pattern with a % after every character, so the characters must appear
	 * in order with anything between them. If the first character is an ASCII letter, the whole
	 * input is uppercased. For example, "bj" becomes 'B%J%'. Null or empty input returns an empty
	 * string.
	 */
	private String makeLikeSelection(String likePrefix) {
		String like = "";
		if (likePrefix != null && likePrefix.length() > 0) {
			char f = likePrefix.charAt(0);
			if ((f >= 'A' && f <= 'Z') || (f >= 'a' && f <= 'z')) {
				if (f >= 'a' && f <= 'z') {
					likePrefix = likePrefix.toUpperCase();
				}
			}
			like += "'";
			for (int i = 0; i < likePrefix.length(); i++) {
				char c = likePrefix.charAt(i);
				// 单引号转义，避免破坏 SQL 语句
				like += (c == '\'' ? "''" : String.valueOf(c)) + "%";
			}
			like += "'";
		}
		return like;
	}

	// 根据用户的输入 查询匹配的机场。
	public ArrayList<PlaneAirport> getSearchInputAirport(ArrayList<PlaneAirport> ret, String input) {
		if (wdb == null)
			openWriteDb();
		if (wdb != null && ret != null) {
			Cursor cursor = null;
			try {
				// 机场名称 ，机场拼音，机场查询， 匹配输入的查询内容。。。

				String likeInput = makeLikeSelection(input);
				// The pattern is concatenated into the SQL text rather than bound, which is why
				// makeLikeSelection doubles single quotes.
				String selection = " " + KEY_AIRLINENAME + " like " + likeInput + " or " + KEY_PINYIN + " like " + likeInput + " or " + KEY_AIRLINECODE + " like " + likeInput;

				cursor = wdb.query(TABLE_AIRPORT, null, selection, null, null, null, KEY_PINYIN + " ASC"); // select
				if (cursor != null) {
					ret.clear(); // 先清空

					PlaneAirport airportTtitle = new PlaneAirport();
					airportTtitle.setIsTitle(true);
					airportTtitle.setTitle("搜索结果");
					ret.add(airportTtitle);

					while (cursor.moveToNext()) {
						PlaneAirport airport = new PlaneAirport();
						{
							int col = cursor.getColumnIndex(KEY_AIRLINECODE);
							airport.setCode(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_AIRLINENAME);
							airport.setName(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_CITYNAME);
							airport.setCity(cursor.getString(col));
						}
						{
							int col = cursor.getColumnIndex(KEY_PINYIN);
							airport.setPinYin(cursor.getString(col));
						}
						ret.add(airport);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

}
