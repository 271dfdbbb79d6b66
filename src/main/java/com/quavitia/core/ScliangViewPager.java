/*
 * ViewPager that watches drags on its last page. While the finger moves left it reports the
 * distance, and on release more than 100 px left it reports a pull past the end. Touches are
 * tracked only when a listener is set and the current item is the adapter's last one; every event
 * still goes on to normal paging.
 */
package com.quavitia.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager，在最后一页继续向左拖动时通知ScrollEndPageListener
 */
public class ScliangViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface ScrollEndPageListener {
        /** 在最后一页拖过了头后松手 */
        public void onScrollEndPage();

        /** 在最后一页向左拖动的距离 */
        public void onScroll(int offset);
    }

    /**
     * Pixels of leftward drag needed at release: down at x=400 and up at x=250 gives 150, which
     * fires onScrollEndPage.
     */
    private static final int END_PAGE_DISTANCE = 100;
    private ScrollEndPageListener scrollEndPageListener;
    /**
     * Kept between events and set only by an ACTION_DOWN that arrives while the pager is on its
     * last page.
     */
    private float downX;

    public ScliangViewPager(Context context) {
        super(context);
    }

    public ScliangViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEndPageListener(ScrollEndPageListener listener) {
        scrollEndPageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean atEnd = getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
        if (scrollEndPageListener != null && atEnd) {
            // Positive when the finger is left of where it went down, that is, when it drags
            // toward a page after the last one.
            int offset = (int) (downX - ev.getX());
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (offset > 0) {
                        scrollEndPageListener.onScroll(offset);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (offset > END_PAGE_DISTANCE) {
                        scrollEndPageListener.onScrollEndPage();
                    }
                    break;
            }
        }
        // The event always reaches ViewPager, so the listener observes the drag without blocking
        // paging.
        return super.onTouchEvent(ev);
    }
}
