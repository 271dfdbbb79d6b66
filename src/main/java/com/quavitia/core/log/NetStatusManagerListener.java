/*
 * Callback interface that hands a NetworkInfo.State and an int type to its implementer.
 */
package com.quavitia.core.log;

import android.net.NetworkInfo;

public interface NetStatusManagerListener {
	public void onCanUploadUserLog(NetworkInfo.State state, int type);
}
