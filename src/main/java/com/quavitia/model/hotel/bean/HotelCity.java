/*
 * Holds a city's name, pinyin and shortcut, built from a database cursor row or a Parcel. Every
 * setter trims its input, so the values must be non-null. Equality and hashing use all three
 * trimmed fields.
 */
package com.quavitia.model.hotel.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class HotelCity implements Parcelable {

	private String name = "";
	private String pinyin = "";
	private String shortcut = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Trimming means names differing only in outer whitespace become equal.
		this.name = name.trim();
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin.trim();
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut.trim();
	}

	public HotelCity() {
		super();
	}

	public HotelCity(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * Reads the columns chengshi (the name), pinyin and shortcut. A null cursor leaves the empty
	 * defaults.
	 */
	public HotelCity(Cursor cur) {
		super();
		if (cur != null) {
			setName(cur.getString(cur.getColumnIndex("chengshi")));
			setPinyin(cur.getString(cur.getColumnIndex("pinyin")));
			setShortcut(cur.getString(cur.getColumnIndex("shortcut")));
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof HotelCity) {
			HotelCity c = (HotelCity) o;
			// Two cities are equal only when all three fields match exactly.
			if (getName().equals(c.getName())
					&& getPinyin().equals(c.getPinyin())
					&& getShortcut().equals(c.getShortcut())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Adds each field's hash times 17 to 37. Equal cities get equal hashes, but swapping
		// values between fields gives the same sum.
		int res = 37;
		res += (getName().hashCode()) * 17;
		res += (getPinyin().hashCode()) * 17;
		res += (getShortcut().hashCode()) * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: name, pinyin, shortcut.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setName(src.readString());
			setPinyin(src.readString());
			setShortcut(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getPinyin());
		dest.writeString(getShortcut());
	}

	public static final Parcelable.Creator<HotelCity> CREATOR = new Parcelable.Creator<HotelCity>() {
		public HotelCity createFromParcel(Parcel in) {
			return new HotelCity(in);
		}

		public HotelCity[] newArray(int size) {
			return new HotelCity[size];
		}
	};

}
