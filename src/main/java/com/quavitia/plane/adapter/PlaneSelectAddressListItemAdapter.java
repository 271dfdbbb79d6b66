/*
 * Turns a set of contacts into selectable list rows, one per contact address, on top of the
 * inherited contacts adapter. setItems merges each incoming list into a retained master list, so
 * stored contacts survive across calls and only their JSON data is refreshed. It then rebuilds the
 * shown rows from that master list. Each row's checkbox carries its row object as tag and reports
 * clicks to this adapter.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneSelectAddressListItemAdapter extends
		PlaneSelectContactsListItemAdapter {

	/**
	 * Master list of contacts kept across setItems calls; every membership test here relies on
	 * PlaneSelectContacts.equals.
	 */
	private ArrayList<PlaneSelectContacts> allcontactslsit = new ArrayList<PlaneSelectContacts>();

	private Context context;

	public PlaneSelectAddressListItemAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();

			convertView = View.inflate(context,
					R.layout.view_plane_select_contacts_list_item, null);
			views.select = (CheckBox) convertView.findViewById(R.id.select);
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.address = (TextView) convertView.findViewById(R.id.address);

			views.select.setOnClickListener(this);

			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneSelectContacts p = mItems.get(position);
		views.name.setText(p.getName() + " " + p.getPhonenum());
		// Shows only the address chosen by the row's current address index.
		views.address.setText(p.getCurrentAddress().getAddress());

		views.select.setTag(p);
		views.select.setChecked(p.isSelected());

		return convertView;
	}

	@Override
	public void setItems(ArrayList<PlaneSelectContacts> items,
			PlaneContacts selectedContacts) {
		if (items != null) {
			ArrayList<PlaneSelectContacts> adds = new ArrayList<PlaneSelectContacts>();
			ArrayList<PlaneSelectContacts> dels = new ArrayList<PlaneSelectContacts>();
			ArrayList<PlaneSelectContacts> upds = new ArrayList<PlaneSelectContacts>();

			// All three sets are computed against the master list before it changes, so the adds
			// and removals below do not affect which contacts get refreshed.
			for (PlaneSelectContacts p : items) {
				if (!allcontactslsit.contains(p)) {
					adds.add(p);
				}
			}

			for (PlaneSelectContacts p : allcontactslsit) {
				if (!items.contains(p)) {
					dels.add(p);
				}
			}

			for (PlaneSelectContacts p : allcontactslsit) {
				if (items.contains(p)) {
					upds.add(p);
				}
			}

			for (PlaneSelectContacts p : adds) {
				allcontactslsit.add(p);
			}
			for (PlaneSelectContacts p : dels) {
				allcontactslsit.remove(p);
			}
			// The stored object is kept and receives the new JSON, so anything it holds outside
			// that JSON stays as it was.
			for (PlaneSelectContacts p : upds) {
				PlaneSelectContacts sp = allcontactslsit.get(allcontactslsit
						.indexOf(p));
				PlaneSelectContacts dp = items.get(items.indexOf(p));
				sp.setJSONObject(dp.getJSONObject());
			}

			// The selected contact is wrapped so that indexOf can match it by equals; if it is
			// absent, nothing is marked.
			int i = allcontactslsit.indexOf(new PlaneSelectContacts(
					selectedContacts));
			if (i != -1)
				allcontactslsit.get(i).setSelected(true);

			// one list entry per contact address
			ArrayList<PlaneSelectContacts> tmp = new ArrayList<PlaneSelectContacts>();

			PlaneSelectContacts p, planeSelectContacts;
			int j;
			// Each contact becomes fresh copies built from its JSON, one per address. Contacts
			// with 2 and 1 addresses yield 3 rows, and a contact with no addresses yields none.
			for (int n = 0; n < allcontactslsit.size(); n++) {
				p = allcontactslsit.get(n);
				for (j = 0; j < p.getAddresses().size(); j++) {
					planeSelectContacts = new PlaneSelectContacts(
							p.getJSONObject());
					planeSelectContacts.setCurrentAddressIndex(j);

					tmp.add(planeSelectContacts);
				}

			}

			mItems = tmp;

			notifyDataSetChanged();
		}
	}

}
