/*
 * Overlay offering phone booking with a call-fee refund, or a way back to online booking. init
 * inflates the layout and wires three click targets. Tapping the background hides the overlay, or
 * defers to the hide listener if one is set. The call button runs the optional runnable, then
 * dials callPhone if it is set. The other-booking area forwards to its listener. The setters
 * configure text, number and visibility before the overlay is shown.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;

/**
 * 返话费提示：电话预订返话费，或继续在线预订
 */
public class HotelBackCallsView extends RelativeLayout {

	private View otherBooking;
	private TextView backCallSize;
	private String callPhone = "";
	private Runnable callButtonClickRunnable;
	private OnClickListener onHideClickListener;
	private OnClickListener onOtherBookingListener;

	public HotelBackCallsView(Context context) {
		super(context);
		init(context);
	}

	public HotelBackCallsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with a null parent drops the layout's root params, so explicit MATCH_PARENT
		// params are given to addView.
		View content = LayoutInflater.from(context).inflate(R.layout.view_hotel_back_calls, null);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		backCallSize = (TextView) content.findViewById(R.id.veiw_hotel_back_calls_size);
		otherBooking = content.findViewById(R.id.view_hotel_back_calls_other_booking);
		content.findViewById(R.id.view_hotel_back_calls_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A hide listener replaces the default hide; it must hide this view itself if that
				// is wanted.
				if (onHideClickListener != null) {
					onHideClickListener.onClick(v);
				} else {
					hide();
				}
			}
		});
		content.findViewById(R.id.view_hotel_back_calls_call_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The runnable runs before dialing, even when no number is set.
				if (callButtonClickRunnable != null) {
					callButtonClickRunnable.run();
				}
				if (callPhone.length() > 0) {
					// ACTION_CALL dials without a confirm step. NEW_TASK is needed to start an
					// activity from a context that is not an activity.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
			}
		});
		otherBooking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOtherBookingListener != null) {
					onOtherBookingListener.onClick(v);
				}
			}
		});
	}

	public void setOnHideCliskListener(OnClickListener listener) {
		this.onHideClickListener = listener;
	}

	public void setOnOtherBooingListener(OnClickListener listener) {
		this.onOtherBookingListener = listener;
	}

	public void setCallButtonClickRunnable(Runnable runnable) {
		this.callButtonClickRunnable = runnable;
	}

	public void setCallPhone(String phone) {
		// Null becomes empty, so the length check on click is never handed null; an empty number
		// turns off dialing.
		this.callPhone = phone == null ? "" : phone;
	}

	public void setBackCallSize(String size) {
		// The amount is shown as given after the yuan sign, so "20" becomes "¥20".
		backCallSize.setText("¥" + size);
	}

	public void setOnlineBookingHide() {
		otherBooking.setVisibility(View.GONE);
	}

	public void setOnlineBoolingShow() {
		otherBooking.setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
