/*
 * Holds the analytics settings. build reads each value from the "config" SharedPreferences file,
 * falls back to built-in defaults, and composes the URL from which fresh settings are fetched.
 * save2SharedPreferences writes a server JSON object back to that same file, but only when its "v"
 * exceeds the held version. The preference handle is a static field shared by every instance. A
 * saved object's values reach callers only through a KxConfig built later, because the save
 * updates just the version field of the current object.
 */
package com.quavitia.analyst.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavitia.analyst.utils.KxSysInfoUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class KxConfig {

	private static final String DEFAULTCONFIGURL = "http://api.m.travelapp.example/getusertraceconf";
	private static final String DEFAULTLOGURL = "http://log.stats.travelapp.example/appevent.php";
	private static final String APIVERSION = "android/4";
	/**
	 * Both intervals are in milliseconds: 60 000 between uploads and 30 000 for a new session.
	 */
	private static final long DEFAULTINTERVALUPLOAD = 60 * 1000l;
	private static final long DEFAULTINTERVALSESSION = 30 * 1000l;
	private static SharedPreferences sp;

	private String configServiceUrl;
	private long intervalUpload;
	private long intervalNewSession;
	private String uploadType;
	private String serviceUrl;
	private boolean isGzip;
	private boolean isOpen;
	private boolean isClearLog;
	private int version;

	public String getConfigServiceUrl() {
		return configServiceUrl;
	}

	public void setConfigServiceUrl(String configServiceUrl) {
		this.configServiceUrl = configServiceUrl;
	}

	public long getIntervalUpload() {
		return intervalUpload;
	}

	public void setIntervalUpload(long intervalUpload) {
		this.intervalUpload = intervalUpload;
	}

	public long getIntervalNewSession() {
		return intervalNewSession;
	}

	public void setIntervalNewSession(long intervalNewSession) {
		this.intervalNewSession = intervalNewSession;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public boolean isGzip() {
		return isGzip;
	}

	public void setGzip(boolean isGzip) {
		this.isGzip = isGzip;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isClearLog() {
		return isClearLog;
	}

	public void setClearLog(boolean isClearLog) {
		this.isClearLog = isClearLog;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Instances come only from build, which sets every field.
	 */
	private KxConfig() {
	}

	public static KxConfig build(Context context) {
		KxConfig kxConfig = new KxConfig();
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Until a server config has been saved, uploadType is "1" and version is 1.
		kxConfig.setUploadType(sp.getString("uploadType", "1"));
		kxConfig.setServiceUrl(sp.getString("serviceUrl", KxSysInfoUtils.analystUrl(context, DEFAULTLOGURL)));
		kxConfig.setVersion(sp.getInt("version", 1));
		final String channel = KxSysInfoUtils.getChannel(context);
		final String appname = KxSysInfoUtils.getAppname(context);
		final String os = KxSysInfoUtils.getOsVersion(context);
		final String appversion = KxSysInfoUtils.getVersion(context);
		// Channel, OS version and app version are joined with "|" and URL-encoded into one path
		// segment. The config URL becomes base/APIVERSION/segment/?appname=...&v=version, so a
		// fresh install ends with "&v=1".
		String SERVERTJSTRING = channel + "|" + os + "|" + appversion;
		SERVERTJSTRING = URLEncoder.encode(SERVERTJSTRING);
		kxConfig.setConfigServiceUrl(KxSysInfoUtils.analystUrl(context, DEFAULTCONFIGURL) + "/" + APIVERSION
				+ "/" + SERVERTJSTRING + "/?appname=" + appname + "&v="
				+ kxConfig.getVersion());
		kxConfig.setIntervalNewSession(sp.getLong("intervalNewSession",
				DEFAULTINTERVALSESSION));
		kxConfig.setIntervalUpload(sp.getLong("intervalUpload",
				DEFAULTINTERVALUPLOAD));
		// Gzip and open default to true, clear-log to false.
		kxConfig.setGzip(sp.getBoolean("isGzip", true));
		kxConfig.setOpen(sp.getBoolean("isOpen", true));
		kxConfig.setClearLog(sp.getBoolean("isClearLog", false));
		return kxConfig;
	}

	/**
	 * Persists a server-supplied settings object when it is newer. sp is reopened here if build
	 * was never called.
	 */
	public void save2SharedPreferences(Context context, JSONObject job) {
		if(null==sp)
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// A missing or non-integer "v" leaves newV at 0, which never exceeds a stored version of 0
		// or more, so nothing is written.
		int newV = 0;
		try {
			newV = job.getInt("v");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only a strictly newer version is stored; held 3 and received 3 writes nothing.
		if (version < newV) {
			SharedPreferences.Editor edit = sp.edit();
			// A missing key throws JSONException, which skips the later puts. The earlier puts,
			// including version, are still committed below. A non-numeric interval throws
			// NumberFormatException, which this block does not catch.
			try {
				edit.putInt("version", newV);
				// parseBoolean yields true only for the text "true" in any case; anything else
				// stores false.
				edit.putBoolean("isGzip",
						Boolean.parseBoolean(job.get("isGzip").toString()));
				edit.putBoolean("isOpen",
						Boolean.parseBoolean(job.get("isOpen").toString()));
				edit.putBoolean("isClearLog",
						Boolean.parseBoolean(job.get("isClearLog").toString()));
				edit.putLong("intervalUpload",
						Long.parseLong(job.get("intervalUpload").toString()));
				edit.putLong(
						"intervalNewSession",
						Long.parseLong(job.get("intervalNewSession").toString()));
				edit.putString("uploadType", job.get("uploadType").toString());
				edit.putString("serviceUrl", job.get("serviceUrl").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// commit writes to disk synchronously before version is updated.
			edit.commit();
			// Only version changes in memory; the other fields keep the values read by build.
			version = newV;
		}
	}
}
