/*
 * Describes the live status of one flight: planned, forecast and actual times, airports, carrier,
 * follow flags and a list of dated messages. It is built from JSON by setJSONObject or from a
 * Parcel by readFromParcel. writeToParcel must write fields in exactly the order readFromParcel
 * reads them. Equality and hashing use only the flight number and date.
 */
package com.quavitia.model.plane.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneFlightStatus implements Parcelable {
	/**
	 * Carrier logo decoded by loadIcon from a file under mImagePath, so mImagePath has to be set
	 * before loading.
	 */
	public Bitmap mIcon;
	public String mImagePath = "";
	public String mSid, mFn, mState, mStartairport, mArriveairport,
			mPlanstarttime, mPlanarrivetime, mForecaststarttime,
			mForecastarrivetime, mRealstarttime, mRealarrivetime, mDate,
			mDepart, mArrive, mCoFull, mCoShort, mImage;
	public boolean mFollowed, mCanFollow, mEnable = true;
	public boolean hasNewMessage;
	public List<Message> messages = new ArrayList<Message>();

	public static class Message {
		public String date, time, content;
	}

	public PlaneFlightStatus() {
	}

	public PlaneFlightStatus(Parcel in) {
		readFromParcel(in);
	}

	public PlaneFlightStatus(JSONObject obj) {
		setJSONObject(obj);
	}

	/**
	 * Serializes messages as a JSON array using the content, date and time keys; an entry whose
	 * put fails is skipped rather than aborting the array.
	 */
	public String getMessageArrayString() {
		JSONArray array = new JSONArray();
		for (Message msg : messages) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("content", msg.content);
				obj.put("date", msg.date);
				obj.put("time", msg.time);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	/**
	 * Two statuses match when flight number and date match, whatever their times or state; both
	 * fields must be non-null on this object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof PlaneFlightStatus)) {
			return false;
		}

		PlaneFlightStatus other = (PlaneFlightStatus) o;
		return mFn.equals(other.mFn) && mDate.equals(other.mDate);
	}

	/**
	 * Combines the same two fields that equals compares, so equal statuses hash alike.
	 */
	@Override
	public int hashCode() {
		int res = 37;
		res += 17 * mFn.hashCode();
		res += 17 * mDate.hashCode();
		return res;
	}

	/**
	 * Messages from message.list are appended to the existing list, so a second call adds them
	 * again; entries in the array that are not objects are skipped.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			mSid = obj.optString("sid");
			mFn = obj.optString("flight");
			mState = obj.optString("state");
			mStartairport = obj.optString("startairport");
			mArriveairport = obj.optString("arriveairport");
			mPlanstarttime = obj.optString("palnstarttime");
			mPlanarrivetime = obj.optString("planarrivetime");
			mForecaststarttime = obj.optString("forecaststarttime");
			mForecastarrivetime = obj.optString("forecastarrivetime");
			mRealstarttime = obj.optString("realstarttime");
			mRealarrivetime = obj.optString("realarrivetime");
			mDate = obj.optString("date");
			mDepart = obj.optString("depart");
			mArrive = obj.optString("arrive");
			mCoFull = obj.optString("airline");
			mCoShort = obj.optString("airline");
			mImage = obj.optString("image");
			mCanFollow = obj.optBoolean("canfollow");
			mFollowed = obj.optBoolean("followed");
			// optBoolean yields false for a missing key, which overrides the field's default of
			// true.
			mEnable = obj.optBoolean("enable");
			JSONObject msgObj = obj.optJSONObject("message");
			if (msgObj != null) {
				JSONArray msgListArray = msgObj.optJSONArray("list");
				if (msgListArray != null) {
					for (int j = 0; j < msgListArray.length(); j++) {
						JSONObject mcObj = msgListArray.optJSONObject(j);
						if (mcObj != null) {
							Message message = new Message();
							message.content = mcObj.optString("content");
							message.date = mcObj.optString("date");
							message.time = mcObj.optString("time");
							messages.add(message);
						}
					}
				}
			}
		}
	}

	// 读取航空公司Logo
	public void loadIcon() {
		// Decodes only once. The file name is the first two characters of the flight number, so
		// CA1234 reads <mImagePath>/CA. A failed decode leaves mIcon null, so the next call tries
		// again.
		if (mIcon == null && !Tools.isEmpty(mFn)) {
			mIcon = BitmapFactory.decodeFile(mImagePath + "/"
					+ mFn.substring(0, 2));
		}
	}

	public static final Parcelable.Creator<PlaneFlightStatus> CREATOR = new Parcelable.Creator<PlaneFlightStatus>() {
		@Override
		public PlaneFlightStatus createFromParcel(Parcel in) {
			return new PlaneFlightStatus(in);
		}

		@Override
		public PlaneFlightStatus[] newArray(int size) {
			return new PlaneFlightStatus[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire format; readFromParcel must read the same fields in the same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSid);
		dest.writeString(mDate);
		dest.writeString(mRealstarttime);
		dest.writeString(mRealarrivetime);
		dest.writeString(mPlanstarttime);
		dest.writeString(mPlanarrivetime);
		dest.writeString(mForecaststarttime);
		dest.writeString(mForecastarrivetime);
		dest.writeString(mFn);
		dest.writeString(mStartairport);
		dest.writeString(mArriveairport);
		dest.writeString(mDepart);
		dest.writeString(mArrive);
		dest.writeString(mCoFull);
		dest.writeString(mCoShort);
		dest.writeString(mState);
		dest.writeString(mImage);
		// The three flags travel as one array of fixed length three.
		dest.writeBooleanArray(new boolean[] { mCanFollow, mFollowed, mEnable });
	}

	public void readFromParcel(Parcel src) {
		mSid = src.readString();
		mDate = src.readString();
		mRealstarttime = src.readString();
		mRealarrivetime = src.readString();
		mPlanstarttime = src.readString();
		mPlanarrivetime = src.readString();
		mForecaststarttime = src.readString();
		mForecastarrivetime = src.readString();
		mFn = src.readString();
		mStartairport = src.readString();
		mArriveairport = src.readString();
		mDepart = src.readString();
		mArrive = src.readString();
		mCoFull = src.readString();
		mCoShort = src.readString();
		mState = src.readString();
		mImage = src.readString();
		// The length must equal the written array's length, because readBooleanArray fills an
		// existing array and rejects a size mismatch.
		boolean[] bs = new boolean[3];
		src.readBooleanArray(bs);
		mCanFollow = bs[0];
		mFollowed = bs[1];
		mEnable = bs[2];
	}

}
