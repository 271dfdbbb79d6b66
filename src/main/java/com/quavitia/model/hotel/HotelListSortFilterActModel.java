/*
 * Backs the hotel list's sort and filter screens by lazily building and then reusing a sort button
 * strip, a price slider, a one-row grade table and three "more" filter pages, all of which read
 * the grade, serving and zoom lists held here. Sort clicks write a sort type into the
 * HotelListActModel found by activity name, then refresh the button highlights, call
 * notifyDataSetChanged and tell the hosting activity if it implements the listener. Grade views
 * must be built through getFilterGradeItems before updateFilterGradeItemsSelectState runs, because
 * that method reads each grade from a button tag. completeFilters ends a filter session with a
 * broadcast.
 */
package com.quavitia.model.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.HotelListActivity;
import com.quavitia.hotel.view.HotelListFilterMorePageView;
import com.quavitia.hotel.view.HotelPriceSlider;
import com.quavitia.model.hotel.bean.HotelFilterMoreItemBean;
import com.quavitia.model.hotel.bean.HotelGrade;
import com.quavitia.model.hotel.bean.HotelServing;
import com.quavitia.model.hotel.bean.HotelZoom;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HotelListSortFilterActModel extends KxActModel implements View.OnClickListener {

	/**
	 * 筛选完成的广播
	 */
	public static final String PriceFilterCompleteBroadcast = "HotelListSortFilterActivity.PriceFilterCompleteBroadcast";

	private LinearLayout sortItems;
	private Button sortPriceAscButton;
	private Button sortPriceDescButton;
	private Button sortPraiseButton;
	private Button sortNoneButton;
	private TextView noneSortTextView;
	/**
	 * Loaded once in the constructor and handed to the slider on every getFilterPriceItems call.
	 */
	private String[] filterPrices;
	private HotelPriceSlider filterPriceItems;
	private TableLayout filterGradeItems;
	private TableRow filterGradeItemsRow;
	/**
	 * Twelve grade item layouts are inflated once and reused on every rebuild, so the table never
	 * shows more than twelve grades.
	 */
	private ArrayList<RelativeLayout> filterGradeItemArray;
	private HotelListFilterMorePageView filterMoreGradePage;
	private HotelListFilterMorePageView filterMoreServingPage;
	private HotelListFilterMorePageView filterMoreZoomPage;
	/**
	 * Added to each zoom title by setZooms and removed again by getSelectedZoom.
	 */
	private final String ZoomKey = "公里";

	// 附近酒店
	private boolean nearby = false;
	private boolean isMapPoint = false;

	/**
	 * 星级档次
	 */
	private ArrayList<HotelGrade> grades = new ArrayList<HotelGrade>();

	/**
	 * 酒店服务设施
	 */
	private ArrayList<HotelServing> servings = new ArrayList<HotelServing>();

	/**
	 * 范围
	 */
	private ArrayList<HotelZoom> zooms = new ArrayList<HotelZoom>();

	/**
	 * The grade items are inflated without a parent, so they only get layout params later, when
	 * updateFilterGradeItems places them into the row.
	 */
	public HotelListSortFilterActModel(KxApplication app) {
		super(app);
		filterPrices = app.getResources().getStringArray(R.array.price_select_items);
		filterGradeItemArray = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = LayoutInflater.from(app);
		for (int i = 0; i < 12; i++) {
			RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.view_hotel_list_filter_grade_item, null);
			filterGradeItemArray.add(item);
		}
	}

	/**
	 * Inflates the strip only on the first call, but recolors the buttons from the list model's
	 * current sort type on every call, so a reopened strip shows changes made elsewhere.
	 */
	public LinearLayout getSortItems() {
		checkSortItems();
		updateSortButtonStateWithSortType();
		return sortItems;
	}

	/**
	 * The slider is created once; prices and the start/end range are applied again on each call,
	 * but only if the price array was loaded.
	 */
	public HotelPriceSlider getFilterPriceItems(int start, int end) {
		checkFilterPriceItems(start, end);
		return filterPriceItems;
	}

	public TableLayout getFilterGradeItems(ArrayList<HotelGrade> grades) {
		checkFilterGradeItems(grades);
		return filterGradeItems;
	}

	/**
	 * Does nothing until getFilterPriceItems has created the slider.
	 */
	public void updatePriceStartEnd(int start, int end) {
		if (filterPriceItems != null) {
			filterPriceItems.setStartEnd(start, end);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the whole list with new HotelGrade objects built from the given ones, so later
	 * toggles act on these objects and not on the caller's; a null list throws
	 * NullPointerException in the loop.
	 */
	public void setGrades(ArrayList<HotelGrade> grades) {
		this.grades.clear();
		for (HotelGrade g : grades) {
			this.grades.add(new HotelGrade(g));
		}
	}

	public void setServings(ArrayList<HotelServing> servings) {
		this.servings.clear();
		for (HotelServing s : servings) {
			this.servings.add(new HotelServing(s));
		}
	}

	/**
	 * Returns the live list, so callers see the selection state that the grade click listener
	 * writes.
	 */
	public ArrayList<HotelGrade> getGrades() {
		return this.grades;
	}

	public ArrayList<HotelServing> getServings() {
		return this.servings;
	}

	/**
	 * Takes the first selected title and strips the no-limit word and the km suffix: "5公里" gives
	 * "5", "不限" gives "", and with nothing selected the result is also "".
	 */
	public String getSelectedZoom() {
		for (HotelZoom z : zooms) {
			if (z.isSelected()) {
				return z.getTitle().replaceAll("不限", "").replaceAll(ZoomKey, "");
			}
		}
		return "";
	}

	/**
	 * The no-limit entry always comes first. Example: scopekms ["3","5"] with selectedZoom "5"
	 * gives 不限 (off), 3公里 (off), 5公里 (on), and getSelectedZoom then returns "5" again. An empty
	 * selectedZoom selects 不限, while null selects nothing.
	 */
	public void setZooms(ArrayList<String> scopekms, String selectedZoom) {
		zooms.clear();
		HotelZoom z = new HotelZoom();
		z.setTitle("不限");
		z.setSelected("不限".equals(selectedZoom) || "".equals(selectedZoom));
		zooms.add(z);
		for (String s : scopekms) {
			HotelZoom z1 = new HotelZoom();
			z1.setTitle(s + ZoomKey);
			z1.setSelected(s.equals(selectedZoom));
			zooms.add(z1);
		}
	}

	/**
	 * Does nothing until checkFilterGradeItems has created the table. The table and the single
	 * shared row are both emptied before refilling, which detaches the reused items from their old
	 * parent, because Android refuses to add a view that already has one.
	 */
	public void updateFilterGradeItems(ArrayList<HotelGrade> grades) {
		if (null != filterGradeItems) {
			setGrades(grades);
			filterGradeItems.removeAllViews();
			if (filterGradeItemsRow == null) {
				filterGradeItemsRow = new TableRow(app);
			}
			filterGradeItemsRow.removeAllViews();

			if (this.grades != null) {
				for (int i = 0; i < this.grades.size() && i < filterGradeItemArray.size(); i++) {
					HotelGrade grade = this.grades.get(i);
					RelativeLayout item = filterGradeItemArray.get(i);
					Button bg = (Button) item.findViewById(R.id.bg);
					// The button carries its grade so that the click listener and
					// updateFilterGradeItemsSelectState can find it.
					bg.setTag(grade);
					bg.setOnClickListener(selectGradeClickListener);

					TextView text = (TextView) item.findViewById(R.id.text);
					text.setText(grade.getTitle());

					// A width of 1 together with stretched columns lets the table share the row
					// width across the items.
					TableRow.LayoutParams lp = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
					item.setLayoutParams(lp);
					filterGradeItemsRow.addView(item);
				}
				if (filterGradeItemsRow.getChildCount() > 0) filterGradeItems.setStretchAllColumns(true);
				filterGradeItems.addView(filterGradeItemsRow);
			}
			updateFilterGradeItemsSelectState();
		}
	}

	/**
	 * Expects updateFilterGradeItems to have tagged the buttons first, since the selection state
	 * is read from each tag, not from the grades list.
	 */
	public void updateFilterGradeItemsSelectState() {
		for (int i = 0; i < grades.size() && i < filterGradeItemArray.size(); i++) {
			RelativeLayout item = filterGradeItemArray.get(i);
			Button bg = (Button) item.findViewById(R.id.bg);
			HotelGrade grade = (HotelGrade) bg.getTag();
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			icon.setBackgroundResource(grade.isSelected() ? R.drawable.tabbar_filter_grade_item_selected_icon
					: R.drawable.tabbar_filter_grade_item_icon);
		}
	}

	/**
	 * The view is created only once, and its items and header are reset on every call. The last
	 * grade is moved to the front and the others shift back one place: [A,B,C,D] becomes
	 * [D,A,B,C]. With A and C selected the header reads "A, C".
	 */
	public HotelListFilterMorePageView getFilterMoreGradePage() {
		if (null == filterMoreGradePage) {
			filterMoreGradePage = new HotelListFilterMorePageView(act);
			filterMoreGradePage.setHeaderTitle("星级档次");
		}

		StringBuffer sb = new StringBuffer();

		HotelFilterMoreItemBean[] gradeArray = new HotelFilterMoreItemBean[grades.size()];
		for (int i = 0; i < gradeArray.length; i++) {
			if (i == gradeArray.length - 1) gradeArray[0] = grades.get(i);
			else
				gradeArray[i + 1] = grades.get(i);
			if (grades.get(i).isSelected()) sb.append(grades.get(i).getTitle() + ", ");
		}
		filterMoreGradePage.setItems(gradeArray, false);

		String text = "";
		// Removes the trailing ", " left after the last selected title; with no selection the
		// header is empty.
		if (sb.length() >= 2) text = sb.substring(0, sb.length() - 2);
		filterMoreGradePage.setHeaderSelectText(text);

		return filterMoreGradePage;
	}

	/**
	 * Uses the same last-to-front order and header joining as the grade page.
	 */
	public HotelListFilterMorePageView getFilterMoreServingPage() {
		if (null == filterMoreServingPage) {
			filterMoreServingPage = new HotelListFilterMorePageView(act);
			filterMoreServingPage.setHeaderTitle("服务设施");
		}

		StringBuffer sb = new StringBuffer();

		HotelFilterMoreItemBean[] servingArray = new HotelFilterMoreItemBean[servings.size()];
		for (int i = 0; i < servingArray.length; i++) {
			if (i == servingArray.length - 1) servingArray[0] = servings.get(i);
			else
				servingArray[i + 1] = servings.get(i);
			if (servings.get(i).isSelected()) sb.append(servings.get(i).getTitle() + ", ");

		}
		filterMoreServingPage.setItems(servingArray, false);

		String text = "";
		if (sb.length() >= 2) text = sb.substring(0, sb.length() - 2);
		filterMoreServingPage.setHeaderSelectText(text);

		return filterMoreServingPage;
	}

	/**
	 * Keeps setZooms order, so 不限 stays first, and passes true to setItems where the other two
	 * pages pass false.
	 */
	public HotelListFilterMorePageView getFilterMoreZoomPage() {
		if (null == filterMoreZoomPage) {
			filterMoreZoomPage = new HotelListFilterMorePageView(act);
			filterMoreZoomPage.setHeaderTitle("范围");
		}
		StringBuffer sb = new StringBuffer();
		HotelFilterMoreItemBean[] servingArray = new HotelFilterMoreItemBean[zooms.size()];
		for (int i = 0; i < servingArray.length; i++) {
			servingArray[i] = zooms.get(i);
			if (zooms.get(i).isSelected()) sb.append(zooms.get(i).getTitle() + ", ");

		}
		filterMoreZoomPage.setItems(servingArray, true);
		String text = "";
		if (sb.length() >= 2) text = sb.substring(0, sb.length() - 2);
		filterMoreZoomPage.setHeaderSelectText(text);

		return filterMoreZoomPage;
	}

	/**
	 * Sends the completion action through the application context, with no extras.
	 */
	public void completeFilters() {
		Intent intent = new Intent(PriceFilterCompleteBroadcast);
		app.sendBroadcast(intent);
	}

	/**
	 * Inflates and wires the strip only once; all four buttons route to this class's onClick.
	 */
	private void checkSortItems() {
		if (null == sortItems) {
			sortItems = (LinearLayout) LayoutInflater.from(app).inflate(R.layout.view_hotel_list_sort_items, null);
			sortPriceAscButton = (Button) sortItems.findViewById(R.id.sort_price_asc);
			sortPriceDescButton = (Button) sortItems.findViewById(R.id.sort_price_desc);
			sortPraiseButton = (Button) sortItems.findViewById(R.id.sort_praise);
			sortNoneButton = (Button) sortItems.findViewById(R.id.sort_none);
			noneSortTextView = (TextView) sortItems.findViewById(R.id.sort_none_text);
			sortPriceAscButton.setOnClickListener(this);
			sortPriceDescButton.setOnClickListener(this);
			sortPraiseButton.setOnClickListener(this);
			sortNoneButton.setOnClickListener(this);
		}
	}

	private void checkFilterPriceItems(int start, int end) {
		if (null == filterPriceItems) filterPriceItems = new HotelPriceSlider(app);
		if (filterPrices != null) {
			filterPriceItems.setPrices(filterPrices);
			filterPriceItems.setStartEnd(start, end);
		}
	}

	private void checkFilterGradeItems(ArrayList<HotelGrade> grades) {
		if (null == filterGradeItems) {
			filterGradeItems = new TableLayout(app);
		}
		updateFilterGradeItems(grades);
	}

	/**
	 * Sort codes: 0 is none or default, 1 is price ascending, 2 is price descending, 3 is praise.
	 * Any other value leaves the colors as they are. The buttons must exist already, which
	 * getSortItems and onClick ensure.
	 */
	private void updateSortButtonStateWithSortType() {
		HotelListActModel listmodel = (HotelListActModel) KxApplication
				.getActModelWithActivityName(HotelListActivity.class.getName());
		switch (listmodel.getSortType()) {
		case 0:
			sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
			sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
			sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
			// In each case exactly one of the four buttons gets this highlight value and the
			// others become transparent.
			sortNoneButton.setBackgroundColor(-0x232324);
			// This reads the list model's nearby flag, not this class's own field.
			noneSortTextView.setText(listmodel.isNearby() ? "距离" : "默认");
			break;
		case 1:
			sortPriceAscButton.setBackgroundColor(-0x232324);
			sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
			sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
			sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
			sortPriceDescButton.setBackgroundColor(-0x232324);
			sortPraiseButton.setBackgroundColor(Color.TRANSPARENT);
			sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 3:
			sortPriceAscButton.setBackgroundColor(Color.TRANSPARENT);
			sortPriceDescButton.setBackgroundColor(Color.TRANSPARENT);
			sortPraiseButton.setBackgroundColor(-0x232324);
			sortNoneButton.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	/**
	 * This flag is touched only through this accessor pair.
	 */
	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby) {
		this.nearby = nearby;
	}

	public boolean isMapPoint() {
		return isMapPoint;
	}

	public void setMapPoint(boolean isMapPoint) {
		this.isMapPoint = isMapPoint;
	}

	/**
	 * Maps the clicked button to a sort code and stores it in the list model. The highlight
	 * refresh, notifyDataSetChanged and the callback run even for an unmatched id, which keep the
	 * previous sort type.
	 */
	@Override
	public void onClick(View v) {
		HotelListActModel listmodel = (HotelListActModel) KxApplication
				.getActModelWithActivityName(HotelListActivity.class.getName());
		switch (v.getId()) {
		case R.id.sort_price_asc:
			listmodel.setSortType(1);
			break;
		case R.id.sort_price_desc:
			listmodel.setSortType(2);
			break;
		case R.id.sort_praise:
			listmodel.setSortType(3);
			break;
		case R.id.sort_none:
			listmodel.setSortType(0);
			break;
		}
		updateSortButtonStateWithSortType();
		notifyDataSetChanged();
		// The activity is called back only if it implements the listener interface; otherwise the
		// sort change is silent.
		if (null != act && act instanceof HotelListSortFilterActModelListener) {
			HotelListSortFilterActModelListener listener = (HotelListSortFilterActModelListener) act;
			listener.onSortClicked(listmodel.getSortType());
		}
	}

	/**
	 * Keeps 不限 exclusive of the other grades. Example: [不限 on, 三星 off]; clicking 三星 turns 三星 on
	 * and 不限 off, and clicking 三星 again turns it off and 不限 back on. Clicking 不限 clears everything
	 * and then toggles it on, so that click always leaves 不限 alone selected.
	 */
	private View.OnClickListener selectGradeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			HotelGrade grade = (HotelGrade) v.getTag();
			if (grade != null) {
				// Titles are matched by containment, so any title that contains 不限 counts as the
				// no-limit entry.
				if (grade.getTitle().contains("不限")) for (HotelGrade g : grades) {
					g.setSelected(false);
				}
				else
					for (HotelGrade g : grades) {
						if (g.getTitle().contains("不限")) g.setSelected(false);
					}

				grade.setSelected(!grade.isSelected());

				boolean hasOtherSelected = false;
				HotelGrade noLimitGrade = null;
				for (HotelGrade g : grades) {
					if (g.getTitle().contains("不限")) noLimitGrade = g;
					else
						if (g.isSelected()) hasOtherSelected = true;
				}
				// With no other grade selected, 不限 is turned back on, so the selection is never
				// empty when a no-limit entry exists.
				if (noLimitGrade != null) noLimitGrade.setSelected(hasOtherSelected ? false : true);

				updateFilterGradeItemsSelectState();
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Implemented by the hosting activity to learn the new sort code after each sort button click.
	 */
	public interface HotelListSortFilterActModelListener {
		public void onSortClicked(int sortType);
	}

}
