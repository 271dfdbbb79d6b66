/*
 * Builds a loading panel in code inside a RelativeLayout with a drawable background. It holds a
 * logo view, a ViewFlipper with one centered text view, and a small close button, all placed by
 * fixed dp margins. The text comes from the two-argument constructor, while the XML constructors
 * use the default text. The close button stays invisible until setCloseClickListener receives a
 * non-null listener.
 */
package com.quavitia.huoche.view;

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

public class HuocheLoadView extends RelativeLayout {

	private LoadLogoView loadLogo;
	private ViewFlipper vf;
	private ImageButton close;

	public HuocheLoadView(Context context, String text) {
		super(context);
		init(context, text);
	}

	public HuocheLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, "");
	}

	public HuocheLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, "");
	}

	private void init(Context context, String text) {
		this.setBackgroundResource(R.drawable.huoche_load_bg);

		// Sizes and margins are given in dp and converted to pixels with Tools.dp2px. No layout
		// rules are added, so each child is placed from the top-left corner by its margins alone.
		LayoutParams llp = new LayoutParams(Tools.dp2px(context, 50), Tools.dp2px(context, 50));
		llp.leftMargin = Tools.dp2px(context, 10);
		llp.topMargin = Tools.dp2px(context, 25);
		loadLogo = new LoadLogoView(context);
		loadLogo.setLayoutParams(llp);
		addView(loadLogo);

		LayoutParams vflp = new LayoutParams(Tools.dp2px(context, 140), Tools.dp2px(context, 100));
		vflp.leftMargin = Tools.dp2px(context, 80);
		vf = new ViewFlipper(context);
		// Flip interval is 2000 ms with push-left in and out animations; this method adds only one
		// text child to the flipper.
		vf.setFlipInterval(2000);
		vf.setLayoutParams(vflp);
		vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		addView(vf);

		// Null or empty text falls back to the default message.
		if (text == null || text.length() <= 0) {
			text = "正在加载中 ...";
		}
		vf.addView(getVFTextView(context, text));

		close = new ImageButton(context);
		LayoutParams buttonLayoutParams = new LayoutParams(Tools.dp2px(context, 20), Tools.dp2px(context, 20));
		buttonLayoutParams.leftMargin = Tools.dp2px(context, 210);
		close.setLayoutParams(buttonLayoutParams);
		close.setBackgroundResource(R.drawable.load_close_icon);
		// Hidden until setCloseClickListener receives a listener.
		close.setVisibility(View.INVISIBLE);
		addView(close);

	}

	private TextView getVFTextView(Context context, String text) {
		// MATCH_PARENT fills the flipper's 140 by 100 dp area, so the centered text sits in the
		// middle of it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView lt = new TextView(context);
		lt.setLayoutParams(lp);
		lt.setGravity(Gravity.CENTER);
		lt.setTextColor(0xffECDFF0);
		lt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		lt.setText(text);
		return lt;
	}
	
	public void setCloseClickListener(View.OnClickListener listener){
		// Passing null hides the button again and clears its listener.
		close.setVisibility(listener == null?View.INVISIBLE:View.VISIBLE);
		close.setOnClickListener(listener);
	}
}
