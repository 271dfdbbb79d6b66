/*
 * Departure-date picker listing every month from today through the last day of a 60-day window,
 * each month drawn as a Sunday-first calendar grid. onCreate sets the window and reads the
 * previously chosen date from the intent, attaches the adapter, then requests holiday data from
 * the model. onUpdateViewsWithActModel redraws the grid so holiday names can appear. Days are
 * compared as y*10000+m*100+d with a zero-based month, and tapping a day stores it in the model
 * and closes the screen.
 */
package com.quavitia.huoche;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheSelectDateActModel;
import com.quavitia.scliang.travel.R;

import java.util.Calendar;

/**
 * 选择出发日期：从今天起预售期内的日子可选，显示节假日
 */
public class HuocheSelectDateActivity extends KxUMActivity {
	public static final String SelectedDate = "HuocheSelectDateActivity.SelectedDate";
	// 预售期(天)
	private static final int PRESALE_DAYS = 60;
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	private KxTitleView titleView;
	private ListView monthList;
	private MonthAdapter monthAdapter;
	private Calendar firstDay;
	private Calendar lastDay;
	private int[] selected;

	@Override
	protected KxActModel onCreateActModel() {
		return new HuocheSelectDateActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		if (monthAdapter != null) {
			monthAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_huoche_select_date);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("选择出发日期");
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		firstDay = Calendar.getInstance();
		lastDay = Calendar.getInstance();
		// Today counts as day one, so adding 59 days gives 60 selectable days.
		lastDay.add(Calendar.DATE, PRESALE_DAYS - 1);
		// Expected as {year, zero-based month, day}; null or fewer than three values means no day
		// is highlighted.
		selected = getIntent().getIntArrayExtra(SelectedDate);

		monthList = (ListView) findViewById(R.id.result_list);
		monthAdapter = new MonthAdapter();
		monthList.setAdapter(monthAdapter);
		// The holiday request follows super.onCreate. Holiday labels show only once the model has
		// data and onUpdateViewsWithActModel notifies the adapter.
		super.onCreate(savedInstanceState);

		((HuocheSelectDateActModel) getActModel()).httpDateholidays();
	}

	/**
	 * The two-digit slots keep the order of real dates because m is at most 11 and d at most 31; 5
	 * March 2024 gives 20240205.
	 */
	private static int dateValue(int y, int m, int d) {
		return y * 10000 + m * 100 + d;
	}

	private static int dateValue(Calendar c) {
		return dateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The tag is the {year, zero-based month, day} array set in getView.
	 */
	private View.OnClickListener dayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int[] date = (int[]) v.getTag();
			HuocheSelectDateActModel model = (HuocheSelectDateActModel) getActModel();
			model.setCheckDate(date);
			finish();
		}
	};

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts months inclusively across a year change: Nov 2024 (10) to Jan 2025 (0) gives
			// 1*12 + 0 - 10 + 1 = 3.
			return (lastDay.get(Calendar.YEAR) - firstDay.get(Calendar.YEAR)) * 12 + lastDay.get(Calendar.MONTH)
					- firstDay.get(Calendar.MONTH) + 1;
		}

		@Override
		public Calendar getItem(int position) {
			Calendar c = Calendar.getInstance();
			// The day is set to 1 before adding months, so a start on the 31st cannot spill into
			// the following month.
			c.set(firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH), 1);
			c.add(Calendar.MONTH, position);
			return c;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a fresh view tree is built on every call.
			Context context = HuocheSelectDateActivity.this;
			Calendar month = getItem(position);
			int year = month.get(Calendar.YEAR);
			int mon = month.get(Calendar.MONTH);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);

			TextView title = new TextView(context);
			title.setText(year + "年" + (mon + 1) + "月");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setPadding(0, Tools.dp2px(context, 8), 0, Tools.dp2px(context, 8));
			root.addView(title);

			LinearLayout row = newRow(context);
			for (String w : WEEKS) {
				TextView tv = new TextView(context);
				tv.setText(w);
				tv.setGravity(Gravity.CENTER);
				row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			root.addView(row);

			HuocheSelectDateActModel model = (HuocheSelectDateActModel) getActModel();
			int first = dateValue(firstDay);
			int last = dateValue(lastDay);
			int sel = selected != null && selected.length >= 3 ? dateValue(selected[0], selected[1], selected[2]) : -1;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Leading blank cells line the 1st up under the Sunday-first header; a month starting
			// on Wednesday (4) gets 3 blanks.
			int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			row = null;
			for (int i = 0; i < blank + days; i++) {
				// i starts at 0, so a row exists before the first addView, and a new row starts
				// every 7 cells.
				if (i % 7 == 0) {
					row = newRow(context);
					root.addView(row);
				}
				Button day = new Button(context);
				day.setBackgroundColor(0x00000000);
				day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				if (i >= blank) {
					int d = i - blank + 1;
					int value = dateValue(year, mon, d);
					String text = String.valueOf(d);
					HuocheSelectDateActModel.Dateholiday h = model.checkDateholiday(year, mon, d);
					if (h != null && h.holiday.length() > 0) {
						text += "\n" + h.holiday;
					}
					day.setText(text);
					// Only days from today through lastDay are enabled, so past days in the first
					// month and days beyond the window are greyed.
					boolean enabled = value >= first && value <= last;
					day.setEnabled(enabled);
					// The colour rule is disabled grey first, then white on green for the selected
					// day, then dark text.
					day.setTextColor(!enabled ? 0xffcccccc : value == sel ? 0xffffffff : 0xff333333);
					if (value == sel) {
						day.setBackgroundColor(0xFF2AA274);
					}
					day.setTag(new int[] { year, mon, d });
					day.setOnClickListener(dayClickListener);
				} else {
					day.setEnabled(false);
				}
				row.addView(day, new LinearLayout.LayoutParams(0, Tools.dp2px(context, 48), 1));
			}
			// Pads the last row with blank weighted views so its cells keep the same width. 3
			// blanks + 30 days = 33 cells, and 33 % 7 = 5 adds 2 fillers; a remainder of 0 adds
			// none.
			for (int i = (blank + days) % 7; i > 0 && i < 7; i++) {
				row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
			}
			return root;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}
	}
}
