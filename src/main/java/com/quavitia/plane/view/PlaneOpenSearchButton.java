/*
 * Animates a button's width by repeatedly replacing its RelativeLayout params from a background
 * thread. Scale-in starts at the screen width and shrinks 2 px per step until the button is 50 dp
 * narrower. Scale-out grows from the current width back to the screen width. The animationing flag
 * both refuses a second animation while one runs and ends the stepping loop, and the completion
 * callback runs after that loop exits.
 */
package com.quavitia.plane.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavitia.core.util.Tools;

/**
 * 显示搜索按钮动画
 * 
 * @ClassName: PlaneOpenSearchButton
 * 
 */
public class PlaneOpenSearchButton extends Button {
	// 是否正在动画
	private boolean animationing;
	/**
	 * Carried between the two animations, so scale-out resumes from the width where scale-in
	 * stopped.
	 */
	private int currWidth = 0;

	public PlaneOpenSearchButton(Context context) {
		super(context);

		init(context);
	}

	public PlaneOpenSearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public PlaneOpenSearchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {		
		animationing = false;
	}
	
	public void startScaleInAnimation(final Activity activity, final Runnable complete){
		if(animationing){
			return;
		}
		
		animationing = true;
		
		final DisplayMetrics dm = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		currWidth = dm.widthPixels;
		
		// The button stops 50 dp short of the screen width; if that comes to 150 px, about 75
		// two-pixel steps are needed.
		final int minWidth = dm.widthPixels - Tools.dp2px(activity, 50);
		final int height =  Tools.dp2px(activity, 45);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (animationing) {
					// Each step is posted because view layout must change on the UI thread. The
					// loop only paces posts every 4 ms, so several steps can already be queued
					// when the flag is cleared, and the width can overshoot the limit slightly.
					post(new Runnable() {
						@Override
						public void run() {
							if (currWidth <= minWidth) {
								animationing = false;
							}
							setLayoutParams(new RelativeLayout.LayoutParams(
									currWidth, height));
							currWidth = currWidth - 2;
						}
					});
					
					try {
						Thread.sleep(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Runs on the background thread, not the UI thread.
				if(complete != null){
					complete.run();
				}
			}
		}).start();
	}
	
	public void startScaleOutAnimation(final Activity activity, final Runnable complete){
		if(animationing){
			return;
		}
		
		animationing = true;
		
		final DisplayMetrics dm = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		final int maxWidth = dm.widthPixels;
		final int height =  Tools.dp2px(activity, 45);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (animationing) {
					post(new Runnable() {
						@Override
						public void run() {
							if (currWidth >= maxWidth) {
								animationing = false;
							}
							setLayoutParams(new RelativeLayout.LayoutParams(
									currWidth, height));
							currWidth = currWidth + 2;
						}
					});
					
					try {
						Thread.sleep(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if(complete != null){
					complete.run();
				}
			}
		}).start();
	}
}
