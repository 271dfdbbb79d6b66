/*
 * Draws a tab bar as a one-row table. Each cell is an ItemView stacking a button background, an
 * icon, a caption and a corner tip badge. A press on a cell's button reaches itemTouchListener,
 * which recovers the owning ItemView from the button's tag and passes its index to selectItem.
 * selectItem records selectedIndex, switches the cells between normal and selected looks, and
 * notifies the SelectedItemChangedListener. Two cells are built, item1 at index 0 and item3 at
 * index 1.
 */
package com.quavitia.huoche.view;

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

public class TabBarView extends TableLayout {

	private ItemView item1;
	private ItemView item2;
	private ItemView item3;
	private ItemView item4;

	/**
	 * -1 means no tab is selected, so the first selectItem(0) or selectItem(1) always counts as a
	 * change.
	 */
	private int selectedIndex = -1;

	private SelectedItemChangedListener selectedItemChangedListener;

	public TabBarView(Context context) {
		super(context);
		init(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Gives every cell the same share of the row's width.
		this.setStretchAllColumns(true);
		this.setBackgroundColor(0xFF313234);

		TableRow row0 = new TableRow(context); // 只有一行
		this.addView(row0);
		item1 = new ItemView(context);
		item1.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.tab_items_selected_bg);
		item1.setIconResourceIds(R.drawable.huoche_m_2,
				R.drawable.huoche_m_2_s);
		item1.setTitleColors(0xFF808893, 0xFFFFFFFF);
		item1.setTitle("车票预订");
		// Called only after the resource ids and colors are set, because setSelectStatus reads
		// them.
		item1.setSelectStatus(false);
		item1.setTouchListener(itemTouchListener);
		item1.setIndex(0);
		item1.hideTipIcon();
		row0.addView(item1);
		
		
		item3 = new ItemView(context);
		item3.setBackgroundResourceIds(R.drawable.expander,
				R.drawable.tab_items_selected_bg);
		item3.setIconResourceIds(R.drawable.huoche_m_8,
				R.drawable.huoche_m_8_s);
		item3.setTitleColors(0xFF808893, 0xFFFFFFFF);
		item3.setTitle("个人中心");
		item3.setSelectStatus(false);
		item3.setTouchListener(itemTouchListener);
		// item3 carries index 1, so selectItem's case 1 is the one that highlights it.
		item3.setIndex(1);
		item3.hideTipIcon();
		row0.addView(item3);

	}

	// [Event] 切换项变化事件处理器
	public void setSelectedItemChangedListener(SelectedItemChangedListener l) {
		this.selectedItemChangedListener = l;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns true only when index differs from selectedIndex and matches a handled case.
	 * Reselecting the current tab returns false and fires no callback. For example, with
	 * selectedIndex 0, selectItem(0) gives false, while selectItem(1) gives true and calls
	 * onItemChanged(1).
	 */
	public boolean selectItem(int index) {
		boolean ret = false;
		if (selectedIndex != index) {
			switch (index) {
			case 0:
				//在线订票
				selectedIndex = index;
				item1.setSelectStatus(true);
				item3.setSelectStatus(false);

				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				ret = true;
				break;
			case 1:
				// 个人中心
				selectedIndex = index;
				item1.setSelectStatus(false);
				item3.setSelectStatus(true);
				
				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				ret = true;
				break;
			case 3:
				selectedIndex = index;
				item1.setSelectStatus(false);
				item2.setSelectStatus(false);
				item4.setSelectStatus(false);
				item3.setSelectStatus(true);

				if (selectedItemChangedListener != null) {
					selectedItemChangedListener.onItemChanged(selectedIndex);
				}
				ret = true;
				break;
			default:
				break;
			}

		}
		return ret;
	}

	private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Selects on the first touch rather than on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The button's tag is its ItemView, set in the ItemView constructor.
				ItemView item = (ItemView) v.getTag();
				int index = item.getIndex();

				// 选中TAB
				selectItem(index);
			}
			// Returning false leaves the rest of the gesture to the button's own touch handling.
			return false;
		}
	};

	// [Animation] 显示航班状态图标
	public void showFlightStatusTipIcon() {
		// Does nothing while item2 is null.
		if (item2 != null) {
			item2.showTipIcon(R.drawable.tip01);
		}

	}

	// [Animation] 隐藏航班状态图标
	public void hideFlightStatusTipIcon() {
		if (item2 != null) {
			item2.hideTipIcon();
		}

	}

	// [Animation] 显示个人中心图标
	public void showUserCenterTipIcon() {
		// Does nothing while item4 is null.
		if (item4 != null) {
			item4.showTipIcon(R.drawable.tip02);
		}

	}

	// [Animation] 隐藏个人中心图标
	public void hideUserCenterTipIcon() {
		if (item4 != null) {
			item4.hideTipIcon();
		}
	}

	// Define ItemView
	public static class ItemView extends RelativeLayout {

		/**
		 * Full-size bottom layer. It takes the touches and shows the normal or selected
		 * background.
		 */
		private Button bg;

		private int bgResourceId;
		private int selectedBgResourceId;

		private RelativeLayout iconroot;
		private ImageView icon;
		private int iconResourceId;
		private int selectedIconResourceId;

		private TextView title;
		private int titleColor;
		private int selectedTitleColor;

		private ImageView tipicon;

		private LinearLayout content;

		private int index;

		public ItemView(Context context) {
			super(context);

			bg = new Button(context);
			content = new LinearLayout(context);
			iconroot = new RelativeLayout(context);
			icon = new ImageView(context);
			title = new TextView(context);
			tipicon = new ImageView(context);

			LayoutParams bglp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			bg.setLayoutParams(bglp);
			// Lets itemTouchListener get from the touched button back to this ItemView and its
			// index.
			bg.setTag(this);
			this.addView(bg);

			LayoutParams contentlp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			contentlp.addRule(RelativeLayout.CENTER_VERTICAL);
			content.setLayoutParams(contentlp);
			content.setOrientation(LinearLayout.VERTICAL);
			this.addView(content);

			// A 25dp square icon, centered inside iconroot, above the caption.
			LayoutParams iconlp = new LayoutParams(Tools.dp2px(context, 25),
					Tools.dp2px(context, 25));
			iconlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			icon.setLayoutParams(iconlp);
			iconroot.addView(icon);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			iconroot.setLayoutParams(lp1);
			
			content.addView(iconroot);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(lp2);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			content.addView(title);

			// The badge sits at the top-right corner with 5dp top and 15dp right margins, drawn
			// over the content.
			LayoutParams iconlp1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iconlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iconlp1.topMargin = Tools.dp2px(context, 5);
			iconlp1.rightMargin = Tools.dp2px(context, 15);
			tipicon.setLayoutParams(iconlp1);
			// Default badge drawable, replaced by showTipIcon.
			tipicon.setBackgroundResource(R.drawable.red);
			this.addView(tipicon);
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return this.index;
		}

		public void setTouchListener(View.OnTouchListener l) {
			bg.setOnTouchListener(l);
		}

		/**
		 * Uses the ids stored by the setters. If they have not been set, the ids are 0, which
		 * clears the backgrounds.
		 */
		public void setSelectStatus(boolean selected) {
			bg.setBackgroundResource(selected ? selectedBgResourceId
					: bgResourceId);
			icon.setBackgroundResource(selected ? selectedIconResourceId
					: iconResourceId);
			title.setTextColor(selected ? selectedTitleColor : titleColor);
		}

		public void setBackgroundResourceIds(int bg, int selected) {
			bgResourceId = bg;
			selectedBgResourceId = selected;
		}

		public void setIconResourceIds(int icon, int selected) {
			iconResourceId = icon;
			selectedIconResourceId = selected;
		}

		public void setTitleColors(int color, int selected) {
			titleColor = color;
			selectedTitleColor = selected;
		}

		public void setTitle(String title) {
			this.title.setText(title);
		}

		public void showTipIcon(int resId) {
			tipicon.setBackgroundResource(resId);
			tipicon.setVisibility(View.VISIBLE);
		}

		public void hideTipIcon() {
			// INVISIBLE hides the badge but keeps its space in the layout.
			tipicon.setVisibility(View.INVISIBLE);
		}
	}

	public interface SelectedItemChangedListener {
		/**
		 * Receives the new index after the selection changes.
		 */
		public void onItemChanged(int index);
	}
}
