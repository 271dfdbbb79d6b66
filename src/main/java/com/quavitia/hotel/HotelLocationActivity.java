/*
 * Shows one hotel on a Baidu map, together with the user's position, a driving or walking route
 * and nearby places by category. onCreate builds the views and the hotel overlay, then gives the
 * HotelDetail from the launching intent to HotelLocationActModel and starts locating. The model
 * answers through the OnUpdateLocationListener callbacks, which replace overlays on mapView.
 * onClick toggles the two option panels and starts searches behind the load dialog, which
 * onUpdateViewsWithActModel or its close button hides. A broadcast receiver keeps the call
 * slider's phone number and price in step with updates for the same hotel.
 */
package com.quavitia.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelLocationItemizedOverlay;
import com.quavitia.hotel.view.HotelNearbyItemizedOverlay;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelLocationActModel;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class HotelLocationActivity extends KxUMActivity implements OnClickListener,
		HotelLocationActModel.OnUpdateLocationListener {
	/**
	 * Intent extra key; the launcher must put a Parcelable HotelDetail under it, since onCreate
	 * stores whatever it finds here in the model.
	 */
	public static final String HotelDetailParams = "HotelLocationActivity.HotelDetail";
	private BMapManager bMapManager = null;
	private MapView mapView;
	private HotelLocationItemizedOverlay myHotelLocationOverlay;
	private HotelNearbyItemizedOverlay nearbyItemizedOverlay;
	/**
	 * At most one route overlay is on the map at a time, because each route callback removes both
	 * the driving and walking overlays before adding its own.
	 */
	private RouteOverlay routeDrivingOverlay;
	private RouteOverlay routeWalkingOverlay;
	private TableLayout navigationItemsRoot;
	private TableLayout aroundItemsRoot;
	private Button close;
	private KxTitleView titleView;
	/**
	 * Registered at the start of onCreate and unregistered at the start of onDestroy.
	 */
	private UpdateHotelDetailOtaTelephoneReceiver updateHotelDetailOtaTelephoneReceiver;
	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HotelLocationActivity.this.finish();
		}

	};
	/**
	 * Hides the slider when the OTA telephone is null or empty (for example "" has length 0, so
	 * GONE), but still passes the number and price on. It reads the model's HotelDetail, so it
	 * runs only after setHotelDetail in onCreate and again from the receiver once it has changed
	 * that detail.
	 */
	private void udpateCallSlider() {
		HotelLocationActModel model = (HotelLocationActModel)getActModel();
		HotelCallSlider callSlider = (HotelCallSlider) findViewById(R.id.call_view);
		String hotelDetailOtaTelephone = model.getHotelDetail().getOtaTelephone();
		callSlider.setVisibility(hotelDetailOtaTelephone!=null&&hotelDetailOtaTelephone.length()>0?View.VISIBLE:View.GONE);
		callSlider.setCallNumber(hotelDetailOtaTelephone);
		callSlider.setCallPrice(model.getHotelDetail().getOtaPrice());
		// The runnable only logs an analytics event when the slider's call button is pressed.
		callSlider.setCallButtonClickRunnable(new Runnable() {
			
			@Override
			public void run() {
				MobclickAgent.onEvent(HotelLocationActivity.this, "detail-map-call");
			}
		});
	}
	@Override
	protected KxActModel onCreateActModel() {
		return new HotelLocationActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
		hideLoadDialog();
	}

	/**
	 * Receiver, views and map are set up before super.onCreate; getActModel is used only after it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		updateHotelDetailOtaTelephoneReceiver = new UpdateHotelDetailOtaTelephoneReceiver();
		// The same action string is checked again in onReceive, so both must change together.
		IntentFilter otaTelephoneFilter = new IntentFilter("HotelDetailActModel.UpdateOtaTelephoneBroadcast");
		registerAppReceiver(updateHotelDetailOtaTelephoneReceiver, otaTelephoneFilter);
		
		bMapManager = ((MainApplication) getApplication()).getBaiduMapManager();
		setContentView(R.layout.activity_hotel_location);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("酒店位置");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		close = (Button) findViewById(R.id.close);
		close.setVisibility(View.GONE);
		close.setOnClickListener(this);

		((Button) findViewById(R.id.hotel_location_my)).setOnClickListener(this);
		((Button) findViewById(R.id.hotel_location_hotel)).setOnClickListener(this);
		((Button) findViewById(R.id.hotel_location_navigation)).setOnClickListener(this);
		((Button) findViewById(R.id.hotel_location_around)).setOnClickListener(this);

		navigationItemsRoot = (TableLayout) findViewById(R.id.navigation_items_root);
		aroundItemsRoot = (TableLayout) findViewById(R.id.around_items_root);

		// Both panels start hidden; onClick shows at most one of them at a time, and the close
		// button hides both.
		navigationItemsRoot.setVisibility(View.INVISIBLE);
		aroundItemsRoot.setVisibility(View.INVISIBLE);
		
		((Button) findViewById(R.id.driving)).setOnClickListener(this);
		((Button) findViewById(R.id.walk)).setOnClickListener(this);

		((Button) findViewById(R.id.food)).setOnClickListener(this);
		((Button) findViewById(R.id.shipping)).setOnClickListener(this);
		((Button) findViewById(R.id.entertainment)).setOnClickListener(this);
		((Button) findViewById(R.id.bank)).setOnClickListener(this);
		((Button) findViewById(R.id.attractions)).setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.map);
		mapView.setBuiltInZoomControls(true);
		MapController mapController = mapView.getController();
		// Starting centre in millionths of a degree, the same units as the 1E6 scaling used for
		// the user and hotel points.
		GeoPoint point = new GeoPoint(39915000, 116404000);
		mapController.setCenter(point);
		mapController.setZoom(20);
		
		if (myHotelLocationOverlay != null) {
			mapView.getOverlays().remove(myHotelLocationOverlay);
		}
		Drawable marker = getResources().getDrawable(R.drawable.icon_hotel_location);
		myHotelLocationOverlay = new HotelLocationItemizedOverlay(marker, mapView);
		myHotelLocationOverlay.setContext(this);
		myHotelLocationOverlay.setShowArrow(false);
		mapView.getOverlays().add(myHotelLocationOverlay);
		// The map is resumed here as well as in onResume.
		mapView.onResume();
		
		super.onCreate(savedInstanceState);
		
		HotelLocationActModel actModel = (HotelLocationActModel) getActModel();
		actModel.setOnUpdateLocationListener(this);

		HotelDetail hotelDetail = getIntent().getParcelableExtra(HotelDetailParams);
		actModel.setHotelDetail(hotelDetail);

		// The overlay gets the model before startFindLocation runs, so it already holds it when
		// onUpdateMyLocation first calls it.
		myHotelLocationOverlay.setHotelLocatonActModel(actModel);

		actModel.startFindLocation();
		
		// Runs after setHotelDetail, since it reads the detail's telephone and price.
		udpateCallSlider();
		MobclickAgent.onEvent(this, "MAP-IN");
	}

	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		if (bMapManager != null) {
			bMapManager.start();
		}
	};

	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		if (bMapManager != null) {
			bMapManager.stop();
		}
	};

	/**
	 * The receiver is removed before super.onDestroy, and the map view is destroyed last.
	 */
	protected void onDestroy() {
		unregisterReceiver(updateHotelDetailOtaTelephoneReceiver);
		super.onDestroy();
		if (mapView != null) {
			mapView.destroy();
		}
	};

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView loadView = new HotelLoadView(this, "正在查找，请稍等");
		loadView.setCloseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideLoadDialog();
			}
		});
		return loadView;
	}

	@Override
	public void onClick(View v) {
		// Location buttons hide both panels and move the map; panel buttons toggle their panel;
		// route and category buttons close their panel and start a model search.
		switch (v.getId()) {
		case R.id.close:
			navigationItemsRoot.setVisibility(View.INVISIBLE);
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			close.setVisibility(View.GONE);
			break;
		case R.id.hotel_location_my: {
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			navigationItemsRoot.setVisibility(View.INVISIBLE);
			
			HotelLocationActModel actModel = (HotelLocationActModel) getActModel();
			// With no location yet, the tap starts a new lookup and does not move the map; a later
			// tap, once a location exists, centres on it.
			if (actModel.getMyLocation() == null) {
				actModel.startFindLocation();
			} else {
				Location myLocation = actModel.getMyLocation();
				// Degrees become E6 integers; for example latitude 31.2304 gives 31230400, and the
				// int cast drops any further decimals.
				GeoPoint geoPoint = new GeoPoint((int)(myLocation.getLatitude()*1E6), (int)(myLocation.getLongitude()*1E6));
				mapView.getController().animateTo(geoPoint);
			}
			MobclickAgent.onEvent(this, "detail-map-myloc");
		}
			break;
		case R.id.hotel_location_hotel:
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			navigationItemsRoot.setVisibility(View.INVISIBLE);
			moveToHotelPoint();
			MobclickAgent.onEvent(this, "detail-map-hotelloc");
			break;
		case R.id.hotel_location_navigation:
			// Opening this panel hides the other and shows close; closing it hides close as well.
			if (navigationItemsRoot.getVisibility() == View.VISIBLE) {
				navigationItemsRoot.setVisibility(View.INVISIBLE);
				close.setVisibility(View.GONE);
			} else {
				navigationItemsRoot.setVisibility(View.VISIBLE);
				aroundItemsRoot.setVisibility(View.INVISIBLE);
				close.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onEvent(this, "detail-map-gps");
			break;
		case R.id.hotel_location_around:
			if (aroundItemsRoot.getVisibility() == View.VISIBLE) {
				aroundItemsRoot.setVisibility(View.INVISIBLE);
				close.setVisibility(View.GONE);
			} else {
				aroundItemsRoot.setVisibility(View.VISIBLE);
				navigationItemsRoot.setVisibility(View.INVISIBLE);
				close.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onEvent(this, "detail-map-nearby");
			break;
		case R.id.driving:{
			navigationItemsRoot.setVisibility(View.INVISIBLE);
			HotelLocationActModel model = (HotelLocationActModel) getActModel();
			// searchDriving reports whether a search started; the loader and event follow only on
			// true, while the panel is hidden either way.
			if(model.searchDriving()){
				showLoadDialog();
				MobclickAgent.onEvent(this, "MAP-FOLLOW-CAR");
			}
		}
			break;
		case R.id.walk: {
			navigationItemsRoot.setVisibility(View.INVISIBLE);
			HotelLocationActModel model = (HotelLocationActModel) getActModel();
			if(model.searchWalking()){
				showLoadDialog();
				MobclickAgent.onEvent(this, "MAP-FOLLOW-GO");
			}
		}
			break;
		// Each category button passes its keyword to searchNearBy and shows the loader without
		// checking a result, unlike the route buttons.
		case R.id.food:
			((HotelLocationActModel) getActModel()).searchNearBy("餐厅");
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			showLoadDialog();
			MobclickAgent.onEvent(this, "MAP-NEARBY-EAT");
			break;
		case R.id.shipping:
			((HotelLocationActModel) getActModel()).searchNearBy("购物");
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			showLoadDialog();
			MobclickAgent.onEvent(this, "MAP-NEARBY-SUPERMARKET");
			break;
		case R.id.entertainment:
			((HotelLocationActModel) getActModel()).searchNearBy("娱乐");
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			showLoadDialog();
			MobclickAgent.onEvent(this, "MAP-NEARBY-ENTERTAINMENT");
			break;
		case R.id.bank:
			((HotelLocationActModel) getActModel()).searchNearBy("银行");
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			showLoadDialog();
			MobclickAgent.onEvent(this, "MAP-NEARBY-BANK");
			break;
		case R.id.attractions:
			((HotelLocationActModel) getActModel()).searchNearBy("景点");
			aroundItemsRoot.setVisibility(View.INVISIBLE);
			showLoadDialog();
			MobclickAgent.onEvent(this, "MAP-NEARBY-VIEW");
			break;
		}
	}

	/**
	 * Hotel coordinates come from getLaBaidu and getLoBaidu, scaled by 1E6 like the user point.
	 */
	private void moveToHotelPoint() {
		HotelLocationActModel actModel = (HotelLocationActModel) getActModel();
		HotelDetail hotelDetail = actModel.getHotelDetail();
		GeoPoint geoPoint = new GeoPoint((int)(hotelDetail.getLaBaidu()*1E6), (int)(hotelDetail.getLoBaidu()*1E6));
		mapView.getController().animateTo(geoPoint);
	}

	@Override
	public void onUpdateMyLocation(Location myLocation) {
		if (myHotelLocationOverlay != null){
			myHotelLocationOverlay.updateMyLocation();
		}
	}

	@Override
	public void onUpdateNearByPoiResult(HotelLocationActModel.KHMKPoiResult nearByPoiResult) {
		// The old nearby overlay is removed even when the result is null, so a null result clears
		// the markers.
		if (nearbyItemizedOverlay != null && mapView != null) {
			mapView.getOverlays().remove(nearbyItemizedOverlay);
		}
		if(nearByPoiResult!=null&&mapView!=null){
			// Recentres on the hotel before drawing the new markers.
			moveToHotelPoint();
			Drawable marker = getResources().getDrawable(R.drawable.icon_hotel_location);
			nearbyItemizedOverlay = new HotelNearbyItemizedOverlay(marker, mapView);
			nearbyItemizedOverlay.setContext(this);
			nearbyItemizedOverlay.setShowArrow(false);
			// A 12 dp text size converted to pixels for this screen.
			nearbyItemizedOverlay.setTextSize(Tools.dp2px(this, 12));
			nearbyItemizedOverlay.updateItems(nearByPoiResult);
			mapView.getOverlays().add(nearbyItemizedOverlay);
			mapView.refresh();
		}
	}

	@Override
	public void onUpdateDrivingRouteResult(MKDrivingRouteResult drivingRouteResult) {
		
		// Both route overlays are removed first, so a null result leaves no route on the map.
		if ( routeWalkingOverlay != null && mapView != null){
			mapView.getOverlays().remove(routeWalkingOverlay);
		}
		
		if ( routeDrivingOverlay != null && mapView != null){
			mapView.getOverlays().remove(routeDrivingOverlay);
		}
		
		if(drivingRouteResult!=null&&mapView!=null){
			routeDrivingOverlay = new RouteOverlay(this, mapView);
			// Only the first route of the first plan is drawn.
			routeDrivingOverlay.setData(drivingRouteResult.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeDrivingOverlay);
			// Zooms so the whole route's latitude and longitude span fits in view.
			mapView.getController().zoomToSpan(routeDrivingOverlay.getLatSpanE6(), routeDrivingOverlay.getLonSpanE6());
			mapView.refresh();
		}
	}

	@Override
	public void onUpdateWalkingRouteResult(MKWalkingRouteResult walkingRouteResult) {
		if ( routeDrivingOverlay != null && mapView != null){
			mapView.getOverlays().remove(routeDrivingOverlay);
		}
		if ( routeWalkingOverlay != null && mapView != null){
			mapView.getOverlays().remove(routeWalkingOverlay);
		}
		if(walkingRouteResult!=null&&mapView!=null){
			routeWalkingOverlay = new RouteOverlay(this, mapView);
			routeWalkingOverlay.setData(walkingRouteResult.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeWalkingOverlay);
			mapView.getController().zoomToSpan(routeWalkingOverlay.getLatSpanE6(), routeWalkingOverlay.getLonSpanE6());
			mapView.refresh();
		}
	}

	/**
	 * Updates the call slider when another screen broadcasts a new OTA telephone and price. Only a
	 * broadcast whose hotel id equals the shown hotel's id changes the detail, and a missing price
	 * extra is stored as 0.
	 */
	private class UpdateHotelDetailOtaTelephoneReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("HotelDetailActModel.UpdateOtaTelephoneBroadcast".equals(intent.getAction())){
				HotelLocationActModel model = (HotelLocationActModel)getActModel();
				HotelDetail hotelDetail = model.getHotelDetail();
				
				String hotelId = intent.getStringExtra("HotelDetailActModel.UpdateOtaTelephoneHotelId");
				if(hotelDetail!=null&&hotelDetail.getId().equals(hotelId)){
					String otaTelephone = intent.getStringExtra("HotelDetailActModel.UpdateOtaTelephoneNumber");
					int otaPrice = intent.getIntExtra("HotelDetailActModel.UpdateOtaTelephonePrice", 0);
					hotelDetail.setOtaTelephone(otaTelephone);
					hotelDetail.setOtaPrice(otaPrice);
					udpateCallSlider();
				}
			}
		}
		
	}
}
