/*
 * Stand-in for Baidu's map SDK RouteOverlay (can't be had here): marks the
 * points of a route on a MapView.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

    public RouteOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKRoute route) {
        removeAll();
        if (route != null) {
            for (GeoPoint p : route.getPoints()) {
                addItem(new OverlayItem(p, "", ""));
            }
        }
    }
}
