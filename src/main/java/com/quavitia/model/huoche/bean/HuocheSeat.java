/*
 * Holds one seat class of a train listing: type code, display name, remaining count and price
 * string, filled from JSON or a Parcel. Setting the type looks up a name in HuocheSeatType's
 * shared table, and the count drives the label, colour and bookability helpers.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HuocheSeat implements Parcelable {
	private String type="";
	private String name = "";
	private int count = 0;
	private String price = "";
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
		// The name follows HuocheSeatType's current table, so it depends on whether removeTpye or
		// addType ran last.
		setName(HuocheSeatType.getNameByType(this.type));
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Zero and negative counts both read as "无票"; a count of 3 gives "3张".
	 */
	public String getCountString(){
		if (count<=0)
			return "无票";
		else 
			return count+"张";
	}
	
	public int getCountColor(){
		if (count<=0) {
			return 0xff999999;
		} else {
			return 0xfffc6e64;
		}
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean canBooking() {
		return count>0;
	}
	
	public HuocheSeat() {
	}
	
	public HuocheSeat(Parcel p) {
		this();
		readFromParcel(p);
	}
	
	public HuocheSeat(JSONObject obj) {
		this();
		setJSONObject(obj);
	}
	
	public void setJSONObject(JSONObject obj) {
		if (obj!=null) {
			setType(obj.optString("type"));
			// Runs after setType, so the JSON "name", or "" when absent, replaces the name setType
			// looked up.
			setName(obj.optString("name"));
			setCount(obj.optInt("count"));
			setPrice(obj.optString("price"));
		}
	}
	
	
	/*
	 * override
	 */
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o!=null && o instanceof HuocheSeat) {
			HuocheSeat c = (HuocheSeat)o;
			// Only type and name decide equality; count and price are ignored, matching hashCode.
			res = (getType().equals(c.getType())) && (getName().equals(c.getName()));
		}
		return res;
	}
	
	@Override
	public int hashCode() {
		int res = 37;
		res += getType().hashCode()*17;
		res += getName().hashCode()*17;
		return res;
	}

	/*
	 * Parcelable
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the order writeToParcel writes (type, name, count, price); changing one order
	 * without the other shifts every field.
	 */
	public void readFromParcel(Parcel src) {
		if (src!=null) {
			setType(src.readString());
			setName(src.readString());
			setCount(src.readInt());
			setPrice(src.readString());
		}
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getType());
		dest.writeString(getName());
		dest.writeInt(getCount());
		dest.writeString(getPrice());
	}
	
	public static final Parcelable.Creator<HuocheSeat> CREATOR=new Parcelable.Creator<HuocheSeat>(){
        public HuocheSeat createFromParcel(Parcel in) {
            return new HuocheSeat(in);
        }
        public HuocheSeat[] newArray(int size) {
            return new HuocheSeat[size];
        }
    };
}
