/*
 * Stand-in for Baidu's map SDK PoiOverlay (can't be had here): marks the
 * points of interest of a search on a MapView.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
    private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public PoiOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(ArrayList<MKPoiInfo> data) {
        removeAll();
        pois.clear();
        if (data != null) {
            for (MKPoiInfo poi : data) {
                pois.add(poi);
                addItem(new OverlayItem(poi.pt, poi.name, poi.address));
            }
        }
    }

    public MKPoiInfo getPoi(int index) {
        return index >= 0 && index < pois.size() ? pois.get(index) : null;
    }
}
