/*
 * Call panel that inflates its layout as its only child, hides itself when the close icon is
 * tapped and forwards clicks on the call button to a listener set by the caller.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;

public class HotelOrderFillCallView extends RelativeLayout {
	
	private RelativeLayout rootRL;
	private OnClickListener callClickListener;
	/**
	 * INVISIBLE hides the whole panel but keeps the space it takes in its parent's layout.
	 */
	private OnClickListener closeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setVisibility(INVISIBLE);
		}
	};
	
	public HotelOrderFillCallView(Context context) {
		super(context);
		init(context);
	}
	
	public HotelOrderFillCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HotelOrderFillCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		rootRL = (RelativeLayout) View.inflate(context, R.layout.activity_hotel_booking_order_fill_call, null);
		rootRL.findViewById(R.id.IV_close).setOnClickListener(closeClickListener);
		rootRL.findViewById(R.id.Btn_call).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the listener may be set after init; until
				// then clicks are ignored.
				if(callClickListener != null){
					callClickListener.onClick(v);
				}
			}
		});
		addView(rootRL);
	}
	
	public void setContent(String text) {
		((TextView)rootRL.findViewById(R.id.TV_content)).setText(text);
    }
	
	public void setCallClickListener(OnClickListener callClickListener) {
		this.callClickListener = callClickListener;
    }
}
