/*
 * Builds a horizontal price label from two bold text views: a small currency symbol followed by a
 * larger amount, both in the same orange. Both constructors run init, which adds the symbol first
 * and the amount second, so the symbol always sits on the left. The public setters then restyle or
 * refill these two children after construction.
 */
package com.quavitia.liandongyoushi;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LDYSPriceView extends LinearLayout {
    private TextView    icon;
    private TextView    price;

    public LDYSPriceView(Context context) {
        super(context);
        init(context);
    }

    public LDYSPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Only the symbol gets a 6dp bottom margin; together with its bottom gravity this nudges
        // the smaller glyph up relative to the taller amount beside it.
        lp.bottomMargin = LDYSHttpUtil.dp2px(context, 6);

        icon = new TextView(context);
        icon.setLayoutParams(lp);
        icon.setText("¥");
        icon.setTextColor(0xFFF37709);
        icon.setGravity(Gravity.BOTTOM);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        icon.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.addView(icon);

        // A fresh params object is created so the amount does not share the symbol's bottom
        // margin.
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        price = new TextView(context);
        price.setLayoutParams(lp);
        price.setText("999");
        price.setTextColor(0xFFF37709);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        price.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.addView(price);
    }

    public void showIcon(boolean flag) {
        this.icon.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setTextBold(boolean bold) {
        this.icon.setTypeface(bold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        this.price.setTypeface(bold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public void setColor(int color) {
        icon.setTextColor(color);
        price.setTextColor(color);
    }

    public void setPriceSize(int priceSize) {
        // The symbol scales to two thirds of the amount size, but integer division truncates
        // before the multiply: 17 gives 17 / 3 = 5, times 2 = 10sp rather than 11.
        this.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize / 3 * 2);
        this.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize);

    }

    /**
     * Only the amount text changes; the symbol and its visibility are left as they are.
     */
    public void setPrice(String priceStr) {
        this.price.setText(priceStr);
    }

    public void setPrice(int priceInt) {
        // String.valueOf prints the plain digits, so 1999 shows as "1999" with no grouping or
        // decimals.
        this.price.setText(String.valueOf(priceInt));
    }
}
