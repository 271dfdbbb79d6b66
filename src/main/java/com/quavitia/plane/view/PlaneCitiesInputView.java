/*
 * Hosts an inflated layout with depart and arrive buttons, an ImageView used as the swap control,
 * and a PlaneCitiesInputAnimationView overlay, keeping its own copy of the two city strings. On
 * the first layout it reads its width and, on the depart button's next layout, that button's size.
 * It then snapshots the button into a bitmap and passes everything to the overlay. Tapping swap
 * exchanges the strings and starts the overlay animation, whose listener hides the real buttons
 * until it ends and then notifies the external swap listener.
 */
package com.quavitia.plane.view;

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
import android.widget.ImageView;

import com.quavitia.scliang.travel.R;

public class PlaneCitiesInputView extends FrameLayout {
	private String depart="北京";
	private String arrive="上海";
	private int width;
	private int buttonWidth;
	private int buttonHeight;
	private Bitmap bgBitmap;
	private PlaneCitiesInputAnimationView animationView;
	private Button departButton;
	private Button arriveButton;
	private ImageView swapButton;
	private boolean isSwapAniming;
	private OnClickListener swapClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap during an animation is ignored; these fields swap now, and the overlay
			// exchanges its own strings once its blocks cross the middle.
			if(!isSwapAniming){
				String t=depart;
				depart=arrive;
				arrive=t;
				
				animationView.startAnimation(swapAnimationListener);
			}
		}
	};
	
	private OnClickListener onSwapClickListener;
	
	private Animation.AnimationListener swapAnimationListener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Fired from the overlay's getTransformation on the first animated frame.
			isSwapAniming=true;
			departButton.setVisibility(View.INVISIBLE);
			arriveButton.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isSwapAniming=false;
			departButton.setVisibility(View.VISIBLE);
			arriveButton.setVisibility(View.VISIBLE);
			if(onSwapClickListener!=null){
				// The external listener is told only after the swap finishes, with the ImageView
				// passed as the clicked view.
				onSwapClickListener.onClick(swapButton);
			}
		}
	};

	public PlaneCitiesInputView(Context context) {
		super(context);
		init(context);
	}
	public PlaneCitiesInputView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
	}

	public PlaneCitiesInputView(Context context, AttributeSet attrs,
	      int defStyle) {
		 super(context, attrs, defStyle);
      init(context);
    

	}
	private void init(Context context) {
		View view=LayoutInflater.from(context).inflate(R.layout.view_plane_cities_input, null);
		addView(view);
		departButton=(Button) view.findViewById(R.id.depart);
		arriveButton=(Button) view.findViewById(R.id.arrive);
		swapButton=(ImageView) view.findViewById(R.id.swapcity);
		swapButton.setOnClickListener(swapClickListener);
		animationView=(PlaneCitiesInputAnimationView) view.findViewById(R.id.animation);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				width=getWidth();
				// Unregistered so the width is captured only once; later size changes are not
				// passed to the overlay.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				departButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						buttonWidth=departButton.getWidth();
						buttonHeight=departButton.getHeight();
						
						departButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						
						// Snapshot of the depart button's look, drawn by the overlay while the
						// real buttons are hidden.
						bgBitmap=convertViewToBitmap(departButton,buttonWidth,buttonHeight);
						animationView.setWidth(width);
						animationView.setButtonWidth(buttonWidth);
						// Also fixes the overlay's arrow position, which depends on the button
						// height.
						animationView.setButtonHeight(buttonHeight);
						animationView.setBgBitmap(bgBitmap);
					}
				});
			}
		 });
	}
	
	private Bitmap convertViewToBitmap(View view, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	
	/**
	 * Keeps this view and the overlay in step; getDepart returns this view's copy.
	 */
	public void setDepart(String depart) {
		this.depart=depart;
		animationView.setDepart(this.depart);
	}

	
	public void setArrive(String arrive) {
		this.arrive=arrive;
		animationView.setArrive(this.arrive);
	}

	public String getDepart() {
		return depart;
	}

	public String getArrive() {
		return arrive;
	}

	public void setDepartClickListener(OnClickListener l) {
		departButton.setOnClickListener(l);
	}
	
	public void setArriveClickListener(OnClickListener l) {
		arriveButton.setOnClickListener(l);
	}
	
	public void setOnSwapClickListener(OnClickListener l) {
		this.onSwapClickListener=l;
	}
}
