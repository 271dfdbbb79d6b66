/*
 * Android screen that shows one hotel's details from a HotelDetailActModel: header photo, name
 * with a drawn rating image, service icons, group-buy offers, room offers and a call slider, and
 * it opens other screens for photos, description, comments, map and dates. Room and offer lists
 * are rebuilt on each model update, and their visibility follows the model's load start and end
 * callbacks. Booking from a room offer may first show a return-phone-charge panel, then goes one
 * of three ways: a price check through the model that ends in onComplete, an in-app web page, or a
 * phone call. The grade bitmap must exist before the model's first update for the name to carry
 * it, and the collect-list receiver lives from onCreate to onDestroy.
 */
package com.quavitia.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.UmengShare;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelBackCallsView;
import com.quavitia.hotel.view.HotelCallSlider;
import com.quavitia.hotel.view.HotelGrouponItemView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelRoomItemView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.model.hotel.HotelDetailActModel;
import com.quavitia.model.hotel.HotelDetailActModel.OnCheckPriceCompleteListener;
import com.quavitia.model.hotel.HotelDetailActModel.OnLoadRoomListListener;
import com.quavitia.model.hotel.HotelDetailImagesActModel;
import com.quavitia.model.hotel.bean.HotelGrouponOta;
import com.quavitia.model.hotel.bean.HotelOta;
import com.quavitia.model.hotel.bean.HotelRoom;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelDetailActivity extends KxUMGestureActivity implements
		OnClickListener, OnLoadRoomListListener,
		HotelRoomItemView.OnBookingClickListener,
		HotelGrouponItemView.OnBookingClickListener,
		OnCheckPriceCompleteListener {

	private KxTitleView titleView;
	private TextView hotelNameTextView, hotelImageCountTextView;
	private ImageView hotelImageView;
	private Button hotelNameButton, hotelImageButton, hotelGradeButton,
			hotelAddressButton, selectDateButton;
	private LinearLayout hotelServices, loadRoomlistProgressRoot,
			loadGrouponlistRoot, loadRoomlistRoot;
	/**
	 * Rating text drawn once in onContentViewShowed; while it is null (before that, or after
	 * onDestroy), getHotelName returns the plain hotel name.
	 */
	private Bitmap gradeImage;
	private Paint gradePaint;
	/**
	 * Panel shown by onBookingClick(HotelOta, boolean) for offers with a return phone charge;
	 * while it is visible, the back key hides it instead of leaving.
	 */
	private HotelBackCallsView mHotelBackCallsView;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private UpdateCollectHotelListReceiver updateCollectHotelListReceiver;

	@Override
	protected KxActModel onCreateActModel() {
		// Every getActModel() cast to HotelDetailActModel in this class depends on this factory
		// returning that type.
		return new HotelDetailActModel(app);
	}
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		// Redraws the whole screen from the model, so it can run several times; the room and offer
		// lists are cleared and rebuilt each time.
		super.onUpdateViewsWithActModel(model);
		HotelDetailActModel hdmodel = (HotelDetailActModel) model;
		hotelNameTextView.setText(getHotelName(hdmodel));
		// The count label is hidden when the model reports zero images; otherwise it reads, e.g.,
		// "12张".
		hotelImageCountTextView
				.setVisibility(hdmodel.getHotelImageCount() > 0 ? View.VISIBLE
						: View.GONE);
		hotelImageCountTextView.setText(hdmodel.getHotelImageCount() + "张");
		hotelImageView.setBackgroundDrawable(new BitmapDrawable(hdmodel
				.getHotelHeaderImage()));
		hotelGradeButton.setText(hdmodel.getHotelGradeCommont());
		hotelAddressButton.setText(hdmodel.getHotelAddress());
		ArrayList<Integer> icons = hdmodel.getServiceIcons();
		updateHotelServices(icons);
		selectDateButton.setText(hdmodel.getCheckTimeString());

		ArrayList<HotelGrouponOta> grouponOtas = hdmodel.getGrouponOtas();
		updateHotelGrouponOtas(grouponOtas);

		ArrayList<HotelRoom> rooms = hdmodel.getRooms();
		updateHotelRooms(rooms);

		// The slider is shown only when the OTA telephone is non-null and non-empty, but the
		// number and price are set either way.
		final HotelCallSlider callSlider = (HotelCallSlider) findViewById(R.id.call_view);
		String otaTelephone = hdmodel.getHotelDetail().getOtaTelephone();
		callSlider
				.setVisibility(otaTelephone != null && otaTelephone.length() > 0 ? View.VISIBLE
						: View.GONE);
		callSlider.setCallNumber(otaTelephone);
		callSlider.setCallPrice(hdmodel.getHotelDetail().getOtaPrice());
		callSlider.setCallButtonClickRunnable(new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEvent(HotelDetailActivity.this, "detail-call");
			}
		});

		// Makes this activity the receiver of httpBookingCheckPrice results, which arrive in
		// onComplete.
		hdmodel.setOnCheckPriceCompleteListener(this);
		mHotelBackCallsView = (HotelBackCallsView) findViewById(R.id.hotel_details_activity_back_calls);
		// The panel's close button sets it to GONE directly and logs an analytics event.
		mHotelBackCallsView.setOnHideCliskListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HotelDetailActivity.this,
						"hdetail-campaignota-close");
				mHotelBackCallsView.setVisibility(View.GONE);
			}
		});
		MobclickAgent.onEvent(this, "detail-enter");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the panel is visible: the first press hides it, a later press
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mHotelBackCallsView.getVisibility() == View.VISIBLE) {
			mHotelBackCallsView.hide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and assigned before super.onCreate, so anything the base class does
		// during that call that touches these fields finds them set.
		setContentView(R.layout.activity_hotel_detail);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("酒店详情");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton1BackgroundResource(R.drawable.btn_main_like);
		titleView.setRightButton1OnClickListener(likeClickListener);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_main_share);
		titleView.setRightButton2OnClickListener(shareClickListener);
		hotelImageCountTextView = (TextView) findViewById(R.id.detail_photo_count);
		hotelImageView = (ImageView) findViewById(R.id.detail_photo);
		hotelNameButton = (Button) findViewById(R.id.hotel_name_button);
		hotelImageButton = (Button) findViewById(R.id.detail_photo_button);
		hotelGradeButton = (Button) findViewById(R.id.hotel_comment_button);
		hotelAddressButton = (Button) findViewById(R.id.hotel_address_button);
		hotelServices = (LinearLayout) findViewById(R.id.service);
		hotelNameTextView = (TextView) findViewById(R.id.hotel_name);
		selectDateButton = (Button) findViewById(R.id.select_date_button);
		hotelNameButton.setOnClickListener(this);
		hotelImageButton.setOnClickListener(this);
		hotelGradeButton.setOnClickListener(this);
		hotelAddressButton.setOnClickListener(this);
		selectDateButton.setOnClickListener(this);
		loadRoomlistProgressRoot = (LinearLayout) findViewById(R.id.load_roomlist_progress_root);
		loadGrouponlistRoot = (LinearLayout) findViewById(R.id.load_grouponlist_root);
		loadRoomlistRoot = (LinearLayout) findViewById(R.id.load_roomlist_root);
		// All three list areas start hidden; onLoadRoomListStart and onLoadRoomListEnd decide what
		// to show afterwards.
		loadRoomlistProgressRoot.setVisibility(View.GONE);
		loadGrouponlistRoot.setVisibility(View.GONE);
		loadRoomlistRoot.setVisibility(View.GONE);

		super.onCreate(savedInstanceState);

		// Listens for the collect-list broadcast so the like icon follows changes made elsewhere.
		updateCollectHotelListReceiver = new UpdateCollectHotelListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HotelCollectListActModel.UpdateCollectHotelListBroadcast");
		registerReceiver(updateCollectHotelListReceiver, filter);
		
		MobclickAgent.onEvent(this, "DETAIL-IN");
		
		//处理mipush
		HotelDetailActModel model = (HotelDetailActModel) getActModel();
		model.setDataFromeMiPush(getIntent());
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener likeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The prompt is chosen from isHotelCollected read after collectHotel, so it reports
			// the resulting state: collected gives "已收藏", otherwise "已取消收藏".
			HotelDetailActModel model = (HotelDetailActModel) getActModel();
			MainApplication mainApp = (MainApplication) app;
			mainApp.collectHotel(model.getHotelDetail());
			String prompt;
			boolean isCollected = mainApp.isHotelCollected(model
					.getHotelDetail().getId());
			if (isCollected) {
				prompt = "已收藏";
			} else {
				prompt = "已取消收藏";
			}
			Toast toast = Toast.makeText(HotelDetailActivity.this, prompt,
					Toast.LENGTH_SHORT);
			// Places the toast at the top centre, offset 100dp downward.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					Tools.dp2px(HotelDetailActivity.this, 100f));
			toast.show();
			MobclickAgent.onEvent(HotelDetailActivity.this, "detail-collect");
		}
	};

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengShare.getInstance(HotelDetailActivity.this)
					.setContentAndOpenShare("", "");
			MobclickAgent.onEvent(HotelDetailActivity.this, "detail-share");
		}
	};

	@Override
	protected View onCreateLoadDialog() {
		// Closing the loading view cancels a pending price check and hides the dialog, so
		// onComplete does not have to run for the dialog to go away.
		HotelLoadView view = new HotelLoadView(this, "正在加载，请稍等");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelDetailActModel model = (HotelDetailActModel) getActModel();
				model.cancelHttpHotelCheckPrice();
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	protected void onDestroy() {
		// Recycles the grade bitmap and clears the field, so any later getHotelName call falls
		// back to the plain name.
		if (gradeImage != null) {
			gradeImage.recycle();
		}
		gradeImage = null;
		unregisterReceiver(updateCollectHotelListReceiver);
		super.onDestroy();
	}

	@Override
	protected void onContentViewShowed() {
		super.onContentViewShowed();
		// Draws the grade string centred at x = width / 2 with its baseline 10dp down in a 50dp ×
		// 15dp bitmap; at a density of 2, for example, that is 100 × 30 px with text at (50, 20).
		gradePaint = new Paint();
		gradePaint.setAntiAlias(true);
		gradePaint.setColor(0xff999999);
		gradePaint.setTextAlign(Align.CENTER);
		gradePaint.setTextSize(Tools.dp2px(this, 13));
		HotelDetailActModel model = (HotelDetailActModel) getActModel();
		gradeImage = Bitmap.createBitmap(Tools.dp2px(this, 50),
				Tools.dp2px(this, 15), Config.ARGB_8888);
		Canvas canvas = new Canvas(gradeImage);
		canvas.drawText(model.getGradeString(), gradeImage.getWidth() / 2,
				Tools.dp2px(this, 10), gradePaint);

		// 初始化数据
		model.notifyDataSetChanged();
		model.httpHotelDetailInfo();
		model.httpHotelDetailRoomList();
		updateLikeStatus();

	}

	private class UpdateCollectHotelListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateLikeStatus();
		}
	}

	private CharSequence getHotelName(HotelDetailActModel model) {
		String name;
		if (gradeImage != null) {
			// The hotel name is parsed as HTML together with an img placeholder; the ImageGetter
			// ignores the source and always returns the grade bitmap at its own pixel size.
			name = model.getHotelName() + "<img src='grade' />";
			return Html.fromHtml(name, new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable drawable = new BitmapDrawable(gradeImage);
					drawable.setBounds(0, 0, gradeImage.getWidth(),
							gradeImage.getHeight());
					return gradeImage == null ? null : drawable;
				}
			}, null);
		} else {
			return model.getHotelName();
		}
	}

	/**
	 * Takes the icon list passed in and changes it; with a null list the icon views are left as
	 * they were.
	 */
	private void updateHotelServices(ArrayList<Integer> icons) {
		if (icons != null) {
			// Moves parking to the front, then wifi, so wifi ends first and parking second: [a,
			// parking, b, wifi] becomes [parking, a, b, wifi], then [wifi, parking, a, b].
			if (icons.contains(R.drawable.icon_parking)) {
				// Integer.valueOf makes remove(Object) run, removing the resource id itself;
				// remove(int) would treat the id as an index.
				icons.remove(Integer.valueOf(R.drawable.icon_parking));
				icons.add(0, R.drawable.icon_parking);
			}
			if (icons.contains(R.drawable.icon_wifi)) {
				icons.remove(Integer.valueOf(R.drawable.icon_wifi));
				icons.add(0, R.drawable.icon_wifi);
			}
			// Only the first six child views are used; each is cleared and hidden, then shown with
			// icon i when the list has that many entries, so extra icons are dropped.
			for (int i = 0; i < hotelServices.getChildCount() && i < 6; i++) {
				ImageView icon = (ImageView) hotelServices.getChildAt(i);
				icon.setVisibility(View.GONE);
				icon.setBackgroundColor(0x00000000);
				if (i >= 0 && i < icons.size()) {
					icon.setVisibility(View.VISIBLE);
					icon.setBackgroundResource(icons.get(i));
				}
			}
		}
	}

	private void updateHotelGrouponOtas(ArrayList<HotelGrouponOta> otas) {
		// Rebuilds the offer views from scratch; each item reports booking clicks back to this
		// activity.
		loadGrouponlistRoot.removeAllViews();

		for (int i = 0; i < otas.size(); i++) {
			HotelGrouponOta ota = otas.get(i);
			final HotelGrouponItemView itemView = new HotelGrouponItemView(this);
			itemView.setHotelGrouponOta(ota, this);
			loadGrouponlistRoot.addView(itemView);
		}
	}

	private void updateHotelRooms(ArrayList<HotelRoom> rooms) {
		// Same rebuild for rooms; whether the container is visible is set in onLoadRoomListEnd,
		// not here.
		loadRoomlistRoot.removeAllViews();

		for (int i = 0; i < rooms.size(); i++) {
			HotelRoom room = rooms.get(i);
			final HotelRoomItemView itemView = new HotelRoomItemView(this);
			itemView.setHotelRoom(room, this);
			loadRoomlistRoot.addView(itemView);
		}
	}

	/**
	 * Switches the like button between its pressed and normal images according to the collected
	 * state of the current hotel id.
	 */
	private void updateLikeStatus() {
		HotelDetailActModel model = (HotelDetailActModel) getActModel();
		MainApplication mainApp = (MainApplication) app;
		boolean isCollected = mainApp.isHotelCollected(model.getHotelDetail()
				.getId());
		titleView.setRightButton1BackgroundResource(isCollected ? R.drawable.main_like_pressed_icon
				: R.drawable.btn_main_like);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_photo_button:
			// Reuses the images model stored under the images activity's class name, or creates
			// and stores one, then gives it this hotel's detail before launching.
			HotelDetailActModel hdmodel = (HotelDetailActModel) getActModel();
			HotelDetailImagesActModel model = (HotelDetailImagesActModel) KxApplication
					.getActModelWithActivityName(HotelDetailImagesActivity.class
							.getName());
			if (model == null) {
				model = new HotelDetailImagesActModel(app);
				KxApplication.putActModelWithActivityName(
						HotelDetailImagesActivity.class.getName(), model);
			}
			model.setHotelDetail(hdmodel.getHotelDetail());
			Intent intent = new Intent(this, HotelDetailImagesActivity.class);
			String telephone = model.getHotelDetail().getOtaTelephone();
			// The images screen gets the same rule as the call slider: visible only for a
			// non-empty OTA telephone.
			boolean isVisible = (telephone != null && telephone.length() > 0);
			intent.putExtra(
					"HotelDetailImagesActivity.HotelDetailPrice",
					model.getHotelDetail().getOtaPrice());
			intent.putExtra(
					"HotelDetailImagesActivity.HotelDetailVisible",
					isVisible);
			intent.putExtra(
					"HotelDetailImagesActivity.HotelDetailTel",
					telephone);

			startActivity(intent);
			MobclickAgent.onEvent(this, "DETAIL-PICTURE");
			break;
		case R.id.hotel_name_button:
			HotelDetailActModel dmodel = (HotelDetailActModel) getActModel();
			intent = new Intent(this, HotelDescriptionActivity.class);
			intent.putExtra(
					"HotelDescriptionActivity.HotelDetail",
					dmodel.getHotelDetail());
			startActivity(intent);
			MobclickAgent.onEvent(this, "detail-introduction");
			break;
		case R.id.hotel_comment_button:
			dmodel = (HotelDetailActModel) getActModel();
			// The comment screen opens only when the model has comments, but the analytics event
			// is logged on every click.
			if (dmodel.hasCommont()) {
				intent = new Intent(this, HotelCommentActivity.class);
				intent.putExtra(
						"HotelCommentActivity.HotelDetail",
						dmodel.getHotelDetail());
				startActivity(intent);
			}
			MobclickAgent.onEvent(this, "detail-comment");
			break;
		case R.id.hotel_address_button:
			dmodel = (HotelDetailActModel) getActModel();
			intent = new Intent(this, HotelLocationActivity.class);
			intent.putExtra(
					"HotelLocationActivity.HotelDetail",
					dmodel.getHotelDetail());
			startActivity(intent);
			MobclickAgent.onEvent(this, "detail-map");
			break;
		case R.id.select_date_button:
			dmodel = (HotelDetailActModel) getActModel();
			intent = new Intent(this, HotelDetailSelectDateActivity.class);
			intent.putExtra(
					"HotelSelectDateActivity.SelectedDate",
					dmodel.getCheckDate());
			startActivity(intent);
			MobclickAgent.onEvent(this, "detail-calendar");
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadRoomListStart() {
		// View changes are posted through the handler instead of being applied inside the
		// callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.null_tip).setVisibility(View.GONE);
				loadRoomlistProgressRoot.setVisibility(View.VISIBLE);
				loadGrouponlistRoot.setVisibility(View.GONE);
				loadRoomlistRoot.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onLoadRoomListEnd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HotelDetailActModel model = (HotelDetailActModel) getActModel();
				// The empty tip shows only when loading has finished with no rooms; for example,
				// loading false and 0 rooms makes it visible, while 3 rooms keeps it hidden.
				findViewById(R.id.null_tip).setVisibility(
						model.isRoomListLoading()
								|| model.getRooms().size() > 0 ? View.GONE
								: View.VISIBLE);
				loadRoomlistProgressRoot.setVisibility(View.GONE);
				loadGrouponlistRoot.setVisibility(model.getGrouponOtas().size() > 0 ? View.VISIBLE
						: View.GONE);
				loadRoomlistRoot
						.setVisibility(model.getRooms().size() <= 0 ? View.GONE
								: View.VISIBLE);
			}
		});

	}

	@Override
	public void onBookingClick(HotelGrouponOta ota, boolean isDefaultOta) {
		// A group-buy offer books only through a web page; a null, empty or non-"http" URL makes
		// the click do nothing.
		if (ota != null) {
			String bookUrl = ota.getBookurl();
			if (bookUrl == null || bookUrl.length() <= 0
					|| !bookUrl.startsWith("http")) {
				return;
			}
			Intent intent = new Intent(this, HotelBookingActivity.class);
			intent.putExtra("title", "酒店预订由"
					+ ota.getName() + "提供");
			intent.putExtra("load_url", bookUrl);
			startActivity(intent);
			MobclickAgent.onEvent(this, "detail-folderbar-book");
		}
	}

	@Override
	public void onBookingClick(final HotelOta hotelOta, final boolean isDefaultOta) {
		if (hotelOta == null) {
			return;
		}
		final MainApplication mainApp = (MainApplication) app;
		// Any value other than "0", null included, shows the return-charge panel; booking then
		// waits for the panel's other-booking button instead of starting here.
		if (!"0".equals(hotelOta.getReturnphonecharge())) {
			mHotelBackCallsView.setVisibility(View.VISIBLE);
			mHotelBackCallsView.setCallPhone(hotelOta.getTelephone());
			// A bookingCpc of 0 hides the panel's online booking option; any other value shows it.
			if (hotelOta.getBookingCpc() == 0) {
				mHotelBackCallsView.setOnlineBookingHide();
			} else {
				mHotelBackCallsView.setOnlineBoolingShow();
			}
			mHotelBackCallsView.setCallButtonClickRunnable(new Runnable() {

				@Override
				public void run() {
					MobclickAgent.onEvent(HotelDetailActivity.this,
							"hdetail-campaignota-call");
				}
			});
			mHotelBackCallsView.setBackCallSize(hotelOta.getReturnphonecharge());

			mHotelBackCallsView
					.setOnOtherBooingListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The other-booking button runs the normal booking path, then hides
							// the panel.
							booking(mainApp, hotelOta, isDefaultOta);
							mHotelBackCallsView.hide();
							MobclickAgent.onEvent(HotelDetailActivity.this,
									"hdetail-campaignota-leads");
						}
					});
			MobclickAgent.onEvent(this, "hdetail-ota-campaign");
		} else {
			booking(mainApp, hotelOta, isDefaultOta);
		}
		// This event is logged whether the panel was shown or booking started directly.
		MobclickAgent.onEvent(this, "detail-ota-book");

	}

	private void booking(MainApplication mainApp, HotelOta hotelOta,
			boolean isFirtOta) {
		// 是否去支付中心
		if (!TextUtils.isEmpty(hotelOta.getSrcHotelid())
				&& !TextUtils.isEmpty(hotelOta.getPlancode())
				&& hotelOta.getPayorder() == 1 && hotelOta.getIsprepay() == 0) {
			showLoadDialog();
			final HotelDetailActModel model = (HotelDetailActModel) getActModel();
			// 设置最后点击的ota
			model.setHotelOta(hotelOta);
			model.httpBookingCheckPrice(hotelOta);
			MobclickAgent.onEvent(HotelDetailActivity.this, "oodetail-direct");
		} else {
			// Otherwise an "http" URL opens the booking web page unless the OTA name contains
			// "12580"; in every other case the OTA telephone is dialled with ACTION_CALL, which
			// Android allows only with the CALL_PHONE permission.
			String bookUrl = hotelOta.getBookingUrl();
			if (bookUrl != null && bookUrl.length() > 0
					&& bookUrl.startsWith("http")
					&& !hotelOta.getName().contains("12580")) {
				Intent intent = new Intent(this, HotelBookingActivity.class);
				intent.putExtra("title",
						"酒店预订由" + hotelOta.getName() + "提供");
				intent.putExtra("load_url",
						bookUrl);
				intent.putExtra("HotelBookingActivity.CallNumber",
						hotelOta.getTelephone());
				intent.putExtra("HotelBookingActivity.CallPrice",
						hotelOta.getPriceNowDay());
				startActivity(intent);
				// isFirtOta only picks which analytics event is logged for the web and call paths.
				if (isFirtOta) {
					MobclickAgent
							.onEvent(HotelDetailActivity.this, "DETAIL-ROOMLEADS");
				}else{
					MobclickAgent.onEvent(HotelDetailActivity.this, "DETAIL-LIST-ONLINE");
				}
			} else {
				String telephone = hotelOta.getTelephone();
				if (telephone != null && telephone.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ telephone));
					startActivity(intent);
				}
				if (isFirtOta) {
					MobclickAgent
							.onEvent(HotelDetailActivity.this, "DETAIL-ROOMCALL");
				}else{
					MobclickAgent.onEvent(HotelDetailActivity.this, "DETAIL-LIST-CALL");
				}
			}
		}
	}

	@Override
	public void onComplete(final HotelDetailActModel model,
			final String apicode, final String data) {
		// The result is posted through the handler; the loading dialog is hidden first on every
		// result.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				hideLoadDialog();
				// Code "10000" opens the order form with the stored OTA, dates, day count, hotel
				// id and the raw response data.
				if ("10000".equals(apicode)) {
					Intent intent = new Intent(HotelDetailActivity.this,
							HotelBookingOrderFillActivity.class);
					intent.putExtra(
							"HotelBookingActivity.HotelOta",
							model.getHotelOta());
					intent.putExtra(
							"HotelBookingActivity.CheckInTime",
							model.getCheckInTimeString());
					intent.putExtra(
							"HotelBookingActivity.CheckOutTime",
							model.getCheckOutTimeString());
					intent.putExtra(
							"HotelBookingActivity.Days",
							model.getDays());
					intent.putExtra("HotelBookingActivity.HotelId",
							model.getHotelDetail().getId());
					intent.putExtra("data", data);
					Bundle bundle = new Bundle();
					bundle.putString("name", model.getHotelDetail().getName());
					bundle.putString("otatel",
							model.getHotelOta().getTelephone().replace(",", "-"));
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					MobclickAgent.onEvent(HotelDetailActivity.this,
							"V5-1-order-in");
				} else {
					// For any other code, booking falls back to the OTA's "http" booking page, or
					// else to dialling its telephone when one is set.
					String bookUrl = model.getHotelOta().getBookingUrl();
					if (bookUrl != null && bookUrl.length() > 0
							&& bookUrl.startsWith("http")) {
						Intent intent = new Intent(HotelDetailActivity.this,
								HotelBookingActivity.class);
						intent.putExtra(
								"title",
								"酒店预订由" + model.getHotelOta().getName() + "提供");
						intent.putExtra(
								"load_url",
								bookUrl);
						intent.putExtra(
								"HotelBookingActivity.CallNumber",
								model.getHotelOta().getTelephone());
						intent.putExtra(
								"HotelBookingActivity.CallPrice",
								model.getHotelOta().getPriceNowDay());
						startActivity(intent);

					} else {
						String telephone = model.getHotelOta().getTelephone();
						if (telephone != null && telephone.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + telephone));
							startActivity(intent);
						}
					}
				}
			}
		});

	}
}
