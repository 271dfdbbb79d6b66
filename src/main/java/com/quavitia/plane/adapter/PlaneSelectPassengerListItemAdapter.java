/*
 * Lists passengers with check boxes that allow any number to be selected. Each row shows the name,
 * card details and chosen insurance. setItems merges a fresh list into the held one by equality
 * and applies a given selection. Each check change updates the passenger under the box and sends
 * the full selected list to the registered listener.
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

import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneSelectPassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneSelectPassengerListItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	public interface SelectedPassengerListener {
		public void onSelectedPassenger(ArrayList<PlanePassenger> ps);
	}

	private SelectedPassengerListener selectedPassengerListener;

	public void setSelectedPassengerListener(SelectedPassengerListener selectedPassengerListener) {
		this.selectedPassengerListener = selectedPassengerListener;
	}

	public static class Views {
		public CheckBox select;
		public TextView name;
		public TextView number;
		public TextView insurance;
	}

	private LayoutInflater mLif;
	/**
	 * Returned live by getItems, and getSelectedPassengers hands out these same objects.
	 */
	private ArrayList<PlaneSelectPassenger> mItems;

	public PlaneSelectPassengerListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneSelectPassenger>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Merges by equals: new entries are appended, missing ones removed, and kept ones take the new
	 * entry's selected flag and insurance count. Then each held passenger found in selected is
	 * marked selected and takes the count from that entry, so selected overrides the list.
	 * selected must be non-null whenever items is.
	 */
	public void setItems(ArrayList<PlaneSelectPassenger> items, ArrayList<PlanePassenger> selected) {
		if (items != null) {
			ArrayList<PlaneSelectPassenger> adds = new ArrayList<PlaneSelectPassenger>();
			ArrayList<PlaneSelectPassenger> dels = new ArrayList<PlaneSelectPassenger>();
			ArrayList<PlaneSelectPassenger> upds = new ArrayList<PlaneSelectPassenger>();
			for (PlaneSelectPassenger p : items) {
				if (!mItems.contains(p)) {
					adds.add(p);
				}
			}
			for (PlaneSelectPassenger p : mItems) {
				if (!items.contains(p)) {
					dels.add(p);
				}
			}
			for (PlaneSelectPassenger p : mItems) {
				if (items.contains(p)) {
					upds.add(p);
				}
			}
			for (PlaneSelectPassenger p : adds) {
				mItems.add(p);
			}
			for (PlaneSelectPassenger p : dels) {
				mItems.remove(p);
			}
			for (PlaneSelectPassenger p : upds) {
				PlaneSelectPassenger sp = mItems.get(mItems.indexOf(p));
				PlaneSelectPassenger dp = items.get(items.indexOf(p));
				sp.setSelected(dp.isSelected());
				sp.setSelectinsurancecount(dp.getSelectinsurancecount());
			}

			// indexOf calls the held passenger's equals against each PlanePassenger in selected.
			for (PlaneSelectPassenger p : mItems) {
				int i = selected.indexOf(p);
				if (i != -1) {
					p.setSelected(true);
					p.setSelectinsurancecount(selected.get(i).getSelectinsurancecount());
				}
			}
			notifyDataSetChanged();
		}
	}

	public ArrayList<PlaneSelectPassenger> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlaneSelectPassenger getItem(int position) {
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
			convertView = mLif.inflate(R.layout.view_plane_select_passenger_list_item, null);
			views.select = (CheckBox) convertView.findViewById(R.id.select);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.number = (TextView) convertView.findViewById(R.id.number);
			views.insurance = (TextView) convertView.findViewById(R.id.insurance);
			views.select.setOnCheckedChangeListener(this);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneSelectPassenger p = mItems.get(position);
		views.name.setText(p.getName());
		// Card type text and card number, separated by two spaces.
		views.number.setText(p.getCardtypeString() + "  " + p.getCardnum());
		views.insurance.setText(p.getSelectInsuranceString());
		// The tag is set before setChecked because setChecked on a recycled box can fire
		// onCheckedChanged. That callback must then update the passenger now shown, not the
		// previous one.
		views.select.setTag(p);
		views.select.setChecked(p.isSelected());

		return convertView;
	}

	/**
	 * Also runs during binding when setChecked changes the state, so the listener can be called
	 * while the list is drawn.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PlaneSelectPassenger p = (PlaneSelectPassenger) buttonView.getTag();
		if (p != null) {
			p.setSelected(isChecked);
		}
		if (selectedPassengerListener != null) {
			selectedPassengerListener.onSelectedPassenger(getSelectedPassengers());
		}
	}

	/**
	 * Collects the selected passengers into a new list in list order. The list is empty when none
	 * is selected.
	 */
	public ArrayList<PlanePassenger> getSelectedPassengers() {
		ArrayList<PlanePassenger> tmp = new ArrayList<PlanePassenger>();
		for (PlaneSelectPassenger p : mItems) {
			if (p.isSelected()) {
				tmp.add(p);
			}
		}
		return tmp;
	}

}
