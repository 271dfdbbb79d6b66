/*
 * Models one train listing read from a server JSON object: number, type text, stations, times, a
 * price map and a list of seat entries with ticket counts. setJSONObject fills the fields and
 * rebuilds prices, seats and seatmap from route.price. It then picks the seat type and price to
 * show from the train number's first letter, sorts the seats, and applies counts through seatmap,
 * so counts must come after the seats exist. getJSONObject writes the same keys back, and
 * parceling sends that JSON as one string that readFromParcel feeds back through setJSONObject.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Huoche implements Parcelable {
	private String name = "";
	private String namedesc = "";
	private String usetime = "";
	private int fromstop = 0;
	private int tostop = 0;
	/**
	 * These preset values stay in place until a JSON object with a route replaces them.
	 */
	private String depart = "北京南";
	private String arrive = "上海虹桥";
	private String departpy = "beijingnan";
	private String arrivepy = "shanghaihongqiao";
	private String fromtime = "07:00";
	private String totime = "12:36";
	private int spanminute = 336;
	private String departtime = "07:00";
	private String arrivetime = "12:36(当天)";
	private int totimeday = 0;
	/**
	 * Holds every price key from the route, including berth prices that get no seat entry.
	 */
	private HashMap<String, String> prices = new HashMap<String, String>();// 价格json{type:cost}
	private String showSeatType = "无座";
	private String showSeatTypePrice = "";
	/**
	 * seats is the sorted list and seatmap looks up the same HuocheSeat objects by type, so a
	 * count set through either is seen by both.
	 */
	private ArrayList<HuocheSeat> seats = new ArrayList<HuocheSeat>();
	private HashMap<String, HuocheSeat> seatmap = new HashMap<String, HuocheSeat>();
	/**
	 * Sum of all seat counts, recomputed by putSeatTicketCount.
	 */
	private int allTicketCount = 0;

	public Huoche() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name.trim();
	}

	public String getNamedesc() {
		return namedesc;
	}

	public void setNamedesc(String namedesc) {
		this.namedesc = namedesc;
	}

	public int getFromstop() {
		return fromstop;
	}

	public void setFromstop(int fromstop) {
		this.fromstop = fromstop;
	}

	public int getTostop() {
		return tostop;
	}

	public void setTostop(int tostop) {
		this.tostop = tostop;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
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

	public String getDepartpy() {
		return departpy;
	}

	public void setDepartpy(String departpy) {
		this.departpy = departpy;
	}

	public String getArrivepy() {
		return arrivepy;
	}

	public void setArrivepy(String arrivepy) {
		this.arrivepy = arrivepy;
	}

	public String getFromtime() {
		return fromtime;
	}

	public void setFromtime(String fromtime) {
		this.fromtime = fromtime;
	}

	public String getTotime() {
		return totime;
	}

	public void setTotime(String totime) {
		this.totime = totime;
	}

	public int getSpanminute() {
		return spanminute;
	}

	public void setSpanminute(int spanminute) {
		this.spanminute = spanminute;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public int getTotimeday() {
		return totimeday;
	}

	public void setTotimeday(int totimeday) {
		this.totimeday = totimeday;
	}

	public HashMap<String, String> getPrices() {
		return prices;
	}

	public String getShowSeatType() {
		return showSeatType;
	}

	public String getShowSeatTypePrice() {
		return showSeatTypePrice;
	}

	public ArrayList<HuocheSeat> getSeats() {
		return seats;
	}

	public void clearSeatTicket() {
		for (HuocheSeat seat : seats) {
			seat.setCount(0);
		}
	}

	/**
	 * An unknown type changes no seat but still recomputes the total from all seats. With yz at 5
	 * and yw at 3, setting yw to 0 leaves the total at 5.
	 */
	public void putSeatTicketCount(String type, int count) {
		HuocheSeat seat = seatmap.get(type);
		if (seat != null) {
			seat.setCount(count);
		}
		allTicketCount = 0;
		for (int i = 0; i < seats.size(); i++) {
			HuocheSeat seat1 = seats.get(i);
			allTicketCount += seat1.getCount();
		}
	}

	public int getAllTicketCount() {
		return allTicketCount;
	}

	/**
	 * True only when the last recomputed sum of seat counts is positive.
	 */
	public boolean hasTicket() {
		return allTicketCount > 0;
	}

	/**
	 * Shows the count with a suffix when positive, otherwise a fixed no-ticket text.
	 */
	public String getTicketCountString() {
		return hasTicket() ? (allTicketCount + "张") : "无票";
	}

	public Huoche(Parcel p) {
		this();
		readFromParcel(p);
	}

	/**
	 * Same as the no-argument constructor followed by setJSONObject, so a null object leaves the
	 * preset values.
	 */
	public Huoche(JSONObject obj) {
		this();
		setJSONObject(obj);
	}

	/**
	 * A null object changes nothing. Without a route object, the previous prices, seats and
	 * display seat type stay as they were.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			setName(obj.optString("number"));
			setNamedesc(obj.optString("traintypedesc"));
			setFromstop(obj.optInt("fromstop"));
			setTostop(obj.optInt("tostop"));
			JSONObject route = obj.optJSONObject("route");
			if (route != null) {
				setDepart(route.optString("depart"));
				setArrive(route.optString("arrive"));
				setDepartpy(route.optString("departpy"));
				setArrivepy(route.optString("arrivepy"));
				setDeparttime(route.optString("departtime"));
				setArrivetime(route.optString("arrivetime"));
				setFromtime(route.optString("fromtime"));
				setTotime(route.optString("totime"));
				setSpanminute(route.optInt("spanminute"));
				setUsetime(route.optString("time"));
				setTotimeday(route.optInt("totimeday"));
				// Cleared first so a second call replaces the seat list instead of appending to
				// it.
				prices.clear();
				seats.clear();
				seatmap.clear();
				JSONObject price = route.optJSONObject("price");
				if (price != null) {
					JSONArray names = price.names();
					if (names != null) {
						for (int i = 0; i < names.length(); i++) {
							String name = names.optString(i);
							String value = price.optString(name);
							if ("ywx".equals(name)) {
								// 下铺价格作为卧铺席位价格，其余铺位只记价格
								name = "yw";
							} else if ("ywz".equals(name) || "yws".equals(name)) {
								prices.put(name, value);
								continue;
							} else if ("rwx".equals(name)) {
								name = "rw";
							} else if ("rws".equals(name)) {
								prices.put(name, value);
								continue;
							}
							// Reached for ordinary seat keys and renamed lower berths, so prices
							// holds yw or rw rather than ywx or rwx. Each such key gets one
							// HuocheSeat shared by seats and seatmap.
							prices.put(name, value);
							HuocheSeat seat = new HuocheSeat();
							seat.setType(name);
							seat.setPrice(value);
							seats.add(seat);
							seatmap.put(name, seat);
						}
					}
				}
				// Runs after prices is filled, since it picks the displayed type from that map.
				updateShowSeatType();
				// Sorts ascending by HuocheSeatType.getSortValue, smaller values first.
				Collections.sort(seats, new Comparator<HuocheSeat>() {
					@Override
					public int compare(HuocheSeat lhs, HuocheSeat rhs) {
						int l = HuocheSeatType.getSortValue(lhs.getType());
						int r = HuocheSeatType.getSortValue(rhs.getType());
						return l - r;
					}
				});
			}
			// Handled after the route so that seatmap already holds the seat types; a count key
			// with no matching seat changes nothing. A value that getInt cannot read as an int is
			// logged and skipped.
			JSONObject count = obj.optJSONObject("count");
			if (count != null) {
				JSONArray names = count.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						String t = names.optString(i);
						try {
							int c = count.getInt(t);
							putSeatTicketCount(t, c);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
	}

	/**
	 * Writes the keys setJSONObject reads, with count keyed by each seat's type, so reading the
	 * result back rebuilds the same seats and counts. A JSONException stops the filling and
	 * returns what was put so far.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("number", getName());
			obj.put("traintypedesc", getNamedesc());
			obj.put("fromstop", getFromstop());
			obj.put("tostop", getTostop());
			JSONObject route = new JSONObject();
			route.put("depart", getDepart());
			route.put("arrive", getArrive());
			route.put("departpy", getDepartpy());
			route.put("arrivepy", getArrivepy());
			route.put("departtime", getDeparttime());
			route.put("arrivetime", getArrivetime());
			route.put("fromtime", getFromtime());
			route.put("totime", getTotime());
			route.put("spanminute", getSpanminute());
			route.put("time", getUsetime());
			route.put("totimeday", getTotimeday());
			JSONObject price = new JSONObject();
			for (String key : prices.keySet()) {
				String val = prices.get(key);
				price.put(key, val);
			}
			route.put("price", price);
			obj.put("route", route);
			JSONObject count = new JSONObject();
			for (HuocheSeat s : seats) {
				count.put(s.getType(), s.getCount());
			}
			obj.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The first character of name picks the list: G, D or C in either case checks the high-speed
	 * seat keys, and anything else checks the conventional ones. The first key present in prices
	 * wins. If none is present, a fixed no-seat text with an empty price is shown. For example, a
	 * G train with edz and swz prices shows edz.
	 */
	private void updateShowSeatType() {
		char c = name.charAt(0);
		if (c == 'G' || c == 'g' || c == 'D' || c == 'd' || c == 'c'
				|| c == 'C') {// 高铁or动车
			if (prices.containsKey("edz")) {
				showSeatType = HuocheSeatType.getNameByType("edz");
				showSeatTypePrice = prices.get("edz");
			} else if (prices.containsKey("ydz")) {
				showSeatType = HuocheSeatType.getNameByType("ydz");
				showSeatTypePrice = prices.get("ydz");
			} else if (prices.containsKey("tdz")) {
				showSeatType = HuocheSeatType.getNameByType("tdz");
				showSeatTypePrice = prices.get("tdz");
			} else if (prices.containsKey("rw")) {
				showSeatType = HuocheSeatType.getNameByType("rw");
				showSeatTypePrice = prices.get("rw");
			} else if (prices.containsKey("rws")) {
				showSeatType = HuocheSeatType.getNameByType("rws");
				showSeatTypePrice = prices.get("rws");
			} else if (prices.containsKey("rwx")) {
				showSeatType = HuocheSeatType.getNameByType("rwx");
				showSeatTypePrice = prices.get("rwx");
			} else if (prices.containsKey("swz")) {
				showSeatType = HuocheSeatType.getNameByType("swz");
				showSeatTypePrice = prices.get("swz");
			} else {
				showSeatType = "无座";
				showSeatTypePrice = "";
			}
		} else {// 普通
			if (prices.containsKey("yz")) {// 硬座
				showSeatType = HuocheSeatType.getNameByType("yz");
				showSeatTypePrice = prices.get("yz");
			} else if (prices.containsKey("yw")) {// 硬卧
				showSeatType = HuocheSeatType.getNameByType("yw");
				showSeatTypePrice = prices.get("yw");
			} else if (prices.containsKey("yws")) {// 硬卧上
				showSeatType = HuocheSeatType.getNameByType("yws");
				showSeatTypePrice = prices.get("yws");
			} else if (prices.containsKey("ywz")) {// 硬卧中
				showSeatType = HuocheSeatType.getNameByType("ywz");
				showSeatTypePrice = prices.get("ywz");
			} else if (prices.containsKey("ywx")) {// 硬卧下
				showSeatType = HuocheSeatType.getNameByType("ywx");
				showSeatTypePrice = prices.get("ywx");
			} else if (prices.containsKey("rz")) {// 软座
				showSeatType = HuocheSeatType.getNameByType("rz");
				showSeatTypePrice = prices.get("rz");
			} else if (prices.containsKey("rw")) {// 软卧
				showSeatType = HuocheSeatType.getNameByType("rw");
				showSeatTypePrice = prices.get("rw");
			} else if (prices.containsKey("rws")) {// 软卧上
				showSeatType = HuocheSeatType.getNameByType("rws");
				showSeatTypePrice = prices.get("rws");
			} else if (prices.containsKey("rwx")) {// 软卧下
				showSeatType = HuocheSeatType.getNameByType("rwx");
				showSeatTypePrice = prices.get("rwx");
			} else if (prices.containsKey("swz")) {// 商务座
				showSeatType = HuocheSeatType.getNameByType("swz");
				showSeatTypePrice = prices.get("swz");
			} else {
				showSeatType = "无座";
				showSeatTypePrice = "";
			}
		}
	}

	/**
	 * Trains are equal when their trimmed numbers match, whatever their routes or prices; hashCode
	 * uses the same number.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Huoche)) {
			return false;
		}
		Huoche c = (Huoche) o;
		return (getName().equals(c.getName()));
	}

	@Override
	public int hashCode() {
		int res = 37;
		res += getName().hashCode() * 17;
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A null parcel is ignored. A string that is not valid JSON is logged, and the object keeps
	 * its preset values.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(src.readString());
				setJSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The whole train goes out as one JSON string, which readFromParcel expects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getJSONObject().toString());
	}

	/**
	 * Rebuilds each train through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Huoche> CREATOR = new Parcelable.Creator<Huoche>() {
		public Huoche createFromParcel(Parcel in) {
			return new Huoche(in);
		}

		public Huoche[] newArray(int size) {
			return new Huoche[size];
		}
	};
}
