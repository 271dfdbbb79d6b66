/*
 * Lists passengers as rows of a name plus card type and card number, recycling rows through a
 * tagged view holder.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlanePassengerListItemAdapter extends BaseAdapter {
	public static class Views {
		public TextView name;
		public TextView number;
	}

	private LayoutInflater mLif;
	/**
	 * Starts empty; setItems replaces it with the caller's list itself rather than a copy, so
	 * clear also empties that caller's list.
	 */
	private ArrayList<PlanePassenger> mItems;

	public PlanePassengerListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlanePassenger>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, which leaves the current rows and sends no notification.
	 */
	public void setItems(ArrayList<PlanePassenger> items) {
		if (items != null) {
			this.mItems = items;

			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlanePassenger getItem(int position) {
		return mItems.get(position);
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
			convertView = mLif.inflate(
					R.layout.view_plane_passenger_list_item, null);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlanePassenger p = mItems.get(position);
		views.name.setText(p.getName());
		// The card type and number are joined with two spaces; for example, a type string and
		// "1234" become "type  1234".
		views.number.setText(p.getCardtypeString() + "  " + p.getCardnum());

		return convertView;
	}
}
