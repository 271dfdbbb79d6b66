/*
 * Shows airport bus routes. The adapter holds one list that setItems replaces and clear empties,
 * and each change calls notifyDataSetChanged. getView inflates a row once, caches its four text
 * views in a Views holder kept as the view's tag, and on every bind fills them from the PlaneBus
 * at that position.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneBusListItemAdapter extends BaseAdapter {

	private ArrayList<PlaneBus> mItems;
	private LayoutInflater mLif;

	public PlaneBusListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneBus>();
	}

	/**
	 * Clears the list that is currently stored, which is the caller's own list if setItems was
	 * used.
	 */
	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored, so the previous items stay shown; any other list is kept by
	 * reference, not copied.
	 */
	public void setItems(ArrayList<PlaneBus> items) {
		if (items != null) {
			mItems = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlaneBus getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Views {
		public TextView name;
		public TextView departArrive;
		public TextView times;
		public TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes either from a new inflation or from the tag of a recycled row, so the
		// fields are looked up only once per row view.
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_bus_list_item, null);
			views.name = (TextView) convertView.findViewById(R.id.TextViewName);
			views.departArrive = (TextView) convertView
					.findViewById(R.id.TextViewDepartArrive);
			views.times = (TextView) convertView
					.findViewById(R.id.TextViewTimes);
			views.price = (TextView) convertView
					.findViewById(R.id.TextViewPrice);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneBus p = mItems.get(position);
		views.name.setText(p.mName);
		// A depart value "A" and an arrive value "B" are shown as "A-B".
		views.departArrive.setText(p.mDepart + "-" + p.mArrive);
		views.times.setText(p.mWorkingTime);
		views.price.setText(p.mPrice);
		return convertView;
	}

}
