/*
 * Runs the hotel home screen, a sliding drawer whose menu column sits left of the search form in
 * one horizontal scroll view. Scroll offset 0 shows the menu, and an offset equal to the menu
 * width shows the form, with showMainContent acting as a close button only while the menu is open.
 * Touch, fling, menu-key and button handlers all end by posting a smooth scroll to one of those
 * two offsets. Search inputs are held in the HotelMainActModel, which calls back here for shakes,
 * location results, banners and the menu dot. Searches hand that model to a HotelListActModel kept
 * in the application under HotelListActivity's class name before that screen starts.
 */
package com.quavitia.hotel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.adapter.HotelMainMenuAdapter;
import com.quavitia.hotel.view.HotelCheckInoutButton;
import com.quavitia.hotel.view.HotelDrawerScrollView;
import com.quavitia.hotel.view.HotelDrawerScrollView.OnDrawerListener;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelMainActivityTieltView;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.HotelListSelectKeywordActModel;
import com.quavitia.model.hotel.HotelMainActModel;
import com.quavitia.model.hotel.HotelMainActModel.NearbyListener;
import com.quavitia.model.hotel.HotelMainActModel.ShakeListener;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.plane.view.PlaneBannersView.OnBannerItemClickListener;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HotelMainActivity extends KxUMActivity implements OnTouchListener, OnClickListener, ShakeListener, OnDrawerListener, NearbyListener, OnBannerItemClickListener {

	private HotelDrawerScrollView rootScroll;
	private ListView mainMenuList;
	private HotelMainMenuAdapter mainMenuAdapter;
	private RelativeLayout leftContent, mainContent;
	private HotelMainActivityTieltView titleView;
	private HotelMainActivityTieltView mHotelBack;
	private Button showMainContent;
	private Button selectCityButton;
	private TextView selectDateLabel;
	private HotelCheckInoutButton selectDateButton;
	private Button selectKeywordButton;
	private Button selectPriceButton;
	private Button nearbySearch;
	private Button search;
	private PlaneBannersView bannersView;

	/**
	 * Maps a menu button's tag to the URI that menuitem launches through a VIEW intent; tags with
	 * no entry here do nothing.
	 */
	private HashMap<String, String> mainMenuActUriMap = new HashMap<String, String>();
	/**
	 * Reused banner list that the act model fills; every refresh passes this same instance back
	 * in.
	 */
	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();

	/**
	 * Set by the gesture listener during a fling and cleared when the touch ends, so the snap
	 * logic in onTouch steps aside for the fling's own scroll.
	 */
	private boolean rootScrollOnFling;
	private GestureDetector rootScrollGestureDetector;
	/**
	 * Warnings left before backTip lets the user leave; it is reset to 1 on resume and on every
	 * touch, so only two back presses with no touch in between return true.
	 */
	private int backCount = 1;
	
	@Override
	protected KxActModel onCreateActModel() {
		return new HotelMainActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotel_main);

		MobclickAgent.updateOnlineConfig(this);

		mainMenuList = (ListView) findViewById(R.id.main_menu);
		rootScroll = (HotelDrawerScrollView) findViewById(R.id.root_scroll);
		leftContent = (RelativeLayout) findViewById(R.id.left_content);
		mainContent = (RelativeLayout) findViewById(R.id.main_content);
		titleView = (HotelMainActivityTieltView) findViewById(R.id.title_view);
		showMainContent = (Button) findViewById(R.id.show_main_content);
		selectCityButton = (Button) findViewById(R.id.select_city_button);
		selectDateLabel = (TextView) findViewById(R.id.select_date_label);
		selectDateButton = (HotelCheckInoutButton) findViewById(R.id.select_date_button);
		selectKeywordButton = (Button) findViewById(R.id.select_keyword_button);
		selectPriceButton = (Button) findViewById(R.id.select_price_button);
		nearbySearch = (Button) findViewById(R.id.shake);
		search = (Button) findViewById(R.id.search_button);

		updateMainViewLayout();

		mainMenuActUriMap.put("我的订单", "kxtravel://hotel_orderlist");
		mainMenuActUriMap.put("我的收藏", "kxtravel://hotel_collecthotels");
		mainMenuActUriMap.put("消息中心", "kxtravel://hotel_message");
		mainMenuActUriMap.put("设置", "kxtravel://hotel_setting");

		mainMenuAdapter = new HotelMainMenuAdapter(this);
		mainMenuAdapter.setOnClickListener(mainMenuItemClickListener);
		updateHotPoint();
		mainMenuList.setAdapter(mainMenuAdapter);

		// Touches in the strip as wide as the menu column are passed to setNoResponseWidth.
		rootScroll.setNoResponseWidth(leftContent.getLayoutParams().width);
		rootScroll.setOnTouchListener(this);
		rootScrollGestureDetector = new GestureDetector(this, new RootScrollGestureListener());
		// Posted so the jump to the form runs after the first layout, when the menu width is known
		// and the scroll offset can be applied; the screen therefore opens on the form with the
		// close button hidden.
		rootScroll.post(new Runnable() {
			@Override
			public void run() {
				rootScroll.scrollTo(leftContent.getLayoutParams().width, 0);
				showMainContent.setVisibility(View.GONE);
			}
		});

		titleView.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
		titleView.setTitle(getString(R.string.hotel_name));
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_call_menu);
		titleView.setRightButton2OnClickListener(titleRight2ClickListener);
		titleView.setRightButton1BackgroundResource(R.drawable.btn_main_menu);
		titleView.setRightButton1OnClickListener(titleRight1ClickListener);
		
		mHotelBack = (HotelMainActivityTieltView) findViewById(R.id.title_view_hotel_back);
		mHotelBack.setLeftButtonBackgroundResource(R.drawable.plane_back);
		mHotelBack.setTitle("");
		mHotelBack.setBottomLineColor(Color.TRANSPARENT);
		mHotelBack.setLeftButtonOnClickListener(backTitleLeftClickListener);
		mHotelBack.setHotPointVisibility(false);
		mHotelBack.setBackgroundColor(Color.TRANSPARENT);

		showMainContent.setOnClickListener(this);
		selectCityButton.setOnClickListener(this);
		selectDateButton.setOnClickListener(this);
		selectKeywordButton.setOnClickListener(this);
		selectPriceButton.setOnClickListener(this);
		nearbySearch.setOnClickListener(this);
		search.setOnClickListener(this);
		super.onCreate(savedInstanceState);

		HotelMainActModel model = (HotelMainActModel) getActModel();
		model.setShakeListener(this);
		model.setNearbyListener(this);
		model.setOnUpdateHotPointListener(onUpdateHotPointListenr);
		checkIsWifi();
		
		bannersView = (PlaneBannersView) findViewById(R.id.hotel_banner);
		bannersView.setOnBannerItemClickListener(this);
		
		// Emptied before the first fill so the model starts from an empty list.
		banners.clear();
		model.updateBanners(bannersView, banners, ((MainApplication)app).getImagePath());
		findViewById(R.id.tuan_search).setOnClickListener(this);
		MobclickAgent.onEvent(this,"home-enter");
	}

	@Override
	protected void onResume() {
		super.onResume();
		backCount = 1;
		startShakeAnimation(findViewById(R.id.round_icon));
		// Reattached here because the click handler clears it; without this the date button would
		// stay dead after the user returns from the date screen.
		selectDateButton.setOnClickListener(this);// the date button's listener is removed when it is clicked
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopShakeAnimation(findViewById(R.id.round_icon));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	public void onBannerClicked(PlaneBanner banner) {
		if(null != banner){
			if(!Tools.isEmpty(banner.getDetailUrl())){
				Intent intent = new Intent(this, PlaneWebViewActivity.class);
				intent.putExtra("title", banner.getTitle());
				intent.putExtra("load_url", banner.getDetailUrl());
				startActivity(intent);
				MobclickAgent.onEvent(this, banner.getAdId());
				MobclickAgent.onEvent(this, "detail-map-nearby");
			}
		}
	}
	
	@Override
	public void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		HotelMainActModel model = (HotelMainActModel) getActModel();
		if(null != app){
			model.updateBanners(bannersView, banners, ((MainApplication)app).getImagePath());
		}
	}
	@Override
	public void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		HotelMainActModel model = (HotelMainActModel) getActModel();
		if(null != app){
			model.updateBanners(bannersView, banners, ((MainApplication)app).getImagePath());
		}
	}
	
	@Override
	public void onQueryCompleled(final QueryResult result) {
		super.onQueryCompleled(result);
		if("HotelMainActModel_Force_Update_Query_Action".equals(result.getQuery().getAction())){
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if("10000".equals(result.getApiCode())){
						Object object = result.getObjectWithJsonKey("data");
						if(object != null){
							if(object instanceof JSONObject){
								JSONObject objdata = (JSONObject) object;
								if(null != objdata && null != objdata.optJSONObject("version")){
									JSONObject data = objdata.optJSONObject("version");
									Intent intent = new Intent(HotelMainActivity.this, ForceUpdateActivity.class);
									intent.putExtra("ForceUpdateActivity.ContentJSONString", data.toString());
									startActivity(intent);
								}
							}
						}
					}
				}
			});
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		backCount = 1;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * On a mobile data connection it offers to place the hotel phone booking call instead; either
	 * button dismisses the dialog and logs which one was chosen, and no dialog appears on other
	 * network types.
	 */
	private void checkIsWifi() {
		if (Tools.NET_MOBILE == Tools.getNetStateType(this)) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage("您正在使用非wifi网络访问，可能会造成打开较慢的情况，是否使用电话预定方式？");
			alert.setButton("拨打电话", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					call();
					MobclickAgent.onEvent(HotelMainActivity.this,"V5-1-home-call-yes");
				}
			});
			alert.setButton2("继续使用", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					MobclickAgent.onEvent(HotelMainActivity.this,"V5-1-home-call-no");
				}
			});
			alert.show();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			rootScroll.post(new Runnable() {
				@Override
				public void run() {
					rootScroll.smoothScrollTo(rootScroll.getScrollX() == 0 ? leftContent.getLayoutParams().width : 0, 0);
					// Because smoothScrollTo animates, getScrollX here still reads the offset from
					// before the scroll, so 0 (menu was open) hides the close button and any other
					// value shows it.
					showMainContent.setVisibility(rootScroll.getScrollX() == 0 ? View.GONE : View.VISIBLE);
				}
			});
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the title button has hidden the scroll view, back only shows it again and
			// consumes the key instead of leaving.
			if (rootScroll.getVisibility() != View.VISIBLE) {
				rootScroll.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With backCount 1 the first call drops it to 0, shows the "press again" toast and returns
	 * false; the next call, with no reset in between, returns true.
	 */
	private boolean backTip(){
		boolean back = false;
		if(backCount > 0){
			backCount--;
			Toast.makeText(this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
		}else {
			back = true;
		}
		return back;
	}
	/**
	 * Sets the form panel to the full screen width; the menu column's own width is read later from
	 * its existing layout params.
	 */
	private void updateMainViewLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int leftWidth = dm.widthPixels - com.quavitia.core.util.Tools.dp2px(this, 60);
		int mainWidth = dm.widthPixels;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(leftWidth, LayoutParams.FILL_PARENT);
		lp = new LinearLayout.LayoutParams(mainWidth, LayoutParams.FILL_PARENT);
		mainContent.setLayoutParams(lp);
	}

	/**
	 * Passed to the act model so it can refresh the menu dot after the stored flag changes.
	 */
	private OnClickListener onUpdateHotPointListenr = new OnClickListener() {
		@Override
		public void onClick(View v) {
			updateHotPoint();
		}
	};

	private OnClickListener backTitleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clickbackTitleLeft();
		}
	};
	/**
	 * The main title's left button closes this screen.
	 */
	private OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private OnClickListener titleRight1ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clickTitleRight1();
		}
	};

	private OnClickListener titleRight2ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			call();
			MobclickAgent.onEvent(HotelMainActivity.this,"home-call");
		}
	};

	private OnClickListener mainMenuItemClickListener = new OnClickListener() {
		// Tags for the three sibling apps are launched directly when the other app's data
		// directory exists, which is taken as the app being installed; otherwise a download prompt
		// is shown.
		@SuppressLint("SdCardPath")
		public void onClick(View v) {
			Button b = (Button) v;
			String str = (String) b.getTag();
			if("酷讯机票".equals(str)){
				String path = "/data/data/com.quavitia.scliang.plane";
				File file = new File(path);
				if(file.exists()){
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("kxplane://welcome"));
					intent.setClassName("com.quavitia.scliang.plane","com.quavitia.scliang.plane.WelcomeActivity");
					startActivity(intent);
				}else{
					showDownloadTipDialog(str,"http://downloads.travelapp.example/download-h5-kxplane.apk");
				}
			}else if("酷讯火车票".equals(str)){
				String path = "/data/data/com.quavitia.scliang.huoche";
				File file = new File(path);
				if(file.exists()){
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("kxtrain://com.quavitia.homepage"));
					intent.setClassName("com.quavitia.scliang.huoche","com.quavitia.apps.WelcomeActivity");
					startActivity(intent);
				}else{
					showDownloadTipDialog(str,"http://downloads.travelapp.example/download-h5-kxhuoche.apk");
				}
			}else if("旅游宝典".equals(str)){
				String path = "/data/data/com.quavitia.scliang.travel";
				File file = new File(path);
				if(file.exists()){
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("kxtravel://main"));
					intent.setClassName("com.quavitia.scliang.travel","com.quavitia.scliang.travel.TravelMainActivity");
					startActivity(intent);
				}else{
					showDownloadTipDialog(str,"http://downloads.travelapp.example/download-h5-kuxuntravel.apk");
				}
			}else {
				// Every other tag is looked up in mainMenuActUriMap and opened as a deep link.
				String key = mainMenuActUriMap.get(b.getTag());
				if (null != key) {
					if("kxhotel://feedback_umeng".equals(key)){
						FeedbackAgent agent = new FeedbackAgent(HotelMainActivity.this);
						agent.startFeedbackActivity();
					}else {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(key));
						startActivity(intent);
						if("kxhotel://hotel_userback".equals(key)){
							MobclickAgent.onEvent(HotelMainActivity.this, "feedback-click");
						}
					}
				}
			}
		}
	};

	/**
	 * Reads the "show" flag from the "showHotPoint" preferences, false when unset, and applies the
	 * same value to both the menu list and the title view.
	 */
	private void updateHotPoint() {
		SharedPreferences sp = getSharedPreferences("showHotPoint", MODE_PRIVATE);
		if (sp.getBoolean("show", false)) {
			mainMenuAdapter.setHotPoiIsShow(true);
			titleView.setHotPointVisibility(true);
		} else {
			mainMenuAdapter.setHotPoiIsShow(false);
			titleView.setHotPointVisibility(false);
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在定位，请稍等");
		view.setCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelMainActModel model = (HotelMainActModel) getActModel();
				model.resetShake();
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees the event first, so a fling ending on this same ACTION_UP has already
		// set rootScrollOnFling before the check below.
		if (v.getId() == R.id.root_scroll) {
			Log.i("test", "height = " + getWindowManager().getDefaultDisplay().getHeight() + "c hhhhhh = " + event.getY());
			rootScrollGestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
				if (!rootScrollOnFling) {
					// Snap threshold is the menu width minus half the form width. For example,
					// with a 660-pixel menu and 720-pixel form the line is 660 - 360 = 300, so
					// releasing at offset 250 opens the menu and at 400 returns to the form.
					int line = leftContent.getLayoutParams().width - mainContent.getLayoutParams().width / 2;
					if (rootScroll.getScrollX() < line) {
						rootScroll.post(new Runnable() {
							@Override
							public void run() {
								rootScroll.smoothScrollTo(0, 0);
								showMainContent.setVisibility(View.VISIBLE);
							}
						});
					} else {
						rootScroll.post(new Runnable() {
							@Override
							public void run() {
								rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
								showMainContent.setVisibility(View.GONE);
							}
						});
					}
				}
				// Cleared on every release so the next drag snaps normally.
				rootScrollOnFling = false;
			}
		}
		// Returning false lets the scroll view keep handling the touch itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_main_content) {
			rootScroll.post(new Runnable() {
				@Override
				public void run() {
					rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
					showMainContent.setVisibility(View.GONE);
				}
			});
		} else if (v.getId() == R.id.select_city_button) {
			HotelMainActModel model = (HotelMainActModel) getActModel();
			Intent intent = new Intent(this, HotelSelectCityActivity.class);
			intent.putExtra("HotelSelectCityActivity.FindCityName", model.getFindCity());
			startActivity(intent);
			MobclickAgent.onEvent(this, "home-city");
		} else if (v.getId() == R.id.select_date_button) {
			// Cleared so a quick second tap cannot start a second date screen before this one
			// covers the activity.
			selectDateButton.setOnClickListener(null);
			HotelMainActModel model = (HotelMainActModel) getActModel();
			Intent intent = new Intent(this, HotelSelectDateActivity.class);
			intent.putExtra("HotelSelectDateActivity.SelectedDate", model.getCheckDate());
			startActivity(intent);
			MobclickAgent.onEvent(this, "home-date");
		} else if (v.getId() == R.id.select_keyword_button) {
			HotelMainActModel model = (HotelMainActModel) getActModel();
			Intent intent = new Intent(this, HotelSelectKeywordActivity.class);
			intent.putExtra("HotelSelectKeywordActivity.SelectedCity", model.getCity());
			intent.putExtra("HotelSelectKeywordActivity.SelectedSuggestion", model.getKeyword());
			startActivity(intent);
			MobclickAgent.onEvent(this, "home-filter");
		} else if (v.getId() == R.id.select_price_button) {
			HotelMainActModel model = (HotelMainActModel) getActModel();
			Intent intent = new Intent(this, HotelPriceSliderActivity.class);
			// Holds the model's start and end price values as a pair: index 0 start, index 1 end.
			int[] startEnd = new int[2];
			startEnd[0] = model.getPriceStart();
			startEnd[1] = model.getPriceEnd();
			intent.putExtra("PriceSliderActivity.StartEndIndex", startEnd);
			startActivity(intent);
			MobclickAgent.onEvent(this, "home-price");
		} else if (v.getId() == R.id.shake) {
			HotelMainActModel model = (HotelMainActModel) getActModel();
			// The found city is reset first, so httpNearbyHotels always takes the location path
			// instead of reusing a stale city.
			model.resetFindCity();
			httpNearbyHotels();
			MobclickAgent.onEvent(this, "home-nearby");
		} else if (v.getId() == R.id.tuan_search) {
			// the group-buy search button does nothing
		} else if (v.getId() == R.id.search_button) {
			HotelMainActModel model = (HotelMainActModel) getActModel();
			// A null or empty city stops the search with a toast; nothing else is required.
			if (model.getCity() == null || model.getCity().length() <= 0) {
				Toast.makeText(this, "请选择入住城市", Toast.LENGTH_SHORT).show();
				return;
			}
			KxApplication app = this.app;
			// The list model is shared through the application keyed by HotelListActivity's class
			// name, created and stored on first use, so that screen reads the same instance.
			HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
			if(listModel == null){
				listModel = new HotelListActModel(app);
				app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
			}
			// false marks this as a form search, while httpNearbyHotels passes true.
			listModel.setHotelMainActModel(model, false);
			listModel.setTuanSearch(false);
			
			Intent intent = new Intent(this, HotelListActivity.class);
			startActivity(intent);
			
			MobclickAgent.onEvent(this, "home-search-filter");
			if (model.getKeyword() != null && model.getKeyword().length() > 0) {
				MobclickAgent.onEvent(this, "HOME-SERACH-SUGGESTION");
			}
			// The analytics events that follow are independent checks, so one search can log
			// several of them.
			if (model.getLandmark() != null || model.getBrand() != null) {
				MobclickAgent.onEvent(this, "HOME-SERACH-FILTER");
			}
			if (model.getLandmark() != null && HotelSelectKeywordActModel.District.class.getName().equals(model.getLandmark().cls)) {
				MobclickAgent.onEvent(this, "home-filter-landmark");
			}
			if (model.getLandmark() != null && HotelSelectKeywordActModel.Brand.class.getName().equals(model.getLandmark().cls)) {
				MobclickAgent.onEvent(this, "home-filter-brand");
			}
			if (model.getLandmark() != null && HotelSelectKeywordActModel.Traffic.class.getName().equals(model.getLandmark().cls)) {
				MobclickAgent.onEvent(this, "HOME-SERACH-FILTER-JICHANGCHEZHAN");
			}
			if((model.getKeyword() != null && model.getKeyword().length() > 0) || model.getLandmark() != null || model.getBrand() != null){
				MobclickAgent.onEvent(this, "home-filter-keyword");
			}else{
				MobclickAgent.onEvent(this, "HOME-SERACH-UNKEYWORD");
			}
		}
	}

	@Override
	public boolean onShaked() {
		boolean ignore = false;
		if (rootScroll.getScrollX() > 0) {
			ignore = true;
			Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Pattern waits 100 ms, vibrates 100 ms, pauses 100 ms and vibrates 100 ms; -1 plays
			// it once.
			vib.vibrate(new long[] { 100, 100, 100, 100 }, -1);

			HotelMainActModel model = (HotelMainActModel) getActModel();
			model.resetFindCity();
			httpNearbyHotels();
			MobclickAgent.onEvent(this, "home-shake");
		}
		return ignore;
	}

	/**
	 * With a known found city it opens the list at once; otherwise it starts locating and shows
	 * the load dialog, and onFindMyLocation calls back here once the city is known.
	 */
	private void httpNearbyHotels() {
		HotelMainActModel model = (HotelMainActModel) getActModel();
		if (model.getFindCity() != null && model.getFindCity().length() > 0) {
			KxApplication app = this.app;
			HotelListActModel listModel = (HotelListActModel) app.getActModelWithActivityName(HotelListActivity.class.getName());
			if(listModel == null){
				listModel = new HotelListActModel(app);
				app.putActModelWithActivityName(HotelListActivity.class.getName(), listModel);
			}
			listModel.setHotelMainActModel(model, true);
			listModel.setTuanSearch(false);
			
			Intent intent = new Intent(this, HotelListActivity.class);
			startActivity(intent);
		} else {
			model.startFindLocation();
			showLoadDialog();
		}
	}

	private void updateKeywords(String city) {
		// Skips the fetch when the city is null or equals the text still on the city button;
		// onUpdateViewsWithActModel calls this before setting that text, so landmarks load only
		// when the city changes.
		if (city == null || city.equals(selectCityButton.getText().toString())) {
			return;
		}

		KxApplication app = this.app;
		// Both keyword models are fetched from, or created into, the application registry under
		// their activity class names, then linked through setBrother before the landmarks request.
		HotelSelectKeywordActModel skm = (HotelSelectKeywordActModel) app.getActModelWithActivityName(HotelSelectKeywordActivity.class.getName());
		if(skm == null){
			skm = new HotelSelectKeywordActModel(app);
			app.putActModelWithActivityName(HotelSelectKeywordActivity.class.getName(), skm);
		}
		
		HotelListSelectKeywordActModel brother = (HotelListSelectKeywordActModel)app.getActModelWithActivityName(HotelListSelectKeywordActivity.class.getName());
		if(brother == null){
			brother = new HotelListSelectKeywordActModel(app);
			app.putActModelWithActivityName(HotelListSelectKeywordActivity.class.getName(), brother);
		}
		skm.setBrother(brother);
		skm.httpLandmarks(city);
	}

	@Override
	public void onDrawer(int scrollx, int scrolly) {
	}

	@Override
	public void onFindMyLocation() {
		// Only continues to the nearby list while the load dialog is still up, so closing the
		// dialog cancels the pending navigation while the success event is still logged.
		if (isLoadDialogShowed()) {
			hideLoadDialog();
			httpNearbyHotels();
		}
		MobclickAgent.onEvent(this, "home-located-success");
	}

	@Override
	public void onFindFail() {
		MobclickAgent.onEvent(this, "home-located-fail");
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		HotelMainActModel mmodel = (HotelMainActModel) model;

		updateKeywords(mmodel.getCity());
		selectCityButton.setText(mmodel.getCity());

		selectDateButton.setCheckDate(mmodel.getCheckInCalendar(), mmodel.getCheckOutCalendar());
		updateCheckDateViews();

		// Shows the landmark title if it is non-empty, else the brand title if non-empty, else the
		// plain keyword.
		selectKeywordButton.setText((mmodel.getLandmark() != null && mmodel.getLandmark().title.length() > 0) ? mmodel.getLandmark().title : (mmodel.getBrand() != null && mmodel.getBrand().title.length() > 0) ? mmodel.getBrand().title : mmodel.getKeyword());
		selectPriceButton.setText(mmodel.getPriceString());
	}

	private void updateCheckDateViews() {
		// The label is formatted from the day count the date button computes from the check-in and
		// check-out dates set just before.
		selectDateLabel.setText(String.format(getString(R.string.main_select_date_label), selectDateButton.getDaySub()));
	}

	/**
	 * Rotates the view between -15 and 15 degrees about a point halfway across and 78% down, three
	 * swings per one-second cycle, repeating forever after a one-second offset; existing animation
	 * is cleared first so a resume does not stack a second one.
	 */
	private void startShakeAnimation(View target) {
		int pivotType = Animation.RELATIVE_TO_SELF;
		CycleInterpolator clyclerinterpolator = new CycleInterpolator(3);
		RotateAnimation anim = new RotateAnimation(0, 15, pivotType, 0.5f, pivotType, 0.78f);
		anim.setStartOffset(1000);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(clyclerinterpolator);
		target.clearAnimation();
		target.startAnimation(anim);
	}

	private void stopShakeAnimation(View target) {
		target.clearAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the drawer scroll view again after clickTitleRight1 has hidden it, as the back key
	 * does.
	 */
	private void clickbackTitleLeft() {
		rootScroll.setVisibility(View.VISIBLE);
	}

	private void clickTitleRight1() {
		rootScroll.setVisibility(View.GONE);
	}

	/**
	 * Dials straight away with ACTION_CALL using the application's hotel phone number; a null or
	 * empty number does nothing.
	 */
	private void call() {
		String phone = ((MainApplication) getApplication()).getHotelDefaultPhone();
		if (phone != null && phone.length() > 0) {
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
			startActivity(intent);
		}
	}

	/**
	 * The positive button hands the act model a download bean for the given URL, saved under the
	 * app's database path as the URL's MD5 plus ".apk", with progress shown, a timeout of 0 and
	 * checkFileExists false; the negative button only closes the dialog.
	 */
	private void showDownloadTipDialog(final String name,final String url){
		AlertDialog dlg = new AlertDialog.Builder(HotelMainActivity.this).create();
		dlg.setMessage(name + " 没有安装，是否下载？");
		dlg.setButton(AlertDialog.BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HotelMainActModel model = (HotelMainActModel) getActModel();
				model.startDownload(new KxDownloadBean() {
					
					@Override
					public String url() {
						return url;
					}
					
					@Override
					public long timeout() {
						return 0;
					}
					
					@Override
					public String showDownloadTitle() {
						return name;
					}
					
					@Override
					public boolean showDownloadProgress() {
						return true;
					}
					
					@Override
					public String path() {
						return ((MainApplication)app).getDbPath();
					}
					
					@Override
					public String name() {
						return com.quavitia.core.util.Tools.MD5(url) + ".apk";
					}
					
					@Override
					public String downloadFlag() {
						return "HotelMainActivity.DownloadApk";
					}
					
					@Override
					public boolean checkFileExists() {
						return false;
					}
				});
			}
		});
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dlg.show();
	}
	
	/**
	 * A positive horizontal velocity, a fling to the right, opens the menu; any other fling,
	 * including zero, returns to the form.
	 */
	private class RootScrollGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			rootScrollOnFling = true;
			if (velocityX > 0) {
				rootScroll.post(new Runnable() {
					@Override
					public void run() {
						rootScroll.smoothScrollTo(0, 0);
						showMainContent.setVisibility(View.VISIBLE);
					}
				});
			} else {
				rootScroll.post(new Runnable() {
					@Override
					public void run() {
						rootScroll.smoothScrollTo(leftContent.getLayoutParams().width, 0);
						showMainContent.setVisibility(View.GONE);
					}
				});
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
