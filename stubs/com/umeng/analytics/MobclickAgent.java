/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent), which can't be had here.
 * Events and pages are only logged; getConfigParams reads the online parameters
 * from the settings file stubs/umeng_online_config.properties (empty when unset).
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MobclickAgent {
    private static Properties onlineConfig;

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", "event " + eventId + " " + label);
    }

    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }

    /**
     * Empty in this stub, while Umeng's onResume and onPause track session and page time, so no
     * session data is recorded here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
        synchronized (MobclickAgent.class) {
            onlineConfig = null;
        }
    }

    public static synchronized String getConfigParams(Context context, String key) {
        if (onlineConfig == null) {
            onlineConfig = new Properties();
            String path = System.getProperty("umeng.config", "stubs/umeng_online_config.properties");
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                onlineConfig.load(in);
            } catch (Exception e) {
                Log.d("MobclickAgent", "no online config at " + path);
            }
        }
        return onlineConfig.getProperty(key == null ? "" : key.trim(), "");
    }
}
