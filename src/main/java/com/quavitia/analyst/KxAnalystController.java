/*
 * Formats analytics events into tab-separated lines (timestamp, session ID, event ID, page type,
 * argument), logs each line and hands it to a shared KxLogCache for writing to disk. The
 * overloaded append methods all end in the four-argument one. Map arguments become JSON through
 * Utils.hashMapToJson, and a Context argument supplies its class simple name as the page type.
 * When no session ID is available, a NewSession event with device and app details is written
 * first. initCache must run before any append; page-end and crash events flush the cache and
 * persist the session ID.
 */
package com.quavitia.analyst;

import android.content.Context;
import android.text.TextUtils;

import com.quavitia.analyst.utils.KxSysInfoUtils;
import com.quavitia.analyst.utils.Utils;

import java.util.HashMap;

/**
 * <b>简介:</b></br>
 * <ul>
 * <li>在这里处理需要记录的事件,并组成一条纪录日志,给日志接口,由接口负责缓存事件,
 * 到固定的量时会自动写入日志文件,也可手动写入.
 * 
 */
public class KxAnalystController {
	private static Context context;

	private static final String SEPARATOR = "\t";// 字段分隔符
	/**
	 * With a size of 1, KxLogCache.add flushes on every line, since its size() < maxSize - 1 check
	 * becomes size() < 0 and is never true.
	 */
	private static final int CACHESIZE = 1;// 单位条

	/**
	 * Null until initCache runs, so an append before that throws NullPointerException at
	 * mLogCache.add.
	 */
	private static KxLogCache mLogCache;// 静态对像,保证唯一

	public static void append(String pagetype, String eventID,
			HashMap<String, String> arg) {
		if (arg != null && arg.size() > 0) {
			append(pagetype, eventID, Utils.hashMapToJson(arg));
		} else {
			append(pagetype, eventID, "");
		}

	}

	public static void append(String pagetype, String eventID, String arg) {
		String sessionID = KxSessionEditor.getInstance().getSessionID();
		// getSessionID returns null when there is no cached ID and no stored ID recent enough to
		// reuse. appendNewSession then creates one through addNewSessionID, which also caches it,
		// so the second read returns the new ID. appendNewSession uses the context stored by
		// initCache.
		if (TextUtils.isEmpty(sessionID)) {// 如果事件发生时发现sessionID不存在则新建session然后写事件
			appendNewSession(context);
			sessionID = KxSessionEditor.getInstance().getSessionID();// 拿到新的sessionID
		}
		append(sessionID, pagetype, eventID, arg);
	}

	public static void append(String sessionID, String pagetype,
			String eventID, String arg) {

		// The message names whichever part is empty: both empty gives "eventId sessionID", only
		// the session gives "sessionID", only the event gives "eventId".
		if (TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(eventID)) {
			String tip = "";
			if(TextUtils.isEmpty(sessionID)){
				tip = "sessionID";
				if(TextUtils.isEmpty(eventID)){
					tip = "eventId " + tip;
				}
			}else{
				tip = "eventId";
			}
			throw new RuntimeException(
					"session或eventId为空:"+tip);
		}

		// Null page type and argument become empty strings, so every line keeps five tab-separated
		// fields and ends in a newline, e.g. "<date>\t<sid>\tPageStart\tMainActivity\t\n".
		StringBuilder sb = new StringBuilder();
		String now = Utils.getCurrentDate();
		sb.append(now);
		sb.append(SEPARATOR);
		sb.append(sessionID);
		sb.append(SEPARATOR);
		sb.append(eventID);
		sb.append(SEPARATOR);
		sb.append(pagetype == null?"":pagetype);
		sb.append(SEPARATOR);
		sb.append(arg==null?"":arg);
		sb.append("\n");

		KxLog.de("analyst", sb.toString());
		mLogCache.add(sb.toString());
	}

	public static void append(String pagetype, String eventID){

		append(pagetype, eventID, "");
	}

	/**
	 * pagetype为类名,事件名称为PageStart.
	 * 
	 */
	public static void appendPageStart(Context context, String pageName) {
		append(pageName, "PageStart");

	}

	/**
	 * pagetype为类名,事件名称为PageEnd.
	 * 
	 */
	public static void appendPageEnd(Context context, String pageName) {
		append(pageName, "PageEnd");
		// 这里手动刷新一次缓存
		mLogCache.flush();
		KxSessionEditor.getInstance().saveCurrentSID();// 支持异步缓存后这个方法要放到最后
	}

	/**
	 * 记录崩溃信息,事件名称为Crash,并立即刷新缓存.
	 * 
	 */
	public static void appendCrash(HashMap<String, String> admin) {
		// Crash lines have an empty page type, and the supplied map is written as the JSON
		// argument.
		append("", "Crash", Utils.hashMapToJson(admin));
		mLogCache.flush();
		KxSessionEditor.getInstance().saveCurrentSID();// 支持异步缓存后这个方法要放到最后
	}

	public static void initCache(Context cxt) {
		// The cache writes into the directory returned by Utils.getEventLogPath; the context is
		// kept for appendNewSession calls made from append.
		mLogCache = new KxLogCache(CACHESIZE, Utils.getEventLogPath(cxt));
		context = cxt;
	}

	public static void appendNewSession(Context context) {
		HashMap<String, String> admin = new HashMap<String, String>();
		admin.put("deviceid", KxSysInfoUtils.getDeviceId(context));
		admin.put("deviceid1", KxSysInfoUtils.getDeviceId1(context));
		admin.put("appname", KxSysInfoUtils.getAppname(context));
		admin.put("category", KxSysInfoUtils.getCategory());
		admin.put("source", KxSysInfoUtils.getChannel(context));
		admin.put("osversion", KxSysInfoUtils.getOsVersion(context));
		admin.put("sdkversion", KxSysInfoUtils.getSDKVersion(context));
		admin.put("phonetype", KxSysInfoUtils.getPhoneType(context));
		admin.put("local", KxSysInfoUtils.getLocal(context));
		admin.put("resolution",
				KxSysInfoUtils.getDisplayScreenResolution(context));
		admin.put("simtype", KxSysInfoUtils.getSIMType(context));
		admin.put("nettype", KxSysInfoUtils.getNetType(context));
		admin.put("version", KxSysInfoUtils.getVersion(context));
		// addNewSessionID runs before the call, so the session ID passed in is never empty. The
		// four-argument append is called directly, which skips the session lookup.
		append(KxSessionEditor.getInstance().addNewSessionID(), "", "NewSession",
				Utils.hashMapToJson(admin));
	}

	/**
	 * The page type is the context's simple class name, so an activity class MainActivity gives
	 * "MainActivity"; a null or empty map is recorded as an empty argument.
	 */
	public static void append(Context context, String event_id, HashMap<String, String> arg) {
		if (arg != null && arg.size() > 0) {
			append(context.getClass().getSimpleName(), event_id, Utils.hashMapToJson(arg));
		} else {
			append(context.getClass().getSimpleName(), event_id, "");
		}
	}
	
	public static void append(Context context, String event_id) {
		append(context,event_id, null);
	}
	
}
