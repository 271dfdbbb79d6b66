/*
 * Passenger with an id, a name, a document number, a document type code, a selection flag and an
 * insurance code. It reads two JSON shapes: the saved-passenger form with sid, cardtype and
 * cardnum keys, and the order-detail form with type, no and insurance keys. getJSONObject writes
 * the order-detail form back out. The parcel form carries only sid, name, number and card type, so
 * isSelect and insurance come back at their defaults.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuochePassenger implements Parcelable {
	public static final int CARD_TYPE_IDENT = 1;
	public static final int CARD_TYPE_PASSPORT = 5;
	public static final int CARD_TYPE_HKAMP = 3;
	public static final int CARD_TYPE_MTPS = 4;

	public static final String CARD_TYPE_IDENT_STRING = "身份证";
	public static final String CARD_TYPE_PASSPORT_STRING = "护照";
	public static final String CARD_TYPE_HKAMP_STRING = "港澳通行证";
	public static final String CARD_TYPE_MTPS_STRING = "台湾通行证";

	/**
	 * Lookup table for getCardtypeString; only codes 1, 3, 4 and 5 have entries.
	 */
	public static final HashMap<Integer, String> CARD_TYPE_MAP = new HashMap<Integer, String>();

	static {
		CARD_TYPE_MAP.put(CARD_TYPE_IDENT, CARD_TYPE_IDENT_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_PASSPORT, CARD_TYPE_PASSPORT_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_HKAMP, CARD_TYPE_HKAMP_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_MTPS, CARD_TYPE_MTPS_STRING);
	}

	private String sid;
	private String name;
	private String number;
	private int cardType = CARD_TYPE_IDENT;
	private boolean isSelect = false;

	private int insurance = HuocheInsurance.NO_INSURANCE;

	public HuochePassenger() {
		this.setSid("");
		this.setName("");
		this.setNumber("");
		this.setCardType(CARD_TYPE_IDENT);
	}

	public HuochePassenger(Parcel p) {
		this();
		this.readFromParcel(p);
	}

	/**
	 * Reads in the order writeToParcel writes. A null parcel keeps the defaults set by this().
	 */
	private void readFromParcel(Parcel src) {
		if (src != null) {
			this.setSid(src.readString());
			this.setName(src.readString());
			this.setNumber(src.readString());
			this.setCardType(src.readInt());
		}
	}

	public HuochePassenger(JSONObject obj) {
		this();
		this.setObject(obj);
	}

	private void setObject(JSONObject obj) {
		if (obj != null) {
			this.setSid(obj.optString("sid"));
			this.setName(obj.optString("name"));
			// optInt gives 0 when "cardtype" is missing, and 0 has no label, so getCardtypeString
			// then returns null.
			this.setCardType(obj.optInt("cardtype"));
			this.setNumber(obj.optString("cardnum"));
		}
	}

	/**
	 * HuocheOrderDetail calls this for each element of its passenger array. sid is not read here,
	 * so it keeps its earlier value, which is "" after the no-arg constructor.
	 */
	public void setOrderDetail(JSONObject obj) {
		if (obj != null) {
			this.setName(obj.optString("name"));
			this.setCardType(obj.optInt("type"));
			this.setNumber(obj.optString("no"));
			this.setInsurance(obj.optInt("insurance"));
		}
	}

	/**
	 * The insurance value depends on the position argument, not on this passenger's insurance
	 * field. Position 0 writes NO_INSURANCE (1) and any other position writes HAS_INSURANCE (0). A
	 * JSONException is only printed, and the object is returned with whatever keys were put before
	 * the exception.
	 */
	public JSONObject getJSONObject(int i) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sid", this.getSid());
			obj.put("name", this.getName());
			obj.put("type", this.getCardType());
			obj.put("no", this.getNumber());
			// 这里要反过来..i 是position
			obj.put("insurance", i == 0 ? HuocheInsurance.NO_INSURANCE
					: HuocheInsurance.HAS_INSURANCE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public int getInsurance() {
		return insurance;
	}

	public void setInsurance(int insurance) {
		this.insurance = insurance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardtypeString() {
		return CARD_TYPE_MAP.get(cardType);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(this.getSid());
			dest.writeString(this.getName());
			dest.writeString(this.getNumber());
			dest.writeInt(this.getCardType());
		}
	}

	public static final Parcelable.Creator<HuochePassenger> CREATOR = new Creator<HuochePassenger>() {

		@Override
		public HuochePassenger createFromParcel(Parcel in) {
			return new HuochePassenger(in);
		}

		@Override
		public HuochePassenger[] newArray(int size) {
			return new HuochePassenger[size];
		}
	};

}
