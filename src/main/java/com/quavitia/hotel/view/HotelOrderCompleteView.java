/*
 * Order-complete panel that inflates its layout once, adds it as its only child, and offers
 * setters that fill each field by looking up its view in that layout. Two buttons forward clicks
 * to listeners that may be set at any time, because the inner handlers read the fields when
 * clicked.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;

public class HotelOrderCompleteView extends RelativeLayout {

	private RelativeLayout mRootView;
	private OnClickListener onOrderDetailsClickListener;
	private OnClickListener onCallClickListener;

	public HotelOrderCompleteView(Context context) {
		super(context);
		init(context);
	}

	public HotelOrderCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotelOrderCompleteView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called by every constructor, so the child layout exists before any setter runs.
	 */
	private void init(Context context) {
		mRootView = (RelativeLayout) View.inflate(context, R.layout.activity_hotel_booking_order_fill_order_complete_view, null);
		mRootView.findViewById(R.id.Btn_find_details).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before a listener is set is ignored.
				if (onOrderDetailsClickListener != null) {
					onOrderDetailsClickListener.onClick(v);
				}
			}
		});
		mRootView.findViewById(R.id.Btn_call).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCallClickListener != null){
					onCallClickListener.onClick(v);
				}
			}
		});
		addView(mRootView);
	}

	public void setOnOrderDetailsClickListener(OnClickListener onOrderDetailsClickListener) {
		this.onOrderDetailsClickListener = onOrderDetailsClickListener;
	}

	public void setOnCallClickListener(OnClickListener onCallClickListener) {
		this.onCallClickListener = onCallClickListener;
	}

	public void setOtaName(String text) {
		((TextView)mRootView.findViewById(R.id.TV_ota_name)).setText(text);
	}
	
	public void setHotelName(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_name)).setText(text);
	}
	
	public void setOrderId(String text) {
		((TextView)mRootView.findViewById(R.id.TV_order_id)).setText(text);
	}
	
	public void setCheckIn(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_checkin)).setText(text);
	}
	
	public void setCheckOut(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_checkout)).setText(text);
	}
	
	public void setHotelTypeAndDays(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_type)).setText(text);
	}
	
	public void setCustomse(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_keren)).setText(text);
	}
	
	public void setLianxirenName(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_lianxiren)).setText(text);
	}
	
	public void setLianxirenTel(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_lianxiren_phone)).setText(text);
	}
	
	public void setAmount(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_order_amount)).setText(text);
	}
	
	public void setPrize(String text) {
		((TextView)mRootView.findViewById(R.id.TV_hotel_order_fanxian)).setText(text);
	}
	
	/**
	 * Writes the phone text onto the call button itself rather than a separate label.
	 */
	public void setTel(String text) {
		((TextView)mRootView.findViewById(R.id.Btn_call)).setText(text);
	}
}
