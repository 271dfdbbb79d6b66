/*
 * Stand-in for Baidu's map SDK ItemizedOverlay (can't be had here): a list of
 * marked points on a MapView; the MapView hands taps to onTap.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    protected MapView mMapView;
    private final Drawable defaultMarker;
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mMapView = mapView;
    }

    public void addItem(OverlayItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public boolean updateItem(OverlayItem item) {
        return items.contains(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    int size() {
        return items.size();
    }

    OverlayItem getItem(int index) {
        return items.get(index);
    }

    Drawable getMarker(int index) {
        Drawable marker = items.get(index).getMarker();
        return marker != null ? marker : defaultMarker;
    }

    public int getLatSpanE6() {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (OverlayItem item : items) {
            if (item.getPoint() != null) {
                min = Math.min(min, item.getPoint().getLatitudeE6());
                max = Math.max(max, item.getPoint().getLatitudeE6());
            }
        }
        return max < min ? 0 : max - min;
    }

    public int getLonSpanE6() {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (OverlayItem item : items) {
            if (item.getPoint() != null) {
                min = Math.min(min, item.getPoint().getLongitudeE6());
                max = Math.max(max, item.getPoint().getLongitudeE6());
            }
        }
        return max < min ? 0 : max - min;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }

    boolean dispatchTap(int index) {
        return onTap(index);
    }
}
