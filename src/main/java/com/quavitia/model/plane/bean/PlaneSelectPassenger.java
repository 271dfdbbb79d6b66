/*
 * Adds a selected flag to PlanePassenger, with constructors passing through to the parent.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;

import org.json.JSONObject;

public class PlaneSelectPassenger extends PlanePassenger {
	private boolean selected;
	
	public PlaneSelectPassenger() {
		super();
	}

	public PlaneSelectPassenger(Parcel in) {
		super(in);
	}

	public PlaneSelectPassenger(JSONObject obj) {
		super(obj);
	}

	/**
	 * Copies by JSON round trip; null leaves a default, unselected passenger.
	 */
	public PlaneSelectPassenger(PlanePassenger p) {
		if (p != null) {
			this.setJSONObject(p.getJSONObject());
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
