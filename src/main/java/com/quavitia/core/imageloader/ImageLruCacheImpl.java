/*
 * In-memory bitmap cache keyed by string whose capacity counts bitmap bytes, not entries; clear()
 * evicts everything.
 */
package com.quavitia.core.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 按图片占用的字节数限制大小的内存缓存
 */
public class ImageLruCacheImpl extends LruCache<String, Bitmap> implements ImageLruCache<String, Bitmap> {

	public ImageLruCacheImpl(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes per row times rows; e.g. a 100x50 ARGB_8888 bitmap has 400 row bytes and costs
		// 20000 of maxSize.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public void clear() {
		evictAll();
	}
}
