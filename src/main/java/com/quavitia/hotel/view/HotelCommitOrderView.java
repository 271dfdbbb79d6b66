/*
 * Shows an order total with an optional cash-back amount from an inflated layout, and forwards a
 * tap anywhere on that layout to a price click listener set by the caller.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;

public class HotelCommitOrderView extends RelativeLayout {

	private RelativeLayout mRootView;
	private TextView mTvPrice;
	private TextView mTvPrize;

	public HotelCommitOrderView(Context context) {
		super(context);
		init(context);
	}

	public HotelCommitOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotelCommitOrderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent and then added as the only child of this layout.
		mRootView = (RelativeLayout) View
				.inflate(
						context,
						R.layout.activity_hotel_booking_order_fill_commit_order_view,
						null);
		mTvPrice = (TextView) mRootView.findViewById(R.id.TV_price);
		mTvPrize = (TextView) mRootView.findViewById(R.id.TV_fanxian);
		
		mRootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set before or after init runs.
				if(onPriceClickListener != null)
				onPriceClickListener.onClick(v);
			}
		});
		addView(mRootView);
	}
	
	private OnClickListener onPriceClickListener;

	/**
	 * E.g. "120" shows as "¥120元"; the pay-at-hotel note is filled in again on every call.
	 */
	public void setPrice(String price) {
		mTvPrice.setText("¥"+price+"元");
		((TextView)findViewById(R.id.TV_daofu)).setText("(到店付)");
	}
	
	public void setOnPriceClickListener(OnClickListener onPriceListener){
		this.onPriceClickListener = onPriceListener;
	}

	/**
	 * E.g. "15" shows as "返15元", and the cash-back row is made visible.
	 */
	public void setPrize(String prize) {
		mTvPrize.setText("返"+prize+"元");
		mRootView.findViewById(R.id.LL_fanxian).setVisibility(View.VISIBLE);
	}

}
