/*
 * Holds one shipping recipient: contact id, name, phone, a four-part address (province, city,
 * district, street), the composed address, postcode, copy count and delivery way fields. Each
 * address-part setter rebuilds the composed address, so the order in which the parts and the
 * address are set decides which value survives. The same thirteen values go through Parcel and
 * JSON in one fixed order, and equality looks only at the four address parts.
 */
package com.quavitia.model.plane.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.PlanePostalCodeHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//联系人

public class PlaneReceiver implements Parcelable{

	/**
	 * Required by Parcelable; each instance is rebuilt through the Parcel constructor, which
	 * applies the no-arg defaults first.
	 */
	public static final Parcelable.Creator<PlaneReceiver> CREATOR = new Creator<PlaneReceiver>() {

		public PlaneReceiver createFromParcel(Parcel source) {
			return new PlaneReceiver(source);
		}

		public PlaneReceiver[] newArray(int size) {
			return new PlaneReceiver[size];
		}
	};

	private  String contactscid;		// 用于区分是否为同一联系人
	private  String name;      		// 姓名
	private  String phonenum;  		// 手机号码
	private  String addsheng;  		// 所在的省
	private  String addshi;    		// 所在的市
	private  String addxian;		//所在的区
	private  String addother;  		// 收件具体地址
	/**
	 * Rebuilt by every address-part setter, but setAddress can overwrite it with any text, so it
	 * may differ from the parts.
	 */
	private  String address;		// 组装好的地址
	private  String postcode;  		// 邮编
	private  int amount;       		// 寄件份数
	private String way;             // 快递的方式
	private String wayname;         // 快递的名称
	private String postid;          // 快递的id

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Kept only in memory: neither the Parcel nor the JSON form carries it, so an unparceled copy
     * starts false.
     */
    private boolean isSelect;

	/*---------------------------------------------------------------*/

	public String getContactscid() {
		return contactscid;
	}

	public void setContactscid(String contactscid) {
		this.contactscid = contactscid;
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

	public String getAddsheng() {
		return addsheng;
	}

	/**
	 * 得到四个部分的地址
	 *
	 * @return 返回组装好的地址
	 */
	private String getAddressWith4Part() {

		// Drops the city when it equals the province: 北京市, 北京市, 海淀区 and an empty street give
		// 北京市海淀区. getAddsheng() must be non-null here, and a null part is formatted as the text
		// null.
		return String.format("%s%s%s%s", getAddsheng(),
				getAddsheng().equals(
						getAddshi()) ? "" : getAddshi(),
				getAddxian(), getAddother());
	}

	public void setAddsheng(String addsheng) {
		this.addsheng = addsheng;
		this.address = getAddressWith4Part();
	}

	public String getAddshi() {
		return addshi;
	}

	public void setAddshi(String addshi) {
		this.addshi = addshi;
		this.address = getAddressWith4Part();
	}

	public String getAddxian() {
		return addxian;
	}

	public void setAddxian(String addxian) {
		this.addxian = addxian;
		this.address = getAddressWith4Part();
	}

	public String getAddother() {
		return addother;
	}

	public void setAddother(String addother) {
		this.addother = addother;
		this.address = getAddressWith4Part();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * Looks the code up by province, city and district only, ignoring the street, with the helper
	 * opened before the query and closed after it.
	 */
	public void updatePostcode(Context context, String postalcodepath) {
		PlanePostalCodeHelper pch = new PlanePostalCodeHelper(context,
				postalcodepath);
		pch.open();
		setPostcode(pch.getCodeByShengShiXian(getAddsheng(), getAddshi(),
				getAddxian()));
		pch.close();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getWayname() {
		return wayname;
	}

	public void setWayname(String wayname) {
		this.wayname = wayname;
	}

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public boolean isEffective() {
		return !Tools.isEmpty(getName());
	}

	/**
	 * Gives every String field a non-null value, so equals, hashCode and the address builder can
	 * call methods on the parts. The part setters compose 北京市海淀区, but the final setAddress("")
	 * leaves a new object with an empty address.
	 */
	public PlaneReceiver() {
		/* 初始化 */
		setContactscid(UUID.randomUUID().toString());
		setName("");
		setPhonenum("");
		setAddsheng("北京市");
		setAddshi("北京市");
		setAddxian("海淀区");
		setAddother("");
		setAddress("");
		setPostcode("");
		setWay("");
		setWayname("");
		setPostid("");
	}

	public PlaneReceiver(JSONObject obj) {
		this();
		setJSONObject(obj);
	}

	public PlaneReceiver(Parcel in) {
		this();
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in exactly the order writeToParcel writes, or every later field shifts. The parts
	 * come before setAddress, so the stored address replaces the composed one.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setContactscid(src.readString());
			setName(src.readString());
			setPhonenum(src.readString());
			setAddsheng(src.readString());
			setAddshi(src.readString());
			setAddxian(src.readString());
			setAddother(src.readString());
			setAddress(src.readString());
			setPostcode(src.readString());
			setAmount(src.readInt());
			setWay(src.readString());
			setWayname(src.readString());
			setPostid(src.readString());
		}
	}

	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeString(getContactscid());
			dest.writeString(getName());
			dest.writeString(getPhonenum());
			dest.writeString(getAddsheng());
			dest.writeString(getAddshi());
			dest.writeString(getAddxian());
			dest.writeString(getAddother());
			dest.writeString(getAddress());
			dest.writeString(getPostcode());
			dest.writeInt(getAmount());
			dest.writeString(getWay());
			dest.writeString(getWayname());
			dest.writeString(getPostid());
		}
	}

	public static final String JSON_KEY_CONTACTSCID = "contactscid";
	public static final String JSON_KEY_ADDRESS = "address";
	public static final String JSON_KEY_AMOUNT = "amount";
	public static final String JSON_KEY_WAY = "way";
	public static final String JSON_KEY_WAYNAME = "wayname";
	public static final String JSON_KEY_POSTID = "postid";

	/**
	 * Missing keys give an empty string or 0, so they clear the defaults, including the UUID. As
	 * with the Parcel, the stored address is set after the parts and wins.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			setContactscid(obj.optString(JSON_KEY_CONTACTSCID));
			setName(obj.optString("name"));
			setPhonenum(obj.optString("phonenum"));
			setAddsheng(obj.optString("addsheng"));
			setAddshi(obj.optString("addshi"));
			setAddxian(obj.optString("addxian"));
			setAddother(obj.optString("addother"));
			setAddress(obj.optString(JSON_KEY_ADDRESS));
			setPostcode(obj.optString("postcode"));
			setAmount(obj.optInt(JSON_KEY_AMOUNT));
			setWay(obj.optString(JSON_KEY_WAY));
			setWayname(obj.optString(JSON_KEY_WAYNAME));
			setPostid(obj.optString(JSON_KEY_POSTID));
		}
	}

	/**
	 * Uses the same keys that setJSONObject reads. On a JSONException the object built so far is
	 * returned.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(JSON_KEY_CONTACTSCID, getContactscid());
			obj.put("name", getName());
			obj.put("phonenum", getPhonenum());
			obj.put("addsheng", getAddsheng());
			obj.put("addshi", getAddshi());
			obj.put("addxian", getAddxian());
			obj.put("addother", getAddother());
			obj.put(JSON_KEY_ADDRESS, getAddress());
			obj.put("postcode", getPostcode());
			obj.put(JSON_KEY_AMOUNT, getAmount());
			obj.put(JSON_KEY_WAY, getWay());
			obj.put(JSON_KEY_WAYNAME, getWayname());
			obj.put(JSON_KEY_POSTID, getPostid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o != null && o instanceof PlaneReceiver) {
			PlaneReceiver o1 = (PlaneReceiver) o;
			// Name, phone and id are ignored, so two receivers at the same address are equal. The
			// other object's parts must be non-null.
			if (o1.addsheng.equals(this.addsheng) && o1.addshi.equals(addshi)
					&& o1.addxian.equals(addxian)
					&& o1.addother.equals(addother)) {
				res = true;
			}
		}
		return res;
	}

	@Override
	public int hashCode() {
		// Uses the same four parts as equals: 37 plus 17 times the sum of their hash codes.
		int res = 37;
		res += 17 * addsheng.hashCode();
		res += 17 * addshi.hashCode();
		res += 17 * addxian.hashCode();
		res += 17 * addother.hashCode();
		return res;
	}

	/**
	 * Tests name with TextUtils, so it is true for null or empty. isEffective tests the same field
	 * through Tools.isEmpty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(name);
	}
}
