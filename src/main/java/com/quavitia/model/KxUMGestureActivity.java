/*
 * Adds swipe-right-to-close to KxUMActivity. Every touch first goes through a GestureDetector, and
 * a fling that onFling accepts finishes the activity and consumes the event.
 */
package com.quavitia.model;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动返回的KxUMActivity
 */
public abstract class KxUMGestureActivity extends KxUMActivity {
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 200;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return KxUMGestureActivity.this.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling accepted by onFling is consumed here, so views below never receive it.
        // gestureDetector stays null only until onCreate has run.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 水平向右滑得够远够快就关闭界面
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // All three conditions must hold: rightward travel over 120 px, horizontal speed over 200
        // px/s, and more horizontal than vertical movement. For example, 150 px right and 40 px
        // down at 500 px/s closes the screen, while 150 px to the left does not.
        if (e1 != null && e2 != null && e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY
                && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
            finish();
            return true;
        }
        return false;
    }
}
