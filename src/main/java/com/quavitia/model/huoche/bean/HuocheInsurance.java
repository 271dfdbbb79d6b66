/*
 * Holds a single insurance choice code and maps it to display text through INSURANCE_MAP, which
 * pairs HAS_INSURANCE (0) and NO_INSURANCE (1) with their labels. New instances start at
 * HAS_INSURANCE, and the parcel form carries just this one int.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class HuocheInsurance implements Parcelable {

	public static int HAS_INSURANCE = 0;//购买保险
	public static int NO_INSURANCE = 1;//不购买保险
	public static String FIREST_TICKET = "购交通意外           20元保50万";
	public static String SECOND_TICKET = "不购保险";
	public static HashMap<Integer, String> INSURANCE_MAP = new HashMap<Integer, String>();

	static {
		INSURANCE_MAP.put(NO_INSURANCE, SECOND_TICKET);
		INSURANCE_MAP.put(HAS_INSURANCE, FIREST_TICKET);
	}

	private int insurance;

	public HuocheInsurance(Parcel in) {
		this();
		// A null parcel keeps the HAS_INSURANCE default set by this().
		if (in != null) {
			this.setInsurance(in.readInt());
		}
	}

	public HuocheInsurance() {
		this.setInsurance(HAS_INSURANCE);
	}

	public int getInsurance() {
		return insurance;
	}

	public void setInsurance(int insurance) {
		this.insurance = insurance;
	}

	public String getInsuranceString() {
		// Returns null for any code other than 0 or 1, since only those two keys are in the map.
		return INSURANCE_MAP.get(insurance);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeInt(insurance);
		}
	}

	public static final Parcelable.Creator<HuocheInsurance> CREATOR = new Creator<HuocheInsurance>() {

		@Override
		public HuocheInsurance createFromParcel(Parcel in) {
			return new HuocheInsurance(in);
		}

		@Override
		public HuocheInsurance[] newArray(int size) {
			return new HuocheInsurance[size];
		}
	};

}
