/*
 * Tracks the user's position and runs map searches around a single hotel. onCreate registers this
 * model as listener of the location client and of a new MKSearch bound to the application's map
 * manager, and onDestroy tears both down. startFindLocation feeds fixes into onReceiveLocation,
 * which stores myLocation. searchNearBy, searchDriving and searchWalking need hotelDetail, and for
 * routes also myLocation, and deliver results later through the onGet callbacks. Each callback
 * keeps its result only while the matching field is still null after the latest search, then calls
 * notifyDataSetChanged and the optional OnUpdateLocationListener.
 */
package com.quavitia.model.hotel;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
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
import com.quavitia.model.hotel.bean.HotelDetail;

public class HotelLocationActModel extends KxActModel implements
		BDLocationListener, MKSearchListener {

	private LocationClient bdLocationClient;
	private BMapManager bMapManager = null;
	private MKSearch mKSearch = null;
	private Location myLocation;
	/**
	 * Null means no result yet for the current nearby search; onGetPoiResult treats null as still
	 * waiting.
	 */
	private KHMKPoiResult nearByPoiResult;
	private MKDrivingRouteResult drivingRouteResult;
	private MKWalkingRouteResult walkingRouteResult;
	/**
	 * Keyword of the latest nearby search, copied into the result so the listener can tell which
	 * keyword it answers.
	 */
	private String nearByPoiKey = "";
	private HotelDetail hotelDetail;
	private OnUpdateLocationListener onUpdateLocationListener;

	public HotelLocationActModel(KxApplication application) {
		super(application);
		// Created here so stopFindLocation and onDestroy always have a client, but this model is
		// only registered as its listener in onCreate.
		bdLocationClient = new LocationClient(application);
	}

	public void setOnUpdateLocationListener(
			OnUpdateLocationListener onUpdateLocationListener) {
		this.onUpdateLocationListener = onUpdateLocationListener;
	}

	public HotelDetail getHotelDetail() {
		return hotelDetail;
	}

	public void setHotelDetail(HotelDetail hotelDetail) {
		this.hotelDetail = hotelDetail;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public KHMKPoiResult getNearByPoiResult() {
		return nearByPoiResult;
	}

	public MKDrivingRouteResult getDrivingRouteResult() {
		return drivingRouteResult;
	}

	public MKWalkingRouteResult getWalkingRouteResult() {
		return walkingRouteResult;
	}

	/**
	 * Turns GPS on, disables the cache and asks for a fix every 5000 ms. It starts the client only
	 * if it is not already running, so repeated calls do not restart it, and then requests an
	 * immediate fix.
	 */
	public void startFindLocation() {
		// 百度定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setPriority(1);
		option.setScanSpan(5000);
		bdLocationClient.setLocOption(option);
		if (!bdLocationClient.isStarted()) {
			bdLocationClient.start();
		}
		bdLocationClient.requestLocation();
	}

	public void stopFindLocation() {
		if (bdLocationClient != null && bdLocationClient.isStarted()) {
			bdLocationClient.stop();
		}
	}

	/**
	 * Key and old result are cleared first, so a call made before onCreate or without a hotel
	 * leaves no stale result. Degrees become integer microdegrees, so 31.2304 turns into 31230400,
	 * with the cast truncating toward zero. The search radius is 3000.
	 */
	public void searchNearBy(String key) {
		nearByPoiKey = "";
		nearByPoiResult = null;
		if (mKSearch != null && hotelDetail != null) {
			nearByPoiKey = key;
			mKSearch.poiSearchNearBy(
					nearByPoiKey,
					new GeoPoint((int) (hotelDetail.getLaBaidu() * 1E6),
							(int) (hotelDetail.getLoBaidu() * 1E6)), 3000);
		}
	}

	/**
	 * Both route results are cleared before the checks, so an old route is dropped even when this
	 * returns false. The method returns false before onCreate, before the first fix or without a
	 * hotel. True only means the request was sent; the route arrives in onGetDrivingRouteResult.
	 */
	public boolean searchDriving() {
		drivingRouteResult = null;
		walkingRouteResult = null;
		if (mKSearch == null) {
			return false;
		}
		if (myLocation == null) {
			return false;
		}
		if (hotelDetail == null) {
			return false;
		}
		// 起点节点
		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint((int) (myLocation.getLatitude() * 1E6),
				(int) (myLocation.getLongitude() * 1E6));

		// 终点节点
		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint((int) (hotelDetail.getLaBaidu() * 1E6),
				(int) (hotelDetail.getLoBaidu() * 1E6));
		// 驾车路线搜索
		mKSearch.setDrivingPolicy(0);
		mKSearch.drivingSearch(null, start, null, end);
		return true;
	}

	/**
	 * Uses the same checks and points as searchDriving; the route arrives in
	 * onGetWalkingRouteResult.
	 */
	public boolean searchWalking() {
		drivingRouteResult = null;
		walkingRouteResult = null;
		if (mKSearch == null) {
			return false;
		}
		if (myLocation == null) {
			return false;
		}
		if (hotelDetail == null) {
			return false;
		}
		// 起点节点
		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint((int) (myLocation.getLatitude() * 1E6),
				(int) (myLocation.getLongitude() * 1E6));

		// 终点节点
		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint((int) (hotelDetail.getLaBaidu() * 1E6),
				(int) (hotelDetail.getLoBaidu() * 1E6));
		// 步行路线搜索
		mKSearch.setDrivingPolicy(0);
		mKSearch.walkingSearch(null, start, null, end);
		return true;
	}

	@Override
	public KxActModel onCreate(KxActivity fragmentActivity) {
		// The listener is registered here, so fixes only reach onReceiveLocation once onCreate has
		// run. Resetting myLocation makes route searches return false until a fresh fix arrives.
		// The app must be a MainApplication, or the cast throws.
		KxActModel actModel = super.onCreate(fragmentActivity);
		// 初始化百度地图
		bdLocationClient.registerLocationListener(this);
		myLocation = null;
		bMapManager = ((MainApplication) app).getBaiduMapManager();
		bMapManager.start();
		mKSearch = new MKSearch();
		mKSearch.init(bMapManager, this);
		return actModel;
	}

	@Override
	public void onDestroy(KxActivity fragmentActivity) {
		// Shuts down search, map manager and location client, then drops cached results so a later
		// onCreate starts empty.
		if (mKSearch != null) {
			mKSearch.destory();
		}
		if (bMapManager != null) {
			bMapManager.stop();
		}
		// 百度定位销毁
		bdLocationClient.unRegisterLocationListener(this);
		bdLocationClient.stop();
		nearByPoiResult = null;
		drivingRouteResult = null;
		walkingRouteResult = null;
		super.onDestroy(fragmentActivity);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only latitude and longitude are copied, and the provider label is GPS whatever the
		// actual source. Each fix replaces the previous one, so routes start from the latest
		// position.
		myLocation = new Location(LocationManager.GPS_PROVIDER);
		myLocation.setLatitude(location.getLatitude());
		myLocation.setLongitude(location.getLongitude());
		this.notifyDataSetChanged();
		if (onUpdateLocationListener != null) {
			onUpdateLocationListener.onUpdateMyLocation(myLocation);
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		// Only the first callback after a search is kept, and later ones are ignored until
		// searchDriving or searchWalking clears the field. The result is stored whatever the error
		// value.
		if (drivingRouteResult == null) {
			drivingRouteResult = result;
			notifyDataSetChanged();
			if (onUpdateLocationListener != null) {
				onUpdateLocationListener
						.onUpdateDrivingRouteResult(drivingRouteResult);
			}
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		// Code 100, any other nonzero code or a null result leave the state unchanged.
		if (error == 100) {
			return;
		}
		// 检索结果异常
		if (error != 0 || result == null) {
			return;
		}
		// 已经有检索结果
		if (nearByPoiResult != null) {
			return;
		}
		nearByPoiResult = new KHMKPoiResult();
		nearByPoiResult.key = nearByPoiKey;
		nearByPoiResult.mKPoiResult = result;
		notifyDataSetChanged();
		if (onUpdateLocationListener != null) {
			onUpdateLocationListener
					.onUpdateNearByPoiResult(nearByPoiResult);
		}
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		// Same first-result-wins rule as onGetDrivingRouteResult.
		if (walkingRouteResult == null) {
			walkingRouteResult = result;
			notifyDataSetChanged();
			if (onUpdateLocationListener != null) {
				onUpdateLocationListener
						.onUpdateWalkingRouteResult(walkingRouteResult);
			}
		}
	}

	/**
	 * Pairs the search keyword with the raw result, which does not carry it.
	 */
	public static class KHMKPoiResult {
		public String key = "";
		public MKPoiResult mKPoiResult;
	}

	/**
	 * Called after notifyDataSetChanged from onReceiveLocation and the route and POI callbacks; it
	 * is optional, and no call is made while it is null.
	 */
	public interface OnUpdateLocationListener {
		void onUpdateMyLocation(Location location);

		void onUpdateNearByPoiResult(KHMKPoiResult nearByPoiResult);

		void onUpdateDrivingRouteResult(MKDrivingRouteResult drivingRouteResult);

		void onUpdateWalkingRouteResult(MKWalkingRouteResult walkingRouteResult);
	}
}
