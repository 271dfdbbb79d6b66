/*
 * Stand-in for Baidu's location SDK LocationClient (can't be had here); the
 * device's position is not rebuilt. The location comes from the system
 * property "baidu.location" ("latitude,longitude") or a test's own call of
 * setLocation; without one, a request is answered with a failed location.
 * Answers come on the main thread, one per requestLocation while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
    private static double[] testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the device's location for tests; null clears it. */
    public static synchronized void setLocation(double[] latitudeLongitude) {
        testLocation = latitudeLongitude;
    }

    private static synchronized double[] currentLocation() {
        if (testLocation != null) {
            return testLocation;
        }
        String s = System.getProperty("baidu.location");
        if (s != null) {
            String[] parts = s.split(",");
            if (parts.length == 2) {
                try {
                    return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        double[] ll = currentLocation();
        final BDLocation location = ll == null ? new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE,
                Double.MIN_VALUE) : new BDLocation(BDLocation.TypeGpsLocation, ll[0], ll[1]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }
}
