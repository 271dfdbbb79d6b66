/*
 * Models one flight passenger and moves it between memory, a local database row (ContentValues and
 * Cursor), server JSON, a sync payload and an Android Parcel. Loading from a Cursor, JSON or a
 * Parcel goes through the setters, so setBirthday runs each time and recomputes the cached age.
 * The constants and maps turn the stored integer codes for passenger type, sex and ID card type
 * into display text. The age checks compare the birthday against a given date and report infant or
 * adult-versus-child mismatches. Equality depends only on card type and card number.
 */
package com.quavitia.model.plane.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlaneJSONBean for storage and sync, and Parcelable so a passenger can be passed
 * between Android components.
 */
public class PlanePassenger implements PlaneJSONBean , Parcelable{
	public static final int TYPE_ADULT = 0;
	public static final String TYPE_ADULT_STRING = "成人（>=12岁）";
	public static final String TYPE_ADULT_SHORT_STRING = "成人";
	public static final int TYPE_CHILD = 1;
	public static final String TYPE_CHILD_STRING = "儿童（2-12岁）";
	public static final String TYPE_CHILD_SHORT_STRING = "儿童";
	public static final int SEX_MALE = 1;
	public static final int SEX_FAMALE = 2;
	public static final String TYPE_MALE = "男";
	public static final String TYPE_FAMALE = "女";
	
	public static final int CARD_TYPE_IDENT = 0;
	public static final String CARD_TYPE_IDENT_STRING = "身份证";
	public static final int CARD_TYPE_PASSPORT = 1;
	public static final String CARD_TYPE_PASSPORT_STRING = "护照";
	public static final int CARD_TYPE_HKAMP = 2;
	public static final String CARD_TYPE_HKAMP_STRING = "港澳通行证";
	public static final int CARD_TYPE_MTPS = 3;
	public static final String CARD_TYPE_MTPS_STRING = "台胞证";
	public static final int CARD_TYPE_HVPS = 4;
	public static final String CARD_TYPE_HVPS_STRING = "回乡证";
	public static final int CARD_TYPE_MILITARYID = 5;
	public static final String CARD_TYPE_MILITARYID_STRING = "军人证";
	public static final int CARD_TYPE_OTHER = 6;
	public static final String CARD_TYPE_OTHER_STRING = "其它";
	
	public static final int Insurance_None = 0;
	public static final int Insurance_One = 1;
	
	public static final String PRICE_TYPE_PACKAGES_STRING = "套餐价";
	public static final String PRICE_TYPE_NOPACKAGES_STRING = "非套餐价";
	
	public static final String JSON_KEY_TYPE = "type";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_CARDTYPE = "cardtype";
	public static final String JSON_KEY_CARDNUM = "cardnum";
	public static final String JSON_KEY_BIRTHDAY = "birthday";
	public static final String JSON_KEY_INSURANCECOUNT = "insurancecount";
	public static final String JSON_KEY_INSURANCENAME = "insurancename";
	public static final String JSON_KEY_INSURANCEAMOUNT = "insuranceamount";
	public static final String JSON_KEY_INSURANCEID = "insuranceid";
	public static final String JSON_KEY_TICKETID = "ticketid";
	public static final String JSON_KEY_TICKETPRICETYPE = "packagetype";
	public static final String JSON_KEY_TICKETPRICE = "pricestr";
	public static final String JSON_KEY_SEX = "sex";
	public static final String JSON_KEY_SALEPRICE = "saleprice";
	
	/**
	 * getTypeString returns null for any type code not listed here.
	 */
	@SuppressLint("UseSparseArrays")
	public static final HashMap<Integer, String> TYPE_MAP = new HashMap<Integer, String>();
	static{
		TYPE_MAP.put(TYPE_ADULT, TYPE_ADULT_STRING);
		TYPE_MAP.put(TYPE_CHILD, TYPE_CHILD_STRING);
	}
	
	/**
	 * Sex 0, the constructor default, has no entry, so getSexType returns null until a sex is set.
	 */
	@SuppressLint("UseSparseArrays")
	public static final HashMap<Integer, String> SEX_MAP = new HashMap<Integer, String>();
	static{
		SEX_MAP.put(SEX_MALE, TYPE_MALE);
		SEX_MAP.put(SEX_FAMALE, TYPE_FAMALE);
	}
	
	/**
	 * Keys 0 to 6 cover every CARD_TYPE constant; getCardtypeString and getTypeDescription read
	 * from this map.
	 */
	@SuppressLint("UseSparseArrays")
	public static final HashMap<Integer, String> CARD_TYPE_MAP = new HashMap<Integer, String>();
	static{
		CARD_TYPE_MAP.put(CARD_TYPE_IDENT, CARD_TYPE_IDENT_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_PASSPORT, CARD_TYPE_PASSPORT_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_HKAMP, CARD_TYPE_HKAMP_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_MTPS, CARD_TYPE_MTPS_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_HVPS, CARD_TYPE_HVPS_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_MILITARYID, CARD_TYPE_MILITARYID_STRING);
		CARD_TYPE_MAP.put(CARD_TYPE_OTHER, CARD_TYPE_OTHER_STRING);
	}
	
	protected String name;
	protected int type;
	protected int sex;
	protected int cardtype;
	protected String cardnum;
	protected String birthday;
	protected String insuranceid;
	/**
	 * Shared by getSelectinsurancecount and getInsurancecount; it defaults to 1 in the
	 * constructor, and in setJSONObject when the key is missing.
	 */
	protected int insurancecount;
	protected String insurancename;
	protected int insuranceamount;
	protected String ticketid;
	protected String ticketPrice;
	/**
	 * In getTypeShortDescription the value 2 shows the non-package label, and every other value
	 * shows the package label.
	 */
	protected int ticketpricetype;
	/**
	 * These two prices travel only through the Parcel, not through JSON or the database row.
	 */
	public int packagePrice;
	public int noPackagePrice;
	/**
	 * Not written to the Parcel, JSON or the database, so it exists only in memory.
	 */
	public boolean hasInsurances;
	protected String sid;
	protected String cid;
	protected String syncflag;
	protected String owner;
	protected String sign;
	/**
	 * Cached whole-year age, recomputed by setBirthday against today and overwritten by
	 * getAge(String) against the given date; 0 when the birthday is empty or not in three
	 * dash-separated parts.
	 */
	protected int age;
	/**
	 * Raw JSON text last passed to setJSONObject, or null if that argument was null.
	 */
	public String result;
	
	private String saleprice;
	
	public int getSelectinsurancecount(){
		return insurancecount;
	}
	public void setSelectinsurancecount(int selectinsurancecount){
		this.insurancecount = selectinsurancecount;
	}
	public String getSelectInsuranceString(){
		// For example, a count of 2 gives "保险2份".
		return String.format("保险%d份", insurancecount);
	}
	
	public int getTicketPriceType(){
		return ticketpricetype;
	}
	public void setTicketPriceType(int ticketpricetype){
		this.ticketpricetype = ticketpricetype;
	}
	
	public String getTicketPrice(){
		return ticketPrice;
	}
	public void setTicketPrice(String ticketPrice){
		this.ticketPrice = ticketPrice;
	}
	
	@Override
	public String getClassType() {
		return "P";
	}
	@Override
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	@Override
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	@Override
	public String getSyncflag() {
		return syncflag;
	}
	@Override
	public void setSyncflag(String syncflag) {
		this.syncflag = syncflag;
	}
	@Override
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	@Override
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	/**
	 * Strips spaces, ASCII periods, middle dots and full-width periods, and writes the stripped
	 * value back into the field, so later reads and all four serializers see the stripped form:
	 * "A. B" becomes "AB". The name must be non-null; the constructor sets "" for that reason.
	 */
	public String getName() {
		if(name.contains(" ")){
			name = name.replace(" ", "");
		}	
		if(name.contains(".")){
			name = name.replace(".", "");
		}
		if(name.contains("·")){
			name = name.replace("·", "");
		}
		if(name.contains("。")){
			name = name.replace("。", "");
		}
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeString(){
		return TYPE_MAP.get(type);
	}
	
	public String getTypeDescription(){
		// The short label depends only on isAdult, so any type other than TYPE_ADULT shows the
		// child label; an unmapped card type is concatenated as "null".
		return "(" + (isAdult() ? TYPE_ADULT_SHORT_STRING: TYPE_CHILD_SHORT_STRING) + "，" + getCardtypeString() + ")";
	}
	
	/**
	 * With showTicketPriceType false the result is only the short label in parentheses; with true
	 * a full-width comma and a price label follow, e.g. an adult with price type 2 gives
	 * "(成人，非套餐价)".
	 */
	public String getTypeShortDescription(boolean showTicketPriceType){
		return "(" + (isAdult() ? TYPE_ADULT_SHORT_STRING : TYPE_CHILD_SHORT_STRING) +
				(showTicketPriceType ? (
						"，" + (
								getTicketPriceType() == 2?
								PRICE_TYPE_NOPACKAGES_STRING:PRICE_TYPE_PACKAGES_STRING)
								) : "") +
				")";
	}
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSexType(){
		return SEX_MAP.get(sex);
	}

	public boolean ifMale(){
		return sex == SEX_MALE;
	}
	public boolean isAdult(){
		return type==TYPE_ADULT;
	}
	public boolean isChild(){
		return type==TYPE_CHILD;
	}
	public int getCardtype() {
		return cardtype;
	}
	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}
	public String getCardtypeString(){
		return CARD_TYPE_MAP.get(cardtype);
	}
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	
	/**
	 * Expects "year-month-day". Returns false for an empty value, for any value that doesn't split
	 * into exactly three parts, for a year before 1900, and for a date later than today, compared
	 * year, then month, then day.
	 */
	public boolean isBirthdayEffective(){
		boolean res = true;
		String bir = getBirthday();
		if(!Tools.isEmpty(bir)){
			String[] ds = bir.split("-");
			if(ds!=null&&ds.length==3){
				int y = Tools.stringToInteger(ds[0]), m = Tools.stringToInteger(ds[1]), d = Tools.stringToInteger(ds[2]);
				Calendar now = Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence the +1 to match the one-based month in the
				// string.
				int ny = now.get(Calendar.YEAR), nm = now.get(Calendar.MONTH) + 1, nd = now.get(Calendar.DAY_OF_MONTH);
				// no earlier than 1900
				if(y < 1900) res = false;
				// not in the future
				if(y > ny) res = false;
				else if(y == ny && m > nm) res = false;
				else if(y == ny && m == nm && d > nd) res = false;
			}else{
				res = false;
			}
		}else{
			res = false;
		}
		return res;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		// Besides storing the string, this derives age as full years from the birthday to today.
		// Well-formed input sets age and returns early, and every other path falls through to age
		// 0.
		this.birthday = birthday;
		
		if(!Tools.isEmpty(this.birthday)){
			String[] ds = this.birthday.split("-");
			if(ds.length==3){
				int y =  Tools.stringToInteger(ds[0]), m = Tools.stringToInteger(ds[1]), d = Tools.stringToInteger(ds[2]);
				// GregorianCalendar months are zero-based, so the parsed month is shifted down by
				// one.
				Calendar bir = new GregorianCalendar(y, m-1, d);
				Calendar now = Calendar.getInstance();
				int day = now.get(Calendar.DAY_OF_MONTH) - bir.get(Calendar.DAY_OF_MONTH);
				int month = now.get(Calendar.MONTH) - bir.get(Calendar.MONTH);
				int year = now.get(Calendar.YEAR) - bir.get(Calendar.YEAR);
				// Borrows a month when the day difference is negative: someone born on day 20,
				// measured on day 10, gives day -10, so month drops by one and the previous
				// month's length (say 31) is added, leaving 21.
				if(day<0){
					month--;
					now.add(Calendar.MONTH, -1);
					day += now.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
				// Borrows a year, so a month difference of -3 becomes 9 and the year count drops
				// by one.
				if(month<0){
					month = (month + 12) % 12;
					year--;
				}
				// at 12 full years, any time past the birthday counts as the next year
				if(year!=12){
					age = year;
				}else{
					if(year==12){
						// Exactly 12 years, 0 months and 0 days stays 12, while 12 years and 1 day
						// becomes 13.
						if(month>0||day>0){
							age = year + 1;
						}else{
							age = year;
						}
					}
				}
				return;
			}
		}
		// Reached for empty or malformed strings, including the "" set by the constructor.
		age = 0;
	}
	public int getAge(){
		return age;
	}
	/**
	 * Uses the same arithmetic as setBirthday, measured to the given "year-month-day" date instead
	 * of today and borrowing from the month before that date. On success it also overwrites the
	 * cached age field. When either string is empty or malformed it returns 0 and leaves the field
	 * untouched.
	 */
	public int getAge(String date){
		if(!Tools.isEmpty(date)&&!Tools.isEmpty(birthday)){
			String[] bds = birthday.split("-");
			String[] ds = date.split("-");
			if(bds.length==3&&ds.length==3){
				int y =  Tools.stringToInteger(bds[0]), m = Tools.stringToInteger(bds[1]), d = Tools.stringToInteger(bds[2]);
				Calendar bir = new GregorianCalendar(y, m-1, d);
				int iy =  Tools.stringToInteger(ds[0]), im = Tools.stringToInteger(ds[1]), id = Tools.stringToInteger(ds[2]);
				Calendar input = new GregorianCalendar(iy, im-1, id);
				int day = input.get(Calendar.DAY_OF_MONTH) - bir.get(Calendar.DAY_OF_MONTH);
				int month = input.get(Calendar.MONTH) - bir.get(Calendar.MONTH);
				int year = input.get(Calendar.YEAR) - bir.get(Calendar.YEAR);
				if(day<0){
					month--;
					input.add(Calendar.MONTH, -1);
					day += input.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
				if(month<0){
					month = (month + 12) % 12;
					year--;
				}
				// at 12 full years, any time past the birthday counts as the next year
				if(year!=12){
					age = year;
				}else{
					if(year==12){
						if(month>0||day>0){
							age = year + 1;
						}else{
							age = year;
						}
					}
				}
				return age;
			}
		}
		return 0;
	}
	
	/**
	 * Returns null when age and type agree, otherwise a message naming the passenger. The under-2
	 * check runs first, so it applies to either type, and an empty or malformed date or birthday
	 * gives age 0 and therefore that message. Since age 12 also fails the child check, a passenger
	 * on or past the 12th birthday must be an adult.
	 */
	public String checkPassengerAge(String date){
		String res = null;
		String name = getName();
		int age = getAge(date);
		if(age < 2){
			res = name + "的年龄小于2周岁，畅行手机客户端不支持婴儿票购买";
		}else if(isAdult()&&(age<12)){
			res = name + "的年龄在12周岁以下，请您为他购买儿童票";
		}else if(isChild()&&(age>=12)){
			res = name + "的年龄大于12周岁，请您为他购买成人票";
		}
		return res;
	}

	
	public int getInsurancecount() {
		return insurancecount;
	}
	public void setInsurancecount(int insurancecount) {
		this.insurancecount = insurancecount;
	}
	public String getInsurancename() {
		return insurancename;
	}
	public void setInsurancename(String insurancename) {
		this.insurancename = insurancename;
	}
	public int getInsuranceamount() {
		return insuranceamount;
	}
	public void setInsuranceamount(int insuranceamount) {
		this.insuranceamount = insuranceamount;
	}
	public String getInsuranceid() {
		return insuranceid;
	}
	public void setInsuranceid(String insuranceid) {
		this.insuranceid = insuranceid;
	}
	public String getTicketid() {
		return ticketid;
	}
	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}

	/**
	 * Gives most string fields non-null defaults so that getName, equals and hashCode work on a
	 * fresh object. cid gets a new random UUID. Syncflag "s" is neither "n" nor "m", so
	 * getSyncJSONObject sends only the key fields until it changes.
	 */
	public PlanePassenger() {
		setSid("");
		setCid(UUID.randomUUID().toString());
		setSyncflag("s");
		setOwner("");
		setSign("");
		setType(TYPE_ADULT);
		setCardtype(CARD_TYPE_IDENT);
		setName("");
		setCardnum("");
		setBirthday("");
		setInsurancename("");
		setInsuranceid("");
		setTicketid("");
		setTicketPrice("");
		setSex(0);
		this.packagePrice = 0;
		this.noPackagePrice = 0;
		this.insurancecount = 1;
	}

	/**
	 * Defaults are set first, then the cursor overwrites the columns it holds; fields outside the
	 * table keep their defaults.
	 */
	public PlanePassenger(Cursor c) {
		this();
		setCursor(c);
	}
	
	/**
	 * The random cid from this() is replaced by the JSON value, or by "" when that key is missing.
	 */
	public PlanePassenger(JSONObject obj) {
		this();
		setJSONObject(obj);
	}
	
	/**
	 * Used by CREATOR to rebuild a passenger from a Parcel.
	 */
	public PlanePassenger(Parcel p){
		this();
		readFromParcel(p);
	}
	
	/**
	 * Stores only identity, sync and personal fields; insurance, ticket and price fields are not
	 * part of the row, and setCursor reads back exactly these eleven columns.
	 */
	@Override
	public ContentValues getContentValues(){
		ContentValues cvs = new ContentValues();
		cvs.put("sid", getSid());
		cvs.put("cid", getCid());
		cvs.put("syncflag", getSyncflag());
		cvs.put("owner", getOwner());
		cvs.put("sign", getSign());
		cvs.put("name", getName());
		cvs.put("type", getType());
		cvs.put("cardtype", getCardtype());
		cvs.put("cardnum", getCardnum());
		cvs.put("birthday", getBirthday());
		cvs.put("sex", getSex());
		return cvs;
	}
	
	@Override
	public void setCursor(Cursor c) {
		// A null cursor leaves the object unchanged; a non-null cursor must already be positioned
		// on a row.
		if(c!=null){
			setSid(c.getString(c.getColumnIndex("sid")));
			setCid(c.getString(c.getColumnIndex("cid")));
			setSyncflag(c.getString(c.getColumnIndex("syncflag")));
			setOwner(c.getString(c.getColumnIndex("owner")));
			setSign(c.getString(c.getColumnIndex("sign")));
			setName(c.getString(c.getColumnIndex("name")));
			setType(c.getInt(c.getColumnIndex("type")));
			setSex(c.getInt(c.getColumnIndex("sex")));
			setCardtype(c.getInt(c.getColumnIndex("cardtype")));
			setCardnum(c.getString(c.getColumnIndex("cardnum")));
			setBirthday(c.getString(c.getColumnIndex("birthday")));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads 21 values in exactly the order writeToParcel writes them, so adding, removing or
	 * reordering a field in one method without the other shifts every later value. Age is not read
	 * but recomputed by setBirthday, and result and hasInsurances are not carried.
	 */
	public void readFromParcel(Parcel src){
		if(src!=null){
			setSid(src.readString());
			setCid(src.readString());
			setSyncflag(src.readString());
			setOwner(src.readString());
			setSign(src.readString());
			setName(src.readString());
			setType(src.readInt());
			setCardtype(src.readInt());
			setCardnum(src.readString());
			setBirthday(src.readString());
			setInsurancecount(src.readInt());
			setInsurancename(src.readString());
			setInsuranceamount(src.readInt());
			setInsuranceid(src.readString());
			setTicketid(src.readString());
			setTicketPriceType(src.readInt());
			setTicketPrice(src.readString());
			setSex(src.readInt());
			setSaleprice(src.readString());
			this.packagePrice = src.readInt();
			this.noPackagePrice = src.readInt();
		}
	}
	/**
	 * Mirrors readFromParcel value for value; the flag argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag){
		if(dest!=null){
			dest.writeString(getSid());
			dest.writeString(getCid());
			dest.writeString(getSyncflag());
			dest.writeString(getOwner());
			dest.writeString(getSign());
			dest.writeString(getName());
			dest.writeInt(getType());
			dest.writeInt(getCardtype());
			dest.writeString(getCardnum());
			dest.writeString(getBirthday());
			dest.writeInt(getInsurancecount());
			dest.writeString(getInsurancename());
			dest.writeInt(getInsuranceamount());
			dest.writeString(getInsuranceid());
			dest.writeString(getTicketid());
			dest.writeInt(getTicketPriceType());
			dest.writeString(getTicketPrice());
			dest.writeInt(getSex());
			dest.writeString(getSaleprice());
			dest.writeInt(this.packagePrice);
			dest.writeInt(this.noPackagePrice);
		}
	}
	
	@Override
	public void setJSONObject(JSONObject obj) {
		// Keeps the raw text even when the object lacks the expected keys.
		this.result = obj != null ? obj.toString() : null;
		if(obj!=null){
			// optString yields "" and optInt yields 0 for missing keys, so absent fields overwrite
			// the constructor defaults with those values (type 0 is adult, card type 0 is ID
			// card); only insurancecount falls back to 1.
			setSid(obj.optString("sid"));
			setCid(obj.optString("cid"));
			setSyncflag(obj.optString("syncflag"));
			setOwner(obj.optString("owner"));
			setSign(obj.optString("sign"));
			setName(obj.optString(JSON_KEY_NAME));
			setType(obj.optInt(JSON_KEY_TYPE));
			setCardtype(obj.optInt(JSON_KEY_CARDTYPE));
			setCardnum(obj.optString(JSON_KEY_CARDNUM));
			setBirthday(obj.optString(JSON_KEY_BIRTHDAY));
			setInsurancecount(obj.optInt(JSON_KEY_INSURANCECOUNT,1));
			setInsurancename(obj.optString(JSON_KEY_INSURANCENAME));
			setInsuranceamount(obj.optInt(JSON_KEY_INSURANCEAMOUNT));
			setInsuranceid(obj.optString(JSON_KEY_INSURANCEID));
			setTicketid(obj.optString(JSON_KEY_TICKETID));
			setSaleprice(obj.optString(JSON_KEY_SALEPRICE));
			setTicketPriceType(obj.optInt(JSON_KEY_TICKETPRICETYPE));
			setTicketPrice(obj.optString(JSON_KEY_TICKETPRICE));
			setSex(obj.optInt(JSON_KEY_SEX));
		}
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	@Override
	public JSONObject getJSONObject() {
		// Writes the sync keys plus every JSON_KEY field; a null saleprice makes put drop that
		// key. A JSONException is only printed, so the returned object may be only partly filled.
		JSONObject obj = new JSONObject();
		try {
			obj.put("sid", getSid());
			obj.put("cid", getCid());
			obj.put("syncflag", getSyncflag());
			obj.put("owner", getOwner());
			obj.put("sign", getSign());
			obj.put(JSON_KEY_NAME, getName());
			obj.put(JSON_KEY_TYPE, getType());
			obj.put(JSON_KEY_CARDTYPE, getCardtype());
			obj.put(JSON_KEY_CARDNUM, getCardnum());
			obj.put(JSON_KEY_BIRTHDAY, getBirthday());
			obj.put(JSON_KEY_INSURANCECOUNT,getInsurancecount());
			obj.put(JSON_KEY_INSURANCENAME,getInsurancename());
			obj.put(JSON_KEY_INSURANCEAMOUNT,getInsuranceamount());
			obj.put(JSON_KEY_INSURANCEID,getInsuranceid());
			obj.put(JSON_KEY_TICKETID,getTicketid());
			obj.put(JSON_KEY_TICKETPRICETYPE, getTicketPriceType());
			obj.put(JSON_KEY_TICKETPRICE, getTicketPrice());
			obj.put(JSON_KEY_SALEPRICE,getSaleprice());
			obj.put(JSON_KEY_SEX, getSex());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public JSONObject getSyncJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sid", getSid());
			obj.put("cid", getCid());
			obj.put("syncflag", getSyncflag());
			obj.put("owner", getOwner());
			obj.put("sign", getSign());
			// full data only for new or modified records
			if("n".equals(getSyncflag())||"m".equals(getSyncflag())){
				obj.put(JSON_KEY_NAME, getName());
				obj.put(JSON_KEY_TYPE, getType());
				obj.put(JSON_KEY_CARDTYPE, getCardtype());
				obj.put(JSON_KEY_CARDNUM, getCardnum());
				obj.put(JSON_KEY_BIRTHDAY, getBirthday());
				obj.put(JSON_KEY_INSURANCEID, getInsuranceid());
				obj.put(JSON_KEY_TICKETID, getTicketid());
				obj.put(JSON_KEY_TICKETPRICETYPE, getTicketPriceType());
				obj.put(JSON_KEY_TICKETPRICE, getTicketPrice());
				obj.put(JSON_KEY_SEX, getSex());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject so = new JSONObject();
		try {
			so.put("type", getClassType());
			so.put("data", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return so;
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor, so
	 * readFromParcel fixes the read order.
	 */
	public static final Parcelable.Creator<PlanePassenger> CREATOR = new Creator<PlanePassenger>() {
        
		@Override
        public PlanePassenger[] newArray(int size) {
                return new PlanePassenger[size];
        }
        
        @Override
        public PlanePassenger createFromParcel(Parcel in) {
                return new PlanePassenger(in);
        }
	};
	
	@Override
	public boolean equals(Object o){
		boolean equal = false;
		if(o!=null&&o instanceof PlanePassenger){
			PlanePassenger other = (PlanePassenger) o;
			if(getCardtype()==other.getCardtype()&&getCardnum().equals(other.getCardnum())){
				equal = true;
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode(){
		int res = 37;
		res += 17 * getCardtype();
		res += 17 * getCardnum().hashCode();
		return res;
	}
	
}
