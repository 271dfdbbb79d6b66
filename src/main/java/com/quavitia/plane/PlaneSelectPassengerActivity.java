/*
 * Lets the user choose several passengers from the app's stored list for a flight booking and
 * returns them to the caller. onCreate reads the fare and insurance extras from the launching
 * intent, registers a receiver for the "UP" action, and fills the adapter through updatePassengers
 * with the stored passengers and the caller's preselected list. Adding or editing a passenger
 * opens the edit screen with those extras forwarded and request code 1081. The result is merged
 * into selectedPassengers and the rows are rebuilt. Confirm returns the adapter's selection under
 * "PS", and Umeng events are logged for opening, adding, editing, confirming and going back.
 */
package com.quavitia.plane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneSelectPassenger;
import com.quavitia.plane.adapter.PlaneSelectPassengerListItemAdapter;
import com.quavitia.plane.adapter.PlaneSelectPassengerListItemAdapter.SelectedPassengerListener;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlaneSelectPassengerActivity extends KxActivity implements
		SelectedPassengerListener {

	/**
	 * Extra key for the passengers the caller has already chosen, read as a parcelable list.
	 */
	public static final String SELECTED_PASSENGER_PARAMS = "selected_passenger_params";
	public static final String FLIGHT_DEPART_TIME_PARAMS = "flight_depart_time_params";
	public static final String COMMIT_NOPAKEAGEPRICE = "COMMIT_NOPAKEAGEPRICE";
	public static final String COMMIT_PRICE = "COMMIT_PRICE";
	public static final String COMMIT_CHILDPRICE = "COMMIT_CHILDPRICE";
	public static final String COMMIT_CHILDNOPAKEAGEPRICE = "COMMIT_CHILDNOPAKEAGEPRICE";
	public static final String COMMIT_InsuranceLimit = "COMMIT_InsuranceLimit";
	public static final String COMMIT_InsuranceType = "COMMIT_InsuranceType";
	public static final String COMMIT_InsuranceAmount = "COMMIT_InsuranceAmount";
	/**
	 * Fare values read in onCreate, each defaulting to 0, and passed on to the edit screen by both
	 * the add and the edit path.
	 */
	private int nopakeageprice;
	private int price;
	private int childprice;
	private int childnopakeageprice;
	private int insuranceAmount;
	/**
	 * Set to an empty string when the extra is absent. The add and edit paths forward the raw
	 * intent extra instead, which can be null.
	 */
	private String insuranceLimit;
	private KxTitleView titleView;
	private UpdatePassengerReceiver updatePassengerReceiver;
	private ListView resultList;
	private ImageView footer;
	private PlaneSelectPassengerListItemAdapter selectPassengerListItemAdapter;
	/**
	 * Passengers currently chosen. It is null when the caller sent none, until onActivityResult
	 * creates the list.
	 */
	private ArrayList<PlanePassenger> selectedPassengers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_select_passenger);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("选择乘机人");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("  确认  ");
		titleView.setRightButton2TextSize(15);// 设置右边按钮(2)的字体大小.
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(rightClickListener);
		selectedPassengers = getIntent().getParcelableArrayListExtra(
				SELECTED_PASSENGER_PARAMS);
		resultList = (ListView) findViewById(R.id.result_list);
		footer = new ImageView(this);
		footer.setBackgroundColor(Color.LTGRAY);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		resultList.setOnItemClickListener(listItemClickListener);
		Button addButton = (Button) findViewById(R.id.add);
		// The click handler reads the price fields when it runs, so it sends the values loaded
		// after super.onCreate below, not the zeros they hold at this point.
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(PlaneSelectPassengerActivity.this,
						"booking_selectpassengerlist_new");
				Intent intent = new Intent(PlaneSelectPassengerActivity.this,
						PlaneEditPassengerActivity.class);
				intent.putExtra("title", "新增乘机人");
				intent.putExtra("commit", true);
				// Insurance type is forwarded as -1 when the caller did not set it, and the amount
				// as 0.
				intent.putExtra(
						PlaneSelectPassengerActivity.COMMIT_InsuranceType,
						PlaneSelectPassengerActivity.this.getIntent()
								.getIntExtra(
										PlaneSelectPassengerActivity.COMMIT_InsuranceType,
										-1));
				intent.putExtra(
						PlaneSelectPassengerActivity.COMMIT_InsuranceLimit,
						PlaneSelectPassengerActivity.this
								.getIntent()
								.getStringExtra(
										PlaneSelectPassengerActivity.COMMIT_InsuranceLimit));
				intent.putExtra(
						PlaneSelectPassengerActivity.COMMIT_InsuranceAmount,
						PlaneSelectPassengerActivity.this.getIntent()
								.getIntExtra(
										PlaneSelectPassengerActivity.COMMIT_InsuranceAmount,
										0));
				intent.putExtra(
						PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS,
						PlaneSelectPassengerActivity.this
								.getIntent()
								.getStringExtra(
										PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS));
				intent.putExtra(PlaneSelectPassengerActivity.COMMIT_PRICE, price);
				intent.putExtra(PlaneSelectPassengerActivity.COMMIT_NOPAKEAGEPRICE,
						nopakeageprice);
				intent.putExtra(PlaneSelectPassengerActivity.COMMIT_CHILDPRICE,
						childprice);
				intent.putExtra(
						PlaneSelectPassengerActivity.COMMIT_CHILDNOPAKEAGEPRICE,
						childnopakeageprice);
				// Same request code as editPassenger, so onActivityResult handles adding and
				// editing in one branch.
				startActivityForResult(intent, 1081);
			}
		});
		super.onCreate(savedInstanceState);
		insuranceLimit = getIntent().getStringExtra(COMMIT_InsuranceLimit);
		if (insuranceLimit == null) {
			insuranceLimit = "";
		}
		insuranceAmount = getIntent().getIntExtra(COMMIT_InsuranceAmount, 0);
		childprice = getIntent().getIntExtra(COMMIT_CHILDPRICE, 0);
		childnopakeageprice = getIntent().getIntExtra(COMMIT_CHILDNOPAKEAGEPRICE, 0);
		nopakeageprice = getIntent().getIntExtra(COMMIT_NOPAKEAGEPRICE, 0);
		price = getIntent().getIntExtra(COMMIT_PRICE, 0);
		updatePassengerReceiver = new UpdatePassengerReceiver();
		// Each "UP" broadcast reloads the stored passengers; the receiver is unregistered in
		// onDestroy.
		registerReceiver(updatePassengerReceiver, new IntentFilter("UP"));
		selectPassengerListItemAdapter = new PlaneSelectPassengerListItemAdapter(
				this);
		selectPassengerListItemAdapter.setSelectedPassengerListener(this);
		// The footer goes in before setAdapter, as older Android versions require.
		resultList.addFooterView(footer);
		resultList.setAdapter(selectPassengerListItemAdapter);
		updatePassengers();
		MobclickAgent.onEvent(this, "booking_selectpassenger_count");
	}

	private OnClickListener rightClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result is taken from the adapter, not from selectedPassengers.
			ArrayList<PlanePassenger> tmp = selectPassengerListItemAdapter
					.getSelectedPassengers();
			Intent data = new Intent();
			data.putExtra("PS", tmp);
			setResult(RESULT_OK, data);
			finish();
			// finish() only schedules the close, so this event is still logged.
			MobclickAgent.onEvent(PlaneSelectPassengerActivity.this,
					"booking_selectpassengerlist_complete");
		}
	};

	private OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(PlaneSelectPassengerActivity.this,
					"booking_selectpassengerlist_back");
			PlaneSelectPassengerActivity.this.finish();
		}

	};
	private OnItemClickListener listItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			PlanePassenger p = (PlanePassenger) selectPassengerListItemAdapter
					.getItem(pos);
			editPassenger(p);
			MobclickAgent.onEvent(PlaneSelectPassengerActivity.this,
					"booking_selectpassengerlist_edit");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1081 is used both for adding and for editing a passenger
		if (requestCode == 1081
				&& resultCode == RESULT_OK && data != null) {
			// A returned passenger is matched with indexOf, that is by PlanePassenger.equals. A
			// new one is appended. For one already chosen, only its insurance count is copied onto
			// the held instance, and its other fields stay as they were. For example, with [A, B]
			// chosen, an edited B keeps the list at two with B's count updated, while a new C
			// makes it three.
			PlanePassenger p = (PlanePassenger) data
					.getParcelableExtra("P");
			if (selectedPassengers == null) {
				selectedPassengers = new ArrayList<PlanePassenger>();
			}
			int i = selectedPassengers.indexOf(p);
			if (i == -1) {
				selectedPassengers.add(p);
			} else {
				PlanePassenger hp = selectedPassengers.get(i);
				hp.setSelectinsurancecount(p.getSelectinsurancecount());
			}
			// Rows are rebuilt so the adapter sees the updated selection.
			updatePassengers();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updatePassengerReceiver);
		super.onDestroy();
	}

	@Override
	public void onSelectedPassenger(ArrayList<PlanePassenger> sps) {
		ArrayList<PlanePassenger> adds = new ArrayList<PlanePassenger>();
		for (PlanePassenger p : sps) {
			if (!selectedPassengers.contains(p)) {
				adds.add(p);
			}
		}
		for (PlanePassenger p : adds) {
			selectedPassengers.add(p);
		}
	}

	/**
	 * Every stored passenger becomes a PlaneSelectPassenger row, and the adapter gets the rows
	 * plus the current selection, which may be null.
	 */
	private void updatePassengers() {
		ArrayList<PlaneSelectPassenger> tmp = new ArrayList<PlaneSelectPassenger>();
		List<PlanePassenger> ps = ((MainApplication) app).getPassengers();
		for (PlanePassenger p : ps) {
			tmp.add(new PlaneSelectPassenger(p));
		}
		selectPassengerListItemAdapter.setItems(tmp, selectedPassengers);
	}

	/**
	 * Sends the same extras as the add button, plus the passenger under "passenger_params".
	 */
	private void editPassenger(PlanePassenger passenger) {
		Intent intent = new Intent(this, PlaneEditPassengerActivity.class);
		intent.putExtra("title", "编辑乘机人");
		intent.putExtra("commit", true);
		intent.putExtra(COMMIT_InsuranceType,
				getIntent().getIntExtra(
						COMMIT_InsuranceType, -1));
		intent.putExtra(COMMIT_InsuranceLimit,
				getIntent().getStringExtra(
						COMMIT_InsuranceLimit));
		intent.putExtra(COMMIT_InsuranceAmount,
				getIntent().getIntExtra(
						COMMIT_InsuranceAmount, 0));
		intent.putExtra("passenger_params", passenger);
		intent.putExtra(
				PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS,
				getIntent().getStringExtra(
						PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS));
		intent.putExtra(PlaneSelectPassengerActivity.COMMIT_PRICE, price);
		intent.putExtra(PlaneSelectPassengerActivity.COMMIT_NOPAKEAGEPRICE,
				nopakeageprice);
		intent.putExtra(PlaneSelectPassengerActivity.COMMIT_CHILDPRICE,
				childprice);
		intent.putExtra(
				PlaneSelectPassengerActivity.COMMIT_CHILDNOPAKEAGEPRICE,
				childnopakeageprice);
		startActivityForResult(intent, 1081);
	}

	/**
	 * Lets the list follow changes to the stored passengers whenever an "UP" broadcast arrives
	 * while this screen exists.
	 */
	private class UpdatePassengerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updatePassengers();
		}
	}

}
