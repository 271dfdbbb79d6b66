/*
 * Shows a popup with the POI's name when a marker of this Baidu POI overlay is tapped; the popup
 * is built lazily on the first tap that finds a POI.
 */
package com.quavitia.hotel.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.quavitia.scliang.travel.R;

public class HotelNearByPoiOverlay extends PoiOverlay {
	private Context context;
	private MapView mMapView;
	private PopupOverlay pop;
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public HotelNearByPoiOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
		context = activity;
		mMapView = mapView;
	}

	/**
	 * A tap whose index yields no POI, or a tap made while no map view is held, shows nothing but
	 * is still passed to the base class. The popup is lifted by a fixed 40 above the POI point.
	 */
	@Override
	protected boolean onTap(int index) {
		MKPoiInfo p = getPoi(index);
		if(p!=null && mMapView!=null){
			if(pop==null){
				pop = new PopupOverlay(mMapView, new PopupClickListener() {
					@Override
					public void onClickedPopup(int index) {}
				});
			}
			View v = LayoutInflater.from(context).inflate(R.layout.view_hotel_map_pop, null);
			Button b = (Button) v.findViewById(R.id.name);
			b.setTag(p);
			b.setText(p.name);
			b.setOnClickListener(popClickListener);
			v.findViewById(R.id.arrow).setTag(p);
			v.findViewById(R.id.arrow).setOnClickListener(popClickListener);
			pop.showPopup(v, p.pt, 40);
		}
		return super.onTap(index);
	}
}
