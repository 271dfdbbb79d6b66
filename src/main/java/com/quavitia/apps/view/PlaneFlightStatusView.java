/*
 * Shows a flight-status search screen with two tabs: search by departure and arrival city, or by
 * flight number, each with a date. Touching a tab switches which input panel is visible, and the
 * search button calls the OnPlaneFlightStatusViewListener method that matches the current tab.
 * Taps on city, date and followed flights start picker or list activities. The public getters and
 * setters pass through to the two input panels, so the host can read the user's choices and write
 * back the values picked in those activities. Until setOnFlightFnCompleteListener is called, the
 * search button triggers no search.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.plane.PlaneFollowedFlightListActivity;
import com.quavitia.plane.PlaneSelectCityActivity;
import com.quavitia.plane.PlaneSelectDateActivity;
import com.quavitia.plane.view.PlaneTabFnInputView;
import com.quavitia.plane.view.PlaneTabSearchInputView;
import com.quavitia.plane.view.PlaneTabSelectorView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 
 * @function:航班状态
 * 
 */
public class PlaneFlightStatusView extends FrameLayout implements
		OnClickListener, TabFrame {
	private View root;
	private KxTitleView titleView;
	private Button tabSearch;
	private Button tabFn;
	private PlaneTabSelectorView selectorView;
	private PlaneTabSearchInputView searchInput;
	private PlaneTabFnInputView fnInput;
	/**
	 * -1 means no tab chosen yet, so selectTab's same-tab check never skips the selectTab(0,
	 * false) at the end of init.
	 */
	private int tabIndex = -1;
	private OnPlaneFlightStatusViewListener onPlaneFlightStatusViewListener;
	private OnClickListener onSwapClickListener;

	public PlaneFlightStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneFlightStatusView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlaneFlightStatusView(Context context) {
		super(context);
		init(context);
	}

	public void setOnFlightFnCompleteListener(
			OnPlaneFlightStatusViewListener listener) {
		onPlaneFlightStatusViewListener = listener;
	}

	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(
				R.layout.view_plane_flight_status, null);
		addView(root);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("航班状态");
		// The title bar's second right button opens the followed-flight list.
		titleView.setRightButton2Text("我的关注");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(followedFlightClickListener);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		tabSearch = (Button) findViewById(R.id.tabsearch);
		tabFn = (Button) findViewById(R.id.tabfn);
		tabSearch.setOnTouchListener(tabTouchListener);
		tabFn.setOnTouchListener(tabTouchListener);
		selectorView = (PlaneTabSelectorView) findViewById(R.id.tab_selector);

		searchInput = (PlaneTabSearchInputView) findViewById(R.id.search_input);
		fnInput = (PlaneTabFnInputView) findViewById(R.id.fn_input);

		// Both panels share one date listener; setDateClickListener below replaces it on both at
		// once.
		fnInput.setDateClickListener(datelickListener);
		searchInput.setSwapClickListener(daSwapClickListener);
		searchInput.setDateClickListener(datelickListener);
		setDepartClickListener(departClickListener);
		setArriveClickListener(arriveClickListener);

		((Button) findViewById(R.id.search))
				.setOnClickListener(searchStatusClickListener);
		// Starts on the city tab without animation; this also logs a click_fromto event during
		// construction.
		selectTab(0, false);
	}

	/**
	 * Like the other listener fields, this is assigned by its initializer before the constructor
	 * body runs init, so init never wires a null listener. It forwards swap clicks from the search
	 * panel to whatever setOnSwapClickListener stored, and drops them while none is set.
	 */
	private OnClickListener daSwapClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onSwapClickListener != null) {
				onSwapClickListener.onClick(v);
			}
		}
	};

	private OnClickListener searchStatusClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tab 0 asks the host for a city search. Tab 1 first hands over the typed flight
			// number through onFlightFnCompleted and only then asks for the flight-number search,
			// so the host has the number before searching. Events are logged only when a listener
			// is set.
			if (tabIndex == 0) {
				if (onPlaneFlightStatusViewListener != null) {
					onPlaneFlightStatusViewListener.onSearchFlightStatusWithDa();
					KxMobclickAgent.onEvent("jipiao.flightstatus",
							"search_fromto_flightstatuslist");
				}
			} else if (tabIndex == 1) {
				String fn = fnInput.getFn();
				if (onPlaneFlightStatusViewListener != null) {
					onPlaneFlightStatusViewListener.onFlightFnCompleted(fn);
					onPlaneFlightStatusViewListener
							.onSearchFlightStatusWithFn();
					KxMobclickAgent.onEvent("jipiao.flightstatus",
							"search_flightno_flightstatuslist");
				}
			}
		}
	};

	public void setOnLeftBackClick(OnClickListener OnLeftBackClick) {
		titleView.setLeftButtonOnClickListener(OnLeftBackClick);
	}

	private OnTouchListener tabTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Switching on ACTION_DOWN changes the tab as soon as the finger lands; returning
			// false leaves the event to the button's own handling, so pressed states and clicks
			// still work.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.tabsearch:
					selectTab(0, true);
					break;
				case R.id.tabfn:
					selectTab(1, true);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Does nothing when index is already the current tab, and ignores any index other than 0 or 1
	 * without touching tabIndex. init passes false for inputAnim; tab touches pass true.
	 */
	private void selectTab(int index, boolean inputAnim) {
		if (tabIndex != index) {
			switch (index) {
			case 0:
				tabIndex = index;
				tabSearch.setTextColor(getResources().getColor(
						R.color.plane_tab_button_sele_color));
				tabFn.setTextColor(getResources().getColor(
						R.color.plane_tab_button_none_color));
				searchInput.show(inputAnim);
				fnInput.hide(inputAnim);
				selectorView.showLeft();
				KxMobclickAgent.onEvent("jipiao.flightstatus",
						"click_fromto");
				break;
			case 1:
				tabIndex = index;
				tabSearch.setTextColor(getResources().getColor(
						R.color.plane_tab_button_none_color));
				tabFn.setTextColor(getResources().getColor(
						R.color.plane_tab_button_sele_color));
				searchInput.hide(inputAnim);
				fnInput.show(inputAnim);
				selectorView.showRight();
				KxMobclickAgent.onEvent("jipiao.flightstatus",
						"click_flightno");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reads the date from the search panel even on the flight-number tab; setDate writes the same
	 * string to both panels.
	 */
	public int[] getDate() {
		return searchInput.getDate();
	}

	public void setDate(Calendar cal) {
		if (cal != null) {
			setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		}
	}

	public void setDate(int year, int month, int day) {
		// Calendar months start at 0, hence the +1: MONTH 11 and DAY_OF_MONTH 3 give "year-12-3",
		// with no zero padding.
		String date = year + "-" + (month + 1) + "-" + day;
		searchInput.setDate(date);
		fnInput.setDate(date);
	}

	public String getFn() {
		return fnInput.getFn();
	}

	public void setFn(String fn) {
		// Upper-cases the number before storing it, so "ab12" is shown as "AB12"; a null fn throws
		// NullPointerException.
		String sfn = fn.toUpperCase();
		fnInput.setFn(sfn);
	}

	public String getDepart() {
		return searchInput.getDepart();
	}

	public void setDepart(String depart) {
		searchInput.setDepart(depart);
	}

	public String getArrive() {
		return searchInput.getArrive();
	}

	public void setArrive(String arrive) {
		searchInput.setArrive(arrive);
	}

	/**
	 * init installs departClickListener through this method; calling it again replaces the launch
	 * of the city picker.
	 */
	public void setDepartClickListener(OnClickListener listener) {
		searchInput.setDepartClickListener(listener);
	}

	public void setArriveClickListener(OnClickListener listener) {
		searchInput.setArriveClickListener(listener);
	}

	public void setDateClickListener(OnClickListener listener) {
		searchInput.setDateClickListener(listener);
		fnInput.setDateClickListener(listener);
	}

	public void setOnSwapClickListener(OnClickListener listener) {
		onSwapClickListener = listener;
	}

	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}

	public void setTitlesetBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}

	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}

	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}

	/**
	 * Callbacks for the search button; in the shown click handler onFlightFnCompleted is always
	 * followed by onSearchFlightStatusWithFn in the same click.
	 */
	public static interface OnPlaneFlightStatusViewListener {
		public void onSearchFlightStatusWithFn();

		public void onSearchFlightStatusWithDa();

		public void onFlightFnCompleted(String fn);
	}

	private OnClickListener departClickListener = new OnClickListener() {

		public void onClick(View v) {
			KxMobclickAgent.onEvent("jipiao.flightstatus", "click_fromcity");
			// The two city pickers differ only in title, result_tag (3 here, 4 for arrival) and
			// the preselected city read from the search panel.
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "选择出发城市");
			i.putExtra("result_tag", 3);
			i.putExtra("select_city", searchInput.getDepart());
			getContext().startActivity(i);
		}
	};

	private OnClickListener arriveClickListener = new OnClickListener() {

		public void onClick(View v) {
			KxMobclickAgent.onEvent("jipiao.flightstatus", "click_tocity");
			Intent i = new Intent(getContext(), PlaneSelectCityActivity.class);
			i.putExtra("title", "选择到达城市");
			i.putExtra("result_tag", 4);
			i.putExtra("select_city", searchInput.getArrive());
			getContext().startActivity(i);
		}
	};

	private OnClickListener datelickListener = new OnClickListener() {

		public void onClick(View v) {
			// The event name depends on which panel sent the click, but the picker is always
			// seeded with the search panel's date and the same selection flag.
			if (v.getId() == R.id.fn_input) {
				KxMobclickAgent.onEvent("jipiao.flightstatus",
						"click_flightno_date");
			} else if (v.getId() == R.id.search_input) {
				KxMobclickAgent.onEvent("jipiao.flightstatus",
						"click_fromto_date");
			}
			Intent i = new Intent(getContext(), PlaneSelectDateActivity.class);
			i.putExtra("PlaneSelectDateActivity.SelectedFlag", 2);
			i.putExtra("PlaneSelectDateActivity.SelectedDate",
					searchInput.getDate());
			getContext().startActivity(i);
		}
	};
	/**
	 * 我的关注
	 */
	private OnClickListener followedFlightClickListener = new OnClickListener() {

		public void onClick(View v) {
			KxMobclickAgent.onEvent("jipiao.flightstatus",
					"click_followedflight");
			Intent intent = new Intent(getContext(),
					PlaneFollowedFlightListActivity.class);
			getContext().startActivity(intent);
		}
	};

	/**
	 * Page timing starts here and must be closed by onPause under the same page name.
	 */
	public void onResume() {
		KxMobclickAgent.onPageStart(getContext(), "jipiao.flightstatus");
		MobclickAgent.onEvent(getContext(), "home_flight_info");
	}

	public void onPause() {
		KxMobclickAgent.onPageEnd(getContext(), "jipiao.flightstatus");
	}
}
