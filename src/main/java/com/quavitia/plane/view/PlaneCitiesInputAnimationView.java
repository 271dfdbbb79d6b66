/*
 * Draws two side-by-side city blocks, each with a small label, a large city name and an arrow
 * bitmap, and animates them trading places. The owning view supplies sizes and a background
 * snapshot through the setters, then calls startAnimation. Each onDraw reads the current
 * horizontal offset from a TranslateAnimation, moves the left block right and the right block left
 * by that offset, and keeps invalidating until the animation reports it is over. Past the halfway
 * point the two city strings are exchanged once, so when the offset resets to zero the blocks rest
 * in place showing the exchanged cities.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class PlaneCitiesInputAnimationView extends View {
	private String depart="北京";
	private String arrive="上海";
	private  final String departLabel="出发城市";
	private  final String arriveLabel="到达城市";
	private Bitmap arraw;
	private Bitmap bgBitmap;

	private int width;
	private int buttonWidth;
	private int buttonHeight;
	private int departColor;
	private int arriveColor;
	private int labelColor=0xff999999;
	private int arrawHeight;
	private int arrawY;
	private Paint labelPaint;
	private Paint departPaint;
	private Paint arrivePaint;
	private int departX;
	private int arriveX;
	private int arrawRightMargin;
	private int leftPadding;
	private int labelTopPadding;
	private int citiesTopPadding;
	private TranslateAnimation animation;
	private Transformation transformation=new Transformation();
	/**
	 * Holds the 3x3 animation matrix; only MTRANS_X is read, and it stays 0 while no animation
	 * runs, so the blocks draw at rest.
	 */
	private float[] values=new float[9];
	/**
	 * Makes the string exchange in onDraw happen once per animation; cleared when the animation
	 * ends.
	 */
	private boolean swaped;
	public PlaneCitiesInputAnimationView(Context context) {
		super(context);
		init(context);
	}
	
	public PlaneCitiesInputAnimationView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
	}

	public PlaneCitiesInputAnimationView(Context context, AttributeSet attrs,
	      int defStyle) {
		 super(context, attrs, defStyle);
      init(context);
    

	}
	private void init(Context context) {
		leftPadding=Tools.dp2px(context, 16);
		labelTopPadding=Tools.dp2px(context, 25);
		citiesTopPadding=Tools.dp2px(context, 60);
		arrawRightMargin=Tools.dp2px(context, 24);
		arraw=BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_icon_arrow);
		arrawHeight=arraw.getHeight();
		departColor=context.getResources().getColor(R.color.plane_depart_city);
		arriveColor=context.getResources().getColor(R.color.plane_arrive_city);
		
		labelPaint=new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(Tools.dp2px(context, 12));
		labelPaint.setTextAlign(Paint.Align.LEFT);

		
		departPaint=new Paint();
		departPaint.setAntiAlias(true);
		departPaint.setColor(departColor);
		departPaint.setTextSize(Tools.dp2px(context, 22));
		departPaint.setTextAlign(Paint.Align.LEFT);
		
		arrivePaint=new Paint();
		arrivePaint.setAntiAlias(true);
		arrivePaint.setColor(arriveColor);
		arrivePaint.setTextSize(Tools.dp2px(context, 22));
		arrivePaint.setTextAlign(Paint.Align.LEFT);
	}
	
	/**
	 * With width 1000 and buttonWidth 400, arriveX is 600, which is also the full distance the
	 * animation travels.
	 */
	private void set(){
		departX=0;
		arriveX=width-buttonWidth;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long curTime = System.currentTimeMillis();
		boolean more=false;
		if(animation!=null){
		 // getTransformation fills transformation for the given time, fires the listener's start
		 // and end callbacks, and returns false once the animation is over.
		 more = animation.getTransformation(curTime, transformation);
		}
		
		if(more){
			transformation.getMatrix().getValues(values);
		}
		// An offset past half the travel means the blocks have crossed; with arriveX 600, labels,
		// paints and strings flip once the offset exceeds 300.
		boolean swap=values[Matrix.MTRANS_X]>arriveX/2;
		if(!swaped&&swap){
			String t=depart;
			depart=arrive;
			arrive=t;
			swaped=true;
		}
		//绘制departX模块
		if(more){
			// The background snapshot is drawn only while animating, behind the moving text.
			canvas.drawBitmap(bgBitmap, departX+values[Matrix.MTRANS_X], 0, null);
		}
		canvas.drawText(swap?arriveLabel:departLabel,departX+leftPadding+values[Matrix.MTRANS_X] , labelTopPadding, labelPaint);
		canvas.drawText(swap?arrive:depart,departX+leftPadding+values[Matrix.MTRANS_X] , citiesTopPadding, swap?arrivePaint:departPaint);
		canvas.drawBitmap(arraw, buttonWidth-arrawRightMargin+values[Matrix.MTRANS_X], arrawY, null);
		//绘制departX模块

		//绘制arriveX模块
		if(more){
			canvas.drawBitmap(bgBitmap, arriveX-values[Matrix.MTRANS_X], 0, null);
		}
		canvas.drawText(swap?departLabel:arriveLabel,arriveX+leftPadding-values[Matrix.MTRANS_X] , labelTopPadding, labelPaint);
		canvas.drawText(swap?depart:arrive,arriveX+leftPadding-values[Matrix.MTRANS_X] , citiesTopPadding, swap?departPaint:arrivePaint);
		canvas.drawBitmap(arraw, width-arrawRightMargin-values[Matrix.MTRANS_X], arrawY, null);
		//绘制arriveX模块

		if(more){
			invalidate();
		}else{
			// One more redraw after the final frame repaints the view at rest with the reset
			// offset.
			if(animation!=null){
				invalidate();
			}
			// Resetting puts both blocks back at their layout positions; because the strings were
			// exchanged mid-way, the final picture shows the swapped cities.
			animation=null;
			values[Matrix.MTRANS_X]=0f;
			swaped=false;
		}
	}
	
	public void startAnimation(Animation.AnimationListener listener){
		// Horizontal travel only; setWidth and setButtonWidth must have run first, otherwise both
		// ends are 0 and nothing moves.
		this.animation=new TranslateAnimation(departX, arriveX, 0, 0);
		this.animation.initialize(buttonWidth, buttonHeight, width, buttonHeight);
		this.animation.setDuration(400);
		this.animation.setInterpolator(new DecelerateInterpolator());
		this.animation.setAnimationListener(listener);
		// The start time is taken from the first getTransformation call in onDraw, which the
		// invalidate below triggers.
		this.animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		
		invalidate();
	}

	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap=bgBitmap;
		
		
	}

	public void setWidth(int width) {
		this.width=width;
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
		// Integer division runs first: a height of 117 gives 117/39=3, then 3*27=81, minus half
		// the arrow height, centring the arrow on that point.
		arrawY=this.buttonHeight/39*27-arrawHeight/2;
	}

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
