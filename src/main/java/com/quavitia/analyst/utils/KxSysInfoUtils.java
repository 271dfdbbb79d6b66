/*
 * Static helpers that gather the app and device fields the analytics sends: manifest meta-data,
 * package version, build and locale values, screen size, SIM operator, network type and two device
 * identifiers. APPK and channel are held in static fields set by their setters; null is stored as
 * an empty string so callers can test the length. Several lookups fall back to an empty string
 * when the value is missing or the package can't be found.
 */
package com.quavitia.analyst.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * 统计用的设备和应用信息
 */
public class KxSysInfoUtils {
	private static String APPK = "";
	private static String channel = "";

	public static void setAPPK(String appk) {
		APPK = appk == null ? "" : appk;
	}

	public static String getAPPK() {
		return APPK;
	}

	public static void setChannel(String ch) {
		channel = ch == null ? "" : ch;
	}

	/**
	 * Reads one meta-data entry from the app's manifest and turns any value type into its string
	 * form; a missing bundle, key or package gives an empty string.
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle b = ai == null ? null : ai.metaData;
			Object v = b == null ? null : b.get(key);
			return v == null ? "" : v.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return 统计的地址：根（scheme://host）换成manifest的meta-data ANALYST_ROOT（如 http://127.0.0.1:18180），没有时不变
	 */
	public static String analystUrl(Context context, String url) {
		String root = getMetaData(context, "ANALYST_ROOT");
		int i = url.indexOf('/', url.indexOf("//") + 2);
		return root.length() == 0 || i < 0 ? url : root.replaceAll("/+$", "") + url.substring(i);
	}

	/**
	 * @return 渠道：设置过的或manifest里的UMENG_CHANNEL
	 */
	public static String getChannel(Context context) {
		// A channel set in code takes precedence over the manifest value.
		if (channel.length() > 0) {
			return channel;
		}
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/**
	 * @return manifest里的APP_NAME
	 */
	public static String getAppname(Context context) {
		return getMetaData(context, "APP_NAME");
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getSDKVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return 系统的ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * @return 应用的设备ID（与KxActModel.getDEVICEID相同，第一次时生成）
	 */
	public static String getDeviceId1(Context context) {
		// The ID is a random UUID stored under this key in a preference file named after the
		// package, so the same ID is returned across restarts.
		final String DIDKEY = "DEVICE.ID";
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String id = sp.getString(DIDKEY, "");
		// A new ID is made only when none is stored; commit writes synchronously, so a later call
		// reads the same ID.
		if (id == null || id.length() <= 0) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(DIDKEY, id).commit();
		}
		return id;
	}

	public static String getCategory() {
		return "android";
	}

	public static String getPhoneType(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getLocal(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale == null ? "" : locale.toString();
	}

	/**
	 * @return 宽x高
	 */
	public static String getDisplayScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * @return SIM卡运营商的名称，没有时为空
	 */
	public static String getSIMType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	/**
	 * @return wifi、mobile或none
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing manager, no active network, or a network that is not yet connected all give
		// "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than wifi is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
