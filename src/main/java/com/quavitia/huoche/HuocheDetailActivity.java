/*
 * Shows one train's details and its seat list, with the train and starting date taken from the
 * intent and handed to HuocheDetailActModel. The model feeds the screen through
 * onUpdateViewsWithActModel, which refreshes the date label, the seats and, when open, the
 * timetable overlay. The date buttons move the travel date and request fresh ticket data. The
 * timetable overlay is inflated on demand and requests its data each time it opens. Booking a seat
 * from the adapter opens HuocheOrderTicketActivity with the seat, the train and the departure time
 * in milliseconds.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.huoche.adapter.HuocheDetailSeatAdapter;
import com.quavitia.huoche.adapter.HuocheDetailTimetableAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HuocheDetailActivity extends KxUMActivity implements
		View.OnClickListener, HuocheDetailActModel.OnCheckDateListener,
		HuocheDetailSeatAdapter.OnBookingClickListener {
	public static final String Params_Huoche = "HuocheDetailActivity.Params_Huoche";
	/**
	 * Extra holding the initial travel date as epoch milliseconds; the current time is used when
	 * it is absent.
	 */
	public static final String Params_InitDate = "HuocheDetailActivity.Params_InitDate";

	private ListView seatList;
	private HuocheDetailSeatAdapter huocheDetailSeatAdapter;
	private HuocheDetailTimetableAdapter huocheDetailTimetableAdapter;

	public static final String BUYURL = "http://m.travel.example/train-buy.html";
	public static final String TARGET_GANHUOCHE = "&target=ganhuoche&pagetype=m.android";
	public static final String TARGET_TIEYOU = "&target=tieyou&pagetype=m.android";
	private RelativeLayout buyRoot;

	/**
	 * Seat picked for booking; it is reset to null whenever the buy panel is closed.
	 */
	private HuocheSeat buySeat;
	private Huoche huoche;

	/**
	 * timetable and timetableList are non-null only while the timetable overlay is open.
	 */
	private FrameLayout timetableRoot;
	private RelativeLayout timetable;
	private ListView timetableList;

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		HuocheDetailActModel dmodel = (HuocheDetailActModel) model;
		((Button) findViewById(R.id.date)).setText(dmodel.getCheckInTimeString());
		if (huocheDetailSeatAdapter != null) {
			huocheDetailSeatAdapter.updateSeats(dmodel.getHuocheSeats());
		}

		if (timetable != null && huocheDetailTimetableAdapter != null
				&& timetableList != null) {
			huocheDetailTimetableAdapter.notifyDataSetChanged();
			timetableList.setSelection(dmodel.getFirstPos());
		}
        if(!networkState(HuocheDetailActivity.this)){
        	Toast.makeText(this, "页面加载失败,请检查网络!", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new HuocheDetailActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and listeners are wired before super.onCreate; the act model is read only after
		// it.
		setContentView(R.layout.activity_huoche_detail);
		List<Activity> list = Tools.getListActivity();
		if (list != null) {
			list.add(this);
		}
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.timetable)).setOnClickListener(this);
		((Button) findViewById(R.id.left_date)).setOnClickListener(this);
		((Button) findViewById(R.id.right_date)).setOnClickListener(this);
		findViewById(R.id.book_hotel).setOnClickListener(this);

		huoche = getIntent().getParcelableExtra(Params_Huoche);
		String name = huoche.getName().toUpperCase();
		// The name is uppercased first, so "g7001" becomes "G7001" with the high-speed suffix. D
		// gets the bullet-train suffix, and other prefixes get none.
		if (name.charAt(0) == 'G') {
			name += "高铁";
		} else if (name.charAt(0) == 'D') {
			name += "动车";
		}
		((TextView) findViewById(R.id.title)).setText(name);

		seatList = (ListView) findViewById(R.id.result_list);
		huocheDetailSeatAdapter = new HuocheDetailSeatAdapter(HuocheDetailActivity.this);
		huocheDetailSeatAdapter.setOnBookingClickListener(this);
		seatList.setAdapter(huocheDetailSeatAdapter);

		buyRoot = (RelativeLayout) findViewById(R.id.buy_root);
		((Button) findViewById(R.id.buy_bg)).setOnClickListener(this);
		((Button) findViewById(R.id.buy_ganhuoche)).setOnClickListener(this);
		((Button) findViewById(R.id.buy_tieyou)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
		timetableRoot = (FrameLayout) findViewById(R.id.timetable_root);
		super.onCreate(savedInstanceState);

		HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
		model.setHuoche(huoche);
		model.setOnCheckDateListener(this);
		// The date must be set on the model before checkLeftDate so the check applies to the
		// initial date.
		model.setCheckInCalendar(getIntent().getLongExtra(Params_InitDate,
				System.currentTimeMillis()));
		model.checkLeftDate();


		((TextView) findViewById(R.id.time)).setText(Html.fromHtml(huoche
				.getNamedesc() + "<br />" + huoche.getUsetime()));
		((TextView) findViewById(R.id.depart)).setText(huoche
				.getDepart());
		((TextView) findViewById(R.id.arrive)).setText(huoche
				.getArrive());
		((TextView) findViewById(R.id.depart_time)).setText(huoche.getDeparttime());
		((TextView) findViewById(R.id.arrive_time)).setText(huoche.getArrivetime());

		updateDepartArrivePoints();
		MobclickAgent.onEvent(this, "traindetails_enter");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected View onCreateLoadDialog() {
		HuocheLoadView view = new HuocheLoadView(HuocheDetailActivity.this,
				"正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
				model.cancelHttpHuocheTimetable();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		// Every query, including ticket and timetable requests, shows the loading dialog, and
		// every completion hides it.
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
		// Tapping the dim background works like cancel: it hides the buy panel and forgets the
		// seat.
		case R.id.buy_bg:
			buyRoot.setVisibility(View.GONE);
			buySeat = null;
			break;
		case R.id.back:
			finish();
			break;
		case R.id.timetable:
			// Build the overlay only if it is not already open. Because closing sets timetable to
			// null, each reopen inflates a new overlay and requests the timetable again.
			if (timetable == null) {
				HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
				timetable = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.view_huoche_detail_timetable, null);
				timetableRoot.addView(timetable);
				((Button) timetable.findViewById(R.id.timetable_bg))
						.setOnClickListener(this);
				timetableList = (ListView) timetable
						.findViewById(R.id.timetable_list);
				huocheDetailTimetableAdapter = new HuocheDetailTimetableAdapter(
						this, model);
				timetableList.setAdapter(huocheDetailTimetableAdapter);
				model.httpHuocheTimetable();
				MobclickAgent.onEvent(this, "traindetail_timetab");
			}
			break;
		case R.id.left_date:{
			HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
			// The date is shifted first so that httpHuocheYupiao requests tickets for the new
			// date.
			model.leftDate();
			model.httpHuocheYupiao();
			break;
		}
		case R.id.right_date:{
			HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
			model.rightDate();
			model.httpHuocheYupiao();
			break;
		}
		case R.id.book_hotel:{
			// Android requires the CALL_PHONE permission for the call action to start.
			Intent mint = new Intent("android.intent.action.CALL", 
					Uri.parse("tel:4000000000"));  
            startActivity(mint);  
			MobclickAgent.onEvent(this, "traindetails_ad_hotel");
		}
			break;
		case R.id.buy_ganhuoche:
		{
			if(buySeat != null){
				HuocheDetailActModel model = (HuocheDetailActModel) getActModel();	
				long time = model.getDepartCalendar().getTimeInMillis();
				
				Intent intent = new Intent(this,HuocheOrderTicketActivity.class);			
				intent.putExtra("HuocheOrderTicketActivity.huocheseat", buySeat);
				intent.putExtra("HuocheOrderTicketActivity.huoche", huoche);
				intent.putExtra("HuocheOrderTicketActivity.huochetime", time);
				startActivity(intent);
			}
			buyRoot.setVisibility(View.GONE);
			buySeat = null;
			MobclickAgent.onEvent(this, "traindetails_ganhuoche_button");
			break;
		}
		case R.id.timetable_bg:
			timetableRoot.removeAllViews();
			timetable = null;
			break;
		}
	}

	/**
	 * Opens the order screen for buySeat using the model's departure calendar in milliseconds.
	 * Then it always hides the buy panel and clears the seat, so with no seat it only closes the
	 * panel.
	 */
	private void gofillOrder(){
		
		if(buySeat != null){
			HuocheDetailActModel model = (HuocheDetailActModel) getActModel();	
			long time = model.getDepartCalendar().getTimeInMillis();
			
			Intent intent = new Intent(this,HuocheOrderTicketActivity.class);			
			intent.putExtra("HuocheOrderTicketActivity.huocheseat", buySeat);
			intent.putExtra("HuocheOrderTicketActivity.huoche", huoche);
			intent.putExtra("HuocheOrderTicketActivity.huochetime", time);
			startActivity(intent);
		}
		buyRoot.setVisibility(View.GONE);
		buySeat = null;
		MobclickAgent.onEvent(this, "traindetails_ganhuoche_button");
	}
	
	/**
	 * Adjusts the padding of the route line and its points, starting from 35dp on each side. A
	 * stop code of 2 on a side reduces the line padding by ap (to 0) and raises the points padding
	 * by ap (to 70dp). For example, fromstop 2 with tostop 3 gives line padding 0/35dp and points
	 * padding 70dp/35dp. Any other pair of codes leaves the layout padding untouched.
	 */
	private void updateDepartArrivePoints() {
		if (huoche != null){
			RelativeLayout bg = (RelativeLayout) findViewById(R.id.line_point_bg);
			RelativeLayout ps = (RelativeLayout) findViewById(R.id.line_points);

			int ap = Tools.dp2px(this, 35);
			if (huoche.getFromstop() == 1){
				if (huoche.getTostop() == 3) {
					int p = Tools.dp2px(this, 35);
					bg.setPadding(p, 0, p, 0);
					ps.setPadding(p, 0, p, 0);
				} else if (huoche.getTostop() == 2) {
					int p = Tools.dp2px(this, 35);
					bg.setPadding(p, 0, p - ap, 0);
					ps.setPadding(p, 0, p + ap, 0);
				}
			} else if (huoche.getFromstop() == 2) {
				if (huoche.getTostop() == 3) {
					int p = Tools.dp2px(this, 35);
					bg.setPadding(p - ap, 0, p, 0);
					ps.setPadding(p + ap, 0, p, 0);
				} else if (huoche.getTostop() == 2) {
					int p = Tools.dp2px(this, 35);
					bg.setPadding(p - ap, 0, p - ap, 0);
					ps.setPadding(p + ap, 0, p + ap, 0);
				}
			}
		}
	}

	/**
	 * Returns true only when there is an active network that reports itself available; a null
	 * context or no active network gives false.
	 */
	public static boolean networkState(Context context)  {
	    if(context!=null){
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if(mNetworkInfo!=null){
	            return mNetworkInfo.isAvailable();
	        }
	    }
	    return false;
}

	@Override
	public void onDateChanged(boolean canNextLeft) {
		((Button)findViewById(R.id.left_date)).setVisibility(canNextLeft?Button.VISIBLE:Button.INVISIBLE);
	}

	@Override
	public void onBooking(HuocheSeat seat) {
		MobclickAgent.onEvent(this, "traindetails_subscribe_button");
		buySeat = seat;
		gofillOrder();
	}

}
