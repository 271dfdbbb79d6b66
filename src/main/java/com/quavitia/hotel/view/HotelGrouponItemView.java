/*
 * Renders one group-buy offer as a fixed-height row: a background container holding an inflated
 * room-item layout inset on both sides. setHotelGrouponOta stores the offer and a booking
 * callback, then fills name, discount, today's price and saving into that layout. Tapping the
 * row's button reports the offer back through OnBookingClickListener with the group-buy flag set.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.hotel.bean.HotelGrouponOta;
import com.quavitia.scliang.travel.R;

public class HotelGrouponItemView extends LinearLayout {

	private HotelGrouponOta ota;
	private RelativeLayout defaultItem;
	private RelativeLayout defaultItemRoot;

	private int itemHeight = 0;

	private LayoutInflater lif;

	public HotelGrouponItemView(Context context) {
		super(context);
		init(context);
	}

	public HotelGrouponItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		lif = LayoutInflater.from(context);
		itemHeight = Tools.dp2px(context, 75);
		android.widget.LinearLayout.LayoutParams llp = new LayoutParams(
				LayoutParams.MATCH_PARENT, itemHeight);
		defaultItemRoot = new RelativeLayout(context);
		defaultItemRoot.setLayoutParams(llp);
		defaultItemRoot.setBackgroundResource(R.drawable.hotel_detail_item_bg);
		addView(defaultItemRoot);
		// Inflated without a parent, so its size and side margins come only from the params set
		// below.
		defaultItem = (RelativeLayout) lif.inflate(R.layout.view_hotel_room_item,
				null);

		android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		int margin = Tools.dp2px(getContext(), 15);
		rlp.leftMargin = margin;
		rlp.rightMargin = margin;

		defaultItem.setLayoutParams(rlp);

		defaultItemRoot.addView(defaultItem);
	}

	private OnBookingClickListener onBookingClickListener;

	public void setHotelGrouponOta(HotelGrouponOta ota,
			OnBookingClickListener onBookingClickListener) {
		this.ota = ota;
		this.onBookingClickListener = onBookingClickListener;
		// A null offer still replaces the stored listener but leaves the row showing whatever was
		// bound before.
		if (this.ota != null) {
			updateItemWithHotelGrouponOta(this.ota, defaultItem);
		}
	}

	private void updateItemWithHotelGrouponOta(HotelGrouponOta ota,
			RelativeLayout item) {
		((TextView) item.findViewById(R.id.name)).setText(ota.getName());
		((TextView) item.findViewById(R.id.ota)).setText(ota.getPriceDiscount()
				+ "折");
		KxPriceView priceView = ((KxPriceView) item.findViewById(R.id.price));
		priceView.setTextBold(false);
		priceView.setColor(0xfff93773);
		priceView.setPriceSize(25);
		priceView.setPrice(ota.getPriceToday());

		// A saving of zero or less hides the label; its text is still set, e.g. 0 gives "省￥0" on a
		// hidden view.
		int sub = ota.getPriceSave();
		((TextView) item.findViewById(R.id.sub)).setVisibility(sub <= 0 ? GONE
				: VISIBLE);
		((TextView) item.findViewById(R.id.sub)).setText("省￥" + sub);
		Button booking = (Button) item.findViewById(R.id.booking);
		booking.setText("团购");
		// The offer rides on the button's tag, so a click reports the offer bound most recently;
		// the callback field is likewise read at click time, so the newest listener is used.
		booking.setTag(ota);
		booking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelGrouponOta ota = (HotelGrouponOta) v.getTag();
				if (onBookingClickListener != null) {
					// true marks this as a group-buy booking for the receiving listener.
					onBookingClickListener.onBookingClick(ota, true);
				}

			}
		});
	}

	public interface OnBookingClickListener {
		public void onBookingClick(HotelGrouponOta ota, boolean isGroupon);
	}
}
