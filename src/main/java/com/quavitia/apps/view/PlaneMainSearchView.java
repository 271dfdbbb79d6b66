/*
 * Builds the flight search tab: it inflates a form of city, date and banner views, opens picker
 * and info screens on taps, and runs a flight search through a PlaneFlightListActModel. A search
 * click fetches or creates that model from the application-wide registry, registers this view as
 * its listener and starts the request. The model then calls back onFlightsComplete or
 * onFlightsNetError, which are relayed to the optional PlaneMainSearchViewListener before any
 * result screen opens. Banners come from a remote config array parsed by updateBanners and kept in
 * the banners list across calls, so repeated updates reuse known entries. onResume and onPause
 * bracket analytics page time for this tab.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.PlaneDisActivity;
import com.quavitia.plane.PlaneFlightListActivity;
import com.quavitia.plane.PlaneSafeActivity;
import com.quavitia.plane.PlaneSelectCityActivity;
import com.quavitia.plane.PlaneSelectDateActivity;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.plane.view.PlaneCitiesInputView;
import com.quavitia.plane.view.PlaneDateInputView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaneMainSearchView extends FrameLayout implements PlaneBannersView.OnBannerItemClickListener, PlaneFlightListActModel.PlaneFlightListActModelListener, TabFrame{
	
	/**
	 * Callback for the host screen; it mirrors the model's flight callbacks so the host can show
	 * progress or errors while a search runs.
	 */
	public interface PlaneMainSearchViewListener {
		public void onFlightsStart();
		public void onFlightsComplete(final String apiCode, final ArrayList<PlaneFlight> flights) ;
		public void onFlightsNetError();
	}

	private PlaneMainSearchViewListener planeMainSearchViewListener;
	private View root;
	private KxTitleView titleView;
	private PlaneCitiesInputView citiesInputView;
	private PlaneDateInputView dateInputView;
	private PlaneBannersView bannersView;
	
	/**
	 * Null until the first search click assigns it from the shared registry; cancelHttpPlaneFlight
	 * depends on that.
	 */
	private PlaneFlightListActModel model;
	
	/**
	 * Accumulates banners across updateBanners calls; entries are matched with indexOf, so an
	 * equal banner is kept once and its loaded image survives later updates.
	 */
	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();

	public PlaneMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public PlaneMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneMainSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setPlaneMainSearchViewListener(PlaneMainSearchViewListener planeMainSearchViewListener) {
		this.planeMainSearchViewListener = planeMainSearchViewListener;
	}

	/**
	 * Every constructor ends here, so the child views exist once construction returns; the public
	 * setters rely on that.
	 */
	private void init(Context context) {
		// With a null parent the layout root gets no layout params from its own file; addView then
		// gives it FrameLayout's default params.
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_main_search, null);
		addView(root);
		
		titleView = (KxTitleView) root.findViewById(R.id.title_view);
		titleView.setTitle("\u673a\u7968\u641c\u7d22");
		titleView.setRightButton2Text("\u7279\u4ef7\u673a\u7968");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(disPlaneClickListener);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		
		citiesInputView = (PlaneCitiesInputView) root.findViewById(R.id.input_cities);
		citiesInputView.setDepartClickListener(departClickListener);
		citiesInputView.setArriveClickListener(arriveClickListener);
		citiesInputView.setOnSwapClickListener(daSwapClickListener);
		
		dateInputView = (PlaneDateInputView) root.findViewById(R.id.input_date);
		dateInputView.setDateClickListener(dateClickListener);
		
		Button safeTip = (Button) root.findViewById(R.id.safe_tip_icon);
		safeTip.setOnClickListener(safeTipClickListener);
		
		bannersView = (PlaneBannersView) root.findViewById(R.id.banner);
		bannersView.setOnBannerItemClickListener(PlaneMainSearchView.this);
		banners.clear();
		
		Button search = (Button) root.findViewById(R.id.search_button);
		search.setOnClickListener(searchClickListener);
	}
	
	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}
	
	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}
	
	public void setTitlesetBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}
	
	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}
	
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}
	
	public void setCheckCities(String depart, String arrive) {
		citiesInputView.setDepart(depart);
		citiesInputView.setArrive(arrive);
	}

	public String getDepart() {
		return citiesInputView.getDepart();
	}
	
	public String getArrive() {
		return citiesInputView.getArrive();
	}
	
	/**
	 * Optional extra callback run after the internal swap handling; null means none.
	 */
	private OnClickListener onSwapClickListener;
	public void setOnSwapClickListener(OnClickListener onSwapClickListener) {
		this.onSwapClickListener = onSwapClickListener;
	}
	/**
	 * Writes the depart and arrive values currently held by citiesInputView back through
	 * setCheckCities, then forwards the click to the external swap listener if one is set, and
	 * logs two analytics events.
	 */
	private OnClickListener daSwapClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setCheckCities(citiesInputView.getDepart(), citiesInputView.getArrive());
			if (onSwapClickListener != null) {
				onSwapClickListener.onClick(v);
			}
			MobclickAgent.onEvent(getContext(), "home_cityswitch_click");
			KxMobclickAgent.onEvent("jipiao.bookflight", "search_flightsearch_flight");
		}
	};
	
	/**
	 * Opens the city picker with result tag 1 and the current departure preselected; the arrival
	 * listener below does the same with tag 2. Nothing here reads a result, so the shown cities
	 * only change when setCheckCities is called.
	 */
	private OnClickListener departClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "\u9009\u62e9\u51fa\u53d1\u57ce\u5e02");
			i.putExtra("result_tag", 1);
			i.putExtra("select_city", citiesInputView.getDepart());
			getContext().startActivity(i);
			
			MobclickAgent.onEvent(getContext(), "home_startcity_click");
			KxMobclickAgent.onEvent("jipiao.bookflight", "click_flightsearch_fromcity");
		}
	};
	
	private OnClickListener arriveClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "\u9009\u62e9\u5230\u8fbe\u57ce\u5e02");
			i.putExtra("result_tag", 2);
			i.putExtra("select_city", citiesInputView.getArrive());
			getContext().startActivity(i);
			
			MobclickAgent.onEvent(getContext(), "home_endcity_click");
			KxMobclickAgent.onEvent("jipiao.bookflight", "click_flightsearch_tocity");
		}
	};
	
	/**
	 * Passes flag 1, the current date array and both cities to the date picker; as with the city
	 * pickers, the shown date changes only through setCheckDate.
	 */
	private OnClickListener dateClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getContext(), PlaneSelectDateActivity.class);
			i.putExtra("PlaneSelectDateActivity.SelectedFlag", 1);
			i.putExtra("PlaneSelectDateActivity.SelectedDate", dateInputView.getDate());
			i.putExtra("PlaneSelectDateActivity.SelectedArrive", citiesInputView.getArrive());
			i.putExtra("PlaneSelectDateActivity.SelectedDepart", citiesInputView.getDepart());
			getContext().startActivity(i);

			MobclickAgent.onEvent(getContext(), "home_calendar_click");
			KxMobclickAgent.onEvent("jipiao.bookflight", "click_date");
		}
	};
	
	private OnClickListener safeTipClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), PlaneSafeActivity.class);
			getContext().startActivity(intent);
			
			MobclickAgent.onEvent(getContext(), "home_security_click");

			KxMobclickAgent.onEvent("jipiao.bookflight", "click_safetip");
		}
	};
	
	/**
	 * Bound to the title bar's second right button in init.
	 */
	private OnClickListener disPlaneClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), PlaneDisActivity.class);
			getContext().startActivity(intent);
			KxMobclickAgent.onEvent("jipiao.bookflight", "jipiao.bookflight.onsale");
		}
	};
	
	/**
	 * Starts a flight search; the cast of getContext requires this view to live inside a
	 * KxActivity.
	 */
	private OnClickListener searchClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MainApplication app = (MainApplication) ((KxActivity)getContext()).getApplication();
			// The model is looked up by the flight list activity's class name in the
			// application-wide registry, and created and registered there on first use, so later
			// searches reuse one instance.
			model = (PlaneFlightListActModel) MainApplication.getActModelWithActivityName(PlaneFlightListActivity.class.getName());
			if (model == null) {
				model = new PlaneFlightListActModel(app);
				MainApplication.putActModelWithActivityName(PlaneFlightListActivity.class.getName(), model);
			}
			
			int[] date = dateInputView.getDate();
			

			// Re-registered on every click because the model instance is shared through the
			// registry and this view must receive its callbacks.
			model.setPlaneFlightListActModelListener(PlaneMainSearchView.this);
			// The month element gets one added and no field is zero-padded: a date array of year
			// Y, month 0, day 5 formats as "Y-1-5".
			model.setParamsWithCity(citiesInputView.getDepart(), citiesInputView.getArrive(), 
					String.format("%d-%d-%d", date[0], date[1] + 1, date[2]));
			model.httpPlaneFlightList();
			
			KxMobclickAgent.onEvent("jipiao.bookflight", "click_flightsearch");
			MobclickAgent.onEvent(getContext(), "home_search_click");
			// The host hears that a search started only after the request has been issued.
			if (planeMainSearchViewListener != null) {
				planeMainSearchViewListener.onFlightsStart();
			}

		}
	};
	
	public void setCheckDate(Calendar cal) {
		dateInputView.setDate(cal);
	}
	
	/**
	 * Rebuilds banners from the remote config array. A null model still lists the banners but
	 * starts no image loading or download.
	 */
	public void updateBanners(KxActModel model, String imagePath) {
		JSONArray jsonBanners;
		try {
			String result = MobclickAgent.getConfigParams(getContext(), "bottom_banner_new4.4.3  ");
			jsonBanners = new JSONArray(result);
			boolean open = false;
			if (jsonBanners != null) {
				PlaneBanner banner;
				// Any non-empty array marks the banner area open, even when it holds no complete
				// group.
				if (jsonBanners.length() >= 1) {
					open = true;
				} else {
					open = false;
				}
				// Flat list: title, image url, detail url, ad id for each banner
				for (int i = 0; i < jsonBanners.length(); i+=4) {
					int tindex = i;
					int iindex = i + 1;
					int dindex = i + 2;
					int adidindex = i + 3;
					// Only groups that reach the detail url are used; the ad id may be missing,
					// and optString then returns a default instead of throwing. With 7 elements,
					// groups start at 0 and 4 and both pass because 2 and 6 are below 7; with 6
					// elements the group at 4 is skipped because 6 is not below 6.
					if (dindex < jsonBanners.length()) {
						banner = new PlaneBanner();
						banner.setTitle(jsonBanners.optString(tindex));
						banner.setImageUrl(jsonBanners.optString(iindex));
						banner.setDetailUrl(jsonBanners.optString(dindex));
						banner.setAdId(jsonBanners.optString(adidindex));
						banner.setImagePath(imagePath);
						// An equal banner already in the list replaces the freshly parsed one, so
						// its earlier loaded image is reused.
						int index = banners.indexOf(banner);
						if (index == -1) {
							banners.add(banner);
						} else {
							banner = banners.get(index);
						}
						// Loading starts only when the image reference is absent or its referent
						// has been cleared; a download is added only when no local file exists.
						if (model != null && (banner.getImage() == null || banner.getImage().get() == null)) {
							model.startLoadImage(banner);
							if (!banner.imageFileExists()) {
								model.startDownload(banner);
							}
						}
					}
				}
			}
			// Runs whenever parsing succeeds, so the view receives the whole accumulated list and
			// the open flag even when no new entry was added.
			if (bannersView != null) {
				bannersView.updateBanners(open, banners);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A banner without a detail url ignores the click; otherwise the url opens in the web view
	 * with Tag 1 and the ad id is logged.
	 */
	@Override
	public void onBannerClicked(PlaneBanner banner) {
		if (banner != null && !Tools.isEmpty(banner.getDetailUrl())) {
			Intent intent = new Intent(getContext(), PlaneWebViewActivity.class);
			intent.putExtra("title", banner.getTitle());
			intent.putExtra("load_url", banner.getDetailUrl());
			intent.putExtra("Tag", 1);
			getContext().startActivity(intent);
			MobclickAgent.onEvent(getContext(), "home_bottom_banner_click", banner.getAdId());
			KxMobclickAgent.onEvent("jipiao.bookflight", "click_banner");
		}
	}
	/**
	 * Does nothing before the first search, because the model is only assigned on a search click.
	 */
	public void cancelHttpPlaneFlight() {
		if (model != null) {
			model.cancelHttpPlaneFlightList();
		}
	}

	@Override
	public void onFlightsStart() {
	}

	/**
	 * The host listener hears every result first. Then "10000" counts as success and opens the
	 * flight list with atonce false, while any other code only logs a no-data event.
	 */
	@Override
	public void onFlightsComplete(String apiCode,
			ArrayList<PlaneFlight> flights) {
		if (planeMainSearchViewListener != null) {
			planeMainSearchViewListener.onFlightsComplete(apiCode, flights);
		}
		if ("10000".equals(apiCode)) {
			Intent intent = new Intent(getContext(), PlaneFlightListActivity.class);
			intent.putExtra("atonce", false);
			getContext().startActivity(intent);
		} else {
			MobclickAgent.onEvent(getContext(), "home_search_nodata_count");
		}
	}

	/**
	 * The model's OTA and price-trend callbacks have no effect on this screen.
	 */
	@Override
	public void onOtasStart() {
	}

	@Override
	public void onOtasComplete(String apiCode, ArrayList<PlaneOta> otas) {
	}

	@Override
	public void onFlightsWithQushiComplete(String apiCode,
			ArrayList<PlaneQushiPrice> goList,
			ArrayList<PlaneQushiPrice> backList) {
	}

	@Override
	public void onFlightsNetError() {
		if (planeMainSearchViewListener != null) {
			planeMainSearchViewListener.onFlightsNetError();
		}
	}

	/**
	 * Paired with onPause so KxMobclickAgent can measure time on this page.
	 */
	@Override
	public void onResume() {
		KxMobclickAgent.onPageStart(getContext(), "jipiao.bookflight");
		MobclickAgent.onEvent(getContext(), "home_flight");
	}

	@Override
	public void onPause() {
		KxMobclickAgent.onPageEnd(getContext(), "jipiao.bookflight");
	}

}
