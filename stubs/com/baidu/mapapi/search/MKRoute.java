/*
 * Stand-in for Baidu's map search SDK MKRoute (can't be had here): the points of one route.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
    private final ArrayList<GeoPoint> points;

    MKRoute(ArrayList<GeoPoint> points) {
        this.points = points;
    }

    public ArrayList<GeoPoint> getPoints() {
        return points;
    }
}
