/*
 * Shows the comments for one hotel whose HotelDetail arrives in the launch Intent. That detail is
 * handed to a HotelCommentActModel, which then starts its comment request. Each time the model
 * reports an update through onUpdateViewsWithActModel, the Daodao score header is redrawn above a
 * list whose rows come from HotelCommentListItemAdapter. The title buttons collect the hotel or
 * open sharing. Two receivers keep the screen in step with other screens: one redraws the collect
 * icon, the other copies a new OTA phone and price into the model's HotelDetail and refreshes the
 * call slider. A loading view is shown while a query runs, and closing it cancels the request and
 * finishes the activity.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.UmengShare;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.adapter.HotelCommentListItemAdapter;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelCommentActModel;
import com.quavitia.model.hotel.bean.HotelComment;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelCommentActivity extends KxUMGestureActivity implements HotelCommentActModel.OnUpdateCommentsListener {

	/**
	 * Intent extra key for a parcelable HotelDetail; onCreate reads it and passes it to the model
	 * before the comment request starts.
	 */
	public static final String HotelDetailParams = "HotelCommentActivity.HotelDetail";

	private KxTitleView titleView;
	private View headerView;
	/**
	 * Row of star ImageViews in the list header; each child is redrawn on every model update
	 * according to the Daodao score.
	 */
	private LinearLayout daodaoScoreIcons;
	/**
	 * Header container that is emptied and refilled with one inflated item per Daodao comment on
	 * each model update.
	 */
	private LinearLayout daodaoComments;
	private HotelCommentListItemAdapter listItemAdapter;
	private ListView resultView;
	private LinearLayout resultFooterView;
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
			// The collected state is read back after collectHotel rather than assumed, so the
			// toast, shown 100dp below the top edge, names whatever state the application reports
			// now.
			HotelCommentActModel model = (HotelCommentActModel) getActModel();
			MainApplication mainApp = (MainApplication) app;
			mainApp.collectHotel(model.getHotelDetail());
			boolean isCollected = mainApp.isHotelCollected(model.getHotelDetail().getId());
			String collectTip = isCollected ? "已收藏" : "已取消收藏";
			Toast toast = Toast.makeText(HotelCommentActivity.this, collectTip, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Tools.dp2px(HotelCommentActivity.this, 100));
			toast.show();
			MobclickAgent.onEvent(HotelCommentActivity.this, "COMMENT-TOP-COLLECTION");
		}
	};
	private OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengShare.getInstance(HotelCommentActivity.this).setContentAndOpenShare("", "");
			MobclickAgent.onEvent(HotelCommentActivity.this, "COMMENT-TOP-SHARE");
		}
	};
	private OnClickListener moreDaodaoCommentClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HotelCommentActModel model = (HotelCommentActModel) getActModel();
			// The model's Daodao more-comments URL and a fixed title are passed to
			// HotelWebViewActivity as the "load_url" and "title" extras.
			Intent intent = new Intent(HotelCommentActivity.this, HotelWebViewActivity.class);
			intent.putExtra("title", "到到网酒店点评");
			intent.putExtra("load_url", model.getDaodaoMoreCommentUrl());
			startActivity(intent);
			MobclickAgent.onEvent(HotelCommentActivity.this, "COMMENT-DAODAO");
		}
	};

	/**
	 * Reads the OTA phone and price from the model's HotelDetail; a null or empty phone hides the
	 * slider with GONE, but the number and price are still set on it. The call runnable only
	 * records an analytics event.
	 */
	private void udpateCallSlider(){
		HotelCommentActModel model = (HotelCommentActModel) getActModel();
		HotelCallSlider callSlider = (HotelCallSlider)findViewById(R.id.call_view);
		String otaTelephone = model.getHotelDetail().getOtaTelephone();
		int otaPrice = model.getHotelDetail().getOtaPrice();
		boolean hasTelephone = (otaTelephone != null && otaTelephone.length() > 0);
		callSlider.setVisibility(hasTelephone ? View.VISIBLE : View.GONE);
		callSlider.setCallNumber(otaTelephone);
		callSlider.setCallPrice(otaPrice);
		callSlider.setCallButtonClickRunnable(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(HotelCommentActivity.this, "COMMENT-BOTTOM-CALL");
			}
		});
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelCommentActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);

		HotelCommentActModel hcmodel = (HotelCommentActModel) model;
		// The whole Daodao block shows only when the model holds at least one Daodao comment;
		// otherwise daodao_comments_content is hidden, and the adapter refresh and slider update
		// below still run.
		if (hcmodel.getDaodaoComments().size() > 0) {
			headerView.findViewById(R.id.daodao_comments_content).setVisibility(View.VISIBLE);

			for (int i = 0; i < daodaoScoreIcons.getChildCount(); i++) {
				// Star i is filled when i is below the score; with five icons and a score of 3,
				// icons 0 to 2 get score_star01 and icons 3 and 4 get score_star02.
				if (i < hcmodel.getDaodaoCommentScore()) {
					((ImageView) daodaoScoreIcons.getChildAt(i)).setBackgroundResource(R.drawable.score_star01);
				} else {
					((ImageView) daodaoScoreIcons.getChildAt(i)).setBackgroundResource(R.drawable.score_star02);
				}
			}
			((TextView) headerView.findViewById(R.id.daodao_score)).setText(String.valueOf(hcmodel.getDaodaoCommentScore()));
			((TextView) headerView.findViewById(R.id.google_count)).setText(hcmodel.getDaodaoGoodCommentCount() + "条点评");
			((TextView) headerView.findViewById(R.id.moderate_count)).setText(hcmodel.getDaodaoModerateCommentCount() + "条点评");
			((TextView) headerView.findViewById(R.id.bad_count)).setText(hcmodel.getDaodaoBadCommentCount() + "条点评");

			((ProgressBar) headerView.findViewById(R.id.google_progress)).setProgress(hcmodel.getDaodaoGoodCommentParent());
			((ProgressBar) headerView.findViewById(R.id.moderate_progress)).setProgress(hcmodel.getDaodaoModerateCommentParent());
			((ProgressBar) headerView.findViewById(R.id.bad_progress)).setProgress(hcmodel.getDaodaoBadCommentParent());

			((TextView) headerView.findViewById(R.id.daodao_comment_description)).setText(String.format(getString(R.string.hotel_comment_daodao_label),
					hcmodel.getDaodaoCommentCount()));

			// Clearing first keeps repeated updates from stacking duplicate comment items in the
			// header.
			daodaoComments.removeAllViews();
			for (HotelComment hc : hcmodel.getDaodaoComments()) {
				// Items are inflated with no parent and then added to the container. Time, author
				// and content pass through Html.fromHtml, so markup in them is rendered, while the
				// title is set as plain text.
				View item = LayoutInflater.from(HotelCommentActivity.this).inflate(R.layout.view_hotel_comment_item, null);
				((TextView) item.findViewById(R.id.title)).setText(hc.getTitle());
				((TextView) item.findViewById(R.id.time_author)).setText(Html.fromHtml(hc.getTime() + " &nbsp &nbsp " + hc.getAuthor()));
				((TextView) item.findViewById(R.id.content)).setText(Html.fromHtml(hc.getContent()));
				daodaoComments.addView(item);
			}
		} else {
			headerView.findViewById(R.id.daodao_comments_content).setVisibility(View.GONE);
		}
		// Runs in both branches, so the adapter's rows and the call slider follow every model
		// update.
		listItemAdapter.notifyDataSetChanged();
		udpateCallSlider();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The OTA receiver is registered through registerAppReceiver before the layout is set,
		// while the collection receiver below uses registerReceiver after super.onCreate;
		// onDestroy unregisters both.
		updateHotelDetailOtaTelephoneReceiver = new UpdateHotelDetailOtaTelephoneReceiver();
		IntentFilter filterd = new IntentFilter("HotelDetailActModel.UpdateOtaTelephoneBroadcast");
		registerAppReceiver(updateHotelDetailOtaTelephoneReceiver, filterd);

		setContentView(R.layout.activity_hotel_comment);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("酒店点评");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton1BackgroundResource(R.drawable.btn_main_like);
		titleView.setRightButton1OnClickListener(likeClickListener);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_main_share);
		titleView.setRightButton2OnClickListener(shareClickListener);

		headerView = LayoutInflater.from(this).inflate(R.layout.view_hotel_comment_list_header, null);
		daodaoScoreIcons = (LinearLayout) headerView.findViewById(R.id.daodao_score_line);
		daodaoComments = (LinearLayout) headerView.findViewById(R.id.daodao_comments);
		((Button) headerView.findViewById(R.id.daodao_more_comment)).setOnClickListener(moreDaodaoCommentClickListener);

		resultView = (ListView) findViewById(R.id.result_list);

		// The title view, header and list are looked up before super.onCreate runs, and
		// getActModel is first used only after it.
		super.onCreate(savedInstanceState);

		updateCollectHotelListReceiver = new UpdateCollectHotelListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HotelCollectListActModel.UpdateCollectHotelListBroadcast");
		registerReceiver(updateCollectHotelListReceiver, filter);

		// Blank footer 50dp tall that adds empty space below the last list row.
		resultFooterView = new LinearLayout(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dp2px(this, 50));
		resultFooterView.setLayoutParams(lp);

		// The header and footer are added before setAdapter is called on the list.
		resultView.addHeaderView(headerView);
		resultView.addFooterView(resultFooterView);

		listItemAdapter = new HotelCommentListItemAdapter(this);
		resultView.setAdapter(listItemAdapter);

		HotelCommentActModel model = (HotelCommentActModel) getActModel();
		model.setOnUpdateCommentsListener(this);

		// udpateCallSlider and updateLikeStatus read getHotelDetail() without a null check, so
		// callers must supply this extra.
		HotelDetail hotelDetail = getIntent().getParcelableExtra(HotelCommentActivity.HotelDetailParams);
		model.setHotelDetail(hotelDetail);
		// The detail is set on the model before the request starts, so the request runs for this
		// hotel.
		model.httpHotelComment();
		
		udpateCallSlider();
		
		MobclickAgent.onEvent(this, "COMMENT-IN");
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
		// The collect icon is set once the content is shown and is refreshed later by
		// UpdateCollectHotelListReceiver.
		updateLikeStatus();
	}

	@Override
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在加载中");

		// Closing the loading view cancels the model's comment request, hides the dialog and
		// leaves the screen.
		view.setCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelCommentActModel model = (HotelCommentActModel) getActModel();
				model.cancelHttpHotelComment();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		// The empty tip stays hidden while a query runs; onUpdateComments decides again once
		// comments arrive.
		findViewById(R.id.null_tip).setVisibility(View.GONE);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
	}

	private void updateLikeStatus() {
		HotelCommentActModel model = (HotelCommentActModel) getActModel();
		MainApplication mainApp = (MainApplication) app;
		boolean isCollected = mainApp.isHotelCollected(model.getHotelDetail().getId());
		titleView.setRightButton1BackgroundResource(isCollected ? R.drawable.main_like_pressed_icon : R.drawable.btn_main_like);
	}

	@Override
	public void onUpdateComments(ArrayList<HotelComment> comments) {
		// The passed list is ignored; the tip shows only when both the model's Daodao list and its
		// own comment list are empty.
		HotelCommentActModel model = (HotelCommentActModel) getActModel();
		findViewById(R.id.null_tip).setVisibility((model.getDaodaoComments().size() <= 0 && model.getMineComments().size() <= 0) ? View.VISIBLE
				: View.GONE);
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
				HotelCommentActModel model = (HotelCommentActModel) getActModel();
				HotelDetail hotelDetail = model.getHotelDetail();
				String hotelId = intent.getStringExtra("HotelDetailActModel.UpdateOtaTelephoneHotelId");
				// Only a broadcast for this hotel's id is applied. The detail is changed in place,
				// and a missing price extra becomes 0.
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
