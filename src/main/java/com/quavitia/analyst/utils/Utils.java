/*
 * Small helpers for the analytics event log: random IDs, event-parameter maps as JSON text, the
 * current time as text, and the log directory.
 */
package com.quavitia.analyst.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 统计用的小工具
 */
public class Utils {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 事件参数转成一个JSON对象的字符串
	 */
	public static String hashMapToJson(HashMap<String, String> map) {
		// A null map gives an empty string, not "{}".
		if (map == null) {
			return "";
		}
		return new JSONObject(map).toString();
	}

	/**
	 * @return 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDate() {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads; the output looks like 2013-06-12 08:30:00.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * @return 事件日志的目录（不存在时创建），日志文件为其下的log
	 */
	public static String getEventLogPath(Context context) {
		File dir = new File(context.getFilesDir(), "analyst");
		// The directory "analyst" under the app's private files directory is created on demand, so
		// callers can write the log file into it straight away.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
