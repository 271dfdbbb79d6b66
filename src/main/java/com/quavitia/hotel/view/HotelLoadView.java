/*
 * Shows a loading banner: a LoadLogoView on the left, a ViewFlipper holding the message text to
 * its right, and a close button. The close button stays invisible until a click listener is
 * supplied. The message is a single TextView inside the flipper, which setContent replaces with a
 * new one.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;
import com.quavitia.view.LoadLogoView;

public class HotelLoadView extends RelativeLayout{

	private LoadLogoView loadLogo;
	private ViewFlipper vf;
	private ImageButton close;
	
	public HotelLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Constructors used from XML start with empty text; setContent fills it in later.
		init(context,"");
	}

	public HotelLoadView(Context context, String content) {
		super(context);
		init(context,content);
	}
	
	public HotelLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,"");
	}
	
	private void init(Context context,String content){
		setBackgroundResource(R.drawable.hotel_load_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.dp2px(context,50), Tools.dp2px(context,50));
		lp.leftMargin = Tools.dp2px(context, 10);
		lp.topMargin = Tools.dp2px(context, 25);
		loadLogo = new LoadLogoView(context);
		loadLogo.setLayoutParams(lp);
		addView(loadLogo);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Tools.dp2px(context,140), Tools.dp2px(context,100));
		lp1.leftMargin = Tools.dp2px(context, 80);
		vf = new ViewFlipper(context);
		// Once flipping starts, it advances every 2000 ms with push-left animations; with only one
		// child, that one text stays on screen.
		vf.setFlipInterval(2000);
		vf.setLayoutParams(lp1);
		vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));  
		vf.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out)); 
		addView(vf);
		vf.addView(getVFTextView(context,content));
		
		close = new ImageButton(context);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Tools.dp2px(context,20), Tools.dp2px(context,20));
		lp2.leftMargin = Tools.dp2px(context, 210);
		close.setLayoutParams(lp2);
		close.setBackgroundResource(R.drawable.load_close_icon);
		close.setVisibility(View.INVISIBLE);
		addView(close);
	}
	
	private TextView getVFTextView(Context context,String content){
		ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(context);
		tv.setLayoutParams(vglp);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xffecdff0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		tv.setText(content);
		return tv;
	}
	
	public void setCloseClickListener(View.OnClickListener ocl){
		// Passing null hides the button again as well as clearing its listener.
		close.setVisibility(ocl==null?INVISIBLE:VISIBLE);
		close.setOnClickListener(ocl);
	}
	
	public void setContent(Context context,String content){
		// Stops any flipping so the flipper is left holding exactly one TextView with the new
		// text.
		vf.stopFlipping();
		vf.removeAllViews();
		vf.addView(getVFTextView(context,content));
	}
}
