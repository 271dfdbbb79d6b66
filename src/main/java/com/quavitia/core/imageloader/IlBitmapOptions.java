/*
 * Extends BitmapFactory.Options with a corner radius, a fit-to-view flag and a fixed target size,
 * set through chainable methods that return this.
 */
package com.quavitia.core.imageloader;

import android.graphics.BitmapFactory;

public class IlBitmapOptions extends BitmapFactory.Options {
	public int roundPix = 0;
	public boolean isFitView;
	/**
	 * Filled by Imageloader.initOptions from the view's layout params or size when isFitView is
	 * set.
	 */
	public int fixedWidth;
	public int fixedheight;

	public IlBitmapOptions toRoundCorner(int pixels) {
		roundPix = pixels;
		return this;
	}

	public IlBitmapOptions fitView() {
		isFitView = true;
		return this;
	}
	public  IlBitmapOptions fixitySize(int width,int height){
		fixedWidth = width;
		fixedheight = height;
		return this;
	}
}
