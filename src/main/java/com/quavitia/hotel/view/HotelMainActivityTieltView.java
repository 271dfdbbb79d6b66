/*
 * Adds a 9dp hot-point badge to the inherited title bar. The badge sits just right of the left
 * button, overlapping it by 8dp, and 12dp from the top. It can be shown or hidden without shifting
 * the layout.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.scliang.travel.R;

public class HotelMainActivityTieltView extends KxTitleView {
	private ImageView hotPoint;

	public HotelMainActivityTieltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public HotelMainActivityTieltView(Context context) {
		super(context);
		init(context);
	}
	public HotelMainActivityTieltView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		hotPoint = new ImageView(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Tools.dp2px(context,9), Tools.dp2px(context,9));
		hotPoint.setLayoutParams(rlp);
		// Relies on the superclass constructor having already created leftButton and mainRoot,
		// since init runs right after it.
		rlp.addRule(RelativeLayout.RIGHT_OF, leftButton.getId());
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.leftMargin = Tools.dp2px(context, -8);
		rlp.topMargin = Tools.dp2px(context, 12);
		hotPoint.setBackgroundResource(R.drawable.hotel_hot_point);
		mainRoot.addView(hotPoint);
	}
	
	public void setHotPointVisibility(boolean isVisibility){
		if(isVisibility){
			hotPoint.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the title layout does not
			// shift when the badge is toggled.
			hotPoint.setVisibility(View.INVISIBLE);
		}
	}
}
