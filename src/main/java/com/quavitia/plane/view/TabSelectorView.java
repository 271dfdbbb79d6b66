/*
 * Same two-segment tab indicator as the plane variant, but with a fixed 50dp height instead of a
 * dimension resource. Two half-width TextViews share one selector background, one visible at a
 * time. showLeft and showRight animate the visible side and then swap visibility.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

/**
 * 分类标签切换View
 *
 */
public class TabSelectorView extends LinearLayout {
	
	private TextView left;
	private TextView right;
	private int width;

	private Context context;
	
	public TabSelectorView(Context context) {
		super(context);
		init(context);
	}

	public TabSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		
		setOrientation(HORIZONTAL);
		// Fixed 50dp height converted to pixels for the current screen density.
		int height = Tools.dp2px(context, 50f);
		left = new TextView(context);
		right = new TextView(context);
		
		left.setHeight(height);
		right.setHeight(height);
		left.setBackgroundResource(R.drawable.plane_tab_selector);
		right.setBackgroundResource(R.drawable.plane_tab_selector);
		
		addView(left);
		addView(right);
		
		// Initial state: left selected, right hidden but still taking its half of the row.
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.INVISIBLE);
		
		// Runs once after the first layout to split the measured width evenly, then unregisters.
		// Integer division drops an odd pixel.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				width = getWidth();
				left.setWidth(width / 2);
				right.setWidth(width / 2);
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	/**
	 * 切换到左侧标签
	 */
	public void showLeft() {
		// Clears any running animation before the check, so a quick repeat click does not stack
		// animations. Nothing happens if left is already visible.
		left.clearAnimation();
		right.clearAnimation();
		if(left.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.plane_tab_selector_move_to_left);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					right.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					left.setVisibility(View.VISIBLE);
				}
			});
			// Animates the right view, hides it at the start, and reveals left at the end.
			right.startAnimation(anim);
		}
	}
	
	/**
	 * 切换到右侧标签
	 */
	public void showRight() {
		left.clearAnimation();
		right.clearAnimation();
		if(right.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.plane_tab_selector_move_to_right);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					left.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					right.setVisibility(View.VISIBLE);
				}
			});
			// Animates the left view toward the right, hides it at the start, and reveals right at
			// the end.
			left.startAnimation(anim);
		}
	}

}
