/*
 * Builds a train-list filter panel with three tabs: train type, departure time and arrival time.
 * Each tab is backed by a list of integer option codes, where 0 means no filter. Callers restore a
 * saved filter with the three setters, call updateAllState to redraw, and read the result back as
 * comma-separated codes through the getters. Tab clicks set the shared show index. Option clicks
 * toggle codes in the list for the visible tab, and updateItemButtons then normalizes that list
 * and repaints the checkbox icons. The none button, the three time buttons and their icons are
 * shared by both time tabs.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HuocheListFilterView extends FrameLayout implements View.OnClickListener {

	private View root;
	/**
	 * Tab buttons; updateTypeButtons gives the selected one the light background and clears the
	 * other two.
	 */
	private Button typeType, typeDepart, typeArrive;

	/**
	 * typeNone acts on whichever list the current tab selects, the three Da buttons act on
	 * departures or arrivals by tab, and the four Type buttons act only on types.
	 */
	private Button typeNone;
	private Button typeDaSw, typeDaXw, typeDaWs;
	private Button typeTypeGd, typeTypeT, typeTypeK, typeTypeOther;

	// Visible tab: 0 = train type, 1 = departure time, 2 = arrival time
	private int show = 0;

	// Item 0 in each list means "no filter"
	private ArrayList<Integer> selectedTypes = new ArrayList<Integer>();
	/**
	 * Departure and arrival codes 1 to 3 are written out as 0 to 2 by the getters, so the internal
	 * code is always one more than the external one.
	 */
	private ArrayList<Integer> selectedDeparts = new ArrayList<Integer>();
	private ArrayList<Integer> selectedArrives = new ArrayList<Integer>();

	public HuocheListFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HuocheListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheListFilterView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The background button and the cancel button share one listener, so tapping either is
	 * reported the same way.
	 */
	public void setCancelOnClickListener(OnClickListener listener) {
		Button bg = (Button) findViewById(R.id.filter_bg);
		bg.setOnClickListener(listener);

		Button cancel = (Button) findViewById(R.id.filter_cancel);
		cancel.setOnClickListener(listener);
	}

	public void setOKOnClickListener(OnClickListener listener) {
		Button ok = (Button) findViewById(R.id.filter_ok);
		ok.setOnClickListener(listener);
	}

	/**
	 * Builds the type filter in list order; code 1 expands to G,D,C and code 4 to seven letter
	 * codes. Example: [1,3] gives ",G,D,C,K", and dropping the leading comma gives "G,D,C,K". A
	 * list holding only 0 yields an empty string, meaning no type filter.
	 */
	public String getSelectedTypes() {
		StringBuffer sb = new StringBuffer();
		for (int selectedType : selectedTypes) {
			if (selectedType == 1) {
				sb.append(",G,D,C");
			}
			if (selectedType == 2) {
				sb.append(",T");
			}
			if (selectedType == 3) {
				sb.append(",K");
			}
			if (selectedType == 4) {
				sb.append(",L,N,A,Q,P,PK,QT");
			}
		}
		return sb.length() > 0 ? sb.substring(1) : sb.toString();
	}

	/**
	 * Inverse of getSelectedTypes: each token maps back to its group code, and the contains checks
	 * stop a group being added twice. Example: "G,D,K" gives [1,3]. Null, empty, or input with no
	 * known token resets the list to [0]. Tokens are compared exactly, so " K" with a space
	 * matches nothing.
	 */
	public void setSelectedTypes(String types) {
		if (types != null && types.length() > 0) {
			String[] t = types.split(",");
			// Input made only of commas, such as ",", splits to an empty array and falls to the
			// reset below.
			if (t != null && t.length > 0) {
				selectedTypes.clear();
				for (String tt : t) {
					if ("G".equals(tt) || "D".equals(tt) || "C".equals(tt)) {
						if (!selectedTypes.contains(1)) {
							selectedTypes.add(1);
						}
					}
					if ("T".equals(tt)) {
						if (!selectedTypes.contains(2)) {
							selectedTypes.add(2);
						}
					}
					if ("K".equals(tt)) {
						if (!selectedTypes.contains(3)) {
							selectedTypes.add(3);
						}
					}
					if ("L".equals(tt) || "N".equals(tt) || "A".equals(tt) || "Q".equals(tt) || "P".equals(tt) || "PK".equals(tt) || "QT".equals(tt)) {
						if (!selectedTypes.contains(4)) {
							selectedTypes.add(4);
						}
					}
				}
				// Nothing matched, so fall back to no filter and keep the list non-empty.
				if (selectedTypes.size() <= 0) {
					selectedTypes.add(0);
				}
			} else {
				selectedTypes.clear();
				selectedTypes.add(0);
			}
		} else {
			selectedTypes.clear();
			selectedTypes.add(0);
		}
	}

	/**
	 * Writes each internal code less one, so [1,3] gives "0,2"; [0] writes nothing and gives an
	 * empty string.
	 */
	public String getSelectedDeparts() {
		StringBuffer sb = new StringBuffer();
		for (int selectedDepart : selectedDeparts) {
			if (selectedDepart == 1) {
				sb.append(",0");
			}
			if (selectedDepart == 2) {
				sb.append(",1");
			}
			if (selectedDepart == 3) {
				sb.append(",2");
			}
		}
		return sb.length() > 0 ? sb.substring(1) : sb.toString();
	}

	/**
	 * Reverses getSelectedDeparts by adding 1 to each known token, e.g. "0,2" gives [1,3]. Unknown
	 * tokens are ignored, and an empty result becomes [0].
	 */
	public void setSelectedDeparts(String departs) {
		if (departs != null && departs.length() > 0) {
			String[] t = departs.split(",");
			if (t != null && t.length > 0) {
				selectedDeparts.clear();
				for (String tt : t) {
					if ("0".equals(tt)) {
						if (!selectedDeparts.contains(1)) {
							selectedDeparts.add(1);
						}
					}
					if ("1".equals(tt)) {
						if (!selectedDeparts.contains(2)) {
							selectedDeparts.add(2);
						}
					}
					if ("2".equals(tt)) {
						if (!selectedDeparts.contains(3)) {
							selectedDeparts.add(3);
						}
					}
				}
				if (selectedDeparts.size() <= 0) {
					selectedDeparts.add(0);
				}
			} else {
				selectedDeparts.clear();
				selectedDeparts.add(0);
			}
		} else {
			selectedDeparts.clear();
			selectedDeparts.add(0);
		}
	}

	/**
	 * Same encoding as getSelectedDeparts, applied to the arrival list.
	 */
	public String getSelectedArrives() {
		StringBuffer sb = new StringBuffer();
		for (int selectedArrive : selectedArrives) {
			if (selectedArrive == 1) {
				sb.append(",0");
			}
			if (selectedArrive == 2) {
				sb.append(",1");
			}
			if (selectedArrive == 3) {
				sb.append(",2");
			}
		}
		return sb.length() > 0 ? sb.substring(1) : sb.toString();
	}

	/**
	 * Same decoding as setSelectedDeparts; null, empty or unmatched input resets the list to [0].
	 */
	public void setSelectedArrives(String arrives) {
		if (arrives != null && arrives.length() > 0) {
			String[] t = arrives.split(",");
			if (t != null && t.length > 0) {
				selectedArrives.clear();
				for (String tt : t) {
					if ("0".equals(tt)) {
						if (!selectedArrives.contains(1)) {
							selectedArrives.add(1);
						}
					}
					if ("1".equals(tt)) {
						if (!selectedArrives.contains(2)) {
							selectedArrives.add(2);
						}
					}
					if ("2".equals(tt)) {
						if (!selectedArrives.contains(3)) {
							selectedArrives.add(3);
						}
					}
				}
				if (selectedArrives.size() <= 0) {
					selectedArrives.add(0);
				}
			} else {
				selectedArrives.clear();
				selectedArrives.add(0);
			}
		} else {
			selectedArrives.clear();
			selectedArrives.add(0);
		}
	}

	/**
	 * Always returns to the type tab and repaints only that tab's icons; the other lists are
	 * normalized when their tab is next shown. Call it after the setters so the icons match the
	 * restored state.
	 */
	public void updateAllState() {
		updateTypeButtons(0);
		updateItemButtons();
	}

	private void init(Context context) {
		// No parent is passed, so the layout root's own layout attributes are not applied when it
		// is added to this FrameLayout.
		root = LayoutInflater.from(context).inflate(R.layout.view_huoche_list_filter, null);
		addView(root);

		// findViewById searches this view's children, so these lookups only work after the addView
		// above.
		typeType = (Button) findViewById(R.id.type_type);
		typeDepart = (Button) findViewById(R.id.type_depart);
		typeArrive = (Button) findViewById(R.id.type_arrive);
		typeType.setOnClickListener(this);
		typeDepart.setOnClickListener(this);
		typeArrive.setOnClickListener(this);

		typeNone = (Button) findViewById(R.id.type_none);
		typeDaSw = (Button) findViewById(R.id.type_sw);
		typeDaXw = (Button) findViewById(R.id.type_xw);
		typeDaWs = (Button) findViewById(R.id.type_ws);
		typeTypeGd = (Button) findViewById(R.id.type_gd);
		typeTypeT = (Button) findViewById(R.id.type_t);
		typeTypeK = (Button) findViewById(R.id.type_k);
		typeTypeOther = (Button) findViewById(R.id.type_other);

		typeNone.setOnClickListener(this);
		typeDaSw.setOnClickListener(this);
		typeDaXw.setOnClickListener(this);
		typeDaWs.setOnClickListener(this);
		typeTypeGd.setOnClickListener(this);
		typeTypeT.setOnClickListener(this);
		typeTypeK.setOnClickListener(this);
		typeTypeOther.setOnClickListener(this);

		// Each list starts as [0], the no-filter state, before the first repaint.
		selectedTypes.add(0);
		selectedDeparts.add(0);
		selectedArrives.add(0);

		updateAllState();
	}

	/**
	 * Stores the tab index in show, which updateItemButtons and onClick read to choose the list to
	 * act on. An index outside 0 to 2 updates show but changes no views. The departure and arrival
	 * tabs both show the time layout and differ only in which tab button is highlighted.
	 */
	private void updateTypeButtons(int index) {
		show = index;
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.type_type_content_time);
		LinearLayout typeLayout = (LinearLayout) findViewById(R.id.type_type_content_type);
		switch (show) {
		case 0:
			typeType.setBackgroundColor(0xfff4f4f4);
			typeDepart.setBackgroundColor(0x00000000);
			typeArrive.setBackgroundColor(0x00000000);
			timeLayout.setVisibility(View.GONE);
			typeLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			typeType.setBackgroundColor(0x00000000);
			typeDepart.setBackgroundColor(0xfff4f4f4);
			typeArrive.setBackgroundColor(0x00000000);
			timeLayout.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.GONE);
			break;
		case 2:
			typeType.setBackgroundColor(0x00000000);
			typeDepart.setBackgroundColor(0x00000000);
			typeArrive.setBackgroundColor(0xfff4f4f4);
			timeLayout.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Normalizes the list for the current tab first, then sets each checkbox icon from that list's
	 * membership.
	 */
	private void updateItemButtons() {
		ImageView typeNoneIcon = (ImageView) findViewById(R.id.type_none_icon);
		ImageView taSwshiIcon = (ImageView) findViewById(R.id.type_sw_icon);
		ImageView taXwshiIcon = (ImageView) findViewById(R.id.type_xw_icon);
		ImageView taWsshiIcon = (ImageView) findViewById(R.id.type_ws_icon);
		ImageView type2Icon = (ImageView) findViewById(R.id.type_gd_icon);
		ImageView type3Icon = (ImageView) findViewById(R.id.type_t_icon);
		ImageView type4Icon = (ImageView) findViewById(R.id.type_k_icon);
		ImageView type5Icon = (ImageView) findViewById(R.id.type_other_icon);

		switch (show) {
		case 0:
			// Everything selected is the same as no filter
			if (selectedTypes.contains(0) || selectedTypes.size() == 4) {
				// A list that contains 0 is also collapsed to just [0], which is how picking none
				// clears the other choices: clicking none on [1,3] gives [1,3,0], then [0].
				selectedTypes.clear();
				selectedTypes.add(0);
			}

			typeNoneIcon.setBackgroundResource(selectedTypes.contains(0) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			type2Icon.setBackgroundResource(selectedTypes.contains(1) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			type3Icon.setBackgroundResource(selectedTypes.contains(2) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			type4Icon.setBackgroundResource(selectedTypes.contains(3) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			type5Icon.setBackgroundResource(selectedTypes.contains(4) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			break;
		case 1:
			// There are three time options, so all three selected, e.g. [2,1,3], also collapses to
			// [0]; arrivals below follow the same rule.
			if (selectedDeparts.contains(0) || selectedDeparts.size() == 3) {
				selectedDeparts.clear();
				selectedDeparts.add(0);
			}

			typeNoneIcon.setBackgroundResource(selectedDeparts.contains(0) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taSwshiIcon.setBackgroundResource(selectedDeparts.contains(1) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taXwshiIcon.setBackgroundResource(selectedDeparts.contains(2) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taWsshiIcon.setBackgroundResource(selectedDeparts.contains(3) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			break;
		case 2:
			if (selectedArrives.contains(0) || selectedArrives.size() == 3) {
				selectedArrives.clear();
				selectedArrives.add(0);
			}

			typeNoneIcon.setBackgroundResource(selectedArrives.contains(0) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taSwshiIcon.setBackgroundResource(selectedArrives.contains(1) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taXwshiIcon.setBackgroundResource(selectedArrives.contains(2) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			taWsshiIcon.setBackgroundResource(selectedArrives.contains(3) ? R.drawable.huoche_list_filter_checkbox_selected : R.drawable.huoche_list_filter_checkbox_none);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		// Tab clicks only change show; the updateItemButtons call at the end then repaints the
		// icons for the newly shown tab.
		switch (view.getId()) {
		case R.id.type_type:
			updateTypeButtons(0);
			break;
		case R.id.type_depart:
			updateTypeButtons(1);
			break;
		case R.id.type_arrive:
			updateTypeButtons(2);
			break;

		// Adds 0 to the visible tab's list; updateItemButtons then reduces that list to [0].
		case R.id.type_none:
			switch (show) {
			case 0:
				if (!selectedTypes.contains(0)) {
					selectedTypes.add(0);
				}
				updateItemButtons();
				break;
			case 1:
				if (!selectedDeparts.contains(0)) {
					selectedDeparts.add(0);
				}
				updateItemButtons();
				break;
			case 2:
				if (!selectedArrives.contains(0)) {
					selectedArrives.add(0);
				}
				updateItemButtons();
				break;
			default:
				updateItemButtons();
			}
			break;
		// Time options toggle their code in the departure or arrival list depending on show. They
		// first remove 0, so a choice replaces no filter. In the type tab this click changes no
		// list. Example: departures [0] become [1]; clicking again leaves [], which the checks
		// below turn back into [0].
		case R.id.type_sw:
			switch (show) {
			case 1: {
				if (selectedDeparts.contains(0)) {
					selectedDeparts.remove(Integer.valueOf(0));
				}
				if (!selectedDeparts.contains(1)) {
					selectedDeparts.add(1);
				} else {
					selectedDeparts.remove(Integer.valueOf(1));
				}
			}
				break;
			case 2: {
				if (selectedArrives.contains(0)) {
					selectedArrives.remove(Integer.valueOf(0));
				}
				if (!selectedArrives.contains(1)) {
					selectedArrives.add(1);
				} else {
					selectedArrives.remove(Integer.valueOf(1));
				}
			}
				break;
			}
			// Both time lists are refilled here, whatever the tab, so neither is left empty after
			// a time click.
			if (selectedDeparts.size() <= 0) {
				selectedDeparts.add(0);
			}
			if (selectedArrives.size() <= 0) {
				selectedArrives.add(0);
			}
			break;
		case R.id.type_xw:
			switch (show) {
			case 1: {
				if (selectedDeparts.contains(0)) {
					selectedDeparts.remove(Integer.valueOf(0));
				}
				if (!selectedDeparts.contains(2)) {
					selectedDeparts.add(2);
				} else {
					selectedDeparts.remove(Integer.valueOf(2));
				}
			}
				break;
			case 2: {
				if (selectedArrives.contains(0)) {
					selectedArrives.remove(Integer.valueOf(0));
				}
				if (!selectedArrives.contains(2)) {
					selectedArrives.add(2);
				} else {
					selectedArrives.remove(Integer.valueOf(2));
				}
			}
				break;
			}
			if (selectedDeparts.size() <= 0) {
				selectedDeparts.add(0);
			}
			if (selectedArrives.size() <= 0) {
				selectedArrives.add(0);
			}
			break;
		case R.id.type_ws:
			switch (show) {
			case 1: {
				if (selectedDeparts.contains(0)) {
					selectedDeparts.remove(Integer.valueOf(0));
				}
				if (!selectedDeparts.contains(3)) {
					selectedDeparts.add(3);
				} else {
					selectedDeparts.remove(Integer.valueOf(3));
				}
			}
				break;
			case 2: {
				if (selectedArrives.contains(0)) {
					selectedArrives.remove(Integer.valueOf(0));
				}
				if (!selectedArrives.contains(3)) {
					selectedArrives.add(3);
				} else {
					selectedArrives.remove(Integer.valueOf(3));
				}
			}
				break;
			}
			if (selectedDeparts.size() <= 0) {
				selectedDeparts.add(0);
			}
			if (selectedArrives.size() <= 0) {
				selectedArrives.add(0);
			}
			break;
		// Type options toggle codes 1 to 4 only while the type tab is shown; cases 1 and 2 leave
		// the list unchanged.
		case R.id.type_gd:
			switch (show) {
			case 0: {
				if (selectedTypes.contains(0)) {
					selectedTypes.remove(Integer.valueOf(0));
				}
				if (!selectedTypes.contains(1)) {
					selectedTypes.add(1);
				} else {
					selectedTypes.remove(Integer.valueOf(1));
				}
			}
				break;
			case 1:
				break;
			case 2:
				break;
			}
			// Deselecting the last chosen type empties the list, which becomes [0] again.
			if (selectedTypes.size() <= 0) {
				selectedTypes.add(0);
			}
			break;
		case R.id.type_t:
			switch (show) {
			case 0: {
				if (selectedTypes.contains(0)) {
					selectedTypes.remove(Integer.valueOf(0));
				}
				if (!selectedTypes.contains(2)) {
					selectedTypes.add(2);
				} else {
					selectedTypes.remove(Integer.valueOf(2));
				}
			}
				break;
			case 1:
				break;
			case 2:
				break;
			}
			if (selectedTypes.size() <= 0) {
				selectedTypes.add(0);
			}
			break;
		case R.id.type_k:
			switch (show) {
			case 0: {
				if (selectedTypes.contains(0)) {
					selectedTypes.remove(Integer.valueOf(0));
				}
				if (!selectedTypes.contains(3)) {
					selectedTypes.add(3);
				} else {
					selectedTypes.remove(Integer.valueOf(3));
				}
			}
				break;
			case 1:
				break;
			case 2:
				break;
			}
			if (selectedTypes.size() <= 0) {
				selectedTypes.add(0);
			}
			break;
		case R.id.type_other:
			switch (show) {
			case 0: {
				if (selectedTypes.contains(0)) {
					selectedTypes.remove(Integer.valueOf(0));
				}
				if (!selectedTypes.contains(4)) {
					selectedTypes.add(4);
				} else {
					selectedTypes.remove(Integer.valueOf(4));
				}
			}
				break;
			case 1:
				break;
			case 2:
				break;
			}
			if (selectedTypes.size() <= 0) {
				selectedTypes.add(0);
			}
			break;
		}
		// Runs after every click, so a fourth type selection, e.g. [1,2,3] plus 4, collapses to
		// [0] at once.
		updateItemButtons();
	}
}
