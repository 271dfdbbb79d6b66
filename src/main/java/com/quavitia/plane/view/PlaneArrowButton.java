/*
 * Button that paints an icon after its text: onDraw lets Button render first, then draws the icon
 * vertically centered to the right of an estimated text end. setText(String) renders its argument
 * as HTML.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class PlaneArrowButton extends Button {

	public PlaneArrowButton(Context context) {
		super(context);

		init(context, null);
	}

	public PlaneArrowButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public PlaneArrowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
	}

	private Bitmap icon;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int spacing = Tools.dp2px(getContext(), 10.0f);

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.plane_icon_button_icon);
		// X is 10dp plus half of (width + text size × character count). For example, width 300,
		// size 30 and 4 chars give 10dp + 210.
		canvas.drawBitmap(icon, spacing + (getWidth() + getTextSize() * getText().length()) / 2.0f, (getHeight() - icon.getHeight()) / 2, null);
	}
	
	public void setText(String text) {
		setText(Html.fromHtml(text));
	}
}
