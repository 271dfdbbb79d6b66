/*
 * Holds one hotel review with author, title, content and post time. It can be built from a JSON
 * object or a Parcel and sent through a Parcel. Equality and hashing use all four fields.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HotelComment implements Parcelable {

	private String author = "";
	private String title = "";
	private String content = "";
	private String time = "";

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public HotelComment() {
		super();
	}

	public HotelComment(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	public HotelComment(JSONObject obj) {
		this();
		setJSONObject(obj);
	}

	/**
	 * Reads author, title, content and post_time. A missing key becomes "", and a null object
	 * leaves the empty defaults.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			setAuthor(obj.optString("author"));
			setTitle(obj.optString("title"));
			setContent(obj.optString("content"));
			setTime(obj.optString("post_time"));
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof HotelComment) {
			HotelComment c = (HotelComment) o;
			// Comments are equal only when all four strings match exactly, so the same text with a
			// different time counts as distinct.
			if (getAuthor().equals(c.getAuthor())
					&& getTitle().equals(c.getTitle())
					&& getContent().equals(c.getContent())
					&& getTime().equals(c.getTime())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Adds each field's hash times 17 to 37, which keeps the result consistent with equals.
		// Because the sum ignores field order, swapping values between fields does not change it.
		int res = 37;
		res += (getAuthor().hashCode()) * 17;
		res += (getTitle().hashCode()) * 17;
		res += (getContent().hashCode()) * 17;
		res += (getTime().hashCode()) * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them (author, title, content, time); any
	 * change to one side must be made to the other.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setAuthor(src.readString());
			setTitle(src.readString());
			setContent(src.readString());
			setTime(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAuthor());
		dest.writeString(getTitle());
		dest.writeString(getContent());
		dest.writeString(getTime());
	}

	public static final Parcelable.Creator<HotelComment> CREATOR = new Parcelable.Creator<HotelComment>() {
		public HotelComment createFromParcel(Parcel in) {
			return new HotelComment(in);
		}

		public HotelComment[] newArray(int size) {
			return new HotelComment[size];
		}
	};

}
