/*
 * Shows a modal month-and-year chooser built entirely in code: two stepper pickers side by side
 * above a row with a confirm and a cancel button. The pickers start at the current month and year.
 * Confirm reads both pickers at click time, passes year and month to the listener given in the
 * constructor, then closes the dialog. Cancel only closes it. The month reported is 1 to 12, not
 * the zero-based Calendar value.
 */
package com.quavitia.liandongyoushi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

import java.util.Calendar;

public class PDateDialog extends Dialog {
    private RelativeLayout rootRL;
    private LinearLayout rootLinearLayout;
    private RelativeLayout pickerRelativeLayout;
    private LinearLayout pickerLinearLayout;
    private PickerNumberView pickerNumberMonth;
    private PickerNumberView pickerNumberYear;
    private Button mBtnSet;
    private Button mBtnCancel;
    /**
     * May be null; confirm then just closes the dialog without reporting anything.
     */
    private OnSelectedDateListener onSelectedDateListener;

    public PDateDialog(Context context, OnSelectedDateListener onSelectedDateListener) {
        super(context, R.style.plane_Theme_LoadDialog);
        this.onSelectedDateListener = onSelectedDateListener;
        init(context);
    }

    public static interface OnSelectedDateListener {
        void onSelectedDate(int selectedYear, int selectedMonth);
    }

    private void init(Context context) {
        rootRL = new RelativeLayout(context);
        rootLinearLayout = new LinearLayout(context);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // 20dp of padding on every side, converted to pixels for the current screen density.
        int dp = Tools.dp2px(context, 20f);
        rootLinearLayout.setPadding(dp, dp, dp, dp);
        rootLinearLayout.setBackgroundColor(0xAA000000);

        pickerRelativeLayout = new RelativeLayout(context);
        pickerLinearLayout = new LinearLayout(context);
        pickerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramCompute = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        pickerRelativeLayout.setLayoutParams(paramsl);
        Calendar cal = Calendar.getInstance();
        pickerNumberMonth = new PickerNumberView(context);
        // Calendar.MONTH counts from 0, so one is added: in March the call returns 2 and the
        // picker shows 3.
        pickerNumberMonth.setContentMonthInt(cal.get(Calendar.MONTH) + 1);
        pickerNumberYear = new PickerNumberView(context);
        // setContentYearInt also makes this year the picker's lower bound, so the user cannot step
        // to an earlier year.
        pickerNumberYear.setContentYearInt(cal.get(Calendar.YEAR));
        // The month picker is added first, so it appears to the left of the year.
        pickerLinearLayout.addView(pickerNumberMonth);
        pickerLinearLayout.addView(pickerNumberYear);

        RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The picker row is centred inside the full-width relative layout.
        paramsr.addRule(RelativeLayout.CENTER_IN_PARENT);
        pickerLinearLayout.setLayoutParams(paramsr);
        pickerRelativeLayout.addView(pickerLinearLayout);
        rootLinearLayout.addView(pickerRelativeLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is 50dp tall and sits 20dp below the pickers; each button inside is 130dp
        // wide.
        LinearLayout.LayoutParams params111 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Tools.dp2px(context, 50f)
        );
        params111.topMargin = Tools.dp2px(context, 20f);
        linearLayout.setLayoutParams(params111);
        rootLinearLayout.addView(linearLayout);
        mBtnSet = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Tools.dp2px(context, 130f),
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        mBtnSet.setText("确定");
        mBtnSet.setLayoutParams(params);
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedDateListener != null) {
                    // Both values are read when the button is tapped, so whatever the user last
                    // stepped to is what gets reported.
                    int year = pickerNumberYear.getContent();
                    int month = pickerNumberMonth.getContent();
                    onSelectedDateListener.onSelectedDate(year, month);
                }
                // The dialog closes after the callback returns, whether or not a listener was set.
                PDateDialog.this.cancel();
            }
        });
        linearLayout.addView(mBtnSet);
        mBtnCancel = new Button(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                Tools.dp2px(context, 130f),
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        mBtnCancel.setText("取消");
        mBtnCancel.setLayoutParams(params2);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller gets no date.
                PDateDialog.this.cancel();
            }
        });
        linearLayout.addView(mBtnCancel);
        // Setting the root first and adding the inner layout afterwards still shows it, since the
        // child joins the view tree that is already attached.
        setContentView(rootRL);
        rootRL.addView(rootLinearLayout);
    }
}
