/*
 * Wraps the departure and arrival buttons, a swap button and a HuocheCitiesInputAnimationView in
 * one FrameLayout. After two layout passes it measures itself and the departure button, snapshots
 * that button into a bitmap, and hands the sizes and bitmap to the animation view. A swap click
 * exchanges the stored city names and hides the real buttons while the animation view plays the
 * swap. When the animation ends it shows the buttons again and forwards the click to the listener
 * set through setOnSwapClickListener.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.scliang.travel.R;

public class HuocheCitiesInputView extends FrameLayout{
	
	private HuocheCitiesInputAnimationView animationView;
	private Button departButton;
	private Button arriveButton;
	private Button swapButton;
	private OnClickListener onSwapClickListener;

	private int width;
	private int  buttonWidth;
	private int  buttonHeight;
	private String depart = "北京";
	private String arrive = "上海";
	/**
	 * Set in onAnimationStart, which runs on the animation's first drawn frame, and cleared in
	 * onAnimationEnd. While it is true, swap clicks are ignored.
	 */
	private boolean isSwapAniming;
	private Bitmap bgBitmap;

	
	private OnClickListener swapClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if( !isSwapAniming ){
				// Names are swapped here at once, while the animation view swaps its own copies
				// halfway through the animation.
				String tmp = depart;
				depart = arrive;
				arrive = tmp;
				animationView.startAnimation(swapAnimationListener );
			}
		}
	};

	private Animation.AnimationListener swapAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isSwapAniming = true;
			departButton.setVisibility(View.INVISIBLE);
			arriveButton.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isSwapAniming = false;
			departButton.setVisibility(View.VISIBLE);
			arriveButton.setVisibility(View.VISIBLE);
			
			// The outside listener runs only after the animation ends, with swapButton as the
			// view, so getDepart and getArrive already return the swapped names.
			if( onSwapClickListener != null )
				onSwapClickListener.onClick(swapButton);
		}
	};

	public HuocheCitiesInputView(Context context) {
		super(context);
        init(context);
	}
	
	public HuocheCitiesInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}
	
	public HuocheCitiesInputView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}
	
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.view_cities_input, null);
		this.addView(view);
		
		this.departButton = (Button) view.findViewById(R.id.depart);
		this.arriveButton = (Button) view.findViewById(R.id.arrive);

		this.swapButton = (Button) view.findViewById(R.id.swapcity);
		this.swapButton.setOnClickListener(this.swapClickListener );
		
		this.animationView = (HuocheCitiesInputAnimationView) view.findViewById(R.id.animation);
		
		// The width of this view is read first, then the departure button's size on its own layout
		// pass. Each listener removes itself, so the setup runs once, and until it completes the
		// animation view has no sizes or background bitmap.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = HuocheCitiesInputView.this.getWidth();
                HuocheCitiesInputView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                
                departButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        buttonWidth = departButton.getWidth();
                        buttonHeight = departButton.getHeight();
                        departButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //创建一个背景位图,并把 departButton这个Button转化成 位图的背景
                        bgBitmap = convertViewToBitmap(departButton,
                                buttonWidth, buttonHeight);
                        animationView.setWidth(width);
                        animationView.setButtonWidth(buttonWidth);
                        animationView.setButtonHeight(buttonHeight);
                        animationView.setBgBitmap(bgBitmap);
                    }
                });
              
            }
        });
	}
	
	/**
	 * The bitmap holds 4 bytes per pixel; for example, a 300 by 150 button takes 180000 bytes.
	 */
	private Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight){
		//创建一个图片
	    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Bitmap.Config.ARGB_8888);
	    view.draw(new Canvas(bitmap));
	    return bitmap;
	}
	
	/**
	 * Also pushes the name to the animation view, which draws the city text. Both copies must stay
	 * equal for the swap to show correctly.
	 */
	public void setDepart( String depart ){
		this.depart = depart;
		this.animationView.setDepart(this.depart);
	}
	
	public void setArrive( String arrive ){
		this.arrive = arrive;
		this.animationView.setArrive(this.arrive);
	}
	
	public String getDepart(){
		return this.depart;
	}
	
	public String getArrive(){
		return this.arrive;
	}
	
	/**
	 * These listeners go straight to the inner buttons, which are hidden during a swap.
	 */
	public void setDepartClickListener(OnClickListener listener ){
		this.departButton.setOnClickListener(listener);
	}
	
	public void setArriveClickListener(OnClickListener listener ){
		this.arriveButton.setOnClickListener(listener);
	}
	
	public void setOnSwapClickListener(OnClickListener listener ){
		this.onSwapClickListener = listener;
	}
}
