/*
 * Stand-in for Baidu's map SDK MapView (can't be had here). The map itself is
 * a renderer and is not drawn; the view keeps center, zoom and overlays, maps
 * points to pixels linearly, shows popups as child views and hands a tap to
 * the overlay item under it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(39915000, 116404000);
    private float zoom = 12;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Empty in this stub, so no zoom buttons ever appear, unlike Baidu's MapView, which shows its
     * built-in zoom controls when this is true.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public float getZoomLevel() {
        return zoom;
    }

    void moveTo(GeoPoint point, float level) {
        if (point != null) {
            center = point;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }

    public void refresh() {
        invalidate();
    }

    /**
     * onResume and onPause do nothing here, whereas the SDK's MapView uses them to resume and
     * pause its map rendering with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        overlays.clear();
        removeAllViews();
    }

    // degrees of longitude and latitude per pixel at the current zoom
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                Point p = out != null ? out : new Point();
                double dpp = degreesPerPixel();
                p.x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 / dpp);
                p.y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 / dpp);
                return p;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double dpp = degreesPerPixel();
                double lat = center.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) * dpp;
                double lon = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) * dpp;
                return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 10
                && Math.abs(event.getY() - downY) < 10) {
            dispatchTap((int) event.getX(), (int) event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    // the last overlay item whose marker covers the point gets onTap(index), else every overlay gets onTap(point)
    private void dispatchTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof ItemizedOverlay)) {
                continue;
            }
            ItemizedOverlay<?> io = (ItemizedOverlay<?>) overlays.get(i);
            for (int j = io.size() - 1; j >= 0; j--) {
                GeoPoint p = io.getItem(j).getPoint();
                if (p == null) {
                    continue;
                }
                Point px = projection.toPixels(p, null);
                Drawable marker = io.getMarker(j);
                int hw = Math.max(10, marker == null ? 0 : marker.getIntrinsicWidth() / 2);
                int h = Math.max(20, marker == null ? 0 : marker.getIntrinsicHeight());
                if (Math.abs(x - px.x) <= hw && y <= px.y && px.y - y <= h) {
                    io.dispatchTap(j);
                    return;
                }
            }
        }
        GeoPoint point = projection.fromPixels(x, y);
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            if (o instanceof ItemizedOverlay) {
                ((ItemizedOverlay<?>) o).onTap(point, this);
            }
        }
    }
}
