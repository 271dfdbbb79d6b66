/*
 * Holds the hotel search form of the main screen and the services around it. Choices made on other
 * screens come back as broadcasts. onReceive applies them to the city, the dates, the
 * keyword/landmark/brand and the price range, then calls notifyDataSetChanged. While resumed it
 * listens to the accelerometer and reports shakes to a ShakeListener. startFindLocation gets one
 * Baidu location fix and reverse geocodes it, and the resulting city reaches a NearbyListener.
 * updateBanners builds ad banners from the hotel_ad online parameter, and the first onCreate sends
 * one force-update request.
 */
package com.quavitia.model.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 酒店首页：城市、入住离店日期、关键词、价格；附近酒店的定位，摇一摇，广告条
 */
public class HotelMainActModel extends KxActModel implements SensorEventListener, BDLocationListener, MKSearchListener {

	public static final String HTTP_FORCE_UPDATE_QUERYACTION = "HotelMainActModel_Force_Update_Query_Action";
	public static final String UpdateHotPointBroadcast = "MainActModel.UpdateHotPoint";

	/** 摇一摇：返回true表示已处理，resetShake()之前不再通知 */
	public static interface ShakeListener {
		public boolean onShaked();
	}

	/** 附近酒店的定位结果 */
	public static interface NearbyListener {
		public void onFindMyLocation();

		public void onFindFail();
	}

	/**
	 * Threshold in m/s² for acceleration beyond gravity; onSensorChanged compares against it.
	 */
	private static final float SHAKE_ACCELERATION = 12f;

	private String city = "北京";
	/**
	 * Stays empty until reverse geocoding succeeds; resetFindCity empties it again.
	 */
	private String findCity = "";
	private Location findLocation;
	/**
	 * Set from a location fix in microdegrees and cleared whenever a different city is chosen.
	 */
	private GeoPoint cityGeoPoint;
	private Calendar checkInCalendar;
	private Calendar checkOutCalendar;
	private String keyword = "";
	private HotelSelectKeywordActModel.KeyWord landmark;
	private HotelSelectKeywordActModel.KeyWord brand;
	/**
	 * Labels from price_select_items. priceStart and priceEnd are indexes into this array, and the
	 * full range from 0 to the last index counts as no limit.
	 */
	private String[] prices;
	private int priceStart;
	private int priceEnd;

	private ShakeListener shakeListener;
	private NearbyListener nearbyListener;
	private View.OnClickListener onUpdateHotPointListener;
	/**
	 * True once a ShakeListener has accepted a shake. It blocks further notifications until
	 * resetShake or onResume.
	 */
	private boolean shaked = false;
	/**
	 * Makes sure the force-update request is sent at most once per model instance.
	 */
	private boolean forceUpdateChecked = false;
	private LocationClient locationClient;
	private MKSearch mKSearch;

	public HotelMainActModel(KxApplication app) {
		super(app);
		prices = app.getResources().getStringArray(R.array.price_select_items);
		priceStart = 0;
		priceEnd = prices.length - 1;
		checkInCalendar = Calendar.getInstance();
		checkOutCalendar = Calendar.getInstance();
		// Check-out defaults to the day after check-in, and the month rolls over correctly: Jan 31
		// gives Feb 1.
		checkOutCalendar.add(Calendar.DAY_OF_MONTH, 1);
		locationClient = new LocationClient(app);
		// Location results from this client arrive in onReceiveLocation.
		locationClient.registerLocationListener(this);
		new HotelDefaultPhoneActModel(app).checkDefaultPhone();
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		KxActModel model = super.onCreate(act);
		// The receiver is registered only if super.onCreate has set this.act, so the unregister in
		// onDestroy has something to match.
		if (this.act != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(HotelSelectCityActModel.SelectedCityBroadcast);
			filter.addAction(HotelSelectDateActModel.SelectedDateBroadcast);
			filter.addAction(HotelSelectKeywordActModel.SelectedSuggestionBroadcast);
			filter.addAction(HotelSelectKeywordActModel.SelectedLandmarkBroadcast);
			filter.addAction(HotelSelectKeywordActModel.SelectedBrandBroadcast);
			filter.addAction(HotelPriceSliderActModel.PriceCompleteBroadcast);
			filter.addAction(UpdateHotPointBroadcast);
			this.act.registerReceiver(this, filter);
		}
		// A later onCreate for a new activity does not repeat the request.
		if (!forceUpdateChecked) {
			forceUpdateChecked = true;
			httpForceUpdateRequest();
		}
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		// Unregisters only when the destroyed activity is the one held in this.act, so destroying
		// another activity leaves the receiver in place.
		if (this.act != null && this.act == act) {
			this.act.unregisterReceiver(this);
		}
		// The location client is stopped on every destroy call, even when the receiver is kept.
		locationClient.stop();
		super.onDestroy(act);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here lets a shake be reported again after the screen comes back.
		shaked = false;
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// On a device without an accelerometer nothing is registered, and shakes are simply never
		// reported.
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			// Unregistering on pause means no sensor events arrive while the screen is not in
			// front.
			sm.unregisterListener(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (HotelSelectCityActModel.SelectedCityBroadcast.equals(action)) {
			String c = intent.getStringExtra(HotelSelectCityActModel.SelectedCityName);
			// An empty name or the same city changes nothing. A different city clears the keyword,
			// landmark, brand and geo point, since those were chosen for the old city.
			// notifyDataSetChanged runs in both cases.
			if (c != null && c.length() > 0 && !c.equals(city)) {
				city = c;
				cityGeoPoint = null;
				keyword = "";
				landmark = null;
				brand = null;
			}
			notifyDataSetChanged();
		} else if (HotelSelectDateActModel.SelectedDateBroadcast.equals(action)) {
			int[] sd = intent.getIntArrayExtra(HotelSelectDateActModel.SelectedDate);
			// Expects six ints: check-in year, zero-based month and day, then the same three for
			// check-out. Any other array is ignored.
			if (sd != null && sd.length == 6) {
				checkInCalendar.set(sd[0], sd[1], sd[2]);
				checkOutCalendar.set(sd[3], sd[4], sd[5]);
				notifyDataSetChanged();
			}
		} else if (HotelSelectKeywordActModel.SelectedSuggestionBroadcast.equals(action)) {
			String s = intent.getStringExtra(HotelSelectKeywordActModel.SelectedSuggestion);
			// Keyword, landmark and brand exclude each other: each of these three branches sets
			// one and clears the other two.
			keyword = s == null ? "" : s;
			landmark = null;
			brand = null;
			notifyDataSetChanged();
		} else if (HotelSelectKeywordActModel.SelectedLandmarkBroadcast.equals(action)) {
			HotelSelectKeywordActModel.KeyWord kw = intent.getParcelableExtra(HotelSelectKeywordActModel.SelectedLandmark);
			// A missing landmark extra leaves all three values as they were; the brand branch
			// below behaves the same way.
			if (kw != null) {
				landmark = kw;
				keyword = "";
				brand = null;
				notifyDataSetChanged();
			}
		} else if (HotelSelectKeywordActModel.SelectedBrandBroadcast.equals(action)) {
			HotelSelectKeywordActModel.KeyWord kw = intent.getParcelableExtra(HotelSelectKeywordActModel.SelectedBrand);
			if (kw != null) {
				brand = kw;
				keyword = "";
				landmark = null;
				notifyDataSetChanged();
			}
		} else if (HotelPriceSliderActModel.PriceCompleteBroadcast.equals(action)) {
			int[] se = intent.getIntArrayExtra(HotelPriceSliderActModel.StartEndIndex);
			if (se != null && se.length >= 2) {
				// min and max put the indexes in order, so a reversed pair such as {4, 1} becomes
				// start 1 and end 4.
				priceStart = Math.min(se[0], se[1]);
				priceEnd = Math.max(se[0], se[1]);
				notifyDataSetChanged();
			}
		} else if (UpdateHotPointBroadcast.equals(action)) {
			if (onUpdateHotPointListener != null) {
				// The listener is called with null as its view argument.
				onUpdateHotPointListener.onClick(null);
			}
		}
	}

	public String getCity() {
		return city;
	}

	public String getFindCity() {
		return findCity;
	}

	public void resetFindCity() {
		findCity = "";
	}

	public Location getFindLocation() {
		return findLocation;
	}

	public GeoPoint getCityGeoPoint() {
		return cityGeoPoint;
	}

	public Calendar getCheckInCalendar() {
		return checkInCalendar;
	}

	public Calendar getCheckOutCalendar() {
		return checkOutCalendar;
	}

	/**
	 * Returns the same six-int layout the date broadcast carries, with zero-based months.
	 */
	public int[] getCheckDate() {
		return new int[] { checkInCalendar.get(Calendar.YEAR), checkInCalendar.get(Calendar.MONTH),
				checkInCalendar.get(Calendar.DAY_OF_MONTH), checkOutCalendar.get(Calendar.YEAR),
				checkOutCalendar.get(Calendar.MONTH), checkOutCalendar.get(Calendar.DAY_OF_MONTH) };
	}

	public String getKeyword() {
		return keyword;
	}

	public HotelSelectKeywordActModel.KeyWord getLandmark() {
		return landmark;
	}

	public HotelSelectKeywordActModel.KeyWord getBrand() {
		return brand;
	}

	public int getPriceStart() {
		return priceStart;
	}

	public int getPriceEnd() {
		return priceEnd;
	}

	/**
	 * @return 价格按钮上的文字，如 "不限"、"￥150 - ￥300"
	 */
	public String getPriceString() {
		// With 5 labels, start 0 and end 4 show only the last label. Start 1 and end 3 show labels
		// 1 and 3 joined by " - ".
		int last = prices.length - 1;
		return priceStart == 0 && priceEnd == last ? prices[last] : String.format("%s - %s", prices[priceStart],
				prices[priceEnd]);
	}

	public void setShakeListener(ShakeListener listener) {
		this.shakeListener = listener;
	}

	public void setNearbyListener(NearbyListener listener) {
		this.nearbyListener = listener;
	}

	public void setOnUpdateHotPointListener(View.OnClickListener listener) {
		this.onUpdateHotPointListener = listener;
	}

	public void resetShake() {
		shaked = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER || event.values.length < 3) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Standard gravity is subtracted from the magnitude, so a phone lying still reads about 0.
		// For example, (0, 0, 22) gives about 12.19 and counts as a shake, while (3, 4, 20) gives
		// about 10.81 and does not.
		double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (a > SHAKE_ACCELERATION && !shaked && shakeListener != null) {
			// shaked takes the listener's answer. A listener that returns false keeps receiving
			// shakes; once it returns true, nothing more arrives until resetShake or onResume.
			shaked = shakeListener.onShaked();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 定位当前位置，再查出所在城市
	 */
	public void startFindLocation() {
		LocationClientOption option = new LocationClientOption();
		// Turns GPS on, bypasses the cache so the fix is fresh, and asks for bd09ll coordinates,
		// which the GeoPoint below is built from.
		option.setOpenGps(true);
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setPriority(1);
		locationClient.setLocOption(option);
		// The client is started only if it is not already running. requestLocation then asks for
		// one fix, which is delivered to onReceiveLocation.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		locationClient.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped on the first result, so each startFindLocation call yields one
		// answer.
		locationClient.stop();
		// Only GPS or network fixes count. A null location or any other fix type is reported as a
		// failure, and findLocation and cityGeoPoint stay as they were.
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
			if (nearbyListener != null) {
				nearbyListener.onFindFail();
			}
			return;
		}
		findLocation = new Location(LocationManager.GPS_PROVIDER);
		findLocation.setLatitude(location.getLatitude());
		findLocation.setLongitude(location.getLongitude());
		// GeoPoint takes microdegrees: a latitude of 31.5 becomes 31500000.
		cityGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		// Any earlier search is destroyed before a new one is made, so at most one MKSearch exists
		// at a time.
		if (mKSearch != null) {
			mKSearch.destory();
		}
		mKSearch = new MKSearch();
		// The cast requires the application to be a MainApplication, which supplies the map
		// manager that the search needs.
		mKSearch.init(((MainApplication) app).getBaiduMapManager(), this);
		// The answer arrives in onGetAddrResult.
		mKSearch.reverseGeocode(cityGeoPoint);
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
		// The search is destroyed after every result, whether it succeeded or failed.
		if (mKSearch != null) {
			mKSearch.destory();
		}
		mKSearch = null;
		if (result != null && iError == 0 && result.addressComponents != null) {
			// Removes every 市 and 区 character from the name, so "北京市" becomes "北京", matching the
			// form of the default city.
			findCity = result.addressComponents.city.replaceAll("市", "").replaceAll("区", "");
			if (nearbyListener != null) {
				nearbyListener.onFindMyLocation();
			}
		} else if (nearbyListener != null) {
			nearbyListener.onFindFail();
		}
	}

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

	/**
	 * 广告条：在线参数hotel_ad里每5项一组(开关、标题、图片地址、跳转地址、统计标识)
	 */
	public void updateBanners(PlaneBannersView pbv, ArrayList<PlaneBanner> banners, String dirpath) {
		try {
			String configstr = MobclickAgent.getConfigParams(act, "hotel_ad");
			// OFF ends as 1 only if the array has at least five entries and no group has a first
			// entry other than "on". One group that is switched off sets it to 0 for good.
			int OFF = 0;
			JSONArray jar = new JSONArray(configstr);
			if (jar.length() >= 5) {
				OFF = 1;
			}
			// A group is read once its first four entries exist; a missing fifth entry reads as an
			// empty string from optString.
			for (int j = 0; j + 3 < jar.length(); j += 5) {
				if ("on".equals(jar.optString(j))) {
					PlaneBanner banner = new PlaneBanner();
					banner.setTitle(jar.optString(j + 1));
					banner.setImageUrl(jar.optString(j + 2));
					banner.setDetailUrl(jar.optString(j + 3));
					banner.setAdId(jar.optString(j + 4));
					banner.setImagePath(dirpath);
					// When indexOf finds an equal banner, that one is kept instead of the new one,
					// so repeated calls do not add duplicates and its loaded image is reused.
					int index = banners.indexOf(banner);
					if (index == -1) {
						banners.add(banner);
					} else {
						banner = banners.get(index);
					}
					// Loading starts when there is no image or getImage().get() returns null, and
					// a download also starts when no image file exists on disk yet.
					if (banner.getImage() == null || banner.getImage().get() == null) {
						startLoadImage(banner);
						if (!banner.imageFileExists()) {
							startDownload(banner);
						}
					}
				} else {
					OFF = 0;
				}
			}
			if (pbv != null) {
				pbv.updateBanners(OFF == 1, banners);
			}
		} catch (JSONException e) {
			if (pbv != null) {
				pbv.updateBanners(false, banners);
			}
		}
	}

	/**
	 * 检查是否需要强制升级
	 */
	public void httpForceUpdateRequest() {
		// A request that is still running is not started again.
		if (!isQuerying(HTTP_FORCE_UPDATE_QUERYACTION)) {
			GetMethod get = new GetMethod();
			get.setAction(HTTP_FORCE_UPDATE_QUERYACTION);
			get.setUrl(getFullUrl("appconfig"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			startQuery(get);
		}
	}
}
