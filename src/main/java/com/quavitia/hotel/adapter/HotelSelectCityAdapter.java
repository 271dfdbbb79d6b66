/*
 * List adapter for the city picker. update() flattens the model into rows in this order: an
 * optional located-city section, then last-searched and hot-city sections with three cities per
 * row. All cities follow, grouped under headers from the first pinyin letter. Each header's row
 * index is recorded for jumps. getView shows either the header text or up to three city buttons,
 * and tapping a button passes its label to the listener as the chosen city.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.core.util.Tools;
import com.quavitia.hotel.HotelSelectCityActivity;
import com.quavitia.model.hotel.HotelSelectCityActModel;
import com.quavitia.model.hotel.bean.HotelCity;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择城市：定位所在城市、上次搜索、热门城市（每行三个）、按拼音首字母分组的全部城市
 */
public class HotelSelectCityAdapter extends BaseAdapter {

	public interface SelectCityAdapterListener {
		public void onSelectedCity(String name);
	}

	protected Context context;
	protected LayoutInflater lif;
	/**
	 * Flattened rows in display order, rebuilt by update().
	 */
	protected ArrayList<Item> items;
	/**
	 * Header text to row index, used through getTitlePosition to jump to a section or letter.
	 */
	protected HashMap<String, Integer> titlePos;
	protected int itemHeight = 0;
	protected int itemWidth = 0;
	protected int hotItemWidth = 0;
	protected SelectCityAdapterListener listener;

	public HotelSelectCityAdapter(HotelSelectCityActivity act, SelectCityAdapterListener listener) {
		super();
		this.context = act;
		this.listener = listener;
		this.lif = LayoutInflater.from(context);
		this.items = new ArrayList<Item>();
		this.titlePos = new HashMap<String, Integer>();
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.itemHeight = Tools.dp2px(context, 50);
		// Screen width less 40dp; a normal row's single button spans it.
		this.itemWidth = dm.widthPixels - Tools.dp2px(context, 40);
		// Hot rows split that width in three; e.g. 1040px gives 346px each.
		this.hotItemWidth = itemWidth / 3;
	}

	public void update(HotelSelectCityActModel model) {
		items.clear();
		titlePos.clear();
		String findCityName = model.getFindCityName();
		if (findCityName != null && findCityName.length() > 0) {
			items.add(new Item("定位所在城市"));
			HotelCity c = new HotelCity();
			c.setName(findCityName);
			items.add(new Item(false, c));
		}
		addHotItems("上次搜索", model.getUsedCities());
		addHotItems("热门城市", model.getHotCities());
		// '#' only seeds the comparison, so the first city normally opens a header.
		char fc = '#';
		for (HotelCity city : model.getCities()) {
			String pinyin = city.getPinyin();
			// Cities without pinyin are left out of the list.
			if (pinyin == null || pinyin.length() <= 0) {
				continue;
			}
			char cfc = Character.toUpperCase(pinyin.charAt(0));
			// A header is added each time the letter changes, so cities must arrive sorted by
			// pinyin; otherwise a letter repeats and titlePos keeps only its last position.
			if (fc != cfc) {
				fc = cfc;
				items.add(new Item(String.valueOf(cfc)));
			}
			items.add(new Item(false, city));
		}
		// Run after all rows exist so indices match getItem positions.
		for (int i = 0; i < items.size(); ++i) {
			Item item = items.get(i);
			if (item.isTitle()) {
				titlePos.put(item.getTitle(), i);
			}
		}
		notifyDataSetChanged();
	}

	private void addHotItems(String title, ArrayList<HotelCity> cities) {
		if (cities != null && cities.size() > 0) {
			items.add(new Item(title));
			for (int i = 0; i < cities.size(); i += 3) {
				// A short last row is padded with null slots shown as empty labels; e.g. 7 cities
				// give rows of 3, 3 and 1.
				HotelCity c2 = i + 1 < cities.size() ? cities.get(i + 1) : null;
				HotelCity c3 = i + 2 < cities.size() ? cities.get(i + 2) : null;
				items.add(new Item(true, cities.get(i), c2, c3));
			}
		}
	}

	public int getTitlePosition(String title) {
		Integer ii = titlePos.get(title);
		// -1 when the section is absent, e.g. when no city was located.
		return (ii == null ? -1 : ii.intValue());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when update() rebuilds the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();
			convertView = lif.inflate(R.layout.view_hotel_select_city_item, null);
			convertView.setTag(views);
			views.title = (TextView) convertView.findViewById(R.id.title);
			views.names = (LinearLayout) convertView.findViewById(R.id.names);
			views.name1 = (Button) convertView.findViewById(R.id.name1);
			views.name2 = (Button) convertView.findViewById(R.id.name2);
			views.name3 = (Button) convertView.findViewById(R.id.name3);
			// One shared listener reads the city from the clicked button's text, so it is set only
			// when a row view is created.
			views.name1.setOnClickListener(nameClickListener);
			views.name2.setOnClickListener(nameClickListener);
			views.name3.setOnClickListener(nameClickListener);
		} else {
			views = (Views) convertView.getTag();
		}

		Item item = items.get(position);
		// A recycled view may have shown either row kind, so visibility and layout params are
		// reset on every bind.
		views.title.setVisibility(item.isTitle() ? View.VISIBLE : View.GONE);
		views.names.setVisibility(item.isTitle() ? View.GONE : View.VISIBLE);
		if (item.isTitle()) {
			views.title.setText(item.getTitle());
		} else {
			views.name1.setText(item.getCityName(0));
			views.name2.setText(item.getCityName(1));
			views.name3.setText(item.getCityName(2));
			// A normal row's one button takes the full width; hot rows use a third.
			int w = item.isHot() ? hotItemWidth : itemWidth;
			views.name1.setLayoutParams(new LinearLayout.LayoutParams(w, itemHeight));
			views.name2.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
			views.name3.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
			views.name2.setLayoutParams(new LinearLayout.LayoutParams(hotItemWidth, itemHeight));
			views.name3.setLayoutParams(new LinearLayout.LayoutParams(hotItemWidth, itemHeight));
		}
		return convertView;
	}

	protected class Views {
		public TextView title;
		public LinearLayout names;
		public Button name1;
		public Button name2;
		public Button name3;
	}

	protected class Item {
		private String title = "";
		private boolean isTitle = false;
		private boolean isHot = false;
		/**
		 * Holds up to three cities; extra constructor arguments are dropped and missing ones stay
		 * null.
		 */
		private HotelCity[] cities = new HotelCity[3];

		public Item(String title) {
			this.title = title;
			this.isTitle = true;
		}

		public Item(boolean isHot, HotelCity... cs) {
			this.isHot = isHot;
			for (int i = 0; i < cs.length && i < cities.length; i++) {
				cities[i] = cs[i];
			}
		}

		public String getTitle() {
			return title;
		}

		public boolean isTitle() {
			return isTitle;
		}

		public boolean isHot() {
			return isHot;
		}

		public String getCityName(int index) {
			// An empty slot yields "", which the click handler ignores.
			return cities[index] == null ? "" : cities[index].getName();
		}
	}

	protected View.OnClickListener nameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button label is the city name, so the listener gets a name rather than a
			// HotelCity.
			String city = ((Button) v).getText().toString();
			if (listener != null && city.length() > 0) {
				listener.onSelectedCity(city);
			}
		}
	};
}
