/*
 * Draws a departure city on the left and an arrival city on the right, each followed by an arrow
 * bitmap, and animates the two swapping. startAnimation builds a 400 ms decelerating
 * TranslateAnimation from departX to arriveX. Each onDraw samples it and moves the departure slot
 * right and the arrival slot left by the same X offset. Once the offset passes half of arriveX, it
 * swaps the two strings. Frames are invalidated until the animation ends, then the offset and swap
 * flag reset. setWidth and setButtonWidth together fix arriveX, and setButtonHeight places the
 * arrows.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class PlaneCitiesInputAnimationMiniView extends View{

	public static final String DEFALUT_DEPART = "出发城市";

	public static final String DEFALUT_ARRIVE = "到达城市";

	/**
	 * Reused every frame to receive the animation matrix. Of the nine entries copied into values,
	 * only MTRANS_X, the horizontal offset, is read.
	 */
	private Transformation transformation = new Transformation();

	private int width;

	private int buttonWidth;

	private int buttonHeight;

	public PlaneCitiesInputAnimationMiniView(Context context) {
		super(context);

		init(context);
	}

	public PlaneCitiesInputAnimationMiniView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public PlaneCitiesInputAnimationMiniView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private int departX;

	private int arriveX;
	private int arrawRightMargin;
	private int leftPadding;

	private int citiesTopPadding;

	private int arrawY;

	private int arrawHeight;

	private int departColor;

	private Paint departPaint;
	private Paint arrivePaint;// 到达城市颜色
	private Paint defalutPaint;// 默认颜色

	private int arriveColor;

	private int defalutColor;

	private Bitmap arraw;

	private void init(Context context) {
		leftPadding = Tools.dp2px(context, 16.0f);
		citiesTopPadding = Tools.dp2px(context, 25.5f);

		arrawRightMargin = Tools.dp2px(context, 24.0f);

		arraw = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_icon_arrow);
		arrawHeight = arraw.getHeight();

		departColor = context.getResources().getColor(R.color.plane_depart_city);
		arriveColor = context.getResources().getColor(R.color.plane_arrive_city);
		defalutColor = context.getResources().getColor(R.color.plane_defalut_city);

		departPaint = new Paint();
		departPaint.setAntiAlias(true);
		departPaint.setColor(departColor);
		departPaint.setTextSize(Tools.dp2px(context, 18.0f));
		departPaint.setTextAlign(Align.LEFT);

		arrivePaint = new Paint();
		arrivePaint.setAntiAlias(true);
		arrivePaint.setColor(arriveColor);
		arrivePaint.setTextSize(Tools.dp2px(context, 18.0f));
		arrivePaint.setTextAlign(Align.LEFT);

		defalutPaint = new Paint();
		defalutPaint.setAntiAlias(true);
		defalutPaint.setColor(defalutColor);
		defalutPaint.setTextSize(Tools.dp2px(context, 18.0f));
		defalutPaint.setTextAlign(Align.LEFT);

	}

	/**
	 * Width 720 and buttonWidth 300 give arriveX 420, which is also the distance the animation
	 * travels.
	 */
	private void set() {
		departX = 0;
		arriveX = width - buttonWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean hasMore = false;
		// START_ON_FIRST_FRAME makes this first sampled time the animation's start.
		long currentTime = System.currentTimeMillis();

		if (animation != null) {
			hasMore = animation.getTransformation(currentTime, transformation);
		}

		// When no frame is produced, values keeps the previous frame's offset for this pass.
		if (hasMore) {
			transformation.getMatrix().getValues(values);
		}

		boolean hasHalf = false;

		// With arriveX 420, the swap happens once the offset exceeds 210.
		if (values[Matrix.MTRANS_X] > (arriveX / 2)) {
			hasHalf = true;
		}

		// swaped limits the exchange to once per animation. After it, hasHalf makes each slot draw
		// the other field, so the visible text keeps travelling with its slot.
		if ((!swaped) && hasHalf) {
			String tmp = depart;
			depart = arrive;
			arrive = tmp;
			swaped = true;
		}

		// When depart equals the departure placeholder, the grey default paint is used. Otherwise,
		// past the midpoint the text here takes arrivePaint, the colour of the slot it moves
		// toward.
		if (depart.equals(DEFALUT_DEPART)) {
			if (hasMore) {
				// bgBitmap is drawn under the moving slot only while the animation runs, so it
				// must be set before startAnimation.
				canvas.drawBitmap(bgBitmap, departX + values[Matrix.MTRANS_X], 0, null);
			}
			canvas.drawText(hasHalf ? arrive : depart, departX + leftPadding + values[Matrix.MTRANS_X], citiesTopPadding, defalutPaint);
			// The arrow sits arrawRightMargin left of the slot's right edge and moves with it.
			canvas.drawBitmap(arraw, (buttonWidth - arrawRightMargin + values[Matrix.MTRANS_X]), arrawY, null);
		} else {
			if (hasMore) {
				canvas.drawBitmap(bgBitmap, departX + values[Matrix.MTRANS_X], 0, null);
			}
			canvas.drawText(hasHalf ? arrive : depart, departX + leftPadding + values[Matrix.MTRANS_X], citiesTopPadding, hasHalf ? arrivePaint : departPaint);
			canvas.drawBitmap(arraw, (buttonWidth - arrawRightMargin + values[Matrix.MTRANS_X]), arrawY, null);
		}

		if (arrive.equals(DEFALUT_ARRIVE)) {
			if (hasMore) {
				// The arrival slot mirrors the departure one, moving left by the same offset.
				canvas.drawBitmap(bgBitmap, arriveX - values[Matrix.MTRANS_X], 0, null);
			}
			canvas.drawText(hasHalf ? depart : arrive, arriveX + leftPadding - values[Matrix.MTRANS_X], citiesTopPadding, defalutPaint);
			canvas.drawBitmap(arraw, width - arrawRightMargin - values[Matrix.MTRANS_X], arrawY, null);
		} else {
			if (hasMore) {
				canvas.drawBitmap(bgBitmap, arriveX - values[Matrix.MTRANS_X], 0, null);
			}
			canvas.drawText(hasHalf ? depart : arrive, arriveX + leftPadding - values[Matrix.MTRANS_X], citiesTopPadding, hasHalf ? departPaint : arrivePaint);
			canvas.drawBitmap(arraw, width - arrawRightMargin - values[Matrix.MTRANS_X], arrawY, null);
		}

		// One last invalidate after the end repaints both slots at rest, with the swapped strings.
		if (hasMore) {
			invalidate();
		} else {
			if (animation != null) {
				invalidate();
			}
			animation = null;

			values[Matrix.MTRANS_X] = 0;
			swaped = false;
		}
	}

	private TranslateAnimation animation;

	private boolean swaped;

	/**
	 * The listener's callbacks are fired from getTransformation in onDraw, so they arrive only
	 * while the view keeps being drawn.
	 */
	public void startAnimation(AnimationListener l) {
		animation = new TranslateAnimation(departX, arriveX, 0.0f, 0.0f);
		animation.initialize(buttonWidth, buttonHeight, width, buttonHeight);
		animation.setDuration(400);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(l);
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);

		invalidate();
	}

	private Bitmap bgBitmap;

	public void setBgBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
	}

	public void setWidth(int width) {
		this.width = width;

		set();
		invalidate();
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;

		set();
		invalidate();
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;

		// Centres the arrow at 20/39 of the button height. For example, height 78 and an arrow 20
		// pixels tall give arrawY 30.
		arrawY = (int) ((this.buttonHeight / 39.0) * 20 - (arrawHeight / 2));
	}

	private float[] values = new float[9];

	/**
	 * Both slots start with text matching neither placeholder, so the coloured paints apply.
	 */
	private String depart = "不限";

	private String arrive = "不限";

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
		invalidate();
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
		invalidate();
	}
}
