/*
 * Stand-in for Baidu's map search SDK MKDrivingRouteResult (can't be had here): the plan of a route search.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
    private final MKRoutePlan plan;

    MKDrivingRouteResult(MKRoutePlan plan) {
        this.plan = plan;
    }

    public MKRoutePlan getPlan(int index) {
        return index == 0 ? plan : null;
    }
}
