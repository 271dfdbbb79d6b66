/*
 * Abstract Android service base that listens for connectivity changes for as long as it runs.
 * onCreate registers a NetStatusManager receiver for CONNECTIVITY_ACTION with a
 * NetStatusChangedListener attached, and onDestroy unregisters it and clears the field, so the two
 * must pair up. Subclasses supply debug(), which gates a log line on each start command, and
 * onBind returns null, so binding is refused.
 */
package com.quavitia.core.log;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

public abstract class KxUserLogService extends Service {
	protected NetStatusManager netStatusManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		netStatusManager = new NetStatusManager();
		netStatusManager
				.setNetStatusManagerListener(new NetStatusChangedListener());
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStatusManager, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStatusManager);
		netStatusManager = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (debug()) {
			Log.i("KxUserLogService", "========== Start Command ==========");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected abstract boolean debug();

	protected class NetStatusChangedListener implements
			NetStatusManagerListener {
		/**
		 * Empty body, so network changes reported through this listener do nothing unless a
		 * subclass overrides it.
		 */
		@Override
		public void onCanUploadUserLog(NetworkInfo.State state, int type) {

		}

	}
}
