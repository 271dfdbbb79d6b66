/*
 * Stand-in for Baidu's map SDK Projection (can't be had here): converts
 * between map points and screen pixels of a MapView.
 */
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
