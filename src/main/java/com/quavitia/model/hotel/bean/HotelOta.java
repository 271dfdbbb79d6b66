/*
 * Carries one booking source's price and booking data for a hotel room, built from a JSON object
 * or rebuilt from an Android Parcel. The JSON and Parcel constructors both start from the default
 * field values and then fill them through the setters, so a null JSON object or Parcel leaves the
 * defaults in place. writeToParcel and readFromParcel must handle the fields in exactly the same
 * order and types, because a Parcel is read by position. equals compares every field except
 * returnphonecharge, and hashCode mixes a subset of those fields, so equal objects get equal
 * hashes.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HotelOta implements Parcelable {

	/**
	 * Lets Android rebuild single instances and arrays from a Parcel; createFromParcel delegates
	 * to the Parcel constructor.
	 */
	public static final Creator<HotelOta> CREATOR = new Creator<HotelOta>() {

		@Override
		public HotelOta createFromParcel(Parcel source) {
			return new HotelOta(source);
		}

		@Override
		public HotelOta[] newArray(int size) {
			return new HotelOta[size];
		}
	};

	private int priceNowDay = 0;
	private int prize = 0;
	private int priceNowDayWithDiscount = 0;
	private int sourceId = 0;
	private String fangXing = "";
	private String name = "";
	private String bookinfo = "";
	private int bookingState = 0;
	private String bookingUrl = "";
	private int bookingCpc = 0;
	private int bookingCpcall = 0;
	private String cpcText = "";
	private String cpcallText = "";
	private String telephone = "";

	private String srchotelid = "";
	private String plancode = "";
	/**
	 * Stored as 0 or 1: setJSONObject turns the JSON boolean into this form, and the Parcel
	 * methods carry it with writeInt and readInt.
	 */
	private int payorder = 0;
	private int isprepay = 0;
	
	/**
	 * Unlike the other strings, this one starts as null rather than empty, until a setter, the
	 * JSON or a Parcel fills it.
	 */
	private String returnphonecharge;

	public HotelOta() {
		super();
	}

	public int getPriceNowDay() {
		return priceNowDay;
	}

	public void setPriceNowDay(int priceNowDay) {
		this.priceNowDay = priceNowDay;
	}

	public int getPrize() {
		return prize;
	}

	public void setPrize(int prize) {
		this.prize = prize;
	}

	public int getPriceNowDayWithDiscount() {
		return priceNowDayWithDiscount;
	}

	public void setPriceNowDayWithDiscount(int priceNowDayWithDiscount) {
		this.priceNowDayWithDiscount = priceNowDayWithDiscount;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getFangXing() {
		return fangXing;
	}

	public void setFangXing(String fangXing) {
		this.fangXing = fangXing;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookinfo() {
		return bookinfo;
	}

	public void setBookinfo(String bookinfo) {
		this.bookinfo = bookinfo;
	}

	public int getBookingState() {
		return bookingState;
	}

	public void setBookingState(int bookingState) {
		this.bookingState = bookingState;
	}

	/**
	 * True only when bookingState is exactly 1; the default 0 and every other value give false.
	 */
	public boolean canBooking() {
		return bookingState == 1;
	}

	public String getBookingUrl() {
		return bookingUrl;
	}

	public void setBookingUrl(String bookingUrl) {
		this.bookingUrl = bookingUrl;
	}

	public int getBookingCpc() {
		return bookingCpc;
	}

	public void setBookingCpc(int bookingCpc) {
		this.bookingCpc = bookingCpc;
	}

	public int getBookingCpcall() {
		return bookingCpcall;
	}

	public void setBookingCpcall(int bookingCpcall) {
		this.bookingCpcall = bookingCpcall;
	}

	/**
	 * True only when bookingCpcall is exactly 1; any other value, including the default 0, gives
	 * false.
	 */
	public boolean canBookingCpcall() {
		return bookingCpcall == 1;
	}

	public String getCpcText() {
		return cpcText;
	}

	public void setCpcText(String cpcText) {
		this.cpcText = cpcText;
	}

	public String getCpcallText() {
		return cpcallText;
	}

	public void setCpcallText(String cpcallText) {
		this.cpcallText = cpcallText;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSrcHotelid() {
		return srchotelid;
	}

	public void setSrchotelid(String scrhotelid) {
		this.srchotelid = scrhotelid;
	}

	public String getPlancode() {
		return plancode;
	}

	public void setPlancode(String plancode) {
		this.plancode = plancode;
	}

	/**
	 * 
	 * @return 0 or 1.
	 */
	public int getPayorder() {
		return payorder;
	}

	/**
	 * 
	 * @param payorder
	 *            0 or 1.
	 */
	public void setPayorder(int payorder) {
		this.payorder = payorder;
	}

	/**
	 * 
	 * @return 0 or 1.
	 */
	public int getIsprepay() {
		return isprepay;
	}

	/**
	 * 
	 * @param isprepay
	 *            0 or 1.
	 */
	public void setIsprepay(int isprepay) {
		this.isprepay = isprepay;
	}

	public void setReturnphonecharge(String returnphonecharge) {
		this.returnphonecharge = returnphonecharge;
	}

	public String getReturnphonecharge() {
		return returnphonecharge;
	}

	/********************************** Parcel *********************************/

	public HotelOta(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/********************************** JSON *********************************/

	public HotelOta(JSONObject jsonObject) {
		this();
		setJSONObject(jsonObject);
	}

	/**
	 * Overwrites every field from the given object. A missing key resets its field to 0 or an
	 * empty string, the optInt and optString defaults, so a second call keeps no earlier values. A
	 * null object changes nothing.
	 */
	public void setJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			setPriceNowDay(jsonObject.optInt("priceNowDay"));
			setPrize(jsonObject.optInt("prize"));
			setPriceNowDayWithDiscount(jsonObject
					.optInt("priceNowDayWithDiscount"));
			setSourceId(jsonObject.optInt("sourceid"));
			setFangXing(jsonObject.optString("fangxing"));
			setName(jsonObject.optString("name"));
			setBookinfo(jsonObject.optString("bookinfo"));
			setBookingState(jsonObject.optInt("bookstate"));
			setBookingUrl(jsonObject.optString("bookurl"));
			setBookingCpc(jsonObject.optInt("booking_cpc"));
			setBookingCpcall(jsonObject.optInt("booking_cpcall"));
			setCpcText(jsonObject.optString("cpc_text"));
			setCpcallText(jsonObject.optString("cpcall_text"));
			setTelephone(jsonObject.optString("otatelephone"));

			setSrchotelid(jsonObject.optString("srchotelid"));
			setPlancode(jsonObject.optString("plancode"));
			// Example: "payorder": true stores 1, while false or a missing key stores 0.
			setPayorder(jsonObject.optBoolean("payorder") ? 1 : 0);
			setIsprepay(jsonObject.optBoolean("isprepay") ? 1 : 0);
			setReturnphonecharge(jsonObject.optString("returnphonecharge"));

		}
	}

	/**
	 * Ints are compared with == and strings with equals. returnphonecharge takes no part, so two
	 * objects that differ only there are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HotelOta) {
			HotelOta hotelOta = (HotelOta) o;
			if (this.getPriceNowDay() == hotelOta.getPriceNowDay()
					&& this.getPrize() == hotelOta.getPrize()
					&& this.getPriceNowDayWithDiscount() == hotelOta
							.getPriceNowDayWithDiscount()
					&& this.getSourceId() == hotelOta.getSourceId()
					&& this.getFangXing().equals(hotelOta.getFangXing())
					&& this.getName().equals(hotelOta.getName())
					&& this.getBookinfo().equals(hotelOta.getBookinfo())
					&& this.getBookingState() == hotelOta.getBookingState()
					&& this.getBookingUrl().equals(hotelOta.getBookingUrl())
					&& this.getBookingCpc() == hotelOta.getBookingCpc()
					&& this.getBookingCpcall() == hotelOta.getBookingCpcall()
					&& this.getCpcText().equals(hotelOta.getCpcText())
					&& this.getCpcallText().equals(hotelOta.getCpcallText())
					&& this.getTelephone().equals(hotelOta.getTelephone())

					&& this.getSrcHotelid().equals(hotelOta.getSrcHotelid())
					&& this.getPlancode().equals(hotelOta.getPlancode())
					&& this.getPayorder() == hotelOta.getPayorder()
					&& this.getIsprepay() == hotelOta.getIsprepay()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts at 37 and adds 17 times each of fourteen fields, letting int overflow wrap. Example:
	 * with every number 0 and every string empty the result is 37, since an empty string hashes to
	 * 0.
	 */
	@Override
	public int hashCode() {
		int res = 37;
		res += 17 * getPriceNowDay();
		res += 17 * getPrize();
		res += 17 * getPriceNowDayWithDiscount();
		res += 17 * getSourceId();
		res += 17 * getFangXing().hashCode();
		res += 17 * getName().hashCode();
		res += 17 * getBookinfo().hashCode();
		res += 17 * getBookingState();
		res += 17 * getBookingUrl().hashCode();
		res += 17 * getBookingCpc();
		res += 17 * getBookingCpcall();
		res += 17 * getCpcText().hashCode();
		res += 17 * getCpcallText().hashCode();
		res += 17 * getTelephone().hashCode();
		return res;
	}

	/**
	 * No file descriptors are written, so the result is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the layout readFromParcel relies on: the four plan fields first, then prices,
	 * texts and states, and returnphonecharge last. A new field must go at the same position in
	 * both methods. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getSrcHotelid());
		dest.writeString(getPlancode());
		dest.writeInt(getPayorder());
		dest.writeInt(getIsprepay());

		dest.writeInt(getPriceNowDay());
		dest.writeInt(getPrize());
		dest.writeInt(getPriceNowDayWithDiscount());
		dest.writeInt(getSourceId());
		dest.writeString(getFangXing());
		dest.writeString(getName());
		dest.writeString(getBookinfo());
		dest.writeInt(getBookingState());
		dest.writeString(getBookingUrl());
		dest.writeInt(getBookingCpc());
		dest.writeInt(getBookingCpcall());
		dest.writeString(getCpcText());
		dest.writeString(getCpcallText());
		dest.writeString(getTelephone());
		dest.writeString(getReturnphonecharge());

	}

	/**
	 * Reads back in exactly the order and types that writeToParcel wrote; reading one value out of
	 * place would shift every later value. A null Parcel leaves the defaults.
	 */
	public void readFromParcel(Parcel src) {
		if (src == null) {
			return;
		}
		setSrchotelid(src.readString());
		setPlancode(src.readString());
		// payorder and isprepay come back as whatever int was written, which writeToParcel takes
		// from these 0-or-1 fields.
		setPayorder(src.readInt());
		setIsprepay(src.readInt());

		setPriceNowDay(src.readInt());
		setPrize(src.readInt());
		setPriceNowDayWithDiscount(src.readInt());
		setSourceId(src.readInt());
		setFangXing(src.readString());
		setName(src.readString());
		setBookinfo(src.readString());
		setBookingState(src.readInt());
		setBookingUrl(src.readString());
		setBookingCpc(src.readInt());
		setBookingCpcall(src.readInt());
		setCpcText(src.readString());
		setCpcallText(src.readString());
		setTelephone(src.readString());
		setReturnphonecharge(src.readString());

	}
}
