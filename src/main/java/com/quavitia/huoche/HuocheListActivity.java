/*
 * Shows the trains found between two cities for one chosen day, plus an optional discount-flight
 * banner as the list header, and lets the user change the day, the sort order and the filters. All
 * state lives in a HuocheListActModel: the date, the sort order, the filter selections and the
 * results. The activity only triggers model requests and redraws when the model reports back
 * through onUpdateViewsWithActModel, the query start and complete callbacks, onDateChanged and
 * onHttpHuocheListFinish. Whether the filter panel is open is tracked only by filterContent being
 * non-null. The back key, the button highlighting and the filter toggle all read that field.
 */
package com.quavitia.huoche;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.adapter.HuocheListAdapter;
import com.quavitia.huoche.view.HuocheListFilterView;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheListActModel;
import com.quavitia.model.huoche.HuocheListActModel.OnCheckDateListener;
import com.quavitia.model.huoche.HuocheListActModel.OnHttpChangedListener;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheDisPlane;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuocheListActivity extends KxUMActivity implements OnClickListener,
		OnCheckDateListener, OnHttpChangedListener {
	private KxTitleView titleView;
	private Button dateShow;
	private FrameLayout filterRoot;
	private ListView resultList;
	private View resultListHeader;
	private RelativeLayout resultListHeaderRoot;
	private HuocheListAdapter huocheListAdapter;

	private HuocheListFilterView filterContent;

	private Button orderDepartTime;
	private Button orderArriveTime;
	private Button orderTime;
	private Button filter;

	private Bitmap orderIcon;
	private Bitmap orderSelectedIcon;
	private Bitmap filterIcon;
	private Bitmap filterSelectedIcon;

	/**
	 * Runs on every model update and redraws everything that depends on the model: the discount
	 * header, the date label, the list rows and the sort and filter button states. The adapter
	 * check covers an update that arrives before onCreate has created the adapter.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		updateDisPlaneViews();
		HuocheListActModel lmodel = (HuocheListActModel) model;
		dateShow.setText(getDate(lmodel.getDepartCalendar()));
		if (huocheListAdapter != null) {
			huocheListAdapter.notifyDataSetChanged();
		}
		udpateSortFilterButtons();
	}

	@Override
	protected KxActModel onCreateActModel() {
		// Supplies the model the base activity keeps; getActModel returns it from then on.
		return new HuocheListActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and wired before super.onCreate, but getActModel is first used only
		// after that call.
		this.setContentView(R.layout.activity_huoche_list);
		// Registers this screen in the shared activity list from Tools, when that list exists.
		List<Activity> list = Tools.getListActivity();
		if (list != null) {
			list.add(this);
		}
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		dateShow = (Button) findViewById(R.id.date);
		((Button) findViewById(R.id.left_date)).setOnClickListener(this);
		((Button) findViewById(R.id.right_date)).setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.result_list);
		// An empty 48dp footer row leaves blank space below the last train.
		ImageView footer = new ImageView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				Tools.dp2px(this, 48));
		footer.setLayoutParams(lp);
		resultList.addFooterView(footer);
		resultList.setOnItemClickListener(resultOnItemClickListener);

		// Icons are scaled to 2/3 and given extra space at the bottom so they line up with the button text
		int padding = Tools.dp2px(this, 3);
		// Each of the four icons goes through the same steps: decode, scale to 2/3 with filtering,
		// then copy onto a taller bitmap drawn at the top-left corner. For example, if padding is
		// 6px, a 31x31 icon becomes 20x20 (31*2/3 with integer division) and then 20x26, with the
		// bottom 6 rows transparent.
		orderIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.huoche_order_icon);
		orderIcon = Bitmap.createScaledBitmap(orderIcon,
				orderIcon.getWidth() * 2 / 3, orderIcon.getHeight() * 2 / 3,
				true);
		// A freshly created ARGB_8888 bitmap is fully transparent, so the extra padding rows stay
		// empty.
		Bitmap tmp = Bitmap.createBitmap(orderIcon.getWidth(),
				orderIcon.getHeight() + padding, Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(tmp);
		tmpCanvas.drawBitmap(orderIcon, 0, 0, null);
		orderIcon = tmp;

		orderSelectedIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.huoche_order_selected_icon);
		orderSelectedIcon = Bitmap.createScaledBitmap(orderSelectedIcon,
				orderSelectedIcon.getWidth() * 2 / 3,
				orderSelectedIcon.getHeight() * 2 / 3, true);
		tmp = Bitmap.createBitmap(orderSelectedIcon.getWidth(),
				orderSelectedIcon.getHeight() + padding, Config.ARGB_8888);
		tmpCanvas = new Canvas(tmp);
		tmpCanvas.drawBitmap(orderSelectedIcon, 0, 0, null);
		orderSelectedIcon = tmp;

		filterIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.huoche_filter_icon);
		filterIcon = Bitmap.createScaledBitmap(filterIcon,
				filterIcon.getWidth() * 2 / 3, filterIcon.getHeight() * 2 / 3,
				true);
		tmp = Bitmap.createBitmap(filterIcon.getWidth(),
				filterIcon.getHeight() + padding, Config.ARGB_8888);
		tmpCanvas = new Canvas(tmp);
		tmpCanvas.drawBitmap(filterIcon, 0, 0, null);
		filterIcon = tmp;

		filterSelectedIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.huoche_filter_selected_icon);
		filterSelectedIcon = Bitmap.createScaledBitmap(filterSelectedIcon,
				filterSelectedIcon.getWidth() * 2 / 3,
				filterSelectedIcon.getHeight() * 2 / 3, true);
		tmp = Bitmap.createBitmap(filterSelectedIcon.getWidth(),
				filterSelectedIcon.getHeight() + padding, Config.ARGB_8888);
		tmpCanvas = new Canvas(tmp);
		tmpCanvas.drawBitmap(filterSelectedIcon, 0, 0, null);
		filterSelectedIcon = tmp;

		// The three sort buttons and the filter button all share this activity as their click
		// listener and are told apart by id in onClick.
		orderDepartTime = (Button) findViewById(R.id.order_departtime);
		orderArriveTime = (Button) findViewById(R.id.order_arrivetime);
		orderTime = (Button) findViewById(R.id.order_time);
		filter = (Button) findViewById(R.id.filter);
		orderDepartTime.setOnClickListener(this);
		orderArriveTime.setOnClickListener(this);
		orderTime.setOnClickListener(this);
		filter.setOnClickListener(this);

		filterRoot = (FrameLayout) findViewById(R.id.filter_root);

		super.onCreate(savedInstanceState);

		// Listeners are registered before checkLeftDate, so that its date result can reach
		// onDateChanged.
		HuocheListActModel model = (HuocheListActModel) getActModel();
		model.setOnCheckDateListener(this);
		model.setOnHttpChangedListener(this);
		model.checkLeftDate();
		// The header is inflated hidden and always added, even with no discount offer. It
		// therefore always takes list position 0, which the item click handler relies on. It is
		// added before setAdapter, which older ListView versions require.
		resultListHeader = LayoutInflater.from(this).inflate(
				R.layout.view_huoche_list_dis_plane, null);
		resultListHeaderRoot = (RelativeLayout) resultListHeader
				.findViewById(R.id.root);
		resultListHeaderRoot.setVisibility(View.GONE);
		resultList.addHeaderView(resultListHeader);
		huocheListAdapter = new HuocheListAdapter(this, model);
		resultList.setAdapter(huocheListAdapter);
		// The title shows the route as "depart - arrive".
		titleView.setTitle(model.getDepartCity() + " - " + model.getArriveCity());

		// Three requests start: the unsorted train list, the recommended flight and the
		// remaining-ticket data. The same three are reissued on each date change and on a retry
		// tap.
		model.httpHuocheListOrderNone();
		model.httpHuocheTjPlane();
		model.httpHuocheYupiao();
		udpateSortFilterButtons();
		MobclickAgent.onEvent(this, "searchlist_enter"); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the filter panel is open, Back closes the panel instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && filterContent != null) {
			hideFilterView();
			udpateSortFilterButtons();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// The loading view's close button cancels the pending list request, hides the loader and
		// leaves the screen.
		HuocheLoadView view = new HuocheLoadView(this, "正在加载中");
		view.setCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HuocheListActModel model = (HuocheListActModel) getActModel();
				model.cancelHttpHuocheList();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		try {
			JSONObject json = new JSONObject(query);
			String action = json.optString("action");
			if ("HuocheListActModel.HttpHuocheList_QueryAction".equals(action)) {
				getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						 findViewById(R.id.null_tip).setVisibility(
								 View.GONE);
					}
				});
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		String action = result.getQuery().getAction();
		if ("HuocheListActModel.HttpHuocheList_QueryAction".equals(action)) {
			hideLoadDialog();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private CharSequence getDate(Calendar cal) {
		if (cal != null) {
			SimpleDateFormat df = new SimpleDateFormat("M月d日");
			String date = df.format(cal.getTime());
			int weekDay = cal.get(Calendar.DAY_OF_WEEK);
			String weekString = "";
			switch (weekDay) {
			case Calendar.SUNDAY:
				weekString = "周日";
				break;
			case Calendar.MONDAY:
				weekString = "周一";
				break;
			case Calendar.TUESDAY:
				weekString = "周二";
				break;
			case Calendar.WEDNESDAY:
				weekString = "周三";
				break;
			case Calendar.THURSDAY:
				weekString = "周四";
				break;
			case Calendar.FRIDAY:
				weekString = "周五";
				break;
			case Calendar.SATURDAY:
				weekString = "周六";
				break;
			}
			return date + " " + weekString;
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Moving the day backward or forward shifts the model's date, hides any loader and reloads
		// all three data sets. Sorting and filters are not changed here.
		case R.id.left_date: {
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.leftDate();
			hideLoadDialog();
			model.httpHuocheListOrderNone();
			model.httpHuocheTjPlane();
			model.httpHuocheYupiao();
		}
			break;
		case R.id.right_date: {
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.rightDate();
			hideLoadDialog();
			model.httpHuocheListOrderNone();
			model.httpHuocheTjPlane();
			model.httpHuocheYupiao();
		}
			break;
		// Each sort button requests the list in its order and closes any open filter panel before
		// refreshing the highlights. Closing first matters, because an open panel suppresses the
		// sort highlight.
		case R.id.order_departtime: {
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.httpHuocheListOrderDepartTime();
			hideFilterView();
			udpateSortFilterButtons();
		}
			break;
		case R.id.order_time: {
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.httpHuocheListOrderTime();
			hideFilterView();
			udpateSortFilterButtons();
			MobclickAgent.onEvent(this, "Short_time");
		}
			break;
		case R.id.order_arrivetime: {
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.httpHuocheListOrderArriveTime();
			hideFilterView();
			udpateSortFilterButtons();
			MobclickAgent.onEvent(this, "Arrive_early");
		}
			break;
		// Acts as a toggle. removeAllViews runs in both branches, so a second press removes the
		// panel and only needs to clear the field. When the panel opens, it starts from the
		// model's current filter selections, and its OK and cancel buttons route back into this
		// method.
		case R.id.filter: {
			filterRoot.removeAllViews();
			if (filterContent == null) {
				HuocheListActModel model = (HuocheListActModel) getActModel();
				filterContent = new HuocheListFilterView(this);
				filterContent.setOKOnClickListener(this);
				filterContent.setCancelOnClickListener(this);
				filterContent.setSelectedTypes(model.getFilterType());
				filterContent.setSelectedDeparts(model.getFilterDeparttime());
				filterContent.setSelectedArrives(model.getFilterArrivetime());
				filterContent.updateAllState();
				filterRoot.addView(filterContent);
			} else {
				filterContent = null;
			}
			udpateSortFilterButtons();
			MobclickAgent.onEvent(this, "Filter");
		}
			break;
		// Tapping the panel background or cancel discards the selections; the model's filters stay
		// as they were.
		case R.id.filter_bg:
		case R.id.filter_cancel:
			hideFilterView();
			udpateSortFilterButtons();
			break;
		case R.id.filter_ok: {
			// The selections are copied into the model before hideFilterView clears filterContent,
			// because they cannot be read afterwards. The list is then reloaded in its unsorted
			// order with the new filters.
			HuocheListActModel model = (HuocheListActModel) getActModel();
			model.setFilterType(filterContent.getSelectedTypes());
			model.setFilterDeparttime(filterContent.getSelectedDeparts());
			model.setFilterArrivetime(filterContent.getSelectedArrives());
			hideFilterView();
			udpateSortFilterButtons();
			model.httpHuocheListOrderNone();
		}
			break;
		}
	}

	private void hideFilterView() {
		// Clearing filterContent is what tells the back key, the filter toggle and the button
		// styling that the panel is closed.
		filterRoot.removeAllViews();
		filterContent = null;
	}

	@Override
	public void onDateChanged(boolean canNextLeft) {
		((Button) findViewById(R.id.left_date)).setVisibility(canNextLeft ? View.VISIBLE
				: View.INVISIBLE);
	}

	private void updateDisPlaneViews() {
		// Hides the header row when the model has no discount flight. Otherwise it fills the
		// route, the date with flight details, the discount text and the price, then shows the
		// row.
		HuocheListActModel model = (HuocheListActModel) getActModel();
		HuocheDisPlane disPlane = model.getDisPlane();
		if (disPlane == null) {
			resultListHeaderRoot.setVisibility(View.GONE);
		} else {
			((TextView) resultListHeader.findViewById(R.id.da)).setText(String
					.format("%s - %s  特价机票", disPlane.getDepart(),
							disPlane.getArrive()));
			((TextView) resultListHeader.findViewById(R.id.date))
					.setText(String.format("%s    %s %s",
							disPlane.getDateString(), disPlane.getFn(),
							disPlane.getCo()));
			((TextView) resultListHeader.findViewById(R.id.dis))
					.setText(disPlane.getDis());
			KxPriceView price = (KxPriceView) resultListHeader
					.findViewById(R.id.price);
			price.setTextBold(false);
			price.setColor(0xFFED6D50);
			price.setPriceSize(25);
			price.setPrice(disPlane.getPrice());
			resultListHeaderRoot.setVisibility(View.VISIBLE);
		}
	}

	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The title bar's left button simply closes the screen.
			finish();
		}
	};

	private void udpateSortFilterButtons() {
		// Matches the model's order string: "" for unsorted, or "departtime", "arrivetime" or
		// "time". The chosen button is drawn in white with the selected icon, and the others in
		// grey. Any other order string leaves the sort buttons as they were. The filter button is
		// updated in every case.
		HuocheListActModel model = (HuocheListActModel) getActModel();
		// While the filter panel is open no sort order is highlighted
		String order = filterContent != null ? "" : model.getOrder();
		if ("".equals(order)) {
			orderDepartTime.setTextColor(0xFF818A93);
			orderArriveTime.setTextColor(0xFF818A93);
			orderTime.setTextColor(0xFF818A93);
			orderDepartTime.setText(getOrderButtonText(false, "最早出发"));
			orderArriveTime.setText(getOrderButtonText(false, "最早到达"));
			orderTime.setText(getOrderButtonText(false, "耗时最短"));
			MobclickAgent.onEvent(this, "searchlist_click_filter");
		} else if ("departtime".equals(order)) {
			orderDepartTime.setTextColor(0xffffffff);
			orderArriveTime.setTextColor(0xFF818A93);
			orderTime.setTextColor(0xFF818A93);
			orderDepartTime.setText(getOrderButtonText(true, "最早出发"));
			orderArriveTime.setText(getOrderButtonText(false, "最早到达"));
			orderTime.setText(getOrderButtonText(false, "耗时最短"));
		} else if ("arrivetime".equals(order)) {
			orderDepartTime.setTextColor(0xFF818A93);
			orderArriveTime.setTextColor(0xffffffff);
			orderTime.setTextColor(0xFF818A93);
			orderDepartTime.setText(getOrderButtonText(false, "最早出发"));
			orderArriveTime.setText(getOrderButtonText(true, "最早到达"));
			orderTime.setText(getOrderButtonText(false, "耗时最短"));
			MobclickAgent.onEvent(this, "searchlist_click_arriveearly");
		} else if ("time".equals(order)) {
			orderDepartTime.setTextColor(0xFF818A93);
			orderArriveTime.setTextColor(0xFF818A93);
			orderTime.setTextColor(0xffffffff);
			orderDepartTime.setText(getOrderButtonText(false, "最早出发"));
			orderArriveTime.setText(getOrderButtonText(false, "最早到达"));
			orderTime.setText(getOrderButtonText(true, "耗时最短"));
			MobclickAgent.onEvent(this, "searchlist_click_shorttime");
		}
		updateFilterButtonText(filterContent != null);
	}

	private CharSequence getOrderButtonText(boolean selected, String text) {
		// Builds the label as the text, a space, then an inline image. The ImageGetter ignores the
		// image source name and always returns the chosen icon. Its bounds equal the bitmap's
		// size, so the icon is drawn at its padded pixel size.
		final Bitmap icon = selected ? orderSelectedIcon : orderIcon;
		return Html.fromHtml(text + " <img src='grade' />",
				new ImageGetter() {

					@SuppressWarnings("deprecation")
					@Override
					public Drawable getDrawable(String source) {
						BitmapDrawable d = new BitmapDrawable(icon);
						d.setBounds(0, 0, icon.getWidth(), icon.getHeight());
						return d;
					}
				}, null);
	}

	private CharSequence getFilterButtonText(boolean selected, String text) {
		// Works like getOrderButtonText but with the filter icons.
		final Bitmap icon = selected ? filterSelectedIcon : filterIcon;
		return Html.fromHtml(text + " <img src='grade' />",
				new ImageGetter() {

					@SuppressWarnings("deprecation")
					@Override
					public Drawable getDrawable(String source) {
						BitmapDrawable d = new BitmapDrawable(icon);
						d.setBounds(0, 0, icon.getWidth(), icon.getHeight());
						return d;
					}
				}, null);
	}

	private void updateFilterButtonText(boolean selected) {
		// The filter button is highlighted exactly while the panel is open.
		filter.setText(getFilterButtonText(selected, "条件筛选"));
		filter.setTextColor(selected ? 0xffffffff : 0xFF818A93);
	}

	private OnItemClickListener resultOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Position 0 is the discount plane header
			pos--;
			if (pos >= 0 && pos < huocheListAdapter.getCount()) {
				HuocheListActModel model = (HuocheListActModel) getActModel();
				Huoche huoche = huocheListAdapter.getItem(pos);
				Intent intent = new Intent(HuocheListActivity.this,
						HuocheDetailActivity.class);
				// The detail screen receives the train object and the search day as epoch
				// milliseconds.
				intent.putExtra("HuocheDetailActivity.Params_Huoche", huoche);
				intent.putExtra("HuocheDetailActivity.Params_InitDate", model
						.getDepartCalendar().getTimeInMillis());
				startActivity(intent);
				MobclickAgent.onEvent(HuocheListActivity.this, "searchlist_click_train");
			} else {
				HuocheListActModel model = (HuocheListActModel) getActModel();
				HuocheDisPlane disPlane = model.getDisPlane();
				// The flight web page opens only when a discount flight exists, but the analytics
				// event is sent for every tap that reaches this branch.
				if (disPlane != null) {
					Intent intent = new Intent(HuocheListActivity.this,
							PlaneWebViewActivity.class);
					intent.putExtra("SHOW_TITLE", false);
					intent.putExtra("title", "搜索机票");
					intent.putExtra("load_url",
							"http://m.travelsite.example/plane.html?fromid=huocheapp");
					startActivity(intent);
				}
				MobclickAgent.onEvent(HuocheListActivity.this, "searchlist_flights_recommend");
			}
		}
	};

	@Override
	public void onHttpHuocheListFinish() {
		// The work is posted through the handler before any views are touched. The empty tip names
		// the searched route. A toast is shown when there is no available network.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				HuocheListActModel model = (HuocheListActModel) getActModel();
				((TextView) findViewById(R.id.null_tip_text))
						.setText(String
								.format("很抱歉，没有查找到%s—%s的相关车次，请重新查询.",
										model.getDepartCity(),
										model.getArriveCity()));
				if (!networkState(HuocheListActivity.this)) {
					Toast.makeText(HuocheListActivity.this, "页面加载失败,请检查网络!",
							Toast.LENGTH_SHORT).show();
				}
				// With no adapter or zero rows, the empty tip shows and the sort bar hides;
				// otherwise the reverse. When the list is empty, the tip also becomes a
				// tap-to-retry control.
				findViewById(R.id.null_tip)
						.setVisibility(
								(huocheListAdapter != null 	&& huocheListAdapter.getCount() > 0) ? View.GONE
										: View.VISIBLE);
				findViewById(R.id.tabbar_order)
						.setVisibility(
								(huocheListAdapter == null
										|| huocheListAdapter.getCount() <= 0) ? View.GONE
										: View.VISIBLE);
				if (huocheListAdapter == null
						|| huocheListAdapter.getCount() <= 0) {
					findViewById(R.id.null_tip).setOnClickListener(
							refreshListListener);
				}
			}
		});
	}

	private OnClickListener refreshListListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry reissues the same three requests as the first load, for the date currently
			// held by the model.
			HuocheListActModel model = (HuocheListActModel) getActModel();
			hideLoadDialog();
			model.httpHuocheListOrderNone();
			model.httpHuocheTjPlane();
			model.httpHuocheYupiao();
		}
	};

	/**
	 * 判断网络连接是否开启
	 * 
	 * @return true 打开 false关闭
	 */
	public static boolean networkState(Context mContext) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns whether the active network is available.
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
