/*
 * Backs the airport search box, with a list that holds either the common airports or the results
 * of a text search. Every model read is bracketed by open and close. Rows show a title or a name
 * with its pinyin in gray, recycled through a tagged view holder.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.plane.PlaneSelectAirportActModel;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneSelectAirportInputAdapter extends BaseAdapter {
	public static class Views {
		public TextView title;
		public TextView name;
	}

	private LayoutInflater lif;
	private PlaneSelectAirportActModel model;
	private ArrayList<PlaneAirport> items;

	public PlaneSelectAirportInputAdapter(Context context,
			PlaneSelectAirportActModel model) {
		lif = LayoutInflater.from(context);
		this.model = model;

		items = new ArrayList<PlaneAirport>();
	}

	public void showRecentCities() {
		items.clear();
		model.open();
		// Replaces the current rows with the model's common airports.
		items.addAll(model.getChangyongAirport());
		model.close();
		notifyDataSetChanged();
	}

	public void updateItemsWithInput(String input) {
		model.open();
		// The model writes into the adapter's own list, and this method does not clear that list
		// first.
		model.getSearchInputAirport(items, input);
		model.close();
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PlaneAirport getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();

			convertView = lif.inflate(R.layout.view_plane_select_city_list_item,
					null);
			// The tag is the holder object itself, so fields filled after tagging are still seen
			// when the row is reused.
			convertView.setTag(views);

			views.title = (TextView) convertView.findViewById(R.id.title);
			views.name = (TextView) convertView.findViewById(R.id.name);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneAirport airport = items.get(position);
		views.title.setVisibility(airport.isTitle() ? View.VISIBLE : View.GONE);
		views.name.setVisibility(airport.isTitle() ? View.GONE : View.VISIBLE);

		views.title.setText(airport.getTitle());
		// Unlike the picker adapter, the pinyin is inserted as returned, inside a gray font tag.
		views.name.setText(Html.fromHtml(airport.getName()
				+ " <font color=\"#999999\">" + airport.getPinYin() + "</font>"));

		return convertView;
	}
}
