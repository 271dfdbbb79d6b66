/*
 * Shows one flight passed in the intent, loads its PlaneOta price and service details, and lets
 * the user book it. onCreate reads the PlaneFlight extra and sets up the title, the base info view
 * and the book button. After super.onCreate it asks PlaneFlightDetailActModel for the details of
 * flight.getOta(). While the query runs, the query callbacks swap a progress area with the
 * content. When the model updates, the loaded PlaneOta goes to the base info view and
 * updateViewWithOta fills in the prices and contacts. Booking forwards the flight and the ota to
 * PlaneCommitOrderActivity, and onDestroy cancels the detail request.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFlightDetailActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class PlaneFlightDetailActivity extends KxUMActivity implements
		PlaneFlightDetailActModel.QueryFlightDetailListener {

	/**
	 * Intent extra key under which callers put the Parcelable PlaneFlight; if the extra is
	 * missing, flight is null, the subtitle is hidden and no detail request is sent.
	 */
	public static final String Flight = "PlaneFlightDetailActivity.Flight";

	private KxTitleView titleView;
	private PlaneArrowButton ok;
	private PlaneFlightBaseInfoView flightBaseInfoView;

	private PlaneFlight flight;

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneFlightDetailActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		PlaneFlightDetailActModel dmodel = (PlaneFlightDetailActModel) model;
		// The base view gets the ota only when both exist, while updateViewWithOta always runs and
		// hides the content when there is no ota yet.
		if (flightBaseInfoView != null && dmodel.getOta() != null) {
			flightBaseInfoView.setOta(dmodel.getOta());
		}
		updateViewWithOta();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_flight_detail);

		// 获取要查询Ota的航班信息
		flight = getIntent().getParcelableExtra(Flight);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(this.getResources().getColor(
				R.color.plane_title_bg));
		titleView.setBottomLineColor(this.getResources().getColor(
				R.color.plane_title_bg));
		// title and subtitle text color
		titleView.setTitleTextColor(0xffffffff);
		titleView.setSubTitleTextColor(0xffffffff);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		if (flight == null) {
			titleView.showSubTitle(false);
		} else {
			titleView.showSubTitle(true);
			titleView.setTitle(flight.getCoName() + " " + flight.getFn());
			titleView.setSubTitle(flight.getDateLongString());
		}

		flightBaseInfoView = (PlaneFlightBaseInfoView) findViewById(R.id.base_info_view);
		// flight may be null here when the extra was missing.
		flightBaseInfoView.setFlight(flight, false);

		ok = (PlaneArrowButton) findViewById(R.id.ok);
		ok.setText("立即预订");
		ok.setOnClickListener(okClickListener);

		super.onCreate(savedInstanceState);

		PlaneFlightDetailActModel model = (PlaneFlightDetailActModel) getActModel();
		if (flight != null) {
			model.httpPlaneOtaDetail(flight.getOta());
		}
		// The listener is registered after the request starts; its onComplete only logs an
		// analytics event for codes other than "10000".
		model.setQueryFlightDetailListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "jipiao.bookflight.flightdetail");
		MobclickAgent.onPageStart("flightinfo_access_count");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("flightinfo_access_count");
		KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.flightdetail");
	}

	@Override
	protected void onDestroy() {
		PlaneFlightDetailActModel model = (PlaneFlightDetailActModel) getActModel();
		// Cancels the detail request started in onCreate before the base class is destroyed.
		model.cancelHttpPlaneOtaDetail();
		super.onDestroy();
	}

	@Override
	public void onQueryStart(String name) {
		super.onQueryStart(name);
		// The visibility changes are posted through getHandler() instead of being made directly
		// inside the query callback.
		getHandler().post(new Runnable() {
			public void run() {
				// 展现进度条
				findViewById(R.id.load_ota_progress_root).setVisibility(
						View.VISIBLE);
				// INVISIBLE keeps the button and content in the layout while the progress area is
				// shown.
				findViewById(R.id.ok_root).setVisibility(View.INVISIBLE);
				findViewById(R.id.content_root).setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onQueryCompleled(QueryResult qr) {
		super.onQueryCompleled(qr);
		getHandler().post(new Runnable() {
			public void run() {
				// 隐藏进度条
				findViewById(R.id.load_ota_progress_root).setVisibility(
						View.GONE);
				findViewById(R.id.ok_root).setVisibility(View.VISIBLE);
				findViewById(R.id.content_root).setVisibility(View.VISIBLE);
			}
		});
	}

	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			KxMobclickAgent
					.onEvent("jipiao.bookflight.flightdetail", "click_goback");
			finish();
		}
	};

	private OnClickListener okClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaneFlightDetailActModel model = (PlaneFlightDetailActModel) getActModel();
			Intent intent = new Intent(PlaneFlightDetailActivity.this,
					PlaneCommitOrderActivity.class);
			intent.putExtra("PlaneCommitOrderActivity.Flight", flight);
			// model.getOta() is passed as it is, so it may be null if the detail query has not
			// finished.
			intent.putExtra("PlaneCommitOrderActivity.Ota", model.getOta());
			startActivity(intent);
			// Finishing means back from the order screen does not return to this detail page.
			finish();

			KxMobclickAgent.onEvent("jipiao.bookflight.flightdetail",
					"pay_order");
			MobclickAgent.onEvent(PlaneFlightDetailActivity.this,
					"flightinfo_booking_click");
		}
	};

	private void updateViewWithOta() {

		PlaneFlightDetailActModel model = (PlaneFlightDetailActModel) getActModel();
		final PlaneOta ota = model.getOta();
		// With no ota the book button and content stay hidden, so booking cannot start until the
		// details arrive.
		if (ota != null) {
			findViewById(R.id.ok_root).setVisibility(View.VISIBLE);
			// Each total parses every fee string as a float, truncates it to an int on its own and
			// adds 20 for the insurance shown as optional; for example adult "1234.5", "50", "60"
			// gives 1234+50+60+20 = 1364. The child total adds no airport fee. A string that is
			// not a number makes parseFloat throw NumberFormatException.
			findViewById(R.id.content_root).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.adult_price)).setText(Html
					.fromHtml("成人票："
							+ "<font color=\"#f37709\">￥"
							+ ((int) Float.parseFloat(ota.mPrice)
									+ (int) Float.parseFloat(ota.mAdultairportfee)
									+ (int) Float.parseFloat(ota.mAdultfueltax) + 20) + "</font>"));
			((TextView) findViewById(R.id.adult_price_info)).setText(String
					.format("机票￥%s+机建￥%s+燃油￥%s+保险￥20(可选)", ota.mPrice,
							ota.mAdultairportfee, ota.mAdultfueltax));
			((TextView) findViewById(R.id.child_price)).setText(Html
					.fromHtml("儿童票："
							+ "<font color=\"#f37709\">￥"
							+ ((int) Float.parseFloat(ota.mChildprice)
									+ (int) Float.parseFloat(ota.mChildfueltax) + 20) + "</font>"));
			((TextView) findViewById(R.id.child_price_info)).setText(String
					.format("机票￥%s+燃油￥%s+保险￥20(可选)",
							(int)Float.parseFloat(ota.mChildprice), ota.mChildfueltax));
			((TextView) findViewById(R.id.pd_info)).setText(ota.mPd);
			((TextView) findViewById(R.id.ota_infos1)).setText(ota.mOta);
			((TextView) findViewById(R.id.ota_infos2)).setText(ota.mServer);
			((TextView) findViewById(R.id.ota_infos2))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Dials exactly the mServer text that is shown in ota_infos2.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + ota.mServer));
							startActivity(intent);
						}
					});
			((TextView) findViewById(R.id.ota_infos3)).setText(ota.mServerTime);
			((TextView) findViewById(R.id.ota_infos4)).setText(ota.mEmerTel);
		} else {
			findViewById(R.id.ok_root).setVisibility(View.INVISIBLE);
			findViewById(R.id.content_root).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onComplete(String apicode) {
		// Codes other than "10000" are only counted as an access failure; the views are left as
		// they are.
		if(!"10000".equals(apicode)){
			MobclickAgent.onEvent(this, "flightinfo_access_failure");
		}
	}

}
