/*
 * Represents one selectable area option in a hotel filter, with a trimmed title and a selection
 * flag. Equality, hash and Parcel content depend on the title alone. A Parcel round trip therefore
 * returns an unselected option with the same title.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelZoom implements Parcelable, HotelFilterMoreItemBean {
	private String title = ""; // Care of "trim".
	private boolean selected = false;

	/********************************** HotelZoom *********************************/

	public HotelZoom() {
		super();
	}

	public HotelZoom(HotelZoom obj) {
		this();
		if (obj != null) {
			setTitle(obj.getTitle());
			setSelected(obj.isSelected());
		}
	}

	/**
	 * Trims on every path, including the copy and Parcel constructors; for example, "Downtown "
	 * becomes "Downtown". The title must be non-null.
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

	public HotelZoom(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HotelZoom) {
			HotelZoom hotelZoom = (HotelZoom) o;
			if (this.getTitle().equals(hotelZoom.getTitle())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Example: an empty title hashes to 37.
		int res = 37;
		res += 17 * getTitle().hashCode();
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
	}

	public void readFromParcel(Parcel src) {
		if (src == null) {
			return;
		}

		setTitle(src.readString());
	}

	public static final Creator<HotelZoom> CREATOR = new Creator<HotelZoom>() {

		@Override
		public HotelZoom createFromParcel(Parcel source) {
			return new HotelZoom(source);
		}

		@Override
		public HotelZoom[] newArray(int size) {
			return new HotelZoom[size];
		}
	};

}
