/*
 * Holds one flight search result (flight number, carrier, airports, times, price and booking
 * agents) and acts as its own icon download and load request. setJSONObject fills the fields from
 * JSON and getJSONObject writes them back under the same keys. Parcel transport reuses that pair
 * by sending the whole object as one JSON string. Setting the departure time through setsTime also
 * derives the sortable timeLong. The icon is cached on disk under iconPath, with a file name made
 * from the MD5 of iconUrl; the download methods and loadImage both use that path, and the decoded
 * image is held through a SoftReference.
 */
package com.quavitia.model.plane.bean;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.apps.Tools;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaneFlight implements Parcelable, KxDownloadBean, KxLoadImageHelper.KxLoadBean {
	private String date = "";
	private String fn;
	private String co;
	private String coName;
	private String type;
	private String typeCode;
	private String sAirport;
	private String aAirport;
	private String sTime;
	private String aTime;
	private int stopTimes;
	private int price;
	private String sAirportName;
	private String aAirportName;
	private String sStation;
	private String aStation;
	/**
	 * Departure time as an hhmm number derived in setsTime; for example "08:35" becomes 835. It
	 * stays 0 until a time with a colon is set.
	 */
	private long timeLong;
	private String iconUrl;
	private String shareFn; // 分享
	private String dis;
	private String ota;
	private String iconPath;
	private String ticket;
	private boolean expandOta;
	private int status;
	/**
	 * Set by loadImage after each disk check and reported through imageFileExists.
	 */
	private boolean isImageFileExists;
	private boolean isShared; // 分享
	// 是否含有更新
	private boolean update;
	private String queryid = "";

	/**
	 * Decoded icon held softly so the runtime can reclaim it under memory pressure; loadImage
	 * decodes it again once it has been cleared.
	 */
	private SoftReference<Bitmap> image;

	/**
	 * Agents offering this flight; the list is never reassigned, so setOtas replaces its contents
	 * in place.
	 */
	private ArrayList<PlaneOta> otas = new ArrayList<PlaneOta>();

	public PlaneFlight() {
	}

	public String getQueryid() {
		return queryid;
	}

	public void setQueryid(String queryid) {
		this.queryid = queryid;
	}

	/**
	 * Duration from sTime to aTime, both "HH:mm"; an arrival hour below the departure hour counts
	 * as the next day. Example: 22:10 to 01:05 makes the hours 25-22=3 and the minutes -5, which
	 * borrows to 2 hours 55 minutes; 08:00 to 08:45 gives h=0, so only "45分钟" is returned.
	 */
	public String getFlightTime() {
		String[] sfts = getsTime().split(":");
		int[] sftsi = { Integer.valueOf(sfts[0]), Integer.valueOf(sfts[1]) };
		String[] afts = getaTime().split(":");
		int[] aftsi = { Integer.valueOf(afts[0]), Integer.valueOf(afts[1]) };
		if (aftsi[0] < sftsi[0]) {
			aftsi[0] = aftsi[0] + 24;
		}
		int h = aftsi[0] - sftsi[0];
		int m = aftsi[1] - sftsi[1];
		if (m < 0) {
			m = m + 60;
			h--;
		}
		return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
	}

	public String getDate() {
		return date;
	}

	/**
	 * Expects date as year-month-day separated by dashes and returns it followed by the weekday
	 * text from Tools.getWeekString; any other shape, or a null or empty date, gives an empty
	 * string.
	 */
	public String getDateLongString() {
		if (date != null && !Tools.isEmpty(date)) {
			String[] ds = date.split("-");
			if (ds.length == 3) {
				Calendar cal = Calendar.getInstance();
				// Calendar months start at 0, hence the minus one.
				cal.set(Integer.valueOf(ds[0]), Integer.valueOf(ds[1]) - 1,
						Integer.valueOf(ds[2]), 0, 0, 0);
				String w = Tools.getWeekString(cal.get(cal.DAY_OF_WEEK));
				return date + " " + w;
			}

		}
		return "";
	}

	@SuppressLint("SimpleDateFormat")
	public String getDateLongLongString() {
		if (date != null && !Tools.isEmpty(date)) {
			String[] ds = date.split("-");
			if (ds.length == 3) {
				Calendar cal = Calendar.getInstance();
				cal.set(Integer.valueOf(ds[0]), Integer.valueOf(ds[1]) - 1,
						Integer.valueOf(ds[2]), 0, 0, 0);
				String w = Tools.getWeekString(cal.get(cal.DAY_OF_WEEK));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				return sdf.format(cal.getTime()) + " " + w;
			}

		}
		return "";
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isExpandOta() {
		return expandOta;
	}

	public void setExpandOta(boolean expandOta) {
		this.expandOta = expandOta;
	}

	public long getTimeLong() {
		return timeLong;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getsAirportName() {
		return sAirportName;
	}

	public void setsAirportName(String sAirportName) {
		this.sAirportName = sAirportName;
	}

	public String getaAirportName() {
		return aAirportName;
	}

	public void setaAirportName(String aAirportName) {
		this.aAirportName = aAirportName;
	}

	public String getsAirport() {
		return sAirport;
	}

	public void setsAirport(String sAirport) {
		this.sAirport = sAirport;
	}

	public String getaAirport() {
		return aAirport;
	}

	public void setaAirport(String aAirport) {
		this.aAirport = aAirport;
	}

	public String getsStation() {
		return sStation;
	}

	public void setsStation(String sStation) {
		this.sStation = sStation;
	}

	public String getaStation() {
		return aStation;
	}

	public void setaStation(String aStation) {
		this.aStation = aStation;
	}

	public String getsTime() {
		return sTime;
	}

	/**
	 * Stores the time and refreshes timeLong from it; input without a colon leaves the previous
	 * timeLong in place.
	 */
	public void setsTime(String sTime) {
		this.sTime = sTime;
		String[] ts = sTime.split(":");
		if (ts.length >= 2) {
			timeLong = Integer.valueOf(ts[0]) * 100 + Integer.valueOf(ts[1]);
		}
	}

	public String getaTime() {
		return aTime;
	}

	public void setaTime(String aTime) {
		this.aTime = aTime;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getOta() {
		return ota;
	}

	public void setOta(String ota) {
		this.ota = ota;
	}

	// 返回分享
	public String getShareFn() {
		return shareFn;
	}

	// 设置分享
	public void setShareFn(String shareFn) {
		this.shareFn = shareFn;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getStopTimes() {
		return stopTimes;
	}

	public void setStopTimes(int stopTimes) {
		this.stopTimes = stopTimes;
	}

	public boolean isStop() {
		return stopTimes > 0;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	// 获取更新
	public boolean isUpdate() {
		return update;
	}

	// 设置更新
	public void setUpdate(boolean update) {
		this.update = update;
	}

	public SoftReference<Bitmap> getImageSoftReference() {
		return image;
	}

	/**
	 * Null when nothing was loaded or the soft reference was cleared; onLoading fills it.
	 */
	public Bitmap getImage() {
		return image == null ? null : image.get();
	}

	/**
	 * Only touches disk when no bitmap is held. The file path is iconPath plus the MD5 of iconUrl,
	 * matching path() and name(), so it finds what the downloader saved. A decode that returns
	 * null leaves image unchanged while isImageFileExists still becomes true.
	 */
	private void loadImage() {
		if (image == null || image.get() == null) {
			File file = new File(iconPath + "/"
					+ com.quavitia.core.util.Tools.MD5(iconUrl));
			if (file != null) {
				if (file.exists()) {
					isImageFileExists = true;
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (b != null) {
						image = new SoftReference<Bitmap>(b);
					}
				} else {
					isImageFileExists = false;
				}
			}
		}
	}

	/**
	 * Copies the given list into the owned one after pointing each agent's longClickFlight back at
	 * this flight; null just empties the list.
	 */
	public void setOtas(ArrayList<PlaneOta> otas) {
		this.otas.clear();
		if (otas != null) {
			for (PlaneOta ota : otas) {
				ota.longClickFlight = this;
			}
			this.otas.addAll(otas);
		}
	}

	public boolean hasOtas() {
		return otas == null || otas.size() <= 0 ? false : true;
	}

	// 将测试代理商移到列表首位
	public ArrayList<PlaneOta> getOtas() {
		if (otas != null && otas.size() > 0) {
			for (int i = 0; i < otas.size(); i++) {
				PlaneOta ota = otas.get(i);
				// Upper-casing makes the DEMO match case-insensitive; mOta must not be null here.
				if (ota.mOta.toUpperCase().equals("DEMO")
						|| ota.mOta.toUpperCase().contains("明光机票网")
						|| ota.mOta.toUpperCase().contains("DEV普通KTEP2")) {
					otas.remove(ota);
					otas.add(0, ota);
					break;
				}
			}
		}
		return otas;
	}

	/**
	 * Rebuilds a flight from a Parcel written by writeToParcel.
	 */
	public static final Parcelable.Creator<PlaneFlight> CREATOR = new Parcelable.Creator<PlaneFlight>() {
		@Override
		public PlaneFlight createFromParcel(Parcel in) {
			return new PlaneFlight(in);
		}

		@Override
		public PlaneFlight[] newArray(int size) {
			return new PlaneFlight[size];
		}
	};

	public PlaneFlight(Parcel in) {
		this();
		readFromParcel(in);
	}

	public PlaneFlight(JSONObject obj) {
		this();
		setJSONObject(obj);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads every field with opt getters, so missing keys become empty strings, 0 or false instead
	 * of throwing; a null object changes nothing.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			fn = obj.optString("fn");
			co = obj.optString("co");
			coName = obj.optString("co_name");
			sAirport = obj.optString("s_airport");
			aAirport = obj.optString("a_airport");
			sAirportName = obj.optString("s_airport_name");
			aAirportName = obj.optString("a_airport_name");
			sStation = obj.optString("s_station");
			aStation = obj.optString("a_station");
			// Goes through the setter so timeLong is derived too.
			setsTime(obj.optString("s_time"));
			aTime = obj.optString("a_time");
			typeCode = obj.optString("plane_code");
			type = obj.optString("plane_type");
			iconUrl = obj.optString("image");
			ota = obj.optString("ota");
			shareFn = obj.optString("sharefn");
			dis = obj.optString("dis");
			ticket = obj.optString("ticket");
			status = obj.optInt("flight_status");
			price = obj.optInt("price");
			stopTimes = obj.optInt("stop_times");
			// Accepts the flag as either a nonzero number or a JSON boolean true.
			isShared = obj.optInt("is_shared") != 0 || obj.optBoolean("is_shared");
			update = obj.optInt("update") != 0 || obj.optBoolean("update");
			iconPath = obj.optString("icon_path");
			date = obj.optString("date");
			queryid = obj.optString("queryid");
		}
	}

	/**
	 * Writes under the same keys setJSONObject reads, so the result can rebuild an equal flight;
	 * booleans are written as JSON booleans, which setJSONObject accepts.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("fn", fn);
			obj.put("co", co);
			obj.put("co_name", coName);
			obj.put("s_airport", sAirport);
			obj.put("a_airport", aAirport);
			obj.put("s_airport_name", sAirportName);
			obj.put("a_airport_name", aAirportName);
			obj.put("s_station", sStation);
			obj.put("a_station", aStation);
			obj.put("s_time", sTime);
			obj.put("a_time", aTime);
			obj.put("plane_code", typeCode);
			obj.put("plane_type", type);
			obj.put("image", iconUrl);
			obj.put("ota", ota);
			obj.put("sharefn", shareFn);
			obj.put("dis", dis);
			obj.put("ticket", ticket);
			obj.put("flight_status", status);
			obj.put("price", price);
			obj.put("stop_times", stopTimes);
			obj.put("is_shared", isShared);
			obj.put("update", update);
			obj.put("icon_path", iconPath);
			obj.put("date", date);
			obj.put("queryid", queryid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Reads back the single JSON string from writeToParcel; unparsable text is logged and leaves
	 * the fields unchanged.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			try {
				String json = src.readString();
				JSONObject obj = new JSONObject(json);
				setJSONObject(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getJSONObject().toString());
	}

	@Override
	public String imageLoadFlag() {
		return "PlaneFlight.Icon";
	}

	@Override
	public boolean imageFileExists() {
		return isImageFileExists;
	}

	/**
	 * Called by the image loader: decodes the cached icon from disk if needed and reports whether
	 * a bitmap is now available.
	 */
	@Override
	public boolean onLoading() {
		loadImage();
		return getImage() == null ? false : true;
	}

	@Override
	public boolean showDownloadProgress() {
		return false;
	}

	@Override
	public String showDownloadTitle() {
		return "";
	}

	@Override
	public boolean checkFileExists() {
		return true;
	}

	@Override
	public long timeout() {
		return 0;
	}

	@Override
	public String downloadFlag() {
		return "PlaneFlight.Icon";
	}

	/**
	 * path, name and url tell the downloader where to fetch the icon and where to store it;
	 * loadImage builds the same file path.
	 */
	@Override
	public String path() {
		return iconPath;
	}

	@Override
	public String name() {
		return com.quavitia.core.util.Tools.MD5(iconUrl);
	}

	@Override
	public String url() {
		return iconUrl;
	}

}
