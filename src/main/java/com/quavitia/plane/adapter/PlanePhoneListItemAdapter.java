/*
 * Lists phone entries as rows of a name and a formatted number, recycling rows through a tagged
 * view holder. Items come only from setItems, which keeps the caller's list directly.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlanePhone;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlanePhoneListItemAdapter extends BaseAdapter {
	public static class Views {
		public TextView name;
		public TextView number;
	}

	private LayoutInflater mLif;
	private ArrayList<PlanePhone> mItems;

	public PlanePhoneListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlanePhone>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored. Any other list replaces the rows by reference, so a later clear empties the
	 * caller's list as well.
	 */
	public void setItems(ArrayList<PlanePhone> items) {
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
	public PlanePhone getItem(int position) {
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
			convertView = mLif.inflate(R.layout.view_plane_phone_list_item,
					null);
			views.name = (TextView) convertView.findViewById(R.id.TextViewName);
			views.number = (TextView) convertView
					.findViewById(R.id.TextViewPhone);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlanePhone p = mItems.get(position);
		views.name.setText(p.mName);
		// The area code and extension are joined with dashes only when they are non-empty. Area
		// "010", number "12345678" and no extension give "010-12345678", and extension "8" makes
		// it "010-12345678-8".
		views.number.setText((Tools.isEmpty(p.mArea) ? "" : p.mArea + "-")
				+ p.mNumber
				+ (Tools.isEmpty(p.mSub) ? "" : "-" + p.mSub));

		return convertView;
	}
}
