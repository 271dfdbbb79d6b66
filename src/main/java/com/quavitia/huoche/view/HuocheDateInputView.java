/*
 * A frame holding one transparent, full-size button that shows a month, a day and a weekday.
 * Callers set the date, read it back as numbers, and attach a click handler to the button. The
 * date field is initialised to today before init runs, so the view starts at today's date.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.core.util.Tools;

import java.util.Calendar;

/**
 * 首页的出发日期输入：显示日期和星期，点击去选择日期
 */
public class HuocheDateInputView extends FrameLayout {

	private Button dateButton;
	private Calendar date = Calendar.getInstance();

	public HuocheDateInputView(Context context) {
		super(context);
		init(context);
	}

	public HuocheDateInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheDateInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		dateButton = new Button(context);
		dateButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dateButton.setBackgroundColor(0x00000000);
		dateButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		dateButton.setTextColor(0xff333333);
		dateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(dateButton);
		// Passes the field's current value, today, so the button never starts blank.
		setDate(date);
	}

	public void setDate(Calendar calendar) {
		if (calendar == null) {
			return;
		}
		// The caller's Calendar is kept rather than copied. Later changes to it show up in
		// getDate, but the button text only changes when setDate runs again.
		date = calendar;
		// MONTH is zero-based, hence the +1: March 5 is stored as MONTH 2 and shown as 3月5日.
		dateButton.setText((date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日  "
				+ Tools.getWeekString(date.get(Calendar.DAY_OF_WEEK)));
	}

	/**
	 * @return {年, 月(0起), 日}
	 */
	public int[] getDate() {
		// The month stays zero-based here, which matches the values Calendar.set takes.
		return new int[] { date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) };
	}

	public void setDateClickListener(OnClickListener listener) {
		dateButton.setOnClickListener(listener);
	}
}
