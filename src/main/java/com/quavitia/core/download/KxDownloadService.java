/*
 * Runs as a started Android service that queues download beans arriving as parcelable intent
 * extras and hands them to a DownloadTask. A main-thread handler turns numbered state messages
 * into the subclass's start, progress, finish and failed callbacks. Each start command appends the
 * bean under the sync lock, and start() then creates the task once and asks it to check the queue.
 * stop() empties the queue, drops the task and stops the service. The queue and the handler are
 * exposed through getters for other code in the package.
 */
package com.quavitia.core.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;

public abstract class KxDownloadService extends Service {
	static final public String BROADCAST_DOWNLOADED_START = "com.quavitia.core.download.BROADCAST_DOWNLOADED_START";
	static final public String BROADCAST_DOWNLOADED_FINISH = "com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH";
	static final public String DOWNLOAD_BEAN = "com.quavitia.core.download.KxDownloadService.DownloadBean";

	/**
	 * Pending download beans. Duplicates are rejected with contains(), so equality is whatever
	 * DownloadBeanImpl.equals defines.
	 */
	private ArrayList<DownloadBeanImpl> items = new ArrayList<DownloadBeanImpl>();
	private NotifHandler notifHandler = null;
	private DownloadTask downloadTask = null;
	/**
	 * Zero-length array used only as the monitor guarding items and downloadTask.
	 */
	private byte[] sync = new byte[0];

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is driven only by startService
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, so the Handler binds to the main thread's looper and its callbacks
		// run on that thread.
		notifHandler = new NotifHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which the system passes when it restarts a sticky service, or an intent
		// with no bean adds nothing.
		if (intent != null) {
			DownloadBeanImpl bean = intent
					.getParcelableExtra(KxDownloadService.DOWNLOAD_BEAN);

			if (bean != null) {
				appendDownloadBean(bean);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public ArrayList<DownloadBeanImpl> getDownloadBeanArray() {
		return items;
	}

	public NotifHandler getNotifHandler() {
		return notifHandler;
	}

	private void appendDownloadBean(DownloadBeanImpl bean) {
		synchronized (sync) {
			// A null or already queued bean is skipped, but start() still runs whenever the queue
			// is non-empty.
			if (bean != null && !items.contains(bean)) {
				items.add(bean);
			}

			if (items.size() > 0) {
				start();
			}
		}
	}

	/**
	 * Lazily creates a single DownloadTask bound to this service and reuses it until stop() clears
	 * it. check() lets the task pick up newly queued items.
	 */
	void start() {
		synchronized (sync) {
			if (downloadTask == null) {
				downloadTask = new DownloadTask(this);
			}
			downloadTask.check();
		}
	}

	void stop() {
		synchronized (sync) {
			items.clear();

			// Dropping the reference makes the next start() build a fresh task.
			downloadTask = null;
			stopSelf();
		}
	}

	// Dispatches download state messages to the subclass callbacks
	@SuppressLint("HandlerLeak")
	class NotifHandler extends Handler {
		/**
		 * msg.obj must be a DownloadBeanImpl. what 0 reports a start, 1 reports progress with arg1
		 * and arg2, 2 and 5 report a finish, and 4 and 6 report a failure; other codes are
		 * ignored. Every callback is suppressed when the bean's mShowDownloadProgress is false.
		 */
		@Override
		public void handleMessage(Message msg) {
			DownloadBeanImpl bean = (DownloadBeanImpl) msg.obj;
			switch (msg.what) {
			case 0:
				if (bean.mShowDownloadProgress) {
					downloadStart(bean);
				}
				break;
			case 1:
				if (bean.mShowDownloadProgress) {
					downloadProgress(bean, msg.arg1, msg.arg2);
				}
				break;
			case 2:
				if (bean.mShowDownloadProgress) {
					downloadFinish(bean);
				}
				break;

			case 5:
				if (bean.mShowDownloadProgress) {
					downloadFinish(bean);
				}
				break;
			case 4:
				if (bean.mShowDownloadProgress) {
					downloadFailed(bean);
				}
				break;
			case 6:
				if (bean.mShowDownloadProgress) {
					downloadFailed(bean);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Receives arg1 of the message as progress and arg2 as num, on the main thread.
	 */
	protected abstract void downloadProgress(KxDownloadBean bean, int progress,
			int num);

	protected abstract void downloadStart(KxDownloadBean bean);

	protected abstract void downloadFinish(KxDownloadBean bean);

	protected abstract void downloadFailed(KxDownloadBean bean);
}
