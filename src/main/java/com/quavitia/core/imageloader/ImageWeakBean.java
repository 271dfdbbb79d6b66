/*
 * Pairs a waiting ImageView with the decode options for it. The view is held only through a weak
 * reference, so a queued request does not keep it alive.
 */
package com.quavitia.core.imageloader;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageWeakBean {
	private WeakReference<ImageView> weakImage;
	private IlBitmapOptions options;
	
	
	public ImageWeakBean(ImageView mImageView) {
		super();
		this.setImageView(mImageView);
	}

	public ImageWeakBean(ImageView mImageView, IlBitmapOptions opts) {
		this(mImageView);
		options = opts;
	}

	public ImageView getImageView() {
		// Returns null once the view has been garbage collected.
		return weakImage.get();
	}

	public void setImageView(ImageView imageView) {
		this.weakImage = new WeakReference<ImageView>(imageView);
	}

	public IlBitmapOptions getOptions() {
		return options;
	}

	public void setOptions(IlBitmapOptions options) {
		this.options = options;
	}

}
