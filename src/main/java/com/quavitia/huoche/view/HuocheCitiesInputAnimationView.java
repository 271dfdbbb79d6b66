/*
 * Draws the departure and arrival panels and animates swapping them. The host supplies the total
 * width, the button width and height, and a background bitmap; set() derives departX as 0 and
 * arriveX as width minus buttonWidth. startAnimation builds a TranslateAnimation that onDraw
 * advances each frame: the left panel moves right by the current offset while the right panel
 * moves left by it. Once the offset passes half of arriveX, each panel switches to the other
 * side's icon, label and colour, and the two city strings are swapped once. When the animation
 * finishes, the offset and swap flag are reset so the next draw shows the panels at rest.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class HuocheCitiesInputAnimationView extends View{

    private Bitmap bgBitmap;
    private Bitmap departIcon;
    private Bitmap arriveIcon;
    private Bitmap arraw;
    private Paint labelPaint;
    private Paint departPaint;
    private Paint arrivePaint;
    /**
     * Non-null only while a swap is in progress; onDraw clears it after the last frame.
     */
    private TranslateAnimation animation;
    private Transformation transformation = new Transformation();
    /**
     * Reused 3x3 matrix buffer. Index 2 holds the translation x and stays 0 at rest.
     */
    private float[] values = new float[9];
    private int departColor;
    private int arriveColor;
    private int labelColor = 0xff999999;
    
    private int arrawHeight;
    private int arrawY;
    private int width;
    private int buttonWidth;
    private int buttonHeight;
    private int departX;
    private int arriveX;
    private int leftPadding;
    private int arrawRightMargin;
    private int iconTopPadding;
    private int labelTopPadding;
    private int citiesTopPadding;
    
    private String depart = "北京";
    private String arrive = "上海";
    private final String departLabel = "出发地";
    private final String arriveLabel = "到达地";
    
    /**
     * Guards the one-time exchange of depart and arrive within a single animation.
     */
    private boolean swaped;

    
    public HuocheCitiesInputAnimationView(Context context) {
        super(context);
        init(context);
    }
    
    public HuocheCitiesInputAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public HuocheCitiesInputAnimationView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Icons are scaled to a square Tools.dp2px(context, 12) pixels on each side. The label and
     * city text offsets in onDraw depend on that width.
     */
    private void init(Context context){
        leftPadding = Tools.dp2px(context, 16);
        iconTopPadding = Tools.dp2px(context, 22);
        labelTopPadding = Tools.dp2px(context, 25);
        citiesTopPadding = Tools.dp2px(context, 60);
        arrawRightMargin = Tools.dp2px(context, 24);
        arraw = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_icon_arrow);
        arrawHeight = arraw.getHeight();
        int w = Tools.dp2px(context, 12);
        departIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.main_select_icon_depart);
        departIcon = Bitmap.createScaledBitmap(departIcon, w, w, true);
        arriveIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.main_select_icon_arrive);
        arriveIcon = Bitmap.createScaledBitmap(arriveIcon, w, w, true);
        departColor = context.getResources().getColor(R.color.plane_depart_city);
        arriveColor = context.getResources().getColor(R.color.plane_arrive_city);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(Tools.dp2px(context, 12));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        departPaint = new Paint();
        departPaint.setAntiAlias(true);
        departPaint.setColor(departColor);
        departPaint.setTextSize(Tools.dp2px(context, 22));
        departPaint.setTextAlign(Paint.Align.LEFT);
        arrivePaint = new Paint();
        arrivePaint.setAntiAlias(true);
        arrivePaint.setColor(arriveColor);
        arrivePaint.setTextSize(Tools.dp2px(context, 22));
        arrivePaint.setTextAlign(Paint.Align.LEFT);
    }
    
    /**
     * arriveX depends on both width and buttonWidth, so both setters call this and either may be
     * called first.
     */
    private void set(){
        this.departX = 0;
        this.arriveX = width - buttonWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean anim = false;
        long curTime = System.currentTimeMillis();
        if (animation != null) {
        	// getTransformation also fires the AnimationListener callbacks, so the start and end
        	// notifications happen inside onDraw.
        	anim = animation.getTransformation(curTime, transformation);
        }
        // values[2] holds the current horizontal translation
        if( anim )
        	transformation.getMatrix().getValues(values);
        	
        // past the halfway point the two sides show each other's content
        boolean sp = ( values[2] > arriveX/2 );
        
        // Trace with depart A and arrive B: past halfway the strings become depart B and arrive A.
        // The sp branches make the moving left panel draw arrive (A) in the arrive style, so each
        // panel keeps its own city while taking the other side's look. After the reset, the left
        // panel shows B and the right shows A.
        if( !swaped && sp ){
            String tmp = depart;
            depart = arrive;
            arrive = tmp;
            swaped = true;
            
        }
        // The background is drawn only while animating. bgBitmap must be set before startAnimation
        // because it is drawn without a null check.
        if( anim )
        	canvas.drawBitmap(bgBitmap, departX + values[2], 0, null);
        
        // The icon top is iconTopPadding minus two thirds of the icon height, computed in
        // integers; for example, a 36-pixel icon is lifted by 36/3*2 = 24.
        canvas.drawBitmap((( sp )  ? arriveIcon : departIcon ),  departX + leftPadding + values[2],
                iconTopPadding - departIcon.getHeight()/3*2, null);
        
        canvas.drawText((( sp )  ? arriveLabel : departLabel ), departX + leftPadding + values[2] + departIcon.getWidth()*3/2, 
                labelTopPadding, labelPaint);
        
        canvas.drawText(( sp ) ? arrive : depart, departX + leftPadding + values[2], citiesTopPadding,
                        ( sp ) ? arrivePaint : departPaint);
        
        canvas.drawBitmap(arraw,  buttonWidth - arrawRightMargin + values[2], arrawY, null);
        if( anim )
	        canvas.drawBitmap(bgBitmap, arriveX - values[2], 0, null);
        canvas.drawBitmap(( sp ) ? departIcon : arriveIcon, arriveX + leftPadding - values[2],
                iconTopPadding - departIcon.getHeight()/3*2, null);
        
        canvas.drawText(( sp ) ? departLabel : arriveLabel, arriveX + leftPadding - values[2]+
                departIcon.getWidth()*3/2, labelTopPadding, labelPaint);
        
        canvas.drawText(( sp ) ? depart : arrive, arriveX + leftPadding - values[2],
                citiesTopPadding, ( sp ) ? departPaint : arrivePaint);
        
        canvas.drawBitmap(arraw, width - arrawRightMargin - values[2], arrawY, null);
        // On the final frame anim is false and values keep the last offset, so the panels are
        // drawn once more near the end position. The extra invalidate then redraws them at rest
        // after the fields below are reset.
        if( anim )
            invalidate();
        else{
            if (animation != null ) {
                //animation 不为空的时候,调用invalidate
                invalidate();
            }
            animation = null;
            values[2] = 0;
            swaped = false;
        }
        
    }
    
    public void startAnimation(Animation.AnimationListener listener) {
        // Moves from departX to arriveX over 400 ms, slowing toward the end. The start time is
        // taken from the first getTransformation call in onDraw.
        animation = new TranslateAnimation(departX, arriveX, 0, 0);
        animation.initialize(buttonWidth, buttonHeight, width, buttonHeight);
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(listener);
        animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        invalidate();
    }

	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap = bgBitmap;
	}

	public void setWidth(int width) {
		this.width = width;
		this.set();
		invalidate();
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
		this.set();
		invalidate();
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	/**
	 * The arrow position divides before multiplying, in integers. A height of 156 gives 156/39*27
	 * = 108 before half the arrow height is subtracted, while 150 gives only 81.
	 */
	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
		// arrow is centred at 27/39 of the button height
		this.arrawY = this.buttonHeight / 39 * 27 - arrawHeight / 2;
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
