/*
 * Marks one hotel on a Baidu MapView, shows a popup with its name over the marker, and can add a
 * marker for the user's own position. setContext must be called before taps or location updates,
 * because it supplies the inflater context and the own-location drawable. setHotelLocatonActModel
 * must be called before either of them, because both read the model. Setting the model clears the
 * overlay down to the hotel item at index 0, animates the map to it and opens the popup right
 * away.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.model.hotel.HotelLocationActModel;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.scliang.travel.R;

public class HotelLocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private Context context;
	private PopupOverlay pop;
	private Drawable myLocationMarker;
	private OverlayItem myLocationOverlayItem;
	public HotelLocationItemizedOverlay(Drawable drawable, MapView mv) {
		super(drawable, mv);
		this.mv = mv;
		// The marker's intrinsic height is later passed to showPopup as the offset that raises the
		// popup above the marker.
		markerHeight = drawable.getIntrinsicHeight();
		// Popup clicks are handled by listeners on the popup's own views, so this callback does
		// nothing.
		pop = new PopupOverlay(mMapView, new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
			}});
	}
	private MapView mv;
	private int markerHeight;
	private boolean showArrow = true;
	
	public void setContext(Context context){
		this.context = context;
		myLocationMarker = this.context.getResources().getDrawable(R.drawable.my_location);
	}
	private HotelLocationActModel model;
	public void setHotelLocatonActModel(HotelLocationActModel model){
		this.model = model;
		removeAll();
		HotelDetail hotelDetail = model.getHotelDetail();
		// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6: a latitude of 30.5
		// becomes 30500000.
		GeoPoint p = new GeoPoint((int)(hotelDetail.getLaBaidu()*1E6), (int)(hotelDetail.getLoBaidu()*1E6));
		OverlayItem item = new OverlayItem(p,hotelDetail.getName(),hotelDetail.getAddress());
		addItem(item);
		mv.getController().animateTo(p);
		onTap(0);
	}
	
	public void updateMyLocation(){
		Location myLocation = model.getMyLocation();
		if(myLocation!=null){
			GeoPoint p = new GeoPoint((int)(myLocation.getLatitude()*1E6),(int)(myLocation.getLongitude()*1E6));
			// The own-location item is created and added only once; later calls just move it.
			if(myLocationOverlayItem == null){
				myLocationOverlayItem = new OverlayItem(p, "我的位置", "我的位置");
				addItem(myLocationOverlayItem);
			}
			myLocationOverlayItem.setGeoPoint(p);
			myLocationOverlayItem.setMarker(myLocationMarker);
			// updateItem followed by refresh redraws the moved marker; when the model has no
			// location yet, nothing changes.
			updateItem(myLocationOverlayItem);
			mv.refresh();
		}
	}
	
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		return super.onTap(point, mapView);
	}
	
	@Override
	protected boolean onTap(int index) {
		HotelDetail hotelDetail = model.getHotelDetail();
		if(hotelDetail!=null){
			GeoPoint p = new GeoPoint((int)(hotelDetail.getLaBaidu()*1E6), (int)(hotelDetail.getLoBaidu()*1E6));
			View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_map_pop, null);
			Button name = (Button) view.findViewById(R.id.name);
			name.setTag(hotelDetail);
			name.setText(hotelDetail.getName());
			name.setOnClickListener(popClickListener);
			// The arrow's visibility follows setShowArrow as it stands when this popup is built.
			view.findViewById(R.id.arrow).setVisibility(showArrow?View.VISIBLE:View.GONE);
			view.findViewById(R.id.arrow).setTag(hotelDetail);
			view.findViewById(R.id.arrow).setOnClickListener(popClickListener);
			pop.showPopup(view, p, markerHeight);
		}
		return super.onTap(index);
	}
	
	public void setShowArrow(boolean showArrow){
		this.showArrow = showArrow;
	}
	
	/**
	 * Both the name button and the arrow only close the popup; the hotel tag set on them is not
	 * read here.
	 */
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pop.hidePop();
		}
	};
}
