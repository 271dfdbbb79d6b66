/*
 * Shows one hotel room type as a fixed-height row for its default booking offer, which expands on
 * tap into a list of every offer below it. setHotelRoom fills the default row and collapses the
 * list. Taps on the default row switch between showItems and hideItems, which rebuild or clear
 * that list and flip the arrow icon, while isItemsShowed holds the state. Every row, default or
 * expanded, is filled by updateItemWithHotelOta from the same inflated layout, and a bookable
 * offer's button passes that offer back through OnBookingClickListener.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.hotel.bean.HotelOta;
import com.quavitia.model.hotel.bean.HotelRoom;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelRoomItemView extends LinearLayout {

	private HotelRoom room;

	private LayoutInflater lif;

	private RelativeLayout defaultItemRoot; // 默认显示项的总布局
	private LinearLayout itemsRoot; // 循环显示项的总布局
	private ImageView itemsStatusIcon; // 循环显示状态标识
	private RelativeLayout defaultItem; // 房型默认显示项

	private int itemHeight = 0;
	/**
	 * True only while the offer list holds rows; it decides which way the next tap on the default
	 * row goes.
	 */
	private boolean isItemsShowed; // 是否显示了项

	private Button defaultItemBgButton; // 默认项的背景花和点击事件，用于点击
	private OnBookingClickListener onBookingClickListener;

	public HotelRoomItemView(Context context) {
		super(context);
		init(context);
	}

	public HotelRoomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 设置酒店房型信息
	 * 
	 * @param room
	 *            房型信息
	 * @param obcl
	 *            预订按钮点击事件
	 */
	public void setHotelRoom(HotelRoom room, OnBookingClickListener obcl) {
		this.room = room;
		this.onBookingClickListener = obcl;
		// Resets to collapsed so that the next tap expands the new room's offers instead of hiding
		// them.
		this.isItemsShowed = false;

		itemsRoot.removeAllViews();

		if (this.room != null) {
			HotelOta dota = this.room.getDefaultOta();
			// With no room or no default offer, the default row keeps whatever it showed before.
			if (dota != null) {
				updateItemWithHotelOta(dota, defaultItem, true);
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		lif = LayoutInflater.from(context);
		// 75dp, shared by the default row and each expanded offer row.
		itemHeight = Tools.dp2px(context, 75);

		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
				itemHeight);
		defaultItemRoot = new RelativeLayout(context);
		defaultItemRoot.setLayoutParams(llp);
		defaultItemRoot.setBackgroundResource(R.drawable.hotel_detail_item_bg);
		addView(defaultItemRoot);

		llp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		itemsRoot = new LinearLayout(context);
		itemsRoot.setOrientation(LinearLayout.VERTICAL);
		itemsRoot.setBackgroundColor(0xFFEEEEEE);
		addView(itemsRoot);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added first, so it lies beneath the inflated row and covers the whole default area as
		// its background and tap target.
		defaultItemBgButton = new Button(context);
		defaultItemBgButton.setLayoutParams(rlp);
		defaultItemBgButton.setBackgroundResource(R.drawable.btn_select_item);
		// showItemsClickListener is already set here, because field initializers run right after
		// super(...) and before init() is called.
		defaultItemBgButton.setOnClickListener(showItemsClickListener);
		defaultItemRoot.addView(defaultItemBgButton);

		defaultItem = (RelativeLayout) lif.inflate(
				R.layout.view_hotel_room_item, null);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		int margin = Tools.dp2px(getContext(), 15.0f);
		rlp.leftMargin = margin;
		rlp.rightMargin = margin;
		defaultItem.setLayoutParams(rlp);
		defaultItemRoot.addView(defaultItem);

		itemsStatusIcon = new ImageView(context);
		rlp = new RelativeLayout.LayoutParams(Tools.dp2px(context, 29),
				Tools.dp2px(context, 11));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		itemsStatusIcon.setLayoutParams(rlp);
		itemsStatusIcon
				.setBackgroundResource(R.drawable.icon_hotel_room_down);
		defaultItemRoot.addView(itemsStatusIcon);
	}

	/**
	 * 显示房型
	 */
	private void showItems() {
		itemsRoot.removeAllViews();

		if (room != null) {
			ArrayList<HotelOta> otas = room.getOtas();
			// The 6px top line and the rows are added only when the room has at least one offer.
			if (otas != null && otas.size() > 0) {

				// 线条
				LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
						6);
				ImageView line = new ImageView(getContext());
				line.setBackgroundResource(R.drawable.icon_hotel_room_line);
				line.setLayoutParams(llp);
				itemsRoot.addView(line);

				int leftMargin = Tools.dp2px(getContext(), 30);
				int rightMargin = Tools.dp2px(getContext(), 15);
				// Each offer gets its own inflated row, inset 30dp on the left and 15dp on the
				// right, followed by a 1px divider indented like the row.
				for (int i = 0; i < otas.size(); i++) {
					HotelOta ota = otas.get(i);
					RelativeLayout item = (RelativeLayout) lif.inflate(
							R.layout.view_hotel_room_item, null);
					updateItemWithHotelOta(ota, item, false);

					llp = new LayoutParams(LayoutParams.MATCH_PARENT,
							itemHeight);
					llp.leftMargin = leftMargin;
					llp.rightMargin = rightMargin;
					item.setLayoutParams(llp);
					itemsRoot.addView(item);

					// 间隔线
					llp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					llp.leftMargin = leftMargin;
					line = new ImageView(getContext());
					line.setBackgroundColor(0xFFD4D4D4);
					line.setLayoutParams(llp);
					itemsRoot.addView(line);
				}
			}
			// Stays collapsed when the list is empty, so the arrow keeps pointing down; a null
			// room leaves the flag as it was.
			isItemsShowed = otas != null && otas.size() > 0;
		}

		itemsStatusIcon
				.setBackgroundResource(isItemsShowed ? R.drawable.icon_hotel_room_up
						: R.drawable.icon_hotel_room_down);
	}

	/**
	 * 根据HotelOta数据更新显示
	 * 
	 * @param ota
	 * @param item
	 * @param isDefaultOta
	 */
	private void updateItemWithHotelOta(final HotelOta ota, RelativeLayout item,
			final boolean isDefaultOta) {
		((TextView) item.findViewById(R.id.name)).setText(isDefaultOta ? ota
				.getFangXing() : ota.getName());
		((TextView) item.findViewById(R.id.ota)).setText(isDefaultOta ? ota
				.getName() : ota.getBookinfo());
		KxPriceView pv = (KxPriceView) item.findViewById(R.id.price);
		pv.setTextBold(false);
		pv.setColor(0xFFF93773);
		pv.setPriceSize(25);
		pv.setPrice(ota.getPriceNowDay());
		// The rebate label shows "返￥" and the amount only when the amount is positive;
		// setOrderBookingFanxianChuli may then replace or hide it.
		int sub = ota.getPrize();
		((TextView) item.findViewById(R.id.sub)).setVisibility(sub > 0 ? View.VISIBLE : View.GONE);
		((TextView) item.findViewById(R.id.sub)).setText("返￥" + sub);
		setOrderBookingFanxianChuli(((TextView) item.findViewById(R.id.sub)),ota,item);
		Button btn = (Button) item.findViewById(R.id.booking);
		// canBooking decides the button style, the label ("预订" to book, "满房" when full) and
		// whether a listener is attached at all, so a full offer's button does nothing when
		// tapped.
		btn.setBackgroundResource(ota.canBooking() ? R.drawable.btn_hotel_main_search : R.drawable.room_list_manfang);
		btn.setText(ota.canBooking() ? "预订" : "满房");
		// The tag carries the offer into the shared click code; the listener field is read at
		// click time, so the one from the latest setHotelRoom is used.
		btn.setTag(ota);
		btn.setOnClickListener(ota.canBooking() ? new OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelOta ota = (HotelOta) v.getTag();
				if (onBookingClickListener != null) {
					onBookingClickListener.onBookingClick(ota, isDefaultOta);
				}
			}
		} : null);
	}
	/**
	 * textview 酷讯直销、返回话费
	 * @param tv
	 * @param hotelOta
	 */
	private void setOrderBookingFanxianChuli(TextView tv,HotelOta hotelOta,RelativeLayout item) {
		// "0".equals is false for null, so a null charge also takes this branch. In the next
		// branch, a null srcHotelid or plancode likewise counts as not empty.
		if (!"0".equals(hotelOta.getReturnphonecharge())) {//1. 赠送话费：returnphonecharge不为"0"时隐藏tv，显示back_calls_rl，并显示返回的话费值
			tv.setText("");
			tv.setVisibility(View.INVISIBLE);
			item.findViewById(R.id.back_calls_rl).setVisibility(View.VISIBLE);
			((TextView)item.findViewById(R.id.back_calls_size_tv)).setText("¥"+hotelOta.getReturnphonecharge());
		} else if (!"".equals(hotelOta.getSrcHotelid()) && !"".equals(hotelOta.getPlancode()) && hotelOta.getPayorder() == 1 && hotelOta.getIsprepay() == 0 ) {//2. 若plancode和srcHotelid都不为空，并且payorder等于1，并且isprepay等于0 ；显示textviewtv值为 "酷讯直销" ；隐藏back_calls_rl
			tv.setText("酷讯直销");
			tv.setVisibility(View.VISIBLE);
			item.findViewById(R.id.back_calls_rl).setVisibility(View.INVISIBLE);
		} else {//3. 无话费返还且不是酷讯直销；隐藏back_calls_rl
			// Here tv keeps the text and visibility set by updateItemWithHotelOta.
			item.findViewById(R.id.back_calls_rl).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 隐藏房型
	 */
	private void hideItems() {
		itemsRoot.removeAllViews();

		// Clears the rows and points the arrow down, matching the state that showItems leaves for
		// an empty list.
		isItemsShowed = false;
		itemsStatusIcon
				.setBackgroundResource(isItemsShowed ? R.drawable.icon_hotel_room_up
						: R.drawable.icon_hotel_room_down);
	}

	/** 显示/隐藏房型的点击事件 */
	private OnClickListener showItemsClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each toggle also records a fold or unfold event with Umeng analytics.
			if (isItemsShowed) {
				hideItems();
				MobclickAgent.onEvent(getContext(), "detail-folderbar-fold");
			} else {
				showItems();
				MobclickAgent.onEvent(getContext(), "detail-folderbar-unfold");
			}
		}
	};

	/** 预订点击事件 */
	public interface OnBookingClickListener {
		/**
		 * Receives the offer whose button was tapped and whether it came from the default row.
		 */
		public void onBookingClick(HotelOta booking, boolean isDefaultOta);
	}
}
