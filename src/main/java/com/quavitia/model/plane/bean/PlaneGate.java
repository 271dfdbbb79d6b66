/*
 * Holds a gate's name and two image URLs, filled from JSON or from a Parcel; the parcel writes and
 * reads name, global and detail in the same order.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import org.json.JSONObject;

public class PlaneGate implements Parcelable {
	public String mName = "", mGlobal = "", mDetail = "";

	public PlaneGate() {

	}

	public PlaneGate(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Image URLs are read only from a nested images object; when it is absent the previous values
	 * stay.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			mName = obj.optString("name");
			JSONObject iobj = obj.optJSONObject("images");
			if (iobj != null) {
				mGlobal = iobj.optString("global");
				mDetail = iobj.optString("detail");
			}
		}
	}

	/**
	 * True when either URL is non-empty and starts with http; any other text counts as no image.
	 */
	public boolean hasImage() {
		boolean hasGlobalImage = !Tools.isEmpty(mGlobal) && mGlobal.startsWith("http"), hasDetailImage = !Tools
				.isEmpty(mDetail) && mDetail.startsWith("http");
		return hasGlobalImage || hasDetailImage;
	}

	public static final Parcelable.Creator<PlaneGate> CREATOR = new Parcelable.Creator<PlaneGate>() {
		@Override
		public PlaneGate createFromParcel(Parcel in) {
			return new PlaneGate(in);
		}

		@Override
		public PlaneGate[] newArray(int size) {
			return new PlaneGate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel src) {
		if (src != null) {
			mName = src.readString();
			mGlobal = src.readString();
			mDetail = src.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		if (dest != null) {
			dest.writeString(mName);
			dest.writeString(mGlobal);
			dest.writeString(mDetail);
		}
	}
}
