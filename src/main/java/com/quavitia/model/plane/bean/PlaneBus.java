/*
 * Bus route record with public string fields, filled either from a JSON object or from a Parcel.
 * writeToParcel and readFromParcel handle the same eight strings in the same order, and the Parcel
 * format depends on that; a new field has to go at the same position in both.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PlaneBus implements Parcelable {
	/**
	 * Starts as "0", but setJSONObject replaces it with an empty string when the "path" key is
	 * missing.
	 */
	private String path = "0";
	public String mName = "";
	public String mDepart = "";
	public String mArrive = "";
	public String mWorkingTime = "";
	public String mPrice ="";
	public String mPeriod = "";
	public String mStops = "";

	public PlaneBus(){
	}

	public PlaneBus(Parcel p){
		readFromParcel(p);
	}

	/**
	 * Some JSON keys differ from the field names: oper_time fills mWorkingTime and interval_time
	 * fills mPeriod. A null object leaves every field as it was.
	 */
	public void setJSONObject(JSONObject obj){
		if(obj != null){
			path = obj.optString("path");
			mName = obj.optString("name");
			mDepart = obj.optString("depart");
			mArrive = obj.optString("arrive");
			mWorkingTime = obj.optString("oper_time");
			mPrice =obj.optString("price");
			mPeriod = obj.optString("interval_time");
			mStops = obj.optString("stops");
		}
	}

	public String getPath(){
		return path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order of writeToParcel; any mismatch would shift values into the wrong
	 * fields.
	 */
	public void readFromParcel(Parcel src){
		if(src != null){
			path = src.readString();
			mName = src.readString();
			mDepart = src.readString();
			mArrive = src.readString();
			mWorkingTime = src.readString();
			mPrice =src.readString();
			mPeriod = src.readString();
			mStops = src.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// A null Parcel writes nothing.
		if(dest != null){
			dest.writeString(path);
			dest.writeString(mName);
			dest.writeString(mDepart);
			dest.writeString(mArrive);
			dest.writeString(mWorkingTime);
			dest.writeString(mPrice);
			dest.writeString(mPeriod);
			dest.writeString(mStops);
		}
	}

	public static final Parcelable.Creator<PlaneBus> CREATOR = new Parcelable.Creator<PlaneBus>(){

		@Override
		public PlaneBus createFromParcel(Parcel in) {
			return new PlaneBus(in);
		}

		@Override
		public PlaneBus[] newArray(int size) {
			return new PlaneBus[size];
		}
	};
}
