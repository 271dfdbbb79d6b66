package com.quavitia.analyst;

import android.util.Log;

public class KxLog {
	private static final String TAG = "MobclickAgent";
	/**
	 * While this is true, di, dv and de always log. e logs whatever its value.
	 */
	private static final boolean DEBUG = true;// user must set false on release
												// version

	public static void di(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Send a VERBOSE log message.
	 */
	public static void dv(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Each event record is logged at error level through this method.
	 */
	public static void de(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Send an ERROR log message.
	 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
