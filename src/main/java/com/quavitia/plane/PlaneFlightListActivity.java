/*
 * Shows the flights found between two cities on one date and lets the user sort them, filter them,
 * expand a flight's ticket agents (OTAs) and open a flight's details. A PlaneFlightListActModel
 * holds the flights, sort type, filters, selected flight and current date; the adapter reads it
 * directly. onCreate requests a price-trend list (the date strip) and, unless told not to, the
 * flight list. The model reports back through the listener methods (onFlightsComplete,
 * onOtasComplete, onFlightsWithQushiComplete), and onUpdateViewsWithActModel redraws the title,
 * list, date selector and sort buttons after the model changes.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActModel;
import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.adapter.PlaneFlightListItemAdapter;
import com.quavitia.plane.view.PlaneFlightListFilterView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlanePriceDateItemView;
import com.quavitia.plane.view.PlanePriceDateView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>flight list
 */
public class PlaneFlightListActivity extends KxUMActivity implements
		com.quavitia.model.plane.PlaneFlightListActModel.PlaneFlightListActModelListener,
		View.OnClickListener{
/**
 * Intent extra keys read in onCreate. ATONCE_QUERY defaults to true when the extra is absent, so a
 * caller must pass false to skip the immediate flight query.
 */
public static final String ATONCE_QUERY = "atonce";
public static final String DEPART_CITY = "depart";
public static final String ARRIVE_CITY = "arrive";
public static final String DATE = "date";
//按前一页的选择，立即查询航班信息
private boolean atonceQuery;
/**
 * Values taken from the intent. They reach the model only when atonceQuery is true, and dateStr
 * then also preselects the date strip in onFlightsWithQushiComplete.
 */
private String departCity, arriveCity, dateStr;
private KxTitleView titleView;
private TextView header;
private ListView resultList;
private Button sortPrice, sortDate, filter;
private PlaneFlightListItemAdapter planeFlightListItemAdapter;
private PlaneFlightListFilterView filterRoot;
/**
 * 20dp square icons built once in onCreate and reused by updateSortButtons and updateFilterIcon.
 * ascIcon is the plain arrow; ascSelectIcon and descSelectIcon mark the active sort direction.
 */
private Bitmap ascIcon, descSelectIcon, ascSelectIcon;
private Bitmap filterIcon, filterSelectIcon;
/**
 * Stays null until onFlightsWithQushiComplete creates it, so every use checks for null.
 */
private PlanePriceDateView priceDateView;
private FrameLayout priceDateViewRoot;
private Imageloader imageloader;

@Override
protected KxActModel onCreateActModel() {
	return new PlaneFlightListActModel(app);
	
}

@Override
public void onUpdateViewsWithActModel(KxActModel model) {
	// Runs after the model changes. It rebuilds the title as depart-arrive (for example
	// "Beijing-Shanghai") and refreshes the adapter, the date selector and the sort button icons.
	// Both null checks are needed because the adapter is created in onCreate and the date view
	// only arrives later.
	super.onUpdateViewsWithActModel(model);
	final PlaneFlightListActModel lmodel = (PlaneFlightListActModel)model;
	//设置标题
	titleView.setTitle(String.format("%s-%s", lmodel.getDepartCity(), lmodel.getArriveCity()));
	if(planeFlightListItemAdapter != null)
		planeFlightListItemAdapter.notifyDataSetChanged();
	if(priceDateView != null)
		priceDateView.updateSelector(lmodel.getDate());
	updateSortButtons();
}

private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		finish();
	}
};

private View.OnClickListener backFlightClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Opens the return-date picker with flag 3. It passes the model's current date array and
		// cities, not the values from this activity's intent.
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		Intent intent = new Intent(PlaneFlightListActivity.this, PlaneBackSelectDateActivity.class);
		intent.putExtra("PlaneSelectDateActivity.SelectedFlag", 3);
		intent.putExtra("PlaneSelectDateActivity.SelectedDate", model.getDateArray());
		intent.putExtra("PlaneSelectDateActivity.SelectedArrive", model.getArriveCity());
		intent.putExtra("PlaneSelectDateActivity.SelectedDepart", model.getDepartCity());
		startActivity(intent);
		KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "click_returnflight");
		MobclickAgent.onEvent(PlaneFlightListActivity.this,"flight_list_filter_return");
	}
};



@Override
protected void onCreate(Bundle savedInstanceState) {
	// The layout is set first so that every findViewById below finds its view.
	setContentView(R.layout.activity_plane_flight_list);
	Bitmap ai = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup01);
	Bitmap asi = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup02);
	Bitmap dsi = BitmapFactory.decodeResource(getResources(), R.drawable.arrowdown02);
	Bitmap fi = BitmapFactory.decodeResource(getResources(), R.drawable.filter01);
	Bitmap fsi = BitmapFactory.decodeResource(getResources(), R.drawable.filter02);
	// Each icon is a w×w transparent bitmap with the decoded resource centred in it using integer
	// offsets. For example, with w = 60 px and a 48 px arrow the offset is (60-48)/2 = 6. A
	// resource larger than w gives a negative offset and is cropped.
	int w = Tools.dp2px(this, 20);
	ascIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
	ascSelectIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
	descSelectIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
	filterIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
	filterSelectIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
	Canvas ascCanvas = new Canvas(ascIcon);
	Canvas ascSelectCanvas = new Canvas(ascSelectIcon);
	Canvas descSelectCanvas = new Canvas(descSelectIcon);
	Canvas filterCanvas = new Canvas(filterIcon);
	Canvas filterSelectCanvas = new Canvas(filterSelectIcon);
	Paint paint = new Paint();
	paint.setAntiAlias(true);
	paint.setColor(Color.TRANSPARENT);
	ascCanvas.drawRect(0, 0, w, w, paint);
	ascCanvas.drawBitmap(ai, (w-ai.getWidth())/2, (w-ai.getHeight())/2, null);
	ascSelectCanvas.drawRect(0, 0, w, w, paint);
	ascSelectCanvas.drawBitmap(asi, (w-asi.getWidth())/2, (w-asi.getHeight())/2, null);
	descSelectCanvas.drawRect(0, 0, w, w, paint);
	descSelectCanvas.drawBitmap(dsi, (w-dsi.getWidth())/2, (w-dsi.getHeight())/2, null);
	filterCanvas.drawRect(0, 0, w, w, paint);
	filterCanvas.drawBitmap(fi, (w-fi.getWidth())/2, (w-fi.getHeight())/2, null);
	filterSelectCanvas.drawRect(0, 0, w, w, paint);
	filterSelectCanvas.drawBitmap(fsi, (w-fsi.getWidth())/2, (w-fsi.getHeight())/2, null);
	
	//标题
	titleView = (KxTitleView) findViewById(R.id.title_view);
	titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
	titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
	titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
	titleView.setTitleTextColor(Color.WHITE);
	titleView.setTitle("航班列表");
	titleView.setLeftButtonOnClickListener(titleLeftClickListener);
	titleView.setRightButton2Text("返程机票");
	titleView.setRightButton2TextSize(15);
	titleView.setRightButton2TextColor(Color.WHITE);
	titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
	titleView.setRightButton2OnClickListener(backFlightClickListener);
	
	resultList = (ListView) findViewById(R.id.ListViewResultList);
	resultList.setOnScrollListener(resultListScrollListener);
	resultList.setSelected(true);
	
	sortPrice = (Button) findViewById(R.id.sort_price);
	sortDate = (Button) findViewById(R.id.sort_date);
	filter = (Button) findViewById(R.id.filter);
	
	sortPrice.setOnClickListener(this);
	sortDate.setOnClickListener(this);
	filter.setOnClickListener(this);
	
	// The missing-extra default of true means a plain launch queries at once.
	atonceQuery = getIntent().getBooleanExtra(ATONCE_QUERY, true);//默认为需要立即查询
	departCity = getIntent().getStringExtra(DEPART_CITY);
	arriveCity = getIntent().getStringExtra(ARRIVE_CITY);
	dateStr = getIntent().getStringExtra(DATE);
	// The extras are read before this call, and getActModel is used only after it.
	super.onCreate(savedInstanceState);
	PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	updateFilterIcon();
	// The price-trend request runs on every create, whatever atonceQuery is. Its result builds the
	// date strip in onFlightsWithQushiComplete.
	model.httpPlaneFlightWithQushi();
	priceDateViewRoot = (FrameLayout) findViewById(R.id.price_date_root);
	
	// The image loader is bound to the model with a 1000000 cache size and is closed in onDestroy.
	imageloader = Imageloader.getBuilder()
			.setActModel(model)
			.setContext(getApplication())
			.setCacheMaxSize(1000000)
			.setDownloadType(1)
			.build();
	
	// The adapter reads the model itself, so sorting and filtering show up through
	// notifyDataSetChanged.
	planeFlightListItemAdapter = new PlaneFlightListItemAdapter(this, model);
	planeFlightListItemAdapter.setOtaClickListener(otaClickListener);
	planeFlightListItemAdapter.setFlightLongClickListener(flightLongClickListener);
	planeFlightListItemAdapter.setImageloader(imageloader);
	resultList.setAdapter(planeFlightListItemAdapter);
	
	filterRoot = (PlaneFlightListFilterView) findViewById(R.id.filter_root);
	// The filter panel starts hidden. Filter-button clicks show it; the back key and onPause hide
	// it.
	filterRoot.setVisibility(View.INVISIBLE);
	filterRoot.setCompleteListener(filterCompleteListener);
	filterRoot.updateFilterTimeItems(model.getHasDepartTimes());
	// Airline options are replaced only when the model has a non-empty list. An empty or null list
	// leaves the panel's items as they were.
	if(model.getCos() != null && model.getCos().size() > 0)
		filterRoot.updateFilterCoItems(model.getCos());
	
	// The listener is registered before the flight request below, so its callbacks reach this
	// activity. onResume registers it again.
	model.setPlaneFlightListActModelListener(this);
	
	// When false, no flight request is made here and the model keeps whatever parameters it
	// already holds.
	if(atonceQuery){
		model.setParamsWithCity(departCity, arriveCity, dateStr);
		model.httpPlaneFlightList();
	}
}



private View.OnClickListener otaClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// The row tag tells the row types apart. A PlaneFlight row selects that flight. A PlaneOta
		// row sets its sign on the flight already selected, which the long-press listener did
		// before the OTA rows were loaded. Both paths then open the detail screen.
		Object tag = v.getTag();
		if(tag instanceof PlaneFlight){
			PlaneFlight f = (PlaneFlight)tag;
			PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
			model.setSelectFlight(f);
			toFlightDetail();
			KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "select_flightitem");
			MobclickAgent.onEvent(PlaneFlightListActivity.this, "flight_click_list");
		}else if(tag instanceof PlaneOta){
			PlaneOta o = (PlaneOta)tag;
			PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
			model.getSelectFlight().setOta(o.mSign);
			toFlightDetail();
			KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "select_ota");
		}
		
	}
};

private View.OnLongClickListener flightLongClickListener = new View.OnLongClickListener() {
	
	@Override
	public boolean onLongClick(View v) {
		// A long press toggles a flight's agent list. It scrolls to the flight and selects it,
		// then either collapses the expanded list or requests the agents, which onOtasComplete
		// expands on success. Returning true consumes the event.
		Object tag = v.getTag();
		if(tag instanceof PlaneFlight){
			PlaneFlight f = (PlaneFlight)tag;
			resultList.setSelection(planeFlightListItemAdapter.getItemPosition(f));
			PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
			model.setSelectFlight(f);
			if(f.isExpandOta()){
				model.expandSelectFlightOtas(false);
			}else{
				model.httpPlaneOtaList();
			}
			MobclickAgent.onEvent(PlaneFlightListActivity.this, "OTA_view");
			KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "longtouch_flightitem");
			MobclickAgent.onEvent(PlaneFlightListActivity.this, "flight_list_longpress");
		}
		return true;
	}
};

/**
 * 滚动列表时，根据列表滚动的停止确定当前选中的日期
 */
private AbsListView.OnScrollListener resultListScrollListener = new AbsListView.OnScrollListener() {
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int state) {
		// The selector only re-syncs to the model date once scrolling stops. It is posted so it
		// runs after the list's current UI pass.
		if(state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(priceDateView != null){
				priceDateView.post(new Runnable() {
					
					@Override
					public void run() {
						PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
						priceDateView.updateSelector(model.getDate());
					}
				});
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
};

private void updateFilterIcon(){
	final PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	// The label embeds an inline image. Html calls the ImageGetter for the img tag and ignores its
	// src name. The getter picks the highlighted icon while the model reports an active filter.
	filter.setText(Html.fromHtml("筛选<img src='grade' /> ", new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String arg0) {
			Bitmap bitmap = null;
			if(model.isUsedFilter()){
				bitmap = filterSelectIcon;
			}else{
				bitmap = filterIcon;
			}
			BitmapDrawable d = new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return d;
		}
	}, null));
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back first closes an open filter panel instead of leaving the screen.
	if(keyCode == KeyEvent.KEYCODE_BACK && filterRoot.isShowing()){
		filterRoot.hide();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}

@Override
protected View onCreateLoadDialog() {
	// The close button on the loading view cancels both pending requests and hides the dialog. It
	// then finishes the activity, so dismissing the loader also leaves this screen.
	PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
	view.setCloseClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
			model.cancelHttpPlaneFlightList();
			model.cancelHttpPlaneOtaList();
			hideLoadDialog();
			finish();
		}
	});
	return view;
}

@Override
public void onQueryStart(String q) {
	super.onQueryStart(q);
	try {
		// The query string is parsed as JSON to pick a specific loading message for the
		// flight-list and OTA-list actions. The finally block calls the no-argument showLoadDialog
		// for every query, including other actions and unparsable strings, after any message call.
		JSONObject obj = new JSONObject(q);
		String action = obj.optString("action");
		if("PlaneFlightListActModel.HttpPlaneFlightList_QueryAction".equals(action)){
			showLoadDialog("正在加载航班信息，请稍候..");
		}else if("PlaneFlightListActModel.HttpPlaneOtaList_QueryAction".equals(action)){
			showLoadDialog("正在加载更多机票代理商信息..");
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}finally{
		showLoadDialog();
	}
}

@Override
public void onQueryCompleled(QueryResult r) {
	super.onQueryCompleled(r);
	// The list jumps back to the top for every finished query except the OTA list, so expanding
	// agents keeps the user's scroll position. The jump is posted so it runs after the current UI
	// pass.
	if(!r.getQuery().getAction().equals("PlaneFlightListActModel.HttpPlaneOtaList_QueryAction")){
		//回到顶部
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				resultList.setSelection(0);
			}
		});
	}
	hideLoadDialog();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// The image loader is released after the base teardown.
	imageloader.close();
}

private void toFlightDetail(){
	PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	Intent intent = new Intent(PlaneFlightListActivity.this, PlaneFlightDetailActivity.class);
	// The detail screen receives whatever flight the model holds as selected, including any OTA
	// sign set just before.
	intent.putExtra("PlaneFlightDetailActivity.Flight", model.getSelectFlight());
	startActivity(intent);
}

private PlaneFlightListFilterView.CompleteListener filterCompleteListener = new PlaneFlightListFilterView.CompleteListener() {
	
	@Override
	public boolean onCompleted(ArrayList<String> ts, ArrayList<String> cs) {
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		// The model checks whether the chosen time slots (ts) and airlines (cs) would leave any
		// flights. If they would, they are applied and the list returns to the top. If not, the
		// previous filters are restored and an alert is shown. The filter view receives the
		// result. The icon is refreshed in both branches, since the active-filter state may
		// change.
		boolean can = model.checkFilter(ts, cs);
		if(can){
			model.filter(ts, cs);
			resultList.setSelection(0);
			if(ts != null && ts.size() > 0){
				KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "select_timebucket");
			}
			if(cs != null && cs.size() > 0){
				KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "select_airline");
			}
			KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "confirm_filter");
		}else{
			model.restoreLastFilters();
			AlertDialog dlg = new AlertDialog.Builder(PlaneFlightListActivity.this).create();
			dlg.setMessage("筛选无结果，请更换其他筛选条件！");
			// The empty handler lets the button simply dismiss the dialog.
			dlg.setButton("关闭", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			dlg.show();
			MobclickAgent.onEvent(PlaneFlightListActivity.this, "flight_list_filter_fail");
		}
		updateFilterIcon();
		return can;
	}
};

@Override
public void onFlightsStart() {
	
}

@Override
public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> result) {
	// "10000" is the success code checked here. The UI work is posted to the handler. It refreshes
	// the time and airline filter options and the filter icon, and writes the model's lowest price
	// onto the selected date cell (a lowest price of 580 gives "580").
	if("10000".equals(apiCode)){
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
				filterRoot.updateFilterTimeItems(model.getHasDepartTimes());
				if(model.getCos() != null && model.getCos().size() > 0)
					filterRoot.updateFilterCoItems(model.getCos());
				updateFilterIcon();
				if(priceDateView != null){
					PlanePriceDateItemView pd =  priceDateView.getCurrentSelectedDate();
					if(pd != null)
						pd.updateQushiPrice(""+model.getCurrentLowestPrice());
				}
			}
		});
	}else{
		MobclickAgent.onEvent(this, "flight_view_fail");
	}
}

@Override
public void onFlightsNetError() {
	
}

@Override
public void onOtasStart() {
	
}

@Override
public void onOtasComplete(String apiCode, ArrayList<PlaneOta> result) {
	// On success the selected flight's agent rows are expanded. The timing event is logged
	// whatever the code.
	if("10000".equals(apiCode)){
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		model.expandSelectFlightOtas(true);
	}else{
		MobclickAgent.onEvent(this, "OTA_view_fail");
	}
	MobclickAgent.onEvent(this,"interface_OTA_time");
}



public void sortPriceASC(){
	PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	model.sortByPriceAsc();
}

@Override
public void onClick(View v) {
	// Per the icons drawn in updateSortButtons, sort type 1 and 2 mark price ascending and
	// descending, 3 and 4 mark date ascending and descending, and 0 means none. Tapping price
	// sorts descending only when it is already ascending (type 1); otherwise it sorts ascending.
	// So taps alternate ascending, descending, ascending. Date follows the same pattern with type
	// 3. A type outside 0–4 does nothing.
	switch (v.getId()) {
	case R.id.sort_price:
	{
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		switch (model.getSortType()) {
		case 1:
			model.sortByPriceDesc();
			break;
		case 0:
		case 2:
		case 3:
		case 4:
			model.sortByPriceAsc();
			break;
		}
		KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "sort_byprice");	
		MobclickAgent.onEvent(PlaneFlightListActivity.this,"flight_list_sort_price");
	}
		break;
	case R.id.sort_date:
	{
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		switch (model.getSortType()) {
		case 3:
			model.sortByDateDesc();
			break;
		case 0:
		case 1:
		case 2:
		case 4:
			model.sortByDateAsc();
			break;
		}
		MobclickAgent.onEvent(PlaneFlightListActivity.this,"flight_list_filter_time");
		KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "sort_bydate");
	}
		break;
	case R.id.filter:
	{
		PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
		// The panel is preselected with the last applied filters before it opens.
		filterRoot.updateSelectedItems(model.getLastFilterTimes(), model.getLastFilterCos());
		filterRoot.show();
		MobclickAgent.onEvent(PlaneFlightListActivity.this,"flight_list_filter");
		KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "click_filter");
	}
		break;
	}
}

private void updateSortButtons(){
	PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	// Only the active sort's button gets a highlighted arrow; the other shows the plain ascIcon.
	// Type 0 shows plain arrows on both buttons, and any other value leaves the labels unchanged.
	switch (model.getSortType()) {
	case 0:
	{
		sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
		
		sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
	}
		break;
	case 3:
	{
		sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
		
		sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
				d.setBounds(0, 0, ascSelectIcon.getWidth(), ascSelectIcon.getHeight());
				return d;
			}
		}, null));
	}
		break;
	case 1:
	{
		sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
				d.setBounds(0, 0, ascSelectIcon.getWidth(), ascSelectIcon.getHeight());
				return d;
			}
		}, null));
		
		sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
	}
		
		break;
	case 2:
	{
		sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(descSelectIcon);
				d.setBounds(0, 0, descSelectIcon.getWidth(), descSelectIcon.getHeight());
				return d;
			}
		}, null));
		
		sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
	}
		break;
	case 4:
	{
		sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(ascIcon);
				d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
				return d;
			}
		}, null));
		
		sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new Html.ImageGetter() {
			
			@Override
			public Drawable getDrawable(String arg0) {
				BitmapDrawable d = new BitmapDrawable(descSelectIcon);
				d.setBounds(0, 0, descSelectIcon.getWidth(), descSelectIcon.getHeight());
				return d;
			}
		}, null));
	}
		break;
	}
}

@Override
public void onFlightsWithQushiComplete(String apiCode,
		ArrayList<PlaneQushiPrice> go, ArrayList<PlaneQushiPrice> back) {
	// Each call builds a new date strip from the outbound prices only. It preselects the intent
	// date when the query ran at once, otherwise the model date. The strip is added to its
	// container through the handler, while the selector and lowest-price label are set right away.
	final PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	priceDateView = new PlanePriceDateView(this);
	priceDateView.setItemClickListener(qushiPriceItemClickListener);
	priceDateView.updateQushiPrice(go);
	priceDateView.updateSelector(atonceQuery ? dateStr : model.getDate());
	handler.post(new Runnable() {
		
		@Override
		public void run() {
			priceDateViewRoot.addView(priceDateView);
		}
	});
	PlanePriceDateItemView pd =  priceDateView.getCurrentSelectedDate();
	if(pd != null)
		pd.updateQushiPrice(""+model.getCurrentLowestPrice());
}

/**
 * 点击抖动图的某一项，更新日期选择控件，得到新的日期后就请求新的航班列表
 */
private View.OnClickListener qushiPriceItemClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// The date is built as year-month-day joined by hyphens, with no padding added here. The
		// model date is set first, and the flight request is issued only from the selector's
		// completion callback.
		PlaneQushiPrice qp = (PlaneQushiPrice) v.getTag();
		if(qp != null){
			final String date = qp.year + "-" + qp.month + "-" + qp.day;
			final PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
			model.setDate(date);
			if(priceDateView != null){
				priceDateView.updateSelector(date, new Runnable() {
					
					@Override
					public void run() {
						model.httpPlaneFlightList();
					}
				});
			}
			KxMobclickAgent.onEvent("jipiao.bookflight.flightlist", "search_flightbydate");	
		}
	}
};

@Override
protected void onResume() {
	super.onResume();
	// This activity is registered again as the model's listener on each resume, and the selected
	// date's lowest price is refreshed.
	PlaneFlightListActModel model = (PlaneFlightListActModel)getActModel();
	if(model != null)
		model.setPlaneFlightListActModelListener(this);
	if(priceDateView != null) {
		PlanePriceDateItemView pd =  priceDateView.getCurrentSelectedDate();
		if(pd != null)
			pd.updateQushiPrice(""+model.getCurrentLowestPrice());
		
	}
	
	KxMobclickAgent.onPageStart(this, "jipiao.bookflight.flightlist");
	MobclickAgent.onPageStart("flight_list_view");
}

@Override
protected void onPause() {
	super.onPause();
	// The filter panel is hidden so it is not left open when the user returns.
	filterRoot.hide();
	
	KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.flightlist");
	MobclickAgent.onPageEnd("flight_list_view");
}
}
