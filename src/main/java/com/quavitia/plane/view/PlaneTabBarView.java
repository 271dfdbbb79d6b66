/*
 * A one-row table of four tabs whose selection is tracked by an index from 0 to 3. Each tab is an
 * ItemView: a full-size Button lying behind a centred icon and label, plus a small tip badge in
 * the top-right corner. Pressing a tab's Button calls selectItem with that tab's index. selectItem
 * restyles all four tabs, and it notifies the listener only when the index actually changes. The
 * tip badges on the second and fourth tabs are shown and hidden independently of the selection.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class PlaneTabBarView extends TableLayout {

	/**
	 * -1 means no tab is selected, so no tab looks selected until selectItem first succeeds.
	 */
	private int selectedIndex = -1;
	private SelectedItemChangedListener selectedItemChangedListener;

	public interface SelectedItemChangedListener {
		public void onItemChanged(int index);
	}

	private ItemView item1;
	private ItemView item2;
	private ItemView item3;
	private ItemView item4;
	/**
	 * Holds the fourth tab, which is given index 3.
	 */
	private ItemView item5;

	public PlaneTabBarView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Stretching every column spreads the tabs across the full row width.
		this.setStretchAllColumns(true);
		TableRow row = new TableRow(context);
		this.addView(row);

		item1 = new ItemView(context);
		// The same drawable is used for both states, so only the icon and the title colour mark
		// the selected tab.
		item1.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.expander);
		item1.setIconResourceIds(R.drawable.plane_m_1, R.drawable.plane_m_1_s);
		// Opaque ARGB values: the unselected title colour first, then the selected one.
		item1.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item1.setTitle("机票搜索");
		// Must come after the resource and colour setters, because it applies the values they
		// stored.
		item1.setSelectStatus(false);
		item1.setTouchListener(itemTouchListener);
		// The touch listener passes this index to selectItem, so it must match the case numbers
		// there.
		item1.setIndex(0);
		// The badge starts INVISIBLE, so it still takes up its space in the layout.
		item1.hideTipIcon();
		row.addView(item1);

		item2 = new ItemView(context);
		item2.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.expander);
		item2.setIconResourceIds(R.drawable.plane_m_2, R.drawable.plane_m_2_s);
		item2.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item2.setTitle("航班动态");
		item2.setSelectStatus(false);
		item2.setTouchListener(itemTouchListener);
		item2.setIndex(1);
		item2.hideTipIcon();
		row.addView(item2);

		item3 = new ItemView(context);
		item3.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.expander);
		item3.setIconResourceIds(R.drawable.plane_m_4, R.drawable.plane_m_4_s);
		item3.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item3.setTitle("机场信息");
		item3.setSelectStatus(false);
		item3.setTouchListener(itemTouchListener);
		item3.setIndex(2);
		item3.hideTipIcon();
		row.addView(item3);

		item5 = new ItemView(context);
		item5.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.expander);
		item5.setIconResourceIds(R.drawable.plane_m_5, R.drawable.plane_m_5_s);
		item5.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item5.setTitle("个人中心");
		item5.setSelectStatus(false);
		item5.setTouchListener(itemTouchListener);
		// Index 3 matches case 3 in selectItem, which styles item5.
		item5.setIndex(3);
		item5.hideTipIcon();
		row.addView(item5);
	}

	public void setSelectedItemChangedListener(
			SelectedItemChangedListener listener) {
		selectedItemChangedListener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns true only when index is 0 to 3 and differs from the current one. Any other value, or
	 * re-selecting the current tab, changes nothing, returns false and skips the listener. The
	 * listener runs after selectedIndex and all four styles are updated, so it can read
	 * getSelectedIndex.
	 */
	public boolean selectItem(int index) {
		boolean isChanged = false;
		if (selectedIndex != index) {
			switch (index) {
			case 0: {
				selectedIndex = index;
				item1.setSelectStatus(true);
				item2.setSelectStatus(false);
				item3.setSelectStatus(false);
				item5.setSelectStatus(false);
				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				isChanged = true;
			}
				break;
			case 1: {
				selectedIndex = index;
				item1.setSelectStatus(false);
				item2.setSelectStatus(true);
				item3.setSelectStatus(false);
				item5.setSelectStatus(false);
				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				isChanged = true;
			}
				break;
			case 2: {
				selectedIndex = index;
				item1.setSelectStatus(false);
				item2.setSelectStatus(false);
				item3.setSelectStatus(true);
				item5.setSelectStatus(false);
				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				isChanged = true;
			}
				break;
			case 3: {
				selectedIndex = index;
				item1.setSelectStatus(false);
				item2.setSelectStatus(false);
				item3.setSelectStatus(false);
				item5.setSelectStatus(true);
				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				isChanged = true;
			}
				break;
			}
		}
		return isChanged;
	}
	
	public void showFlightStatusTipIcon() {
		// Swaps in the tip01 drawable on the second tab's badge and makes it visible.
		item2.showTipIcon(R.drawable.tip01);
	}

	public void hideFlightStatusTipIcon() {
		item2.hideTipIcon();
	}

	public void showUserCenterTipIcon() {
		// Swaps in the tip02 drawable on the fourth tab's badge, held in item5, and makes it
		// visible.
		item5.showTipIcon(R.drawable.tip02);
	}

	public void hideUserCenterTipIcon() {
		item5.hideTipIcon();
	}

	/**
	 * The six resource and colour fields hold the unselected and selected looks that
	 * setSelectStatus applies. The Button is the touch target and draws the background, the
	 * vertical column holds the icon above the title, and the badge sits on top.
	 */
	public static class ItemView extends RelativeLayout {
		private Button bg;
		private LinearLayout content;
		private RelativeLayout iconroot;
		private ImageView icon;
		private TextView title;
		private ImageView tipicon;
		private int index;

		private int bgResourceId;
		private int iconResourceId;
		private int titleColor;
		private int selectedBgResourceId;
		private int selectedIconResourceId;
		private int selectedTitleColor;

		public ItemView(Context context) {
			super(context);
			bg = new Button(context);
			content = new LinearLayout(context);
			iconroot = new RelativeLayout(context);
			icon = new ImageView(context);
			title = new TextView(context);
			tipicon = new ImageView(context);

			LayoutParams bglp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			bg.setLayoutParams(bglp);
			// The tag lets the shared touch listener get from the touched Button back to this
			// ItemView and its index.
			bg.setTag(this);
			addView(bg);

			LayoutParams contentlp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Centres the icon and title column vertically over the full-size Button.
			contentlp.addRule(CENTER_VERTICAL);
			content.setLayoutParams(contentlp);
			content.setOrientation(LinearLayout.VERTICAL);
			addView(content);

			LayoutParams iconlp = new LayoutParams(
					Tools.dp2px(context, 25),
					Tools.dp2px(context, 25));
			// iconroot spans the full width, so centring the 25dp icon in it also centres it
			// horizontally.
			iconlp.addRule(CENTER_IN_PARENT);
			icon.setLayoutParams(iconlp);
			iconroot.addView(icon);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iconroot.setLayoutParams(lp);
			content.addView(iconroot);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(lp1);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			content.addView(title);

			LayoutParams iconlp1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iconlp1.addRule(ALIGN_PARENT_TOP);
			iconlp1.addRule(ALIGN_PARENT_RIGHT);
			iconlp1.topMargin = Tools.dp2px(context, 5);
			iconlp1.rightMargin = Tools.dp2px(context, 15);
			tipicon.setLayoutParams(iconlp1);
			// Default badge drawable, used until showTipIcon replaces it.
			tipicon.setBackgroundResource(R.drawable.red);
			addView(tipicon);
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setTouchListener(OnTouchListener listener) {
			bg.setOnTouchListener(listener);
		}

		public void setSelectStatus(boolean isSelected) {
			bg.setBackgroundResource(isSelected?selectedBgResourceId:bgResourceId);
			icon.setBackgroundResource(isSelected?selectedIconResourceId:iconResourceId);
			title.setTextColor(isSelected?selectedTitleColor:titleColor);
		}

		public void setBackgroundResourceIds(int bg, int selectBg) {
			bgResourceId = bg;
			selectedBgResourceId = selectBg;
		}

		public void setIconResourceIds(int icon, int selectIcon) {
			iconResourceId = icon;
			selectedIconResourceId = selectIcon;
		}

		public void setTitleColors(int color, int selectedColor) {
			titleColor = color;
			selectedTitleColor = selectedColor;
		}

		public void setTitle(String titleString) {
			title.setText(titleString);
		}

		public void showTipIcon(int resId) {
			tipicon.setBackgroundResource(resId);
			tipicon.setVisibility(VISIBLE);
		}

		public void hideTipIcon() {
			// INVISIBLE rather than GONE, so the badge keeps its place in the layout.
			tipicon.setVisibility(INVISIBLE);
		}
	}

	private OnTouchListener itemTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Selects on press rather than on release. Returning false leaves the event to the
			// Button, so its own touch handling still runs.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// v is the tab's background Button, whose tag is its ItemView.
				int index = ((ItemView) v.getTag()).getIndex();
				selectItem(index);
			}
			return false;
		}
	};
}
