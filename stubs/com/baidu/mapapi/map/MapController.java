/*
 * Stand-in for Baidu's map SDK MapController (can't be had here): moves and
 * zooms a MapView (no rendering).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point, mapView.getZoomLevel());
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public float setZoom(float level) {
        mapView.moveTo(mapView.getMapCenter(), level);
        return mapView.getZoomLevel();
    }

    // zoom so that the span fits into the view
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int w = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
        int h = mapView.getHeight() > 0 ? mapView.getHeight() : 800;
        double degreesPerPixel = Math.max(latSpanE6 / 1E6 / h, lonSpanE6 / 1E6 / w);
        float level = MapView.MAX_ZOOM;
        if (degreesPerPixel > 0) {
            level = (float) (Math.log(360 / (256 * degreesPerPixel)) / Math.log(2));
        }
        setZoom(level);
    }
}
