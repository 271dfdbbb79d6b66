/*
 * Keeps a writable copy of a bundled SQLite city database in the app's database directory and
 * answers city lookups and list sections from it. The constructor deletes a leftover older file
 * and, if the writable copy is absent, copies the asset DATABASE_NAME to DATABASE_NAME_NEW. Every
 * other method opens that copy lazily through openWriteDb into the shared db field.
 * updateDataByCityCodeResult merges server city records and the data version into it, and
 * updateRecentCities raises the cy counter that the recent and changyong lists sort on. The list
 * getters return PlaneCity rows headed by title rows, for a sectioned list.
 */
package com.quavitia.model.plane;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.CityCodeResult;
import com.quavitia.model.plane.bean.PlaneCity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneCityDatabaseHelper {

    public static final String TABLE_CITIES = "cities";
    public static final String TABLE_VERSION = "version";
    public static final int DATABASE_VERSION = 1;

    public static final String OLD_DATABASE = "kxcities4.1.db.new.db";
    public static final String DATABASE_NAME = "kxcities4.2.db";
    public static final String DATABASE_NAME_NEW = "kxcities4.2.db.new.db";

    /**
     * Read-write handle on the DATABASE_NAME_NEW copy; it is null until openWriteDb succeeds and
     * null again after closeWriteDb, which is why each public method checks it and opens on
     * demand.
     */
    private SQLiteDatabase db;
    private KxApplication app;

    public PlaneCityDatabaseHelper(KxApplication app) {
        this.app = app;
        checkDatabase();
    }

    /**
     * Runs once per construction, before any query can open the file. Because the copy is made
     * only when the writable file is missing, data written later, such as merged server cities and
     * cy counts, survives across launches.
     */
    private void checkDatabase() {
        // 旧版本的旧数据库，删除，省空间
        File oldVersion = new File(app.getDbPath() + "/" + OLD_DATABASE);
        if (oldVersion.exists()) {
            oldVersion.delete();
        }
        FileOutputStream output = null;
        // 如果可写的数据库不存在
        File writeDb = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
        // Existence is the only check, so a copy that exists is never refreshed from the asset
        // here.
        if (!writeDb.exists()) {
            try {
                // 从assets复制只读数据库
                writeDb.createNewFile();
                output = new FileOutputStream(writeDb);
                AssetManager am = app.getAssets();
                if (am != null) {
                    InputStream inputStream = am.open(DATABASE_NAME);
                    if (inputStream != null) {
                        byte[] is = new byte[8192];
                        int len;
                        // Copies in 8192-byte chunks; the loop ends when read returns -1 at end of
                        // stream.
                        while ((len = inputStream.read(is)) > 0) {
                            output.write(is, 0, len);
                        }
                        output.flush();
                        output.close();
                        inputStream.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes the next construction retry the copy instead of
                // accepting a truncated file through the existence check above.
                writeDb.delete();
            } finally {
                if (output != null) {
                    try {
                        // On success output was already closed above; a second close on a
                        // FileOutputStream has no effect.
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Merges the server city list into the cities table and stores result.getVersion() in the
     * version table, all inside one transaction. It does nothing when result is null, when
     * hasNewData() is false, or when the database file cannot be opened. A city whose processing
     * throws is printed and skipped, and the transaction still commits. Being synchronized,
     * concurrent calls on the same instance run one after another.
     */
    public synchronized void updateDataByCityCodeResult(CityCodeResult result) {
        if (db == null) {
            openWriteDb();
        }
        if (result != null && db != null) {
            if (result.hasNewData()) {
                db.beginTransaction();
                try {

                // Rows with a cy that is null or <= 0 are dropped first, so the only rows that
                // remain are cities the user has searched. Updates below never set cy, so those
                // cities keep their counts; new rows are inserted without a cy value.
                db.delete(TABLE_CITIES, "cy IS NULL OR cy <= 0", null);
                ArrayList<JSONObject> codes = result.getCodeJsonList();
                // 处理城市数据！
                for (int i = 0; i < codes.size(); i++) {
                    Cursor cur = null;
                    try {
                        // 处理数据
                        JSONObject city = codes.get(i);
                        // city_code
                        String code = city.optString("city_code");
                        // city_name
                        String name = city.optString("city_name");
                        // city_pinyin
                        String pinyin = city.optString("city_pinyin").toUpperCase();
                        // ishot
                        String hot = city.optString("ishot").toUpperCase();
                        // istravel
                        String travel = city.optString("istravel").toUpperCase();
                        // A city is stored as one row per alias, keyed by code and zhuanyi, or as
                        // a single row with an empty zhuanyi when it has no alias.
                        cur = db.query(PlaneCityDatabaseHelper.TABLE_CITIES, null, "code = ?", new String[]{code}, null, null, null);
                        if (cur != null && cur.getCount() > 0) {
                            // 存在该城市，准备更新数据！
                            // city_alias
                            JSONArray alias = city.optJSONArray("city_alias");
                            // With aliases, each alias row is updated if a row with the same code
                            // and zhuanyi exists and is inserted otherwise; anames collects the
                            // alias names for the clean-up pass below.
                            if (alias != null && alias.length() > 0) {
                                // 有别名
                                ArrayList<String> anames = new ArrayList<String>();
                                for (int j = 0; j < alias.length(); j++) {
                                    JSONObject aObj = alias.optJSONObject(j);
                                    String aname = aObj.optString("city_name");
                                    String apinyin = aObj.optString("city_pinyin").toUpperCase();
                                    anames.add(aname);
                                    // 开始更新！
                                    Cursor aliascur = db.query(PlaneCityDatabaseHelper.TABLE_CITIES, null, "code = ? and zhuanyi = ?", new String[]{code, aname}, null, null, null);
                                    if (aliascur != null && aliascur.getCount() > 0) {
                                        ContentValues cvs = new ContentValues();
                                        cvs.put("code", code);
                                        cvs.put("city", name);
                                        cvs.put("pinyin", pinyin);
                                        cvs.put("zhuanyi", aname);
                                        cvs.put("zypinyin", apinyin);
                                        cvs.put("hot", hot);
                                        cvs.put("ly", travel);
                                        db.update(PlaneCityDatabaseHelper.TABLE_CITIES, cvs, "code = ? and zhuanyi = ?", new String[]{code, aname});
                                    } else {
                                        ContentValues cvs = new ContentValues();
                                        cvs.put("code", code);
                                        cvs.put("city", name);
                                        cvs.put("pinyin", pinyin);
                                        cvs.put("zhuanyi", aname);
                                        cvs.put("zypinyin", apinyin);
                                        cvs.put("hot", hot);
                                        cvs.put("ly", travel);
                                        db.insert(PlaneCityDatabaseHelper.TABLE_CITIES, null, cvs);
                                    }
                                }
                                // 删除不需要的
                                while (cur.moveToNext()) {
                                    String aname = cur.getString(cur.getColumnIndex("zhuanyi"));
                                    if (!anames.contains(aname)) {
                                        db.delete(PlaneCityDatabaseHelper.TABLE_CITIES, "code = ? and zhuanyi = ?", new String[]{code, aname});
                                    }
                                }
                            } else {
                                // 开始更新！
                                ContentValues cvs = new ContentValues();
                                cvs.put("code", code);
                                cvs.put("city", name);
                                cvs.put("pinyin", pinyin);
                                cvs.put("zhuanyi", "");
                                cvs.put("zypinyin", "");
                                cvs.put("hot", hot);
                                cvs.put("ly", travel);
                                db.update(PlaneCityDatabaseHelper.TABLE_CITIES, cvs, "code = ?", new String[]{code});
                            }
                        } else {
                            // 不存在该code，插入吧，亲！
                            // city_alias
                            JSONArray alias = city.optJSONArray("city_alias");
                            if (alias != null && alias.length() > 0) {
                                // 有别名，插入吧，亲！
                                for (int j = 0; j < alias.length(); j++) {
                                    JSONObject aObj = alias.optJSONObject(j);
                                    String aname = aObj.optString("city_name");
                                    // pinyin
                                    String apinyin = aObj.optString("city_pinyin").toUpperCase();
                                    ContentValues cvs = new ContentValues();
                                    cvs.put("code", code);
                                    cvs.put("city", name);
                                    cvs.put("pinyin", pinyin);
                                    cvs.put("zhuanyi", aname);
                                    cvs.put("zypinyin", apinyin);
                                    cvs.put("hot", hot);
                                    cvs.put("ly", travel);
                                    db.insert(PlaneCityDatabaseHelper.TABLE_CITIES, null, cvs);
                                }
                            } else {
                                // 无别名，插入吧，亲！
                                ContentValues cvs = new ContentValues();
                                cvs.put("code", code);
                                cvs.put("city", name);
                                cvs.put("pinyin", pinyin);
                                cvs.put("zhuanyi", "");
                                cvs.put("zypinyin", "");
                                cvs.put("hot", hot);
                                cvs.put("ly", travel);
                                db.insert(PlaneCityDatabaseHelper.TABLE_CITIES, null, cvs);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }

                // The update has no where clause, so it sets every version row; an insert happens
                // only when the table was empty, so the table holds a single row once one exists.
                ContentValues cv = new ContentValues();
                cv.put("version", (result.getVersion()));
                int c = db.update(PlaneCityDatabaseHelper.TABLE_VERSION, cv, null, null);
                if (c <= 0) {
                    db.insert(PlaneCityDatabaseHelper.TABLE_VERSION, null, cv);
                }
                // Marked successful only after the version is written; an exception outside the
                // per-city catch skips this line, and endTransaction then rolls back the delete
                // and all inserts.
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Builds a quoted LIKE pattern that puts % after every character. Example: "bj" starts with a
     * lower-case letter, so it becomes "BJ", then B%J%, returned as 'B%J%', which matches values
     * starting with B that have a J later on. Input starting with an upper-case letter or a
     * non-Latin character is kept as it is. Null or empty input returns an empty string.
     */
    private String makeLikeSelection(String keyword) {
        String selection = "";
        if (keyword != null && keyword.length() > 0) {
            char first = keyword.charAt(0);
            if (((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z'))) {
                if (first >= 'a' && first <= 'z') {
                    keyword = keyword.toUpperCase();
                }
            }
            String pattern = "";
            for (int i = 0; i < keyword.length(); i++) {
                pattern += keyword.charAt(i) + "%";
            }
            // 转义为安全的SQL字符串字面量
            selection = DatabaseUtils.sqlEscapeString(pattern);
        }

        return selection;
    }

    /**
     * Opens only when no handle is held and the copied file exists. On SQLException the error is
     * printed and db stays null, and callers then return their empty defaults.
     */
    private void openWriteDb() {
        try {
            File wd = new File(app.getDbPath() + "/" + DATABASE_NAME_NEW);
            if (db == null && wd.exists()) {
                db = SQLiteDatabase.openDatabase(wd.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting db to null makes the next call reopen the file through openWriteDb.
     */
    private void closeWriteDb() {
        if (db != null) {
            db.close();
        }
        db = null;
    }

    public void open() {
        openWriteDb();
    }

    public void close() {
        closeWriteDb();
    }


    /**
     * Returns the version column of the first version row. When the table is empty it inserts a
     * row with version 0 and returns 0; it also returns 0 when the database is unavailable or a
     * read fails.
     */
    public int getDataVersion() {
        if (db == null) {
            openWriteDb();
        }
        if (db != null) {
            Cursor cursor = null;
            try {
                // 尝试读取version
                cursor = db.query(TABLE_VERSION, null, null, null, null, null, null, "1");
                if (cursor == null || cursor.getCount() <= 0) {
                    // 没有成功，重新insert！
                    ContentValues c = new ContentValues();
                    c.put("version", 0);
                    if (db != null) {
                        db.insert(TABLE_VERSION, null, c);
                    }
                } else if (cursor.moveToFirst()) {
                    // 读取，返回！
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
     * Raises cy by one for the departure and arrival cities, matched on the city column. Each
     * cursor row writes its own cy + 1 to every row with that name. Example: a city with two alias
     * rows at cy 2 gets 3 written twice, so it ends at 3, not 4. When depart equals arrive, the OR
     * query returns each row once, so the count still rises by one.
     */
    public void updateRecentCities(String depart, String arrive) {
        if (db == null) {
            openWriteDb();
        }
        if (db != null) {
            Cursor cur = db.query(TABLE_CITIES, null, "city=? or city=?", new String[]{depart, arrive}, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String city = cur.getString(cur.getColumnIndex("city"));
                    int cy = cur.getInt(cur.getColumnIndex("cy"));
                    ++cy;
                    ContentValues cv = new ContentValues();
                    cv.put("cy", cy);
                    db.update(TABLE_CITIES, cv, "city=?", new String[]{city});
                }
            }

            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Matches the city column exactly, not aliases, and returns the code of the first matching
     * row; it returns an empty string when nothing matches, the database is unavailable or the
     * query fails.
     */
    public String getCodeByName(String cityName) {
        if (db == null) {
            openWriteDb();
        }
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, new String[]{"code"}, "city = ?", new String[]{cityName}, null, null, null);
                if (cursor != null && cursor.getCount() > 0
                        && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("code"));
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
     * Returns the city name of the first row with this code, or an empty string when there is
     * none, the database is unavailable or the query fails.
     */
    public String getNameByCode(String code) {
        if (db == null) {
            openWriteDb();
        }
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, new String[]{"city"}, "code = ?", new String[]{code}, null, null, null);
                if (cursor != null && cursor.getCount() > 0
                        && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("city"));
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
     * Grouping by city folds a city's alias rows into one entry. Up to 10 searched cities are
     * returned in falling cy order after a title row, so a non-empty result has at most 11 items.
     * The title row is added even when no city matches.
     */
    public ArrayList<PlaneCity> getRecentCities() {
        if (db == null) {
            openWriteDb();
        }
        ArrayList<PlaneCity> cities = new ArrayList<PlaneCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, null, "cy > 0", null, "city", null, "cy DESC", "10");
                if (cursor != null) {
                    PlaneCity tCity = new PlaneCity();
                    tCity.setIstitle(true);
                    tCity.setTitle("最近的查询");
                    cities.add(tCity);
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        cities.add(city);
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
        return cities;
    }

    /**
     * Same query as getRecentCities without the limit, so every city with cy > 0 is returned.
     */
    public ArrayList<PlaneCity> getChangyongCities() {
        if (db == null) {
            openWriteDb();
        }
        ArrayList<PlaneCity> cities = new ArrayList<PlaneCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, null, "cy > 0", null, "city", null, "cy DESC");
                if (cursor != null) {
                    PlaneCity tCity = new PlaneCity();
                    tCity.setIstitle(true);
                    tCity.setTitle("常用城市");
                    cities.add(tCity);
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        cities.add(city);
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
        // A size of 1 means only the title row was added, so it is removed and an empty list is
        // returned.
        if (cities.size() > 0 && cities.size() == 1) {
            cities.remove(0);
        }
        return cities;
    }

    /**
     * Cities with hot > 0, one entry per city name, in ascending pinyin order after a title row;
     * the title row is removed when no city matches.
     */
    public ArrayList<PlaneCity> getHotCities() {
        if (db == null) {
            openWriteDb();
        }
        ArrayList<PlaneCity> cities = new ArrayList<PlaneCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, null, "hot > 0", null, "city", null, "pinyin ASC");
                if (cursor != null) {
                    PlaneCity tCity = new PlaneCity();
                    tCity.setIstitle(true);
                    tCity.setTitle("热门城市");
                    cities.add(tCity);
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        cities.add(city);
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
        if (cities.size() > 0 && cities.size() == 1) {
            cities.remove(0);
        }
        return cities;
    }

    /**
     * Cities with ly > 0, one entry per city name, in ascending pinyin order after a title row;
     * the title row is removed when no city matches.
     */
    public ArrayList<PlaneCity> getLvyouCities() {
        if (db == null) {
            openWriteDb();
        }
        ArrayList<PlaneCity> cities = new ArrayList<PlaneCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CITIES, null, "ly > 0", null, "city", null, "pinyin ASC");
                if (cursor != null) {
                    PlaneCity tCity = new PlaneCity();
                    tCity.setIstitle(true);
                    tCity.setTitle("旅游城市");
                    cities.add(tCity);
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        cities.add(city);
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
        if (cities.size() > 0 && cities.size() == 1) {
            cities.remove(0);
        }
        return cities;
    }

    /**
     * Returns every city, one entry per name, in ascending pinyin order. A title row carrying
     * getFchar() is inserted each time that value changes from the previous city, so each header
     * needs rows with equal getFchar() values to arrive together.
     */
    public ArrayList<PlaneCity> getAllCities() {
        if (db == null) {
            openWriteDb();
        }
        ArrayList<PlaneCity> cities = new ArrayList<PlaneCity>();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(PlaneCityDatabaseHelper.TABLE_CITIES, null, null, null, "city", null, "pinyin ASC");
                if (cursor != null) {
                    // Starting from "#" makes the first city get a header unless its getFchar() is
                    // "#".
                    String c = "#";
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        if (!c.equals(city.getFchar())) {
                            c = city.getFchar();
                            PlaneCity tCity = new PlaneCity();
                            tCity.setIstitle(true);
                            tCity.setTitle(c);
                            cities.add(tCity);
                        }
                        cities.add(city);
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
        return cities;
    }

    /**
     * Fills the caller's list in place and also returns it. The list is cleared only after the
     * query runs, so if it throws, for example on the empty where clause that an empty value
     * produces, the previous contents stay. A null list is returned unchanged.
     */
    public ArrayList<PlaneCity> getSearchInputCities(ArrayList<PlaneCity> list, String value) {
        if (db == null) {
            openWriteDb();
        }
        if (db != null && list != null) {
            Cursor cursor = null;
            try {
                String input = makeLikeSelection(value);
                // The same escaped pattern is tested against the name, pinyin and both alias
                // columns; grouping by city yields one entry per name even when several alias rows
                // match.
                cursor = db.query(PlaneCityDatabaseHelper.TABLE_CITIES, null,
                        "city like " + input + " or pinyin like " + input + " or zhuanyi like " + input + " or zypinyin like " + input,
                        null, "city", null, "pinyin ASC");
                if (cursor != null) {
                    list.clear();
                    PlaneCity tCity = new PlaneCity();
                    tCity.setIstitle(true);
                    tCity.setTitle("搜索结果");
                    list.add(tCity);
                    while (cursor.moveToNext()) {
                        PlaneCity city = new PlaneCity();
                        city.setValuesWithCursor(cursor);
                        list.add(city);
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
        return list;
    }
}
