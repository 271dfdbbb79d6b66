/*
 * Holds one flight entry: departure and arrival codes and cities, a flight number, a date, a price
 * and a discount. It converts to and from JSON and parcels. setDate is the only place that turns
 * an eight-character date into a dashed form, a millisecond value and a display string with a
 * weekday. getJSONObject strips the dashes again so the JSON round-trips in the compact form. The
 * city names are not part of the JSON and travel only through parcels.
 */
package com.quavitia.model.plane.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneDis  implements Parcelable{
	private String depart;
	private String arrive;
	private String departCity;
	private String arriveCity;
	private String fn;
	private String date;
	private String dateFormatString;
	/**
	 * Set only by setDate when it receives an eight-character date; otherwise it stays 0.
	 */
	private long dateLong;
	
	private int price;
	private int discount;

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

	public String getDepartCity() {
		return departCity;
	}

	public void setDepartCity(String departCity) {
		this.departCity = departCity;
	}

	public String getArriveCity() {
		return arriveCity;
	}

	public void setArriveCity(String arriveCity) {
		this.arriveCity = arriveCity;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getDate() {
		return date;
	}

	/** Accepts yyyyMMdd and turns it into yyyy-MM-dd plus a weekday label. */
	@SuppressLint("SimpleDateFormat")
	public void setDate(String date) {
		// A date of any other length is stored unchanged, and dateLong and dateFormatString keep
		// their previous values.
		this.date = date;
		if (date.length()==8) {
			int year = Tools.stringToInteger(date.substring(0, 4));
			// Calendar months are zero-based, so the two-digit month is reduced by one.
			int month = Tools.stringToInteger(date.substring(4, 6))-1;
			int day = Tools.stringToInteger(date.substring(6, 8));
			Calendar calendar = Calendar.getInstance();
			// Fields not set here, such as milliseconds, keep the values from
			// Calendar.getInstance.
			calendar.set(year, month, day, 0, 0, 0);
			dateLong = calendar.getTimeInMillis();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = sdf.format(calendar.getTime());
			SimpleDateFormat sdc = new SimpleDateFormat("yyyy年MM月dd日, ");
			this.date = dateString;
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch maps each value
			// to its label.
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			String weekString = "";
			switch (weekDay) {
			case 1:
				weekString = "周日";
				break;
			case 2:
				weekString = "周一";
				break;
			case 3:
				weekString = "周二";
				break;
			case 4:
				weekString = "周三";
				break;
			case 5:
				weekString = "周四";
				break;
			case 6:
				weekString = "周五";
				break;
			case 7:
				weekString = "周六";
				break;

			default:
				break;
			}
			// Built from the dashed date, a comma and the weekday label.
			dateFormatString = dateString+", "+weekString;
		}
	}

	public long getDateLong() {
		return dateLong;
	}
	
	public String getDateFormatString() {
		return dateFormatString;
	}
	
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public PlaneDis() {

	}

	public PlaneDis(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public PlaneDis(JSONObject jsonObject) {
		setJSONObject(jsonObject);
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The JSON keys org, dst and flightno map to depart, arrive and fn. The date goes through
	 * setDate, so it is converted when it has eight characters.
	 */
	public void setJSONObject(JSONObject jsonObject){
		if (jsonObject!=null) {
			depart = jsonObject.optString("org");
			arrive = jsonObject.optString("dst");
			fn = jsonObject.optString("flightno");
			setDate(jsonObject.optString("date"));
			price = jsonObject.optInt("price");
			discount = jsonObject.optInt("discount");
		}
	}
	
	public JSONObject getJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("org", depart);
			jsonObject.put("dst", arrive);
			jsonObject.put("flightno", fn);
			// A non-null dateFormatString means setDate converted the date, so the dashes are
			// removed to restore the compact form that setJSONObject expects.
			jsonObject.put("date", dateFormatString != null ? date.replace("-", "") : date);
			jsonObject.put("price", price);
			jsonObject.put("discount", discount);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void readFromParcel(Parcel parcel) {
		if (parcel != null) {
			try {
				String json = parcel.readString();
				JSONObject jsonObject = new JSONObject(json);
				setJSONObject(jsonObject);
				// The city names follow the JSON string. If the JSON fails to parse, they are
				// never read.
				departCity = parcel.readString();
				arriveCity = parcel.readString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Writes the JSON first and then the two cities, the order readFromParcel expects.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getJSONObject().toString());
		dest.writeString(departCity);
		dest.writeString(arriveCity);
	}
	
	public static final Creator<PlaneDis> CREATOR = new Creator<PlaneDis>() {
		public PlaneDis createFromParcel(Parcel parcel) {
			return new PlaneDis(parcel);
		}

		public PlaneDis[] newArray(int size) {
			return new PlaneDis[size];
		}
	};	
}
