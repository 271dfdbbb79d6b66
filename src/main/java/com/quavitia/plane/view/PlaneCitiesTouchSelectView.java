/*
 * A vertical index strip that lets a finger slide over labels to pick a section of a city list.
 * After the first layout pass it records its own height, splits that height evenly among the
 * labels and adds one centered TextView per label. A touch down or move maps the finger's Y
 * position to a label index and reports that label to the TouchSelectListener, expanding the three
 * short group labels to full names. Lifting the finger calls the touch-up listener.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PlaneCitiesTouchSelectView extends LinearLayout implements View.OnTouchListener {
	private String[] chars=new String[]{"常用","热门","旅游","A","B","C","D","E","F","G","H","J","K","L","M","N","P","Q","R",
			"S","T","W","X","Y","Z"};
	private int height;
	private int tvheight ;
	private TouchSelectListener touchSelectListener;
	private OnClickListener touchUpListener;

	public PlaneCitiesTouchSelectView(Context context) {
		super(context);
		init(context);
	}
	public PlaneCitiesTouchSelectView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
	}
	public void setChars(List<String> shozimu){
		if(shozimu!=null&&shozimu.size()>0){
			chars=new String[shozimu.size()];
			for(int i=0;i<shozimu.size();i++){
				chars[i]=shozimu.get(i);
			}
			// Before the first layout the height is still 0 and the pending layout listener will
			// build the rows from the new labels, so rebuilding here waits until a height is
			// known.
			if(height>0){
				removeAllViews();
				initView(getContext());
			}
		}
	}
	
	private void init(final Context context) {
		setOrientation(VERTICAL);
		setClickable(true);
		setOnTouchListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				height=getHeight();
				// The listener is removed so the rows are built once from layout. Later rebuilds
				// come only from setChars.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initView(context);
			}
		 });	
	}
	
	private void initView(Context context) {
		// Integer division leaves any remainder unused at the bottom. For example, a height of 510
		// with 25 labels gives rows of 20 pixels, with 10 pixels left over.
		tvheight  = height /chars.length;
		for (int i = 0; i < chars.length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,tvheight);
			TextView tv = new TextView(context);
			
			tv.setLayoutParams(lp);
			tv.setText(chars[i]);
			tv.setTextColor(0xff888888);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setGravity(Gravity.CENTER);
			addView(tv);
		}
	}
	 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
        {
         case MotionEvent.ACTION_UP:
        	 if(touchUpListener!=null){
        		 touchUpListener.onClick(v);
        	 }
             break;

         case MotionEvent.ACTION_DOWN :
         case MotionEvent.ACTION_MOVE:
        	 if(event.getX()>0&&event.getY()>0){
        		 // With rows of 20 pixels, a Y of 45 gives index 2, which is "旅游" and is reported
        		 // as "旅游城市". If tvheight is still 0, the float division gives infinity, which
        		 // casts to Integer.MAX_VALUE and fails the bound check below.
        		 int index=(int)(event.getY()/tvheight);
        		 if(touchSelectListener!=null&&index>=0&&index<chars.length){
        			 String  sc=chars[index];
        			 if("常用".equals(sc)){
        				 sc="常用城市";
        			 }else if("热门".equals(sc)){
        				 sc="热门城市";
        			 }else if("旅游".equals(sc)){
        				 sc="旅游城市";
        			 }else if("定位".equals(sc)){
        				 sc="定位";
        			 }
        			 touchSelectListener.onTouchSelected(sc);
        		 }
        	 }
        	 break;
        }
		// Returning false lets the view's own touch handling still run after this listener.
		return false;
	}
	
	public void setTouchSelectListener(TouchSelectListener touchSelectListener) {
		this.touchSelectListener = touchSelectListener;
	}
	
	public void setTouchUpListener(OnClickListener touchUpListener) {
		this.touchUpListener = touchUpListener;
	}



	public interface TouchSelectListener{
		void onTouchSelected(String s );
	}
}
