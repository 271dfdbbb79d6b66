/*
 * A horizontally scrolling strip of day cells that starts at today and runs to the end of the
 * month two months ahead, with each cell also stored in a map under its date string. init builds
 * every cell at a fixed 60dp width. A one-shot global layout listener then resizes the cells to
 * two ninths of the view width, gives each one the scroll offset that centres it, and reapplies
 * the stored selection. updateSelector turns a hyphenated year-month-day string into the 年/月/日
 * key, highlights the matching cell and scrolls to it on a later frame, and updateQushiPrice finds
 * cells with keys built the same way.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.bean.PlaneQushiPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PlanePriceDateView extends HorizontalScrollView {

	private LinearLayout content;
	private int width;

	/**
	 * Each cell is stored under its own getDateString(), but lookups build keys as
	 * year+"年"+month+"月"+day+"日", so a cell is found only when those two forms agree.
	 */
	private HashMap<String, PlanePriceDateItemView> priceDateMap = new HashMap<String, PlanePriceDateItemView>();

	/**
	 * Kept in the caller's format even when no cell matches, so the layout listener can reapply it
	 * once offsets are known.
	 */
	private String selectedDate = "";

	/**
	 * Scratch reference that updateSelector reuses for both its loop and its lookup.
	 */
	PlanePriceDateItemView item = null;

	private String updateSelectorDate;

	/**
	 * The cell last highlighted by a successful lookup; it is not cleared when a later date finds
	 * no cell.
	 */
	private PlanePriceDateItemView currentSelectedDate;

	public PlanePriceDateView(Context context) {
		super(context);
		init(context);
	}

	public PlanePriceDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlanePriceDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public String getSelectedDate() {
		return selectedDate;
	}
	
	/**
	 * A null or empty list does nothing, and prices whose date has no cell in the strip are
	 * skipped.
	 */
	public void updateQushiPrice(ArrayList<PlaneQushiPrice> priceList) {
		if (priceList!=null&&priceList.size()>0) {
			for (int i = 0; i < priceList.size(); i++) {
				PlaneQushiPrice qp = priceList.get(i);
				PlanePriceDateItemView item = priceDateMap.get(qp.year+"年"+qp.month+"月"+qp.day+"日");
				if(item!=null)item.updateQushiPrice(qp.mPrice);
			}
		}
	}

	public PlanePriceDateItemView getCurrentSelectedDate() {
		return currentSelectedDate;
	}

	public void updateSelector(String date) {
		updateSelector(date, null);
	}

	/**
	 * Any date that does not split on "-" into exactly three parts is used as the lookup key
	 * unchanged. Every cell is deselected first, so after a matching call only one cell stays
	 * highlighted.
	 */
	public void updateSelector(String date, Runnable afterScrollRun) {
		selectedDate = date;
		if (date != null) {
			String[] ds = date.split("-");
			updateSelectorDate = ds.length == 3 ? ds[0] + "年" + ds[1] + "月" + ds[2]
					+ "日" : date;

			for (int i = 0; i < content.getChildCount(); i++) {
				item = (PlanePriceDateItemView) content.getChildAt(i);
				if (item != null) {
					item.updateSelector(false);
				}
			}
			item = priceDateMap.get(updateSelectorDate);
			if (item != null) {
				item.updateSelector(true);
				final PlanePriceDateItemView scrollItem = item;
				// Both the scroll and afterScrollRun are posted so they run after pending layout.
				// afterScrollRun is queued behind the scroll call, but it does not wait for the
				// smooth scroll to finish, and it is posted only when a cell matched.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(scrollItem.getScrollMidX(),
								0);
					}
				});
				if (afterScrollRun != null) {
					post(afterScrollRun);
				}
				currentSelectedDate = item;
			}
		}
	}

	/**
	 * All cells are created in init, so every cell in the strip gets the listener.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		for (int i = 0; i < content.getChildCount(); i++) {
			PlanePriceDateItemView item = (PlanePriceDateItemView) content
					.getChildAt(i);
			if (item != null) {
				item.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Counts the days left in this month, today included, plus the full length of each of the next
	 * two months. For example, on the 30th of a 31-day month followed by months of 30 and 31 days:
	 * 31-30+1=2, then 2+30+31=63.
	 */
	private int getShowDayCount() {
		Calendar calendar = Calendar.getInstance();
		int maxDayOfMonth = calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int dayCount = maxDayOfMonth - dayOfMonth + 1;
		for (int i = 0; i < 2; i++) {
			// Adding a month pins the day inside the target month instead of rolling over, so each
			// iteration measures the month it means to.
			calendar.add(Calendar.MONTH, 1);
			dayCount = dayCount
					+ calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return dayCount;
	}

	private void init(Context context) {
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setScrollbarFadingEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(content);

		priceDateMap.clear();
		Calendar calendar = Calendar.getInstance();
		// The bound calls getShowDayCount again on every pass, each time from a fresh Calendar.
		for (int i = 0; i < getShowDayCount(); i++) {
			PlaneQushiPrice qp = new PlaneQushiPrice();
			qp.year = calendar.get(Calendar.YEAR);
			qp.month = calendar.get(Calendar.MONTH) + 1;
			qp.day = calendar.get(Calendar.DAY_OF_MONTH);
			qp.mDate = qp.month + "月" + qp.day + "日";
			// Adding one day rolls across month and year ends, so the cells are consecutive
			// calendar days.
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			PlanePriceDateItemView pdiv = new PlanePriceDateItemView(context);
			pdiv.setQushiPrice(qp);
			// Initial width, replaced in the layout listener once the view's own width is known.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					Tools.dp2px(context, 60),
					LinearLayout.LayoutParams.MATCH_PARENT);
			pdiv.setLayoutParams(lp);
			content.addView(pdiv);
			priceDateMap.put(pdiv.getDateString(), pdiv);
		}

		getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						width = getWidth();
						// Removed straight away, because resizing the children triggers another
						// layout that would otherwise call this again.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);

						// For example, a width of 900 gives an itemWidth of 200, so four and a
						// half cells fit across the view.
						int itemWidth = (int) (width / 9.0F * 2);
						for (int i = 0; i < content
								.getChildCount(); i++) {
							PlanePriceDateItemView pdiv = (PlanePriceDateItemView) content
									.getChildAt(i);
							// Puts cell i's centre at the view's centre: its left edge minus half
							// the space left over. With width 900 and itemWidth 200, cell 3 gives
							// 600-350=250. Cell 0 gives -350, which HorizontalScrollView clamps to
							// 0 when scrolling.
							pdiv.setScrollMidX(i  * itemWidth
									- (width - itemWidth)
									/ 2);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									itemWidth,
									LinearLayout.LayoutParams.MATCH_PARENT);
							pdiv.setLayoutParams(lp);
						}
						// A date set before the first layout gets its highlight and scroll here.
						updateSelector(selectedDate);
					}
				});
	}
}
