/*
 * Shows contacts, one row per PlaneContacts, with the name, the phone number and a variable number
 * of address lines. setItems and clear change the list and notify the view. getView reuses rows
 * through a tagged Views holder and rebuilds the address container on every bind from the
 * contact's address list.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneContactsListItemAdapter extends BaseAdapter {
	private ArrayList<PlaneContacts> mItems;
	private LayoutInflater mLif;

	public PlaneContactsListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneContacts>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored; otherwise the given list becomes the backing list by reference.
	 */
	public void setItems(ArrayList<PlaneContacts> items) {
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
	public PlaneContacts getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Views {
		public TextView name;
		public TextView number;
		public LinearLayout addresses;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_contacts_list_item,
					null);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.number = (TextView) convertView.findViewById(R.id.number);
			views.addresses = (LinearLayout) convertView
					.findViewById(R.id.addresses_root);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneContacts p = mItems.get(position);
		views.name.setText(p.getName());
		// The number is shown after a fixed label and two spaces.
		views.number.setText("手机号  " + p.getPhonenum());
		// A contact with at least one address gets one inflated child row per address.
		if (p.getAddresses().size() > 0) {
			views.addresses.setVisibility(View.VISIBLE);
			// Recycled rows still hold the previous contact's address children, so they are
			// removed first; without this, addresses would pile up across binds.
			views.addresses.removeAllViews();
			for (PlaneContacts.Address a : p.getAddresses()) {
				View ar = mLif.inflate(
						R.layout.view_plane_contacts_address_item, null);
				((TextView) ar.findViewById(R.id.address)).setText(a
						.getAddress());
				views.addresses.addView(ar);
			}
		} else {
			// With no addresses, the container is hidden rather than emptied, so any old children
			// stay attached but are not visible.
			views.addresses.setVisibility(View.GONE);
		}
		return convertView;
	}
}
