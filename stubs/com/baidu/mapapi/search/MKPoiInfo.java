/*
 * Stand-in for Baidu's map search SDK MKPoiInfo (can't be had here): a point of interest.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name = "";
    public String address = "";
    public GeoPoint pt;
}
