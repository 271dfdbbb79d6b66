/*
 * Static helpers shared across screens: string checks, dp-to-pixel conversion, MD5 hex digests,
 * weekday names, East-8 calendars, text width and light JSON trimming.
 */
package com.quavitia.core.util;

import android.content.Context;
import android.graphics.Paint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 公共的小工具
 */
public class Tools {
	/** 上一次走势的去程数据 */
	public static List<?> LastQushiPriceResult;
	/** 上一次走势的返程数据 */
	public static List<?> LastBackQushiPriceResult;

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static boolean isEmpty(String s) {
		return s == null || s.length() <= 0;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 不是数字时为0
	public static int stringToInteger(String s) {
		try {
			// A null string throws inside the try and also yields 0, as does any text that isn't a
			// whole int.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte non-negative so it prints as exactly two hex
				// digits; the 16-byte digest becomes 32 lowercase characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * @param dayOfWeek Calendar.DAY_OF_WEEK
	 * @return 周日..周六
	 */
	public static String getWeekString(int dayOfWeek) {
		// Calendar.SUNDAY is 1, so it maps to index 0; values outside 1..7 give an empty string.
		return dayOfWeek >= 1 && dayOfWeek <= 7 ? WEEKS[dayOfWeek - 1] : "";
	}

	// 东八区的当前时间
	public static Calendar getEast8Calendar() {
		return Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
	}

	// 东八区的今天零点
	public static Calendar getEast8CalendarTimeIs0() {
		Calendar c = getEast8Calendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static int getTextWidth(Paint paint, String text) {
		return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
	}

	// 去掉JSON前面的BOM和空白
	public static String checkJsonForFirstChar(String json) {
		if (json == null) {
			return "";
		}
		String s = json.trim();
		// Drops every leading character until a '{' or '['; if neither appears the result is
		// empty.
		while (s.length() > 0 && s.charAt(0) != '{' && s.charAt(0) != '[') {
			s = s.substring(1);
		}
		return s;
	}

	public static boolean isJsonString(String s) {
		if (isEmpty(s)) {
			return false;
		}
		String t = s.trim();
		// Only the first and last characters are checked, so the content itself isn't validated.
		return (t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"));
	}
}
