/*
 * For each broadcast it receives, starts the push service by its action name. setPackage limits
 * the intent to this app's own package.
 */
package com.quavitia.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent si = new Intent("com.quavitia.model.QuavitiaPushService");
		si.setPackage(context.getPackageName());
		context.startService(si);
	}
}
