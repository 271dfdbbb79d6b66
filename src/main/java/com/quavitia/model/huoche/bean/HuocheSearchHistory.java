/*
 * Stores one searched route as a depart and arrive pair and moves it between a database Cursor
 * row, ContentValues and a Parcel, using the column names "depart" and "arrive". Equality and
 * hashing use both strings, so two records of the same route count as one.
 */
package com.quavitia.model.huoche.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class HuocheSearchHistory implements Parcelable {

	private String depart = "";
	private String arrive = "";

	public HuocheSearchHistory() {
	}

	public HuocheSearchHistory(Cursor cur) {
		// Reads the cursor's current row. A null cursor leaves both fields at "" from their
		// initializers.
		if (cur != null) {
			this.setDepart(cur.getString(cur.getColumnIndex("depart")));
			this.setArrive(cur.getString(cur.getColumnIndex("arrive")));
		}
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
	}

	public static final Parcelable.Creator<HuocheSearchHistory> CREATOR = new Creator<HuocheSearchHistory>() {

		@Override
		public HuocheSearchHistory createFromParcel(Parcel in) {
			return new HuocheSearchHistory(in);
		}

		@Override
		public HuocheSearchHistory[] newArray(int size) {
			return new HuocheSearchHistory[size];
		}
	};

	public HuocheSearchHistory(Parcel p) {
		this();
		readFromParcel(p);
	}

	/**
	 * Uses the same keys that the Cursor constructor reads, so a stored row maps back to an equal
	 * record.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("depart", this.getDepart());
		cv.put("arrive", this.getArrive());
		return cv;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof HuocheSearchHistory) {
			HuocheSearchHistory c = (HuocheSearchHistory) o;
			if (this.getDepart().equals(c.getDepart())
					&& this.getArrive().equals(c.getArrive())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int res = 37;
		res += this.getDepart().hashCode() * 17;
		res += this.getArrive().hashCode() * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match writeToParcel: depart first, then arrive.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			this.setDepart(src.readString());
			this.setArrive(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getDepart());
		dest.writeString(this.getArrive());

	}

}
