/*
 * Keeps an ordered list of pending image requests, each pairing a key with an ImageWeakBean built
 * from an ImageView and options. put appends, getTop returns the earliest entry for a key whose
 * getImageView() is non-null without removing it, and pullTop removes that entry and returns it.
 * Entries for the key whose view is null are dropped as either lookup passes them.
 */
package com.quavitia.core.imageloader;

import android.widget.ImageView;

import java.util.ArrayList;

public class TaskListWrap {

	private ArrayList<Task> list = new ArrayList<Task>();

	public void put(String key, ImageView mImageView, IlBitmapOptions opts) {
		list.add(new Task(key, new ImageWeakBean(mImageView, opts)));
	}

	public ImageWeakBean getTop(String key) {
		for (int i = 0; i < list.size(); i++) {
			Task task = list.get(i);
			if (task.key.equals(key)) {
				ImageWeakBean mImageWeakBean = task.mImageWeakBean;
				if (mImageWeakBean.getImageView() != null) {
					return mImageWeakBean;
				} else {
					list.remove(i);
					// stay on the same index, the next entry has moved into it
					i--;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getTop, this removes every matching entry it visits, including the live one it
	 * returns.
	 */
	public ImageWeakBean pullTop(String key) {
		for (int i = 0; i < list.size(); i++) {
			Task task = list.get(i);
			if (task.key.equals(key)) {
				Task task2 = list.remove(i);
				ImageWeakBean mImageWeakBean = task2.mImageWeakBean;
				if (mImageWeakBean.getImageView() != null) {
					return mImageWeakBean;
				}
				// stay on the same index, the next entry has moved into it
				i--;
			}
		}
		return null;
	}

	public int size() {
		return list.size();
	}

	class Task {
		String key;
		ImageWeakBean mImageWeakBean;

		public Task(String key, ImageWeakBean mImageWeakBean) {
			this.key = key;
			this.mImageWeakBean = mImageWeakBean;
		}

	}

}
