/*
 * Calendar screen for choosing hotel check-in and check-out dates. onCreate builds day buttons for
 * three months from the current month. It may preselect a range passed as six ints and asks the
 * model for holidays. Each button carries its date as a tag; updateDays relabels them all with
 * holiday names and check-in/out marks, and runs again on every model update. A first tap sets
 * check-in; a later tap after it sets check-out, stores both in the model and closes the screen.
 */
package com.quavitia.hotel;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelSelectDateActModel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择入住、离店日期：先点入住日期，再点离店日期
 */
public class HotelSelectDateActivity extends KxUMActivity {
	/**
	 * Intent extra key for the preselected range: an int array of year, month, day for check-in,
	 * then the same for check-out, with months zero-based as in Calendar.
	 */
	public static final String SelectedDate = "HotelSelectDateActivity.SelectedDate";
	private static final int MONTHS = 3;
	/**
	 * Column headings from Sunday to Saturday, matching Calendar.DAY_OF_WEEK 1 to 7.
	 */
	private static final String[] weeks = new String[] { "日", "一", "二", "三", "四", "五", "六" };

	private KxTitleView titleView;
	private LinearLayout items;
	private ArrayList<Button> dayButtons = new ArrayList<Button>();
	private Calendar today;
	private Calendar checkIn;
	private Calendar checkOut;

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelSelectDateActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hotel_select_date);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		titleView.setTitle("选择入住日期");
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		items = (LinearLayout) findViewById(R.id.items);

		// Truncated to midnight so today's button stays enabled and equals() matches button tags.
		today = day(Calendar.getInstance());
		int[] sd = getIntent().getIntArrayExtra(SelectedDate);
		// Arrays of any other length are ignored, leaving nothing preselected.
		if (sd != null && sd.length == 6) {
			checkIn = day(sd[0], sd[1], sd[2]);
			checkOut = day(sd[3], sd[4], sd[5]);
		}
		buildMonths();
		// The views are built before the base onCreate, and updateDays, reached first through
		// buildMonths, allows for a null model.
		super.onCreate(savedInstanceState);
		((HotelSelectDateActModel) getActModel()).httpDateholidays();
	}

	private static Calendar day(Calendar c) {
		return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() wipes the time of day, so two days built from the same year, month and day
		// compare equal.
		c.clear();
		c.set(y, m, d);
		return c;
	}

	// 从本月起MONTHS个月，每月一个标题和一个日历表格
	private void buildMonths() {
		int cellHeight = Tools.dp2px(this, 45);
		// First day of the current month, advanced one month per loop.
		Calendar month = day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
		for (int m = 0; m < MONTHS; m++) {
			TextView title = new TextView(this);
			title.setText(String.format("%d年%d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, Tools.dp2px(this, 8), 0, Tools.dp2px(this, 8));
			items.addView(title);

			TableLayout table = new TableLayout(this);
			table.setStretchAllColumns(true);
			TableRow row = new TableRow(this);
			for (String w : weeks) {
				TextView tv = new TextView(this);
				tv.setText(w);
				tv.setGravity(Gravity.CENTER);
				row.addView(tv);
			}
			table.addView(row);

			row = new TableRow(this);
			// Pads the first week with blank cells; DAY_OF_WEEK is 1 for Sunday, so a month
			// starting on Wednesday (4) gets three blanks.
			for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
				row.addView(new View(this));
			}
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= days; d++) {
				Calendar c = day(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d);
				Button b = new Button(this);
				b.setTag(c);
				b.setMinHeight(cellHeight);
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// Days before today are disabled; today stays enabled.
				b.setEnabled(!c.before(today));
				b.setOnClickListener(dayClickListener);
				dayButtons.add(b);
				row.addView(b);
				// Saturday closes a row; the last partial week is added after the loop.
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					table.addView(row);
					row = new TableRow(this);
				}
			}
			if (row.getChildCount() > 0) {
				table.addView(row);
			}
			items.addView(table);
			month.add(Calendar.MONTH, 1);
		}
		updateDays();
	}

	// 日期上的节假日和选中状态
	private void updateDays() {
		HotelSelectDateActModel model = (HotelSelectDateActModel) getActModel();
		for (Button b : dayButtons) {
			Calendar c = (Calendar) b.getTag();
			int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH), d = c.get(Calendar.DAY_OF_MONTH);
			String text = String.valueOf(d);
			// With no model, no holiday labels are shown.
			HotelSelectDateActModel.Dateholiday dh = model == null ? null : model.checkDateholiday(y, m, d);
			if (dh != null && dh.holiday.length() > 0) {
				text = text + "\n" + dh.holiday;
			}
			// A day equal to both dates shows only the check-in mark; taps keep check-out after
			// check-in.
			if (c.equals(checkIn)) {
				text = text + "\n入住";
			} else if (c.equals(checkOut)) {
				text = text + "\n离店";
			}
			b.setText(text);
			boolean selected = c.equals(checkIn) || c.equals(checkOut);
			// Selected days get a purple background and white text; others stay transparent, with
			// dark text when enabled and light grey when past.
			b.setBackgroundColor(selected ? 0xff6d2f82 : Color.TRANSPARENT);
			b.setTextColor(selected ? Color.WHITE : (b.isEnabled() ? 0xff333333 : 0xffcccccc));
		}
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		updateDays();
	}

	private View.OnClickListener dayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Calendar c = (Calendar) v.getTag();
			// A tap starts a new range when a range is complete, nothing is chosen yet, or the day
			// is not after check-in; e.g. with check-in on the 10th, a tap on the 8th moves
			// check-in to the 8th.
			if (checkOut != null || checkIn == null || !c.after(checkIn)) {
				// 选入住日期
				checkIn = c;
				checkOut = null;
				titleView.setTitle("选择离店日期");
				updateDays();
			} else {
				// 选离店日期，完成
				checkOut = c;
				updateDays();
				HotelSelectDateActModel model = (HotelSelectDateActModel) getActModel();
				// Same six-int layout as the SelectedDate extra, months zero-based.
				model.setCheckDate(new int[] { checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH),
						checkIn.get(Calendar.DAY_OF_MONTH), checkOut.get(Calendar.YEAR), checkOut.get(Calendar.MONTH),
						checkOut.get(Calendar.DAY_OF_MONTH) });
				// Closes right after saving; the dates go on only through the model call above.
				finish();
			}
		}
	};
}
