/*
 * Loading indicator built from two ImageViews centered in a RelativeLayout: an outer ring inset
 * 5dp and an icon inset 12dp. Each drawable is taken from XML attributes, falling back to built-in
 * resources. The ring runs the logo_around animation while the view is attached to a window,
 * started on attach and cleared on detach. The mask color is read from XML and exposed through a
 * getter and setter.
 */
package com.quavitia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class LoadLogoView extends RelativeLayout {
	/**
	 * Default color, kept unless XML attribute index 1 or the setter replaces it.
	 */
	private  int maskBackground = 0xe0f1f1f1;
	private ImageView around;
	private ImageView icon;
	private Animation anim;
	public int getMaskBackground() {
		return maskBackground;
	}
	public void setMaskBackground(int maskBackground) {
		this.maskBackground = maskBackground;
	}
	public LoadLogoView(Context context) {
		super(context);
		init(context, null);
	}
	public LoadLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public LoadLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		anim = AnimationUtils.loadAnimation(context, R.anim.logo_around);
		Drawable aroundDrawable = null;
		Drawable loadLogoIcon = null;
		if (attrs != null) {
			// Attributes are read only for XML inflation; with a null attrs the defaults and
			// built-in drawables apply. recycle returns the TypedArray to the pool, so no reads
			// may follow it.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadLogoView);
			// styleable indices: 0 = around drawable, 1 = mask background, 2 = logo icon
			maskBackground = a.getColor(1, maskBackground);
			aroundDrawable = a.getDrawable(0);
			loadLogoIcon = a.getDrawable(2);
			a.recycle();
		}
		// Both children match the parent size, and their margins create the insets, so the icon is
		// 7dp smaller than the ring on each side.
		int w = Tools.dp2px(context, 5f);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.rightMargin = w;
		lp.leftMargin = w;
		lp.bottomMargin = w;
		lp.topMargin = w;
		around = new ImageView(context);
		around.setLayoutParams(lp);
		if(aroundDrawable == null) {
			around.setBackgroundResource(R.drawable.load_icon_new_around);
		} else {
			around.setBackgroundDrawable(aroundDrawable);
		}
		
		addView(around);
		w = Tools.dp2px(context, 12f);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.rightMargin = w;
		lp.leftMargin = w;
		lp.bottomMargin = w;
		lp.topMargin = w;
		icon = new ImageView(context);
		icon.setLayoutParams(lp);
		if(loadLogoIcon == null) {
			icon.setBackgroundResource(R.drawable.load_icon_new);
		} else {
			icon.setBackgroundDrawable(loadLogoIcon);
		}
		
		addView(icon);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starting on every attach means a view that is detached and attached again resumes
		// spinning.
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ring before the superclass detaches, so no animation is left on a view that is
		// off screen.
		stopAnimation();
		super.onDetachedFromWindow();
	}
	public void startAnimation() {
		// The same Animation instance is reused, so clearing first restarts it from the beginning
		// on each call.
		around.clearAnimation();
		around.startAnimation(anim);
	}
	public void stopAnimation() {
		around.clearAnimation();
	}
}
