/*
 * A vertical form with a text field above a PlaneDateInputView, with the date defaulting to
 * tomorrow. The date is kept as a year-month-day string and is also passed to the date view as a
 * midnight Calendar. setFn and getFn both trim the text, remove spaces and upper-case it. show and
 * hide slide the whole view sideways by its own width.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

import java.util.Calendar;

public class PlaneTabFnInputView extends LinearLayout {

	private EditText fnInputView;
	private PlaneDateInputView dateInputView;
	/**
	 * init replaces this with tomorrow's date before any caller can read it.
	 */
	private String date = "2013-3-15";

	public PlaneTabFnInputView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabFnInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Tools.dp2px(context, 80));
		fnInputView = new EditText(context);
		fnInputView.setLayoutParams(lp);
		fnInputView.setBackgroundResource(R.drawable.plane_btn_select);
		fnInputView.setPadding(Tools.dp2px(context, 20), 0, Tools.dp2px(context, 10), 0);
		fnInputView.setTextColor(this.getContext().getResources()
				.getColor(R.color.plane_title_bg));
		fnInputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		this.addView(fnInputView);

		LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Tools.dp2px(context, 80));
		lp1.topMargin = Tools.dp2px(context, 10);
		dateInputView = new PlaneDateInputView(context);
		dateInputView.setLayoutParams(lp1);
		this.addView(dateInputView);

		Calendar calendar = Calendar.getInstance();
		// Adding a day rolls across month and year ends. Calendar months are 0-based, hence the
		// +1. There is no zero padding, so a 3rd-month, 5th-day date becomes "Y-3-5".
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		date = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		// setDate also passes the date on to the date view.
		setDate(date);
	}

	public void setFn(String fnNumber) {
		// fnNumber must be non-null. For example, " ab 12 " becomes "AB12", and the cursor is then
		// moved to the end.
		fnInputView.setText(fnNumber.trim().replace(" ", "").toUpperCase());
		fnInputView.setSelection(fnInputView.getText().length());
	}

	public void setDate(String dateNumber) {
		// The string is stored even when it is malformed. Only three hyphen-separated integers
		// update the date view; any other input leaves it showing its previous date.
		this.date = dateNumber;
		String[] ds = date.split("-");
		if (ds.length == 3) {
			try {
				int year = Integer.parseInt(ds[0]);
				int month = Integer.parseInt(ds[1]) - 1;
				int day = Integer.parseInt(ds[2]);
				Calendar calendar = Calendar.getInstance();
				// The month goes back to 0-based, and hours, minutes, seconds and milliseconds are
				// all zeroed, so the Calendar is exactly midnight. Calendar is lenient by default,
				// so out-of-range parts such as day 32 roll into the next month.
				calendar.set(year, month, day, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				dateInputView.setDate(calendar);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFn() {
		return fnInputView.getText().toString().trim().replace(" ", "")
				.toUpperCase();
	}

	public String getDate() {
		return date;
	}

	public void setDateClickListener(View.OnClickListener listener) {
		dateInputView.setDateClickListener(listener);
	}

	public void show(boolean isAni) {
		if (isAni) {
			// Slides in from one full width to the left back to its own position.
			TranslateAnimation searchAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			// Uses the platform's medium animation duration.
			searchAnim.setDuration(getResources().getInteger(
					android.R.integer.config_mediumAnimTime));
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
					// The view becomes VISIBLE only when the slide ends.
					setVisibility(VISIBLE);
				}
			});
			this.startAnimation(searchAnim);
		} else {
			this.setVisibility(VISIBLE);
		}
	}

	public void hide(boolean isAni) {
		if (isAni) {
			// Slides from its own position to one full width to the left.
			TranslateAnimation searchAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					-1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			searchAnim.setDuration(getResources().getInteger(
					android.R.integer.config_mediumAnimTime));
			searchAnim.setInterpolator(new DecelerateInterpolator());
			searchAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// The view is marked INVISIBLE as the slide starts and keeps its space in the
					// layout.
					setVisibility(INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			this.startAnimation(searchAnim);
		} else {
			this.setVisibility(INVISIBLE);
		}
	}
}
