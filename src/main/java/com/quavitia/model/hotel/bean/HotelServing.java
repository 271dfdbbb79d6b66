/*
 * Represents one selectable service option in a hotel filter list, with an id, a trimmed title and
 * a selection flag. It can be made from a keyword-model service, which leaves it unselected,
 * copied from another instance, or rebuilt from a Parcel. Only id and title are compared, hashed
 * and parcelled. Selection is therefore not carried, and a parcelled copy comes back unselected.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.model.hotel.HotelSelectKeywordActModel;

public class HotelServing implements Parcelable, HotelFilterMoreItemBean {
	private String id = "";
	private String title = ""; // Care of "trim".
	private boolean selected = false;

	/********************************** HotelServing *********************************/

	public HotelServing() {
		super();
	}

	public HotelServing(HotelSelectKeywordActModel.Service service) {
		this();
		// A null service leaves the empty defaults.
		if (service != null) {
			setId(service.value);
			setTitle(service.title);
			setSelected(false);
		}
	}

	/**
	 * Copies the selection state as well, unlike the Parcel path.
	 */
	public HotelServing(HotelServing obj) {
		this();
		if (obj != null) {
			setId(obj.getId());
			setTitle(obj.getTitle());
			setSelected(obj.isSelected());
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Trimming here makes titles that differ only by outer spaces compare equal; for example, "
	 * Wi-Fi " is stored as "Wi-Fi". The title must be non-null, since trim is called on it.
	 */
	public void setTitle(String title) {
		this.title = title.trim();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	/********************************** Parcel *********************************/

	public HotelServing(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HotelServing) {
			HotelServing hotelServing = (HotelServing) o;
			if (this.getId().equals(hotelServing.getId())
					&& this.getTitle().equals(hotelServing.getTitle())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int res = 37;
		res += 17 * getId().hashCode();
		res += 17 * getTitle().hashCode();
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * selected is not written, so readFromParcel leaves it at false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getTitle());
	}

	public void readFromParcel(Parcel src) {
		if (src == null) {
			return;
		}
		setId(src.readString());
		setTitle(src.readString());
	}

	public static final Creator<HotelServing> CREATOR = new Creator<HotelServing>() {

		@Override
		public HotelServing createFromParcel(Parcel source) {
			return new HotelServing(source);
		}

		@Override
		public HotelServing[] newArray(int size) {
			return new HotelServing[size];
		}
	};

}
