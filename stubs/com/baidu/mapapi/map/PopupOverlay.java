/*
 * Stand-in for Baidu's map SDK PopupOverlay (can't be had here): shows a view
 * on the MapView above a map point.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private View shown;

    /**
     * The click listener is ignored in this stub, so a tap on the popup reports nothing, unlike
     * Baidu's PopupOverlay, which calls it back.
     */
    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        hidePop();
        if (mapView == null || view == null) {
            return;
        }
        Point p = mapView.getProjection().toPixels(point, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, p.x);
        lp.topMargin = Math.max(0, p.y - yOffset);
        shown = view;
        mapView.addView(view, lp);
    }

    public void hidePop() {
        if (shown != null && mapView != null) {
            mapView.removeView(shown);
        }
        shown = null;
    }
}
