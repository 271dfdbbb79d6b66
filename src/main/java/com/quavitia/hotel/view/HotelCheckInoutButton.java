/*
 * Button that shows the check-in and check-out dates as month, day and weekday, and works out the
 * nights between them. setCheckDate stores both calendars and sets the text; getDaySub reads the
 * stored calendars later.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Calendar;

/**
 * 首页的入住、离店日期按钮
 */
public class HotelCheckInoutButton extends Button {

	/**
	 * Indexed by DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1.
	 */
	private static final String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private Calendar checkIn;
	private Calendar checkOut;

	public HotelCheckInoutButton(Context context) {
		super(context);
	}

	public HotelCheckInoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckDate(Calendar in, Calendar out) {
		this.checkIn = in;
		this.checkOut = out;
		// If either date is null the text is left as it was, but the fields still change, so
		// getDaySub then returns 0.
		if (in != null && out != null) {
			setText(String.format("%d月%d日 %s - %d月%d日 %s", in.get(Calendar.MONTH) + 1, in.get(Calendar.DAY_OF_MONTH),
					weeks[in.get(Calendar.DAY_OF_WEEK) - 1], out.get(Calendar.MONTH) + 1,
					out.get(Calendar.DAY_OF_MONTH), weeks[out.get(Calendar.DAY_OF_WEEK) - 1]));
		}
	}

	/**
	 * @return 入住晚数
	 */
	public int getDaySub() {
		if (checkIn == null || checkOut == null) {
			return 0;
		}
		// Both dates are rebuilt at midnight so the time of day does not count, and rounding
		// absorbs leftover milliseconds and 23- or 25-hour days. For example, in on the 3rd at
		// 22:00 and out on the 5th at 08:00 gives 2.
		Calendar in = Calendar.getInstance();
		in.set(checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH), checkIn.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Calendar out = Calendar.getInstance();
		out.set(checkOut.get(Calendar.YEAR), checkOut.get(Calendar.MONTH), checkOut.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return (int) Math.round((out.getTimeInMillis() - in.getTimeInMillis()) / (24 * 3600 * 1000d));
	}
}
