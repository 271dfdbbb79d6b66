/*
 * Stand-in for Baidu's map search SDK MKPlanNode (can't be had here): a start or end of a route search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
    public GeoPoint pt;
}
