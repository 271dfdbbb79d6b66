/*
 * A train-ticket search form built from an inflated layout: a title bar, departure and arrival
 * city inputs, a date input and a search-history list. Tapping a city or the date launches a
 * picker activity; results don't come back here directly, so the host pushes chosen values in
 * through setCheckCities and setCheckDate. The host fills the history list with
 * updateSearchHistorys; a tap copies that entry's cities into the form and notifies
 * OnSelectedSearchHistoryListener, and a long press asks that listener to delete the entry.
 * Search, swap and back actions go to listeners the host supplies. Each constructor runs init, so
 * the child views exist before any setter is called.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.HuocheSelectCityActivity;
import com.quavitia.huoche.HuocheSelectDateActivity;
import com.quavitia.huoche.adapter.HuocheSearchHistoryAdapter;
import com.quavitia.huoche.view.HuocheCitiesInputView;
import com.quavitia.huoche.view.HuocheDateInputView;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HuocheMainSearchView extends FrameLayout implements PlaneBannersView.OnBannerItemClickListener{

	private View root;
	private PlaneBannersView bannersView;
	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();
	private HuocheCitiesInputView citiesInputView;
	private HuocheDateInputView dateInputView;
	private KxTitleView titleView;
	private HuocheSearchHistoryAdapter huocheSearchHistoryAdapter;
	private ListView searchHistortList;
	private RelativeLayout searchHistortRoot;
	
	/**
	 * The departure and arrival listeners open the same city picker and differ only in the title
	 * extra they pass.
	 */
	private View.OnClickListener departClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(),HuocheSelectCityActivity.class);
			intent.putExtra("HuocheSelectCityActivity.Title", "选择出发城市");
			getContext().startActivity(intent);
		}
	};

	private View.OnClickListener arriveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(),HuocheSelectCityActivity.class);
			intent.putExtra("HuocheSelectCityActivity.Title", "选择到达城市");
			getContext().startActivity(intent);
		}
	};
	
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), HuocheSelectDateActivity.class);
			// Passes the date currently shown so the picker can start from it.
			intent.putExtra("HuocheSelectDateActivity.SelectedDate", dateInputView.getDate());
			getContext().startActivity(intent);
		}
	};
	
	private AdapterView.OnItemClickListener searchHistortItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cities are copied into the inputs before the listener fires, so the form shows the
			// chosen route even when no listener is set.
			HuocheSearchHistory history = huocheSearchHistoryAdapter.getItem(position);
			setCheckCities(history.getDepart(), history.getArrive());
			if(onSelectedSearchHistoryListener != null){
				onSelectedSearchHistoryListener.onSelectedSearchHistory(history);
			}
		}

	};
	
	private AdapterView.OnItemLongClickListener searchHistortItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			HuocheSearchHistory history = huocheSearchHistoryAdapter.getItem(position);
			if(onSelectedSearchHistoryListener != null){
				onSelectedSearchHistoryListener.onDeleteSearchHistory(history);
			}
			// Returning true consumes the long press, so the ordinary item click is not delivered
			// for the same gesture.
			return true;
		}
	};
	
	public void setOnSelectedSearchHistoryListener(OnSelectedSearchHistoryListener onSelectedSearchHistoryListener) {
		this.onSelectedSearchHistoryListener = onSelectedSearchHistoryListener;
	}

	/**
	 * May be null; every call site checks it before invoking a callback.
	 */
	private OnSelectedSearchHistoryListener onSelectedSearchHistoryListener;
	
	public void setCheckCities(String depart,String arrive){
		citiesInputView.setDepart(depart);
		citiesInputView.setArrive(arrive);
	}
	
	public void setCheckDate(Calendar calendar){
		dateInputView.setDate(calendar);
	}
    public static interface OnSelectedSearchHistoryListener {
		void onSelectedSearchHistory(HuocheSearchHistory history);
		void onDeleteSearchHistory(HuocheSearchHistory history);
		void onClickSearchHistoryTitle(ListView list,boolean show);
	}
    
    public void setOnSwapClickListener(OnClickListener swapClickListener) {
		// Only the wiring happens here; what a swap does is left to the supplied listener.
		if(citiesInputView !=null)
			citiesInputView.setOnSwapClickListener(swapClickListener);
	}
    public void setOnSearchClickListener(OnClickListener onSearchClickListener) {
		// The button is looked up on each call; if the layout has no such id, the listener is
		// silently dropped.
		Button bt = (Button) findViewById(R.id.search_button);
		if(bt != null){
			bt.setOnClickListener(onSearchClickListener);
		}
	}
    public HuocheMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public HuocheMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheMainSearchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		// Inflating with no parent drops the XML root's layout params, and addView then gives the
		// root FrameLayout's default match-parent size.
		root = LayoutInflater.from(context).inflate(R.layout.view_huoche_main_search, null);
		addView(root);
		
		// findViewById runs after addView so it searches the newly inflated tree.
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("车票预订");
		titleView.setLeftButtonBackgroundResource(R.drawable.huoche_back_menu_icon);
		
		citiesInputView = (HuocheCitiesInputView)findViewById(R.id.input_cities);
		citiesInputView.setDepartClickListener(departClickListener);
		citiesInputView.setArriveClickListener(arriveClickListener);
		
		dateInputView = (HuocheDateInputView)findViewById(R.id.input_date);
		dateInputView.setDateClickListener(dateClickListener);
		
		searchHistortRoot = (RelativeLayout)findViewById(R.id.history_root);
		// The history section stays hidden until updateSearchHistorys receives a non-empty list.
		searchHistortRoot.setVisibility(View.GONE);
		
		searchHistortList = (ListView)findViewById(R.id.history_list);
		huocheSearchHistoryAdapter = new HuocheSearchHistoryAdapter(context);
		searchHistortList.setAdapter(huocheSearchHistoryAdapter);
		searchHistortList.setOnItemClickListener(searchHistortItemClickListener);
		searchHistortList.setOnItemLongClickListener(searchHistortItemLongClickListener);
	}
	
	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		// titleView is set in init, so this works any time after construction.
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}
	
	public void updateSearchHistorys(ArrayList<HuocheSearchHistory> searchHistorys){
		// A null or empty list only hides the section; the adapter is not updated, so it keeps its
		// previous rows while hidden.
		if(searchHistorys != null && searchHistorys.size() > 0){
			searchHistortRoot.setVisibility(View.VISIBLE);
			huocheSearchHistoryAdapter.updateHuocheSearchHistorys(searchHistorys);
		}else{
			searchHistortRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBannerClicked(PlaneBanner banner) {
		if(banner != null && !TextUtils.isEmpty(banner.getDetailUrl())){
		}
	}
	
}
