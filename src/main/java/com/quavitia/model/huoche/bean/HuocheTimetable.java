/*
 * Describes one timetable entry: station, departure and arrival times, stay time, distance, a
 * numeric type and a map of seat code to price. setJSONObject is the central fill path: it resets
 * the price map, then derives a headline seat name and price through updateShowSeatType.
 * getJSONObject produces matching JSON, and the Parcelable code sends that JSON as one string, so
 * a parcel round trip rebuilds the headline seat rather than copying it. Equality rests on station
 * and the two times only.
 */
package com.quavitia.model.huoche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuocheTimetable implements Parcelable {
	private int no = 0;
	/**
	 * These defaults only survive on a fresh object; setJSONObject overwrites them with "" for any
	 * missing key.
	 */
	private String depart = "北京南";
	private String departtime = "07:00";
	private String arrivetime = "12:36(当天)";
	private String stayTime = "5小时36分";
	private int distance = 0;
	private int type = 0;
	/**
	 * getPrices hands out this live map and setPrices stores the caller's map as is, so edits
	 * through either show here, but the headline seat is only recomputed inside setJSONObject.
	 */
	private HashMap<String,Integer> prices = new HashMap<String,Integer>();

	public HuocheTimetable() {
	}
	
	public int getNo() {
		return no;
	}
	
	public void setNo(int no) {
		this.no = no;
	}
	
	public String getDepart() {
		return depart;
	}
	
	public void setDepart(String depart) {
		this.depart = depart;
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
	
	public String getStayTime() {
		return stayTime;
	}
	
	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}
	
	public int getDistance() {
		return distance;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public HashMap<String,Integer> getPrices() {
		return prices;
	}
	
	public void setPrices(HashMap<String,Integer> prices) {
		this.prices = prices;
	}
	
	/**
	 * Derived from prices by updateShowSeatType, never parsed or serialized.
	 */
	private String showSeatType = "无座";
	private int showSeatTypePrice = 0;

	public String getShowSeatType() {
		return showSeatType;
	}

	public void setShowSeatType(String showSeatType) {
		this.showSeatType = showSeatType;
	}

	public int getShowSeatTypePrice() {
		return showSeatTypePrice;
	}

	public void setShowSeatTypePrice(int showSeatTypePrice) {
		this.showSeatTypePrice = showSeatTypePrice;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	public HuocheTimetable(Parcel p) {
		this();
		readFromParcel(p);
	}

	public HuocheTimetable(JSONObject obj) {
		this();
		setJSONObject(obj);
	}
	
	public void setJSONObject(JSONObject obj) {
		if (obj!=null) {
			setDepart(obj.optString("depart"));
			setDeparttime(obj.optString("departtime"));
			setArrivetime(obj.optString("arrivetime"));
			setDistance(obj.optInt("distance"));
			setNo(obj.optInt("no"));
			setStayTime(obj.optString("stayTime"));
			setType(obj.optInt("type"));
			
			// Clearing first keeps prices from an earlier fill out of a reparsed entry; it also
			// empties any map passed in through setPrices.
			prices.clear();

			JSONObject price = obj.optJSONObject("price");
			if (price!=null) {
				// names() is null for an empty price object, hence the check.
				JSONArray names = price.names();
				if (names!=null) {
					for (int i=0; i<names.length(); i++) {
						String name = names.optString(i);
						// Non-numeric values come back as 0 from optInt rather than failing.
						int value = price.optInt(name);
						prices.put(name, value);
					}
				}
			}
			// Must run after the price loop, since it reads the freshly filled map.
			updateShowSeatType();
		}
	}
	
	public JSONObject getJSONObject(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("depart", getDepart());
			obj.put("departtime", getDeparttime());
			obj.put("arrivetime", getArrivetime());
			obj.put("distance", getDistance());
			obj.put("no", getNo());
			obj.put("stayTime", getStayTime());
			obj.put("type", getType());
			JSONObject price = new JSONObject();
			// Prices go under "price", the key setJSONObject reads, so the output parses back into
			// an equal entry.
			for (String key:prices.keySet()) {
				int val = prices.get(key);
				price.put(key, val);
			}
			obj.put("price",price);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * 更新展示坐席类型、普通票价格
	 */
	private void updateShowSeatType() {
		// Checks codes in a fixed priority and takes the first present; for prices
		// {"yz":50,"edz":120} the edz branch wins, giving the "edz" name from HuocheSeatType and
		// 120. Because names come from that shared table, removeTpye changes berth labels here.
		if (prices.containsKey("swz")) {
			showSeatType = HuocheSeatType.getNameByType("swz");
			showSeatTypePrice = prices.get("swz");
		} else if (prices.containsKey("edz")){
			showSeatType = HuocheSeatType.getNameByType("edz");
			showSeatTypePrice = prices.get("edz");
		} else if (prices.containsKey("ydz")){
			showSeatType = HuocheSeatType.getNameByType("ydz");
			showSeatTypePrice = prices.get("ydz");
		} else if (prices.containsKey("rws")) {
			showSeatType = HuocheSeatType.getNameByType("rws");
			showSeatTypePrice = prices.get("rws");
		} else if (prices.containsKey("rwx")) {
			showSeatType = HuocheSeatType.getNameByType("rwx");
			showSeatTypePrice = prices.get("rwx");
		} else if (prices.containsKey("yz")) {
			showSeatType = HuocheSeatType.getNameByType("yz");
			showSeatTypePrice = prices.get("yz");
		} else if (prices.containsKey("yws")) {
			showSeatType = HuocheSeatType.getNameByType("yws");
			showSeatTypePrice = prices.get("yws");
		} else if (prices.containsKey("ywz")) {
			showSeatType = HuocheSeatType.getNameByType("ywz");
			showSeatTypePrice = prices.get("ywz");
		} else if (prices.containsKey("ywx")) {
			showSeatType = HuocheSeatType.getNameByType("ywx");
			showSeatTypePrice = prices.get("ywx");
		}else if (prices.containsKey("rz")) {
			showSeatType = HuocheSeatType.getNameByType("rz");
			showSeatTypePrice = prices.get("rz");
		} else if (prices.containsKey("rws")) {
			showSeatType = HuocheSeatType.getNameByType("rws");
			showSeatTypePrice = prices.get("rws");
		} else if (prices.containsKey("rwx")) {
			showSeatType = HuocheSeatType.getNameByType("rwx");
			showSeatTypePrice = prices.get("rwx");
		} else {
			// With no listed code present, for example only "gjrws", the entry shows "无座" at price
			// 0.
			showSeatType = "无座";
			showSeatTypePrice = 0;
		}
	}

	/*
	 * override
	 */
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o!=null && o instanceof HuocheTimetable) {
			HuocheTimetable c = (HuocheTimetable)o;
			// Distance, number, type and prices are ignored, matching hashCode.
			res = (getDepart().equals(c.getDepart())) 
				&& (getDeparttime().equals(c.getDeparttime()))
				&& (getArrivetime().equals(c.getArrivetime()));
		}
		return res;
	}
	
	@Override
	public int hashCode() {
		int res = 37;
		res += getDepart().hashCode()*17;
		res += getDeparttime().hashCode()*17;
		res += getArrivetime().hashCode()*17;
		return res;
	}

	/*
	 * Parcelable
	 */
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel src) {
		if (src!=null) {
			try {
				// The parcel holds the single JSON string writeToParcel wrote; if it fails to
				// parse, the entry keeps its defaults.
				JSONObject obj = new JSONObject(src.readString());
				setJSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getJSONObject().toString());
	}
	
	public static final Parcelable.Creator<HuocheTimetable> CREATOR=new Parcelable.Creator<HuocheTimetable>(){
        public HuocheTimetable createFromParcel(Parcel in) {
            return new HuocheTimetable(in);
        }
        public HuocheTimetable[] newArray(int size) {
            return new HuocheTimetable[size];
        }
    };
}
