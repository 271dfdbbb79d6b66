/*
 * Builds a vertical index strip of city-list section labels and reports the label under a finger
 * while it touches or drags. After the first layout the measured height is split evenly into one
 * TextView slot per entry in chars, and onTouch maps a touch's y coordinate back to that slot
 * size, expanding the short labels into fuller section names before calling the
 * TouchSelectListener.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HotelCitiesTouchSelectView extends LinearLayout implements
		View.OnTouchListener {

	private int height;
	private int tvheight;

	private static final String[] chars = { "定位", "上次", "热门", "A", "B", "C",
			"D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R",
			"S", "T", "W", "X", "Y", "Z" };

	public HotelCitiesTouchSelectView(Context context) {
		super(context);
		init(context);
	}

	public HotelCitiesTouchSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		setOrientation(VERTICAL);
		setClickable(true);
		setOnTouchListener(this);
		// Height is unknown until layout, so labels are built once on the first layout pass;
		// removing the listener stops later passes from adding duplicate labels.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						height = getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						initView(context);
					}
				});
	}

	private void initView(Context context) {
		// E.g. a 500px strip with 25 labels gives 20px each; any remainder is left blank at the
		// bottom.
		tvheight = height / chars.length;
		for (int i = 0; i < chars.length; i++) {
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, tvheight);
			TextView tv = new TextView(context);
			tv.setLayoutParams(lp);
			tv.setText(chars[i]);
			tv.setTextColor(0xff6e2e82);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setGravity(Gravity.CENTER);
			addView(tv);
		}
	}

	private TouchSelectListener touchSelectListener;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the clickable view's own touch handling take the down event, so
		// move events keep arriving during a drag.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (event.getX() > 0 && event.getY() > 0) {
				// With 20px slots, y = 65 gives index 3, "A". Before layout tvheight is 0, so the
				// float division gives infinity, which casts to Integer.MAX_VALUE and fails the
				// bound check.
				int index = (int) (event.getY() / tvheight);
				if (touchSelectListener != null && index >= 0
						&& index < chars.length) {
					String sc = chars[index];
					if ("定位".equals(sc)) {
						sc = "定位所在城市";
					} else if ("上次".equals(sc)) {
						sc = "上次搜索";
					} else if ("热门".equals(sc)) {
						sc = "热门城市";
					}
					touchSelectListener.onTouchSelected(sc);
				}
			}
			break;
		}
		return false;
	}

	public void setTouchSelectListener(TouchSelectListener listener) {
		touchSelectListener = listener;
	}

	public interface TouchSelectListener {
		public void onTouchSelected(String sc);
	}

}
