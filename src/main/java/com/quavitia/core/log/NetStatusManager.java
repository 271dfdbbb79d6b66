/*
 * Broadcast receiver that reacts to connectivity-change broadcasts by looking up the active
 * network. When that network is connected, it tells the registered listener that user logs may be
 * uploaded. Other intents and unconnected states are ignored.
 */
package com.quavitia.core.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化的广播接收者：网络连上时通知可以上传用户日志
 */
public class NetStatusManager extends BroadcastReceiver {
	private NetStatusManagerListener listener;

	public void setNetStatusManagerListener(NetStatusManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and the check below then does
		// nothing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED && listener != null) {
			// The listener receives the state, which is CONNECTED here, and the network type, such
			// as Wi-Fi or mobile.
			listener.onCanUploadUserLog(info.getState(), info.getType());
		}
	}
}
