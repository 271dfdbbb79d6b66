/*
 * Builds the rows of a keyword-picker list from the activity's model and draws each row as either
 * a group header or a selectable keyword. The show type picks one source: search history,
 * districts, traffic stops grouped by type, or brands. updateItems is the only place rows change;
 * it reads the model through the activity, builds a new list, swaps it in and notifies. A header
 * is an Item with no keyword, so isEnabled makes headers unclickable and getView shows only one of
 * the two text views per row.
 */
package com.quavitia.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel.IKeyWord;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 关键词：搜索历史、热门商圈、机场车站（按类型分组）、快捷品牌
 */
public class HotelSelectKeywordAdapter extends BaseAdapter {

	/**
	 * One list row: a header when built from a plain string, a keyword row otherwise; a keyword
	 * row copies its title once, at construction.
	 */
	public static class Item {
		private String title = "";
		private IKeyWord keyword;

		public Item(String title) {
			this.title = title;
		}

		/**
		 * keyword must not be null, since getTitle is called on it at once.
		 */
		public Item(IKeyWord keyword) {
			this.keyword = keyword;
			this.title = keyword.getTitle();
		}

		public boolean isTitle() {
			return keyword == null;
		}

		public String getTitle() {
			return title;
		}

		public IKeyWord getKeyword() {
			return keyword;
		}
	}

	private HotelSelectKeywordActivity act;
	private LayoutInflater lif;
	private ArrayList<Item> items = new ArrayList<Item>();

	public HotelSelectKeywordAdapter(HotelSelectKeywordActivity act) {
		this.act = act;
		this.lif = LayoutInflater.from(act);
	}

	/**
	 * An unknown showType leaves the list empty but still notifies.
	 */
	public void updateItems(int showType) {
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel) act.getActModel();
		ArrayList<Item> tmp = new ArrayList<Item>();
		switch (showType) {
		case HotelSelectKeywordActivity.ShowType_SearchHistory:
			for (IKeyWord kw : model.getSearchHistory()) {
				// Only history entries are checked for null; the other sources are added as they
				// come.
				if (kw != null) {
					tmp.add(new Item(kw));
				}
			}
			break;
		case HotelSelectKeywordActivity.ShowType_BusinessCircles:
			for (IKeyWord kw : model.getDistricts()) {
				tmp.add(new Item(kw));
			}
			break;
		case HotelSelectKeywordActivity.ShowType_Trainstaion:
			// A header goes in front of each run of stops that share a type; types A, A, B give
			// header A, A1, A2, header B, B1. A type that comes back after another type gets a
			// second header, and a null type adds no header and keeps the previous one.
			String type = null;
			for (HotelSelectKeywordActModel.Traffic t : model.getTraffics()) {
				if (t.type != null && !t.type.equals(type)) {
					type = t.type;
					tmp.add(new Item(type));
				}
				tmp.add(new Item(t));
			}
			break;
		case HotelSelectKeywordActivity.ShowType_Brand:
			for (IKeyWord kw : model.getBrands()) {
				tmp.add(new Item(kw));
			}
			break;
		default:
			break;
		}
		// tmp is fully built before the swap, so the adapter never holds a half-filled mix of old
		// and new rows.
		items = tmp;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !items.get(position).isTitle();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lif.inflate(R.layout.view_hotel_select_keyword_item, null);
		}
		Item item = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// Both views get the same text and visibility picks one, so a recycled header view binds
		// correctly as a keyword row and the other way round.
		title.setVisibility(item.isTitle() ? View.VISIBLE : View.GONE);
		name.setVisibility(item.isTitle() ? View.GONE : View.VISIBLE);
		title.setText(item.getTitle());
		name.setText(item.getTitle());
		return convertView;
	}
}
