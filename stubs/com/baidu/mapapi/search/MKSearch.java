/*
 * Stand-in for Baidu's map search SDK MKSearch (can't be had here). Searches
 * answer from their input, on the main thread as the SDK does:
 * reverseGeocode names the nearest of a few big cities, poiSearchNearBy lays
 * points named after the key around the center within the radius, and route
 * searches go from start to end (walking straight, driving along the grid).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
    private static final Object[][] CITIES = {
            { "北京", 39.9042, 116.4074 }, { "上海", 31.2304, 121.4737 }, { "广州", 23.1291, 113.2644 },
            { "深圳", 22.5431, 114.0579 }, { "杭州", 30.2741, 120.1551 }, { "成都", 30.5728, 104.0668 },
            { "南京", 32.0603, 118.7969 }, { "武汉", 30.5928, 114.3055 }, { "西安", 34.3416, 108.9398 },
            { "重庆", 29.5630, 106.5516 }, { "天津", 39.3434, 117.3616 }, { "三亚", 18.2528, 109.5119 } };
    private static final int POI_COUNT = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public void destory() {
        listener = null;
    }

    /**
     * The policy is ignored and 0 is returned, so every driving answer has the same shape, whereas
     * Baidu's SDK plans the route by the chosen policy.
     */
    public int setDrivingPolicy(int policy) {
        return 0;
    }

    public int reverseGeocode(final GeoPoint point) {
        if (point == null) {
            return -1;
        }
        double la = point.getLatitudeE6() / 1E6, lo = point.getLongitudeE6() / 1E6;
        Object[] nearest = CITIES[0];
        double best = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double d = Math.pow(la - (Double) c[1], 2) + Math.pow(lo - (Double) c[2], 2);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.geoPt = point;
        // Only the city and the address string are filled here. Other address fields keep
        // MKAddrInfo's defaults, where the SDK also gives district and street.
        info.addressComponents.city = nearest[0] + "市";
        info.strAddr = info.addressComponents.city;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        if (key == null || center == null) {
            return -1;
        }
        ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
        double la = center.getLatitudeE6() / 1E6;
        for (int i = 0; i < POI_COUNT; i++) {
            double meters = radius * (i + 1.0) / (POI_COUNT + 1);
            double angle = 2 * Math.PI * i / POI_COUNT;
            MKPoiInfo poi = new MKPoiInfo();
            poi.name = key + (i + 1);
            poi.pt = offset(center, meters * Math.cos(angle), meters * Math.sin(angle), la);
            pois.add(poi);
        }
        final MKPoiResult result = new MKPoiResult(pois);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result, 0, 0);
            }
        });
        return 0;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(start.pt);
        points.add(new GeoPoint(start.pt.getLatitudeE6(), end.pt.getLongitudeE6()));
        points.add(end.pt);
        final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(points)));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result, 0);
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(start.pt);
        points.add(end.pt);
        final MKWalkingRouteResult result = new MKWalkingRouteResult(new MKRoutePlan(new MKRoute(points)));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result, 0);
            }
        });
        return 0;
    }

    // a point moved north and east by the given meters
    private static GeoPoint offset(GeoPoint p, double north, double east, double la) {
        double dla = north / 111000.0;
        double dlo = east / (111000.0 * Math.cos(Math.toRadians(la)));
        return new GeoPoint((int) (p.getLatitudeE6() + dla * 1E6), (int) (p.getLongitudeE6() + dlo * 1E6));
    }

    // answers come later on the main thread, and not after destory()
    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }
}
