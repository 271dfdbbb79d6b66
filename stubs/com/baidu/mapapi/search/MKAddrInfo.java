/*
 * Stand-in for Baidu's map search SDK MKAddrInfo (can't be had here): the address of a point.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public GeoPoint geoPt;
    public String strAddr = "";
    public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
