/*
 * Holds one flight booking order in memory and converts it between a database row (ContentValues
 * and Cursor), an Android Parcel, a full JSON snapshot, a sync envelope, and the request bodies
 * for order commit and payment. Passengers, contacts and receiver are held as objects, while
 * flight, static data and price stay raw JSONObjects that are stored and parcelled as JSON text.
 * Server replies are merged by several setters, and each one overwrites a different subset of
 * fields, so the order in which they are applied decides the final state. The price helpers derive
 * totals and display strings from the price object and the passenger list. The parcel reader and
 * writer depend on an identical field order.
 */
package com.quavitia.model.plane.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.quavitia.core.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlaneJSONBean, which supplies the sync bookkeeping getters, the class tag, and JSON
 * and cursor conversion, and Parcelable, so an order can be passed between Android components.
 */
public class PlaneOrder implements PlaneJSONBean, Parcelable {
	/**
	 * Key names for the JSON payloads. ORDERID, ISMOBILE, OTAEI and CHANNEL also serve as database
	 * column names. Many other keys and columns are written as string literals with the same text,
	 * so renaming a constant does not rename those.
	 */
	public static final String JSON_KEY_ISMOBILE = "ismobile";
	public static final String JSON_KEY_ORDERID = "orderid";
	public static final String JSON_KEY_UNAME = "uname";
	public static final String JSON_KEY_CHANNEL = "channel";

	public static final String JSON_KEY_ADULTPRICETEXT = "adultpricetext";
	public static final String JSON_KEY_BACKDM = "backdm";
	public static final String JSON_KEY_CHILDPRICETEXT = "childpricetext";
	public static final String JSON_KEY_CONTACTS = "contactsinfo";
	public static final String JSON_KEY_DM = "dm";
	public static final String JSON_KEY_EXPRESSTEXT = "expresstext";
	public static final String JSON_KEY_INSURANCETEXT = "insurancetext";
	public static final String JSON_KEY_ORDERAMOUNT = "orderamount";
	public static final String JSON_KEY_ORDERREALAMOUNT = "orderrealamount";
	public static final String JSON_KEY_ORDERSTATUS = "orderstatus";
	/**
	 * The field names differ from the wire keys: otaemertel travels as "emer_tel" and otatime as
	 * "server_tel_time".
	 */
	public static final String JSON_KEY_OTAEMERTEL = "emer_tel";
	public static final String JSON_KEY_OTANAME = "otaname";
	public static final String JSON_KEY_OTATEL = "otatel";
	public static final String JSON_KEY_OTATIME = "server_tel_time";
	public static final String JSON_KEY_PAYTYPE = "paytype";
	public static final String JSON_KEY_PNR = "pnr";
	public static final String JSON_KEY_PRICE = "price";
	public static final String JSON_KEY_SESSID = "sessid";
	public static final String JSON_KEY_SITENO = "siteno";

	/**
	 * The commit request sends contacts under "linkmaninfo", while the stored and sync JSON use
	 * "contactsinfo".
	 */
	public static final String JSON_KEY_LINKMANINFO = "linkmaninfo";
	public static final String JSON_KEY_RECEIVER = "receiverinfo";
	public static final String JSON_KEY_PASSENGERS = "passengerinfo";
	public static final String JSON_KEY_FLIGHT = "flight";
	public static final String JSON_KEY_FLIGHT_DATE = "flightdate";
	public static final String JSON_KEY_STATIC_DATA = "staticdata";
	public static final String JSON_KEY_OTAMODE = "otamode";
	public static final String JSON_KEY_SEATSPACECODE = "seatspacecode";
	public static final String JSON_KEY_PROMOCODE = "actcode";
	public static final String JSON_KEY_OTAEI = "otaei";
	public static final String JSON_KEY_YZMSG = "yzmsg";
	public static final String JSON_KEY_OTAINSURANCETYPEID = "otainsurancetypeid";
	/**
	 * Set to "" by the constructor and carried only through the parcel. No JSON, sync or database
	 * form includes it.
	 */
	private String yzMsg;

	/**
	 * Sync bookkeeping fields. cid gets a fresh random UUID for each new instance. syncflag starts
	 * as "s", and getSyncJSONObject sends the full order only when it is "n" or "m".
	 */
	private String sid;
	private String cid;
	private String syncflag;
	private String owner;
	private String sign;

	private String orderid;
	private String orderstatus;
	/**
	 * Whole-number amounts. They are set from server replies, from setOrderprice, or by
	 * sumPriceUsePriceJSONObject, which writes the same total into both.
	 */
	private int orderrealamount;
	private int orderamount;
	private String adultpricetext;
	private String childpricetext;
	private String insurancetext;// 保险金额
	private String expresstext;// 取票费
	private boolean ismobile;// 是否可以手机购票
	private String pnr;
	private String dm;
	private String backdm;
	private String sessid;
	private String siteno;

	private String otaname;// 代理点信息
	private String otatel;
	private String otatime;
	private String otaemertel;
	private String otamode;
	private String otaei;

	private String channel;

	private String promocode;// 优惠信息
	private String otainsurancetypeid;

	/**
	 * Public scratch fields. result gets the raw text passed to setJSONObject, and detailResult
	 * gets the raw text passed to setDetailsJSONObject. actType and detailResult go through the
	 * parcel, but result does not.
	 */
	public String actType = "";
	public String result = "";
	public String detailResult = "";

	public String getPayurl() {
		return payurl;
	}

	public String getWebpayurl() {
		return webpayurl;
	}

	// payurl: 支付地址
	// webpayurl: 支持web支付的
	private String payurl;
	/**
	 * payurl and webpayurl are filled only by setPayResultDataJSONObject. Neither is parcelled,
	 * stored or serialized, so they are null in copies made from a Parcel, Cursor or JSON.
	 */
	private String webpayurl;

	public String getPromocode() {
		return promocode;
	}

	public void setPromocode(String promocode) {
		this.promocode = promocode;
	}

	public String getOtainsurancetypeid() {
		return otainsurancetypeid;
	}

	public void setOtainsurancetypeid(String otainsurancetypeid) {
		this.otainsurancetypeid = otainsurancetypeid;
	}

	public String getYzMsg() {
		return yzMsg;
	}

	public void setYzMsg(String yzMsg) {
		this.yzMsg = yzMsg;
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

	/**
	 * No conversion method reads or writes this field, so it lives only in this instance.
	 */
	private String orderstatusno;

	public String getOrderstatusno() {
		return orderstatusno;
	}

	public void setOrderstatusno(String orderstatusno) {
		this.orderstatusno = orderstatusno;
	}

	@Override
	public String getSyncflag() {
		return syncflag;
	}

	@Override
	public void setSyncflag(String string) {
		this.syncflag = string;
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

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public int getOrderrealamount() {
		return orderrealamount;
	}

	public void setOrderrealamount(int orderrealamount) {
		this.orderrealamount = orderrealamount;
	}

	public int getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(int orderamount) {
		this.orderamount = orderamount;
	}

	public String getAdultpricetext() {
		return adultpricetext;
	}

	public void setAdultpricetext(String adultpricetext) {
		this.adultpricetext = adultpricetext;
	}

	public String getChildpricetext() {
		return childpricetext;
	}

	public void setChildpricetext(String childpricetext) {
		this.childpricetext = childpricetext;
	}

	public String getInsurancetext() {
		return insurancetext;
	}

	public void setInsurancetext(String insurancetext) {
		this.insurancetext = insurancetext;
	}

	public String getExpresstext() {
		return expresstext;
	}

	public void setExpresstext(String expresstext) {
		this.expresstext = expresstext;
	}

	public boolean ismobile() {
		return ismobile;
	}

	public void setIsmobile(boolean b) {
		this.ismobile = b;
	}

	public String getPnr() {
		return pnr;
	}

	public void setPnr(String pnr) {
		this.pnr = pnr;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public String getBackdm() {
		return backdm;
	}

	public void setBackdm(String backdm) {
		this.backdm = backdm;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getSiteno() {
		return siteno;
	}

	public void setSiteno(String siteno) {
		this.siteno = siteno;
	}

	public String getOtaname() {
		return otaname;
	}

	public void setOtaname(String otaname) {
		this.otaname = otaname;
	}

	public String getOtatel() {
		return otatel;
	}

	public void setOtatel(String otatel) {
		this.otatel = otatel;
	}

	public String getOtatime() {
		return otatime;
	}

	public void setOtatime(String otatime) {
		this.otatime = otatime;
	}

	public String getOtaemertel() {
		return otaemertel;
	}

	public void setOtaemertel(String otaemertel) {
		this.otaemertel = otaemertel;
	}

	public String getOtamode() {
		return otamode;
	}

	public void setOtamode(String otamode) {
		this.otamode = otamode;
	}

	public String getOtaei() {
		return otaei;
	}

	public void setOtaei(String otaei) {
		this.otaei = otaei;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * These six references are non-null after construction. The object setters ignore null, and
	 * setStaticdata and setPrice replace null with an empty object, so callers can dereference
	 * them without checks. Their getters return the live instances, so edits made through them
	 * change the order.
	 */
	private ArrayList<PlanePassenger> passengers;
	private PlaneContacts contacts;
	private PlaneReceiver receiver;
	// 航班信息
	private JSONObject flight;
	// Static信息
	private JSONObject staticdata;
	// 无价差备份
	private JSONObject price;

	/**
	 * Every field is set to "" or an empty container. Each other constructor calls this() first,
	 * so the collections exist before passengers.clear() and the parsers run. promocode,
	 * otainsurancetypeid and orderstatusno stay null, and both amounts start at 0.
	 */
	public PlaneOrder() {

		this.setSid("");
		this.setCid(UUID.randomUUID().toString());
		this.setSyncflag("s");
		this.setOwner("");
		this.setSign("");

		this.setOrderid("");
		this.setOrderstatus("");
		this.setAdultpricetext("");
		this.setChildpricetext("");
		this.setInsurancetext("");
		this.setExpresstext("");
		this.setIsmobile(true);
		this.setPnr("");
		this.setDm("");
		this.setBackdm("");
		this.setSessid("");
		this.setSiteno("");

		this.setOtaname("");// 代理点信息
		this.setOtatel("");
		this.setOtatime("");
		this.setOtaemertel("");
		this.setOtamode("");
		this.setOtaei("");
		this.setChannel("");
		passengers = new ArrayList<PlanePassenger>();
		contacts = new PlaneContacts();
		receiver = new PlaneReceiver();
		flight = new JSONObject();
		staticdata = new JSONObject();
		price = new JSONObject();

		setYzMsg("");
	}

	public ArrayList<PlanePassenger> getPassengers() {
		return passengers;
	}

	/**
	 * Keeps the caller's list as given, so later changes to that list affect this order. A null
	 * argument leaves the current list in place.
	 */
	public void setPassengers(ArrayList<PlanePassenger> passengers) {
		if (passengers != null)
			this.passengers = passengers;
	}

	public PlaneContacts getContacts() {
		return contacts;
	}

	public void setContacts(PlaneContacts contacts) {
		if (contacts != null)
			this.contacts = contacts;
	}

	public PlaneReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(PlaneReceiver receiver) {
		if (receiver != null)
			this.receiver = receiver;
	}

	public JSONObject getFlight() {
		return flight;
	}

	public void setFlight(JSONObject flight) {
		if (flight != null)
			this.flight = flight;
	}

	/**
	 * gettor flight start
	 */
	public String getFlightFn() {
		// optString returns "" when the flight JSON lacks a key, so these getters never return
		// null.
		return this.flight.optString("fn");
	}

	public String getFlightCoName() {
		return this.flight.optString("coname");
	}

	public String getFlightDepartAirport() {
		// Joins the two parts with no separator. For example, airport "A" and station "T2" give
		// "AT2".
		return this.flight.optString("departairport") + this.flight.optString("departstation");
	}

	public String getFlightArriveAirport() {
		return this.flight.optString("arriveairport") + this.flight.optString("arrivestation");
	}

	public String getFlightDepartTime() {
		return this.flight.optString("departtime");
	}

	public String getFlightArriveTime() {
		return this.flight.optString("arrivetime");
	}

	public String getFlightDepart() {
		return this.flight.optString("depart");
	}

	public String getFlightArrive() {
		return this.flight.optString("arrive");
	}

	public String getFlightDepartArrive() {
		return this.flight.optString("depart") + " - " + this.flight.optString("arrive");
	}

	public String getFlightSeatspacecode() {
		return this.flight.optString("seatspacecode");
	}

	/**
	 * Writes into the shared flight JSON, so the value also appears in getJSONObject, the parcel,
	 * the database row and the commit request's seatspacecode.
	 */
	public void setFlightSeatspacecode(String seatspacecode) {

		try {
			this.flight.put("seatspacecode", seatspacecode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFlightSeatspace() {
		return this.flight.optString("seatspace");
	}

	public void setFlightSeatspace(String seatspace) {
		try {
			this.flight.put("seatspace", seatspace);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads "date" as epoch milliseconds and falls back to the current time when it is missing or
	 * not numeric. Because setTimeInMillis replaces the calendar's time, the resulting day depends
	 * on the time zone of the calendar from Tools.getEast8CalendarTimeIs0. MONTH is zero-based,
	 * hence the +1. Month 3 and day 7 are padded to "03" and "07". The commit request sends this
	 * string as flightdate.
	 */
	public String getFlightDate() {// yyyy-MM-dd
		long ld = this.flight.optLong("date", System.currentTimeMillis());
		Calendar c = Tools.getEast8CalendarTimeIs0();
		c.setTimeInMillis(ld);
		int m = (c.get(Calendar.MONTH) + 1);
		int d = (c.get(Calendar.DAY_OF_MONTH));
		return c.get(Calendar.YEAR) + "-" + (m >= 10 ? "" : "0") + m + "-" + (d >= 10 ? "" : "0") + d;
	}

	/**
	 * Uses the same date source as getFlightDate and returns {year, month 1 to 12, day of month}.
	 */
	public int[] getFlightDateArr() {
		long ld = this.flight.optLong("date", System.currentTimeMillis());
		Calendar c = Tools.getEast8CalendarTimeIs0();
		c.setTimeInMillis(ld);
		int m = (c.get(Calendar.MONTH) + 1);
		int d = (c.get(Calendar.DAY_OF_MONTH));
		int y = (c.get(Calendar.YEAR));
		int[] datearr = { y, m, d };
		return datearr;
	}

	/**
	 * Produces the getFlightDate text plus a space and a weekday label, which
	 * apps.Tools.getWeekString derives from Calendar.DAY_OF_WEEK (1 is Sunday through 7,
	 * Saturday).
	 */
	public String getFlightDateString() {
		long ld = this.flight.optLong("date", System.currentTimeMillis());
		Calendar c = Tools.getEast8CalendarTimeIs0();
		c.setTimeInMillis(ld);
		int m = (c.get(Calendar.MONTH) + 1);
		int d = (c.get(Calendar.DAY_OF_MONTH));
		return c.get(Calendar.YEAR) + "-" + (m >= 10 ? "" : "0") + m + "-" + (d >= 10 ? "" : "0") + d + " "
				+ com.quavitia.apps.Tools.getWeekString(c.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * gettor flight end
	 */

	public JSONObject getStaticdata() {
		return staticdata;
	}

	/**
	 * A null argument installs a fresh empty object instead of keeping the old one. This differs
	 * from setFlight, which ignores null.
	 */
	public void setStaticdata(JSONObject so) {

		if (so == null) {
			staticdata = new JSONObject();
		} else {
			this.staticdata = so;
		}
	}

	public JSONObject getPrice() {
		return price;
	}

	public void setPrice(JSONObject price) {
		if (price == null) {
			this.price = new JSONObject();
		} else
			this.price = price;
	}

	/**
	 * Copies the four price texts and both amounts. When the insurance text is empty, each
	 * passenger's insurance amount, count and name are cleared, which also removes insurance from
	 * later sumPriceUsePriceJSONObject totals. When the express text is empty, the receiver is
	 * replaced with a blank one, which makes getExpressPrice return "" and keeps receiverinfo out
	 * of the commit request. Missing amount keys yield 0.
	 */
	public void setOrderprice(JSONObject op) {

		if (op != null) {
			String adult = op.optString("adult");
			String child = op.optString("child");
			String insurance = op.optString("insurance");
			String express = op.optString("express");

			setAdultpricetext(adult);
			setChildpricetext(child);
			setInsurancetext(insurance);
			setExpresstext(express);

			// no insurance: clear insurance on every passenger
			if (com.quavitia.apps.Tools.isEmpty(insurance)) {
				ArrayList<PlanePassenger> ps = getPassengers();
				for (int i = 0; i < ps.size(); i++) {
					PlanePassenger p = ps.get(i);
					p.setInsuranceamount(0);
					p.setInsurancecount(0);
					p.setInsurancename("");
				}
			}

			// no express: reset the receiver
			if (com.quavitia.apps.Tools.isEmpty(express)) {
				setReceiver(new PlaneReceiver());
			}

			this.orderrealamount = op.optInt("realamount");
			this.orderamount = op.optInt("amount");
		}

	}

	/**
	 * Recomputes the totals from the price JSON. The unit price per adult or child is fare plus
	 * airport fee plus fuel tax, and each passenger also adds insurance amount times count. For
	 * example, adult 1000+50+0, child 500+0+0, insurance 20×1, and one adult plus one child give
	 * 1070+520=1590, plus the receiver amount when the receiver has a name. When the adult unit is
	 * 0 or less, nothing changes and the old amounts stay.
	 */
	public void sumPriceUsePriceJSONObject() {

		int adultPrice = price.optInt("adultprice") + price.optInt("adultairportfee") + price.optInt("adultfueltax");
		int childPrice = price.optInt("childprice") + price.optInt("childairportfee") + price.optInt("childfueltax");

		if (adultPrice > 0) {
			int sum = 0;
			for (PlanePassenger sp : passengers) {
				if (sp != null) {
					int otaInsAmount = sp.getInsuranceamount() * sp.getInsurancecount();
					// Type 0 pays the adult price and type 1 the child price. Type 2 and any other
					// type add nothing, not even insurance.
					switch (sp.getType()) {
						case 0:
							sum += adultPrice + otaInsAmount;
							break;
						case 1:
							sum += childPrice + otaInsAmount;
							break;
						case 2:

							break;

						default:
							break;
					}
				}
			}

			if (null != receiver && !com.quavitia.apps.Tools.isEmpty(receiver.getName())) {
				sum += receiver.getAmount();
			}

			orderrealamount = sum;
			orderamount = sum;
		}

	}

	/**
	 * Reads the three adult parts as text through stringToInteger, rather than optInt as the total
	 * does, and includes only parts above 0. For example, fare 1000, airport fee 50, fuel 0 and
	 * two adult passengers give "(机票 ￥1000+机建 ￥50) X 2". It returns "" when no part is positive or
	 * no passenger is an adult.
	 */
	public String getAdultPrice() {
		String ps = this.price.optString("adultprice");
		String fs = this.price.optString("adultairportfee");
		String ts = this.price.optString("adultfueltax");

		int p = com.quavitia.apps.Tools.stringToInteger(ps);
		int f = com.quavitia.apps.Tools.stringToInteger(fs);
		int t = com.quavitia.apps.Tools.stringToInteger(ts);
		int adultcount = 0;
		for (PlanePassenger passenger : this.getPassengers()) {
			if (passenger.isAdult())
				adultcount++;
		}
		String price = (p <= 0 ? "" : ("机票 ￥" + p)) + (f <= 0 ? "" : ("+机建 ￥" + f)) + (t <= 0 ? "" : ("+燃油 ￥" + t));
		if (!com.quavitia.apps.Tools.isEmpty(price) && adultcount > 0)
			price = "(" + price + ") X " + adultcount;
		else
			price = "";
		return price;
	}

	/**
	 * Mirrors getAdultPrice with the child keys and counts only passengers whose isChild is true.
	 */
	public String getChildPrice() {
		String ps = this.price.optString("childprice");
		String fs = this.price.optString("childairportfee");
		String ts = this.price.optString("childfueltax");

		int p = com.quavitia.apps.Tools.stringToInteger(ps);
		int f = com.quavitia.apps.Tools.stringToInteger(fs);
		int t = com.quavitia.apps.Tools.stringToInteger(ts);
		int childcount = 0;
		for (PlanePassenger passenger : this.getPassengers()) {
			if (passenger.isChild())
				childcount++;
		}
		String price = (p <= 0 ? "" : ("机票 ￥" + p)) + (f <= 0 ? "" : ("+机建 ￥" + f)) + (t <= 0 ? "" : ("+燃油 ￥" + t));
		if (!com.quavitia.apps.Tools.isEmpty(price) && childcount > 0)
			price = "(" + price + ") X " + childcount;
		else
			price = "";
		return price;
	}

	/**
	 * Takes the insurance amount from the first passenger only and multiplies the label by the
	 * total passenger count, ignoring each passenger's insurance count. For example, 20 with three
	 * passengers gives "￥20 X 3". It returns "" when there are no passengers or that amount is 0
	 * or less.
	 */
	public String getInsurancePrice() {
		String s = "";
		if (this.getPassengers().size() > 0) {
			int amount = this.getPassengers().get(0).getInsuranceamount();
			s = "￥" + (amount) + " X " + this.getPassengers().size();
			if (amount <= 0)
				s = "";
		}

		return s;
	}

	/**
	 * A non-empty receiver name marks express delivery as chosen. In that case even an amount of 0
	 * is shown as "￥0".
	 */
	public String getExpressPrice() {
		String name = receiver.getName();
		int amount = receiver.getAmount();
		return com.quavitia.apps.Tools.isEmpty(name) ? "" : "￥" + amount;
	}

	public String getContactsString() {
		PlaneContacts c = getContacts();
		return c.getName() + "  " + c.getPhonenum();
	}

	public String getReceiverName() {
		PlaneReceiver r = getReceiver();
		return r.getName() + "  " + r.getPhonenum();
	}

	public String getReceiverAddress() {
		PlaneReceiver r = getReceiver();
		return r.getAddress();
	}

	/**
	 * Html.fromHtml turns the markup into a styled CharSequence for display, with the phone number
	 * colored. otaname and otatel are inserted into the markup as they are.
	 */
	public CharSequence getOtaNamePhone() {
		CharSequence content = Html.fromHtml(getOtaname() + " (电话: <font color=\"#ff7800\">" + getOtatel()
				+ "</font> )");
		return content;
	}

	/**
	 * Each of these constructors runs the default constructor before filling fields, so anything
	 * the source lacks keeps the constructor's defaults.
	 */
	public PlaneOrder(Cursor c) {
		this();
		setCursor(c);
	}

	public PlaneOrder(JSONObject item) {
		this();
		setJSONObject(item);
	}

	public PlaneOrder(JSONObject obj, boolean b) {
		this();
		setJSONObject(obj);

	}

	public PlaneOrder(Parcel p) {
		this();
		readFromParcel(p);
	}

	/**
	 * Builds the database row. Column names reuse the JSON key text, ismobile becomes 1 or 0, and
	 * the passengers, contacts, receiver, flight, static data and price are stored as JSON
	 * strings. promocode, otainsurancetypeid, yzMsg and the public scratch fields are not stored.
	 * setCursor reads these same columns, so adding a column means changing both methods.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues cvs = new ContentValues();
		cvs.put("sid", this.getSid());
		cvs.put("cid", this.getCid());
		cvs.put("syncflag", this.getSyncflag());
		cvs.put("owner", this.getOwner());
		cvs.put("sign", this.getSign());

		cvs.put(JSON_KEY_ORDERID, this.getOrderid());
		cvs.put("orderstatus", this.getOrderstatus());
		cvs.put("orderrealamount", this.getOrderrealamount());
		cvs.put("orderamount", this.getOrderamount());
		cvs.put("adultpricetext", this.getAdultpricetext());
		cvs.put("childpricetext", this.getChildpricetext());
		cvs.put("insurancetext", this.getInsurancetext());
		cvs.put("expresstext", this.getExpresstext());
		cvs.put(JSON_KEY_ISMOBILE, (this.ismobile() ? 1 : 0));
		cvs.put("pnr", this.getPnr());
		cvs.put("dm", this.getDm());
		cvs.put("backdm", this.getBackdm());
		cvs.put("sessid", this.getSessid());
		cvs.put("siteno", this.getSiteno());

		cvs.put("otaname", this.getOtaname());// 代理点信息
		cvs.put("otatel", this.getOtatel());
		cvs.put("server_tel_time", this.getOtatime());
		cvs.put("emer_tel", this.getOtaemertel());
		cvs.put("otamode", this.getOtamode());
		cvs.put("otaei", this.getOtaei());
		cvs.put(JSON_KEY_CHANNEL, this.getChannel());

		JSONArray array = new JSONArray();
		for (int i = 0; i < passengers.size(); i++) {
			array.put(passengers.get(i).getJSONObject());
		}
		cvs.put("passengerinfo", array.toString());
		cvs.put("contactsinfo", this.getContacts().getJSONObject().toString());
		cvs.put("receiverinfo", this.getReceiver().getJSONObject().toString());

		cvs.put("flight", this.getFlight().toString());
		cvs.put("staticdata", this.getStaticdata().toString());
		cvs.put("price", this.getPrice().toString());

		return cvs;
	}

	@Override
	public void setCursor(Cursor c) {
		if (null != c) {
			this.setSid(c.getString(c.getColumnIndex("sid")));
			this.setCid(c.getString(c.getColumnIndex("cid")));
			this.setSyncflag(c.getString(c.getColumnIndex("syncflag")));
			this.setOwner(c.getString(c.getColumnIndex("owner")));
			this.setSign(c.getString(c.getColumnIndex("sign")));

			this.setOrderid(c.getString(c.getColumnIndex(JSON_KEY_ORDERID)));
			this.setOrderstatus(c.getString(c.getColumnIndex("orderstatus")));
			this.setOrderrealamount(c.getInt(c.getColumnIndex("orderrealamount")));
			this.setOrderamount(c.getInt(c.getColumnIndex("orderamount")));
			this.setAdultpricetext(c.getString(c.getColumnIndex("adultpricetext")));
			this.setChildpricetext(c.getString(c.getColumnIndex("childpricetext")));
			this.setInsurancetext(c.getString(c.getColumnIndex("insurancetext")));
			this.setExpresstext(c.getString(c.getColumnIndex("expresstext")));
			this.setIsmobile(c.getInt(c.getColumnIndex(JSON_KEY_ISMOBILE)) == 1 ? true : false);
			this.setPnr(c.getString(c.getColumnIndex("pnr")));
			this.setDm(c.getString(c.getColumnIndex("dm")));
			this.setBackdm(c.getString(c.getColumnIndex("backdm")));
			this.setSessid(c.getString(c.getColumnIndex("sessid")));
			this.setSiteno(c.getString(c.getColumnIndex("siteno")));

			this.setOtaname(c.getString(c.getColumnIndex("otaname")));// 代理点信息
			this.setOtatel(c.getString(c.getColumnIndex("otatel")));
			this.setOtatime(c.getString(c.getColumnIndex("server_tel_time")));
			this.setOtaemertel(c.getString(c.getColumnIndex("emer_tel")));
			this.setOtamode(c.getString(c.getColumnIndex("otamode")));
			this.setOtaei(c.getString(c.getColumnIndex(JSON_KEY_OTAEI)));
			this.setChannel(c.getString(c.getColumnIndex(JSON_KEY_CHANNEL)));

			String str = c.getString(c.getColumnIndex("passengerinfo"));
			passengers.clear();
			try {
				JSONArray array = new JSONArray(str);
				for (int i = 0; i < array.length(); i++) {
					passengers.add(new PlanePassenger(array.optJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = c.getString(c.getColumnIndex("contactsinfo"));
			try {
				JSONObject obj = new JSONObject(str);
				this.setContacts(new PlaneContacts(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = c.getString(c.getColumnIndex("receiverinfo"));
			try {
				JSONObject obj = new JSONObject(str);
				this.setReceiver(new PlaneReceiver(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = c.getString(c.getColumnIndex("flight"));
			try {
				JSONObject obj = new JSONObject(str);
				this.setFlight(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = c.getString(c.getColumnIndex("staticdata"));
			try {
				this.setStaticdata(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = c.getString(c.getColumnIndex("price"));
			try {
				this.setPrice(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Required by Parcelable. It rebuilds an order through the Parcel constructor, which in turn
	 * calls readFromParcel.
	 */
	public static final Creator<PlaneOrder> CREATOR = new Creator<PlaneOrder>() {

		@Override
		public PlaneOrder createFromParcel(Parcel source) {

			return new PlaneOrder(source);
		}

		@Override
		public PlaneOrder[] newArray(int size) {

			return new PlaneOrder[size];
		}
	};

	/**
	 * Must read exactly the sequence writeToParcel writes, since a Parcel has no field names.
	 * Inserting or reordering one read shifts every later value. A new field has to be added at
	 * the same position in both methods.
	 */
	public void readFromParcel(Parcel src) {
		if (null != src) {
			this.setSid(src.readString());
			this.setCid(src.readString());
			this.setSyncflag(src.readString());
			this.setOwner(src.readString());
			this.setSign(src.readString());

			this.setOrderid(src.readString());
			this.setOrderstatus(src.readString());
			this.setOrderrealamount(src.readInt());
			this.setOrderamount(src.readInt());
			this.setAdultpricetext(src.readString());
			this.setChildpricetext(src.readString());
			this.setInsurancetext(src.readString());
			this.setExpresstext(src.readString());
			this.setIsmobile(src.readInt() == 1 ? true : false);
			this.setPnr(src.readString());
			this.setDm(src.readString());
			this.setBackdm(src.readString());
			this.setSessid(src.readString());
			this.setSiteno(src.readString());

			this.setOtaname(src.readString());// 代理点信息
			this.setOtatel(src.readString());
			this.setOtatime(src.readString());
			this.setOtaemertel(src.readString());
			this.setOtamode(src.readString());
			this.setOtaei(src.readString());
			this.setChannel(src.readString());
			this.setPromocode(src.readString());

			this.actType = src.readString();
			this.detailResult = src.readString();

			// The list is cleared before parsing, so a malformed passenger string leaves an empty
			// or partial list rather than the earlier passengers.
			passengers.clear();
			String str = src.readString();
			try {
				JSONArray array = new JSONArray(str);
				for (int i = 0; i < array.length(); i++) {
					passengers.add(new PlanePassenger(array.optJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = src.readString();
			try {
				JSONObject obj = new JSONObject(str);
				this.setContacts(new PlaneContacts(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = src.readString();
			try {
				JSONObject obj = new JSONObject(str);
				this.setReceiver(new PlaneReceiver(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = src.readString();
			try {
				JSONObject obj = new JSONObject(str);
				this.setFlight(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = src.readString();
			try {
				this.setStaticdata(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			str = src.readString();
			try {
				this.setPrice(new JSONObject(str));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			this.setYzMsg(src.readString());
		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (null != dest) {
			dest.writeString(this.getSid());
			dest.writeString(this.getCid());
			dest.writeString(this.getSyncflag());
			dest.writeString(this.getOwner());
			dest.writeString(this.getSign());

			dest.writeString(this.getOrderid());

			dest.writeString(this.getOrderstatus());
			dest.writeInt(this.getOrderrealamount());
			dest.writeInt(this.getOrderamount());
			dest.writeString(this.getAdultpricetext());
			dest.writeString(this.getChildpricetext());
			dest.writeString(this.getInsurancetext());
			dest.writeString(this.getExpresstext());
			dest.writeInt(this.ismobile() ? 1 : 0);
			dest.writeString(this.getPnr());
			dest.writeString(this.getDm());
			dest.writeString(this.getBackdm());
			dest.writeString(this.getSessid());
			dest.writeString(this.getSiteno());

			dest.writeString(this.getOtaname());// 代理点信息
			dest.writeString(this.getOtatel());
			dest.writeString(this.getOtatime());
			dest.writeString(this.getOtaemertel());
			dest.writeString(this.getOtamode());
			dest.writeString(this.getOtaei());
			dest.writeString(this.getChannel());
			dest.writeString(this.getPromocode());
			dest.writeString(actType);
			dest.writeString(detailResult);

			JSONArray array = new JSONArray();
			for (int i = 0; i < passengers.size(); i++) {
				array.put(passengers.get(i).getJSONObject());
			}
			dest.writeString(array.toString());

			dest.writeString(this.getContacts().getJSONObject().toString());
			dest.writeString(this.getReceiver().getJSONObject().toString());
			dest.writeString(this.getFlight().toString());
			dest.writeString(this.getStaticdata().toString());
			dest.writeString(this.getPrice().toString());
			dest.writeString(this.getYzMsg());

		}
	}

	/**
	 * The tag placed under "type" in the sync envelope built by getSyncJSONObject.
	 */
	@Override
	public String getClassType() {

		return "O";
	}

	@Override
	public void setJSONObject(JSONObject item) {
		if (null != item) {
			result = item.toString();
			this.setSid(item.optString("sid"));
			this.setCid(item.optString("cid"));
			this.setSyncflag(item.optString("syncflag"));
			this.setOwner(item.optString("owner"));
			this.setSign(item.optString("sign"));

			this.setOrderid(item.optString(JSON_KEY_ORDERID));

			this.setOrderstatus(item.optString("orderstatus"));
			this.setOrderrealamount(item.optInt("orderrealamount"));
			this.setOrderamount(item.optInt("orderamount"));
			this.setAdultpricetext(item.optString("adultpricetext"));
			this.setChildpricetext(item.optString("childpricetext"));
			this.setInsurancetext(item.optString("insurancetext"));
			this.setExpresstext(item.optString("expresstext"));
			this.setIsmobile(item.optInt(JSON_KEY_ISMOBILE) == 1 ? true : false);
			this.setPnr(item.optString("pnr"));
			this.setDm(item.optString("dm"));
			this.setBackdm(item.optString("backdm"));
			this.setSessid(item.optString("sessid"));
			this.setSiteno(item.optString("siteno"));

			this.setOtaname(item.optString("otaname"));// 代理点信息
			this.setOtatel(item.optString("otatel"));
			this.setOtatime(item.optString("server_tel_time"));
			this.setOtaemertel(item.optString("emer_tel"));
			this.setOtamode(item.optString("otamode"));
			this.setOtaei(item.optString("otaei"));
			this.setChannel(item.optString(JSON_KEY_CHANNEL));

			passengers.clear();
			JSONArray array = item.optJSONArray(JSON_KEY_PASSENGERS);
			if (null != array) {
				for (int i = 0; i < array.length(); i++) {
					passengers.add(new PlanePassenger(array.optJSONObject(i)));
				}
			}
			this.setContacts(new PlaneContacts(item.optJSONObject(JSON_KEY_CONTACTS)));
			this.setReceiver(new PlaneReceiver(item.optJSONObject(JSON_KEY_RECEIVER)));

			if (item.optJSONObject(JSON_KEY_FLIGHT) != null) {
				this.setFlight(item.optJSONObject(JSON_KEY_FLIGHT));
			} else {
				this.setFlight(item.optJSONObject("flightinfo"));
			}

			this.setStaticdata((item.optJSONObject(JSON_KEY_STATIC_DATA)));
			this.setPrice(item.optJSONObject("price"));

		}
	}

	/**
	 * Merges the commit reply without touching owner, contacts, receiver or ismobile. Price fields
	 * change only when "orderprice" is present, but seatspace and seatspacecode are always written
	 * into the flight JSON, as "" when absent. A missing staticdata or price resets that part to
	 * empty.
	 */
	public void setCommitResultDataJSONObject(JSONObject item) {
		if (null != item) {
			this.setOrderid(item.optString("orderid"));

			this.setPnr(item.optString("pnr"));
			this.setDm(item.optString("dm"));
			this.setBackdm(item.optString("backdm"));

			JSONObject op = item.optJSONObject("orderprice");
			if (null != op) {
				this.setOrderrealamount(op.optInt("realamount"));
				this.setOrderamount(op.optInt("amount"));
				this.setAdultpricetext(op.optString("adult"));
				this.setChildpricetext(op.optString("child"));
				this.setInsurancetext(op.optString("insurance"));// 保险金额,包括特殊保险
				this.setExpresstext(op.optString("express"));// 取票费
			}

			this.setOtamode(item.optString("otamode"));
			this.setFlightSeatspace(item.optString("seatspace"));
			this.setFlightSeatspacecode(item.optString("seatspacecode"));

			this.setSessid(item.optString("sessid"));
			this.setSiteno(item.optString("siteno"));

			this.setStaticdata(item.optJSONObject("staticdata"));
			this.setPrice(item.optJSONObject("price"));

			{
				// merge returned passenger data into the matching existing passengers
				JSONArray ps = item.optJSONArray("passengerinfo");
				if (null != ps) {
					for (int i = 0; i < ps.length(); i++) {
						JSONObject pobj = ps.optJSONObject(i);
						PlanePassenger p = new PlanePassenger(pobj);
						// Matching relies on PlanePassenger's equals. A returned passenger with no
						// match is dropped, and existing passengers absent from the reply stay
						// unchanged.
						int index = getPassengers().indexOf(p);
						if (index != -1) {
							PlanePassenger hp = getPassengers().get(index);
							if (hp != null)
								hp.setJSONObject(pobj);
						}
					}
				}
			}
		}
	}

	/**
	 * The only place payurl and webpayurl are set. It leaves orderid, pnr and passengers alone,
	 * and like the commit merge it overwrites seatspace, seatspacecode, staticdata and price even
	 * when the reply lacks them.
	 */
	public void setPayResultDataJSONObject(JSONObject item) {
		if (null != item) {
			
			this.setSessid(item.optString("sessid"));
			this.setSiteno(item.optString("siteno"));
			this.setOtamode(item.optString("otamode"));
			
			payurl = item.optString("payurl");
			webpayurl = item.optString("webpayurl");
			
			JSONObject op = item.optJSONObject("orderprice");
			if (null != op) {
				this.setOrderrealamount(op.optInt("realamount"));
				this.setOrderamount(op.optInt("amount"));
				this.setAdultpricetext(op.optString("adult"));
				this.setChildpricetext(op.optString("child"));
				this.setInsurancetext(op.optString("insurance"));// 保险金额,包括特殊保险
				this.setExpresstext(op.optString("express"));// 取票费
			}
			
			
			this.setFlightSeatspace(item.optString("seatspace"));
			this.setFlightSeatspacecode(item.optString("seatspacecode"));

			this.setStaticdata(item.optJSONObject("staticdata"));
			
			this.setPrice(item.optJSONObject("price"));

		}
	}

	/**
	 * Reads the order-detail layout. Here dm, backdm and the agent fields sit under "otainfo",
	 * with the name under "name" and the phone under "server_tel". When otainfo is missing, those
	 * fields keep their old values. The price falls back to "staticprice", and if both keys are
	 * absent, it resets to an empty object. sid, cid and syncflag are not touched.
	 */
	public void setDetailsJSONObject(JSONObject item) {
		if (null != item) {
			detailResult = item.toString();
			this.setOrderid(item.optString("orderid"));
			this.setOwner(item.optString("owner"));
			this.setSign(item.optString("sign"));

			this.setOrderstatus(item.optString("orderstatus"));
			this.setOrderrealamount(item.optInt("orderrealamount"));
			this.setOrderamount(item.optInt("orderamount"));
			this.setAdultpricetext(item.optString("adultpricetext"));
			this.setChildpricetext(item.optString("childpricetext"));
			this.setInsurancetext(item.optString("insurancetext"));// 保险金额
			this.setExpresstext(item.optString("expresstext"));// 取票费

			this.setIsmobile(item.optInt("ismobile") == 1 ? true : false);// 是否可以手机购票

			this.setPnr(item.optString("pnr"));
			this.setSessid(item.optString("sessid"));
			this.setSiteno(item.optString("siteno"));

			this.setOtaei(item.optString("otaei"));

			JSONObject objota = item.optJSONObject("otainfo");
			if (null != objota) {
				this.setDm(objota.optString("dm"));
				this.setBackdm(objota.optString("backdm"));
				this.setOtaname(objota.optString("name"));// 代理点信息
				this.setOtatel(objota.optString("server_tel"));
				this.setOtatime(objota.optString("server_tel_time"));
				this.setOtaemertel(objota.optString("emer_tel"));
				this.setOtamode(objota.optString("otamode"));
			}

			this.setChannel(item.optString("channel"));
			
			passengers.clear();
			JSONArray array = item.optJSONArray("passengerinfo");
			if (null != array) {
				for (int i = 0; i < array.length(); i++) {
					passengers.add(new PlanePassenger(array.optJSONObject(i)));
				}
			}

			this.setContacts(new PlaneContacts(item.optJSONObject("contactsinfo")));
			this.setReceiver(new PlaneReceiver(item.optJSONObject("receiverinfo")));
			if (item.optJSONObject("flight") != null) {
				this.setFlight(item.optJSONObject("flight"));
			} else {
				this.setFlight(item.optJSONObject("flightinfo"));
			}

			this.setStaticdata(item.optJSONObject("staticdata"));
			if (item.optJSONObject("price") != null) {
				this.setPrice(item.optJSONObject("price"));
			} else {
				this.setPrice(item.optJSONObject("staticprice"));
			}

		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sid", this.getSid());
			obj.put("cid", this.getCid());
			obj.put("syncflag", this.getSyncflag());
			obj.put("owner", this.getOwner());
			obj.put("sign", this.getSign());

			obj.put(JSON_KEY_ORDERID, this.getOrderid());
			obj.put("orderstatus", this.getOrderstatus());
			obj.put("orderrealamount", this.getOrderrealamount());
			obj.put("orderamount", this.getOrderamount());
			obj.put("adultpricetext", this.getAdultpricetext());
			obj.put("childpricetext", this.getChildpricetext());
			obj.put("insurancetext", this.getInsurancetext());
			obj.put("expresstext", this.getExpresstext());
			obj.put(JSON_KEY_ISMOBILE, (this.ismobile() ? 1 : 0));
			obj.put("pnr", this.getPnr());
			obj.put("dm", this.getDm());
			obj.put("backdm", this.getBackdm());
			obj.put("sessid", this.getSessid());
			obj.put("siteno", this.getSiteno());
			obj.put("otaname", this.getOtaname());// 代理点信息
			obj.put("otatel", this.getOtatel());
			obj.put("server_tel_time", this.getOtatime());
			obj.put("emer_tel", this.getOtaemertel());
			obj.put("otamode", this.getOtamode());
			obj.put("otaei", this.getOtaei());
			obj.put(JSON_KEY_CHANNEL, this.getChannel());
			JSONArray array = new JSONArray();
			for (int i = 0; i < passengers.size(); i++) {
				array.put(passengers.get(i).getJSONObject());
			}
			obj.put("passengerinfo", array);
			obj.put("contactsinfo", this.getContacts().getJSONObject());
			obj.put("receiverinfo", this.getReceiver().getJSONObject());
			obj.put("flight", this.getFlight());
			obj.put("staticdata", this.getStaticdata());
			obj.put("price", this.getPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public JSONObject getSyncJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sid", this.getSid());
			obj.put("cid", this.getCid());
			obj.put("syncflag", this.getSyncflag());
			obj.put("owner", this.getOwner());
			obj.put("sign", this.getSign());

			// full data only for new or modified records
			if ("n".equals(this.getSyncflag()) || "m".equals(this.getSyncflag())) {
				obj.put(JSON_KEY_ORDERID, this.getOrderid());
				obj.put("orderstatus", this.getOrderstatus());
				obj.put("orderrealamount", this.getOrderrealamount());
				obj.put("orderamount", this.getOrderamount());
				obj.put("adultpricetext", this.getAdultpricetext());
				obj.put("childpricetext", this.getChildpricetext());
				obj.put("insurancetext", this.getInsurancetext());
				obj.put("expresstext", this.getExpresstext());
				obj.put(JSON_KEY_ISMOBILE, (this.ismobile() ? 1 : 0));
				obj.put("pnr", this.getPnr());
				obj.put("dm", this.getDm());
				obj.put("backdm", this.getBackdm());
				obj.put("sessid", this.getSessid());
				obj.put("siteno", this.getSiteno());
				obj.put("otaname", this.getOtaname());// 代理点信息
				obj.put("otatel", this.getOtatel());
				obj.put("server_tel_time", this.getOtatime());
				obj.put("emer_tel", this.getOtaemertel());
				obj.put("otamode", this.getOtamode());
				obj.put("otaei", this.getOtaei());
				obj.put(JSON_KEY_CHANNEL, this.getChannel());
				JSONArray array = new JSONArray();
				for (int i = 0; i < passengers.size(); i++) {
					array.put(passengers.get(i).getJSONObject());
				}
				obj.put("passengerinfo", array);
				obj.put("contactsinfo", this.getContacts().getJSONObject());
				obj.put("receiverinfo", this.getReceiver().getJSONObject());
				obj.put("flight", this.getFlight());
				obj.put("staticdata", this.getStaticdata());
				obj.put("price", this.getPrice());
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
	 * owner is sent as "uname", and the flight date is sent in getFlightDate's format. The
	 * receiver is included only when it has a name. Per the Android JSONObject contract, putting a
	 * null value removes the key, so otainsurancetypeid is left out until its setter has been
	 * called.
	 */
	public JSONObject getCommitOrderJSONObject() {// 提交订单时JSON
		JSONObject obj = new JSONObject();
		try {
			obj.put("cid", this.getCid());
			obj.put("uname", this.getOwner());
			obj.put("dm", this.getDm());
			obj.put("siteno", this.getSiteno());
			obj.put("sessid", this.getSessid());
			obj.put("otamode", this.getOtamode());

			obj.put(JSON_KEY_SEATSPACECODE, this.getFlightSeatspacecode());
			obj.put(JSON_KEY_FLIGHT_DATE, this.getFlightDate());
			obj.put(JSON_KEY_OTAINSURANCETYPEID, this.getOtainsurancetypeid());

			JSONArray array = new JSONArray();
			for (int i = 0; i < passengers.size(); i++) {
				array.put(passengers.get(i).getJSONObject());
			}
			obj.put(JSON_KEY_PASSENGERS, array);
			// Contacts
			obj.put(PlaneOrder.JSON_KEY_LINKMANINFO, this.getContacts().getJSONObject());

			// Receiver
			PlaneReceiver r = this.getReceiver();
			if (!com.quavitia.apps.Tools.isEmpty(r.getName())) {
				obj.put(PlaneOrder.JSON_KEY_RECEIVER, this.getReceiver().getJSONObject());
			}

			// static data
			obj.put(PlaneOrder.JSON_KEY_STATIC_DATA, this.getStaticdata());

			// price
			obj.put(PlaneOrder.JSON_KEY_PRICE, this.getPrice());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * paytype is always "alipay". The promotion code goes under "actcode" and, being null until
	 * setPromocode is called, is then left out of the body. The amounts sent are whatever the
	 * latest reply or sumPriceUsePriceJSONObject left in the fields.
	 */
	public JSONObject getPayOrderJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("dm", this.getDm());
			obj.put("backdm", this.getBackdm());
			obj.put("siteno", this.getSiteno());
			obj.put("sessid", this.getSessid());
			obj.put("otamode", this.getOtamode());

			obj.put(JSON_KEY_ORDERID, this.getOrderid());
			obj.put("orderrealamount", this.getOrderrealamount());
			obj.put("orderamount", this.getOrderamount());
			obj.put("pnr", this.getPnr());
			obj.put("paytype", "alipay");
			obj.put(JSON_KEY_PROMOCODE, this.getPromocode());

			// static data
			obj.put(PlaneOrder.JSON_KEY_STATIC_DATA, this.getStaticdata());

			// price
			obj.put(PlaneOrder.JSON_KEY_PRICE, this.getPrice());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
