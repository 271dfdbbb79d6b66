/*
 * Shows nearby points of interest from a Baidu POI search as numbered markers whose icon depends
 * on the search category, and shows a popup with the name of the tapped point. The caller must
 * call setContext before any tap, then pass results to updateItems, which replaces the stored
 * points, rebuilds the items, zooms to fit them and centres on the outermost points. Item indexes
 * follow the order of the stored list, which onTap relies on to find the tapped point.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.model.hotel.HotelLocationActModel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HotelNearbyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Copy of the latest search result's points, kept in item order; never null, since the
	 * constructor creates it and updateItems only clears and refills it.
	 */
	private ArrayList<MKPoiInfo> items;
	private Paint textPaint;
	private Context context;
	private MapView mv;
	/**
	 * Decoded in setContext and used only for its height, which lifts the popup above the marker.
	 */
	private Bitmap nearbyMarker;
	/**
	 * Controls whether the popup's arrow view is shown; it is read each time a popup is built.
	 */
	private boolean showArrow = true;
	private PopupOverlay pop = new PopupOverlay(mMapView, new PopupClickListener() {
		@Override
		public void onClickedPopup(int index) {}
	});
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public HotelNearbyItemizedOverlay(Drawable drawable, MapView mapView) {
		super(drawable, mapView);
		this.mv = mapView;
		items = new ArrayList<MKPoiInfo>();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Must be called before onTap and updateItems, which both need the context and, for taps, the
	 * decoded marker.
	 */
	public void setContext(Context context) {
		this.context = context;
		nearbyMarker = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.map_around_rest);
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}
	
	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		return super.onTap(point, mapView);
	}

	/**
	 * The index is checked against the stored points before the popup is built, so an out-of-range
	 * index only reaches the base class.
	 */
	@Override
	protected boolean onTap(int index) {
		if (items != null) {
			if (items.size() > 0) {
				if (!(index < 0 || index >= items.size())) {
					MKPoiInfo h = items.get(index);
					View v = LayoutInflater.from(context).inflate(
							R.layout.view_hotel_map_pop, null);
					Button b = (Button) v.findViewById(R.id.name);
					b.setTag(h);
					b.setText(h.name);
					b.setOnClickListener(popClickListener);
					v.findViewById(R.id.arrow).setVisibility(showArrow?View.VISIBLE:View.GONE);
					v.findViewById(R.id.arrow).setTag(h);
					v.findViewById(R.id.arrow).setOnClickListener(popClickListener);
					pop.showPopup(v, h.pt, nearbyMarker.getHeight());
				}
			}
		}
		return super.onTap(index);
	}

	/**
	 * Hides the popup first; items are rebuilt only when the result has at least one point. The
	 * category key selects one of five marker bitmaps; any other key leaves the marker null.
	 */
	public void updateItems(HotelLocationActModel.KHMKPoiResult kr) {
		String key = kr.key;
		ArrayList<MKPoiInfo> items = kr.mKPoiResult.getAllPoi();
		this.items.clear();
		this.items.addAll(items);
		pop.hidePop();
		if (this.items.size() > 0) {
			removeAll();
			Bitmap marker = null;
			if ("餐厅".equals(key)) {
				marker = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.map_around_rest);
			} else if ("购物".equals(key)) {
				marker = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.map_around_market);
			} else if ("娱乐".equals(key)) {
				marker = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.map_around_entertainment);
			} else if ("银行".equals(key)) {
				marker = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.map_around_atm);
			} else if ("景点".equals(key)) {
				marker = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.map_around_jingdian);
			}
			for (int i = 0; i < this.items.size(); i++) {
				MKPoiInfo o = this.items.get(i);
				// Titles number the points from 1 in list order, e.g. the third point gets "3".
				String word = String.valueOf(i + 1);
				OverlayItem item = new OverlayItem(o.pt, word, "");
				item.setMarker(new BitmapDrawable(marker));
				addItem(item);
			}
			// Zooms to fit all the new items, then centres on the midpoint, in screen pixels,
			// between the outermost points found by maxMinsWithItems.
			mv.getController().zoomToSpan(getLatSpanE6(), getLonSpanE6());
			MKPoiInfo[] is = maxMinsWithItems();
			if (is != null && is.length == 4) {
				if (is[0] != null && is[1] != null && is[2] != null && is[3] != null) {
					Point pt = mv.getProjection().toPixels(is[0].pt, null);
					Point pb = mv.getProjection().toPixels(is[1].pt, null);
					Point pl = mv.getProjection().toPixels(is[2].pt, null);
					Point pr = mv.getProjection().toPixels(is[3].pt, null);
					GeoPoint p = mv.getProjection().fromPixels((pl.x + pr.x) / 2,
							(pt.y + pb.y) / 2);
					mv.getController().animateTo(p);
				}
			}
			mv.refresh();
		}
	}
	
	/**
	 * Returns the points at the top, bottom, left and right edges in screen pixels, in that order,
	 * or null when there are none. Since screen y grows downward, the smallest y gives the largest
	 * latitude. On ties the first point found is kept.
	 */
	private MKPoiInfo[] maxMinsWithItems() {
		MKPoiInfo[] mins = null;
		if (items != null) {
			if (items.size() > 0) {
				mins = new MKPoiInfo[4];
				int maxLaIndex = 0, maxLoIndex = 0, minLaIndex = 0, minLoIndex = 0;
				MKPoiInfo it = items.get(0);
				Point p = mv.getProjection().toPixels(it.pt, null);
				int minX = p.x, maxX = p.x, minY = p.y, maxY = p.y;
				for (int i = 0; i < items.size(); i++) {
					it = items.get(i);
					p = mv.getProjection().toPixels(it.pt, null);
					if (maxX < p.x) {
						maxX = p.x;
						maxLoIndex = i;
					}
					if (maxY < p.y) {
						maxY = p.y;
						minLaIndex = i;
					}
					if (minX > p.x) {
						minX = p.x;
						minLoIndex = i;
					}
					if (minY > p.y) {
						minY = p.y;
						maxLaIndex = i;
					}
				}
				mins[0] = items.get(maxLaIndex);
				mins[1] = items.get(minLaIndex);
				mins[2] = items.get(minLoIndex);
				mins[3] = items.get(maxLoIndex);
			}
		}
		return mins;
	}
}
