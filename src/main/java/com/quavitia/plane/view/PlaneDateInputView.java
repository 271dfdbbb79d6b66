/*
 * Shows one date as a two-digit month and day, followed by the weekday and a today, tomorrow or
 * day-after label, and forwards clicks to a listener that can be set later. It starts on tomorrow;
 * setDate keeps only the year, month and day.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

import java.util.Calendar;

/**
 * 日期输入框：显示选中的日期和星期，点击时交给setDateClickListener设置的监听器(打开选择日期界面)
 */
public class PlaneDateInputView extends LinearLayout {
	/**
	 * Holds only year, month and day; setDate clears the time fields.
	 */
	private Calendar date = Calendar.getInstance();
	private TextView dateText;
	private TextView weekText;
	private OnClickListener dateClickListener;

	public PlaneDateInputView(Context context) {
		super(context);
		init(context);
	}

	public PlaneDateInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.plane_btn_select);
		setPadding(Tools.dp2px(context, 20), 0, Tools.dp2px(context, 10), 0);

		dateText = new TextView(context);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		dateText.setTextColor(context.getResources().getColor(R.color.plane_title_bg));
		addView(dateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		weekText = new TextView(context);
		weekText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		weekText.setTextColor(0xff999999);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Tools.dp2px(context, 10);
		addView(weekText, lp);

		// The view's own click handler forwards to dateClickListener, so the listener can be set
		// or changed after init and clicks do nothing while it is null.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateClickListener != null) {
					dateClickListener.onClick(PlaneDateInputView.this);
				}
			}
		});

		// 默认明天
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		setDate(c);
	}

	public void setDateClickListener(OnClickListener listener) {
		dateClickListener = listener;
	}

	public void setDate(Calendar cal) {
		if (cal == null) {
			return;
		}
		date = Calendar.getInstance();
		// clear() zeroes the time, so the day gap below comes out whole.
		date.clear();
		date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		int m = date.get(Calendar.MONTH) + 1;
		int d = date.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded: month 3, day 7 shows as 03月07日.
		dateText.setText((m < 10 ? "0" : "") + m + "月" + (d < 10 ? "0" : "") + d + "日");

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Both values are local midnights; rounding absorbs a clock-change hour, so tomorrow gives
		// 86400000 / 86400000 = 1 and the label 明天. Past dates and dates three or more days ahead
		// get no label.
		long days = Math.round((date.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
		String near = days == 0 ? " 今天" : days == 1 ? " 明天" : days == 2 ? " 后天" : "";
		weekText.setText(Tools.getWeekString(date.get(Calendar.DAY_OF_WEEK)) + near);
	}

	/**
	 * @return {年, 月(从0开始), 日}
	 */
	public int[] getDate() {
		return new int[] { date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) };
	}
}
