/*
 * Base engine that decodes a downloaded file, named by its key under a directory, for every view
 * waiting on that key. It stores each bitmap in the loader's memory cache and shows it on views
 * still tagged with the key. Subclasses supply the download side through addTask, init and close.
 */
package com.quavitia.core.imageloader;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public abstract class AbstractImageloaderEngine implements ImageloaderEngine {
	protected Imageloader mImageloader;

	AbstractImageloaderEngine(Imageloader mImageloader) {
		this.mImageloader = mImageloader;
	}

	/**
	 * Pulls waiting entries for the key from the loader's task list until none remain, decoding
	 * path/key with each entry's own options. A null key or a null bitmap returns at once. A
	 * missing file prints its stack trace, and the loop then pulls the next entry.
	 */
	public void onResponse(String key, String path) {
		while (true) {
			ImageWeakBean imageWeakBean = mImageloader.getTaskList().pullTop(
					key);
			if (imageWeakBean == null) {
				break;
			}

			ImageView imageView = imageWeakBean.getImageView();
			try {
				 Bitmap bm = IlBitmapFactory.decodeStream(
				new FileInputStream(path + "/" + key), null,
				imageWeakBean.getOptions());
				if (key == null) {
					if (bm == null) {
						Log.i("ddd", "key == null bm==null ");
					} else {
						Log.i("ddd", "key == null");
					}
					return;
				} else {

					if (bm != null) {
						mImageloader.getImageLruCache().put(key, bm);
						// Only a view whose tag still equals the key is updated, so a view reused
						// for another image is left alone.
						if (imageView.getTag().equals(key)) {
							imageView.setImageBitmap(bm);
							imageView.postInvalidate();
						}
					} else {
						Log.i("ddd", key + " bm==null " + path + "/" + key);
						return;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public abstract void addTask(String url);

	@Override
	public abstract void addTask(String url, String path);

	@Override
	public abstract void close();

	@Override
	public abstract void init();

}
