/*
 * Lays out a price as a small currency sign followed by a larger number, in one horizontal row,
 * both grey by default. init builds both TextViews for either constructor. The setters then change
 * the visibility, weight, colour, size or text of the sign and the number, together or apart.
 */
package com.quavitia.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;

public class KxPriceView extends LinearLayout {
	private TextView icon;
	private TextView price;

	public KxPriceView(Context context) {
		super(context);
		init(context);
	}

	public KxPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		iconLp.rightMargin = Tools.dp2px(context, 2);
		iconLp.gravity = Gravity.BOTTOM;
		icon = new TextView(context);
		icon.setLayoutParams(iconLp);
		icon.setText("¥");
		icon.setTextColor(0xFF666666);
		icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Bottom gravity is applied to the sign after its first layout pass, and the listener
		// removes itself, so it runs only once.
		icon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				icon.setGravity(Gravity.BOTTOM);
				icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		this.addView(icon);

		LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		price = new TextView(context);
		price.setLayoutParams(priceLp);
		// Shown until setPrice is called.
		price.setText("999");
		price.setTextColor(0xFF666666);
		price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		this.addView(price);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden sign also gives up its width and its 2dp
	 * margin.
	 */
	public void showIcon(boolean isShow) {
		icon.setVisibility(isShow ? LinearLayout.VISIBLE : LinearLayout.GONE);
	}

	public void setTextBold(boolean isBold) {
		price.setTypeface(isBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	public void setColor(int color) {
		icon.setTextColor(color);
		price.setTextColor(color);
	}

	/**
	 * Keeps the sign at two thirds of the number's size.
	 */
	public void setPriceSize(int priceSize) {
		this.setPriceSize(priceSize, false);
	}

	/**
	 * priceSize is in sp. Unless isIconEuPriceSize is set, the sign gets two thirds of it,
	 * computed in floating point: 18 gives a 12sp sign with an 18sp number, and 17 gives about
	 * 11.33sp. With the flag set, both get priceSize.
	 */
	public void setPriceSize(int priceSize, boolean isIconEuPriceSize) {
		if (!isIconEuPriceSize) {
			icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (priceSize / 3.0 * 2.0));
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize);
		} else {

			icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize);
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize);
		}
	}

	public void setPrice(String price) {
		this.price.setText(price);
	}

	public void setPrice(int price) {
		this.price.setText(String.valueOf(price));
	}
}
