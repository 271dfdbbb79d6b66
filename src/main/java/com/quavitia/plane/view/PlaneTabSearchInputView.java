/*
 * Vertical search form that stacks a cities input view above a date input view, each 80dp tall
 * with a 10dp gap between them. Its setters, getters and click listeners pass straight through to
 * those two children. The date is kept as a "year-month-day" string, seeded with tomorrow at
 * construction. setDate turns that string into a midnight Calendar and hands it to the date child.
 * show and hide slide the whole form sideways by its own width over the platform's medium
 * animation time.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.quavitia.core.util.Tools;

import java.util.Calendar;

/**
 * 机票标签输入界面
 * 
 */
public class PlaneTabSearchInputView extends LinearLayout {
	private PlaneCitiesInputView citiesInputView;
	private PlaneDateInputView dateInputView;
	
	/**
	 * Holds the last string given to setDate, even one that could not be parsed; init replaces
	 * this initial value before construction ends.
	 */
	private String date = "2013-3-15";

	public PlaneTabSearchInputView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabSearchInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		
		// Each child gets its own LayoutParams object because the second one also needs a top
		// margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(context, 80f));
		citiesInputView = new PlaneCitiesInputView(context);
		citiesInputView.setLayoutParams(lp);

		addView(citiesInputView);
		
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(context, 80f));
		lp.topMargin = Tools.dp2px(context, 10f);
		dateInputView = new PlaneDateInputView(context);
		dateInputView.setLayoutParams(lp);

		addView(dateInputView);
		
		// Tomorrow's date: add rolls over month and year ends, and MONTH is zero-based, so index 0
		// is written as 1. Fields are not zero-padded, so month 3 day 5 gives "-3-5".
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		setDate(date);
	}

	public void setDepart(String output) {
		citiesInputView.setDepart(output);
	}
	
	public void setArrive(String output) {
		citiesInputView.setArrive(output);
	}
	
	/**
	 * The date child is updated only when the string splits into exactly three numeric parts, and
	 * a month part of 7 becomes Calendar index 6. A non-numeric part logs the
	 * NumberFormatException and leaves the child unchanged. Calendar is lenient by default, so a
	 * day of 32 rolls into the next month.
	 */
	public void setDate(String date) {
		this.date = date;
		String[] ds = date.split("-");
		try {
			if(ds.length == 3) {
				int year = Integer.parseInt(ds[0]);
				int month = Integer.parseInt(ds[1]) - 1;
				int day = Integer.parseInt(ds[2]);
				Calendar c = Calendar.getInstance();
				// set(year, month, day, h, m, s) leaves the current milliseconds from getInstance
				// in place, so they are cleared separately to get exactly midnight.
				c.set(year, month, day, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				dateInputView.setDate(c);
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取出发城市信息
	 * 
	 * @return
	 */
	public String getDepart() {
		return citiesInputView.getDepart();
	}

	/**
	 * 获取到达城市信息
	 * 
	 * @return
	 */
	public String getArrive() {
		return citiesInputView.getArrive();
	}

	/**
	 * 获取日期信息
	 * 
	 * @return
	 */
	public int[] getDate() {
		return dateInputView.getDate();
	}

	public void setDepartClickListener(OnClickListener listener) {
		citiesInputView.setDepartClickListener(listener);
	}

	public void setArriveClickListener(OnClickListener listener) {
		citiesInputView.setArriveClickListener(listener);
	}

	public void setSwapClickListener(OnClickListener listener) {
		citiesInputView.setOnSwapClickListener(listener);
	}

	public void setDateClickListener(OnClickListener listener) {
		dateInputView.setDateClickListener(listener);
	}
	
	/**
	 * Slides in from one full width to the right (fromX 1.0 of its own width) to its resting
	 * place. The view is marked VISIBLE only when the animation ends; without animation that
	 * happens at once.
	 */
	public void show(boolean useAnim) {
		if(useAnim) {
			TranslateAnimation searchAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			searchAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			searchAnim.setInterpolator(new DecelerateInterpolator());
			searchAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.VISIBLE);
				}
			});
			startAnimation(searchAnim);
			
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Slides from its place to one width to the right. It is marked INVISIBLE as the animation
	 * starts, and INVISIBLE keeps its layout space, unlike GONE.
	 */
	public void hide(boolean useAnim) {
		if(useAnim) {
			TranslateAnimation searchAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, 
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			
			searchAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			searchAnim.setInterpolator(new DecelerateInterpolator());
			searchAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			startAnimation(searchAnim);
			
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
	
}
