/*
 * Activity that lists discounted flights and lets the user change cities, sort the list, and open
 * the flights for one entry. onCreate builds the sort icons and wires the views. After
 * super.onCreate it seeds PlaneDisActModel with default cities and starts the discount request.
 * Each model update comes back through onUpdateViewsWithActModel, which refreshes the cities, list
 * rows, empty-result tip and sort-button icons from the model. Tapping a row drives a
 * PlaneFlightListActModel shared through MainApplication, with this activity as its listener, and
 * onFlightsComplete either opens PlaneFlightListActivity or shows a dialog.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneDisActModel;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneDis;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.adapter.PlaneDisListItemAdapter;
import com.quavitia.plane.view.PlaneCitiesInputMiniView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlaneDisActivity extends KxUMActivity implements View.OnClickListener,
		PlaneFlightListActModel.PlaneFlightListActModelListener {
	private PlaneCitiesInputMiniView citiesInputView;
	private TextView noTipTV;
	private LinearLayout noTipRootLL;
	private PlaneDisListItemAdapter planeDisListItemAdapter;
	private ListView resultList;
	private KxTitleView titleView;
	private Button sortPrice;
	private Button sortDate;
	/**
	 * The three icon bitmaps are built once in onCreate and read by updateSortButtons. ascIcon is
	 * the unselected look for either button; the two select icons mark the active sort field and
	 * direction.
	 */
	private Bitmap ascIcon;
	private Bitmap descSelectIcon;
	private Bitmap ascSelectIcon;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneDisActModel(app);
	}

	@Override
	protected void onResume() {
		// Page start here and page end in onPause are paired in both analytics agents, so each
		// visible period of the screen is timed under the same names.
		MobclickAgent.onPageStart("sale_access_count");
		KxMobclickAgent.onPageStart(this, "jipiao.bookflight.onsale");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("sale_access_count");
		KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.onsale");
		super.onPause();
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		// The cities are pushed into the mini view on every update, so the inputs always show what
		// the model last queried with.
		PlaneDisActModel dmodel = (PlaneDisActModel) model;
		setCities(dmodel.getDepart(), dmodel.getArrive());
		planeDisListItemAdapter.setItems(dmodel.getDises());

		// A null or empty tip string hides the whole tip row rather than showing an empty label;
		// any other text shows the row.
		if (dmodel.getNoTipString() == null || dmodel.getNoTipString().equals("")) {
			noTipTV.setText("");
			noTipRootLL.setVisibility(View.GONE);
		} else {
			noTipTV.setText(dmodel.getNoTipString());
			noTipRootLL.setVisibility(View.VISIBLE);
		}

		updateSortButtons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_dis);

		// The three arrow images are decoded once and redrawn centred onto fixed-size square
		// bitmaps, so both sort buttons get icons of equal size whatever the source image sizes
		// are.
		Bitmap ai = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrowup01);
		Bitmap asi = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrowup02);
		Bitmap dsi = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrowdown02);

		// The icon side is 20dp converted to pixels; at a density of 2 this gives w = 40.
		int w = Tools.dp2px(this, 20);

		ascIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		ascSelectIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		descSelectIcon = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

		Canvas ascCanvas = new Canvas(ascIcon);
		Canvas ascSelectCanvas = new Canvas(ascSelectIcon);
		Canvas descSelectCanvas = new Canvas(descSelectIcon);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x00000000);
		ascCanvas.drawRect(0, 0, w, w, paint);
		// The arrow is drawn centred: with w = 40 and a 24-pixel-wide arrow, the left offset is
		// (40 - 24) / 2 = 8. An arrow larger than w gets a negative offset and is clipped on both
		// sides.
		ascCanvas.drawBitmap(ai, (w - ai.getWidth()) / 2,
				(w - ai.getHeight()) / 2, null);

		ascSelectCanvas.drawRect(0, 0, w, w, paint);
		ascSelectCanvas.drawBitmap(asi, (w - asi.getWidth()) / 2,
				(w - asi.getHeight()) / 2, null);

		descSelectCanvas.drawRect(0, 0, w, w, paint);
		descSelectCanvas.drawBitmap(dsi, (w - dsi.getWidth()) / 2,
				(w - dsi.getHeight()) / 2, null);

		noTipTV = (TextView) findViewById(R.id.no_tip);
		noTipRootLL = (LinearLayout) findViewById(R.id.no_tip_root);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("特价机票");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		citiesInputView = (PlaneCitiesInputMiniView) findViewById(R.id.input_cities);
		citiesInputView.setDepartClickListener(departClickListener);
		citiesInputView.setArriveClickListener(arriveClickListener);
		citiesInputView.setOnSwapClickListener(daSwapClickListener);

		resultList = (ListView) findViewById(R.id.ListViewResultList);
		planeDisListItemAdapter = new PlaneDisListItemAdapter(this);
		resultList.setAdapter(planeDisListItemAdapter);
		resultList.setOnItemClickListener(listItemListener);

		sortPrice = (Button) findViewById(R.id.sort_price);
		sortDate = (Button) findViewById(R.id.sort_date);
		sortPrice.setOnClickListener(this);
		sortDate.setOnClickListener(this);

		// Every view and listener above is set up before super.onCreate runs, and the model is
		// fetched only after it.
		super.onCreate(savedInstanceState);

		PlaneDisActModel model = (PlaneDisActModel) getActModel();
		// The return values of setDepart and setArrive are handed to the model as its cities, so
		// the view and the model start with the same pair before the first request is sent.
		model.setDepartArrive(citiesInputView.setDepart("北京"),
				citiesInputView.setArrive("不限"));
		model.init();
		model.httpPlaneDis();
	}

	@Override
	public void onFlightsStart() {
		showLoadDialog();
	}

	/**
	 * Only the view is changed here; the model's cities are set elsewhere, through
	 * setDepartArrive.
	 */
	public void setCities(String depart, String arrive) {
		citiesInputView.setDepart(depart);
		citiesInputView.setArrive(arrive);

	}

	// Listeners

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				final long id) {
			// Starts a flight search for the tapped discount entry, using its departure city,
			// arrival city and date.
			MainApplication app = (MainApplication) getApplication();

			// The flight-list model is kept in MainApplication under PlaneFlightListActivity's
			// class name. If it is absent, one is created and stored under that key, which the
			// load dialog's close handler also reads.
			PlaneFlightListActModel model = (PlaneFlightListActModel) MainApplication
					.getActModelWithActivityName(PlaneFlightListActivity.class
							.getName());
			if (model == null) {
				model = new PlaneFlightListActModel(app);
				MainApplication
						.putActModelWithActivityName(
								PlaneFlightListActivity.class.getName(), model);
			}
			PlaneDis current = (PlaneDis) parent.getItemAtPosition(position);
			model.setDate(current.getDate());
			// This activity registers as the listener, so the result of the request below arrives
			// in onFlightsComplete here.
			model.setPlaneFlightListActModelListener(PlaneDisActivity.this);
			model.setParamsWithCity(current.getDepartCity(),
					current.getArriveCity(), current.getDate());
			model.httpPlaneFlightList();

			KxMobclickAgent.onEvent("jipiao.bookflight.onsale",
					"click_flightsearch");
			MobclickAgent.onEvent(PlaneDisActivity.this, "sale_flight_click");

			// The load dialog is shown after the request has been sent; onFlightsComplete hides
			// it.
			onFlightsStart();
		}

	};

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneDisActivity.this.finish();
		}
	};

	private View.OnClickListener departClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Departure and arrival pickers differ only in title, a result_tag of 5 versus 6, and
			// the isBUXIAN flag, which is set only for arrival. Both are started with
			// startActivity rather than for a result.
			Intent i = new Intent(PlaneDisActivity.this,
					PlaneSelectCityActivity.class);
			i.putExtra("title", "选择出发城市");
			i.putExtra("result_tag", 5);
			i.putExtra("select_city",
					citiesInputView.getDepart());
			i.putExtra("PlaneSelectCityActModel.PARAMS_SHOW_NONE", false);

			startActivity(i);

			KxMobclickAgent.onEvent("jipiao.bookflight.onsale", "click_fromcity");
		}
	};
	private View.OnClickListener arriveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(PlaneDisActivity.this,
					PlaneSelectCityActivity.class);
			i.putExtra("title", "选择到达城市");
			i.putExtra("result_tag", 6);
			i.putExtra("select_city",
					citiesInputView.getArrive());
			i.putExtra("isBUXIAN", true);
			i.putExtra("PlaneSelectCityActModel.PARAMS_SHOW_NONE", false);

			startActivity(i);

			KxMobclickAgent.onEvent("jipiao.bookflight.onsale", "click_tocity");
		}
	};
	private View.OnClickListener daSwapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads whatever depart and arrive the mini view holds when the swap control is
			// clicked, pushes that pair to the model and re-queries the discount list.
			PlaneDisActModel model = (PlaneDisActModel) getActModel();

			model.setDepartArrive(citiesInputView.getDepart(),
					citiesInputView.getArrive());
			model.httpPlaneDis();

			KxMobclickAgent.onEvent("jipiao.bookflight.onsale",
					"click_exchangecity");
		}
	};

	// Load dialog
	@Override
	protected View onCreateLoadDialog() {
		// Closing the loader cancels the discount request and, if the shared flight-list model
		// exists, its flight request as well. It then hides the dialog and finishes the activity,
		// so closing leaves the screen rather than only dismissing the loader.
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaneDisActModel model = (PlaneDisActModel) getActModel();
				model.cancelHttpPlaneDis();
				PlaneFlightListActModel flightListModel = (PlaneFlightListActModel) MainApplication
						.getActModelWithActivityName(PlaneFlightListActivity.class.getName());
				if (flightListModel != null) {
					flightListModel.cancelHttpPlaneFlightList();
				}
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		// The load dialog follows the base query lifecycle: it is shown on start and hidden on
		// completion whatever the result.
		super.onQueryStart(query);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();

	}

	@Override
	public void onClick(View v) {
		// From the icon mapping in updateSortButtons: type 0 means no field selected, 1 is price
		// ascending, 2 price descending, 3 date ascending and 4 date descending.
		switch (v.getId()) {
		case R.id.sort_price:
			PlaneDisActModel model = (PlaneDisActModel) getActModel();
			// Price toggles only from type 1 to descending. Every other type, including any date
			// sort, restarts at price ascending. A type outside 0 to 4 sorts nothing, but the
			// click is still logged.
			switch (model.getSortType()) {
			case 0:
				model.sortByPriceAsc();
				break;
			case 1:
				model.sortByPriceDesc();
				break;
			case 2:
				model.sortByPriceAsc();
				break;
			case 3:
				model.sortByPriceAsc();
				break;
			case 4:
				model.sortByPriceAsc();
				break;
			}
			KxMobclickAgent.onEvent("jipiao.bookflight.onsale", "sort_byprice");
			MobclickAgent.onEvent(this, "sale_sort_price");
			break;
		case R.id.sort_date:
			model = (PlaneDisActModel) getActModel();
			// Date works the same way: only type 3 leads to descending, and every other listed
			// type restarts at date ascending.
			switch (model.getSortType()) {
			case 0:
				model.sortByDateAsc();
				break;
			case 1:
				model.sortByDateAsc();
				break;
			case 3:
				model.sortByDateDesc();
				break;
			case 2:
				model.sortByDateAsc();
				break;
			case 4:
				model.sortByDateAsc();
				break;
			}
			KxMobclickAgent.onEvent("jipiao.bookflight.onsale", "sort_bydate");
			MobclickAgent.onEvent(this, "sale_sort_time");
			break;
		}
	}

	/**
	 * Sets both button labels from the current sort type. The selected field gets ascSelectIcon or
	 * descSelectIcon and the other field gets ascIcon. A type outside 0 to 4 leaves the labels
	 * unchanged.
	 */
	private void updateSortButtons() {
		PlaneDisActModel model = (PlaneDisActModel) getActModel();
		switch (model.getSortType()) {
		case 0:
			// Html.fromHtml calls the ImageGetter for the img tag, and the source name it passes
			// is ignored. The drawable's bounds are set to the bitmap size, so the icon is drawn w
			// by w pixels after the label text.
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			break;
		case 1:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
							d.setBounds(0, 0, ascSelectIcon.getWidth(),
									ascSelectIcon.getHeight());
							return d;
						}
					}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			break;

		case 2:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(descSelectIcon);
							d.setBounds(0, 0, descSelectIcon.getWidth(),
									descSelectIcon.getHeight());
							return d;
						}
					}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			break;
		case 3:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
							d.setBounds(0, 0, ascSelectIcon.getWidth(),
									ascSelectIcon.getHeight());
							return d;
						}
					}, null));
			break;
		case 4:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(ascIcon);
							d.setBounds(0, 0, ascIcon.getWidth(),
									ascIcon.getHeight());
							return d;
						}
					}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ",
					new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							BitmapDrawable d = new BitmapDrawable(descSelectIcon);
							d.setBounds(0, 0, descSelectIcon.getWidth(),
									descSelectIcon.getHeight());
							return d;
						}
					}, null));
			break;
		}
	}

	// PlaneFlightListActModelListener

	@Override
	public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights) {
		// The dialog is hidden first so that both outcomes below start from a cleared screen.
		hideLoadDialog();

		// Only the code "10000" opens the flight list, with atonce set to false. Any other code,
		// including null, shows the no-flights dialog instead.
		if ("10000".equals(apiCode)) {
			Intent intent = new Intent(this, PlaneFlightListActivity.class);
			intent.putExtra("atonce", false);
			startActivity(intent);
		} else {
			MobclickAgent.onEvent(this, "sale_nofilght_prompt");
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("没有相关航班");
			// The button handler is empty; the AlertDialog dismisses itself when the button is
			// pressed.
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
		}
	}

	/**
	 * This screen reacts only to flight results. The OTA, network-error and trend callbacks from
	 * the shared model do nothing here.
	 */
	@Override
	public void onOtasStart() {

	}

	@Override
	public void onOtasComplete(String apiCode, ArrayList<PlaneOta> otas) {

	}

	@Override
	public void onFlightsNetError() {
		
	}

	@Override
	public void onFlightsWithQushiComplete(String apiCode,
			ArrayList<PlaneQushiPrice> goList,
			ArrayList<PlaneQushiPrice> backList) {
		
	}
}
