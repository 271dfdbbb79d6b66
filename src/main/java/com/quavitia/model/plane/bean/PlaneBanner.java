/*
 * Banner item with a title, image and detail urls, an ad id and a local image directory, serving
 * both the download helper and the image-loading helper. The download side gets the image url from
 * url(), the directory from path() and the MD5 of the url from name(), and onLoading later decodes
 * the file at that same location into a soft-referenced Bitmap. Equality and hash code depend on
 * the title alone.
 */
package com.quavitia.model.plane.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavitia.apps.Tools;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.download.KxLoadImageHelper;

import java.io.File;
import java.lang.ref.SoftReference;

public class PlaneBanner implements KxLoadImageHelper.KxLoadBean, KxDownloadBean {

	private String title;
	private String imageUrl;
	private String detailUrl;
	private String adId;
	private String imagePath;
	/**
	 * A soft reference, so the bitmap can be reclaimed under memory pressure; loadImage decodes
	 * the file again once get() returns null.
	 */
	private SoftReference<Bitmap> image;

	/**
	 * Set only by loadImage, so imageFileExists reports false until a load has run.
	 */
	private boolean isImageFileExists;

	/**
	 * Empty strings rather than null, so equals and hashCode can call methods on the title of a
	 * fresh instance.
	 */
	public PlaneBanner() {
		title = "";
		imageUrl = "";
		detailUrl = "";
		adId = "";
		imagePath = "";
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null && o instanceof PlaneBanner) {
			PlaneBanner c = (PlaneBanner) o;
			// Banners with the same title are equal even when their urls differ.
			equals = getTitle().equals(c.getTitle());
		}
		return equals;
	}

	@Override
	public int hashCode() {
		int res = 37;
		// Uses only the title, to stay consistent with equals; for example, a title that hashes to
		// 2 gives 37 + 17 * 2 = 71.
		res = res + 17 * getTitle().hashCode();
		return res;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagepath) {
		this.imagePath = imagepath;
	}

	public SoftReference<Bitmap> getImage() {
		return image;
	}

	public void setImage(SoftReference<Bitmap> image) {
		this.image = image;
	}

	// decodes the cached banner file (named by the MD5 of its url) if not already in memory
	private void loadImage() {
		if (image == null || image.get() == null) {
			// Built from the same values that path() and name() return for the download side.
			File file = new File(imagePath + "/" + Tools.MD5(imageUrl));

			if (file != null) {
				if (file.exists()) {
					isImageFileExists = true;
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(),
							options);
					// A file that fails to decode leaves image unchanged, even though
					// isImageFileExists is already true.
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
	public boolean checkFileExists() {
		return false;
	}

	@Override
	public String downloadFlag() {
		// The same tag that imageLoadFlag returns.
		return "Plane.Banner.Image";
	}

	@Override
	public String name() {
		return Tools.MD5(imageUrl);
	}

	@Override
	public String path() {
		return imagePath;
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
	public long timeout() {
		return 0;
	}

	@Override
	public String url() {
		return imageUrl;
	}

	@Override
	public boolean imageFileExists() {
		return isImageFileExists;
	}

	@Override
	public String imageLoadFlag() {
		return "Plane.Banner.Image";
	}

	@Override
	public boolean onLoading() {
		// Decodes on demand, then reports whether image holds a reference, checking the reference
		// rather than its bitmap.
		loadImage();
		return getImage() != null;
	}

}
