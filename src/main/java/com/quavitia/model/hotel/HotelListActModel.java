/*
 * Holds the search state for a hotel list screen (city, coordinates, stay dates,
 * keyword/landmark/brand, price range, sort order and the grade, serving, district, brand and zoom
 * filter lists) and turns it into a paged GET query through httpHotelList. Replies arrive in
 * onQueryCompleled, which fills hotels and showHotels, then rebuilds the filter lists from a
 * HotelSelectKeywordActModel found in the app while carrying over the current selections. The
 * filter views built here edit copies (the tmp lists and tmpPriceStart/End), and only the
 * complete* methods write them back and re-query. Broadcasts registered in onCreate, and map
 * reverse geocoding, also start fresh queries. In every filter list an entry titled "不限" stands
 * for no filter: getSelected* skip it, and the reset paths select only it.
 */
package com.quavitia.model.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.view.HotelListFilterMorePageView;
import com.quavitia.hotel.view.HotelPriceSlider;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.model.hotel.bean.HotelBrand;
import com.quavitia.model.hotel.bean.HotelDistrict;
import com.quavitia.model.hotel.bean.HotelFilterMoreItemBean;
import com.quavitia.model.hotel.bean.HotelGrade;
import com.quavitia.model.hotel.bean.HotelServing;
import com.quavitia.model.hotel.bean.HotelZoom;
import com.quavitia.scliang.travel.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelListActModel extends KxActModel implements HotelPriceSlider.PriceSliderListener, MKSearchListener {

	/**
	 * Tags the list query so isQuerying and cancelQuery can find it; httpHotelList will not start
	 * a second query while one with this action is still running.
	 */
	public static final String HttpHotelList_QueryAction = "HotelListActModel.HttpHotelList_QueryAction";

	/**
	 * Codes kept in sortType; getSortTypeString maps them to the "order" parameter and
	 * updateSortButtonStateWithSortType highlights the matching button.
	 */
	public static interface SortType {
		public static final int Default = 0;
		public static final int PriceAsc = 1;
		public static final int PriceDesc = 2;
		public static final int Praise = 3;
	}

	/**
	 * When true (or when isMapPoint is true), the query sends this.la/this.lo instead of landmark
	 * data, and the default sort becomes distance.
	 */
	private boolean nearby;
	private boolean isMapPoint;
	private String city;
	/**
	 * City name from reverse geocoding. It is sent as the "city" parameter instead of city while
	 * in map-point mode.
	 */
	private String findCity;
	private GeoPoint cityGeoPoint;
	private double la;
	private double lo;
	private Calendar checkInCalendar;
	private Calendar checkOutCalendar;
	private String key;
	/**
	 * Price labels from resources. priceStart and priceEnd are indices into this array, not
	 * amounts.
	 */
	private String[] filterPrices;
	private ArrayList<HotelBrand> brands;
	private ArrayList<HotelGrade> grades;
	private ArrayList<HotelServing> servings;
	private ArrayList<HotelDistrict> districts;
	private ArrayList<HotelZoom> zooms;
	private int sortType;
	private int priceStart;
	private int priceEnd;
	/**
	 * Page number sent to the server. It goes up by one per load-more and is reset to 0 by a fresh
	 * query.
	 */
	private int offset;
	/**
	 * Page size sent to the server, and also the size of the window getMapHotels returns.
	 */
	private static final int length = 15;
	/**
	 * Index in showHotels where the current map window starts.
	 */
	private int mapOffset;
	/**
	 * hotels holds every result loaded across pages. showHotels holds the subset that can be
	 * shown, rebuilt by checkShowHotels.
	 */
	private ArrayList<Hotel> hotels;
	private ArrayList<Hotel> showHotels;
	/**
	 * Total count from "overview:max_length". It is zeroed at every query start, so
	 * canShowLoadMore stays false until the reply arrives.
	 */
	private int maxHotelsLength;
	/**
	 * Remembered by httpHotelList so that onQueryStart and onQueryCompleled know whether to append
	 * to the list or replace it.
	 */
	private boolean isLoadMore;
	private String imagePath;
	private BMapManager bMapManager;
	private MKSearch mKSearch;
	private Bitmap mapHotelDrawable;
	private HotelSelectKeywordActModel.KeyWord landmark;
	private boolean isTuanGouSearch;// 是否是团购形式列表
	/**
	 * Parsed push payload. While it is non-null, its brand, style and tuans values override the
	 * matching parameters in every httpHotelList call.
	 */
	private JSONObject mMiPushObj = null;

	private TableLayout filterGradeItems;
	private TableRow filterGradeItemsRow;
	private HotelPriceSlider filterPriceItems;
	private LinearLayout sortItems;
	private Button sortPriceAscButton;
	private Button sortPriceDescButton;
	private Button sortPraiseButton;
	private Button sortNoneButton;
	private TextView noneSortTextView;
	/**
	 * Slider position while the price filter is open. Only completeFilterPrice commits it to
	 * priceStart/priceEnd.
	 */
	private int tmpPriceStart;
	private int tmpPriceEnd;
	private HotelListFilterMorePageView filterMoreBrandPage;
	private HotelListFilterMorePageView filterMoreServingPage;
	private HotelListFilterMorePageView filterMoreDistrictPage;
	private HotelListFilterMorePageView filterMoreZoomPage;
	public static interface OnUpdateHotelsListener {
		public void onUpdateHotels(ArrayList<Hotel> hs);
	}

	/**
	 * Receives showHotels after each reply, each clear and each map window move.
	 */
	private OnUpdateHotelsListener onUpdateHotelsListener;

	/**
	 * Id given to the synthetic "any" entry in the grade, serving, district and brand lists. Every
	 * check for that entry compares its title, not this id.
	 */
	private static final int GradeNoneId = 60;
	private static final String GradeNoneTitle = "不限";

	/**
	 * Starts with empty filter lists, today for both stay dates, the full price range and default
	 * sort.
	 */
	public HotelListActModel(KxApplication app) {
		super(app);

		this.city = "";
		this.findCity = "";
		this.la = 0f;
		this.lo = 0f;
		this.key = "";
		this.landmark = null;
		this.nearby = false;
		this.isMapPoint = false;
		this.offset = 0;
		this.mapOffset = 0;
		this.priceStart = 0;
		this.priceEnd = 0;
		this.maxHotelsLength = 0;
		this.isLoadMore = false;
		this.imagePath = "";
		this.bMapManager = null;
		this.mKSearch = null;
		this.isTuanGouSearch = false;

		// Indexed by Calendar.DAY_OF_WEEK - 1, because Calendar numbers Sunday as 1.
		weeks = new String[] {
				"周日", "周一", "周二", "周三", "周四",
				"周五", "周六"
		};

		this.sortType = SortType.Default;

		// Handles taps on grade cells, which carry tmpGrades copies as tags. "Any" and the
		// specific grades exclude each other: tapping "any" clears all entries, and tapping a
		// grade clears "any". The tapped entry is then toggled. Afterwards "any" is reselected
		// whenever no real grade is left; for example, with only grade 3 selected, tapping 3
		// deselects it, hasog stays false and "any" turns back on.
		selectGradeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelGrade g = (HotelGrade) v.getTag();
				if(g != null) {

					if (g.getTitle().contains(GradeNoneTitle)) {
						for (HotelGrade s : tmpGrades) {
							s.setSelected(false);
						}
					} else {
						for (HotelGrade s : tmpGrades) {
							if (s.getTitle().contains(GradeNoneTitle)) {
								s.setSelected(false);
							}
						}
					}

					g.setSelected(!g.isSelected());

					boolean hasog = false;
					HotelGrade ng = null;
					for (HotelGrade s : tmpGrades) {
						if (s.getTitle().contains(GradeNoneTitle)) {
							ng = s;
						} else if (s.isSelected()) {
							hasog = true;
						}
					}

					if(ng != null) {
						ng.setSelected(hasog ? false : true);
					}

					// Only the icons and the tmp copies change here; grades is untouched until
					// completeFilterGrade.
					updateFilterGradeItemsSelectState();
					notifyDataSetChanged();
				}
			}
		};

		this.checkInCalendar = Calendar.getInstance();
		this.checkOutCalendar = Calendar.getInstance();

		this.brands = new ArrayList<HotelBrand>();
		this.grades = new ArrayList<HotelGrade>();
		this.servings = new ArrayList<HotelServing>();
		this.districts = new ArrayList<HotelDistrict>();
		this.zooms = new ArrayList<HotelZoom>();
		this.hotels = new ArrayList<Hotel>();
		this.showHotels = new ArrayList<Hotel>();
		this.filterPrices = app.getResources().getStringArray(R.array.price_select_items);
		// Index 0 to the last index is the full range, which getPricestr renders as the last label
		// alone.
		setPriceStartEnd(0, filterPrices.length - 1);
		// Decoded once and shared by every map marker through getMapHotelDrawable.
		this.mapHotelDrawable = BitmapFactory.decodeResource(app.getResources(), R.drawable.icon_hotel_location_price);
		this.imagePath = app.getImagePath();
		this.filterGradeItemArray = new ArrayList<RelativeLayout>();
		this.tmpGrades = new ArrayList<HotelGrade>();
		this.tmpBrands = new ArrayList<HotelBrand>();
		this.tmpServings = new ArrayList<HotelServing>();
		this.tmpDistricts = new ArrayList<HotelDistrict>();
		this.tmpZooms = new ArrayList<HotelZoom>();
	}

	public void setOnUpdateHotelsListener(OnUpdateHotelsListener listener) {
		this.onUpdateHotelsListener = listener;
	}

	public void setTuanSearch(boolean isTuanSearch) {
		isTuanGouSearch = isTuanSearch;
	}

	public boolean getTuanSearch() {
		return isTuanGouSearch;
	}

	/**
	 * Reads the "param" query parameter of the intent's data URI, URL-decodes it and parses it as
	 * JSON. A missing intent, URI or parameter, or invalid JSON, leaves mMiPushObj null, so
	 * httpHotelList applies no overrides.
	 */
	public void getDataFromMiPush(Intent intent) {
		if (null != intent) {
			Uri uri = intent.getData();
			if (null != uri) {
				String mipushJsonString = URLDecoder.decode(uri.getQueryParameter("param"));
				Log.i("HotelListActModel", "hotel list model xiaomi poush data = "
						+ mipushJsonString);
				if (!TextUtils.isEmpty(mipushJsonString)) {
					try {
						mMiPushObj = new JSONObject(mipushJsonString);
						// optString yields "" for absent keys, so a payload without "city" or
						// "key" clears those fields.
						setCity(mMiPushObj.optString("city"));
						String priceStr = mMiPushObj.optString("price");
						// Only a value with exactly two '-' parts, both integers, changes the
						// range. The numbers go straight to setPriceStartEnd, which treats them as
						// filterPrices indices. Any other value leaves the range as it is.
						String[] priceArray = priceStr.split("-");
						if (priceArray.length == 2) {
							int start = 0;
							int end = 0;
							try {
								start = Integer.parseInt(priceArray[0]);
								end = Integer.parseInt(priceArray[1]);
								setPriceStartEnd(start, end);
							} catch (Exception e) {
							}
						}
						// setKey also drops the landmark and resets brands to "any".
						setKey(mMiPushObj.optString("key"));

					} catch (JSONException e) {
						e.printStackTrace();
						mMiPushObj = null;
					}
				} else {
					mMiPushObj = null;
				}
			} else {
				mMiPushObj = null;
			}
		} else {
			mMiPushObj = null;
		}
	}

	/**
	 * Copies the search set up on the main screen; a null model is ignored. The order of steps
	 * matters: setKey clears the landmark, so setLandmark must follow it, and setBrand with a
	 * non-empty id clears both the key and the landmark, so a brand from the main model wins over
	 * them.
	 */
	public void setHotelMainActModel(HotelMainActModel model, boolean nearby) {

		if (model != null) {

			this.nearby = nearby;
			setMapPoint(false);

			// A null argument resets zooms to "any".
			this.updateZooms(null);

			HotelSelectKeywordActModel.KeyWord landmark = model.getLandmark();

			// A landmark of the District class is turned into a selected HotelDistrict.
			// updateDistricts selects the matching entry already in districts, and an empty list
			// resets districts to "any".
			ArrayList<HotelDistrict> tmp = new ArrayList<HotelDistrict>();
			if (landmark != null
					&& landmark.cls.equals(HotelSelectKeywordActModel.District.class.getName())) {

				HotelDistrict hd = new HotelDistrict();
				hd.setId(landmark.id);
				hd.setTitle(landmark.title);
				hd.setLa(landmark.la);
				hd.setLo(landmark.lo);
				hd.setSelected(true);
				tmp.add(hd);
			}
			this.updateDistricts(tmp);

			this.setCity(this.nearby ? model.getFindCity() : model.getCity());
			this.cityGeoPoint = model.getCityGeoPoint();

			if (this.nearby) {
				Location loc = model.getFindLocation();
				if (loc != null) {
					this.setLa(loc.getLatitude());
					this.setLo(loc.getLongitude());
				}
			}

			this.setSortType(SortType.Default);
			this.setKey(this.nearby ? "" : model.getKeyword());
			// In nearby mode the position comes from la/lo, so the landmark is dropped as well as
			// the keyword and brand.
			if (this.nearby) landmark = null;
			this.setLandmark(landmark);

			HotelSelectKeywordActModel.KeyWord brand = model.getBrand();
			// An empty id only resets brands to "any"; it does not touch key or landmark.
			this.setBrand(this.nearby ? "" : (brand != null ? String.valueOf(brand.id) : ""), this.nearby ? "" : (brand != null ? brand.title : ""));

			this.setCheckinTime(model.getCheckInCalendar());
			this.setCheckoutTime(model.getCheckOutCalendar());

			this.setPriceStartEnd(model.getPriceStart(), model.getPriceEnd());

			// Resets grades so that only the "any" entry is selected.
			this.initSelectedGrade();
		}

	}

	/**
	 * Each recognised broadcast updates one field and then starts a fresh (not load-more) query.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String action = intent.getAction();
		if ("HotelListSelectDateActModel.SelectDateBroadcast".equals(action)) {

			int[] sd = intent.getIntArrayExtra("HotelSelectDateActModel.SelectedDate");
			// Expects check-in year, month, day and check-out year, month, day, with months
			// 0-based as in Calendar. Any other length is ignored.
			if (sd != null && sd.length == 6) {

				this.setCheckTime(sd[0], sd[1], sd[2], sd[3], sd[4], sd[5]);
				this.httpHotelList(false);
			}

		} else if ("HotelListSelectKeywordActModel.SelectedSuggestionBroadcast"
				.equals(action)) {

			String keyword = intent
					.getStringExtra("HotelSelectKeywordActModel.SelectedSuggestion");
			if (keyword != null) {

				this.setKey(keyword);
				this.httpHotelList(false);
			}

		} else if ("HotelListSelectKeywordActModel.SelectedLandmarkBroadcast"
				.equals(action)) {

			HotelSelectKeywordActModel.KeyWord keyword = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedLandmark");
			if (keyword != null) {

				this.setLandmark(keyword);
				this.httpHotelList(false);
			}

		} else if ("HotelListSelectKeywordActModel.SelectedBrandBroadcast"
				.equals(action)) {

			HotelSelectKeywordActModel.KeyWord keyword = intent
					.getParcelableExtra("HotelSelectKeywordActModel.SelectedBrand");
			if (keyword != null) {

				this.setBrand(String.valueOf(keyword.id), keyword.title);
				this.httpHotelList(false);
			}

		} else if ("HotelListSortFilterActivity.PriceFilterCompleteBroadcast".equals(action)) {

			// Re-queries with the current price fields; this branch does not change them.
			this.httpHotelList(false);
		}
	}

	/**
	 * Lists are emptied first so the new screen does not show stale results. The receiver is
	 * registered only if super.onCreate left this.act set.
	 */
	@Override
	public KxActModel onCreate(KxActivity act) {
		this.hotels.clear();
		this.showHotels.clear();
		KxActModel model = super.onCreate(act);
		if (this.act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("HotelListSelectDateActModel.SelectDateBroadcast");
			filter.addAction("HotelListSelectKeywordActModel.SelectedSuggestionBroadcast");
			filter.addAction("HotelListSelectKeywordActModel.SelectedLandmarkBroadcast");
			filter.addAction("HotelListSelectKeywordActModel.SelectedBrandBroadcast");
			filter.addAction("HotelListSortFilterActivity.PriceFilterCompleteBroadcast");
			this.act.registerReceiver(this, filter);
		}
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {

		// Unregisters only when the activity being destroyed is the one that registered the
		// receiver.
		if (this.act != null && this.act == act) {
			this.act.unregisterReceiver(this);
		}
		super.onDestroy(act);
	}

	/**
	 * A fresh query empties the list at once and pushes the empty list to the listener. Load-more
	 * keeps the pages already shown.
	 */
	@Override
	protected void onQueryStart(String query) {
		super.onQueryStart(query);
		if (!isLoadMore) {
			this.clearHotels();
		}
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);

		// Work is posted to the main looper because it changes view-facing state and calls the
		// listener.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				String code = queryResult.getApiCode();
				// Only the API code "10000" is parsed. Any other code leaves every list as it was
				// and just notifies.
				if ("10000".equals(code)) {

					Object object;

					object = queryResult.getObjectWithJsonKey("data");
					if (object != null && object instanceof JSONArray) {

						ArrayList<Hotel> tmp = new ArrayList<Hotel>();
						JSONArray arr = (JSONArray) object;
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.optJSONObject(i);
							Hotel h = new Hotel(obj);
							h.setImagePath(imagePath);
							tmp.add(h);
						}

						// Load-more appends the new page; a fresh query replaces the list. Either
						// way showHotels is recomputed from the whole list.
						if (isLoadMore) {
							hotels.addAll(tmp);
						} else {
							hotels = tmp;
						}

						checkShowHotels();
					}

					object = queryResult.getObjectWithJsonKey("overview:max_length");
					// The count is only accepted when it arrives as a String; Integer.valueOf
					// throws on non-numeric text.
					if (object != null && object instanceof String) {
						maxHotelsLength = Integer.valueOf((String) object);
					}

					notifyDataSetChanged();

					/**
					 * 分析相关条件数据
					 */

					if (onUpdateHotelsListener != null) {
						// The listener sees the new hotels before the filter lists below are
						// rebuilt.
						onUpdateHotelsListener.onUpdateHotels(showHotels);
					}

					ArrayList<HotelSelectKeywordActModel.Brand> skbrands = new ArrayList<HotelSelectKeywordActModel.Brand>();
					ArrayList<HotelSelectKeywordActModel.Style> skstyles = new ArrayList<HotelSelectKeywordActModel.Style>();
					ArrayList<HotelSelectKeywordActModel.Service> skservices = new ArrayList<HotelSelectKeywordActModel.Service>();
					ArrayList<HotelSelectKeywordActModel.District> skdistricts = new ArrayList<HotelSelectKeywordActModel.District>();
					HotelSelectKeywordActModel skmodel = null;
					// Takes the first HotelSelectKeywordActModel that is not the list-screen
					// subclass. If none exists, the sk lists stay empty: grades, districts and
					// brands shrink to the "any" entry, servings keep only ids matched there, and
					// zooms are left untouched.
					ArrayList<KxActModel> ms = KxApplication.getActModelWithClass(HotelSelectKeywordActModel.class);
					if (ms != null && ms.size() > 0) {
						for (int i = 0; i < ms.size(); i++) {
							KxActModel kxmodel = ms.get(i);
							if (kxmodel instanceof HotelSelectKeywordActModel
									&& !(kxmodel instanceof HotelListSelectKeywordActModel)) {
								skmodel = (HotelSelectKeywordActModel) kxmodel;
								break;
							}
						}
					}

					if (skmodel != null) {

						skbrands.addAll(skmodel.getBrands());
						skstyles.addAll(skmodel.getStyles());
						skservices.addAll(skmodel.getServices());
						skdistricts.addAll(skmodel.getDistricts());

						ArrayList<String> sks = new ArrayList<String>();
						sks.addAll(skmodel.getScopekms());

						// The current zoom selection is read before zooms is cleared so it carries
						// into the rebuilt list. For example, a selected "3公里" yields "3", and the
						// new entry built from "3" becomes selected. With nothing selected,
						// szarray holds "不限" so the "any" entry is selected.
						String szs = getSelectedZoomsString();
						ArrayList<String> szarray = new ArrayList<String>();

						if (szs.trim().length() <= 0) szarray.add(0, "不限");
						else {
							String[] szss = szs.split(",");
							if (szs != null && szss.length > 0) {
								for (String s : szss) {
									szarray.add(s);
								}
							}
						}

						zooms.clear();

						// Makes sure the "any" entry is always first in zooms.
						if (!sks.contains("不限"))
							sks.add(0, "不限");
						for (String sk : sks) {
							HotelZoom hz = new HotelZoom();
							hz.setSelected(szarray.contains(sk));
							hz.setTitle("不限".equals(sk) ? sk : sk + kmTitle);
							zooms.add(hz);
						}
					}

					/**
					 * 分析 style & grade
					 */
					ArrayList<HotelGrade> sel = getSelectedGrades();
					ArrayList<HotelGrade> tmp = new ArrayList<HotelGrade>();
					boolean hasog = false;
					for (int i = 0; i < skstyles.size(); i++) {
						HotelSelectKeywordActModel.Style s = skstyles.get(i);
						// Styles whose title contains "短租" are never offered as grades, and styles
						// whose value is not an integer are skipped.
						if (s.title.contains("短租")) {
							continue;
						}
						try {
							HotelGrade g = new HotelGrade();
							g.setId(Integer.parseInt(s.value));
							g.setTitle(s.title);
							g.setSelected(sel.contains(g));
							if (!hasog) {
								hasog = g.isSelected();
							}
							tmp.add(g);
						} catch (NumberFormatException e) {
							continue;
						}
					}

					// Ascending id order. The subtraction compares correctly as long as ids stay
					// far from int overflow.
					Collections.sort(tmp, new Comparator<HotelGrade>() {

									@Override
									public int compare(HotelGrade lhs,
											HotelGrade rhs) {
										return lhs.getId() - rhs.getId();
									}
								});

					// The first grade whose title contains "经济连锁" is moved to the front, ahead of
					// the id order.
					HotelGrade jjls = null;
					for (HotelGrade g : tmp) {
						if (g.getTitle().contains("经济连锁")) {
							jjls = g;
							break;
						}
					}

					if (jjls != null) {
						tmp.remove(jjls);
						tmp.add(0, jjls);
					}

					// The "any" entry goes last and is selected only when no carried-over grade is
					// selected.
					HotelGrade g = new HotelGrade();
					g.setId(GradeNoneId);
					g.setTitle(GradeNoneTitle);
					g.setSelected(!hasog);
					tmp.add(g);

					grades = tmp;

					/**
					 * 分析 serving
					 */

					object = queryResult
							.getObjectWithJsonKey("overview:servings");

					// Servings are rebuilt only when the reply has an "overview:servings" array;
					// otherwise the previous list stays. Only ids that match a service value in
					// the keyword model are kept, with that service's title.
					if (object != null && object instanceof JSONArray) {

						hasog = false;

						ArrayList<HotelServing> selectedServings = getSelectedServings();
						ArrayList<HotelServing> servingItems = new ArrayList<HotelServing>();
						JSONArray arr = (JSONArray) object;
						for (int i = 0; i < arr.length(); i++) {
							String id = arr.optString(i);
							HotelSelectKeywordActModel.Service s = null;
							boolean can = false;
							// When the loop breaks, s is left holding the matching service, and
							// its title is used below.
							for (int j = 0; j < skservices.size(); j++) {
								s = skservices.get(j);
								if (s.value.equals(id)) {
									can = true;
									break;
								}
							}
							if (can) {
								try {
									HotelServing serving = new HotelServing();
									serving.setId(id);
									serving.setTitle(s.title);
									serving.setSelected(selectedServings.contains(serving));

									if (!hasog) {
										hasog = serving.isSelected();
									}

									servingItems.add(serving);
								} catch (NumberFormatException e) {

								}
							}
						}

						HotelServing anyServing = new HotelServing();
						anyServing.setId(String.valueOf(GradeNoneId));
						anyServing.setTitle(GradeNoneTitle);
						anyServing.setSelected(!hasog);
						servingItems.add(anyServing);

						servings = servingItems;
					}

					/**
					 * 分析 district
					 */

					ArrayList<HotelDistrict> selectedDistricts = getSelectedDistricts();
					ArrayList<HotelDistrict> districtItems = new ArrayList<HotelDistrict>();
					hasog = false;
					for (int i = 0; i < skdistricts.size(); i++) {
						HotelSelectKeywordActModel.District s = skdistricts.get(i);
						try {
							HotelDistrict district = new HotelDistrict();
							district.setId(s.id);
							district.setTitle(s.title);
							district.setLa(s.la);
							district.setLo(s.lo);
							district.setSelected(selectedDistricts.contains(district));

							if (!hasog) {
								hasog = district.isSelected();
							}

							districtItems.add(district);
						} catch (NumberFormatException e) {

						}
					}

					HotelDistrict anyDistrict = new HotelDistrict();
					anyDistrict.setId(GradeNoneId);
					anyDistrict.setTitle(GradeNoneTitle);
					anyDistrict.setSelected(!hasog);
					districtItems.add(anyDistrict);

					districts = districtItems;

					/**
					 * 分析 brand
					 */
					ArrayList<HotelBrand> selectedBrands = getSelectedBrands();
					ArrayList<HotelBrand> brandItems = new ArrayList<HotelBrand>();
					hasog = false;
					for (int i = 0; i < skbrands.size(); i++) {
						HotelSelectKeywordActModel.Brand s = skbrands.get(i);
						try {

							HotelBrand brand = new HotelBrand();
							brand.setId(s.id);
							brand.setTitle(s.title);
							brand.setSelected(selectedBrands.contains(brand));

							if (!hasog) {
								hasog = brand.isSelected();
							}

							brandItems.add(brand);
						} catch (NumberFormatException e) {

						}
					}

					HotelBrand anyBrand = new HotelBrand();
					anyBrand.setId(GradeNoneId);
					anyBrand.setTitle(GradeNoneTitle);
					anyBrand.setSelected(!hasog);
					brandItems.add(anyBrand);

					brands = brandItems;

					notifyDataSetChanged();

				} else {

					notifyDataSetChanged();

					if (onUpdateHotelsListener != null) {
						onUpdateHotelsListener.onUpdateHotels(showHotels);
					}
				}
			}
		});

	}

	/**
	 * Switches to map-point mode: clears the keyword, brands and landmark, stores the point as
	 * la/lo, and starts a reverse geocode. The list query is sent later from onGetAddrResult, once
	 * findCity is known.
	 */
	public void httpMapPointHotelList(GeoPoint geo) {

		key = "";
		this.updateBrands(null);
		landmark = null;

		this.setGeoPoint(geo);
		setMapPoint(true);

		bMapManager = ((MainApplication) app).getBaiduMapManager();
		// The map manager and search are started here and torn down in onGetAddrResult after a
		// non-null result.
		bMapManager.start();

		mKSearch = new MKSearch();
		mKSearch.init(bMapManager, this);

		mKSearch.reverseGeocode(geo);
	}

	/**
	 * Ignored while a list query is running. A fresh query resets offset and mapOffset to 0.
	 * Load-more sends the next page and points mapOffset at the first new item; for example, after
	 * page 0 with 15 hotels shown, it sends offset=1 and sets mapOffset to 15.
	 */
	public void httpHotelList(boolean isLoadMore) {

		if (!this.isQuerying(HttpHotelList_QueryAction)) {
			this.isLoadMore = isLoadMore;
			this.maxHotelsLength = 0;
			this.offset = this.isLoadMore ? ++offset : 0;
			this.mapOffset = this.isLoadMore ? this.showHotels.size() : 0;
			GetMethod get = new GetMethod();
			get.setAction(HttpHotelList_QueryAction);
			get.setUrl(this.getFullUrl("getHotelWithCLK"));

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("appname", this.getAPPNAME());
			params.put("deviceid", this.getDEVICEID());
			// In map-point mode the geocoded city is sent, because the user's city may differ from
			// the tapped point's.
			params.put("city", isMapPoint() ? this.findCity : this.city);
			params.put("checkintime", this.getCheckInTimeString());
			params.put("checkouttime", this.getCheckOutTimeString());
			/*
			 * CTRIP TUAN
			 */
			if (isTuanGouSearch) {
				params.put("ctriptuan", "1");
			}

			// With a landmark, la/lo are sent only for the Traffic class; the landmark title is
			// always sent. District landmarks set by completeFilterMore therefore go by title
			// alone. Nearby and map-point queries send this.la/this.lo instead.
			if (!this.isNearby() && !this.isMapPoint()) {
				if (this.landmark != null) {
					String cls = landmark.cls;
					if (cls != null
							&& cls.equals(HotelSelectKeywordActModel.Traffic.class.getName())) {
						params.put("la", String.valueOf(landmark.la));
						params.put("lo", String.valueOf(landmark.lo));
					}
					params.put("landmark", landmark.title);
				}
			} else {
				params.put("la", String.valueOf(this.la));
				params.put("lo", String.valueOf(this.lo));
			}

			// Each filter parameter is an empty string when nothing but "any" is selected.
			params.put("key", this.key);
			params.put("brand", this.getSelectedBrandsString());
			params.put("price", this.getPriceString());
			params.put("style", this.getSelectedGradesString());
			params.put("service", this.getSelectedServingsString());

			params.put("order", this.getSortTypeString());
			params.put("zoom", this.getSelectedZoomsString());
			params.put("offset", String.valueOf(offset));
			params.put("length", String.valueOf(length));

			/*
			 * 小米推送修改brand、style、ctriptuan值
			 */
			if (null != mMiPushObj) {
				if (!TextUtils.isEmpty(mMiPushObj.optString("brand"))) {
					params.put("brand", mMiPushObj.optString("brand"));
				}
				if (!TextUtils.isEmpty(mMiPushObj.optString("style"))) {
					params.put("style", mMiPushObj.optString("style"));
				}
				if (!TextUtils.isEmpty(mMiPushObj.optString("tuans"))) {
					params.put("ctriptuan", mMiPushObj.optString("tuans"));
					if ("1".equals(mMiPushObj.optString("tuans"))) {
						isTuanGouSearch = true;
					} else {
						isTuanGouSearch = false;
					}
				}

			}

			get.setParams(params);
			this.startQuery(get);
		}
	}

	/**
	 * Cancels only the list query, leaving other queries running.
	 */
	public void cancelHttpHotelList() {
		if (this.isQuerying(HttpHotelList_QueryAction))
			this.cancelQuery(HttpHotelList_QueryAction);
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
		this.notifyDataSetChanged();
	}

	/**
	 * @return the cityGeoPoint
	 */
	public GeoPoint getCityGeoPoint() {
		// With no point from the main model, a fixed default point in GeoPoint's microdegree
		// integers is created once and kept.
		if (cityGeoPoint == null) {
			cityGeoPoint = new GeoPoint(39915000, 116404000);
		}
		return cityGeoPoint;
	}

	/**
	 * @return the la
	 */
	public double getLa() {
		return la;
	}

	/**
	 * @param la
	 *            the la to set
	 */
	public void setLa(double la) {
		this.la = la;
		this.notifyDataSetChanged();
	}

	/**
	 * @return the lo
	 */
	public double getLo() {
		return lo;
	}

	/**
	 * @param lo
	 *            the lo to set
	 */
	public void setLo(double lo) {
		this.lo = lo;
		this.notifyDataSetChanged();
	}

	/**
	 * Converts microdegrees to degrees, e.g. 39915000 becomes 39.915. A null point is ignored, and
	 * unlike setLa/setLo this does not notify.
	 */
	public void setGeoPoint(GeoPoint geo) {
		if (geo != null) {
			this.la = geo.getLatitudeE6() / 1E6d;
			this.lo = geo.getLongitudeE6() / 1E6d;
		}
	}

	/**
	 * @return the checkinTime
	 */
	public Calendar getCheckinTime() {
		return checkInCalendar;
	}

	/**
	 * @param checkinTime
	 *            the checkinTime to set
	 */
	public void setCheckinTime(Calendar checkinTime) {
		this.checkInCalendar = checkinTime;
		this.notifyDataSetChanged();
	}

	public void setCheckinTime(long checkinTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(checkinTime);
		this.checkInCalendar = c;
		this.notifyDataSetChanged();
	}

	/**
	 * @return the checkoutTime
	 */
	public Calendar getCheckoutTime() {
		return checkOutCalendar;
	}

	/**
	 * @param checkoutTime
	 *            the checkoutTime to set
	 */
	public void setCheckoutTime(Calendar checkoutTime) {
		this.checkOutCalendar = checkoutTime;
		this.notifyDataSetChanged();
	}

	public void setCheckoutTime(long checkoutTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(checkoutTime);
		this.checkOutCalendar = c;
		this.notifyDataSetChanged();
	}

	/**
	 * Months are 0-based as in Calendar. The time of day is zeroed so that both dates fall at
	 * midnight.
	 */
	public void setCheckTime(int iy, int im, int id, int oy, int om, int od) {

		Calendar ic = Calendar.getInstance();
		ic.set(iy, im, id, 0, 0, 0);
		ic.set(Calendar.MILLISECOND, 0);

		Calendar oc = Calendar.getInstance();
		oc.set(oy, om, od, 0, 0, 0);
		oc.set(Calendar.MILLISECOND, 0);

		checkInCalendar = ic;
		checkOutCalendar = oc;
		this.notifyDataSetChanged();
	}

	/**
	 * Same six-int layout that the date broadcast sends to onReceive.
	 */
	public int[] getCheckDate() {
		return new int[] {
				checkInCalendar.get(Calendar.YEAR),
				checkInCalendar.get(Calendar.MONTH),
				checkInCalendar.get(Calendar.DAY_OF_MONTH),
				checkOutCalendar.get(Calendar.YEAR),
				checkOutCalendar.get(Calendar.MONTH),
				checkOutCalendar.get(Calendar.DAY_OF_MONTH)
		};
	}

	/**
	 * Turns the 0-based Calendar month into 1-based and zero-pads month and day; MONTH 2, day 5
	 * becomes "y-03-05". getCheckOutTimeString does the same for the check-out date.
	 */
	public String getCheckInTimeString() {
		int y = checkInCalendar.get(Calendar.YEAR);
		int m = checkInCalendar.get(Calendar.MONTH);
		int d = checkInCalendar.get(Calendar.DAY_OF_MONTH);

		m = m + 1;

		return String.format("%d-" + (m < 10 ? "0%d" : "%d") + "-" + (d < 10 ? "0%d" : "%d"), y, m, d);
	}

	public String getCheckOutTimeString() {
		int y = checkOutCalendar.get(Calendar.YEAR);
		int m = checkOutCalendar.get(Calendar.MONTH);
		int d = checkOutCalendar.get(Calendar.DAY_OF_MONTH);

		m = m + 1;

		return String.format("%d-" + (m < 10 ? "0%d" : "%d") + "-" + (d < 10 ? "0%d" : "%d"), y, m, d);
	}

	private String[] weeks;

	/**
	 * Builds "month月day日 weekday / month月day日 weekday", with weekday names looked up in weeks.
	 */
	public String getCheckTimeString() {

		int im = checkInCalendar.get(Calendar.MONTH) + 1;
		int id = checkInCalendar.get(Calendar.DAY_OF_MONTH);
		String iw = weeks[checkInCalendar.get(Calendar.DAY_OF_WEEK) - 1];
		int om = checkOutCalendar.get(Calendar.MONTH) + 1;
		int od = checkOutCalendar.get(Calendar.DAY_OF_MONTH);
		String ow = weeks[checkOutCalendar.get(Calendar.DAY_OF_WEEK) - 1];
		return String.format("%d月%d日 %s / %d月%d日 %s", im, id, iw, om, od, ow);
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
		this.landmark = null;
		this.updateBrands(null);
		this.notifyDataSetChanged();
	}

	/**
	 * @return the landmark
	 */
	public HotelSelectKeywordActModel.KeyWord getLandmark() {
		return this.landmark;
	}

	/**
	 * @param landmark
	 *            the landmark to set
	 */
	public void setLandmark(HotelSelectKeywordActModel.KeyWord landmark) {
		this.landmark = landmark;
		if (this.landmark != null) {
			this.updateBrands(null);
			this.key = "";
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Integer.valueOf throws NumberFormatException on a non-numeric id. The brand is added to
	 * brands if missing so updateBrands can select it. Other brands keep their selection state,
	 * since updateBrands only sets the entries it is given.
	 */
	public void setBrand(String id, String title) {
		if (id != null && id.length() > 0) {
			ArrayList<HotelBrand> gs = new ArrayList<HotelBrand>();
			HotelBrand hb = new HotelBrand();
			hb.setId(Integer.valueOf(id));
			hb.setTitle(title);
			hb.setSelected(true);
			gs.add(hb);
			if(!brands.contains(hb)) {
				brands.add(hb);
			}

			this.updateBrands(gs);
			this.landmark = null;
			this.key = "";
		} else {

			this.updateBrands(null);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		this.notifyDataSetChanged();
	}

	public boolean isNearby() {
		return this.nearby;
	}

	public boolean isMapPoint() {
		return this.isMapPoint;
	}
	public void setMapPoint(boolean isMapPoint) {
		this.isMapPoint = isMapPoint;
	}

	public int getSortType() {
		return sortType;
	}

	/**
	 * Default sends "" except in nearby or map-point mode, where it asks for distance order.
	 */
	public String getSortTypeString() {

		String s;
		switch (sortType) {
		case SortType.Praise:
			s = "recommend_desc";
			break;
		case SortType.PriceAsc:
			s = "price_asc";
			break;
		case SortType.PriceDesc:
			s = "price_desc";
			break;
		case SortType.Default:
            s = (this.isNearby() || this.isMapPoint()) ? "distance_asc" : "";
			break;
		default:
			s = "";
		}
		return s;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
		updateSortButtonStateWithSortType();
		this.notifyDataSetChanged();
	}

	/**
	 * Indices into filterPrices; they are not range-checked here, and getPricestr indexes the
	 * array with them.
	 */
	public void setPriceStartEnd(int priceStart, int priceEnd) {
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.notifyDataSetChanged();
	}

	public int getPriceStart() {
		return priceStart;
	}

	public int getPriceEnd() {
		return priceEnd;
	}

	/**
	 * The full range renders as the last label alone; any other range renders as "start - end"
	 * labels.
	 */
	private String getPricestr() {
		return priceStart == 0 && priceEnd == filterPrices.length - 1 ? filterPrices[priceEnd] : String.format("%s - %s", filterPrices[priceStart], filterPrices[priceEnd]);
	}

	/**
	 * Removes spaces, "不限" and "￥". A range left open at the top ends with '-' and gets "99999";
	 * for example, labels "￥300" and "不限" give "300-99999".
	 */
	public String getPriceString() {
		String res = getPricestr().replaceAll(" ", "").replaceAll("不限", "").replaceAll("￥", "");
		return res + (res.endsWith("-") ? "99999" : "");
	}

	/**
	 * Copies selection flags onto entries of grades that equal the given ones. Unknown entries are
	 * ignored, and null does nothing.
	 */
	public void updateGrades(ArrayList<HotelGrade> gs) {
		if (gs != null) {

			for (HotelGrade g : gs) {

				int i = this.grades.indexOf(g);
				if (i >= 0) {

					HotelGrade grade = this.grades.get(i);
					grade.setSelected(g.isSelected());
				}
			}
		}
	}

	/**
	 * A null or empty list resets brands so only "any" is selected; otherwise it copies flags onto
	 * matching entries.
	 */
	public void updateBrands(ArrayList<HotelBrand> gs) {
		if (gs != null && gs.size() > 0) {

			for (HotelBrand g : gs) {

				int i = this.brands.indexOf(g);
				if (i >= 0) {

					HotelBrand brand = this.brands.get(i);
					brand.setSelected(g.isSelected());
				}
			}
		} else {
			for (HotelBrand s : brands) {
				s.setSelected(GradeNoneTitle.equals(s.getTitle()));
			}
		}
	}

	public ArrayList<HotelBrand> getSelectedBrands() {
		ArrayList<HotelBrand> s = new ArrayList<HotelBrand>();
		for (HotelBrand g : brands) {
			if (g.isSelected() && !GradeNoneTitle.equals(g.getTitle()))
				s.add(g);
		}
		return s;
	}

	/**
	 * Joins selected ids with commas, e.g. ids 3 and 7 give "3,7". With no selection it returns
	 * "". The string builders for grades and servings work the same way.
	 */
	public String getSelectedBrandsString() {
		ArrayList<HotelBrand> s = this.getSelectedBrands();
		StringBuffer sb = new StringBuffer();
		for (HotelBrand g : s) {
			sb.append(g.getId());
			sb.append(",");
		}
		return s.size() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	public ArrayList<HotelDistrict> getSelectedDistricts() {
		ArrayList<HotelDistrict> s = new ArrayList<HotelDistrict>();
		for (HotelDistrict g : districts) {
			if (g.isSelected() && !GradeNoneTitle.equals(g.getTitle()))
				s.add(g);
		}
		return s;
	}

	public ArrayList<HotelBrand> getBrands() {
		return this.brands;
	}

	public ArrayList<HotelGrade> getGrades() {
		return this.grades;
	}

	/**
	 * Returns "" when no grade has that id.
	 */
	public String getGradeString(int id) {
		for (HotelGrade g : grades) {
			if (g.getId() == id) {
				return g.getTitle();
			}
		}
		return "";
	}

	public ArrayList<HotelGrade> getSelectedGrades() {
		ArrayList<HotelGrade> s = new ArrayList<HotelGrade>();
		for (HotelGrade g : grades) {
			if (g.isSelected() && !GradeNoneTitle.equals(g.getTitle()))
				s.add(g);
		}
		return s;
	}

	public String getSelectedGradesString() {
		ArrayList<HotelGrade> s = this.getSelectedGrades();
		StringBuffer sb = new StringBuffer();
		for (HotelGrade g : s) {
			sb.append(g.getId());
			sb.append(",");
		}
		return s.size() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	public void initSelectedGrade() {
		for (HotelGrade g : this.grades) {
			g.setSelected(GradeNoneTitle.equals(g.getTitle()));
		}
	}

	public ArrayList<HotelServing> getServings() {
		return this.servings;
	}

	public ArrayList<HotelServing> getSelectedServings() {
		ArrayList<HotelServing> s = new ArrayList<HotelServing>();
		for (HotelServing g : servings) {
			if (g.isSelected() && !GradeNoneTitle.equals(g.getTitle()))
				s.add(g);
		}
		return s;
	}

	/**
	 * Unlike brands, districts and zooms, a null or empty list here does nothing rather than
	 * resetting to "any".
	 */
	public void updateServings(ArrayList<HotelServing> ss) {

		if (ss != null) {
			for (HotelServing s : ss) {
				int i = servings.indexOf(s);
				if (i >= 0) {

					HotelServing serving = servings.get(i);
					serving.setSelected(s.isSelected());
				}
			}
		}
	}

	public String getSelectedServingsString() {
		ArrayList<HotelServing> s = this.getSelectedServings();
		StringBuffer sb = new StringBuffer();
		for (HotelServing g : s) {
			sb.append(g.getId());
			sb.append(",");
		}
		return s.size() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	public void updateDistricts(ArrayList<HotelDistrict> ss) {

		if (ss != null && ss.size() > 0) {
			for (HotelDistrict s : ss) {
				int i = districts.indexOf(s);
				if (i >= 0) {

					HotelDistrict d = districts.get(i);
					d.setSelected(s.isSelected());
				}
			}
		} else {
			for (HotelDistrict s : districts) {
				s.setSelected(GradeNoneTitle.equals(s.getTitle()));
			}
		}
	}

	public void updateZooms(ArrayList<HotelZoom> ss) {
		if(ss != null && ss.size() > 0) {
			for (HotelZoom s : ss) {
				int i = this.zooms.indexOf(s);
				if (i >= 0) {
					HotelZoom zoom = this.zooms.get(i);
					zoom.setSelected(s.isSelected());
				}
			}
		} else {
			for (HotelZoom s : this.zooms) {
				s.setSelected(GradeNoneTitle.equals(s.getTitle()));
			}
		}
	}

	public ArrayList<HotelZoom> getSelectedZooms() {
		ArrayList<HotelZoom> s = new ArrayList<HotelZoom>();
		for (HotelZoom g : zooms) {
			if (g.isSelected() && !GradeNoneTitle.equals(g.getTitle()))
				s.add(g);
		}
		return s;
	}

	/**
	 * Sends the numbers without the kilometre suffix, e.g. "5公里" becomes "5", joined with commas.
	 */
	public String getSelectedZoomsString() {

		ArrayList<HotelZoom> s = getSelectedZooms();
		StringBuffer sb = new StringBuffer();
		for (HotelZoom g : s) {
			sb.append(g.getTitle().replaceAll("不限", "").replaceAll(kmTitle, ""));
			sb.append(",");
		}
		return s.size() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	private void clearHotels() {
		this.hotels.clear();
		this.showHotels.clear();
		this.notifyDataSetChanged();

		if (onUpdateHotelsListener != null) {
			onUpdateHotelsListener.onUpdateHotels(showHotels);
		}
	}

	/**
	 * Keeps hotels whose canShow is true, then moves those marked isSortAfter to the end.
	 * Collections.sort is stable, so each group keeps its server order.
	 */
	private void checkShowHotels() {

		ArrayList<Hotel> tmp = new ArrayList<Hotel>();
		for (Hotel h : this.hotels) {
			if (h.canShow())
				tmp.add(h);
		}
		Collections.sort(tmp, new Comparator<Hotel>() {

			@Override
			public int compare(Hotel lhs, Hotel rhs) {
				return (lhs.isSortAfter() ? 1 : 0) - (rhs.isSortAfter() ? 1 : 0);
			}
		});

		showHotels = tmp;
	}

	public ArrayList<Hotel> getHotels() {
		return this.hotels;
	}

	public ArrayList<Hotel> getShowHotels() {
		return showHotels;
	}

	/**
	 * Returns showHotels from mapOffset up to mapOffset + length, clipped to the list size; with
	 * mapOffset 15 and 20 shown, items 15 to 19 are returned.
	 */
	public ArrayList<Hotel> getMapHotels() {
		ArrayList<Hotel> maps = new ArrayList<Hotel>();
		for (int i = mapOffset; i < showHotels.size() && i < (mapOffset + length); i++) {
			maps.add(showHotels.get(i));
		}
		return maps;
	}

	public int getMaxHotelsLength() {
		return this.maxHotelsLength;
	}

	/**
	 * Compares the raw count of loaded hotels, not showHotels, with the server's total.
	 */
	public boolean canShowLoadMore() {
		return hotels.size() < maxHotelsLength;
	}

	/**
	 * Moves the map to the next window of length hotels. While the server has more, the window
	 * always advances, and passing the end triggers a load-more. Once everything is loaded, it
	 * wraps to 0 at the end; for example, with 30 shown, max 30 and mapOffset 15, 15 + 15 >= 30
	 * resets it to 0. With 15 shown, max 40 and mapOffset 0, it moves to 15, which is not below
	 * 15, so the next page is requested.
	 */
	public void updateMapHotelOverlay() {

		if (hotels.size() < maxHotelsLength) {
            mapOffset += length;
		} else {
			if (mapOffset + length >= showHotels.size()) {
				mapOffset = 0;
			} else {
				mapOffset += length;
			}
		}

		if(mapOffset < showHotels.size()) {

			notifyDataSetChanged();

			if (onUpdateHotelsListener != null) {
				onUpdateHotelsListener.onUpdateHotels(showHotels);
			}

		} else {
			// httpHotelList sets mapOffset to showHotels.size() again only if it actually starts a
			// query; if one is already running, this value stays.
			mapOffset = showHotels.size();
			httpHotelList(true);
		}

		Log.i("updateMapHotelOverlay", "mapOffset: " + mapOffset);
		Log.i("updateMapHotelOverlay", "showHotels.size(): " + showHotels.size());
	}

	public void setMapOffset(int mapOffset) {
		this.mapOffset = mapOffset;
	}

	public int getMapOffset() {
		return mapOffset;
	}

	public Bitmap getMapHotelDrawable() {
		return mapHotelDrawable;
	}

	/**
	 * Inflates a new sort bar on every call and wires all four buttons to the caller's listener.
	 */
	public LinearLayout getSortItems(View.OnClickListener sortButtonClicklistener) {

		checkSortItems(sortButtonClicklistener);
		updateSortButtonStateWithSortType();
		return sortItems;
	}

	private void checkSortItems(View.OnClickListener listener) {
		sortItems = (LinearLayout) LayoutInflater.from(app).inflate(R.layout.view_hotel_list_sort_items, null);
		sortPriceAscButton = (Button) sortItems.findViewById(R.id.sort_price_asc);
		sortPriceDescButton = (Button) sortItems.findViewById(R.id.sort_price_desc);
		sortPraiseButton = (Button) sortItems.findViewById(R.id.sort_praise);
		sortNoneButton = (Button) sortItems.findViewById(R.id.sort_none);
		noneSortTextView = (TextView) sortItems.findViewById(R.id.sort_none_text);
		sortPriceAscButton.setOnClickListener(listener);
		sortPriceDescButton.setOnClickListener(listener);
		sortPraiseButton.setOnClickListener(listener);
		sortNoneButton.setOnClickListener(listener);
	}

	/**
	 * Does nothing until a sort bar has been inflated. It highlights the button for sortType and
	 * clears the other three.
	 */
	private void updateSortButtonStateWithSortType() {

		if (sortItems != null) {
			switch (this.getSortType()) {
			case SortType.Default:
				sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
				sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
				sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
				sortNoneButton.setBackgroundColor(0xffdcdcdc);
				noneSortTextView.setText(isNearby() ? "距离" : "默认");
				break;
			case SortType.PriceAsc:
				sortPriceAscButton.setBackgroundColor(0xffdcdcdc);
				sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
				sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
				sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
				break;
			case SortType.PriceDesc:
				sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
				sortPriceDescButton.setBackgroundColor(0xffdcdcdc);
				sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
				sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
				break;
			case SortType.Praise:
				sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
				sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
				sortPraiseButton.setBackgroundColor(0xffdcdcdc);
				sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
				break;
			}
		}
	}

	/**
	 * Seeds the tmp range with the committed one, so completing without moving the slider keeps
	 * the range.
	 */
	public HotelPriceSlider getFilterPriceItems() {
		tmpPriceStart = getPriceStart();
		tmpPriceEnd = getPriceEnd();
		checkFilterPriceItems();
		return this.filterPriceItems;
	}

	private void checkFilterPriceItems() {
		filterPriceItems = new HotelPriceSlider(app);
		if (this.filterPrices != null) {
			this.filterPriceItems.setPriceSliderListener(this);
			this.filterPriceItems.setPrices(this.filterPrices);
			this.filterPriceItems.setStartEnd(this.getPriceStart(),
					this.getPriceEnd());
		}
	}

	public TableLayout getFilterGradeItems() {
		checkFilterGradeItems();
		return filterGradeItems;
	}

	private void checkFilterGradeItems() {

		filterGradeItems = new TableLayout(app);
		updateFilterGradeItems();
	}

	/**
	 * grades is copied into tmpGrades so that taps only change copies until completeFilterGrade.
	 * Twelve cells are inflated and all grades go into a single row, so grades beyond the twelfth
	 * get no cell.
	 */
	private void updateFilterGradeItems() {

		if (filterGradeItems != null) {

			tmpGrades.clear();
			for(HotelGrade g : grades) {
				tmpGrades.add(new HotelGrade(g));
			}

			filterGradeItems.removeAllViews();
			filterGradeItemsRow = new TableRow(app);
			if (tmpGrades != null) {

				filterGradeItemArray.clear();

				LayoutInflater lif = LayoutInflater.from(app);
				for (int i = 0; i < 12; i++) {
					RelativeLayout item = (RelativeLayout) lif.inflate(R.layout.view_hotel_list_filter_grade_item, null);
					filterGradeItemArray.add(item);
				}

				for (int i = 0; i < tmpGrades.size() && i < filterGradeItemArray.size(); i++) {
					HotelGrade grade = tmpGrades.get(i);
					RelativeLayout item = filterGradeItemArray.get(i);

					Button bg = (Button) item.findViewById(R.id.bg);
					bg.setTag(grade);
					bg.setOnClickListener(selectGradeClickListener);

					TextView text = (TextView) item.findViewById(R.id.text);
					text.setText(grade.getTitle());

					// A width of 1 with stretched columns gives every cell the same width.
					TableRow.LayoutParams lp = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
					item.setLayoutParams(lp);
					filterGradeItemsRow.addView(item);
				}

				if (filterGradeItemsRow.getChildCount() > 0) {
					filterGradeItems.setStretchAllColumns(true);
				}

				filterGradeItems.addView(filterGradeItemsRow);
			}

			this.updateFilterGradeItemsSelectState();
		}
	}

	private void updateFilterGradeItemsSelectState() {

		for(int i = 0; i < tmpGrades.size() && i < filterGradeItemArray.size(); i++) {

			RelativeLayout item = filterGradeItemArray.get(i);
			Button bg = (Button)item.findViewById(R.id.bg);
			// The tag is the tmpGrades copy set in updateFilterGradeItems, so the icon shows the
			// pending state, not the committed one.
			HotelGrade grade = (HotelGrade)bg.getTag();

			ImageView icon = (ImageView)item.findViewById(R.id.icon);
			icon.setBackgroundResource(grade.isSelected() ? R.drawable.tabbar_filter_grade_item_selected_icon : R.drawable.tabbar_filter_grade_item_icon);
		}
	}

	private ArrayList<RelativeLayout> filterGradeItemArray;
	private View.OnClickListener selectGradeClickListener;

	public String getZoom() {
		return getSelectedZoomsString();
	}

	/**
	 * Selects the entry whose title, with the suffix removed, equals z; null or "" selects only
	 * "any".
	 */
	public void setZoom(String z) {
		if (z != null && z.length() > 0) {
			for (HotelZoom s : zooms) {
				s.setSelected(z.equals(s.getTitle().replaceAll("不限", "").replaceAll(kmTitle, "")));
			}
		} else {
			for (HotelZoom s : zooms) {
				s.setSelected(GradeNoneTitle.equals(s.getTitle()));
			}
		}
	}

	private static final String kmTitle = "公里";
	private ArrayList<HotelGrade> tmpGrades;
	private ArrayList<HotelBrand> tmpBrands;
	private ArrayList<HotelServing> tmpServings;
	private ArrayList<HotelDistrict> tmpDistricts;
	private ArrayList<HotelZoom> tmpZooms;
	// Display order of serving ids on the filter page; unknown ids go last
	private int getHotelServingSortIndex(HotelServing hs) {
		if(hs != null) {
			String s = hs.getId();
			if (GradeNoneTitle.equals(hs.getTitle())) return 0;
			else if ("101021".equals(s) || "201025".equals(s)) {
				return 1;
			} else if ("101002".equals(s) || "101013".equals(s)) {
				return 2;
			} else if ("101014".equals(s) || "101015".equals(s)) {
				return 3;
			} else if ("101023".equals(s)) {
				return 4;
			} else if ("101006".equals(s)) {
				return 5;
			} else if ("101004".equals(s) || "101005".equals(s)) {
				return 6;
			} else if ("101001".equals(s)) {
				return 7;
			} else if ("201002".equals(s)) {
				return 8;
			} else if ("101019".equals(s)) {
				return 9;
			} else if ("101024".equals(s)) {
				return 10;
			}
		}
		return 1000;
	}
	/**
	 * Rebuilds tmpZooms, not zooms, from kilometre values with "any" first. selectedZoom is
	 * matched against the bare value; completeFilterMore later copies the flags into zooms.
	 */
	public void setZooms(ArrayList<String> scopekms, String selectedZoom) {

		this.tmpZooms.clear();

		HotelZoom z = new HotelZoom();
		z.setTitle(GradeNoneTitle);
		z.setSelected(GradeNoneTitle.equals(selectedZoom) || "".equals(selectedZoom));
		this.tmpZooms.add(z);
		for (String s : scopekms) {
			HotelZoom z1 = new HotelZoom();
			z1.setTitle(s + kmTitle);
			z1.setSelected(s.equals(selectedZoom));
			this.tmpZooms.add(z1);
		}
	}

	/**
	 * Works on copies in tmpBrands; isReset shows them with only "any" selected. The array shifts
	 * every item up one slot and puts the last one at index 0. Since onQueryCompleled appends
	 * "any" last, [A, B, any] is shown as [any, A, B]. The header lists the selected titles joined
	 * with ", ".
	 */
	public HotelListFilterMorePageView getFilterMoreBrandPage(boolean isReset) {

		filterMoreBrandPage = new HotelListFilterMorePageView(this.act);
		filterMoreBrandPage.setHeaderTitle("酒店品牌");
		tmpBrands.clear();
		for(int i = 0; i < brands.size(); i++) {
			HotelBrand hs = new HotelBrand(brands.get(i));
			if ((isReset)) {
				if (GradeNoneTitle.equals(hs.getTitle())) {
					hs.setSelected(true);
				} else {
					hs.setSelected(false);
				}
			}
			tmpBrands.add(hs);
		}
		StringBuffer sb = new StringBuffer();
		HotelFilterMoreItemBean[] servingArray = new HotelFilterMoreItemBean[tmpBrands.size()];
		for(int i = 0; i < servingArray.length; i++) {
			if(i == servingArray.length - 1) {
				servingArray[0] = tmpBrands.get(i);
			} else {
				servingArray[i + 1] = tmpBrands.get(i);
			}
			if(tmpBrands.get(i).isSelected()) {
				sb.append(tmpBrands.get(i).getTitle() + ", ");
			}
		}
		filterMoreBrandPage.setItems(servingArray, false);
		String text = "";
		if(sb.length() >= 2) {
			text = sb.substring(0, sb.length() - 2);
		}
		filterMoreBrandPage.setHeaderSelectText(text);
		return filterMoreBrandPage;
	}

	/**
	 * Copies servings into tmpServings and orders them by getHotelServingSortIndex, which puts
	 * "any" first (index 0). Unlike brands and districts, no rotation is needed.
	 */
	public HotelListFilterMorePageView getFilterMoreServingPage(boolean isReset) {
		filterMoreServingPage = new HotelListFilterMorePageView(this.act);
		filterMoreServingPage.setHeaderTitle("服务设施");
		tmpServings.clear();
		for(int i = 0; i < servings.size(); i++) {
			HotelServing hs = new HotelServing(servings.get(i));
			if ((isReset)) {
				if (GradeNoneTitle.equals(hs.getTitle())) {
					hs.setSelected(true);
				} else {
					hs.setSelected(false);
				}
			}
			tmpServings.add(hs);
		}
		Collections.sort(tmpServings, new Comparator<HotelServing>() {

			@Override
			public int compare(HotelServing lhs, HotelServing rhs) {
				return getHotelServingSortIndex(lhs) - getHotelServingSortIndex(rhs);
			}
		});
		StringBuffer sb = new StringBuffer();
		HotelFilterMoreItemBean[] servingArray = new HotelFilterMoreItemBean[tmpServings.size()];
		for(int i = 0; i < servingArray.length; i++) {
			servingArray[i] = tmpServings.get(i);
			if(tmpServings.get(i).isSelected()) {
				sb.append(tmpServings.get(i).getTitle() + ", ");
			}
		}
		filterMoreServingPage.setItems(servingArray, false);
		String text = "";
		if(sb.length() >= 2) {
			text = sb.substring(0, sb.length() - 2);
		}
		filterMoreServingPage.setHeaderSelectText(text);
		return filterMoreServingPage;
	}

	/**
	 * Same copy, reset and rotation as the brand page, because districts also end with "any".
	 */
	public HotelListFilterMorePageView getFilterMoreDistrictPage(boolean isReset) {
		filterMoreDistrictPage = new HotelListFilterMorePageView(this.act);
		filterMoreDistrictPage.setHeaderTitle("热门商圈");
		tmpDistricts.clear();
		for(int i = 0; i < districts.size(); i++) {
			HotelDistrict hs = new HotelDistrict(districts.get(i));
			if ((isReset)) {
				if (GradeNoneTitle.equals(hs.getTitle())) {
					hs.setSelected(true);
				} else {
					hs.setSelected(false);
				}
			}
			tmpDistricts.add(hs);
		}
		StringBuffer sb = new StringBuffer();
		HotelFilterMoreItemBean[] zoomArray = new HotelFilterMoreItemBean[tmpDistricts.size()];
		for(int i = 0; i < zoomArray.length; i++) {
			if(i == zoomArray.length - 1) {
				zoomArray[0] = tmpDistricts.get(i);
			} else {
				zoomArray[i + 1] = tmpDistricts.get(i);
			}
			if(tmpDistricts.get(i).isSelected()) {
				sb.append(tmpDistricts.get(i).getTitle() + ", ");
			}
		}
		filterMoreDistrictPage.setItems(zoomArray, true);
		String text = "";
		if(sb.length() >= 2) {
			text = sb.substring(0, sb.length() - 2);
		}
		filterMoreDistrictPage.setHeaderSelectText(text);
		return filterMoreDistrictPage;
	}

	/**
	 * No rotation here, because zooms already hold "any" at index 0.
	 */
	public HotelListFilterMorePageView getFilterMoreZoomPage(boolean isReset) {

		filterMoreZoomPage = new HotelListFilterMorePageView(this.act);
		filterMoreZoomPage.setHeaderTitle("范围");
		tmpZooms.clear();
		for(int i = 0; i < zooms.size(); i++) {
			HotelZoom hs = new HotelZoom(zooms.get(i));
			if ((isReset)) {
				if (GradeNoneTitle.equals(hs.getTitle())) {
					hs.setSelected(true);
				} else {
					hs.setSelected(false);
				}
			}
			tmpZooms.add(hs);
		}
		StringBuffer sb = new StringBuffer();
		HotelFilterMoreItemBean[] zoomArray = new HotelFilterMoreItemBean[tmpZooms.size()];
		for(int i = 0; i < zoomArray.length; i++) {
			zoomArray[i] = tmpZooms.get(i);
			if(tmpZooms.get(i).isSelected()) {
				sb.append(tmpZooms.get(i).getTitle() + ", ");
			}
		}
		filterMoreZoomPage.setItems(zoomArray, true);
		String text = "";
		if(sb.length() >= 2) {
			text = sb.substring(0, sb.length() - 2);
		}
		filterMoreZoomPage.setHeaderSelectText(text);
		return filterMoreZoomPage;
	}

	/**
	 * 滑动价格条 回调
	 */
	@Override
	public void onPriceSliderMoved(int start, int end) {
		this.tmpPriceStart = start;
		this.tmpPriceEnd = end;
	}

	public void completeFilterPrice() {

		this.setPriceStartEnd(this.tmpPriceStart, this.tmpPriceEnd);
		this.httpHotelList(false);
	}

	public void completeFilterGrade() {
		this.updateGrades(tmpGrades);
		this.httpHotelList(false);
	}

	/**
	 * Writes back the pending brand, serving, district and zoom choices before querying. The first
	 * selected district becomes the landmark, with class District, so httpHotelList sends its
	 * title but no la/lo; with none selected, the landmark is cleared. An empty tmpDistricts
	 * resets districts to "any".
	 */
	public void completeFilterMore() {
		this.updateBrands(tmpBrands);
		this.updateServings(tmpServings);
		this.updateDistricts(tmpDistricts);
		ArrayList<HotelDistrict> sel = getSelectedDistricts();
		if (sel.size() > 0) {
			HotelDistrict f = sel.get(0);
			HotelSelectKeywordActModel.District d = new HotelSelectKeywordActModel.District(null);
			d.id = f.getId();
			d.title = f.getTitle();
			d.la = f.getLa();
			d.lo = f.getLo();
			this.landmark = new HotelSelectKeywordActModel.KeyWord(d);
		} else {
			landmark = null;
		}
		this.updateZooms(this.tmpZooms);
		this.httpHotelList(false);
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {

		if(result != null) {
			Log.i("onGetAddrResult", "addr: " + result.strAddr);
			findCity = result.addressComponents.city;
			findCity = findCity.replaceAll("市", "");
            findCity = findCity.replaceAll("区", "");
			if (mKSearch != null) mKSearch.destory();
			mKSearch = null;
			if (bMapManager != null) bMapManager.stop();
			bMapManager = null;
			this.httpHotelList(false);
		}
	}

	/**
	 * The remaining search callbacks are required by MKSearchListener and are left empty, because
	 * only reverse geocoding is requested.
	 */
	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {

	}
}
