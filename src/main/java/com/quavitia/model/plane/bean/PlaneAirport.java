/*
 * Airport entry that is filled from a JSON object with airport_city, airport_code, airport_name
 * and pinyin keys and turned back into that same JSON, which also serves as its Parcel format.
 * Setting pinyin also sets headZimu to the upper-cased first letter, while title and isTitle mark
 * an entry as a section heading. Only the four JSON fields pass through the Parcel, so the
 * receiver rebuilds headZimu from pinyin, and title, isTitle and isFindAirport come back as null
 * or false.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneAirport implements Parcelable{
	
	private String code;
	private String name;
	private String city;
	private String pinyin;
	private String headZimu;
	private String title;
	private boolean isTitle;
	
	
	public PlaneAirport(){
		isFindAirport = false;
	}
	
	public PlaneAirport(Parcel p){
		isFindAirport = false;
		readFromParcel(p);
	}
	
	/**
	 * Public flag that both constructors set to false; nothing else in this class reads it.
	 */
	public boolean isFindAirport;
	
	
	public String getCode(){
		return code;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	
	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}
	
	
	public String getPinYin(){
		return pinyin;
	}
	
	public void setPinYin(String pinYin){
		this.pinyin = pinYin;
		// The emptiness check guards substring; for example, "beijing" gives headZimu "B". An
		// empty value leaves the previous headZimu in place.
		if(!Tools.isEmpty(pinyin) && pinyin.length() > 0){
			this.headZimu = pinyin.substring(0, 1).toUpperCase();
		}
	}
	
	public String getHeadZiMu(){
		return this.headZimu;
	}
	
	/**
	 * Replaces the letter taken from pinyin until a later setPinYin or setJSONObject with a
	 * non-empty pinyin sets it again.
	 */
	public void setZiMu(String headZiMu){
		this.headZimu = headZiMu;
	}
	
	public boolean isTitle(){
		return isTitle;
	}
	
	public void setIsTitle(boolean isTitle){
		this.isTitle = isTitle;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * optString turns missing keys into empty strings; title, isTitle and isFindAirport are left
	 * untouched.
	 */
	public void setJSONObject(JSONObject obj){
		if(obj != null){
			city = obj.optString("airport_city");
			code = obj.optString("airport_code");
			name = obj.optString("airport_name");
			pinyin = obj.optString("pinyin");
			if(!Tools.isEmpty(pinyin) && pinyin.length() > 0){
				this.headZimu = pinyin.substring(0, 1).toUpperCase();
			}
		}
	}
	
	
	/**
	 * Uses the same keys that setJSONObject reads, so the result can be fed back in unchanged.
	 */
	public JSONObject getJSONObject(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("airport_city", city);
			obj.put("airport_code", code);
			obj.put("airport_name", name);
			obj.put("pinyin", pinyin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}


	
	
	
	
	
	/**
	 * Expects the single string that writeToParcel writes; if it is not valid JSON, the exception
	 * is printed and the fields keep their current values.
	 */
	public void readFromParcel(Parcel src){
		if(src != null){
			try {
				String str = src.readString();
				JSONObject obj = new JSONObject(str);
				setJSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object travels as one JSON string, which readFromParcel reads back.
		dest.writeString(getJSONObject().toString());
	}
	
	
	public static final Parcelable.Creator<PlaneAirport> CREATOR = new Parcelable.Creator<PlaneAirport>(){

		@Override
		public PlaneAirport createFromParcel(Parcel in) {
			return new PlaneAirport(in);
		}

		@Override
		public PlaneAirport[] newArray(int size) {
			return new PlaneAirport[size];
		}
		
	};
	
}
