/*
 * Static helpers for flight and train screens, built on the core Tools class; these methods call
 * its isEmpty, stringToInteger, getEast8Calendar and getWeekString. They cover network type as a
 * number, simple string checks, time and date formatting, flight status labels and colours,
 * full-width to half-width conversion, and a shared list of activities opened during train
 * booking.
 */
package com.quavitia.apps;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 应用的工具：公共的在core.util.Tools里，这里是航班、火车票用的
 */
public class Tools extends com.quavitia.core.util.Tools {
	public static final int NET_NONE = 0;
	public static final int NET_MOBILE = 10;
	public static final int NET_WIFI = 100;

	// 火车票下单流程里打开的界面，下单结束后一起关闭
	private static List<Activity> listActivity = new ArrayList<Activity>();

	public static List<Activity> getListActivity() {
		return listActivity;
	}

	/**
	 * @return NET_WIFI(100)、NET_MOBILE(10)或NET_NONE(0)
	 */
	public static int getNetStateType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	public static boolean isAllDigit(String s) {
		// An empty string is rejected here; otherwise the loop below would pass it through and
		// return true.
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as full-width ones, which the
			// [0-9] pattern in isHasDigit does not.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isHasDigit(String s) {
		return s != null && s.matches(".*[0-9].*");
	}

	public static boolean isHasLetter(String s) {
		return s != null && s.matches(".*[a-zA-Z].*");
	}

	// 姓名最长20个字
	public static boolean isStrTooLong(String s) {
		return s != null && s.length() > 20;
	}

	// "08:30" -> 830
	public static int getIntegerDate(String time) {
		// Every colon is removed, so "08:30:15" would become 83015.
		return stringToInteger(time == null ? "" : time.replace(":", ""));
	}

	// 航班状态，没有时为计划
	public static String checkHangbanStatus(String state) {
		return isEmpty(state) ? "计划" : state;
	}

	public static int getHangbanStatusColor(String state) {
		// A null state, or any label not listed here, falls through to the default colour.
		if ("起飞".equals(state) || "到达".equals(state)) {
			return 0xff4caf50;
		} else if ("延误".equals(state)) {
			return 0xffff9000;
		} else if ("取消".equals(state) || "备降".equals(state)) {
			return 0xffe53935;
		}
		return 0xff2a8bd4;
	}

	// "2013-06-12" -> "2013年06月12日 周三"
	public static String checkStatusDateLong(String date) {
		String[] ds = date == null ? new String[0] : date.split("-");
		// Input that does not split into exactly three parts is returned as given; null is
		// returned as "".
		if (ds.length != 3) {
			return date == null ? "" : date;
		}
		Calendar c = getEast8Calendar();
		// Calendar months start at zero, so "06" becomes 5, which is June.
		c.set(stringToInteger(ds[0]), stringToInteger(ds[1]) - 1, stringToInteger(ds[2]));
		return ds[0] + "年" + ds[1] + "月" + ds[2] + "日 " + getWeekString(c.get(Calendar.DAY_OF_WEEK));
	}

	// 全角转半角
	public static String ToDBC(String input) {
		// input must not be null; toCharArray returns a new array, so the argument is not changed.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space U+3000, and it is mapped to an ASCII space.
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
