/*
 * Adds an in-memory selected flag to PlaneContacts; each constructor except the copy one passes
 * straight to the parent.
 */
package com.quavitia.model.plane.bean;

import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONObject;

public class PlaneSelectContacts extends PlaneContacts {

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private boolean selected;

	public PlaneSelectContacts() {
		super();
	}

	public PlaneSelectContacts(Parcel in) {
		super(in);
	}

	public PlaneSelectContacts(Cursor cursor) {
		super(cursor);
	}

	public PlaneSelectContacts(JSONObject obj) {
		super(obj);
	}

	/**
	 * Copies through the parent's JSON form. A null contact leaves the defaults, and selected
	 * starts false.
	 */
	public PlaneSelectContacts(PlaneContacts contact) {
		if (contact != null) {
			this.setJSONObject(contact.getJSONObject());
		}
	}

}
