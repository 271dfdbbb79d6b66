/*
 * Copies a bundled SQLite postal-code database from the app assets into the given directory when
 * it is not already there, then answers lookups on its postal_code table. Callers call open()
 * before querying. The queries cascade: distinct sheng values, then shi values for one sheng, then
 * xian values for a sheng and shi, then the code for all three. A query made while the database is
 * not open returns an empty list or "". close() drops the handle so open() can reopen the file
 * later.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.apps.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlanePostalCodeHelper {
	
	private String DBNAME = "";
	private SQLiteDatabase mDb;
	private File mDbFile;

	public PlanePostalCodeHelper(Context context, String path){
		// The file name matches the asset name opened below, so the copy keeps the same name.
		DBNAME = path + "/postal_code_v3.1.db";
		mDbFile = new File(DBNAME);
		// copy the bundled database out of the assets on first use
		if(!mDbFile.exists()){
			FileOutputStream fos = null;
			try {
				mDbFile.createNewFile();
				fos = new FileOutputStream(mDbFile);
				AssetManager am = context.getAssets();
				if (am != null) {
					InputStream is = am.open("postal_code_v3.1.db");
					if (is != null) {
						byte[] buffer = new byte[1024];
						while (true) {
							int read = is.read(buffer);
							// read returns -1 at end of stream, so any value that is not positive
							// ends the copy.
							if (read > 0) {
								fos.write(buffer, 0, read);
							} else {
								break;
							}
						}
						fos.flush();
						fos.close();
						is.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removing the partly written file makes a later construction try the copy again,
				// because exists() is then false.
				mDbFile.delete();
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

	public void open(){
		if(mDbFile != null && mDbFile.exists()){
			// The null check lets open() be called repeatedly without opening a second handle.
			if(mDb == null){		
				mDb = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
			}		
		}
	}
	
	public void close(){
		if(mDb != null){
			mDb.close();
		}
		// Setting the handle to null makes later queries return empty results until open() runs
		// again.
		mDb = null;
	}
	
	public List<String> getAllSheng(){
		List<String> result = new ArrayList<String>();
		if(mDb != null){
			// Grouping by sheng yields each value once, and LOCALIZED collation sorts them by the
			// device locale.
			Cursor c = mDb.query("postal_code", new String[]{"sheng"}, null, null, "sheng", null, "sheng COLLATE LOCALIZED");
			while(c.moveToNext()){
				result.add(c.getString(c.getColumnIndex("sheng")));
			}
			c.close();
		}
		return result;
	}
	
	public List<String> getAllShiBySheng(String sheng){
		List<String> result = new ArrayList<String>();
		if(mDb != null){
			Cursor c = mDb.query("postal_code", new String[]{"shi"}, "sheng=?", new String[]{sheng}, "shi", null, "shi COLLATE LOCALIZED");
			while(c.moveToNext()){
				result.add(c.getString(c.getColumnIndex("shi")));
			}	
			c.close();
		}
		return result;
	}
	
	public List<String> getAllXianByShengAndShi(String sheng, String shi){
		List<String> result = new ArrayList<String>();
		if(mDb != null){
			Cursor c = mDb.query("postal_code", new String[]{"xian"}, "sheng=? and shi=?", new String[]{sheng, shi}, "xian", null, "xian COLLATE LOCALIZED");
			while(c.moveToNext()){
				String xian = c.getString(c.getColumnIndex("xian"));
				// Rows whose xian is empty are skipped, so a shi with no xian entries gives an
				// empty list.
				if(!Tools.isEmpty(xian)){
					result.add(xian);
				}
			}
			c.close();
		}
		return result;
	}
	
	public String getCodeByShengShiXian(String sheng, String shi, String xian){
		if(mDb != null){
			// Grouping by code with a limit of "1" returns at most one code, even when several
			// rows match.
			Cursor c = mDb.query("postal_code", new String[]{"code"}, "sheng=? and shi=? and xian=?", new String[]{sheng, shi, xian}, "code", null, null, "1");
			if(c.getCount() > 0){
				c.moveToNext();
				String result = c.getString(c.getColumnIndex("code"));
				c.close();
				return result;			
			}
			c.close();
		}
		return "";
	}
	
}
