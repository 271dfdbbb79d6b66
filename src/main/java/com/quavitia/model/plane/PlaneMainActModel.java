/*
 * Holds the state behind the plane home tabs: flight search and flight status inputs, the shown
 * and the located airport, hotel check dates and activities. Picker, login and logout broadcasts
 * update fields in onReceive, then call notifyDataSetChanged. Location goes from Baidu positioning
 * to reverse geocoding to an airport lookup. The accelerometer is listened to only between
 * onResume and onPause, for shake detection. Each HTTP request is built on makeParams, skipped
 * while the same action is running, started with startQuery and handled in onQueryCompleled by its
 * action string, with base-data results written on a background thread.
 */
package com.quavitia.model.plane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.PostMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.LdysBankDatabaseHelper;
import com.quavitia.model.plane.bean.AirlineCodeResult;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.AlipayAccountResult;
import com.quavitia.model.plane.bean.CityCodeResult;
import com.quavitia.model.plane.bean.LdysBankResult;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.model.plane.bean.PlaneUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机票首页：机票搜索、航班状态、机场信息和个人中心四个页签的数据。
 * 选城市、日期、机场的结果以广播回来；定位找到所在城市和机场；摇一摇；基础数据(城市、机场、航空公司、银行)的更新
 */
public class PlaneMainActModel extends KxActModel implements SensorEventListener {
	/**
	 * Each action string names one query. onQueryCompleled dispatches on it, and isQuerying and
	 * cancelQuery use it as the key, so every value must be distinct.
	 */
	public static final String HttpPlaneFlightStatusWithDa_QueryAction = "PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction";
	public static final String HttpPlaneFlightStatusWithFn_QueryAction = "PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction";
	public static final String HttpPlaneLogout_QueryAction = "PlaneMainActModel.HttpPlaneLogout_QueryAction";
	public static final String HttpPlaneZhiJiang_QueryAction = "PlaneMainActModel.HttpPlaneZhiJiang_QueryAction";
	public static final String HttpAliPayAccountInfo_QueryAction = "PlaneMainActModel.HttpAliPayAccountInfo_QueryAction";
	public static final String HttpPlaneAirportHelpInfo_QueryAction = "PlaneMainActModel.HttpPlaneAirportHelpInfo_QueryAction";
	public static final String HttpCityCode_QueryAction = "PlaneMainActModel.HttpCityCode_QueryAction";
	public static final String HttpAirportCode_QueryAction = "PlaneMainActModel.HttpAirportCode_QueryAction";
	public static final String HttpAirlineCode_QueryAction = "PlaneMainActModel.HttpAirlineCode_QueryAction";
	public static final String HttpLdysBank_QueryAction = "PlaneMainActModel.HttpLdysBank_QueryAction";

	public interface ShakeListener {
		/**
		 * @return 是否处理了这次摇动(处理了就在resetShake()以前不再通知)
		 */
		boolean onShaked();
	}

	public interface NearbyListener {
		void onFindMyLocation();
	}

	public interface PlaneMainActModelListener {
		void onPlaneFlightStatusUpdatedWithDa(ArrayList<PlaneFlightStatus> planeFlightStatuses);

		void onPlaneFlightStatusUpdatedWithFn(ArrayList<PlaneFlightStatus> planeFlightStatuses);

		void onPlaneFlightStatusUpdatedWithDaError();

		void onPlaneFlightStatusUpdatedWithFnError();

		void onPlaneLogoutComplement(String message, String retcode);

		void onQueryZhiJiangCompleled(String retcode, QueryResult result);
	}

	/**
	 * Each listener slot holds one listener, and a new setter call replaces it. While a slot is
	 * null, that kind of event is simply dropped.
	 */
	private ShakeListener shakeListener;
	private NearbyListener nearbyListener;
	private PlaneMainActModelListener planeMainActModelListener;

	// 机票搜索
	private String planeFlightDepartCity = "北京";
	private String planeFlightArriveCity = "上海";
	private Calendar planeFlightDepartCalendar;
	// 航班状态
	private String planeStatusDepartCity = "北京";
	private String planeStatusArriveCity = "上海";
	private String planeStatusFn = "";
	private Calendar planeStatusDepartCalendar;
	// 机场信息
	private PlaneAirport planeAirport = new PlaneAirport();
	/**
	 * planeAirport is the airport shown on the airport tab and can be replaced by a picker
	 * broadcast. planeFindAirport holds the airport found by location.
	 */
	private PlaneAirport planeFindAirport = new PlaneAirport();
	// 定位
	private String findCity = "";
	// 酒店搜索
	private int[] hotelCheckDate = new int[6];
	private String keyword = "";
	private int priceStart = 0;
	private int priceEnd = 0;
	// 活动
	private ArrayList<PlaneAct> acts = new ArrayList<PlaneAct>();

	/**
	 * shakeLocked becomes true when the listener handles a shake and blocks further notices until
	 * resetShake. lastShakeTime enforces the one-second gap.
	 */
	private boolean shakeLocked = false;
	private long lastShakeTime = 0;

	public PlaneMainActModel(KxApplication app) {
		super(app);
		Calendar c = Tools.getEast8CalendarTimeIs0();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Both dates start as tomorrow. Cloning gives each field its own Calendar, so changing one
		// date cannot move the other.
		planeFlightDepartCalendar = (Calendar) c.clone();
		planeStatusDepartCalendar = (Calendar) c.clone();
		Calendar in = Tools.getEast8CalendarTimeIs0();
		Calendar out = Tools.getEast8CalendarTimeIs0();
		out.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH is zero-based, so the stored month is zero-based too. Check-out is one
		// day after check-in.
		hotelCheckDate = new int[] { in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DAY_OF_MONTH),
				out.get(Calendar.YEAR), out.get(Calendar.MONTH), out.get(Calendar.DAY_OF_MONTH) };
		if (app != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(PlaneSelectCityActModel.SelectedDepartCityBroadcast);
			filter.addAction(PlaneSelectCityActModel.SelectedArriveCityBroadcast);
			filter.addAction(PlaneSelectDateActModel.SelectedDateBroadcast);
			filter.addAction(PlaneSelectAirportActModel.SelectedAirportBroadcast);
			filter.addAction(PlaneLoginActModel.LoginSuccessBroadcast);
			filter.addAction(PlaneLoginActModel.RegisterSuccessBroadcast);
			filter.addAction(PlaneUserCenterMoreActModel.PlaneLogoutBroadcast);
			app.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (PlaneSelectCityActModel.SelectedDepartCityBroadcast.equals(action)
				|| PlaneSelectCityActModel.SelectedArriveCityBroadcast.equals(action)) {
			String city = intent.getStringExtra(PlaneSelectCityActModel.SelectedCityName);
			// With no flag extra the flag is 0, so no city field changes, but listeners are still
			// notified.
			int flag = intent.getIntExtra(PlaneSelectCityActModel.SelectedCityFlag, 0);
			if (!Tools.isEmpty(city)) {
				// 1、2：机票搜索；3、4：航班状态
				if (flag == 1) {
					planeFlightDepartCity = city;
				} else if (flag == 2) {
					planeFlightArriveCity = city;
				} else if (flag == 3) {
					planeStatusDepartCity = city;
				} else if (flag == 4) {
					planeStatusArriveCity = city;
				}
				notifyDataSetChanged();
			}
		} else if (PlaneSelectDateActModel.SelectedDateBroadcast.equals(action)) {
			int[] date = intent.getIntArrayExtra(PlaneSelectDateActModel.SelectedDate);
			// Flag 1 sets the flight search date and flag 2 the status date. date[1] goes straight
			// into Calendar.set as a zero-based month, unlike setPlaneFlightDepartDate, which
			// subtracts one.
			int flag = intent.getIntExtra(PlaneSelectDateActModel.SelectedFlag, 0);
			if (date != null && date.length >= 3) {
				Calendar c = Tools.getEast8CalendarTimeIs0();
				c.set(date[0], date[1], date[2]);
				if (flag == 1) {
					planeFlightDepartCalendar = c;
				} else if (flag == 2) {
					planeStatusDepartCalendar = c;
				}
				notifyDataSetChanged();
			}
		} else if (PlaneSelectAirportActModel.SelectedAirportBroadcast.equals(action)) {
			PlaneAirport airport = intent.getParcelableExtra(PlaneSelectAirportActModel.SelectedAirport);
			if (airport != null) {
				planeAirport = airport;
				// Help info is requested only when the stored copy has expired; see
				// httpPlaneAirportHelpInfo.
				httpPlaneAirportHelpInfo(airport.getCode());
				notifyDataSetChanged();
			}
		} else {
			// 登录、注册、退出后刷新个人中心
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means shakes are counted only while the
		// screen is in the foreground, at the UI sensor rate.
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			sm.unregisterListener(this);
		}
	}

	// 摇一摇：加速度(去掉重力)超过阈值，一秒内只算一次
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values == null || event.values.length < 3) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Subtracting gravity leaves the extra acceleration. For example, values (0, 9.81, 22)
		// give a magnitude of about 24.09 and an extra of about 14.28, which is above 12 and
		// counts as a shake.
		double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// A shake counts only when it is strong enough, the lock is off, and more than 1000 ms
		// have passed since the last counted shake.
		if (a > 12 && !shakeLocked && now - lastShakeTime > 1000) {
			lastShakeTime = now;
			if (shakeListener != null) {
				// The listener's answer becomes the lock, so a handled shake blocks further
				// notices until resetShake is called.
				shakeLocked = shakeListener.onShaked();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void resetShake() {
		shakeLocked = false;
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	public void setNearbyListener(NearbyListener nearbyListener) {
		this.nearbyListener = nearbyListener;
	}

	public void setPlaneMainActModelListener(PlaneMainActModelListener planeMainActModelListener) {
		this.planeMainActModelListener = planeMainActModelListener;
	}

	/**
	 * 定位：百度定位得到当前位置，反查所在城市，得到城市和城市的机场
	 */
	public void startFindLocation() {
		// Each call builds a new client. The callback stops it on the first fix, so only one
		// location is used.
		final LocationClient locationClient = new LocationClient(app);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationClient.stop();
				// Only GPS or network fixes go on. Any other result ends silently, without calling
				// onFindLocation or the nearby listener.
				if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
						&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
					return;
				}
				final MKSearch search = new MKSearch();
				search.init(((MainApplication) app).getBaiduMapManager(), new MKSearchListener() {
					public void onGetAddrResult(MKAddrInfo result, int iError) {
						// The search object is destroyed after its first address result, so it
						// serves one reverse lookup only.
						search.destory();
						if (result != null && iError == 0 && result.addressComponents != null
								&& !Tools.isEmpty(result.addressComponents.city)) {
							// Every occurrence of the character 市 is removed from the city name
							// before the airport lookup.
							String city = result.addressComponents.city.replaceAll("市", "");
							PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(app);
							PlaneAirport airport = adh.getAirportByCity(city);
							adh.close();
							airport.isFindAirport = true;
							onFindLocation(city, airport);
						}
					}
					public void onGetBusDetailResult(MKBusLineResult result, int iError) {}
					public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {}
					public void onGetPoiDetailSearchResult(int type, int iError) {}
					public void onGetPoiResult(MKPoiResult result, int type, int iError) {}
					public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {}
					public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}
					public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {}
					public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {}
				});
				// GeoPoint takes integer microdegrees. For example, 39.9 becomes 39900000, and the
				// cast truncates any further digits.
				search.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for Baidu's bd09ll coordinates, the same system the reverse geocoding search is
		// given.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * The shown airport is replaced only when it has no code yet, so an airport the user already
	 * picked stays. The located city is always stored, and the nearby listener is told even when
	 * no airport code was found.
	 */
	private void onFindLocation(String city, PlaneAirport airport) {
		findCity = city;
		if (!Tools.isEmpty(airport.getCode())) {
			planeFindAirport = airport;
			if (Tools.isEmpty(planeAirport.getCode())) {
				planeAirport = airport;
				httpPlaneAirportHelpInfo(airport.getCode());
			}
		}
		notifyDataSetChanged();
		if (nearbyListener != null) {
			nearbyListener.onFindMyLocation();
		}
	}

	public String getFindCity() {
		return findCity;
	}

	/**
	 * 重新定位
	 */
	public void resetFindCity() {
		// getFindCity returns an empty string until the new location arrives.
		findCity = "";
		startFindLocation();
	}

	public int[] getHotelCheckDate() {
		return hotelCheckDate;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getPriceStart() {
		return priceStart;
	}

	public int getPriceEnd() {
		return priceEnd;
	}

	public String getPlaneFlightDepartCity() {
		return planeFlightDepartCity;
	}

	public void setPlaneFlightDepartCity(String city) {
		if (!Tools.isEmpty(city)) {
			planeFlightDepartCity = city;
			notifyDataSetChanged();
		}
	}

	public String getPlaneFlightArriveCity() {
		return planeFlightArriveCity;
	}

	public void setPlaneFlightArriveCity(String city) {
		if (!Tools.isEmpty(city)) {
			planeFlightArriveCity = city;
			notifyDataSetChanged();
		}
	}

	public Calendar getPlaneFlightDepartCalendar() {
		return planeFlightDepartCalendar;
	}

	/**
	 * @param month 从1开始的月份
	 */
	public void setPlaneFlightDepartDate(int year, int month, int day) {
		// month is one-based: month 3 becomes Calendar month 2.
		Calendar c = Tools.getEast8CalendarTimeIs0();
		c.set(year, month - 1, day);
		planeFlightDepartCalendar = c;
		notifyDataSetChanged();
	}

	public String getPlaneStatusDepartCity() {
		return planeStatusDepartCity;
	}

	public void setPlaneStatusDepartCity(String city) {
		if (!Tools.isEmpty(city)) {
			planeStatusDepartCity = city;
			notifyDataSetChanged();
		}
	}

	public String getPlaneStatusArriveCity() {
		return planeStatusArriveCity;
	}

	public void setPlaneStatusArriveCity(String city) {
		if (!Tools.isEmpty(city)) {
			planeStatusArriveCity = city;
			notifyDataSetChanged();
		}
	}

	public String getPlaneStatusFn() {
		return planeStatusFn;
	}

	public void setPlaneStatusFn(String fn) {
		// Null becomes an empty string. Text is trimmed and upper-cased, so " ab12 " is stored as
		// "AB12".
		planeStatusFn = fn == null ? "" : fn.trim().toUpperCase();
	}

	public Calendar getPlaneStatusDepartCalendar() {
		return planeStatusDepartCalendar;
	}

	/**
	 * @return 航班状态的日期 yyyy-MM-dd
	 */
	public String getPlaneStatusDepartCalendarString() {
		// Month and day are zero-padded to two digits. For example, year Y, Calendar month 2 and
		// day 5 give "Y-03-05".
		int m = planeStatusDepartCalendar.get(Calendar.MONTH) + 1;
		int d = planeStatusDepartCalendar.get(Calendar.DAY_OF_MONTH);
		return planeStatusDepartCalendar.get(Calendar.YEAR) + "-" + (m < 10 ? "0" : "") + m + "-" + (d < 10 ? "0" : "") + d;
	}

	public PlaneAirport getPlaneAirport() {
		return planeAirport;
	}

	public PlaneAirport getPlaneFindAirport() {
		return planeFindAirport;
	}

	public ArrayList<PlaneAct> getActs() {
		return acts;
	}

	/**
	 * Builds a fresh map on each call, so a caller can add its own keys. The token is added only
	 * while a user is logged in.
	 */
	private HashMap<String, String> makeParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		return params;
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String action = queryResult.getQuery().getAction();
		String code = queryResult.getApiCode();
		if (HttpPlaneFlightStatusWithDa_QueryAction.equals(action) || HttpPlaneFlightStatusWithFn_QueryAction.equals(action)) {
			boolean withDa = HttpPlaneFlightStatusWithDa_QueryAction.equals(action);
			// Only API codes 10000 and 10001 lead to parsing. Any other code goes to the matching
			// error callback.
			if ("10000".equals(code) || "10001".equals(code)) {
				ArrayList<PlaneFlightStatus> statuses = new ArrayList<PlaneFlightStatus>();
				// When data is not an array, an empty list is still delivered through the success
				// callback.
				Object object = queryResult.getObjectWithJsonKey("data");
				if (object instanceof JSONArray) {
					JSONArray arr = (JSONArray) object;
					for (int i = 0; i < arr.length(); i++) {
						PlaneFlightStatus fs = new PlaneFlightStatus(arr.optJSONObject(i));
						fs.mImagePath = app.getImagePath();
						statuses.add(fs);
					}
				}
				if (planeMainActModelListener != null) {
					if (withDa) {
						planeMainActModelListener.onPlaneFlightStatusUpdatedWithDa(statuses);
					} else {
						planeMainActModelListener.onPlaneFlightStatusUpdatedWithFn(statuses);
					}
				}
			} else if (planeMainActModelListener != null) {
				if (withDa) {
					planeMainActModelListener.onPlaneFlightStatusUpdatedWithDaError();
				} else {
					planeMainActModelListener.onPlaneFlightStatusUpdatedWithFnError();
				}
			}
		} else if (HttpPlaneLogout_QueryAction.equals(action)) {
			// msg is read whatever the code is, and it is passed to the listener along with the
			// code.
			String msg = (String) queryResult.getObjectWithJsonKey("data:msg");
			if ("10000".equals(code)) {
				// This model also receives the logout broadcast, and its else branch in onReceive
				// refreshes again.
				PlaneLoginActModel.clearPlaneUserInfo(app);
				app.sendBroadcast(new Intent(PlaneUserCenterMoreActModel.PlaneLogoutBroadcast));
			}
			notifyDataSetChanged();
			if (planeMainActModelListener != null) {
				planeMainActModelListener.onPlaneLogoutComplement(msg, code);
			}
		} else if (HttpPlaneZhiJiang_QueryAction.equals(action)) {
			if ("10000".equals(code)) {
				// The list is cleared only on success; a failed request keeps the previous
				// activities.
				acts.clear();
				Object object = queryResult.getObjectWithJsonKey("act");
				if (object instanceof JSONObject) {
					JSONObject actObj = (JSONObject) object;
					// Each key of the act object becomes a PlaneAct name. Their order follows
					// JSONObject key iteration.
					Iterator<String> iterator = actObj.keys();
					while (iterator.hasNext()) {
						String actType = iterator.next();
						JSONObject child = actObj.optJSONObject(actType);
						if (child != null) {
							PlaneAct planeAct = new PlaneAct();
							planeAct.setTitle(child.optString("title"));
							planeAct.setNotice(child.optString("notice"));
							planeAct.setTask(child.optString("task"));
							planeAct.setName(actType);
							acts.add(planeAct);
						}
					}
				}
			}
			notifyDataSetChanged();
			if (planeMainActModelListener != null) {
				planeMainActModelListener.onQueryZhiJiangCompleled(code, queryResult);
			}
		} else if (HttpAliPayAccountInfo_QueryAction.equals(action)) {
			if ("10000".equals(code)) {
				AlipayAccountResult result = new AlipayAccountResult(queryResult);
				// Login data is saved only when both uname and token are non-empty.
				if (!Tools.isEmpty(result.getUname()) && !Tools.isEmpty(result.getToken())) {
					// 支付宝账号登录：保存登录信息
					JSONObject userInfo = new JSONObject();
					try {
						userInfo.put("uname", result.getUname());
						userInfo.put("token", result.getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Mode 0 is private to the app. commit writes synchronously before the login
					// broadcast goes out, which this model also receives.
					app.getSharedPreferences("UserInfo", 0).edit().putString("UserInfo", userInfo.toString()).commit();
					Intent bi = new Intent(PlaneLoginActModel.LoginSuccessBroadcast);
					bi.putExtra(PlaneLoginActModel.UserInfo, userInfo.toString());
					app.sendBroadcast(bi);
				}
			}
			notifyDataSetChanged();
		} else if (HttpPlaneAirportHelpInfo_QueryAction.equals(action)) {
			if ("10000".equals(code)) {
				// When the response has no code, the help info is stored under the airport
				// currently shown.
				String airportCode = (String) queryResult.getObjectWithJsonKey("data:code");
				if (Tools.isEmpty(airportCode)) {
					airportCode = planeAirport.getCode();
				}
				PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(app);
				ahdh.open();
				// The whole response string is stored, and the airport's expiry check in
				// httpPlaneAirportHelpInfo reads from this table.
				ahdh.updateAirportHelpInfo(airportCode, queryResult.getResultString());
				ahdh.close();
			}
			notifyDataSetChanged();
		} else if (HttpCityCode_QueryAction.equals(action) || HttpAirportCode_QueryAction.equals(action)
				|| HttpAirlineCode_QueryAction.equals(action) || HttpLdysBank_QueryAction.equals(action)) {
			updateBaseDatabase(action, queryResult);
		}
	}

	// 基础数据在后台线程里写进数据库
	private void updateBaseDatabase(final String action, final QueryResult queryResult) {
		// Each result gets its own thread. No notifyDataSetChanged follows the write, so screens
		// see the new data on their next read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (HttpCityCode_QueryAction.equals(action)) {
					PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
					cdh.updateDataByCityCodeResult(new CityCodeResult(queryResult));
					cdh.close();
				} else if (HttpAirportCode_QueryAction.equals(action)) {
					PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(app);
					adh.updateDataByAirportCodeResult(new AirportCodeResult(queryResult));
					adh.close();
				} else if (HttpAirlineCode_QueryAction.equals(action)) {
					// The airline and bank helpers come from shared getters and are not closed
					// here. The city and airport helpers are created per call and closed.
					PlaneAirlinesDatabaseHelper aldh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app);
					aldh.updateDataByAirlineCodeResult(new AirlineCodeResult(queryResult));
				} else if (HttpLdysBank_QueryAction.equals(action)) {
					LdysBankDatabaseHelper bdh = LdysBankDatabaseHelper.getLdysBankDatabaseHelper(app);
					bdh.updateDataByLdysBankResult(new LdysBankResult(queryResult.getResultString()));
				}
			}
		}).start();
	}

	private void httpBaseData(String queryAction, String method, int version) {
		// One request per action at a time; a second call while one is running does nothing.
		if (isQuerying(queryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(queryAction);
		get.setUrl(getFullUrl(method));
		HashMap<String, String> params = makeParams();
		// v sends the local data version, so the server can reply with newer data.
		params.put("v", String.valueOf(version));
		get.setParams(params);
		startQuery(get);
	}

	/**
	 * 用本地各个基础数据库的版本请求更新(城市、机场、航空公司、银行)，有新数据时写进数据库
	 */
	public void httpAllUseBaseDatabase() {
		// The versions are read on the calling thread before any request starts.
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
		int cityVersion = cdh.getDataVersion();
		cdh.close();
		PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(app);
		int airportVersion = adh.getDataVersion();
		adh.close();
		int airlineVersion = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app).getDataVersion();
		int bankVersion = LdysBankDatabaseHelper.getLdysBankDatabaseHelper(app).getDataVersion();
		httpBaseData(HttpCityCode_QueryAction, "getcitycode", cityVersion);
		httpBaseData(HttpAirportCode_QueryAction, "getairportcode", airportVersion);
		httpBaseData(HttpAirlineCode_QueryAction, "getairlinecode", airlineVersion);
		httpBaseData(HttpLdysBank_QueryAction, "getBanklist", bankVersion);
	}

	/**
	 * 支付宝钱包打开应用时带来的授权码，换成支付宝账号的登录信息
	 */
	public void httpAliPayAccountInfo() {
		// The code comes from the intent of the bound activity. With no activity or no auth_code,
		// nothing is sent.
		String authCode = act == null ? null : act.getIntent().getStringExtra("auth_code");
		if (Tools.isEmpty(authCode) || isQuerying(HttpAliPayAccountInfo_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpAliPayAccountInfo_QueryAction);
		get.setUrl(getFullUrl("getalipayuserinfo"));
		HashMap<String, String> params = makeParams();
		params.put("auth_code", authCode);
		get.setParams(params);
		startQuery(get);
	}

	/**
	 * 机场的帮助信息(大巴、电话、登机口等)过期时重新请求
	 */
	public void httpPlaneAirportHelpInfo(String code) {
		if (Tools.isEmpty(code)) {
			return;
		}
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(app);
		ahdh.open();
		// Expiry is checked first. Because only one help query runs at a time, a request for a
		// second airport while one is running is dropped.
		boolean expired = ahdh.isAirportHelpInfoExpired(code);
		ahdh.close();
		if (!expired || isQuerying(HttpPlaneAirportHelpInfo_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpPlaneAirportHelpInfo_QueryAction);
		get.setUrl(getFullUrl("getairporthelpinfo"));
		HashMap<String, String> params = makeParams();
		params.put("code", code);
		get.setParams(params);
		startQuery(get);
	}

	/**
	 * 按出发、到达城市查航班状态
	 */
	public void httpPlaneFlightStatusWithDa() {
		if (isQuerying(HttpPlaneFlightStatusWithDa_QueryAction)) {
			return;
		}
		PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
		// City names are turned into codes through the city database before they are sent.
		String depart = cdh.getCodeByName(planeStatusDepartCity);
		String arrive = cdh.getCodeByName(planeStatusArriveCity);
		cdh.close();
		GetMethod get = new GetMethod();
		get.setAction(HttpPlaneFlightStatusWithDa_QueryAction);
		get.setUrl(getFullUrl("getflightstatuswithda"));
		HashMap<String, String> params = makeParams();
		params.put("depart", depart);
		params.put("arrive", arrive);
		// The date goes out as yyyy-MM-dd from getPlaneStatusDepartCalendarString.
		params.put("date", getPlaneStatusDepartCalendarString());
		get.setParams(params);
		startQuery(get);
	}

	public void cancelHttpPlaneFlightStatusWithDa() {
		if (isQuerying(HttpPlaneFlightStatusWithDa_QueryAction)) {
			cancelQuery(HttpPlaneFlightStatusWithDa_QueryAction);
		}
	}

	/**
	 * 按航班号查航班状态
	 */
	public void httpPlaneFlightStatusWithFn() {
		if (isQuerying(HttpPlaneFlightStatusWithFn_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpPlaneFlightStatusWithFn_QueryAction);
		get.setUrl(getFullUrl("getflightstatuswithfn"));
		HashMap<String, String> params = makeParams();
		// fn is sent as normalized by setPlaneStatusFn, trimmed and upper-cased.
		params.put("fn", planeStatusFn);
		params.put("date", getPlaneStatusDepartCalendarString());
		get.setParams(params);
		startQuery(get);
	}

	public void cancelHttpPlaneFlightStatusWithFn() {
		if (isQuerying(HttpPlaneFlightStatusWithFn_QueryAction)) {
			cancelQuery(HttpPlaneFlightStatusWithFn_QueryAction);
		}
	}

	public void httpPlaneLogout() {
		if (isQuerying(HttpPlaneLogout_QueryAction)) {
			return;
		}
		PostMethod post = new PostMethod();
		post.setAction(HttpPlaneLogout_QueryAction);
		post.setUrl(getFullUrl("usercenterlogout"));
		// makeParams travels as key-value params. The body params separately carry the token and a
		// content JSON holding only the device id.
		post.setKeyValueParams(makeParams());
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("deviceid", getDEVICEID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		if (userInfo != null) {
			params.put("token", userInfo.getToken());
		}
		params.put("content", obj.toString());
		post.setParams(params);
		startQuery(post);
	}

	public void cancelHttpPlaneLogout() {
		if (isQuerying(HttpPlaneLogout_QueryAction)) {
			cancelQuery(HttpPlaneLogout_QueryAction);
		}
	}

	/**
	 * 个人中心的活动(有活动时显示我的优惠码)
	 */
	public void httpPlaneZhiJiang() {
		if (isQuerying(HttpPlaneZhiJiang_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpPlaneZhiJiang_QueryAction);
		get.setUrl(getFullUrl("GetActivity"));
		// The request uses only the common params. The reply fills acts in onQueryCompleled under
		// the act key.
		get.setParams(makeParams());
		startQuery(get);
	}
}
