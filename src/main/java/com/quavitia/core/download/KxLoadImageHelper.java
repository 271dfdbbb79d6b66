/*
 * Queues image load jobs and runs them one at a time on a single AsyncTask, broadcasting a job's
 * flag when its onLoading returns true. appendLoad adds a job under the sync lock and starts the
 * task if none is running. The task drains the list head first, pausing 100 ms between jobs. When
 * it finds the list empty it ends and clears its own reference, so a later append starts a new
 * task.
 */
package com.quavitia.core.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class KxLoadImageHelper {
	public static final String BROADCAST_IMAGE_LOADED_FINISH = "com.quavitia.scliang.BROADCAST_IMAGE_LOADED_FINISH";

	public static final String LOAD_FLAG = "load_flag";

	/**
	 * Monitor for mItems and mItemsSize, shared between callers and the background loop.
	 */
	protected byte[] sync = new byte[0];
	protected List<KxLoadBean> mItems;
	/**
	 * Cached list size, rewritten under the lock by both appendLoad and the worker loop.
	 */
	protected int mItemsSize = 0;
	protected Context mContext;
	protected LoadTask mLoadTask;

	public KxLoadImageHelper(Context context) {
		this.mContext = context;
		mItems = new ArrayList<KxLoadBean>();
	}

	/**
	 * Only one task runs at a time. AsyncTask.execute is meant to be called from the main thread.
	 */
	public void start() {
		if (mLoadTask == null) {
			mLoadTask = new LoadTask();
			mLoadTask.execute();
		}
	}

	/**
	 * Clearing the list makes a running loop exit after its current job.
	 */
	public void stop() {
		synchronized (sync) {
			mItems.clear();
		}
	}

	public void appendLoad(KxLoadBean load) {

		synchronized (sync) {
			if (load != null && !mItems.contains(load)) {
				mItems.add(load);
			}
		}
		synchronized (sync) {
			mItemsSize = mItems.size();
		}
		if (mItemsSize > 0) {
			start();
		}
	}

	public int getLoadSize() {
		synchronized (sync) {
			return mItems.size();
		}
	}

	protected class LoadTask extends AsyncTask<String, String, String> {
		protected KxLoadBean mTmpLoad = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			synchronized (sync) {
				mItemsSize = mItems.size();
			}
			// Keeps going while the last size read is positive. The head is taken under the lock,
			// but the job itself runs outside it so appends are not blocked.
			while (mItemsSize > 0) {

				synchronized (sync) {
					if (mItemsSize > 0) {
						mTmpLoad = mItems.get(0);
						mItems.remove(0);
					}
				}

				if (mItemsSize > 0 && mTmpLoad != null) {
					if (mTmpLoad.onLoading()) {
						// Sent only when onLoading returns true, carrying the bean's imageLoadFlag
						// under LOAD_FLAG.
						Intent bi = new Intent(BROADCAST_IMAGE_LOADED_FINISH);
						bi.putExtra(LOAD_FLAG, mTmpLoad.imageLoadFlag());
						mContext.sendBroadcast(bi);
					}
				}
				synchronized (sync) {
					mItemsSize = mItems.size();
				}
				mTmpLoad = null;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after the loop ends, so start() can create a new task.
			mLoadTask = null;
		}
	}

	public static interface KxLoadBean {
		boolean onLoading();

		boolean imageFileExists();

		String imageLoadFlag();
	}
}
