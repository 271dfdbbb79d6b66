/*
 * Holds one booking-agent offer for a flight as public fields: phone numbers, adult and child
 * fares, fees and a nested JSON purchase rule, all stored as strings parsed from a JSON object.
 * setJSONObject and getJSONObject map the fields to and from JSON keys. Parcel transport reuses
 * that mapping by writing the whole offer as a single JSON string. The rule helpers reparse mRule
 * on each call, and the price helpers turn the stored strings into integers for display and
 * arithmetic.
 */
package com.quavitia.model.plane.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable. setJSONObject, getJSONObject and copyFrom each list them
 * separately, so a new field must be added to all three to survive parsing, parcelling and
 * copying.
 */
public class PlaneOta implements Parcelable {

	/**
	 * Rebuilding from a Parcel goes through the Parcel constructor, which parses the JSON string
	 * written by writeToParcel.
	 */
	public static final Parcelable.Creator<PlaneOta> CREATOR = new Parcelable.Creator<PlaneOta>() {
		@Override
		public PlaneOta createFromParcel(Parcel in) {
			return new PlaneOta(in);
		}

		@Override
		public PlaneOta[] newArray(int size) {
			return new PlaneOta[size];
		}
	};
	public String mSign;

	public String mFn;

	public String mDis;

	public String mBin;

	public String mRefund;

	public String mTel;

	public String mServerTel;

	public String mServerExt;

	public String mServerTime;

	public String mEmerTel;

	public String mOta;

	public String mDirect;

	public String mServer;

	public String mFbill;

	public String mFrom;

	public String mTo;

	public String mUTime;

	public String mPay;

	public String mInsurance;

	public int mStar;

	public String mDm;

	public String mSiteno;

	public String mKtep;// 票面剩余张数

	public String mBt;// 出票时间

	public String mCb;// 订单起始折扣例如A、B 等

	public String mPd;// 出票执行时间，预定，传真，EPAY

	public String mSeatspace;// 登机口

	public String mAdultairportfee;// 成人机建

	public String mAdultfueltax;// 成人燃油

	public String mNopackageprice;// 成人无票面价

	public String mClildnopackageprice;// 儿童无票面价

	public String mChildairportfee;// 儿童机建

	public String mChildfueltax;// 儿童燃油

	public String mPrice;

	public String mChildprice;

	public String mRule;
	/**
	 * Not assigned anywhere in this class. copyFrom carries it, but it has no JSON key, so it is
	 * lost across a Parcel round trip.
	 */
	public int mSortFlag;

	/**
	 * Not copied by copyFrom, not written to JSON and not parcelled.
	 */
	public PlaneFlight longClickFlight;

	public PlaneOta() {

	}

	public PlaneOta(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将对象存进parcel中（序列化）
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel receives exactly one string, so the reader must consume exactly one
		// readString. Fields without a JSON key, such as mSortFlag, do not cross.
		dest.writeString(getJSONObject().toString());
	}

	public void readFromParcel(Parcel parcel) {
		if (parcel != null) {

			try {
				// On malformed JSON the exception is printed and every field keeps its prior
				// value, which for a freshly built instance is null or 0.
				JSONObject json = new JSONObject(parcel.readString());
				setJSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Missing keys become empty strings through optString, and a missing star becomes 0. A null
	 * argument leaves the object unchanged.
	 */
	public void setJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			mSign = jsonObject.optString("sign");
			mFn = jsonObject.optString("fn");
			mDis = jsonObject.optString("dis");
			mBin = jsonObject.optString("bin");
			mRefund = jsonObject.optString("refund");
			mTel = jsonObject.optString("tel");

			mServerTel = jsonObject.optString("server_tel");
			mServerExt = jsonObject.optString("server_ext");
			mServerTime = jsonObject.optString("server_tel_time");
			mEmerTel = jsonObject.optString("emer_tel");
			mOta = jsonObject.optString("ota");
			mDirect = jsonObject.optString("direct");
			mServer = jsonObject.optString("server");
			mFbill = jsonObject.optString("f_bill");
			mFrom = jsonObject.optString("from");
			mTo = jsonObject.optString("to");
			mUTime = jsonObject.optString("u_time");
			mPay = jsonObject.optString("pay");
			mInsurance = jsonObject.optString("insurance");
			mStar = jsonObject.optInt("star", 0);
			mDm = jsonObject.optString("dm");
			mSiteno = jsonObject.optString("siteno");
			mPrice = jsonObject.optString("price");

			mNopackageprice = jsonObject.optString("adultnopackageprice");// 机票价格
			if (mNopackageprice != null) {
				// Strips a trailing decimal point followed only by zeros, so "680.00" becomes
				// "680" while "680.50" is kept as is. mPrice and mChildprice are stored without
				// this trimming.
				mNopackageprice = mNopackageprice.replaceAll("\\.0+$", "");// .0去掉
			}

			mAdultfueltax = jsonObject.optString("adultfueltax");// 燃油税
			if (mAdultfueltax != null) {
				mAdultfueltax = mAdultfueltax.replaceAll("\\.0+$", "");// .0去掉
			}

			mAdultairportfee = jsonObject.optString("adultairportfee");// 机场建设费
			if (mAdultairportfee != null) {
				mAdultairportfee = mAdultairportfee.replaceAll("\\.0+$", "");// .0去掉
			}

			mChildprice = jsonObject.optString("childprice");

			mClildnopackageprice = jsonObject.optString("childnopackageprice");
			if (mClildnopackageprice != null) {
				mClildnopackageprice = mClildnopackageprice.replaceAll("\\.0+$", "");

			}
			mChildfueltax = jsonObject.optString("childfueltax");
			if (mChildfueltax != null) {
				mChildfueltax = mChildfueltax.replaceAll("\\.0+$", "");

			}
			mChildairportfee = jsonObject.optString("childairportfee");
			if (mChildairportfee != null) {
				mChildairportfee = mChildairportfee.replaceAll("\\.0+$", "");
			}

			mRule = jsonObject.optString("rule");

			mKtep = jsonObject.optString("ktep");// 票面剩余张数

			mBt = jsonObject.optString("bt");// 出票时间

			mCb = jsonObject.optString("cb");// 订单起始折扣例如A、B 等

			mPd = jsonObject.optString("pd");// 出票执行时间，预定，传真，EPAY

			mSeatspace = jsonObject.optString("seatspace");// 登机口
		}
	}

	/**
	 * Writes the same keys that setJSONObject reads, so setJSONObject(getJSONObject()) restores
	 * those fields. A JSONException is printed and the partly filled object is still returned.
	 */
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sign", mSign);
			jsonObject.put("fn", mFn);
			jsonObject.put("dis", mDis);
			jsonObject.put("bin", mBin);
			jsonObject.put("refund", mRefund);
			jsonObject.put("tel", mTel);

			jsonObject.put("server_tel", mServerTel);
			jsonObject.put("server_ext", mServerExt);
			jsonObject.put("server_tel_time", mServerTime);
			jsonObject.put("emer_tel", mEmerTel);
			jsonObject.put("ota", mOta);
			jsonObject.put("price", mPrice);
			jsonObject.put("childprice", mChildprice);

			jsonObject.put("direct", mDirect);

			jsonObject.put("server", mServer);
			jsonObject.put("f_bill", mFbill);
			jsonObject.put("from", mFrom);
			jsonObject.put("to", mTo);
			jsonObject.put("u_time", mUTime);
			jsonObject.put("pay", mPay);
			jsonObject.put("insurance", mInsurance);
			jsonObject.put("star", mStar);
			jsonObject.put("dm", mDm);
			jsonObject.put("siteno", mSiteno);
			jsonObject.put("adultnopackageprice", mNopackageprice);
			jsonObject.put("adultfueltax", mAdultfueltax);
			jsonObject.put("adultairportfee", mAdultairportfee);
			jsonObject.put("childnopackageprice", mClildnopackageprice);
			jsonObject.put("childfueltax", mChildfueltax);
			jsonObject.put("childairportfee", mChildairportfee);

			jsonObject.put("ktep", mKtep);// 票面剩余张数

			jsonObject.put("bt", mBt);// 出票时间

			jsonObject.put("cb", mCb);// 订单起始折扣例如A、B 等

			jsonObject.put("pd", mPd);// 出票执行时间，预定，传真，EPAY

			jsonObject.put("seatspace", mSeatspace);// 登机口

			jsonObject.put("rule", mRule);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// ////////大陆购买限制

	public boolean isDaLuCanBuy() {
		// Reparses mRule on every call. Text that is not a JSON object makes it return false, and
		// a missing buyLimit counts as 0, so only an explicit value of 1 allows buying.
		boolean canBuy = false;
		try {
			JSONObject rule = new JSONObject(mRule);
			int buyLimit = rule.optInt("buyLimit");// 1 是可以买
			if (1 == buyLimit) {
				canBuy = true;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return canBuy;
	}

	// ///////年龄限制：1 限制
	public boolean isAgeLimit() {
		boolean age = false;
		try {
			JSONObject rule = new JSONObject(mRule);
			// Same parse as isDaLuCanBuy but reads ageLimit; only the value 1 yields true.
			int buyLimit = rule.optInt("ageLimit");// 1 有年龄限制
			if (1 == buyLimit) {
				age = true;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return age;
	}

	// //////最小年龄，最大年龄
	public int getLimitAgeMin() {
		// 0 stands both for an absent minAge and for an mRule that cannot be parsed.
		// getLimitAgeMax behaves the same way for maxAge.
		int minage = 0;
		try {
			JSONObject rule = new JSONObject(mRule);
			minage = rule.optInt("minAge");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return minage;
	}

	public int getLimitAgeMax() {
		int maxage = 0;
		try {
			JSONObject rule = new JSONObject(mRule);
			maxage = rule.optInt("maxAge");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return maxage;
	}

	public String getRule() {

		return mRule;
	}

	/**
	 * Assigns every field from plane except longClickFlight. A null source leaves this object
	 * unchanged.
	 */
	public void copyFrom(PlaneOta plane) {
		if (plane != null) {
			mSign = plane.mSign;
			mFn = plane.mFn;
			mDis = plane.mDis;
			mBin = plane.mBin;
			mRefund = plane.mRefund;
			mTel = plane.mTel;

			mServerTel = plane.mServerTel;
			mServerExt = plane.mServerExt;
			mServerTime = plane.mServerTime;
			mEmerTel = plane.mEmerTel;
			mOta = plane.mOta;
			mPrice = plane.mPrice;

			mDirect = plane.mDirect;

			mServer = plane.mServer;
			mFbill = plane.mFbill;
			mFrom = plane.mFrom;
			mTo = plane.mTo;
			mUTime = plane.mUTime;
			mPay = plane.mPay;
			mInsurance = plane.mInsurance;
			mStar = plane.mStar;
			mDm = plane.mDm;

			mSiteno = plane.mSiteno;

			mKtep = plane.mKtep;// 票面剩余张数

			mBt = plane.mBt;// 出票时间

			mSortFlag = plane.mSortFlag;// 排序

			mCb = plane.mCb;// 订单起始折扣例如A、B 等

			mPd = plane.mPd;// 出票执行时间，预定，传真，EPAY

			mSeatspace = plane.mSeatspace;// 登机口

			mAdultairportfee = plane.mAdultairportfee;// 成人机建

			mAdultfueltax = plane.mAdultfueltax;// 成人燃油

			mNopackageprice = plane.mNopackageprice;

			mChildprice = plane.mChildprice;

			mChildairportfee = plane.mChildairportfee;// 儿童机建

			mChildfueltax = plane.mChildfueltax;// 儿童燃油

			mClildnopackageprice = plane.mClildnopackageprice;// 儿童无票面价

			mRule = plane.mRule;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null && o instanceof PlaneOta) {
			PlaneOta other = (PlaneOta) o;
			// Identity rests on mOta alone, so two offers with different prices but the same mOta
			// are equal. The argument's mOta must be non-null for the comparison to run.
			equals = other.mOta.equals(mOta);
		}
		return equals;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		int result = 37;
		// Hashes only mOta, matching equals. The result is 37 plus 17 times mOta's hash, so a
		// string hash of 2 gives 71.
		result += hash * mOta.hashCode();
		return result;
	}

	public String getPhone() {
		// Prefers mTel, falls back to mServerTel when mTel is empty, and returns "" when both are
		// empty.
		return Tools.isEmpty(mTel) ? (Tools.isEmpty(mServerTel) ? "" : mServerTel) : mTel;
	}

	public int getPrice() {
		int price = 0;
		try {
			// Plain integer parsing: "680" gives 680, but a decimal such as "680.5" or an empty
			// string throws and yields 0. Because mPrice is not trimmed, "680.0" also yields 0.
			price = Integer.parseInt(mPrice);
		} catch (NumberFormatException e) {
			// 非数字时返回0
		}
		return price;
	}

	/**
	 * Concatenates the adult fare, airport fee and fuel tax, skipping each part whose value is 0
	 * or below. A fare of 680, fee of 50 and tax of 0 give "机票 ￥680+机建 ￥50". The fare comes from
	 * mPrice rather than mNopackageprice, and when the fare part is skipped the text starts with
	 * "+".
	 */
	public String getAdultdescription() {
		int p = Tools.stringToInteger(mPrice);
		int f = Tools.stringToInteger(mAdultairportfee);
		int t = Tools.stringToInteger(mAdultfueltax);
		StringBuilder builder=new StringBuilder();
		builder.append(p <= 0 ? "" : "机票 ￥" + p);
		builder.append(f <= 0 ? "" : "+机建 ￥" + f);
		builder.append(t <= 0 ? "" : "+燃油 ￥" + t);
		return builder.toString();
	}
	/**
	 * Same layout as getAdultdescription, using mChildprice, mChildairportfee and mChildfueltax.
	 */
	public String getChilddescription() {
		int p = Tools.stringToInteger(mChildprice);
		int f = Tools.stringToInteger(mChildairportfee);
		int t = Tools.stringToInteger(mChildfueltax);
		StringBuilder builder=new StringBuilder();
		builder.append(p <= 0 ? "" : "机票 ￥" + p);
		builder.append(f <= 0 ? "" : "+机建 ￥" + f);
		builder.append(t <= 0 ? "" : "+燃油 ￥" + t);
		return builder.toString();
	}
	

	/**
	 * Unlike getPrice, converts through Tools.stringToInteger, so the result for non-numeric text
	 * depends on that helper.
	 */
	public int getAdultPrice() {
		return Tools.stringToInteger(mPrice);
	}



	public int getAdultNoPackagesPrice() {
		return Tools.stringToInteger(mNopackageprice);
	}

	public int getAdultAirportFee() {
		return Tools.stringToInteger(mAdultairportfee);
	}

	public int getAdultFuelTax() {
		return Tools.stringToInteger(mAdultfueltax);
	}

	public int getChildPrice() {
		return Tools.stringToInteger(mChildprice);
	}

	public int getChildNoPackagesPrice() {
		return Tools.stringToInteger(mClildnopackageprice);
	}

	public int getChildAirportFee() {
		return Tools.stringToInteger(mChildairportfee);
	}

	public int getChildFuelTax() {
		return Tools.stringToInteger(mChildfueltax);
	}

}
