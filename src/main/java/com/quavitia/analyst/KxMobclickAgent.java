/*
 * Public entry point for apps. start loads KxConfig and starts the config loader; when the config
 * is open it sets up the session editor, uploader, cache and crash handler, then marks the agent
 * started. Every event and page method returns without recording until isStart is true, so calls
 * made before start, or with a closed config, are dropped. onResume and onPause turn activity
 * lifecycle into PageStart and PageEnd events named after the context's class simple name, unless
 * duration tracking is off. The onEvent variants pass custom events to KxAnalystController.
 */
package com.quavitia.analyst;

import android.content.Context;
import android.text.TextUtils;

import com.quavitia.analyst.bean.KxConfig;
import com.quavitia.analyst.net.KxConfigloader;
import com.quavitia.analyst.net.KxLogUploader;
import com.quavitia.analyst.utils.KxSysInfoUtils;

import java.util.HashMap;

/**
 * <b>简介:</b></br>
 * <ul>
 * <li>在程序需要进行计数的地方调用，需记录的事件放到这里调用，具体事件用纯字串记录
 * <li>在每个activity的onResume方法里把这个方法写上记录该activity流程
 * 
 */

public class KxMobclickAgent {
    /**
     * Set only by start when the config is open, and never reset.
     */
    static private boolean isStart = false;
	static private Context context;
	private static final String TAG = "KxMobclickAgent";
    /**
     * 是否开启自动跟踪
     */
    private static boolean isOpenActivityDurationTrack = true;
	public static void start (Context cxt)
	{
		KxConfig mkc = KxConfig.build(cxt);
		KxConfigloader.init(cxt,mkc);
		// The config loader starts whether or not the config is open.
		KxConfigloader.getInstance().start();
        if(mkc.isOpen()){
		    // The session editor is initialised before appendNewSession, because
		    // KxSessionEditor.getInstance throws if init has not set a context.
		    KxSessionEditor.init(cxt, mkc);
		    KxLogUploader.init(cxt, mkc);
		    KxLogUploader.getInstance().start();
		    // The cache must exist before appendNewSession, whose append writes into it.
		    KxAnalystController.initCache(cxt);
		    KxAnalystController.appendNewSession(cxt);

		    KxCatchCrashHandler.getInstance().init(cxt);
            isStart = true;
        }
	}

    /**
     * 点击事件的人为控制入口
     * @param context
     *            执行该人为控制入口的上下文
     * @param event_id
     *            用于计数的uid
     *
     */
    public static void onEvent(Context context, String event_id) {
        KxLog.di(TAG, "click " + event_id);
        // The click is logged before the isStart check, so it appears in debug output even when
        // the event is dropped.
        onEvent(context,event_id, null);
    }

    /**
     * 将主动调用OnEvent的点击事件放到某个指定的activity名下
     * @param activityName
     *            在该activity条目下显示
     * @param task_id
     *            记录的唯一标识
     *
     */
    public static void onEvent(String activityName, String task_id) {
        KxLog.di(TAG, "click " + task_id);
        onEvent(activityName,task_id,null);
    }

    public static void onEvent(String activityName, String task_id, HashMap<String, String> map) {
        if(!isStart)
            return;
        // A null map goes to the two-argument append, which records an empty argument. A non-null
        // map is turned into JSON only if it is not empty.
        if(map == null){
            KxAnalystController.append(activityName,task_id);
        }else{
            KxAnalystController.append(activityName,task_id,map);
        }
    }

    public static void onEvent(Context context, String task_id, HashMap<String, String> map) {
        if(!isStart)
            return;
        if(map == null){
            // This variant records the context's simple class name as the page type instead of a
            // caller-given activity name.
            KxAnalystController.append(context,task_id);
        }else{
            KxAnalystController.append(context,task_id,map);
        }
    }
    
    
	/**
	 * 此类接口用例：类实例的onResume里使用 KxMobclickAgent.onResume(Activity | this);
	 */
	public static void onResume(Context cxt,String appk,String channel){
        // The app key and channel are stored even when the agent is not started or tracking is
        // off.
        KxSysInfoUtils.setAPPK(appk);
        KxSysInfoUtils.setChannel(channel);
        onResume(cxt);
    }

	public static void onResume(Context cxt) {
        KxLog.di(TAG, "Resume " + cxt.getClass().getSimpleName());
        // Both automatic tracking and a successful start are required; otherwise only a debug line
        // is logged.
        if(isOpenActivityDurationTrack&&isStart){
						onPageStart(cxt, cxt.getClass().getSimpleName());
        }else{
            KxLog.di(TAG, "close activityTrack");
        }
	}
	/**
	 * 同上配套接口 KxMobclickAgent.onPause(Activity | this);
	 */
	public static void onPause(Context cxt) {
        KxLog.di(TAG, "Pause " + cxt.getClass().getSimpleName());
        if(isOpenActivityDurationTrack&&isStart){
						onPageEnd(cxt,cxt.getClass().getSimpleName());
        }else{
            KxLog.di(TAG, "close activityTrack");
        }
	}


    /**
     * 是否统计activity的使用时间，在onResume和onPause之间的间隔时间，默认为true
     * @param isEnable
     */
    public static void openActivityDurationTrack(boolean isEnable){
        // This only affects onResume and onPause; direct onPageStart and onPageEnd calls still
        // record.
        isOpenActivityDurationTrack = isEnable;
    }
	
	
	/**
	 * 这个是API人为主动调用统计用的细粒度的页面跟踪接口。
	 * 
	 * <i>activity的开始阶段在实例的onResume()和onPause()中调用</i>
	 * 
	 * @param pageFlag
	 *            用来标记你的activity
	 */
	public static void onPageStart(Context context, final String pageFlag) {
		if(!isStart)
			return;
		// An empty page name logs an error and records nothing.
		if (!TextUtils.isEmpty(pageFlag)) { 
				KxAnalystController.appendPageStart(context,pageFlag);
		} else {
			KxLog.e("pageName is null or empty");
		}
	}

	/**
	 * 同上配对接口 <i>
	 * KxMobclickAgent.onPageEnd(Activity)</i>
	 * 
	 * @param pageFlag
	 *            用来标记你的activity
	 */
	public static void onPageEnd(Context context, final String pageFlag) {
		if(!isStart)
			return;
		if (!TextUtils.isEmpty(pageFlag)) {
				// Page end also flushes the cache and saves the session ID with a fresh PauseTime.
				KxAnalystController.appendPageEnd(context,pageFlag);
		} else {
			KxLog.e("pageName is null or empty");
		}
	}
    
}
