/*
 * Represents a station or city entry with name, pinyin and shortcut, read from a database cursor
 * row or a parcel. Each setter trims its input, and equality and hashing use all three values.
 */
package com.quavitia.model.huoche.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class HuocheCity implements Parcelable {
	private String name = "";
	private String pinyin = "";
	private String shortcut = "";

	public HuocheCity() {
	}

	/**
	 * Reads the chengshi, pinyin and shortcut columns of the cursor's current row; a null cursor
	 * leaves all three empty.
	 */
	public HuocheCity(Cursor cur) {
		if (cur != null) {
			setName(cur.getString(cur.getColumnIndex("chengshi")));
			setPinyin(cur.getString(cur.getColumnIndex("pinyin")));
			setShortcut(cur.getString(cur.getColumnIndex("shortcut")));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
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

	public HuocheCity(Parcel p) {
		this();
		readFromParcel(p);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof HuocheCity)) {
			return false;
		}
		HuocheCity c = (HuocheCity) o;
		return (getName().equals(c.getName())
				&& getPinyin().equals(c.getPinyin()) && getShortcut().equals(c
				.getShortcut()));
	}

	/**
	 * Adds 17 times each field's hash to 37, matching the three fields compared in equals.
	 */
	@Override
	public int hashCode() {
		int res = 37;
		res += getName().hashCode() * 17;
		res += getPinyin().hashCode() * 17;
		res += getShortcut().hashCode() * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads name, pinyin and shortcut in the order writeToParcel writes them; changing one order
	 * without the other mixes up the fields.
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

	/**
	 * Rebuilds each city through the Parcel constructor.
	 */
	public static final Parcelable.Creator<HuocheCity> CREATOR = new Parcelable.Creator<HuocheCity>() {
		public HuocheCity createFromParcel(Parcel in) {
			return new HuocheCity(in);
		}

		public HuocheCity[] newArray(int size) {
			return new HuocheCity[size];
		}
	};
}
