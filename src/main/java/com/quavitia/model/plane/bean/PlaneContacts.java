/*
 * Holds one contact: sync bookkeeping fields, a name, a phone number, an email and a list of
 * postal addresses, and converts it to and from database rows, JSON objects and Android parcels.
 * Every format stores the address list as a JSON array of the five Address parts, and every reader
 * rebuilds each Address through setOther so its combined address text is filled in. Constructors
 * run the default constructor first, so a new identifier and empty fields exist before any source
 * overwrites them. The current-address index travels only through parcels, and equality is based
 * on it.
 */
package com.quavitia.model.plane.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.PlanePostalCodeHelper;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneContacts implements PlaneJSONBean, Parcelable {
	
	private String sid;
	private String cid;
	/**
	 * Starts as "s" in the default constructor; getSyncJSONObject sends the contact fields only
	 * when this is "n" or "m".
	 */
	private String syncflag;
	private String owner;
	private String sign;
	
	private String name;
	private String phonenum;//联系方式
	private String email;
	/**
	 * Created once in the default constructor and never replaced, so any reference returned by
	 * getAddresses stays live.
	 */
	private ArrayList<Address> addresses;
	
	/**
	 * Written to and read from parcels only; ContentValues and JSON drop it, so objects loaded
	 * from those sources start at 0.
	 */
	int currentAddressIndex = 0;
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getSyncflag() {
		return syncflag;
	}
	public void setSyncflag(String syncflag) {
		this.syncflag = syncflag;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public ArrayList<Address> getAddresses() {
		return addresses;
	}
	
	/**
	 * Copies into the existing list instead of keeping the caller's list, so later changes to the
	 * argument do not affect this contact.
	 */
	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses.clear();
		this.addresses.addAll(addresses);
	}
	
	public void addAddress(Address address){
		if (address!=null) {
			addresses.add(address);
		}
		
	}
	
	public void deleteAddress(Address address){
		if (address!=null) {
			addresses.remove(address);
		}
	}

	/**
	 * The old entry is removed by Address.equals, comparing the five parts. The new one goes in at
	 * index 0, so it becomes getFirstAddress. currentAddressIndex is not adjusted.
	 */
	public void updateAddress(Address oldAddress,Address newAddress){
		deleteAddress(oldAddress);
		
		if (newAddress!=null) {
			addresses.add(0, newAddress);
		}
	}
	
	/**
	 * Returns null when the list is empty.
	 */
	public Address getFirstAddress(){
		return getAddresses().size()>0?getAddresses().get(0):null;
	}
	
	public String getFirstAddressString(){
		Address address = getFirstAddress();
		return address!=null?address.getAddress():"";
	}
	
	public void clearAddress(){
		addresses.clear();
	}
	
	/**
	 * Only the name decides validity; phone, email and addresses may all be empty.
	 */
	public boolean isEffective(){
		if (!Tools.isEmpty(getName())) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Name and phone must always match. The current address is compared only when this object has
	 * one, so a contact with no addresses can equal one that has addresses.
	 */
	@Override
	public boolean equals(Object o) {
		if (o!=null&&o instanceof PlaneContacts) {
			PlaneContacts pc = (PlaneContacts) o;
			if (getCurrentAddress()!=null) {
				if (!pc.getName().equals(getName())
						||!pc.getPhonenum().equals(getPhonenum())
						||!getCurrentAddress().equals(pc.getCurrentAddress())) {
					
					return false;
				}
				
			}else{
				if (!pc.getName().equals(getName())
						||!pc.getPhonenum().equals(getPhonenum())) {
					return false;
				}
			}
			
			return true;
		}else{
			return false;
		}

	}
	
	/**
	 * Hashes only name and phone, which equals always requires to match, so any two equal objects
	 * get the same hash.
	 */
	@Override
	public int hashCode() {
		int result = 37;
		result += 17 * getName().hashCode();
		result += 17 * getPhonenum().hashCode();
		
		return result;
	}
	
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_PHONENUM = "phonenum";
	public static final String JSON_KEY_EMAIL = "email";
	/**
	 * Used as both the JSON key and the ContentValues column name for the serialized address list.
	 */
	public static final String JSON_KEY_ADDRESS = "address";
	
	/**
	 * Each new contact gets a random UUID as cid; the other constructors call this first, so the
	 * address list exists before they fill it.
	 */
	public PlaneContacts() {
		this.setSid("");
		this.setCid(UUID.randomUUID().toString());
		this.setSyncflag("s");
		this.setOwner("");
		this.setSign("");
		
		this.setName("");
		this.setPhonenum("");
		this.setEmail("");
		addresses = new ArrayList<Address>();
	}
	
	public PlaneContacts(Cursor cursor) {
		this();
		setCursor(cursor);
	}
	
	public PlaneContacts(JSONObject jsonObject) {
		this();
		setJSONObject(jsonObject);
	}
	
	public PlaneContacts(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}
	
	/**
	 * End of Init
	 */
	
	
	@Override
	public ContentValues getContentValues() {
		
		// Column names are the same strings that setCursor reads back.
		ContentValues cvs = new ContentValues();
		cvs.put("sid", getSid());
		cvs.put("cid", getCid());
		cvs.put("syncflag", getSyncflag());

		cvs.put("owner", getOwner());
		cvs.put("sign", getSign());
		cvs.put("name", getName());
		cvs.put("phonenum", getPhonenum());
		cvs.put("email", getEmail());
		
		// Null entries are skipped; only the five parts are stored, and name, phone and the
		// combined address text are dropped.
		JSONArray array = new JSONArray();
		for (Address add : getAddresses()) {
			if (add!=null) {
				try {
					JSONObject obj = new JSONObject();
					obj.put(Address.JSON_KEY_ADDSHENG, add.sheng);
					obj.put(Address.JSON_KEY_ADDSHI, add.shi);
					obj.put(Address.JSON_KEY_ADDXIAN, add.xian);
					obj.put(Address.JSON_KEY_ADDOTHER, add.other);
					obj.put(Address.JSON_KEY_POSTCODE, add.postcode);
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cvs.put("address", array.toString());

		return cvs;
	}

	/**
	 * Reads whichever row the cursor is positioned on; a null cursor leaves every field unchanged.
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if (cursor!=null) {
			setSid(cursor.getString(cursor.getColumnIndex("sid")));
			setCid(cursor.getString(cursor.getColumnIndex("cid")));
			setSyncflag(cursor.getString(cursor.getColumnIndex("syncflag")));

			setOwner(cursor.getString(cursor.getColumnIndex("owner")));
			setSign(cursor.getString(cursor.getColumnIndex("sign")));
			setName(cursor.getString(cursor.getColumnIndex("name")));
			setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
			setEmail(cursor.getString(cursor.getColumnIndex("email")));
			
			String address = cursor.getString(cursor.getColumnIndex("address"));
			// If the column is empty or fails the JSON check, the existing address list is kept as
			// it is.
			if (!Tools.isEmpty(address) && Tools.isJsonString(address)) {
				
				try {
					JSONArray array = new JSONArray(address);
					
					if (array!=null) {
						// The list is cleared only after the array has parsed, so a parse failure
						// leaves the previous addresses in place.
						addresses.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							
							if (jsonObject!=null) {
								Address add = new Address();
								
								add.sheng = jsonObject.optString(Address.JSON_KEY_ADDSHENG);
								add.shi = jsonObject.optString(Address.JSON_KEY_ADDSHI);
								add.xian = jsonObject.optString(Address.JSON_KEY_ADDXIAN);
								add.other = jsonObject.optString(Address.JSON_KEY_ADDOTHER);
								add.postcode = jsonObject.optString(Address.JSON_KEY_POSTCODE);
								// The fields above are set directly, which bypasses the setters.
								// Without this call the cached address text would stay empty.
								add.setOther(add.other);		//设置other的同时，更新address的值。
								
								addresses.add(add);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Reads in exactly the order writeToParcel writes: eight strings, the index int, then the
	 * address JSON string. Changing one side without the other shifts every later value.
	 */
	public void readFromParcel(Parcel parcel) {
		if (parcel != null) {
			setSid(parcel.readString());
			setCid(parcel.readString());
			setSyncflag(parcel.readString());
			
			setOwner(parcel.readString());
			setSign(parcel.readString());
			
			setName(parcel.readString());
			setPhonenum(parcel.readString());
			setEmail(parcel.readString());
			setCurrentAddressIndex(parcel.readInt());
			/**
			 * Address
			 */
			String address =  parcel.readString();
			if (!Tools.isEmpty(address) && Tools.isJsonString(address)) {
				
				try {
					JSONArray array = new JSONArray(address);
					
					if (array!=null) {
						addresses.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							
							if (jsonObject!=null) {
								Address add = new Address();
								
								add.sheng = jsonObject.optString(Address.JSON_KEY_ADDSHENG);
								add.shi = jsonObject.optString(Address.JSON_KEY_ADDSHI);
								add.xian = jsonObject.optString(Address.JSON_KEY_ADDXIAN);
								add.other = jsonObject.optString(Address.JSON_KEY_ADDOTHER);
								add.postcode = jsonObject.optString(Address.JSON_KEY_POSTCODE);
								add.setOther(add.other);		//设置other的同时，更新address的值。
								
								addresses.add(add);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}
	
	/**
	 * The address list goes in as a single JSON string, using the same structure as the database
	 * column.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		if (dest != null) {
			dest.writeString(getSid());
			dest.writeString(getCid());
			dest.writeString(getSyncflag());
			
			dest.writeString(getOwner());
			dest.writeString(getSign());
			
			dest.writeString(getName());
			dest.writeString(getPhonenum());
			dest.writeString(getEmail());
			dest.writeInt(getCurrentAddressIndex());
			/**
			 * Address
			 */
			JSONArray array = new JSONArray();
			for (Address add : getAddresses()) {
				if (add!=null) {
					try {
						JSONObject obj = new JSONObject();
						obj.put(Address.JSON_KEY_ADDSHENG, add.sheng);
						obj.put(Address.JSON_KEY_ADDSHI, add.shi);
						obj.put(Address.JSON_KEY_ADDXIAN, add.xian);
						obj.put(Address.JSON_KEY_ADDOTHER, add.other);
						obj.put(Address.JSON_KEY_POSTCODE, add.postcode);
						array.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			dest.writeString(array.toString());

		}

	}
	
	/**
	 * Used by the platform to rebuild instances; it routes through the Parcel constructor and
	 * therefore through the default constructor.
	 */
	public static final Creator<PlaneContacts> CREATOR = new Creator<PlaneContacts>() {
		public PlaneContacts createFromParcel(Parcel parcel) {
			return new PlaneContacts(parcel);
		}

		public PlaneContacts[] newArray(int size) {
			return new PlaneContacts[size];
		}
	};

	/**
	 * Sent as the "type" value in the envelope that getSyncJSONObject builds.
	 */
	@Override
	public String getClassType() {
		return "C";
	}
	
	
	@Override
	public void setJSONObject(JSONObject jsonObject) {
		if (jsonObject!=null) {
			setSid(jsonObject.optString("sid"));
			setCid(jsonObject.optString("cid"));
			setSyncflag(jsonObject.optString("syncflag"));
			
			setOwner(jsonObject.optString("owner"));
			setSign(jsonObject.optString("sign"));
			setName(jsonObject.optString(JSON_KEY_NAME));
			setPhonenum(jsonObject.optString(JSON_KEY_PHONENUM));
			setEmail(jsonObject.optString(JSON_KEY_EMAIL));
			// getJSONObject stores a JSONArray under this key. optString returns that array as
			// JSON text, so the same string parser as the cursor and parcel paths applies.
			String address = jsonObject.optString(JSON_KEY_ADDRESS);
			if (!Tools.isEmpty(address) && Tools.isJsonString(address)) {
				
				try {
					JSONArray array = new JSONArray(address);
					
					if (array!=null) {
						addresses.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.optJSONObject(i);
							
							if (jsonObj!=null) {
								Address add = new Address();
								
								add.sheng = jsonObj.optString(Address.JSON_KEY_ADDSHENG);
								add.shi = jsonObj.optString(Address.JSON_KEY_ADDSHI);
								add.xian = jsonObj.optString(Address.JSON_KEY_ADDXIAN);
								add.other = jsonObj.optString(Address.JSON_KEY_ADDOTHER);
								add.postcode = jsonObj.optString(Address.JSON_KEY_POSTCODE);
								add.setOther(add.other);		//设置other的同时，更新address的值。
								addresses.add(add);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Unlike ContentValues, the address list is placed here as a nested JSONArray, not as a
	 * string.
	 */
	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("sid", getSid());
			jsonObject.put("cid", getCid());
			jsonObject.put("syncflag", getSyncflag());
			
			jsonObject.put("owner", getOwner());
			jsonObject.put("sign", getSign());
			jsonObject.put(JSON_KEY_NAME, getName());
			jsonObject.put(JSON_KEY_PHONENUM, getPhonenum());
			jsonObject.put(JSON_KEY_EMAIL, getEmail());
			JSONArray array = new JSONArray();
			for (Address add : getAddresses()) {
				if (add!=null) {
					try {
						JSONObject obj = new JSONObject();
						obj.put(Address.JSON_KEY_ADDSHENG, add.sheng);
						obj.put(Address.JSON_KEY_ADDSHI, add.shi);
						obj.put(Address.JSON_KEY_ADDXIAN, add.xian);
						obj.put(Address.JSON_KEY_ADDOTHER, add.other);
						obj.put(Address.JSON_KEY_POSTCODE, add.postcode);
						array.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			jsonObject.put(JSON_KEY_ADDRESS, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Builds {"type": "C", "data": {...}}. The data part always carries the five sync fields, and
	 * carries name, phone, email and addresses only for sync flags "n" and "m".
	 */
	public JSONObject getSyncJSONObject() {
		JSONObject dataObj = new JSONObject();
		
		try {
			dataObj.put("sid", getSid());  
			dataObj.put("cid", getCid());
			dataObj.put("syncflag", getSyncflag());
			
			dataObj.put("owner", getOwner());
			dataObj.put("sign", getSign());

			if ("n".equals(getSyncflag())||"m".equals(getSyncflag())) {
				dataObj.put(JSON_KEY_NAME, getName());
				dataObj.put(JSON_KEY_PHONENUM, getPhonenum());
				dataObj.put(JSON_KEY_EMAIL, getEmail());
				JSONArray array = new JSONArray();
				for (Address add : getAddresses()) {
					if (add!=null) {
						try {
							JSONObject obj = new JSONObject();
							obj.put(Address.JSON_KEY_ADDSHENG, add.sheng);
							obj.put(Address.JSON_KEY_ADDSHI, add.shi);
							obj.put(Address.JSON_KEY_ADDXIAN, add.xian);
							obj.put(Address.JSON_KEY_ADDOTHER, add.other);
							obj.put(Address.JSON_KEY_POSTCODE, add.postcode);
							array.put(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				dataObj.put(JSON_KEY_ADDRESS, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If the inner object failed partway, the partial dataObj is still wrapped and returned.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", getClassType());
			obj.put("data", dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	public int getCurrentAddressIndex() {
		return currentAddressIndex;
	}
	
	public void setCurrentAddressIndex(int currentAddressIndex) {
		this.currentAddressIndex = currentAddressIndex;
	}
	
	/**
	 * Falls back to the first address when the index is past the end or the slot holds null. With
	 * an empty list the result is null, and equals then compares only name and phone.
	 */
	public Address getCurrentAddress(){
		Address temp;
		if (currentAddressIndex>=getAddresses().size()) {
			temp = getFirstAddress();
		}else{
			temp = getAddresses().get(currentAddressIndex);
			if (temp==null) {
				temp = getFirstAddress();
			}
		}
		return temp;
	}

	/**
	 * Postal address made of four parts (sheng, shi, xian, other) plus a postcode. The combined
	 * address text is cached and refreshed by each part setter.
	 */
	public static class Address{
		private String sheng = "";
		private String shi = "";
		private String xian = "";
		private String other = "";
		private String postcode = "";
		/**
		 * Derived cache; only the four part setters rewrite it, and setPostcode and direct field
		 * writes do not.
		 */
		private String address = "";
		/**
		 * Carried in memory only; no serializer in this document writes name or phone.
		 */
		private String name = "";
		private String phone = "";
		
		/**
		 * shi is omitted when it equals sheng. For example, parts "A", "A", "B", "C" give "ABC",
		 * while "A", "D", "B", "C" give "ADBC".
		 */
		public String getAddressWith4Part(){
			return getSheng()+(getSheng().equals(getShi())?"":getShi())+getXian()+getOther();
		}
		
		public static final String JSON_KEY_NAME = "name";
		public static final String JSON_KEY_PHONE = "phone";
		
		public static final String JSON_KEY_ADDSHENG = "addsheng";
		public static final String JSON_KEY_ADDSHI = "addshi";
		public static final String JSON_KEY_ADDXIAN = "addxian";
		public static final String JSON_KEY_ADDOTHER = "addother";
		public static final String JSON_KEY_POSTCODE = "postcode";

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getSheng() {
			return sheng;
		}

		public void setSheng(String sheng) {
			this.sheng = sheng;
			this.address = getAddressWith4Part();
		}

		public String getShi() {
			return shi;
		}

		public void setShi(String shi) {
			this.shi = shi;
			this.address = getAddressWith4Part();
		}

		public String getXian() {
			return xian;
		}

		public void setXian(String xian) {
			this.xian = xian;
			this.address = getAddressWith4Part();
		}

		public String getOther() {
			return other;
		}
		
		/**
		 * Opens the helper, looks the code up from the first three parts, then closes it. The
		 * postcode ignores other and does not change the cached address text.
		 */
		public void updatePostcode(Context context,String path){
			PlanePostalCodeHelper pch = new PlanePostalCodeHelper(context, path);
			pch.open();
			setPostcode(pch.getCodeByShengShiXian(getSheng(),getShi(),getXian()));
			pch.close();
		}

		public void setOther(String other) {
			this.other = other;
			this.address = getAddressWith4Part();
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}

		public String getAddress() {
			return address;
		}
		
		/**
		 * Compares the five stored parts and ignores name, phone and the cached address, which is
		 * derived from the parts.
		 */
		@Override
		public boolean equals(Object o) {
			if (o!=null&&o instanceof Address) {
				Address address = (Address)o;
				if (address.getSheng().equals(sheng)&&address.getShi().equals(shi)&&address.getXian().equals(xian)&&address.getOther().equals(other)
						&&address.getPostcode().equals(postcode)) {
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		
		/**
		 * Uses the same five parts as equals, so equal addresses hash the same.
		 */
		@Override
		public int hashCode() {
			int result = 37;
			result += 17 * sheng.hashCode();
			result += 17 * shi.hashCode();
			result += 17 * xian.hashCode();
			result += 17 * other.hashCode();
			result += 17 * postcode.hashCode();
			
			return result;
		}
	}

}
