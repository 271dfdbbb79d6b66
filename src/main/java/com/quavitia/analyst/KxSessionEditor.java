/*
 * Keeps the current analytics session ID in memory and in the analystconf shared preferences,
 * under CurrentSID and PauseTime. getSessionID returns the in-memory ID, or reuses the stored one
 * when its PauseTime is within intervalNewSession of now. Otherwise it returns null, which makes
 * the controller start a new session. init must run before the first getInstance, because the
 * constructor binds the preferences from the stored context.
 */
package com.quavitia.analyst;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavitia.analyst.bean.KxConfig;
import com.quavitia.analyst.utils.Utils;

/**
 * <b>简介:</b></br>
 * <ul>
 * <li>有一次刷新就要生成一新的session
 */
public class KxSessionEditor {
	private static Context ctx;
	private static KxConfig mKxConfig;// 这个在KxSessionEditor中并未用到
	private static KxSessionEditor mKxSessionEditor;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Milliseconds, compared with the current time minus PauseTime: with 30000, a pause 10 s ago
	 * reuses the stored ID, one 40 s ago does not.
	 */
	private static long intervalNewSession;

	/**
	 * 要使用该类的所有操作必须要先调用init
	 */
	public static void init(Context cxt, KxConfig mkc) {
		ctx = cxt;
		mKxConfig = mkc;
		intervalNewSession = mkc.getIntervalNewSession();
	}

	public static KxSessionEditor getInstance() {
		if (mKxSessionEditor == null) {
			mKxSessionEditor = new KxSessionEditor();
		}
		return mKxSessionEditor;
	}

	/**
	 * Throws until init has stored a context.
	 */
	private KxSessionEditor() {
		if (ctx == null) {
			throw new RuntimeException("请先设置context！");
		}
		sp = ctx.getSharedPreferences("analystconf", Context.MODE_PRIVATE);
		edit = sp.edit();
	}

	/****
	 * 生命周期:这里要从activity的调用开始,activity.onresume()里开始;onpause()表示结束
	 * 要计算此id的连续性,如果pausetime与当前时间的间隔已经超过设定的长度就不再使用该ID
	 * 
	 * 首次加载,pausetime为空,currentid为空也表示需要生成新的id
	 * 
	 * @return
	 */

	private String currentSID;// 为了避免老的session未保存而新的session生成前又发生了一次事件,这里缓存currentSID可以解决新的session没
								// 没用的问题

	public String getSessionID() {
		// A cached ID is returned as is, with no interval check.
		if (!TextUtils.isEmpty(currentSID)) {

		} else {
			String sessionID = sp.getString("CurrentSID", "");
			long pausetime = sp.getLong("PauseTime", 0);
			long currentTime = System.currentTimeMillis();

			if (!TextUtils.isEmpty(sessionID) && pausetime > 0 && currentTime - pausetime < intervalNewSession)// 时间间隔内
				currentSID = sessionID;
		}
		return currentSID;
	}

	public String addNewSessionID() {
		currentSID = Utils.getUUID();
		edit.putString("CurrentSID", currentSID);
		// PauseTime is set to the creation time, so a reload right after creation still falls
		// within the interval.
		edit.putLong("PauseTime", System.currentTimeMillis());
		edit.commit();
		return currentSID;
	}

	public void saveCurrentSID() {
		edit.putString("CurrentSID", currentSID);
		edit.putLong("PauseTime", System.currentTimeMillis());
		edit.commit();
		// Clearing the cache forces the next getSessionID to reread preferences and apply the
		// interval check.
		currentSID = null;// 保存完成清空该缓存SID
	}
}
