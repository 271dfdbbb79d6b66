/*
 * Holds one titled hotel picture, fills it from JSON or a Parcel, and feeds it to the image
 * download and load helpers. JSON supplies only the title and URL; setJSONObject leaves imagePath
 * as it is, and loadImage, path() and name() all locate the file as imagePath plus the MD5 of
 * imageUrl. onLoading decodes that file at full size into a soft-referenced Bitmap and records
 * whether the file existed. Only title, imagePath and imageUrl pass through a Parcel.
 */
package com.quavitia.model.hotel.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;
import com.quavitia.core.util.Tools;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class HotelImage implements Parcelable, KxLoadImageHelper.KxLoadBean, KxDownloadBean {
	/**
	 * Each starts as "", so getters return non-null values until a setter stores null.
	 */
	protected String title = "",
			imagePath = "",
			imageUrl = "";

	/**
	 * The garbage collector may clear this reference under memory pressure, after which getImage
	 * returns null until loadImage runs again.
	 */
	protected SoftReference<Bitmap> image;

	/**
	 * Set only when loadImage reaches the file check; false before that.
	 */
	protected boolean isImageFileExists;

	public HotelImage() {

	}

	
	public HotelImage(Parcel p) {
		readFromParcel(p);
	}

	public HotelImage(JSONObject obj) {
		setJSONObject(obj);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @param imagepath
	 *            the imagePath to set
	 */
	public void setImagePath(String imagepath) {
		this.imagePath = imagepath;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageurl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageurl) {
		this.imageUrl = imageurl;
	}

	public Bitmap getImage() {
		return image == null ? null : image.get();
	}

	/**
	 * Skips work while a bitmap is still held; otherwise decodes the whole file with no sample
	 * size, unlike the 160-pixel sampling in HotelDetail.
	 */
	public void loadImage() {
		if (image == null || image.get() == null) {
			File file = new File(imagePath + "/" + Tools.MD5(imageUrl));
			if (file != null) {
				if (file.exists()) {
					isImageFileExists = true;
					// A failed decode leaves image unchanged, so onLoading reports false when
					// nothing was held before.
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A null object is ignored; missing keys become "" through optString.
	 */
	public void setJSONObject(JSONObject joImage) {
		if (joImage != null) {
			setTitle(joImage.optString("title"));
			setImageUrl(joImage.optString("url"));
		}
	}

	/**
	 * A null Parcel is ignored; the three strings are read in writeToParcel's order.
	 */
	public void readFromParcel(Parcel src) {
		if (src != null) {
			setTitle(src.readString());
			setImagePath(src.readString());
			setImageUrl(src.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
		dest.writeString(getImagePath());
		dest.writeString(getImageUrl());
	}

	public static final Parcelable.Creator<HotelImage> CREATOR = new Parcelable.Creator<HotelImage>() {
		public HotelImage createFromParcel(Parcel in) {
			return new HotelImage(in);
		}

		public HotelImage[] newArray(int size) {
			return new HotelImage[size];
		}
	};

	/**
	 * Returns the same constant as downloadFlag.
	 */
	public String imageLoadFlag() {
		return "HotelImage.Image";
	}

	public boolean imageFileExists() {
		return isImageFileExists;
	}

	public boolean onLoading() {
		// Attempts the load, then reports whether a bitmap is now available.
		loadImage();
		return getImage() != null;
	}

	/**
	 * Fixed answers for the download bean: no progress, an empty title, a file check of true and a
	 * timeout of 0.
	 */
	public boolean showDownloadProgress() {
		return false;
	}

	public String showDownloadTitle() {
		return "";
	}

	public boolean checkFileExists() {
		return true;
	}

	public long timeout() {
		return 0;
	}

	@Override
	public String downloadFlag() {
		return "HotelImage.Image";
	}

	@Override
	public String path() {
		// Together with name(), gives the file that loadImage opens.
		return imagePath;
	}

	@Override
	public String name() {
		return Tools.MD5(imageUrl);
	}

	@Override
	public String url() {
		return imageUrl;
	}
}
