/*
 * Builds the airport picker list from the model: common airports first, then all airports, with
 * title rows mixed among them. It also builds the letter index used to jump through the list. The
 * list and index are read once in the constructor, so later model changes do not show.
 * getTitlePosition maps an index label to the row of the matching title. getView marks the row
 * whose name equals the airport passed to setAirport.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.PlaneSelectAirportActModel;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaneSelectAirportAdapter extends BaseAdapter {
	public static class Views {
		public TextView title;
		public TextView name;
		public TextView citySelectFlag;
	}

	private Context mContext;
	private PlaneSelectAirportActModel model;
	private PlaneAirport airport;
	private List<String> abc = new ArrayList<String>();
	/**
	 * Maps each title text to its row; if a title repeats, the later row wins.
	 */
	private HashMap<String, Integer> titlePos;
	private ArrayList<PlaneAirport> items;

	public PlaneSelectAirportAdapter(Context context,
			PlaneSelectAirportActModel model, PlaneAirport findAirport) {
		mContext = context;
		this.model = model;

		items = new ArrayList<PlaneAirport>();
		// Both lists are read between open and close on the model.
		this.model.open();
		this.items.addAll(this.model.getChangyongAirport());
		this.items.addAll(this.model.getAllAirports());
		this.model.close();

		setZiMu();

		titlePos = new HashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			PlaneAirport airport = items.get(i);

			if (airport.isTitle())
				titlePos.put(airport.getTitle(), i);
		}
	}

	/**
	 * Returns -1 for an empty label or one with no title row, so callers must check the result
	 * before using it as a position.
	 */
	public int getTitlePosition(String title) {
		int i = -1;
		if (!Tools.isEmpty(title)) {
			Integer ii = titlePos.get(title);
			if (ii != null)
				i = ii;
		}

		return i;
	}

	/**
	 * Must be set before rows are drawn, since getView compares each name row against it.
	 */
	public void setAirport(PlaneAirport a) {
		this.airport = a;
	}

	public List<String> getZiMu() {
		return abc;
	}

	/**
	 * A fixed label always comes first. A second fixed label follows only when the model has
	 * common airports, and then each distinct non-empty head letter is added in the order all
	 * airports list them.
	 */
	private void setZiMu() {
		abc.add("定位");
		if (this.model.getChangyongAirport().size() > 0)
			abc.add("常用");

		ArrayList<PlaneAirport> mAllCity = this.model.getAllAirports();
		for (int i = 0; i < mAllCity.size(); i++) {
			PlaneAirport airport = mAllCity.get(i);
			if (!abc.contains(airport.getHeadZiMu())
					&& !Tools.isEmpty(airport.getHeadZiMu()))
				abc.add(airport.getHeadZiMu());
		}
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
			convertView = View.inflate(mContext,
					R.layout.view_plane_select_airport_list_item, null);

			views.title = (TextView) convertView.findViewById(R.id.title);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.citySelectFlag = (TextView) convertView
					.findViewById(R.id.TextView_select_city);

			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneAirport ap = items.get(position);
		views.title.setVisibility(ap.isTitle() ? View.VISIBLE : View.GONE);
		views.name.setVisibility(ap.isTitle() ? View.GONE : View.VISIBLE);

		views.title.setText(ap.getTitle());

		String pinyin;
		// An empty pinyin is joined as an empty string, so only the name shows before the gray
		// span.
		if (Tools.isEmpty(ap.getPinYin()))
			pinyin = "";
		else
			pinyin = ap.getPinYin();

		views.name.setText(Html.fromHtml(ap.getName()
				+ " <font color=\"#999999\">" + pinyin + "</font>"));

		// Only visible name rows can carry the mark, and the match is by name text alone.
		if (views.name.getVisibility() == View.VISIBLE
				&& airport.getName().equals(ap.getName())) {
			views.citySelectFlag
					.setBackgroundResource(R.drawable.plane_city_selected);
			views.citySelectFlag.setVisibility(View.VISIBLE);
		} else {
			views.citySelectFlag
					.setBackgroundResource(R.drawable.list_selector_transparent);
			views.citySelectFlag.setVisibility(View.GONE);
		}

		// hide titles that have no entries below them
		if (position + 1 < items.size() && ap.isTitle()
				&& items.get(position + 1).isTitle()) {
			views.title.setVisibility(View.GONE);
		}

		// A title on the last row likewise has nothing under it.
		if (position == items.size() - 1 && ap.isTitle()) {
			views.title.setVisibility(View.GONE);
		}

		return convertView;
	}

}
