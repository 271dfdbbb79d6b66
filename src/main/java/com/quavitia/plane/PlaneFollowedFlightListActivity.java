/*
 * Shows the flights the user follows, loaded from PlaneFollowedFlightListActModel, and lets the
 * user open or remove them. onCreate builds the views and starts the request, and the refresh
 * button sends the same request again. onQueryStart and onQueryCompleled show and hide the loading
 * view, and results arrive in onUpdateViewsWithActModel, which refills the adapter. Tapping an
 * enabled flight opens its detail screen. Tapping a disabled one offers an unfollow request. Rows
 * leave the list only when an "UnFollow_Flight_Status_Broadcast" intent carrying the sid reaches
 * the receiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFollowedFlightListActModel;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.adapter.PlaneFollowedFlightListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

public class PlaneFollowedFlightListActivity extends KxUMActivity {

	private KxTitleView titleView;

	private PlaneFollowedFlightListItemAdapter followedFlightListItemAdapter;

	private ListView lvFollowedFlightList;

	/**
	 * Created with the activity so the same instance can be passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	private UnFollowFlightReceiver unFollowFlightReceiver = new UnFollowFlightReceiver();

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Refresh reuses the same request as the first load, so the loading view and the update
	 * callback behave the same way.
	 */
	private View.OnClickListener reloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaneFollowedFlightListActModel model = (PlaneFollowedFlightListActModel) getActModel();
			model.httpPlaneFollowedFlightList();
		}
	};

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			final PlaneFlightStatus hbs = followedFlightListItemAdapter.getItem(pos);
			// mEnable decides between opening details and offering deletion.
			if (hbs.mEnable) {
				Intent intent = new Intent(PlaneFollowedFlightListActivity.this, PlaneFlightStatusDetailActivity.class);
				// The title is the flight's mFn followed by a fixed suffix, and isfollowdetail
				// plus sid tell the detail screen which followed entry to show.
				intent.putExtra("title", hbs.mFn + "航班状态");
				intent.putExtra("isfollowdetail", true);
				intent.putExtra("sid", hbs.mSid);
				startActivity(intent);
			} else {
				AlertDialog dlg = new AlertDialog.Builder(PlaneFollowedFlightListActivity.this).create();
				// The dialog is not cancelable, so it closes only through one of its two buttons.
				// The second button does nothing beyond closing it.
				dlg.setCancelable(false);
				dlg.setMessage("您关注的航班已过期，是否删除");
				dlg.setButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only sends the unfollow request. The row is removed later by
						// UnFollowFlightReceiver, not here.
						unfollowedFlight(hbs.mSid);
					}
				});
				dlg.setButton2("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlg.show();
			}
		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneFollowedFlightListActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);

		final PlaneFollowedFlightListActModel fmodel = (PlaneFollowedFlightListActModel) model;
		// Skips the update when the adapter has not been created yet.
		if (followedFlightListItemAdapter != null) {
			followedFlightListItemAdapter.setItems(fmodel.getFlightStatus());
			RelativeLayout layoutNoTip = (RelativeLayout) findViewById(R.id.RelativeLayoutNoTip);
			// The empty-list tip stays hidden while the adapter has at least one item and shows
			// when the count is 0.
			layoutNoTip.setVisibility((followedFlightListItemAdapter.getCount() > 0) ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_followed_flight_list);

		// register unfollow flight receiver
		IntentFilter filter = new IntentFilter("UnFollow_Flight_Status_Broadcast");
		registerReceiver(unFollowFlightReceiver, filter);

		// initialize title header view
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("关注的航班");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("  刷新  ");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(reloadClickListener);

		lvFollowedFlightList = (ListView) findViewById(R.id.ListViewResultList);
		lvFollowedFlightList.setOnItemClickListener(listItemClickListener);
		followedFlightListItemAdapter = new PlaneFollowedFlightListItemAdapter(this);
		lvFollowedFlightList.setAdapter(followedFlightListItemAdapter);

		// getActModel is used only after super.onCreate, and all views and listeners are set up
		// before it.
		super.onCreate(savedInstanceState);

		PlaneFollowedFlightListActModel model = (PlaneFollowedFlightListActModel) getActModel();
		model.httpPlaneFollowedFlightList();

		// Logs an analytics event each time this screen is created.
		MobclickAgent.onEvent(PlaneFollowedFlightListActivity.this, "ke_guanzhu_page");
	}

	@Override
	protected View onCreateLoadDialog() {
		final PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		// Closing the loader cancels the pending list request and also finishes the activity, so
		// the user leaves the screen rather than staying on a list that never loaded.
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PlaneFollowedFlightListActModel model = (PlaneFollowedFlightListActModel) getActModel();
				model.cancelHttpPlaneFollowedFlightList();

				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);

		// Posted to the handler so the scroll to the first row runs after the current message
		// finishes, not in the middle of it.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				lvFollowedFlightList.setSelection(0);
			}
		});
		hideLoadDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the receiver would outlive the
		// activity.
		unregisterReceiver(unFollowFlightReceiver);
	}

	private void unfollowedFlight(String sid) {
		((PlaneFollowedFlightListActModel) getActModel()).httpPlaneFlightUnFollow(sid);
	}

	private class UnFollowFlightReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String sid = intent.getStringExtra("sid");
			// Removes the row matching the broadcast's sid, then applies the same rule for the
			// empty-list tip as onUpdateViewsWithActModel.
			followedFlightListItemAdapter.deleteItemWithSid(sid);
			RelativeLayout layoutNoTip = (RelativeLayout) findViewById(R.id.RelativeLayoutNoTip);
			layoutNoTip.setVisibility((followedFlightListItemAdapter.getCount() > 0) ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
