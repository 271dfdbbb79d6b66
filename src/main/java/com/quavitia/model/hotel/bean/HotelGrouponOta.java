/*
 * Holds one offer's source id, name, prices, discount and booking URL, and fills it from JSON or
 * from a Parcel. The JSON and Parcel constructors start from the defaults of 0 and "" and then
 * fill every field through setJSONObject or readFromParcel. Identity is the pair of source id and
 * name: equals and hashCode ignore prices and the URL, so two offers that differ only in price
 * count as the same in a set or map. writeToParcel and readFromParcel use one fixed order that
 * must stay in step.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HotelGrouponOta implements Parcelable {

	private int sourceId = 0; // 来源类型
	private String name = ""; // 名称
	private int priceToday = 0; // 此次团购价格
	private int priceOriginal = 0; // 原价
	private int priceSave = 0; // 节省价格
	private int priceDiscount = 0; // 折扣
	private String bookurl = ""; // 预定url

	/**
	 * @return the sourceId
	 */
	public int getSourceId() {
		return sourceId;
	}

	/**
	 * @param sourceId
	 *            the sourceId to set
	 */
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the priceToday
	 */
	public int getPriceToday() {
		return priceToday;
	}

	/**
	 * @param priceToday
	 *            the priceToday to set
	 */
	public void setPriceToday(int priceToday) {
		this.priceToday = priceToday;
	}

	/**
	 * @return the priceOriginal
	 */
	public int getPriceOriginal() {
		return priceOriginal;
	}

	/**
	 * @param priceOriginal
	 *            the priceOriginal to set
	 */
	public void setPriceOriginal(int priceOriginal) {
		this.priceOriginal = priceOriginal;
	}

	/**
	 * @return the priceSave
	 */
	public int getPriceSave() {
		return priceSave;
	}

	/**
	 * @param priceSave
	 *            the priceSave to set
	 */
	public void setPriceSave(int priceSave) {
		this.priceSave = priceSave;
	}

	/**
	 * @return the priceDiscount
	 */
	public int getPriceDiscount() {
		return priceDiscount;
	}

	/**
	 * @param priceDiscount
	 *            the priceDiscount to set
	 */
	public void setPriceDiscount(int priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	/**
	 * @return the bookurl
	 */
	public String getBookurl() {
		return bookurl;
	}

	/**
	 * @param bookurl
	 *            the bookurl to set
	 */
	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}

	public HotelGrouponOta() {
	}

	public HotelGrouponOta(Parcel p) {
		// The empty constructor adds nothing; the defaults come from the field initializers.
		this();
		readFromParcel(p);
	}

	public HotelGrouponOta(JSONObject joGroupon) {
		this();
		setJSONObject(joGroupon);
	}

	/**
	 * A null object is ignored; missing keys become 0 or "" through the opt defaults.
	 */
	public void setJSONObject(JSONObject joGroupon) {
		if (joGroupon != null) {
			setSourceId(joGroupon.optInt("sourceid"));
			setName(joGroupon.optString("name"));
			setPriceToday(joGroupon.optInt("pricetoday"));
			setPriceOriginal(joGroupon.optInt("priceoriginal"));
			// priceSave comes from the JSON key "saveprice", not from a key shaped like the other
			// price names.
			setPriceSave(joGroupon.optInt("saveprice"));
			setPriceDiscount(joGroupon.optInt("pricediscount"));
			setBookurl(joGroupon.optString("bookurl"));
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only sourceId and name take part, so offers with different prices or URLs still compare
		// equal.
		if (o != null && o instanceof HotelGrouponOta) {
			HotelGrouponOta c = (HotelGrouponOta) o;
			return getSourceId() == c.getSourceId()
					&& getName().equals(c.getName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal offers hash equally. Example: sourceId 3
		// and name "" give 37 + 51 + 0 = 88; a large name hash simply wraps in int arithmetic.
		int res = 37;
		res += getSourceId() * 17;
		res += getName().hashCode() * 17;
		return res;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A null Parcel is ignored; values are read in writeToParcel's order, and reading one out of
	 * order would shift every later value.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setSourceId(src.readInt());
			setName(src.readString());
			setPriceToday(src.readInt());
			setPriceOriginal(src.readInt());
			setPriceSave(src.readInt());
			setPriceDiscount(src.readInt());
			setBookurl(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract readFromParcel depends on.
		dest.writeInt(getSourceId());
		dest.writeString(getName());
		dest.writeInt(getPriceToday());
		dest.writeInt(getPriceOriginal());
		dest.writeInt(getPriceSave());
		dest.writeInt(getPriceDiscount());
		dest.writeString(getBookurl());
	}

	/**
	 * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
	 */
	public static final Parcelable.Creator<HotelGrouponOta> CREATOR = new Parcelable.Creator<HotelGrouponOta>() {
		public HotelGrouponOta createFromParcel(Parcel in) {
			return new HotelGrouponOta(in);
		}

		public HotelGrouponOta[] newArray(int size) {
			return new HotelGrouponOta[size];
		}
	};
}
