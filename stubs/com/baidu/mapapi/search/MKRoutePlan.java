/*
 * Stand-in for Baidu's map search SDK MKRoutePlan (can't be had here): a plan made of routes.
 */
package com.baidu.mapapi.search;

public class MKRoutePlan {
    private final MKRoute route;

    MKRoutePlan(MKRoute route) {
        this.route = route;
    }

    public MKRoute getRoute(int index) {
        return index == 0 ? route : null;
    }
}
