/*
 * Horizontal scroll view used as a drawer, with the menu on the left and the main screen on the
 * right. While it is scrolled fully to the left, touches inside a left strip are not intercepted,
 * so the menu's own views get them. Every scroll change is reported to the hosting context when
 * that context implements OnDrawerListener.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 首页的抽屉：左边是菜单，右边是主界面，横向滑动打开/关闭菜单
 */
public class HotelDrawerScrollView extends HorizontalScrollView {

	/** 抽屉滑动时通知（Activity实现它即可收到） */
	public static interface OnDrawerListener {
		public void onDrawer(int scrollx, int scrolly);
	}

	private int noResponseWidth = 0;

	public HotelDrawerScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public HotelDrawerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * @param width 菜单打开时，左边这个宽度内的触摸交给菜单，不拖动抽屉
	 */
	public void setNoResponseWidth(int width) {
		this.noResponseWidth = width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A scroll of 0 is the menu-open position. With the default width of 0 no touch is ever
		// exempt.
		if (getScrollX() == 0 && ev.getX() < noResponseWidth) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only a context that implements the interface directly is notified; a wrapped context
		// does not match.
		if (getContext() instanceof OnDrawerListener) {
			((OnDrawerListener) getContext()).onDrawer(l, t);
		}
	}
}
