/*
 * Shows one day of a price-by-date strip: a weekday label above a price view, with a full-size
 * button laid on top to catch taps. setQushiPrice takes the date fields from the data object,
 * derives the weekday through Calendar, and shows the price, or a search prompt when the price is
 * empty. updateSelector switches the background and price colour for the chosen day. Click
 * listeners set on this view go to the overlay button, whose tag holds the data object.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.scliang.travel.R;

import java.util.Calendar;

public class PlanePriceDateItemView extends RelativeLayout {
	//01月23日
	private String date = "3月23日";
	/**
	 * Default label, shown until setQushiPrice supplies a real date.
	 */
	private String weekdate = date + " 周日";
	private String price = "搜索";
	private int year;
	private Button bg;
	private boolean select;
	private TextView dateView;
	private KxPriceView priceView;
	private int scrollMinX;

	public PlanePriceDateItemView(Context context) {
		super(context);
		
		init(context);
	}

	public PlanePriceDateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PlanePriceDateItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public void setQushiPrice(PlaneQushiPrice qp){
		if(qp != null){
			bg.setTag(qp);
			this.year = qp.year;
			this.date = qp.mDate;
			Calendar cal = Calendar.getInstance();
			// Calendar months start at 0, so qp.month is shifted down: month 3, day 23 becomes
			// cal.set(year, 2, 23).
			cal.set(qp.year, qp.month - 1, qp.day);
			weekdate = date + " " + Tools.getWeekString(cal.get(Calendar.DAY_OF_WEEK));
			
			updateQushiPrice(qp.mPrice);
		}
	}

	public int getScrollMidX() {
		return scrollMinX;
	}

	public void setScrollMidX(int scrollx) {
		scrollMinX = scrollx;
	}

	public void updateQushiPrice(String price){
		// An empty price shows the search prompt and hides the price icon.
		boolean empty = Tools.isEmpty(price);
		this.price = empty ? "搜索" : price;
		
		dateView.setText(weekdate);
		priceView.setPrice(this.price);
		priceView.showIcon(!empty);
	}
	
	public String getDateString(){
		// Joins the year from the last setQushiPrice with the stored date text; before any data is
		// set, the year is 0.
		return year + "年" + date;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Redirected to the overlay button, which covers the whole item and so receives the taps.
		bg.setOnClickListener(l);
	}

	public void updateSelector(boolean select) {
		this.select = select;
		
		setBackgroundResource(this.select ? R.drawable.plane_tabbg_select : R.drawable.plane_tabbg1);
		priceView.setColor(select ? 0xfff37709 : 0xff666666);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.plane_tabbg1);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, com.quavitia.core.util.Tools.dp2px(context, 20));
		lp.topMargin = com.quavitia.core.util.Tools.dp2px(context, 3);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dateView = new TextView(context);
		dateView.setLayoutParams(lp);
		dateView.setTextColor(0xff666666);
		dateView.setText(weekdate);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		addView(dateView);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = com.quavitia.core.util.Tools.dp2px(context, 17);
		priceView = new KxPriceView(context);
		priceView.setLayoutParams(lp1);
		priceView.setPrice(price);
		priceView.setTextBold(false);
		priceView.setPriceSize(13, true);
		addView(priceView);
		
		// Added last so it lies above the labels and receives every touch.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bg = new Button(context);
		bg.setLayoutParams(lp2);
		bg.setBackgroundResource(R.drawable.expander);
		addView(bg);
	}
}
