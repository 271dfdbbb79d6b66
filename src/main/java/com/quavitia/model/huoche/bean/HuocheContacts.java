/*
 * An order contact (a name and a phone number) that can be sent in a Parcel or written as JSON
 * under the keys name and tel.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单联系人
 */
public class HuocheContacts implements Parcelable {
	private String name = "";
	private String phoneNum = "";

	public HuocheContacts() {
	}

	public HuocheContacts(Parcel p) {
		this();
		readFromParcel(p);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null becomes an empty string and text is trimmed, so the getters never return null.
		this.name = name == null ? "" : name.trim();
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum == null ? "" : phoneNum.trim();
	}

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", getName());
			obj.put("tel", getPhoneNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the same order writeToParcel writes: name, then phone number. Changing one order
	 * without the other would swap the two fields.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setName(src.readString());
			setPhoneNum(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getPhoneNum());
	}

	/**
	 * Android uses this creator to rebuild single contacts and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<HuocheContacts> CREATOR = new Parcelable.Creator<HuocheContacts>() {
		public HuocheContacts createFromParcel(Parcel in) {
			return new HuocheContacts(in);
		}

		public HuocheContacts[] newArray(int size) {
			return new HuocheContacts[size];
		}
	};
}
