/*
 * Keeps a local SQLite copy of a bank list. The first use copies the bundled asset DATABASE_NAME
 * into the app's database path under DATABASE_NAME_NEW. Only that copy is ever opened, through one
 * static read-write handle that each public method opens on demand. updateDataByLdysBankResult
 * merges a server result (names, hot flags, version) in one transaction. The other methods read
 * all names, hot names or the two most-used names, raise a bank's usage count "cy", or read the
 * stored data version. When the copy is missing or cannot be opened, the readers return empty
 * lists or 0 instead of failing.
 */
package com.quavitia.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.LdysBankResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class LdysBankDatabaseHelper {
	
	public static final String DATABASE_NAME = "kxldysbank4.3.db";
	public static final String DATABASE_NAME_NEW = "kxldysbank4.3.db.new.db";
	
	public static final String TABLE_VERSION = "version";
	public static final String TABLE_LDYSBANK = "ldysbank";

	public static final int DATABASE_VERSION = 1;
	
	private static final boolean DEBUG = true;
	
	/**
	 * Created lazily on the first getLdysBankDatabaseHelper call, and that method itself is not
	 * synchronized.
	 */
	private static LdysBankDatabaseHelper instance = null;
	/**
	 * Filled from app.getDbPath() on the first checkDatabase call and joined into file paths
	 * through string concatenation.
	 */
	private Object path;
	/**
	 * Static, so every caller shares one handle, and close() from any caller closes it for all.
	 */
	private static SQLiteDatabase writeDb;
	private KxApplication app;
	
	public static LdysBankDatabaseHelper getLdysBankDatabaseHelper(KxApplication app){
		if(instance == null){
			instance = new LdysBankDatabaseHelper(app);
		}
		return instance;
	}
	
	private LdysBankDatabaseHelper(KxApplication app){
		this.app = app;
		checkDatabase(app.getApplicationContext());
	}

	/**
	 * 若本地数据库文件不存在，则从assets中复制一份
	 * @param context
	 */
	public void checkDatabase(Context context) {
		if(path == null){
			path = app.getDbPath();
		}
		File newDb = new File(path + "/"+DATABASE_NAME_NEW);
		// The copy happens only when the file is absent. An existing file is kept, so a newer
		// asset is not picked up while the old copy exists.
		if(!newDb.exists()){
			FileOutputStream fos = null;
			try {
				newDb.createNewFile();
				fos = new FileOutputStream(newDb);
				AssetManager am = context.getAssets();
				if(am != null){
					InputStream is = am.open(DATABASE_NAME);
					if(is != null){
						byte[] buffer = new byte[8192];
						int count = 0;
						// Copies in 8 KB chunks until read returns -1 at the end of the asset.
						while (((count = is.read(buffer)) > 0)) {
							fos.write(buffer, 0, count);
						}
						fos.flush();
						fos.close();
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A half-written copy is removed on I/O failure, so the next checkDatabase retries
				// from scratch.
				newDb.delete();
			}finally{
				if(fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * 打开可写数据库连接
	 */
	private synchronized void openWriteDb(){
		try {
			File file = new File(path + "/"+DATABASE_NAME_NEW);
			// Opens only when no handle exists and the copied file is present; otherwise writeDb
			// stays null.
			if(writeDb == null && file.exists()){
				writeDb = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭本地数据库连接
	 */
	private synchronized void closeWriteDb() {
		if(writeDb != null){
			writeDb.close();
		}
		writeDb = null;
	}
	
	public synchronized void open(){
		openWriteDb();
	}
	
	public synchronized void close(){
		closeWriteDb();
	}
	
	/**
	 * 根据结果更新数据库中的银行数据
	 * @param result
	 */
	public synchronized void updateDataByLdysBankResult(LdysBankResult result){
		if(writeDb == null){
			openWriteDb();
		}
		if(result == null || writeDb == null) return;
		// Without new data, nothing is written and the stored version stays as it was.
		if(!result.hasNewData()) return;
		writeDb.beginTransaction();
		try {
		// Rows the user never picked (cy null or ≤ 0) are dropped, while picked banks survive even
		// if the server no longer lists them.
		writeDb.delete(TABLE_LDYSBANK, "cy IS NULL OR cy <= 0", null);
		ContentValues resetHot = new ContentValues();
		resetHot.put("hot", 0);
		// Every hot flag is cleared first, so after the hots loop only banks in this result's hot
		// list have hot = 1.
		writeDb.update(TABLE_LDYSBANK, resetHot, null, null);
		Cursor cur = null;
		ArrayList<JSONObject> list = result.getList();
		for(int i = 0; i < list.size(); i++){
			try {
				JSONObject obj = list.get(i);
				String code = obj.optString("code");
				String name = obj.optString("name");
				// Rows are matched by code: a match has its name rewritten, and a new code is
				// inserted with its name only.
				cur = writeDb.query(TABLE_LDYSBANK, null, "code = ?", new String[] { code }, null, null, null);
				if(cur != null && cur.getCount() > 0){
					if(DEBUG) Log.i("LdysBankDatabaseHelper", "Update LdysBank Data : code = "+ code + ", name = " + name);
					ContentValues cvs = new ContentValues();
					cvs.put("code", code);
					cvs.put("name", name);
					writeDb.update(TABLE_LDYSBANK, cvs, "code = ?", new String[] { code });
				}else{
					ContentValues cvs = new ContentValues();
					cvs.put("code", code);
					cvs.put("name", name);
					writeDb.insert(TABLE_LDYSBANK, null, cvs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		
		ArrayList<JSONObject> hots = result.getHots();
		for(int i = 0; i < hots.size(); i++){
			try {
				JSONObject obj = hots.get(i);
				String code = obj.optString("code");
				String name = obj.optString("name");
				// Hot entries go through the same code lookup. A known code just gets hot = 1, and
				// an unknown one is inserted already marked hot.
				cur = writeDb.query(TABLE_LDYSBANK, null, "code = ?", new String[] { code }, null, null, null);
				if(cur != null && cur.getCount() > 0){
					if(DEBUG) Log.i("LdysBankDatabaseHelper", "Update LdysBank Data : code = "+ code + ", name = " + name);
					ContentValues cvs = new ContentValues();
					cvs.put("hot", 1);
					writeDb.update(TABLE_LDYSBANK, cvs, "code = ?", new String[] { code });
				}else{
					ContentValues cvs = new ContentValues();
					cvs.put("code", code);
					cvs.put("name", name);
					cvs.put("hot", 1);
					writeDb.insert(TABLE_LDYSBANK, null, cvs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		
		// The version table holds a single value. Updating every row and inserting only when no
		// row changed keeps it at one row.
		ContentValues ver = new ContentValues();
		ver.put("version", result.getVersion());
		int c = writeDb.update(TABLE_VERSION, ver, null, null);
		if(c <= 0){
			writeDb.insert(TABLE_VERSION, null, ver);
		}
		// If anything above throws before this point, endTransaction rolls back the whole merge,
		// including the delete and the hot reset.
		writeDb.setTransactionSuccessful();
		} finally {
			writeDb.endTransaction();
		}
	}
	
	
	/**
	 * 获取数据版本号，没有版本记录时插入版本0
	 */
	public int getDataVersion(){
		if(writeDb == null){
			openWriteDb();
		}
		if(writeDb != null){
			Cursor cur = null;
			try {
				// The limit "1" reads just the first version row.
				cur = writeDb.query(TABLE_VERSION, null, null, null, null, null, null, "1");
				if(cur != null && cur.getCount() > 0){
					if(cur.moveToFirst()){
						return cur.getInt(cur.getColumnIndex("version"));
					}
				}else{
					// When the table is empty, version 0 is stored, and the method falls through
					// to return 0.
					ContentValues c = new ContentValues();
					c.put("version", 0);
					if(writeDb != null){
						writeDb.insert(TABLE_VERSION, null, c);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 添加 常用信用卡银行名字 的使用次数
	 * @param bankName 银行名
	 */
	public void addCyBankNameCyCount(String bankName){
		if(writeDb == null){
			openWriteDb();
		}
		if(writeDb != null){
			Cursor cur = null;
			try {
				cur = writeDb.query(TABLE_LDYSBANK, null, "name=?", new String[]{bankName}, null, null, null, "1");
				if(cur != null && cur.getCount() > 0){
					if(writeDb != null){
						cur.moveToFirst();
						ContentValues cv = new ContentValues();
						// Read-then-write increment: a cy of 3 is stored as 4. Every row with that
						// name gets the same value.
						cv.put("cy",cur.getInt(cur.getColumnIndex("cy")) + 1);
						writeDb.update(TABLE_LDYSBANK, cv, "name=?", new String[]{bankName});
						// The log reads the cursor taken before the update, so it prints the old
						// count (3 in the example above).
						Log.i("test", "add cy bank name = " + cur.getString(cur.getColumnIndex("name")) 
														+ "cy = "+cur.getInt(cur.getColumnIndex("cy")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
	}
	
	/**
	 * 获取常用信用卡银行
	 */
	public ArrayList<String> getCyBankNames(){
		if(writeDb == null){
			openWriteDb();
		}
		ArrayList<String> list = new ArrayList<String>();
		if(writeDb != null){
			Cursor cur = null;
			try {
				// Returns at most two names, highest cy first. Rows with cy 0 or null never
				// appear.
				cur = writeDb.query(TABLE_LDYSBANK, null, "cy>0", null, null, null, "cy DESC", "2");
				if(cur != null){
					while(cur.moveToNext()){
						list.add(cur.getString(cur.getColumnIndex("name")));
						Log.i("test", "get cy bank name = " + cur.getString(cur.getColumnIndex("name")) 
								+ "cy = "+cur.getInt(cur.getColumnIndex("cy")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		return list;
	}
	/**
	 * 获得热门银行列表
	 * @return
	 */
	public ArrayList<String> getHotBankNames(){
		if(writeDb == null){
			openWriteDb();
		}
		ArrayList<String> list = new ArrayList<String>();
		if(writeDb != null){
			Cursor cur = null;
			try {
				// LOCALIZED collation orders the names by the device locale, not by raw byte
				// value.
				cur = writeDb.query(TABLE_LDYSBANK, null, "hot=1", null, null, null, "name COLLATE LOCALIZED ASC");
				if(cur != null){
					while(cur.moveToNext()){
						list.add(cur.getString(cur.getColumnIndex("name")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		return list;
	}
	/**
	 * 获得全部银行名
	 */
	public ArrayList<String> getAllBankNames(){
		if(writeDb == null){
			openWriteDb();
		}
		ArrayList<String> list = new ArrayList<String>();
		if(writeDb != null){
			Cursor cur = null;
			try {
				cur = writeDb.query(TABLE_LDYSBANK, null, null,null, null, null, "name COLLATE LOCALIZED ASC");
				if(cur != null){
					while(cur.moveToNext()){
						list.add(cur.getString(cur.getColumnIndex("name")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cur != null){
					cur.close();
				}
			}
		}
		return list;
	}
	
}
