/*
 * Keeps an app-wide least-recently-used map from activity names to KxActModel instances in a
 * static field, so the static helpers can reach it from anywhere in the process. The map is
 * created in onCreate, so the helpers work only after the application object has been created.
 * Subclasses must supply database and image paths. killSelf announces shutdown by a broadcast.
 */
package com.quavitia.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;

public abstract class KxApplication extends Application {
    /**
     * Capacity counts entries, because LruCache's default size of one per entry is not overridden;
     * storing a 201st name evicts the least recently used model.
     */
    private final static int LRUCACHE_SIZE = 200;

    protected static LruCache<String, KxActModel> actModelMap;

    public static void putActModelWithActivityName(String activityName, KxActModel model) {
        actModelMap.put(activityName, model);
    }

    public static KxActModel getActModelWithActivityName(String activityName) {
        return actModelMap.get(activityName);
    }

    public static ArrayList<KxActModel> getActModelWithClass(Class<? extends KxActModel> cls) {
        ArrayList<KxActModel> kxmodels = new ArrayList<KxActModel>();
        // Iterates over a snapshot copy rather than the live cache. The class match is exact, so
        // instances of subclasses of cls are not returned.
        Collection<KxActModel> models = actModelMap.snapshot().values();
        for (KxActModel model : models) {
            if (model.getClass().equals(cls)) {
                kxmodels.add(model);
            }
        }
        return kxmodels;
    }

    public abstract String getDbPath();

    public abstract String getImagePath();

    public void killSelf() {
        sendBroadcast(new Intent("KxApplication.KillSelf"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        actModelMap = new LruCache<String, KxActModel>(LRUCACHE_SIZE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
