/*
 * Builds a scrollable calendar of twelve months that starts at the month of the earliest
 * selectable day. Each day cell is tagged with its Calendar and coloured by today, selection,
 * holidays from the model, weekends and minDate. onCreate reads the starting selection and flag
 * from the intent, builds the cells with makeMonthViews, paints them with updateSelectedViews and
 * then asks the model for holidays; onUpdateViewsWithActModel repaints afterwards. A tap stores
 * the date in the selected fields and hands it to the listener from getSelectedClickListener,
 * which subclasses may replace.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActModel;
import com.quavitia.core.util.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelSelectDateActModel;
import com.quavitia.model.plane.PlaneSelectDateActModel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择日期：按月排列的日历，今天(返程时为去程日期)以前的日期不能选。
 * 选中后由getSelectedClickListener()返回的监听器处理，默认把日期交给PlaneSelectDateActModel后关闭界面
 */
public class PlaneSelectDateActivity extends KxUMActivity {
	/**
	 * Purpose code read from the intent: 2 changes the title, 3 makes the passed date the earliest
	 * selectable day, and the value is passed on with the chosen date.
	 */
	public static final String SelectedFlag = "PlaneSelectDateActivity.SelectedFlag";
	/**
	 * Int array {year, 0-based month, day}; fewer than three values are ignored.
	 */
	public static final String SelectedDate = "PlaneSelectDateActivity.SelectedDate";
	public static final String SelectedDepart = "PlaneSelectDateActivity.SelectedDepart";
	public static final String SelectedArrive = "PlaneSelectDateActivity.SelectedArrive";

	private static final int MONTH_COUNT = 12;

	/**
	 * Takes check-in and check-out parts; this class passes the same date for both.
	 */
	public interface DateSelectedClickListener {
		void onDateSelected(int selectedInYear, int selectedInMonth, int selectedInDay, int selectedOutYear,
				int selectedOutMonth, int selectedOutDay);
	}

	protected KxTitleView titleView;
	protected boolean isSingleSelection = true;
	protected int selectedInYear, selectedInMonth, selectedInDay;

	/**
	 * Earliest selectable day, starting as today; cells before it are disabled. For a return trip
	 * it can move later.
	 */
	private Calendar minDate;
	private LinearLayout monthsRoot;
	/**
	 * Holds only the cells for real days, never the leading blanks, so updateSelectedViews can
	 * read every tag as a Calendar.
	 */
	private ArrayList<TextView> dayViews = new ArrayList<TextView>();
	private DateSelectedClickListener selectedClickListener;

	private View.OnClickListener dayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blank cells have no tag, but they never get this listener, because
			// updateSelectedViews sets it only on cells in dayViews.
			Calendar c = (Calendar) v.getTag();
			selectedInYear = c.get(Calendar.YEAR);
			selectedInMonth = c.get(Calendar.MONTH);
			selectedInDay = c.get(Calendar.DAY_OF_MONTH);
			if (selectedClickListener != null) {
				// In single selection the chosen day is also passed as the out date.
				selectedClickListener.onDateSelected(selectedInYear, selectedInMonth, selectedInDay, selectedInYear,
						selectedInMonth, selectedInDay);
			}
		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneSelectDateActModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_select_date);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		// Flag 2 gets the plain title; every other flag is titled as a departure date.
		titleView.setTitle(getIntent().getIntExtra(SelectedFlag, 0) == 2 ? "选择日期" : "选择出发日期");
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 日历放在可以滚动的列表里
		ViewGroup container = (ViewGroup) findViewById(R.id.items);
		ScrollView scroll = new ScrollView(this);
		monthsRoot = new LinearLayout(this);
		monthsRoot.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(monthsRoot, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		container.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		super.onCreate(savedInstanceState);

		minDate = Tools.getEast8CalendarTimeIs0();
		int[] date = getIntent().getIntArrayExtra(SelectedDate);
		if (date != null && date.length >= 3) {
			selectedInYear = date[0];
			selectedInMonth = date[1];
			selectedInDay = date[2];
			if (getIntent().getIntExtra(SelectedFlag, 0) == 3) {
				// 返程不早于去程
				Calendar depart = Tools.getEast8CalendarTimeIs0();
				// Calendar months are 0-based, matching the array. minDate is raised only when the
				// depart day is after today, so a past depart date still leaves today as the
				// limit.
				depart.set(date[0], date[1], date[2]);
				if (depart.after(minDate)) {
					minDate = depart;
				}
			}
		} else {
			// Without a usable date, today starts out selected.
			selectedInYear = minDate.get(Calendar.YEAR);
			selectedInMonth = minDate.get(Calendar.MONTH);
			selectedInDay = minDate.get(Calendar.DAY_OF_MONTH);
		}
		selectedClickListener = getSelectedClickListener();
		// makeMonthViews must run before updateSelectedViews, because the repaint walks dayViews,
		// which is empty until the cells are built.
		makeMonthViews();
		updateSelectedViews();

		((PlaneSelectDateActModel) getActModel()).httpDateholidays();
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
		// Skips repaints that arrive before any cells exist.
		if (monthsRoot != null && !dayViews.isEmpty()) {
			updateSelectedViews();
		}
	}

	/**
	 * 子类可以返回自己的监听器，默认把选中的日期交给model(发出广播)，然后关闭界面
	 */
	protected DateSelectedClickListener getSelectedClickListener() {
		return new DateSelectedClickListener() {
			@Override
			public void onDateSelected(int selectedInYear, int selectedInMonth, int selectedInDay, int selectedOutYear,
					int selectedOutMonth, int selectedOutDay) {
				updateSelectedViews();
				PlaneSelectDateActModel model = (PlaneSelectDateActModel) getActModel();
				model.setCheckDate(new int[] { selectedInYear, selectedInMonth, selectedInDay },
						getIntent().getIntExtra(SelectedFlag, 0));
				KxMobclickAgent.onEvent("jipiao.bookflight.calender", "select_date");
				// finish is delayed by 150 ms, so the repainted highlight is drawn before the
				// screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 150);
			}
		};
	}

	private void makeMonthViews() {
		monthsRoot.removeAllViews();
		dayViews.clear();
		int cellHeight = Tools.dp2px(this, 48);
		// Working on a clone keeps minDate unchanged; moving to day 1 lets each month's first
		// weekday be read.
		Calendar month = (Calendar) minDate.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < MONTH_COUNT; i++) {
			TextView title = new TextView(this);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
			monthsRoot.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dp2px(this, 32)));

			// DAY_OF_WEEK runs from Sunday = 1, so this is the number of blank cells before day 1.
			// A month starting on Wednesday (4) gets 3 blanks; with 31 days that makes 34 cells,
			// which fill 5 rows of 7.
			int firstWeekDay = month.get(Calendar.DAY_OF_WEEK) - 1;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout week = null;
			for (int cell = 0; cell < firstWeekDay + days; cell++) {
				// A new row starts at cells 0, 7, 14 and so on.
				if (cell % 7 == 0) {
					week = new LinearLayout(this);
					week.setOrientation(LinearLayout.HORIZONTAL);
					week.setWeightSum(7);
					monthsRoot.addView(week, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight));
				}
				TextView dayView = new TextView(this);
				dayView.setGravity(Gravity.CENTER);
				if (cell >= firstWeekDay) {
					Calendar day = (Calendar) month.clone();
					day.set(Calendar.DAY_OF_MONTH, cell - firstWeekDay + 1);
					dayView.setTag(day);
					dayViews.add(dayView);
				}
				// Blank cells are added too, so every row keeps seven equal columns and the
				// weekdays line up.
				week.addView(dayView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			month.add(Calendar.MONTH, 1);
		}
	}

	/**
	 * 按选中的日期、可选范围和节假日刷新日历
	 */
	protected void updateSelectedViews() {
		PlaneSelectDateActModel model = (PlaneSelectDateActModel) getActModel();
		// Today is recomputed on each repaint, so the "今天" label and its date always agree.
		Calendar today = Tools.getEast8CalendarTimeIs0();
		for (TextView dayView : dayViews) {
			Calendar day = (Calendar) dayView.getTag();
			int y = day.get(Calendar.YEAR);
			int m = day.get(Calendar.MONTH);
			int d = day.get(Calendar.DAY_OF_MONTH);
			String text = String.valueOf(d);
			if (y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH) && d == today.get(Calendar.DAY_OF_MONTH)) {
				text = "今天";
			}
			// When the model is null, no holiday text is added.
			HotelSelectDateActModel.Dateholiday holiday = model == null ? null : model.checkDateholiday(y, m, d);
			if (holiday != null && !Tools.isEmpty(holiday.holiday)) {
				text += "\n" + holiday.holiday;
			}
			dayView.setText(text);
			// Days are cloned from minDate, so they share its time of day and the before test
			// compares whole days.
			boolean enable = !day.before(minDate);
			boolean selected = y == selectedInYear && m == selectedInMonth && d == selectedInDay;
			dayView.setEnabled(enable);
			dayView.setOnClickListener(enable ? dayClickListener : null);
			// A selected day that is no longer selectable is drawn like any other disabled day.
			if (selected && enable) {
				dayView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
				dayView.setTextColor(Color.WHITE);
			} else {
				dayView.setBackgroundColor(Color.TRANSPARENT);
				int dow = day.get(Calendar.DAY_OF_WEEK);
				// Disabled days are grey, Saturdays and Sundays orange, and all other days dark
				// grey.
				dayView.setTextColor(!enable ? 0xffcccccc : (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY) ? 0xffff6600 : 0xff333333);
			}
		}
	}
}
