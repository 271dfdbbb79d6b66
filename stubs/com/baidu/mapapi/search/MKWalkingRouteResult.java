/*
 * Stand-in for Baidu's map search SDK MKWalkingRouteResult (can't be had here): the plan of a route search.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
    private final MKRoutePlan plan;

    MKWalkingRouteResult(MKRoutePlan plan) {
        this.plan = plan;
    }

    public MKRoutePlan getPlan(int index) {
        return index == 0 ? plan : null;
    }
}
