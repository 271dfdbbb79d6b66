/*
 * Feeds a city search list that shows either the model's recent cities or the matches for typed
 * input, each row drawn as a title or a city line. Each data load opens the model, reads into the
 * adapter's own list, closes the model and then redraws.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.PlaneSelectCityActModel;
import com.quavitia.model.plane.bean.PlaneCity;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneSelectCityInputAdapter extends BaseAdapter {

	/**
	 * Holder kept in the view tag so reused rows skip the lookups.
	 */
	public static class Views {
		public TextView title, name;
	}

	private PlaneSelectCityActModel model;
	private LayoutInflater lif;
	private ArrayList<PlaneCity> items;

	public PlaneSelectCityInputAdapter(Context context,
			PlaneSelectCityActModel model) {
		this.lif = LayoutInflater.from(context);
		this.model = model;
		items = new ArrayList<PlaneCity>();
	}

	/**
	 * Clears the list and then refills it with the recent cities.
	 */
	public void showRecentCities() {
		items.clear();
		model.open();
		items.addAll(model.getRecentCities());
		model.close();
		notifyDataSetChanged();
	}

	/**
	 * Hands the adapter's own list to the model to be filled for the input, so the rows are
	 * whatever the model leaves in it.
	 */
	public void updateItemsWithInput(String input) {
		model.open();
		model.getSearchInputCities(items, input);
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
	public PlaneCity getItem(int position) {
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
			convertView = lif
					.inflate(R.layout.view_plane_select_city_list_item, null);
			convertView.setTag(views);
			views.title = (TextView) convertView.findViewById(R.id.title);
			views.name = (TextView) convertView.findViewById(R.id.name);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneCity city = items.get(position);
		views.title.setVisibility(city.isTitle() ? View.VISIBLE : View.GONE);
		views.name.setVisibility(city.isTitle() ? View.GONE : View.VISIBLE);

		views.title.setText(city.getTitle());
		// Without a zhuanyi value the row reads the name and then the grey pinyin. With one it
		// reads zhuanyi followed by the name and grey pinyin in brackets, so zhuanyi X, name Y,
		// pinyin z gives "X(Y z)".
		views.name.setText(Html.fromHtml(Tools.isEmpty(city.getZhuanyi()) ? city
				.getName() + " <font color=\"#999999\">" + city.getPinyin()
				+ "</font>" : city.getZhuanyi() + "(" + city.getName()
				+ " <font color=\"#999999\">" + city.getPinyin() + "</font>)"));

		return convertView;
	}

}
