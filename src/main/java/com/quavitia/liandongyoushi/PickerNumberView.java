/*
 * Provides a vertical stepper made of a plus button, a button that shows the number and a minus
 * button, and it works in one of two modes. Year mode steps between minYear and maxYear and stops
 * at the ends; month mode steps through 1 to 12 and wraps around. The mode is fixed by whichever
 * of setContentYearInt or setContentMonthInt is called, and until one of them runs both step
 * buttons do nothing. getContent returns the current number for the owning dialog.
 */
package com.quavitia.liandongyoushi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class PickerNumberView extends LinearLayout {
    private Button up, content, down;
    private int contentInt;
    /**
     * Defaults for year mode; setContentYearInt replaces minYear with its start value.
     */
    private int maxYear = 2030, minYear = 2013;
    /**
     * Both flags stay false until a content setter runs, and the click handlers check them before
     * changing anything.
     */
    private boolean isYear, isMonth;

    public PickerNumberView(Context context) {
        super(context);
        init(context);
    }

    public PickerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        up = new Button(context);
        down = new Button(context);
        content = new Button(context);
        content.setTextSize(Tools.dp2px(context, 11f));
        up.setBackgroundResource(R.drawable.picker_number_up);
        down.setBackgroundResource(R.drawable.picker_number_down);
        up.setText("+");
        down.setText("-");
        content.setBackgroundResource(R.drawable.timepicker_input_normal);
        this.addView(up);
        this.addView(content);
        this.addView(down);

        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isYear) {
                    // Years stop at the maximum instead of wrapping: with the default bound, plus
                    // at 2030 has no effect.
                    if (contentInt < maxYear) {
                        contentInt++;
                        content.setText("" + contentInt);
                    }
                } else if (isMonth) {
                    // Months wrap forward, so plus on 12 shows 1.
                    if (contentInt == 12) {
                        contentInt = 1;
                        content.setText("" + contentInt);
                    } else {
                        contentInt++;
                        content.setText("" + contentInt);
                    }
                }
            }
        });

        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isYear) {
                    if (contentInt > minYear) {
                        contentInt--;
                        content.setText("" + (contentInt));
                    }
                } else if (isMonth) {
                    // Months wrap backward, so minus on 1 shows 12.
                    if (contentInt == 1) {
                        contentInt = 12;
                        content.setText("" + (contentInt));
                    } else {
                        contentInt--;
                        content.setText("" + (contentInt));
                    }
                }
            }
        });
    }

    public void setContentYearInt(int contentYearInt) {
        this.contentInt = contentYearInt;
        setYear();
        content.setText("" + this.contentInt);
        // The start value becomes the floor: starting at 2024, minus does nothing and plus climbs
        // as far as maxYear. Call setMinYear after this method if an earlier floor is wanted,
        // since this line overwrites it.
        this.minYear = contentYearInt;
    }

    public void setContentMonthInt(int contentMonthInt) {
        this.contentInt = contentMonthInt;
        setMonth();
        content.setText("" + this.contentInt);
    }

    private void setYear() {
        isYear = true;
        isMonth = false;
    }

    private void setMonth() {
        isYear = false;
        isMonth = true;
    }

    /**
     * Holds a year in year mode or a month from 1 to 12 in month mode.
     */
    public int getContent() {
        return contentInt;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }
}
