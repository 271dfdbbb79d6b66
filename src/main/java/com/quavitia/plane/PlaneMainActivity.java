/*
 * Hosts the flight app's main screen: a tab bar switches a FrameLayout between four lazily built
 * pages (flight search, flight status, airport info, user center). PlaneMainActModel holds the
 * search state and runs the HTTP requests. This activity registers itself as the model's and the
 * pages' listener, so user actions go to the model and results come back as callbacks.
 * onUpdateViewsWithActModel copies model state into whichever pages already exist. A shared load
 * dialog is shown for selected query actions and flight loads, and is hidden when they complete,
 * fail or are cancelled.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.view.PlaneAirportInfoView;
import com.quavitia.apps.view.PlaneFlightStatusView;
import com.quavitia.apps.view.PlaneMainSearchView;
import com.quavitia.apps.view.PlaneUserCenterView;
import com.quavitia.apps.view.TabFrame;
import com.quavitia.apps.view.WebHotelMainSearchView;
import com.quavitia.core.KxActModel;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneMainActivity extends KxUMActivity implements PlaneTabBarView.SelectedItemChangedListener, PlaneMainActModel.ShakeListener, PlaneMainActModel.NearbyListener,
		PlaneFlightStatusView.OnPlaneFlightStatusViewListener, PlaneMainActModel.PlaneMainActModelListener, PlaneMainSearchView.PlaneMainSearchViewListener, WebHotelMainSearchView.HotelMainSearchViewListener {
	/**
	 * Calls this activity's onItemChanged when the selected tab changes; the listener is attached
	 * in onCreate.
	 */
	private PlaneTabBarView tabbar;
	private FrameLayout content;
	/**
	 * The page now attached to content; it receives the activity's onResume/onPause and is paused
	 * before being replaced.
	 */
	private TabFrame currentTab;
	
	/**
	 * Each page is created on first selection of its tab and then reused, so a null field means
	 * that tab has not been opened yet.
	 */
	private PlaneMainSearchView planeMainSearchView;
	private PlaneFlightStatusView planeFlightStatusView;
	private PlaneAirportInfoView planeAirportInfoView;
	private PlaneUserCenterView planeUserCenterView;
	private WebHotelMainSearchView hotelMainSearchView;
	
	/**
	 * Exit-hint counter: reset to 1 on every resume and every touch, and decremented by backTip.
	 */
	private int backCount = 1;
	
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneMainActModel(app);
	}

	/**
	 * Pushes model state into each existing page; null checks skip tabs never opened, which get
	 * the model's values when first built in onItemChanged.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
		
		PlaneMainActModel model = (PlaneMainActModel) actModel;
		if (planeMainSearchView != null) {
			planeMainSearchView.setCheckCities(model.getPlaneFlightDepartCity(), model.getPlaneFlightArriveCity());
			planeMainSearchView.setCheckDate(model.getPlaneFlightDepartCalendar());
		}
		if (planeFlightStatusView != null) {
			planeFlightStatusView.setDepart(model.getPlaneStatusDepartCity());
			planeFlightStatusView.setArrive(model.getPlaneStatusArriveCity());
			planeFlightStatusView.setFn(model.getPlaneStatusFn());
			planeFlightStatusView.setDate(model.getPlaneStatusDepartCalendar());
		}
		if (planeAirportInfoView != null) {
			planeAirportInfoView.setAirport(model.getPlaneAirport());
			planeAirportInfoView.setFindAirport(model.getPlaneFindAirport());
		}
		
		if (planeUserCenterView != null) {
			planeUserCenterView.updateUserInfoView(PlaneLoginActModel.getPlaneUserInfo(app));
		}

	}

	/**
	 * The layout views are found and the tab listener attached before super.onCreate. Tab 0 is
	 * selected only after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KxMobclickAgent.start(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.activity_plane_main);
		
		content = (FrameLayout) findViewById(R.id.content);
		tabbar = (PlaneTabBarView) findViewById(R.id.tabbar);
		tabbar.setSelectedItemChangedListener(this);
		
		super.onCreate(savedInstanceState);
		
		// Item 0 is the search page; planeMainSearchView is non-null below only if this selection
		// reached onItemChanged(0), which creates it.
		tabbar.selectItem(0);

		// The model is wired to its three listeners before location lookup and the base-data and
		// account requests start, so their callbacks reach this activity.
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.setShakeListener(this);
		model.setNearbyListener(this);
		model.setPlaneMainActModelListener(this);
		model.startFindLocation();
		
		model.httpAllUseBaseDatabase();

		model.httpAliPayAccountInfo();
		if (planeMainSearchView != null) {
			planeMainSearchView.updateBanners(model, ((MainApplication) app).getImagePath());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen rearms the exit hint so the next backTip call shows it again.
		backCount = 1;
		if (currentTab != null) {
			currentTab.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (currentTab != null) {
			currentTab.onPause();
		}
	}

	/**
	 * Any touch rearms the exit hint, so two backTip calls count as a double press only with no
	 * touch between them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		backCount = 1;
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The first call after a reset returns false and shows a toast asking for another back press
	 * to exit. A second call with no reset between returns true because backCount is then 0.
	 */
	private boolean backTip() {
		boolean back = true;
		if (backCount > 0) {
			backCount--;
			back = false;
			Toast.makeText(this, "再次点击返回退出应用", Toast.LENGTH_SHORT).show();
		}
		return back;
	}

	/**
	 * The query arrives as JSON; its "action" field picks the queries that show the load dialog,
	 * and a malformed query is only logged.
	 */
	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);

		try {
			JSONObject jo = new JSONObject(query);
			String action = jo.optString("action");
			// These three actions must match the list in onQueryCompleled, or the dialog stays up
			// or is hidden by an unrelated query.
			if ("PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction".equals(action) || "PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction".equals(action) || "PlaneMainActModel.HttpPlaneLogout_QueryAction".equals(action)) {
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The counterpart of onQueryStart: the action is read from the result's query object and the
	 * load dialog is hidden for the same three actions.
	 */
	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		
		String action = result.getQuery().getAction();
		
		if ("PlaneMainActModel.HttpPlaneFlightStatusWithDa_QueryAction".equals(action) || "PlaneMainActModel.HttpPlaneFlightStatusWithFn_QueryAction".equals(action) || "PlaneMainActModel.HttpPlaneLogout_QueryAction".equals(action)) {
			hideLoadDialog();
		}
	}

	/**
	 * A finished download may be a banner image, so the search page's banners are rebuilt from the
	 * application's image path if that page exists.
	 */
	@Override
	public void onDownloadCompleled(KxDownloadBean dlbean) {
		super.onDownloadCompleled(dlbean);
		
		if (planeMainSearchView != null) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (app != null) {
				planeMainSearchView.updateBanners(model, ((MainApplication) app).getImagePath());
			}
		}
	}

	/**
	 * The same banner refresh as for downloads, run when an image finishes loading.
	 */
	@Override
	public void onLoadImageCompleled(String key) {
		super.onLoadImageCompleled(key);
		
		if (planeMainSearchView != null) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (app != null) {
				planeMainSearchView.updateBanners(model, ((MainApplication) app).getImagePath());
			}
		}
	}

	/**
	 * Clears content, then attaches the chosen page. Title colours and listeners are set again on
	 * each selection, even when the view is reused. An index outside 0 to 3 leaves content empty
	 * and currentTab unchanged.
	 */
	@Override
	public void onItemChanged(int index) {
		content.removeAllViews();
		switch (index) {
		case 0:
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			if (planeMainSearchView == null) {
				// Created once and kept in the field so entered cities and dates survive tab
				// switches.
				planeMainSearchView = new PlaneMainSearchView(this);
			}
			planeMainSearchView.setTitleBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
			planeMainSearchView.setTitlesetBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
			planeMainSearchView.setTitleColor(0xffffffff);
			planeMainSearchView.setTitle("酷讯机票");
			planeMainSearchView.setOnSwapClickListener(flightSwapClickListener);
			planeMainSearchView.setPlaneMainSearchViewListener(this);
			planeMainSearchView.setCheckCities(model.getPlaneFlightDepartCity(), model.getPlaneFlightArriveCity());
			planeMainSearchView.setOnLeftBackClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlaneMainActivity.this.finish();
				}
			});
			content.addView(planeMainSearchView);
			// The old page is paused before currentTab is reassigned. Reselecting the same tab
			// pauses and then resumes that one view.
			if (currentTab != null) {
				currentTab.onPause();
			}
			currentTab = planeMainSearchView;
			currentTab.onResume();
			break;

		case 1:
			PlaneMainActModel model1 = (PlaneMainActModel) getActModel();
			if (planeFlightStatusView == null) {
				planeFlightStatusView = new PlaneFlightStatusView(this);
			}
			planeFlightStatusView.setTitleBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
			planeFlightStatusView.setTitlesetBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
			planeFlightStatusView.setTitleColor(0xffffffff);
			planeFlightStatusView.setOnSwapClickListener(statusSwapClickListener);
			planeFlightStatusView.setOnFlightFnCompleteListener(this);
			
			planeFlightStatusView.setDepart(model1.getPlaneStatusDepartCity());
			planeFlightStatusView.setArrive(model1.getPlaneStatusArriveCity());
			planeFlightStatusView.setFn(model1.getPlaneStatusFn());
			planeFlightStatusView.setOnLeftBackClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlaneMainActivity.this.finish();
				}
			});
			content.addView(planeFlightStatusView);
			if (currentTab != null) {
				currentTab.onPause();
			}
			currentTab = planeFlightStatusView;
			currentTab.onResume();
			break;

		case 2:
			PlaneMainActModel model2 = (PlaneMainActModel) getActModel();
			if (planeAirportInfoView == null) {
				planeAirportInfoView = new PlaneAirportInfoView(this);
			}
			planeAirportInfoView.setTitleBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
			planeAirportInfoView.setTitlesetBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
			planeAirportInfoView.setTitleColor(0xffffffff);

			planeAirportInfoView.setAirport(model2.getPlaneAirport());
			planeAirportInfoView.setFindAirport(model2.getPlaneFindAirport());

			planeAirportInfoView.setOnLeftBackClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlaneMainActivity.this.finish();
				}
			});
			content.addView(planeAirportInfoView);
			if (currentTab != null) {
				currentTab.onPause();
			}
			currentTab = planeAirportInfoView;
			currentTab.onResume();
			break;
			
		case 3:
			PlaneMainActModel model3 = (PlaneMainActModel) getActModel();

			if (planeUserCenterView == null) {
				planeUserCenterView = new PlaneUserCenterView(this);
			}
			planeUserCenterView.setTitleBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
			planeUserCenterView.setTitlesetBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
			planeUserCenterView.setTitleColor(0xffffffff);
			planeUserCenterView.setLogoutClickListener(logoutClickListener);
			planeUserCenterView.updateUserInfoView(PlaneLoginActModel.getPlaneUserInfo(app));

			planeUserCenterView.setOnLeftBackClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PlaneMainActivity.this.finish();
				}
			});

			content.addView(planeUserCenterView);
			// Each visit to the user center requests the promotion data; onQueryZhiJiangCompleled
			// handles the reply.
			model3.httpPlaneZhiJiang();
			if (currentTab != null) {
				currentTab.onPause();
			}
			currentTab = planeUserCenterView;
			currentTab.onResume();
			break;
		}
	}

	/**
	 * Set only on the search page, so planeMainSearchView is non-null here. After the view swaps
	 * its cities, the swapped values are written back into the model.
	 */
	private View.OnClickListener flightSwapClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			model.setPlaneFlightDepartCity(planeMainSearchView.getDepart());
			model.setPlaneFlightArriveCity(planeMainSearchView.getArrive());
		}
	};

	/**
	 * The flight-status counterpart of flightSwapClickListener, copying the swapped depart/arrive
	 * cities into the model's status fields.
	 */
	private View.OnClickListener statusSwapClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			model.setPlaneStatusDepartCity(planeFlightStatusView.getDepart());
			model.setPlaneStatusArriveCity(planeFlightStatusView.getArrive());
		}
	};

	@Override
	public String getFindCity() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getFindCity();
	}

	@Override
	public int[] getSelectedDate() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getHotelCheckDate();
	}

	@Override
	public void onSearchClicked() {
		
	}

	/**
	 * Clears the found city in the model before the nearby lookup and logs the nearby analytics
	 * event.
	 */
	@Override
	public void onShakeClicked() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.resetFindCity();

		httpNearbyHotels();

		MobclickAgent.onEvent(this, "HOME-NEARBY");
	}

	@Override
	public String getKeyword() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return model.getKeyword();
	}

	/**
	 * Returns a two-element array: index 0 is the model's price start, index 1 its price end.
	 */
	@Override
	public int[] getSelectedPriceIndexs() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		return new int[] { model.getPriceStart(), model.getPriceEnd() };
	}

	@Override
	public boolean onShaked() {
		return false;
		
	}
	

	private void updateKeywords(String find) {
		
	}

	private void httpNearbyHotels() {
		
	}

	/**
	 * The dialog is hidden and the nearby lookup run only if a load dialog was showing when the
	 * location arrived. The success event is logged on every call.
	 */
	@Override
	public void onFindMyLocation() {
		if (isLoadDialogShowed()) {
			this.hideLoadDialog();
			httpNearbyHotels();
		}
		MobclickAgent.onEvent(this, "HOME-LOCATED-SUCCESS");
	}

	/**
	 * Builds the shared load view. Its close button cancels the shake state, the three
	 * status/logout requests and the search page's flight request, then hides the dialog.
	 */
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView pv = new PlaneLoadView(this, "正在加载中");
		pv.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlaneMainActModel model = (PlaneMainActModel) getActModel();
				model.resetShake();
				
				model.cancelHttpPlaneFlightStatusWithDa();
				model.cancelHttpPlaneFlightStatusWithFn();
				model.cancelHttpPlaneLogout();
				
				if (planeMainSearchView != null) {
					planeMainSearchView.cancelHttpPlaneFlight();
				}
				// The cancel-search analytics events are sent only when the search page exists and
				// is visible, so cancels on other tabs are not counted.
				if (planeMainSearchView != null && planeMainSearchView.getVisibility() == View.VISIBLE) {
					KxMobclickAgent.onEvent("jipiao.bookflight", "cancle_search");
					MobclickAgent.onEvent(PlaneMainActivity.this, "home_cancel_search_count");
				}
				hideLoadDialog();
			}
		});
		return pv;
	}

	/**
	 * Keeps the model's flight number in step with the status page's input; the number is also
	 * used for the list title after a flight-number search.
	 */
	@Override
	public void onFlightFnCompleted(String fn) {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.setPlaneStatusFn(fn);
	}

	@Override
	public void onSearchFlightStatusWithDa() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.httpPlaneFlightStatusWithDa();
		MobclickAgent.onEvent(this, "qijiangdi-serach-button");
	}
	
	@Override
	public void onSearchFlightStatusWithFn() {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		model.httpPlaneFlightStatusWithFn();
		MobclickAgent.onEvent(this, "hangbanhao-search-button");
	}

	/**
	 * Route-and-date status results. Exactly one result opens the detail screen with that status.
	 * Two or more open the list screen titled by the model's depart-arrive cities plus the date.
	 * Null or empty shows a no-matching-flights dialog. For example, 3 results open the list.
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithDa(ArrayList<PlaneFlightStatus> planeFlightStatuses) {
		if (planeFlightStatuses != null && planeFlightStatuses.size() > 0) {
			if (planeFlightStatuses.size() == 1) {
				Intent intent = new Intent(PlaneMainActivity.this, PlaneFlightStatusDetailActivity.class);
				intent.putExtra("title", planeFlightStatuses.get(0).mFn + "航班状态");// 航班的title
				intent.putExtra("hangbanstatus", planeFlightStatuses.get(0));
				startActivity(intent);
			} else {
				PlaneMainActModel model = (PlaneMainActModel) getActModel();
				Intent intent = new Intent(PlaneMainActivity.this, PlaneFlightStatusListActivity.class);
				// The title uses the cities stored in the model, not those in the result entries.
				intent.putExtra("title", model.getPlaneStatusDepartCity() + "-" + model.getPlaneStatusArriveCity() + "航班状态");
				intent.putExtra("date", model.getPlaneStatusDepartCalendarString());
				intent.putParcelableArrayListExtra("status_list", planeFlightStatuses);
				startActivity(intent);
			}
		} else {

			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("没有搜索到符合您的搜索条件的航班");
			dlg.setButton("确定", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
		}
		
	}

	/**
	 * Same routing as the route-and-date case, except the list title uses the model's flight
	 * number instead of the city pair.
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithFn(ArrayList<PlaneFlightStatus> planeFlightStatuses) {
		if (planeFlightStatuses != null && planeFlightStatuses.size() > 0) {
			if (planeFlightStatuses.size() == 1) {
				Intent intent = new Intent(PlaneMainActivity.this, PlaneFlightStatusDetailActivity.class);
				intent.putExtra("title", planeFlightStatuses.get(0).mFn + "航班状态");// 航班的title
				intent.putExtra("hangbanstatus", planeFlightStatuses.get(0));
				startActivity(intent);
			} else {
				PlaneMainActModel model = (PlaneMainActModel) getActModel();
				Intent intent = new Intent(PlaneMainActivity.this, PlaneFlightStatusListActivity.class);
				intent.putExtra("title", model.getPlaneStatusFn() + "航班状态");
				intent.putExtra("date", model.getPlaneStatusDepartCalendarString());
				intent.putParcelableArrayListExtra("status_list", planeFlightStatuses);
				startActivity(intent);
			}
		} else {

			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("没有搜索到符合您的搜索条件的航班");
			dlg.setButton("确定", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
		}
	}


	/**
	 * Paired with onFlightsComplete and onFlightsNetError, both of which hide this dialog.
	 */
	@Override
	public void onFlightsStart() {
		showLoadDialog("正在加载航班信息，请稍候…");
	}

	/**
	 * Only retcode "10000" counts as success; any other value, null included, shows the no-flights
	 * dialog. The dialog is posted through the activity's handler rather than built directly here.
	 */
	@Override
	public void onFlightsComplete(String retcode, ArrayList<PlaneFlight> planeFlights) {
		hideLoadDialog();
		if (!"10000".equals(retcode)) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					AlertDialog dlg = new AlertDialog.Builder(PlaneMainActivity.this).create();
					dlg.setMessage("没有搜索到符合您的搜索条件的航班");
					dlg.setButton("确定", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();
				}
			});
		}
	}

	@Override
	public void onPageStarted() {
		showLoadDialog();
	}

	@Override
	public void onPageFinished() {
		hideLoadDialog();
	}

	/**
	 * Hides the loading dialog, then posts a network-error dialog through the handler.
	 */
	@Override
	public void onFlightsNetError() {
		hideLoadDialog();
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dlg = new AlertDialog.Builder(PlaneMainActivity.this).create();
				dlg.setMessage("当前网络不太稳定,请检查一下网络。");
				dlg.setButton("确定", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dlg.show();
			}
		});
	}

	@Override
	public void onPlaneLogoutComplement(String message, String retcode) {
		
	}

	/**
	 * Starts the logout request; its action is one of the three that show the load dialog.
	 */
	private View.OnClickListener logoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneMainActModel model = (PlaneMainActModel) getActModel();
			model.httpPlaneLogout();
		}
	};

	/**
	 * Returns a device ID kept in the package-named private preferences under "DEVICE.ID". When
	 * that entry is empty, a random UUID is generated and saved with a synchronous commit, so
	 * later calls return the same value.
	 */
	public String getDEVICEID() {
		final String DIDKEY = "DEVICE.ID";
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		String sid = sp.getString(DIDKEY, "");
		if (sid == null || sid.length() <= 0) {
			sid = UUID.randomUUID().toString();
			sp.edit().putString(DIDKEY, sid).commit();
		}
		return sid;
	}

	/**
	 * The promotion is shown only when retcode is "10000", the user center page exists, and the
	 * model holds at least one act. Otherwise nothing changes.
	 */
	@Override
	public void onQueryZhiJiangCompleled(String retcode, QueryResult result) {
		PlaneMainActModel model = (PlaneMainActModel) getActModel();
		if ("10000".equals(retcode)) {

			if (planeUserCenterView != null) {

				if (model.getActs() != null && model.getActs().size() > 0) {
					planeUserCenterView.showPromo();
				}
			}
		}
	}

	/**
	 * Flight-number search failure shows the same no-matching-flights dialog as an empty result.
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithFnError() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setMessage("没有搜索到符合您的搜索条件的航班");
		dlg.setButton("确定", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dlg.show();
	}

	/**
	 * Route-and-date search failure shows the same no-matching-flights dialog as an empty result.
	 */
	@Override
	public void onPlaneFlightStatusUpdatedWithDaError() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setMessage("没有搜索到符合您的搜索条件的航班");
		dlg.setButton("确定", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dlg.show();
	}

}
