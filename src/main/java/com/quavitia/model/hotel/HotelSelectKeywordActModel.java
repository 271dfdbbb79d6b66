/*
 * Backs a hotel keyword-picking screen: for a city it fetches landmark data (districts, traffic
 * points, brands, styles, services, distance scopes) and, for a typed key, search suggestions,
 * over HTTP, and it keeps a per-city search history in a local SQLite table. httpLandmarks and
 * httpSuggestion start GET queries; onQueryCompleled routes finished results by action on a worker
 * thread to updateLandmarks or updateSuggestion, which swap in new lists and tell the listener.
 * setSelectedKeyword records a pick in memory and in the database, mirrors it to the paired model,
 * and sends a broadcast chosen by the keyword's class. History rows are filtered by the current
 * city, so setCity reloads them.
 */
package com.quavitia.model.hotel;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelSelectKeywordActModel extends KxActModel {

	public static final String SelectedLandmark = "HotelSelectKeywordActModel.SelectedLandmark";
	public static final String SelectedBrand = "HotelSelectKeywordActModel.SelectedBrand";
	public static final String SelectedSuggestion = "HotelSelectKeywordActModel.SelectedSuggestion";

	public static final String SelectedLandmarkBroadcast = "HotelSelectKeywordActModel.SelectedLandmarkBroadcast";
	public static final String SelectedBrandBroadcast = "HotelSelectKeywordActModel.SelectedBrandBroadcast";
	public static final String SelectedSuggestionBroadcast = "HotelSelectKeywordActModel.SelectedSuggestionBroadcast";

	public static final String HttpLandmarks_QueryAction = "HotelSelectKeywordActModel.HttpLandmarks_QueryAction";
	public static final String HttpSuggestion_QueryAction = "HotelSelectKeywordActModel.HttpSuggestion_QueryAction";

	/**
	 * Supplies the broadcast action for suggestion picks; it returns the same text as
	 * SelectedSuggestionBroadcast, and a subclass can override it to send under another action.
	 */
	protected String setSelectedSuggestionBroadcastAction() {
		return "HotelSelectKeywordActModel.SelectedSuggestionBroadcast";
	}

	/**
	 * Action used when a District or Traffic is picked; overridable like the suggestion action.
	 */
	protected String setSelectedLandmarkBroadcastAction() {
		return "HotelSelectKeywordActModel.SelectedLandmarkBroadcast";
	}

	/**
	 * Action used when a Brand is picked.
	 */
	protected String setSelectedBrandBroadcastAction() {
		return "HotelSelectKeywordActModel.SelectedBrandBroadcast";
	}

	/**
	 * Traffic point read from the landmark response, which nests traffic objects one level deeper
	 * than the other lists.
	 */
	public static class Traffic implements IKeyWord {
		public String type;
		public String title;
		public String pinyin;
		public double la;
		public double lo;

		public Traffic(JSONObject obj) {
			super();
			// A null object leaves every string field null. optString yields an empty string for a
			// missing key, so a parsed Traffic has non-null strings, which equals and hashCode
			// rely on.
			if (obj != null) {
				type = obj.optString("type");
				title = obj.optString("title");
				pinyin = obj.optString("pinyin");
				la = obj.optDouble("la");
				lo = obj.optDouble("lo");
			}
		}

		public boolean equals(Object o) {
			boolean res = false;
			if (o != null && o instanceof Traffic) {
				Traffic c = (Traffic) o;
				// Coordinates are compared with ==, so values must match exactly.
				if (this.type.equals(c.type) && this.title.equals(c.title) && this.pinyin.equals(c.pinyin)
						&& this.la == c.la && this.lo == c.lo) {
					res = true;
				}
			}
			return res;
		}

		public int hashCode() {
			int res = 37;
			res += this.type.hashCode() * 17;
			res += this.title.hashCode() * 17;
			// Mixing in la * 17.0 makes the sum a double, and the cast truncates it; for example,
			// an int sum of 100 plus la 2.5 gives 100 + 42.5, which becomes 142.
			res = (int) (res + this.pinyin.hashCode() * 17 + this.la * 17.0);
			res = (int) (res + this.lo * 17.0);
			return res;
		}

		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public double getLa() {
			return la;
		}

		@Override
		public double getLo() {
			return lo;
		}

		@Override
		public String getType() {
			// Every shown keyword class returns its own class name here; makeIKeyWord matches it
			// against Class.getName() to rebuild the right class from stored history.
			return this.getClass().getName();
		}
	}

	/**
	 * District read from the landmark response; equality covers id, title and both coordinates.
	 */
	public static class District implements IKeyWord {
		public int id;
		public String title;
		public double la;
		public double lo;

		public District(JSONObject obj) {
			super();
			if (obj != null) {
				id = obj.optInt("id");
				title = obj.optString("title");
				la = obj.optDouble("la");
				lo = obj.optDouble("lo");
			}
		}

		public boolean equals(Object o) {
			boolean res = false;
			if (o != null && o instanceof District) {
				District c = (District) o;
				if (this.id == c.id && this.title.equals(c.title) && this.la == c.la && this.lo == c.lo) {
					res = true;
				}
			}
			return res;
		}

		public int hashCode() {
			int res = 37;
			res += this.id * 17;
			res = (int) (res + this.title.hashCode() * 17 + la * 17.0);
			res = (int) (res + lo * 17.0);
			return res;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public double getLa() {
			return la;
		}

		@Override
		public double getLo() {
			return lo;
		}

		@Override
		public String getType() {
			return this.getClass().getName();
		}
	}

	/**
	 * Brand read from the landmark response; its id comes from the "value" key, not "id".
	 */
	public static class Brand implements IKeyWord {
		public int id;
		public String title;
		public String pinyin;

		public Brand(JSONObject obj) {
			super();
			if (obj != null) {
				id = obj.optInt("value");
				title = obj.optString("title");
				pinyin = obj.optString("pinyin");
			}
		}

		public boolean equals(Object o) {
			boolean res = false;
			if (o != null && o instanceof Brand) {
				Brand c = (Brand) o;
				if (this.id == c.id && this.title.equals(c.title) && this.pinyin.equals(c.pinyin)) {
					res = true;
				}
			}
			return res;
		}

		public int hashCode() {
			int res = 37;
			res += this.id * 17;
			res += this.title.hashCode() * 17;
			res += this.pinyin.hashCode() * 17;
			return res;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public double getLa() {
			return 0;
		}

		@Override
		public double getLo() {
			return 0;
		}

		@Override
		public String getType() {
			return this.getClass().getName();
		}
	}

	/**
	 * Flat, parcelable copy of any IKeyWord, placed in broadcast intents, since the keyword
	 * classes themselves are not parcelable.
	 */
	public static class KeyWord implements Parcelable {
		public static final Parcelable.Creator<KeyWord> CREATOR = new Parcelable.Creator<KeyWord>() {
			@Override
			public KeyWord createFromParcel(Parcel in) {
				return new KeyWord(in);
			}

			@Override
			public KeyWord[] newArray(int size) {
				return new KeyWord[size];
			}
		};
		/**
		 * Class name of the source keyword, taken from getType, which lets a receiver tell
		 * landmark kinds apart.
		 */
		public String cls;
		public int id;
		public String title;
		public double la;
		public double lo;

		public KeyWord() {
		}

		public KeyWord(IKeyWord kw) {
			this.cls = kw.getType();
			this.id = kw.getId();
			this.title = kw.getTitle();
			this.la = kw.getLa();
			this.lo = kw.getLo();
		}

		public KeyWord(Parcel p) {
			this();
			readFromParcel(p);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields must be read in the same order writeToParcel writes them: cls, id, title, la, lo;
		 * a changed order mixes up values.
		 */
		public void readFromParcel(Parcel src) {
			if (src != null) {
				cls = src.readString();
				id = src.readInt();
				title = src.readString();
				la = src.readDouble();
				lo = src.readDouble();
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(cls);
			dest.writeInt(id);
			dest.writeString(title);
			dest.writeDouble(la);
			dest.writeDouble(lo);
		}
	}

	/**
	 * Suggestion holds only a title; id and coordinates are always zero.
	 */
	public static class Suggestion implements IKeyWord {
		public String title;

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public double getLa() {
			return 0;
		}

		@Override
		public double getLo() {
			return 0;
		}

		@Override
		public String getType() {
			return this.getClass().getName();
		}
	}

	/**
	 * Hotel style option; getJSONObject writes back the same two keys the constructor reads.
	 */
	public static class Style {
		public String title;
		public String value;

		public Style(JSONObject obj) {
			super();
			if (obj != null) {
				title = obj.optString("title");
				value = obj.optString("value");
			}
		}

		public JSONObject getJSONObject() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("title", title);
				obj.put("value", value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		public boolean equals(Object o) {
			// Both strings must be non-null; they are whenever the Style was built from a non-null
			// object.
			boolean res = false;
			if (o != null && o instanceof Style) {
				Style c = (Style) o;
				if (this.title.equals(c.title) && this.value.equals(c.value)) {
					res = true;
				}
			}
			return res;
		}

		public int hashCode() {
			int res = 37;
			res += this.title.hashCode() * 17;
			res += this.value.hashCode() * 17;
			return res;
		}
	}

	/**
	 * Hotel service option, stored and serialized the same way as Style but with an extra pinyin
	 * key.
	 */
	public static class Service {
		public String title;
		public String pinyin;
		public String value;

		public Service(JSONObject obj) {
			super();
			if (obj != null) {
				title = obj.optString("title");
				pinyin = obj.optString("pinyin");
				value = obj.optString("value");
			}
		}

		public JSONObject getJSONObject() {
			JSONObject obj = new JSONObject();
			try {
				obj.put("title", title);
				obj.put("pinyin", pinyin);
				obj.put("value", value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		public boolean equals(Object o) {
			boolean res = false;
			if (o != null && o instanceof Service) {
				Service c = (Service) o;
				if (this.title.equals(c.title) && this.pinyin.equals(c.pinyin) && this.value.equals(c.value)) {
					res = true;
				}
			}
			return res;
		}

		public int hashCode() {
			int res = 37;
			res += this.title.hashCode() * 17;
			res += this.pinyin.hashCode() * 17;
			res += this.value.hashCode() * 17;
			return res;
		}
	}

	/**
	 * Common view of every selectable keyword; getType is the discriminator used when history
	 * entries are serialized and rebuilt.
	 */
	public static interface IKeyWord {
		public int getId();

		public String getTitle();

		public String getType();

		public double getLa();

		public double getLo();
	}

	/**
	 * Callbacks from updateLandmarks, updateSuggestion and httpLandmarks; those called from the
	 * query path arrive on the worker thread started in onQueryCompleled.
	 */
	public static interface OnUpdateListener {

		public void onUpdateSuggestions(ArrayList<Suggestion> suggestions);

		public void onUpdateDistrictTrafficBrand();

	}

	private OnUpdateListener onUpdateListener = null;

	public void setOnUpdateListener(OnUpdateListener listener) {
		onUpdateListener = listener;
	}

	// Paired model that mirrors selections and landmark updates
	HotelSelectKeywordActModel brother = null;

	/**
	 * The link is one-way; each model needs its own call for selections to flow both ways.
	 */
	public void setBrother(HotelSelectKeywordActModel brother) {
		this.brother = brother;
	}

	/**
	 * Starts empty, so history queries before setCity match rows stored with an empty city.
	 */
	protected String city = "";
	/**
	 * The update methods replace these lists with new instances, so a list reference fetched
	 * earlier may not reflect later data.
	 */
	protected ArrayList<District> districts = new ArrayList<District>();
	protected ArrayList<Traffic> traffics = new ArrayList<Traffic>();
	protected ArrayList<Brand> brands = new ArrayList<Brand>();
	protected ArrayList<Style> styles = new ArrayList<Style>();
	protected ArrayList<Service> services = new ArrayList<Service>();
	protected ArrayList<String> scopekms = new ArrayList<String>();
	protected ArrayList<IKeyWord> searchHistory = new ArrayList<IKeyWord>();
	protected ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();
	protected IKeyWord selectedKeyword;
	protected Suggestion selectedSuggestion;

	public String getCity() {
		return city;
	}

	/**
	 * city must not be null, since equals is called on it. Cached lists and the selection are
	 * cleared only when the city actually changes, but history is reloaded from the database on
	 * every call.
	 */
	public void setCity(String city) {
		if (!city.equals(this.city)) {
			districts.clear();
			traffics.clear();
			brands.clear();
			styles.clear();
			services.clear();
			scopekms.clear();
			searchHistory.clear();
			selectedKeyword = null;
		}
		this.city = city;
		getSavedSearchHistoryWithCurrentCity();
		notifyDataSetChanged();
	}

	/**
	 * Clears the in-memory list and deletes rows for every city, not just the current one.
	 */
	public void clearSearchHistory() {
		if (searchHistory != null) {
			searchHistory.clear();
		}
		deleteAllSearchHistory();
		notifyDataSetChanged();
	}

	public ArrayList<IKeyWord> getSearchHistory() {
		return searchHistory;
	}

	public IKeyWord getSelectedKeyword() {
		return selectedKeyword;
	}

	/**
	 * The keyword is added to the front of history, passed to the paired model and saved only when
	 * it is not already there. Because it is added before the paired model is called, that model's
	 * own call back finds it present and stops.
	 */
	public void setSelectedKeyword(IKeyWord selectedKeyword) {
		this.selectedKeyword = selectedKeyword;
		if (!searchHistory.contains(this.selectedKeyword)) {
			searchHistory.add(0, this.selectedKeyword);
			if (brother != null) {
				brother.setSelectedKeyword(this.selectedKeyword);
			}
			insertSearchHistory(this.selectedKeyword);
		}
		// A Suggestion goes through setSelectedSuggestion, which sends the suggestion broadcast;
		// Districts and Traffic share the landmark broadcast; other types send none.
		if (this.selectedKeyword instanceof Suggestion) {
			setSelectedSuggestion(this.selectedKeyword.getTitle());
		} else if (this.selectedKeyword instanceof District || this.selectedKeyword instanceof Traffic) {
			Intent intent = new Intent(setSelectedLandmarkBroadcastAction());
			intent.putExtra(SelectedLandmark, new KeyWord(this.selectedKeyword));
			app.sendBroadcast(intent);
		} else if (this.selectedKeyword instanceof Brand) {
			Intent intent = new Intent(setSelectedBrandBroadcastAction());
			intent.putExtra(SelectedBrand, new KeyWord(this.selectedKeyword));
			app.sendBroadcast(intent);
		}
		notifyDataSetChanged();
	}

	public Suggestion getSelectedSuggestion() {
		return selectedSuggestion;
	}

	/**
	 * Wraps the plain title in a new Suggestion, copies it to the paired model, and broadcasts the
	 * title string rather than a KeyWord.
	 */
	public void setSelectedSuggestion(String selectedSuggestion) {
		this.selectedSuggestion = new Suggestion();
		this.selectedSuggestion.setTitle(selectedSuggestion);
		if (brother != null) {
			brother.setSelectedSuggestion(this.selectedSuggestion.getTitle());
		}
		Intent intent = new Intent(setSelectedSuggestionBroadcastAction());
		intent.putExtra(SelectedSuggestion, this.selectedSuggestion.getTitle());
		app.sendBroadcast(intent);
		notifyDataSetChanged();
	}

	public ArrayList<District> getDistricts() {
		return districts;
	}

	public ArrayList<Traffic> getTraffics() {
		return traffics;
	}

	public ArrayList<Brand> getBrands() {
		return brands;
	}

	public ArrayList<Style> getStyles() {
		return styles;
	}

	/**
	 * Example: one style titled "A" with value "1" gives a one-element array string holding an
	 * object with those two keys; an empty list gives "[]".
	 */
	public String getStylesJSONObjectString() {
		JSONArray array = new JSONArray();
		ArrayList<Style> ss = getStyles();
		for (Style s : ss) {
			array.put(s.getJSONObject());
		}
		return array.toString();
	}

	public ArrayList<Service> getServices() {
		return services;
	}

	public String getServicesJSONObjectString() {
		JSONArray array = new JSONArray();
		ArrayList<Service> ss = getServices();
		for (Service s : ss) {
			array.put(s.getJSONObject());
		}
		return array.toString();
	}

	/**
	 * Only history, districts, traffic and brands count; styles, services and scopes do not.
	 */
	public boolean hasDistrictTrafficBrand() {
		return getSearchHistory().size() > 0 || getDistricts().size() > 0 || getTraffics().size() > 0
				|| getBrands().size() > 0;
	}

	public ArrayList<String> getScopekms() {
		return scopekms;
	}

	public ArrayList<Suggestion> getSuggestions() {
		return suggestions;
	}

	/**
	 * Produces the stored form of a history entry. A null keyword gives an empty string; a
	 * JSONException leaves earlier keys in place and still returns the partial object.
	 */
	public String getIKeyWordJSONString(IKeyWord kw) {
		String s = "";
		if (kw != null) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("type", kw.getType());
				obj.put("id", kw.getId());
				obj.put("title", kw.getTitle());
				obj.put("la", kw.getLa());
				obj.put("lo", kw.getLo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = obj.toString();
		}
		return s;
	}

	/**
	 * Returns null for null or empty input, unparsable JSON or an unknown type. Each constructor
	 * reads the same object first, but the stored keys differ from the server ones, so fields are
	 * reassigned afterwards; for example, Brand reads "value" for its id, while stored JSON has
	 * "id".
	 */
	public IKeyWord makeIKeyWord(String json) {
		IKeyWord kw = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject obj = new JSONObject(json);
				String type = obj.optString("type");
				if (Suggestion.class.getName().equals(type)) {
					String title = obj.optString("title");
					Suggestion suggestion = new Suggestion();
					suggestion.title = title;
					kw = suggestion;
				} else if (District.class.getName().equals(type)) {
					int id = obj.optInt("id");
					String title = obj.optString("title");
					double la = obj.optDouble("la");
					double lo = obj.optDouble("lo");
					District d = new District(obj);
					d.id = id;
					d.title = title;
					d.la = la;
					d.lo = lo;
					kw = d;
				} else if (Traffic.class.getName().equals(type)) {
					int id = obj.optInt("id");
					String title = obj.optString("title");
					double la = obj.optDouble("la");
					double lo = obj.optDouble("lo");
					Traffic t = new Traffic(obj);
					// The Traffic type field receives the stored id as text.
					t.type = String.valueOf(id);
					t.title = title;
					t.la = la;
					t.lo = lo;
					kw = t;
				} else if (Brand.class.getName().equals(type)) {
					int id = obj.optInt("id");
					String title = obj.optString("title");
					Brand b = new Brand(obj);
					b.id = id;
					b.title = title;
					kw = b;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return kw;
	}

	public HotelSelectKeywordActModel(KxApplication app) {
		super(app);
	}

	protected final String dbName = "searchkeyword.db";
	protected final String tableSearchHistory = "searchhistory";
	protected SQLiteDatabase searchKeywordDatabase;

	/**
	 * Opens the database lazily and only once; it stays null when the application gives no
	 * database path. The file is created empty if missing, and the table is created when absent.
	 */
	protected void openDatabase() {
		if (app instanceof KxApplication) {
			String dbPath = app.getDbPath();
			if (searchKeywordDatabase == null && dbPath != null) {
				File file = new File(dbPath, dbName);
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (file.exists()) {
					searchKeywordDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
							SQLiteDatabase.OPEN_READWRITE);
					if (searchKeywordDatabase != null && searchKeywordDatabase.isOpen()) {
						// The JSON text is the primary key, so each serialized keyword appears at
						// most once across all cities.
						searchKeywordDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableSearchHistory
								+ " ( " + "json" + " text PRIMARY KEY DEFAULT ' ', " + "type" + " text DEFAULT ' ', "
								+ "city" + " text DEFAULT ' ' " + ");");
					}
				}
			}
		}
	}

	protected void insertSearchHistory(IKeyWord kw) {
		if (kw != null) {
			openDatabase();
			if (searchKeywordDatabase != null && searchKeywordDatabase.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("json", getIKeyWordJSONString(kw));
				cv.put("type", kw.getType());
				cv.put("city", city);
				try {
					// A duplicate JSON key makes insertOrThrow throw, and the empty catch drops
					// it, so re-saving an entry leaves the table unchanged. A keyword already
					// stored under one city is not stored again for another.
					searchKeywordDatabase.insertOrThrow(tableSearchHistory, null, cv);
				} catch (SQLException e) {

				}
			}
		}
	}

	protected void deleteAllSearchHistory() {
		openDatabase();
		if (searchKeywordDatabase != null && searchKeywordDatabase.isOpen()) {
			searchKeywordDatabase.delete(tableSearchHistory, null, null);
		}
	}

	protected void getSavedSearchHistoryWithCurrentCity() {
		openDatabase();
		if (searchKeywordDatabase != null && searchKeywordDatabase.isOpen()) {
			// Selects rows for the current city only.
			Cursor cur = searchKeywordDatabase.query(tableSearchHistory, null, "city=?", new String[] { city }, null,
					null, null);
			ArrayList<IKeyWord> tmp = new ArrayList<IKeyWord>();
			if (cur != null) {
				while (cur.moveToNext()) {
					String json = cur.getString(cur.getColumnIndex("json"));
					IKeyWord kw = makeIKeyWord(json);
					// Inserting at index 0 reverses the order the cursor returns rows in.
					tmp.add(0, kw);
				}
				cur.close();
			}
			// History is replaced only when the database is open; otherwise the in-memory list is
			// left as it was.
			searchHistory = tmp;
			notifyDataSetChanged();
		}
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);

		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		// Nulling the handle lets a later openDatabase call reopen the file.
		if (searchKeywordDatabase != null) {
			searchKeywordDatabase.close();
		}
		searchKeywordDatabase = null;

		super.onDestroy(act);
	}

	@Override
	protected void onQueryCompleled(final QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		// Result handling runs on a new thread, so updates, listener calls and the paired model's
		// setCity all happen off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String action = queryResult.getQuery().getAction();
				String code = queryResult.getApiCode();
				if (HttpLandmarks_QueryAction.equals(action)) {
					// Results are applied only when the API code equals "10000"; any other code
					// leaves the lists untouched.
					if ("10000".equals(code)) {
						updateLandmarks(queryResult);
						if (brother != null) {
							// The paired model switches to this city first, clearing its lists and
							// loading its history, before it receives the same landmark data.
							brother.setCity(getCity());
							brother.updateLandmarks(queryResult);
						}
					}
				} else if (HttpSuggestion_QueryAction.equals(action)) {
					if ("10000".equals(code)) {
						updateSuggestion(queryResult);
					}
				}
			}
		}).start();
	}

	/**
	 * Suggestions are cleared and the city applied before any network check, so the listener sees
	 * the reset state even when no request is sent. Nothing is sent while a landmark query is
	 * running or when the city is null or empty.
	 */
	public void httpLandmarks(String city) {
		suggestions.clear();
		setCity(city);
		if (onUpdateListener != null) {
			onUpdateListener.onUpdateDistrictTrafficBrand();
		}
		if (isQuerying(HttpLandmarks_QueryAction) || city == null || city.length() <= 0) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpLandmarks_QueryAction);
		get.setUrl(getFullUrl("getNewLandmarksByCity"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("city", city);

		get.setParams(params);
		startQuery(get);
	}

	/**
	 * Clears old suggestions first; an empty or null key, or a running suggestion query, then
	 * returns with nothing sent. The request uses the city currently set, not one passed in.
	 */
	public void httpSuggestion(String key) {
		suggestions.clear();
		if (isQuerying(HttpSuggestion_QueryAction) || key == null || key.length() <= 0) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpSuggestion_QueryAction);
		get.setUrl(getFullUrl("getsuggestion"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("city", city);
		params.put("key", key);

		get.setParams(params);
		startQuery(get);
	}

	/**
	 * Each list is replaced only when its key holds a JSONArray; a missing key or another type
	 * keeps the previous list. Entries that are not JSON objects are skipped.
	 */
	public void updateLandmarks(QueryResult queryResult) {

		ArrayList<District> tmpDistricts = new ArrayList<District>();
		Object object = queryResult.getObjectWithJsonKey("data:district");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						tmpDistricts.add(new District(obj));
					}
				}
				districts = tmpDistricts;
			}
		}

		ArrayList<Traffic> tmpTraffics = new ArrayList<Traffic>();
		object = queryResult.getObjectWithJsonKey("data:traffic");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				// Traffic data is an array of arrays that is flattened; for example, [[a, b], [c]]
				// yields a, b, c in that order.
				for (int i = 0; i < array.length(); ++i) {
					JSONArray arr = array.optJSONArray(i);
					if (arr != null) {
						for (int j = 0; j < arr.length(); ++j) {
							JSONObject obj = arr.optJSONObject(j);
							if (obj != null) {
								tmpTraffics.add(new Traffic(obj));
							}
						}
					}
				}
				traffics = tmpTraffics;
			}
		}

		ArrayList<Brand> tmpBrands = new ArrayList<Brand>();
		object = queryResult.getObjectWithJsonKey("data:brand");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						tmpBrands.add(new Brand(obj));
					}
				}
				brands = tmpBrands;
			}
		}

		ArrayList<Style> tmpStyles = new ArrayList<HotelSelectKeywordActModel.Style>();
		object = queryResult.getObjectWithJsonKey("data:style");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						tmpStyles.add(new Style(obj));
					}
				}
				styles = tmpStyles;
			}
		}

		ArrayList<Service> tmpServices = new ArrayList<HotelSelectKeywordActModel.Service>();
		object = queryResult.getObjectWithJsonKey("data:service");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						tmpServices.add(new Service(obj));
					}
				}
				services = tmpServices;
			}
		}

		ArrayList<String> tmpScopekms = new ArrayList<String>();
		object = queryResult.getObjectWithJsonKey("data:scopekm");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					// Every scope entry is kept as text, so a non-string element is converted by
					// optString.
					tmpScopekms.add(array.optString(i));
				}
				scopekms = tmpScopekms;
			}
		}

		if (onUpdateListener != null) {
			onUpdateListener.onUpdateDistrictTrafficBrand();
		}
		notifyDataSetChanged();
	}

	/**
	 * The suggestion list is replaced only when "data" is a JSONArray; otherwise the listener gets
	 * the list httpSuggestion emptied.
	 */
	protected void updateSuggestion(QueryResult queryResult) {
		ArrayList<Suggestion> tmpsuggestions = new ArrayList<HotelSelectKeywordActModel.Suggestion>();
		Object object = queryResult.getObjectWithJsonKey("data");
		if (object != null && object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					Suggestion s = new Suggestion();
					s.setTitle(array.optString(i));
					tmpsuggestions.add(s);
				}
				suggestions = tmpsuggestions;
			}
		}
		notifyDataSetChanged();
		// The listener runs after notifyDataSetChanged and receives the live list.
		if (onUpdateListener != null) {
			onUpdateListener.onUpdateSuggestions(suggestions);
		}
	}
}
