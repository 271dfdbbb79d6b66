/*
 * Draws a rounded background that fills the view, with three small squares centred on it. The
 * squares are spaced two square-widths apart and one of them is highlighted at a time. The
 * highlight steps left, middle, right about once a second. onDraw drives the animation itself by
 * calling invalidate at the end of every frame while run is true. The attach and detach callbacks
 * switch run on and off.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavitia.core.util.Tools;

public class PointLoadView extends ImageView {

	private Paint bgPaint;
	private RectF bgRectF;

	private boolean run = true;
	private long t = 0;
	/**
	 * Index of the highlighted square: 0 is left, 1 is middle, 2 is right.
	 */
	private int cp = 0;
	private int w = 0;
	private int x = 0;
	private int y = 0;
	private Paint nPaint;
	/**
	 * Both paints are used for the squares, and the selected one is the more opaque of the two.
	 */
	private Paint sPaint;

	public PointLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PointLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PointLoadView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		run = true;
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(0xffe8e8e8);
		bgRectF = new RectF();
		nPaint = new Paint();
		nPaint.setAntiAlias(true);
		nPaint.setColor(0x222aa274);
		sPaint = new Paint();
		sPaint.setAntiAlias(true);
		sPaint.setColor(0x882aa274);
		w = Tools.dp2px(context, 3);
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		run = true;
		invalidate();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		run = false;
		invalidate();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bgRectF.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(bgRectF, 5, 5, bgPaint);

		// With width 100, height 40 and w 9, y is 20 - 4 = 16, and x is 50 - 4 = 46 for the middle
		// square, 28 for the left one and 64 for the right one.
		y = getHeight() / 2 - w / 2;
		x = getWidth() / 2 - w / 2;
		canvas.drawRect(x, y, x + w, y + w, cp == 1 ? sPaint : nPaint);
		x = getWidth() / 2 - w / 2 - w * 2;
		canvas.drawRect(x, y, x + w, y + w, cp == 0 ? sPaint : nPaint);
		x = getWidth() / 2 - w / 2 + w * 2;
		canvas.drawRect(x, y, x + w, y + w, cp == 2 ? sPaint : nPaint);

		long now = System.currentTimeMillis();
		// t starts at 0, so the first frame moves cp at once; after that cp moves at most once per
		// frame, and only after more than 1000 ms.
		if (now - t > 1000) {
			t = now;
			cp++;
			if (cp >= 3) {
				cp = 0;
			}
		}
		if (run) {
			invalidate();
		}
	}
}
