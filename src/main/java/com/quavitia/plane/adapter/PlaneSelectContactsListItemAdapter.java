/*
 * Lists contacts with a check box each, and taps keep a single contact selected. setItems merges a
 * fresh list into the held one by equality, so existing item objects and their selection survive a
 * reload, and then marks a given contact. Taps go to onClick, which moves the selection, redraws
 * and passes the selected contact to the registered listener. setSelectedContacts does the same
 * from code.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneSelectContactsListItemAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	public interface SelectedContactsListener {
		public void onSelectedContacts(PlaneContacts contacts);
	}

	private SelectedContactsListener selectedContactsListener;

	public void setSelectedContactsListener(
			SelectedContactsListener selectedContactsListener) {
		this.selectedContactsListener = selectedContactsListener;
	}

	public static class Views {
		public CheckBox select;
		public TextView name;
		public TextView address;
	}

	private LayoutInflater mLif;
	/**
	 * Returned live by getItems, so outside changes alter the rows without a redraw.
	 */
	protected ArrayList<PlaneSelectContacts> mItems;

	public PlaneSelectContactsListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneSelectContacts>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Merges by equals. For held [a, b] and new [b2, c] with b2 equal to b, c is appended, a is
	 * removed and b is kept but given b2's JSON, leaving [b, c]. All three lists are built before
	 * any change, so the membership checks see the original contents. A null list does nothing.
	 */
	public void setItems(ArrayList<PlaneSelectContacts> items,
			PlaneContacts selectedContacts) {
		if (items != null) {
			ArrayList<PlaneSelectContacts> adds = new ArrayList<PlaneSelectContacts>();
			ArrayList<PlaneSelectContacts> dels = new ArrayList<PlaneSelectContacts>();
			ArrayList<PlaneSelectContacts> upds = new ArrayList<PlaneSelectContacts>();
			for (PlaneSelectContacts p : items) {
				if (!mItems.contains(p)) {
					adds.add(p);
				}
			}
			for (PlaneSelectContacts p : mItems) {
				if (!items.contains(p)) {
					dels.add(p);
				}
			}
			for (PlaneSelectContacts p : mItems) {
				if (items.contains(p)) {
					upds.add(p);
				}
			}
			for (PlaneSelectContacts p : adds) {
				mItems.add(p);
			}
			for (PlaneSelectContacts p : dels) {
				mItems.remove(p);
			}
			for (PlaneSelectContacts p : upds) {
				PlaneSelectContacts sp = mItems.get(mItems.indexOf(p));
				PlaneSelectContacts dp = items.get(items.indexOf(p));
				sp.setJSONObject(dp.getJSONObject());
			}
			// The given contact is wrapped so it can be matched by equals. A match is marked
			// selected, but items already selected are not cleared here.
			int i = mItems.indexOf(new PlaneSelectContacts(selectedContacts));
			if (i != -1) {
				mItems.get(i).setSelected(true);
			}
			notifyDataSetChanged();
		}
	}

	public ArrayList<PlaneSelectContacts> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlaneSelectContacts getItem(int position) {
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
					R.layout.view_plane_select_contacts_list_item, null);
			views.select = (CheckBox) convertView.findViewById(R.id.select);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.address = (TextView) convertView.findViewById(R.id.address);
			// Selection changes arrive through the click listener.
			views.select.setOnClickListener(this);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneSelectContacts p = mItems.get(position);
		views.name.setText(p.getName());
		views.address.setText(p.getPhonenum());
		// The tag is rebound on each bind so a recycled check box reports the contact it now
		// shows.
		views.select.setTag(p);
		views.select.setChecked(p.isSelected());

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Returns the first selected item in list order, which is itself a PlaneContacts. When nothing
	 * is selected it returns a new empty PlaneContacts, so callers never receive null.
	 */
	public PlaneContacts getSelectedContacts() {
		ArrayList<PlaneContacts> tmp = new ArrayList<PlaneContacts>();
		for (PlaneSelectContacts p : mItems) {
			if (p.isSelected()) {
				tmp.add(p);
			}
		}
		return tmp.size() > 0 ? tmp.get(0) : new PlaneContacts();
	}

	@Override
	public void onClick(View v) {
		// The tap has already toggled the box, but the tapped item is set selected and the redraw
		// rebinds the box from it. Tapping a checked box therefore leaves it checked.
		PlaneSelectContacts p = (PlaneSelectContacts) v.getTag();
		for (PlaneSelectContacts c : mItems) {
			if (!c.equals(p)) {
				c.setSelected(false);
			}
		}
		if (p != null) {
			p.setSelected(true);
		}
		notifyDataSetChanged();
		if (selectedContactsListener != null) {
			selectedContactsListener.onSelectedContacts(getSelectedContacts());
		}
	}

	/**
	 * Clears every selection first. If no item equals the given contact, all stay cleared and
	 * neither a redraw nor the listener call happens. A null contact changes nothing.
	 */
	public void setSelectedContacts(PlaneContacts p) {
		if (p != null) {
			PlaneSelectContacts sp = new PlaneSelectContacts(p);
			for (PlaneSelectContacts contacts : mItems) {
				contacts.setSelected(false);
			}
			int index = mItems.indexOf(sp);
			if (index != -1) {
				PlaneSelectContacts sc = mItems.get(index);
				if (sc != null) {
					sc.setSelected(true);
				}
				notifyDataSetChanged();
				if (selectedContactsListener != null) {
					selectedContactsListener
							.onSelectedContacts(getSelectedContacts());
				}
			}
		}
	}

}
