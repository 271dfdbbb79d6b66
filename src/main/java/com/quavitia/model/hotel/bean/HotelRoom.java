/*
 * Models a room type with its name, price, status, an optional default booking source and a list
 * of all booking sources (HotelOta), built from JSON or a Parcel. setJSONObject rebuilds the
 * nested sources from the "default" object and the "otalist" array. The Parcel methods write and
 * read the same fields in one fixed order. Identity rests only on name, price and room status.
 */
package com.quavitia.model.hotel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间
 */
public class HotelRoom implements Parcelable {

	public static final Creator<HotelRoom> CREATOR = new Creator<HotelRoom>() {

		@Override
		public HotelRoom createFromParcel(Parcel source) {
			return new HotelRoom(source);
		}

		@Override
		public HotelRoom[] newArray(int size) {
			return new HotelRoom[size];
		}
	};

	private String name = "";
	private int price = 0;
	private int roomStatus = 0;
	/**
	 * Null when the JSON has no "default" object.
	 */
	private HotelOta defaultOta;

	/**
	 * getOtas returns this live list. setJSONObject clears and refills whichever list is currently
	 * held, including one passed in through setOtas.
	 */
	private ArrayList<HotelOta> otas = new ArrayList<HotelOta>();

	public HotelRoom() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public HotelOta getDefaultOta() {
		return defaultOta;
	}

	public void setDefaultOta(HotelOta defaultOta) {
		this.defaultOta = defaultOta;
	}

	public ArrayList<HotelOta> getOtas() {
		return otas;
	}

	public void setOtas(ArrayList<HotelOta> otas) {
		this.otas = otas;
	}

	/********************************** Parcel *********************************/

	public HotelRoom(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/********************************** JSON *********************************/

	public HotelRoom(JSONObject jsonObject) {
		this();
		setJSONObject(jsonObject);
	}

	public void setJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			setName(jsonObject.optString("name"));
			setPrice(jsonObject.optInt("price"));
			setRoomStatus(jsonObject.optInt("roomstatus"));

			// Resetting first means a repeated call drops an earlier default when the new JSON has
			// none.
			setDefaultOta(null);
			JSONObject jsonObjectDefaultOta = jsonObject.optJSONObject("default");
			if (jsonObjectDefaultOta != null) {
				setDefaultOta(new HotelOta(jsonObjectDefaultOta));
			}
			
			otas.clear();
			JSONArray jsonArrayOtas = jsonObject.optJSONArray("otalist");
			if (jsonArrayOtas != null) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array; for example, [{...}, 5, {...}] yields two sources.
				for (int i = 0; i < jsonArrayOtas.length(); i++) {
					JSONObject jsonObjectOta = jsonArrayOtas.optJSONObject(i);
					if (jsonObjectOta != null) {
						otas.add(new HotelOta(jsonObjectOta));
					}
				}
			}

		}
	}

	/**
	 * Ignores defaultOta and otas, so rooms with different sources but the same name, price and
	 * status are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HotelRoom) {
			HotelRoom room = (HotelRoom) o;
			if (this.getName().equals(room.getName())
					&& this.getPrice() == room.getPrice()
					&& this.getRoomStatus() == room.getRoomStatus()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int res = 37;
		res += 17 * getName().hashCode();
		res += 17 * getPrice();
		res += 17 * getRoomStatus();
		return res;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeInt(getPrice());
		dest.writeInt(getRoomStatus());
		// A missing default is written as a null marker, which readParcelable turns back into
		// null.
		dest.writeParcelable(getDefaultOta(), 0);
		dest.writeTypedList(getOtas());
	}

	public void readFromParcel(Parcel src) {
		if (src == null) {
			return;
		}
		setName(src.readString());
		setPrice(src.readInt());
		setRoomStatus(src.readInt());
		// The HotelOta class loader lets the Parcel find the class named in the stream.
		setDefaultOta(src.readParcelable(HotelOta.class.getClassLoader()));
		// Matches writeTypedList in writeToParcel
		setOtas(src.createTypedArrayList(HotelOta.CREATOR));
	}
}
