/*
 * Shows a hotel's introduction from a HotelDetail that comes in the launch Intent and is kept in a
 * field. onCreate fills in the name, address and OTA call slider. The service icon table, the
 * traffic and description text and the collect icon follow once the base class reports that the
 * content is shown. The title buttons toggle collection and record analytics events. Two receivers
 * keep the screen current: one refreshes the collect icon after collection-list changes, the other
 * applies a new OTA phone and price for the same hotel.
 */
package com.quavitia.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelDescriptionActivity extends KxUMGestureActivity {

	/**
	 * Intent extra key for the parcelable HotelDetail that this screen displays.
	 */
	public static final String HotelDetailParams = "HotelDescriptionActivity.HotelDetail";

	private KxTitleView titleView;
	/**
	 * Comes from the launch Intent and may be null, in which case onCreate and onContentViewShowed
	 * skip filling in the hotel's fields.
	 */
	private HotelDetail hotelDetail;
	private UpdateHotelDetailOtaTelephoneReceiver updateHotelDetailOtaTelephoneReceiver;
	private UpdateCollectHotelListReceiver updateCollectHotelListReceiver;

	private OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener likeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MainApplication mainApp = (MainApplication) app;
			// The state is read back after collectHotel, so the toast names whatever state the
			// application now reports; it is shown 100dp below the top edge.
			mainApp.collectHotel(hotelDetail);
			boolean isCollected = mainApp.isHotelCollected(hotelDetail.getId());
			String collectTip = isCollected ? "已收藏" : "已取消收藏";
			Toast toast = Toast.makeText(HotelDescriptionActivity.this, collectTip, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Tools.dp2px(HotelDescriptionActivity.this, 100));
			toast.show();
			MobclickAgent.onEvent(HotelDescriptionActivity.this, "EQUIPMENT-TOP-COLLECTION");
		}
	};

	private OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Share only records an analytics event here.
			MobclickAgent.onEvent(HotelDescriptionActivity.this, "EQUIPMENT-TOP-SHARE");
		}
	};

	/**
	 * A null or empty OTA phone hides the slider with GONE; the number and price are set either
	 * way, and the call runnable only logs an event.
	 */
	private void udpateCallSlider(){
		HotelCallSlider callSlider = (HotelCallSlider)findViewById(R.id.call_view);
		String otaTelephone = hotelDetail.getOtaTelephone();
		boolean hasTelephone = (otaTelephone != null && otaTelephone.length() > 0);
		callSlider.setVisibility(hasTelephone ? View.VISIBLE : View.GONE);
		callSlider.setCallNumber(otaTelephone);
		callSlider.setCallPrice(hotelDetail.getOtaPrice());
		callSlider.setCallButtonClickRunnable(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(HotelDescriptionActivity.this, "EQUIPMENT-BOTTOM-CALL");
			}
		});
	}

	/**
	 * The OTA receiver and the layout are set up before super.onCreate runs, and the collection
	 * receiver after it; onDestroy unregisters both.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		updateHotelDetailOtaTelephoneReceiver = new UpdateHotelDetailOtaTelephoneReceiver();
		IntentFilter filterd = new IntentFilter("HotelDetailActModel.UpdateOtaTelephoneBroadcast");
		registerAppReceiver(updateHotelDetailOtaTelephoneReceiver, filterd);

		setContentView(R.layout.activity_hotel_description);

		// Read before the title view is set up and before super.onCreate, so it is available to
		// the later steps.
		hotelDetail = (HotelDetail) getIntent().getParcelableExtra(HotelDescriptionActivity.HotelDetailParams);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("酒店简介");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton1BackgroundResource(R.drawable.btn_main_like);
		titleView.setRightButton1OnClickListener(likeClickListener);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_main_share);
		titleView.setRightButton2OnClickListener(shareClickListener);

		super.onCreate(savedInstanceState);

		updateCollectHotelListReceiver = new UpdateCollectHotelListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HotelCollectListActModel.UpdateCollectHotelListBroadcast");
		registerReceiver(updateCollectHotelListReceiver, filter);

		if (hotelDetail != null) {
			((TextView) findViewById(R.id.hotel_name)).setText(hotelDetail.getName());
			((TextView) findViewById(R.id.hotel_address)).setText(hotelDetail.getAddress());
			
			udpateCallSlider();
		}
		MobclickAgent.onEvent(this, "EQUIPMENT-IN");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateHotelDetailOtaTelephoneReceiver);
		unregisterReceiver(updateCollectHotelListReceiver);
		super.onDestroy();
	}

	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		if (hotelDetail != null) {
			ArrayList<Integer> sis = hotelDetail.getServiceIcons();
			ArrayList<String> sns = hotelDetail.getServiceNames();
			// The service section shows only when there is at least one icon. Names are looked up
			// by the same index as icons, so the name list must be at least as long.
			findViewById(R.id.detail_service_root).setVisibility(sis.size() > 0 ? View.VISIBLE : View.GONE);
			if (sis.size() > 0) {
				LayoutInflater lif = LayoutInflater.from(HotelDescriptionActivity.this);
				TableLayout serviceTables = ((TableLayout) findViewById(R.id.hotel_service));
				serviceTables.setStretchAllColumns(true);
				// Rows are the icon count divided by three, rounded up: 7 icons give 7 / 3 = 2,
				// then 7 % 3 = 1 adds a row, so 3 rows, and the last row holds only index 6.
				int row = sis.size() / 3;
				row += (sis.size() % 3) > 0 ? 1 : 0;
				for (int i = 0; i < row; i++) {
					TableRow tabRow = new TableRow(HotelDescriptionActivity.this);
					for (int c = 0; c < 3; c++) {
						int index = (i * 3) + c;
						// Skips the empty cells in the last row when the count is not a multiple
						// of three.
						if (index < sis.size()) {
							View item = lif.inflate(R.layout.view_hotel_description_service_item, null);
							((ImageView) item.findViewById(R.id.icon)).setBackgroundResource(sis.get(index));
							((TextView) item.findViewById(R.id.name)).setText(sns.get(index));
							tabRow.addView(item);
						}
					}
					serviceTables.addView(tabRow);
				}
			}
			((TextView) findViewById(R.id.hotel_around)).setText(Html.fromHtml(hotelDetail.getTraffic()));
			((TextView) findViewById(R.id.hotel_description)).setText(Html.fromHtml(hotelDetail.getDescription()));
			
			updateLikeStatus();
		}
	}

	private void updateLikeStatus() {
		MainApplication mainApp = (MainApplication) app;
		boolean isCollected = mainApp.isHotelCollected(hotelDetail.getId());
		titleView.setRightButton1BackgroundResource(isCollected ? R.drawable.main_like_pressed_icon : R.drawable.btn_main_like);
	}

	private class UpdateCollectHotelListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateLikeStatus();
		}
	}

	private class UpdateHotelDetailOtaTelephoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("HotelDetailActModel.UpdateOtaTelephoneBroadcast".equals(intent.getAction())) {
				String hotelId = intent.getStringExtra("HotelDetailActModel.UpdateOtaTelephoneHotelId");
				// Only a broadcast for this hotel's id updates the stored detail; a missing price
				// extra becomes 0, and the slider is refreshed afterward.
				if (hotelDetail != null && hotelDetail.getId().equals(hotelId)) {
					String telephone = intent.getStringExtra("HotelDetailActModel.UpdateOtaTelephoneNumber");
					int price = intent.getIntExtra("HotelDetailActModel.UpdateOtaTelephonePrice", 0);
					hotelDetail.setOtaTelephone(telephone);
					hotelDetail.setOtaPrice(price);
					udpateCallSlider();
				}
			}
		}
	}
}
