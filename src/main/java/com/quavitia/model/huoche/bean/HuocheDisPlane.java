/*
 * Holds one low-fare offer for a route: a code, a company short name, a departure time in seconds,
 * a price and a dis string, plus the depart and arrive places. setJSONObject fills an instance
 * from JSON, readFromParcel fills it from a Parcel, and writeToParcel writes the same seven values
 * in the same order. Equality and hashing use only fn, co, depart and arrive, so two offers that
 * differ only in date, price or dis count as the same.
 */
package com.quavitia.model.huoche.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class HuocheDisPlane implements Parcelable{

	private String fn = "";
	private String co = "";
	private String depart = "";
	private String arrive = "";
	private long date = 0;
	private int price = 0;
	private String dis = "";


	public HuocheDisPlane() {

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

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	@SuppressLint("SimpleDateFormat")
	public String getDateString() {
		Calendar cal = Calendar.getInstance();
		// date is kept in seconds and scaled to milliseconds. For example, 86400 becomes 86400000
		// ms, one day after the epoch, which is then formatted as month and day in the device's
		// default time zone.
		cal.setTimeInMillis(date * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		return sdf.format(cal.getTime());
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public static final Parcelable.Creator<HuocheDisPlane> CREATOR = new Creator<HuocheDisPlane>() {

		@Override
		public HuocheDisPlane createFromParcel(Parcel in) {
			return new HuocheDisPlane(in);
		}

		@Override
		public HuocheDisPlane[] newArray(int size) {
			return new HuocheDisPlane[size];
		}
	};

	public HuocheDisPlane(Parcel p) {
		this();
		readFromParcel(p);
	}

	public HuocheDisPlane(JSONObject obj) {
		this();
		this.setJSONObject(obj);
	}

	/**
	 * Sets only fn, co, date, price and dis, so depart and arrive keep their current values and
	 * must be set separately. optString, optLong and optInt give "", 0 and 0 for missing keys, and
	 * a null object leaves the instance unchanged.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			this.setFn(obj.optString("fn"));// 交通工具所投入的工具的特征码
			this.setCo(obj.optString("co_short"));// 交通工具所属公司的简称
			this.setDate(obj.optLong("date"));// 交通工具的出发时间
			this.setPrice(obj.optInt("price"));// 机票低价，单位元，int
			this.setDis(obj.optString("dis"));
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof HuocheDisPlane) {
			HuocheDisPlane c = (HuocheDisPlane) o;
			// The four compared fields must be non-null, because equals is called on each of them;
			// date, price and dis play no part.
			if (this.getFn().equals(c.getFn())
					&& this.getCo().equals(c.getCo())
					&& this.getDepart().equals(c.getDepart())
					&& this.getArrive().equals(c.getArrive())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Sums the hashes of the same four fields that equals compares, so equal offers always get
		// equal hashes.
		int res = 37;
		res += this.getFn().hashCode() * 17;
		res += this.getCo().hashCode() * 17;
		res += this.getDepart().hashCode() * 17;
		res += this.getArrive().hashCode() * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: depart, arrive, fn, co, date, price, dis.
	 * Changing one side without the other shifts every later value.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			this.setDepart(src.readString());
			this.setArrive(src.readString());
			this.setFn(src.readString());
			this.setCo(src.readString());
			this.setDate(src.readLong());
			this.setPrice(src.readInt());
			this.setDis(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getDepart());
		dest.writeString(this.getArrive());
		dest.writeString(this.getFn());
		dest.writeString(this.getCo());
		dest.writeLong(this.getDate());
		dest.writeInt(this.getPrice());
		dest.writeString(this.getDis());

	}

}
