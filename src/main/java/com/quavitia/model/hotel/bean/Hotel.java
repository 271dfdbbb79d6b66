/*
 * Holds one hotel's listing data. It is filled from a JSON object, a Parcel or a HotelDetail, and
 * written back out to JSON or a Parcel. Setting the service string rebuilds a list of drawable ids
 * for amenity icons. The class also acts as the image-loader and download bean. The download side
 * gets the directory imagePath, the file name MD5(imageUrl) and the URL, and onLoading decodes
 * that same cached file into a downscaled bitmap held through a soft reference.
 */
package com.quavitia.model.hotel.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.util.Tools;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店数据类
 * 
 */
public class Hotel implements Parcelable, KxLoadImageHelper.KxLoadBean, KxDownloadBean {

	private String id = "";
	private String encryptId = "";
	private String name = "";
	private String brand = "";
	/**
	 * Both Baidu and Google coordinate pairs are kept. In JSON they use the keys la/lo and
	 * la_g/lo_g.
	 */
	private double laBaidu = 0.0d;
	private double loBaidu = 0.0d;
	private double laGoogle = 0.0d;
	private double loGoogle = 0.0d;
	private double distance = 0.0d;
	private String around = "";
	private String address = "";
	private int price = 0;
	private String telephone = "";
	private String ext = "";
	private int grade = 0;
	private float score = 0;
	private int commentamount = 0;
	private boolean isGroupon = false;
	private String service = "";
	private ArrayList<Integer> serviceIcons = new ArrayList<Integer>();
	/**
	 * Soft reference, so the garbage collector may clear the bitmap under memory pressure;
	 * getImage then returns null and loadImage decodes it again.
	 */
	private SoftReference<Bitmap> image;
	/**
	 * Local cache directory. It is set from a Parcel or a HotelDetail, never from JSON, where the
	 * "imagepath" key fills imageUrl instead.
	 */
	private String imagePath = "";
	private String imageUrl = "";
	private String html5Url = "";

	public boolean canShow() {
		return true;
	}

	/**
	 * True when there is no non-blank image URL or the score is not positive. For example, score
	 * 4.5 with URL "  " gives true, and score 0 with a valid URL also gives true.
	 */
	public boolean isSortAfter() {
		return ((imageUrl == null || imageUrl.trim().length() <= 0) || score <= 0);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncryptId() {
		return encryptId;
	}

	public void setEncryptId(String encryptid) {
		this.encryptId = encryptid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public double getLaBaidu() {
		return laBaidu;
	}

	public void setLaBaidu(double labaidu) {
		this.laBaidu = labaidu;
	}

	public double getLoBaidu() {
		return loBaidu;
	}

	public void setLoBaidu(double lobaidu) {
		this.loBaidu = lobaidu;
	}

	public double getLaGoogle() {
		return laGoogle;
	}

	public void setLaGoogle(double lagoogle) {
		this.laGoogle = lagoogle;
	}

	public double getLoGoogle() {
		return loGoogle;
	}

	public void setLoGoogle(double logoogle) {
		this.loGoogle = logoogle;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getAround() {
		return around;
	}

	public void setAround(String around) {
		this.around = around;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int getGrade() {
		return grade;
	}

	/**
	 * Maps grade 5, 4 and 3 to the matching star label and 2 to the "two stars and below" label;
	 * any other grade, including the default 0, yields an empty string.
	 */
	public String getGradeString() {
		String gradestring = "";
		switch (grade) {
		case 5: {
			gradestring = "五星级";
		}
			break;
		case 4: {
			gradestring = "四星级";
		}
			break;
		case 3: {
			gradestring = "三星级";
		}
			break;
		case 2: {
			gradestring = "二星级及以下";
		}
			break;
		default:
			break;
		}
		return gradestring;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getCommentAmount() {
		return commentamount;
	}

	public void setCommentAmount(int commentamount) {
		this.commentamount = commentamount;
	}

	public boolean isGroupon() {
		return isGroupon;
	}

	public void setGroupon(boolean isGroupon) {
		this.isGroupon = isGroupon;
	}

	public String getService() {
		return service;
	}

	/**
	 * Rebuilds serviceIcons from the comma-separated service codes. Two codes map to the parking
	 * icon and two others to the wifi icon; all other codes are ignored.
	 */
	public void checkServiceImages() {
		if (service == null || service.length() <= 0) {
			return;
		}
		String[] ss = service.split(",");
		if (ss == null || ss.length <= 0) {
			return;
		}
		serviceIcons.clear();
		for (String s : ss) {
			if ("101002".equals(s) || "101013".equals(s)) {
				// The contains checks keep each icon at most once, even when both of its codes
				// appear.
				if (!serviceIcons.contains(R.drawable.icon_parking)) {
					serviceIcons.add(R.drawable.icon_parking);
				}
				continue;
			}
			if ("101021".equals(s) || "201025".equals(s)) {
				if (!serviceIcons.contains(R.drawable.icon_wifi)) {
					serviceIcons.add(R.drawable.icon_wifi);
				}
				continue;
			}
		}
		// Moving parking to the front and then wifi to the front fixes the order as wifi, parking
		// whatever the code order. For example, "101002,201025" first gives [parking, wifi], then
		// [parking, wifi], then [wifi, parking]. remove(Integer.valueOf(...)) removes by value;
		// remove(int) would remove by index.
		if (serviceIcons.contains(R.drawable.icon_parking)) {
			serviceIcons.remove(Integer.valueOf(R.drawable.icon_parking));
			serviceIcons.add(0, R.drawable.icon_parking);
		}
		if (serviceIcons.contains(R.drawable.icon_wifi)) {
			serviceIcons.remove(Integer.valueOf(R.drawable.icon_wifi));
			serviceIcons.add(0, R.drawable.icon_wifi);
		}
	}

	/**
	 * Returns the list itself, so changes by callers affect this hotel.
	 */
	public ArrayList<Integer> getServiceIcons() {
		return serviceIcons;
	}

	/**
	 * Every fill path (JSON, Parcel, HotelDetail) goes through here, so the icon list is refreshed
	 * whenever service changes.
	 */
	public void setService(String service) {
		this.service = service;
		checkServiceImages();
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagepath) {
		this.imagePath = imagepath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}

	public String getHtml5Url() {
		return html5Url;
	}

	public void setHtml5Url(String html5url) {
		this.html5Url = html5url;
	}

	public SoftReference<Bitmap> getImageSoftReference() {
		return image;
	}

	public Bitmap getImage() {
		if (image == null) {
			return null;
		} else {
			return image.get();
		}
	}

	/**
	 * Set only by loadImage, and only when it runs without a live bitmap.
	 */
	private boolean isImageFileExists;

	/**
	 * Runs only when no bitmap is held. It reads imagePath + "/" + MD5(imageUrl), the same
	 * location that path() and name() give the downloader.
	 */
	private void loadImage() {
		if (image == null || image.get() == null) {
			File tempPath = null;
			tempPath = new File(imagePath + "/" + Tools.MD5(imageUrl));
			if (tempPath != null) {
				if (tempPath.exists()) {
					isImageFileExists = true;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Bounds-only decode reads the image size without allocating pixels.
					opts.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(
							tempPath.getAbsolutePath(), opts);
					// Sample size is the width divided by 160, truncated and at least 1. For
					// example, width 800 gives 5, width 200 gives 1 (1.25 truncated), and width
					// 100 gives 0, which is raised to 1.
					int scale = (int) (opts.outWidth / (float) 160);
					if (scale <= 1) {
						scale = 1;
					}
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = scale;
					bitmap = BitmapFactory.decodeFile(
							tempPath.getAbsolutePath(), opts);
					// A failed decode returns null and leaves the previous reference in place.
					if (bitmap != null) {
						image = new SoftReference<Bitmap>(bitmap);
					}
				} else {
					isImageFileExists = false;
				}
			}
		}
	}

	/**
	 * Copies only identity, rating, service, address and image fields. Coordinates, price, phone,
	 * brand, distance and the other fields keep their current values.
	 */
	public void setHotelDetail(HotelDetail hotel) {
		if (hotel == null) {
			return;
		}
		setId(hotel.getId());
		setEncryptId(hotel.getEncryptId());
		setName(hotel.getName());
		setScore(hotel.getScore());
		setGrade(hotel.getGrade());
		setCommentAmount(hotel.getCommentAmount());
		setService(hotel.getService());
		setAddress(hotel.getAddress());
		setImagePath(hotel.getImagePath());
		setImageUrl(hotel.getImageUrl());
		// Wraps the other object's current bitmap in a new soft reference, so both objects point
		// to the same Bitmap.
		image = new SoftReference<Bitmap>(hotel.getImage());
	}

	public Hotel() {
		super();
	}

	public Hotel(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	public Hotel(JSONObject json) {
		this();
		setJSONObject(json);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Missing keys fall back to "" for strings, 0 for ints, false for booleans and 0.0 for
	 * doubles, so fields never stay unset.
	 */
	public void setJSONObject(JSONObject json) {
		if (json != null) {
			setId(json.optString("id"));
			setEncryptId(json.optString("encrypt_id"));
			setName(json.optString("name"));
			setLaBaidu(json.optDouble("la", 0.0d));
			setLoBaidu(json.optDouble("lo", 0.0d));
			setLaGoogle(json.optDouble("la_g", 0.0d));
			setLoGoogle(json.optDouble("lo_g", 0.0d));
			setPrice(json.optInt("price"));
			setTelephone(json.optString("telephone"));
			setExt(json.optString("ext"));
			setGrade(json.optInt("grade"));
			setGroupon(json.optBoolean("isgroup"));
			setScore((float) json.optDouble("score", 0.0d));
			setService(json.optString("service"));
			setAround(json.optString("around"));
			// The JSON "imagepath" key carries the remote URL, not the local directory.
			setImageUrl(json.optString("imagepath"));
			setBrand(json.optString("hotelbrand"));
			setDistance(json.optDouble("distance", 0.0d));
			setAddress(json.optString("address"));
			setCommentAmount(json.optInt("commentamount"));
			setHtml5Url(json.optString("html5url"));
		}
	}

	/**
	 * Uses the same keys as setJSONObject, so the output can be read back. imagePath, the bitmap
	 * and the icon list are not included. put throws JSONException for NaN or infinite doubles;
	 * the object built so far is still returned.
	 */
	public JSONObject getJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", getId());
			json.put("encrypt_id", getEncryptId());
			json.put("name", getName());
			json.put("la", getLaBaidu());
			json.put("lo", getLoBaidu());
			json.put("la_g", getLaGoogle());
			json.put("lo_g", getLoGoogle());
			json.put("price", getPrice());
			json.put("telephone", telephone);
			json.put("ext", getExt());
			json.put("grade", getGrade());
			json.put("isgroup", isGroupon());
			json.put("score", getScore());
			json.put("service", getService());
			json.put("around", getAround());
			json.put("imagepath", getImageUrl());
			json.put("hotelbrand", getBrand());
			json.put("distance", getDistance());
			json.put("address", getAddress());
			json.put("commentamount", getCommentAmount());
			json.put("html5url", getHtml5Url());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; any mismatch shifts
	 * every later value. The groupon flag travels as 1 or 0.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setId(src.readString());
			setEncryptId(src.readString());
			setName(src.readString());
			setLaBaidu(src.readDouble());
			setLoBaidu(src.readDouble());
			setLaGoogle(src.readDouble());
			setLoGoogle(src.readDouble());
			setPrice(src.readInt());
			setTelephone(src.readString());
			setExt(src.readString());
			setGrade(src.readInt());
			setGroupon((src.readInt() == 1) ? true : false);
			setScore(src.readFloat());
			setService(src.readString());
			setAround(src.readString());
			setImagePath(src.readString());
			setImageUrl(src.readString());
			setBrand(src.readString());
			setDistance(src.readDouble());
			setAddress(src.readString());
			setCommentAmount(src.readInt());
			setHtml5Url(src.readString());
		}
	}

	/**
	 * Unlike JSON, the parcel carries imagePath. The bitmap and icon list are not written; the
	 * icons are rebuilt by setService when the parcel is read.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getEncryptId());
		dest.writeString(getName());
		dest.writeDouble(getLaBaidu());
		dest.writeDouble(getLoBaidu());
		dest.writeDouble(getLaGoogle());
		dest.writeDouble(getLoGoogle());
		dest.writeInt(getPrice());
		dest.writeString(telephone);
		dest.writeString(getExt());
		dest.writeInt(getGrade());
		dest.writeInt((isGroupon() ? 1 : 0));
		dest.writeFloat(getScore());
		dest.writeString(getService());
		dest.writeString(getAround());
		dest.writeString(getImagePath());
		dest.writeString(getImageUrl());
		dest.writeString(getBrand());
		dest.writeDouble(getDistance());
		dest.writeString(getAddress());
		dest.writeInt(getCommentAmount());
		dest.writeString(getHtml5Url());
	}

	/**
	 * Required by Parcelable; builds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
		public Hotel createFromParcel(Parcel in) {
			return new Hotel(in);
		}

		public Hotel[] newArray(int size) {
			return new Hotel[size];
		}
	};

	public String imageLoadFlag() {
		return "Hotel.Image";
	}

	public boolean imageFileExists() {
		return isImageFileExists;
	}

	/**
	 * Loader callback: tries to decode the cached file and reports whether a bitmap is now
	 * available.
	 */
	public boolean onLoading() {
		loadImage();
		return (getImage() != null);
	}

	public boolean showDownloadProgress() {
		return false;
	}

	public String showDownloadTitle() {
		return "";
	}

	/**
	 * Always true, and timeout() is always 0; these constant answers are passed to the download
	 * bean interface.
	 */
	public boolean checkFileExists() {
		return true;
	}

	public long timeout() {
		return 0;
	}

	public String downloadFlag() {
		return "Hotel.Image";
	}

	/**
	 * path(), name() and url() together describe the download target, which matches the file
	 * loadImage decodes.
	 */
	public String path() {
		return imagePath;
	}

	public String name() {
		return Tools.MD5(imageUrl);
	}

	public String url() {
		return imageUrl;
	}

}
