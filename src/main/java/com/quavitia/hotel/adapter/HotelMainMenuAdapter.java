/*
 * Builds a fixed menu from the main_menu_items string array. The constructor creates one ItemView
 * per entry up front, and getView returns that same view for its position, ignoring convertView.
 * Each title is its entry from the third character on, while getItem returns the entry from the
 * second character on. An ItemView stacks a full-size Button as its background, then an icon, a
 * hot-point dot and a title. Clicks are taken by that button using the listener from
 * setOnClickListener, which is attached on each getView, so a listener set later takes effect on
 * the next getView.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

public class HotelMainMenuAdapter extends BaseAdapter {
	private Context context;
	private String[] itemTitles;
	private View.OnClickListener clickListener;
	private ItemView[] views;

	public HotelMainMenuAdapter(Context context) {
		this.context = context;
		itemTitles = context.getResources().getStringArray(
				R.array.main_menu_items);
		// Without a string array, the menu is empty.
		if (itemTitles == null)
			itemTitles = new String[0];
		views = new ItemView[itemTitles.length];
		for (int i = 0; i < views.length; ++i) {
			views[i] = new ItemView(context);
			// substring(2) needs each entry to have at least two characters or it throws
			// StringIndexOutOfBoundsException; e.g. "xy设置" shows as "设置", and getItem returns
			// "y设置".
			views[i].setText(itemTitles[i].substring(2));
		}
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setHotPoiIsShow(boolean isShow) {
		// This acts only when there is more than one item, and only on the first view; that view
		// ignores the call unless its title is "我的订单".
		if (1 < itemTitles.length)
			views[0].setHotPoiIsShow(isShow);
	}

	public int getCount() {
		return itemTitles.length;
	}

	public String getItem(int position) {
		return itemTitles[position].substring(1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The same view object is returned for a position every time, so position must be below
		// the entry count.
		ItemView iv = views[position];
		// Items marked not clickable get a null listener, so their button ignores clicks.
		iv.setOnClickListener(iv.isClickable() ? clickListener : null);
		return iv;
	}

	class ItemView extends RelativeLayout {

		private boolean clickable = true;
		private Button bg;
		private ImageView icon;
		private TextView title;
		// hot point
		private ImageView hotPoint;

		@SuppressWarnings("deprecation")
		private ItemView(Context context) {
			super(context);
			// This keeps the child button and views from taking focus away from the row.
			setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);

			int ftHeight = Tools.dp2px(context, 50);
			int titleLength = Tools.dp2px(context, 20);
			bg = new Button(context);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ftHeight);
			bg.setLayoutParams(rlp);
			// The button's text is transparent; setText stores the title as the button's tag.
			bg.setTextColor(Color.TRANSPARENT);
			addView(bg);
			icon = new ImageView(context);
			// The fixed id lets the hot point and the title be laid out RIGHT_OF the icon.
			icon.setId(17);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
					titleLength, titleLength);
			rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setMinimumWidth(Tools.dp2px(context, 20));
			icon.setMinimumHeight(Tools.dp2px(context, 20));
			icon.setLayoutParams(rlp1);
			icon.setBackgroundColor(0xFF333333);
			addView(icon);
			// 我的订单Hot point
			hotPoint = new ImageView(context);
			RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
					Tools.dp2px(context, 9), Tools.dp2px(context, 9));
			hotPoint.setLayoutParams(ivParams);
			// The rule is added after setLayoutParams but still applies, since it changes the same
			// params object.
			ivParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			ivParams.topMargin = Tools.dp2px(context, 10);
			hotPoint.setBackgroundResource(R.drawable.hotel_hot_point);
			hotPoint.setVisibility(View.INVISIBLE);
			this.addView(hotPoint);

			title = new TextView(context);
			RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ftHeight);
			rlp2.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			rlp2.leftMargin = Tools.dp2px(context, 10);
			title.setLayoutParams(rlp2);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextColor(0xFFCECECE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			title.setText("Menu Item");
			addView(title);
			// This calls the override below, which stores the flag and chooses the button
			// background; it does not call View.setClickable.
			setClickable(true);

			// The icon starts with a 40dp left margin.
			showLeftMargin(false);
		}

		public void showLeftMargin(boolean show) {
			RelativeLayout.LayoutParams rlp = (LayoutParams) icon
					.getLayoutParams();
			// The margin is 80dp when shown, 40dp otherwise.
			rlp.leftMargin = Tools.dp2px(HotelMainMenuAdapter.this.context,
					(show ? 80 : 40));
			icon.setLayoutParams(rlp);
		}

		public void setClickable(boolean clickable) {
			this.clickable = clickable;
			if (this.clickable) {
				// Clickable items get the btn_main_menu_item background; the others get a
				// transparent one.
				bg.setBackgroundResource(R.drawable.btn_main_menu_item);
			} else {
				bg.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		public boolean isClickable() {
			return clickable;
		}

		public void setText(String text) {
			title.setText(text);
			bg.setTag(text);
			// The icon is chosen by exact title match. Unmatched titles, including "一起玩", keep the
			// 0xFF333333 fill set in the constructor.
			if ("我的收藏".equals(text)) {
				icon.setBackgroundResource(R.drawable.mycollect_left_icon);
			} else if ("我的订单".equals(text)) {
				icon.setBackgroundResource(R.drawable.hotel_order_list);
			} else if ("消息中心".equals(text)) {
				icon.setBackgroundResource(R.drawable.message_center_icon);
			} else if ("意见反馈".equals(text)) {
				icon.setBackgroundResource(R.drawable.feedback_left_icon);
			} else if ("设置".equals(text)) {
				icon.setBackgroundResource(R.drawable.setting_left_icon);
			} else if ("其他应用".equals(text)) {
				icon.setBackgroundResource(R.drawable.otherapp_left_icon);
			} else if ("酷讯机票".equals(text)) {
				icon.setBackgroundResource(R.drawable.plane_icon);
			} else if ("酷讯火车票".equals(text)) {
				icon.setBackgroundResource(R.drawable.huoche_icon);
			} else if ("旅游宝典".equals(text)) {
				icon.setBackgroundResource(R.drawable.baodian_icon);
			} else if ("一起玩".equals(text)) {
				// keeps the default icon
			} else if ("大床摇一摇".equals(text)) {
				icon.setBackgroundResource(R.drawable.icon);
			}
		}

		public String getText() {
			return title.getText().toString();
		}

		public void setHotPoiIsShow(boolean isShow) {
			// Only the item titled "我的订单" changes. Its dot starts INVISIBLE and, once hidden here,
			// becomes GONE.
			if ("我的订单".equals(title.getText().toString())) {
				if (isShow)
					hotPoint.setVisibility(View.VISIBLE);
				else
					hotPoint.setVisibility(View.GONE);
			}
		}

		public void setOnClickListener(View.OnClickListener listener) {
			// Clicks register on the background button, which spans the full width at 50dp high.
			bg.setOnClickListener(listener);
		}
	}
}
