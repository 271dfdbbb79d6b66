/*
 * Draws the hotels from a HotelListActModel as price-tag markers on a Baidu map and shows a popup
 * for the tapped hotel. The caller sets the context and model, then calls updateItems, which
 * rebuilds the items from the model's hotel list, adds one extra item at the city point, zooms to
 * fit them and animates to the centre of the outermost hotels. A marker tap looks up the hotel by
 * item index and shows a popup whose name button and arrow both carry that hotel as their tag, so
 * clicks on either reach the registered HotelMapItemClickListener.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavitia.core.util.Tools;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HotelMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Callback for a click on the popup of a tapped hotel marker; it receives the Hotel stored as
	 * the clicked view's tag.
	 */
	public interface HotelMapItemClickListener{
		public void onItemClicked(Hotel h);
	}
	
	/**
	 * Same order as the overlay items added in updateItems, so an item index is also an index into
	 * this list.
	 */
	private ArrayList<Hotel> hotels;
	private Paint piconPaint;
	private Paint pricePaint;
	private Context context;
	private MapView mv;
	private HotelMapItemClickListener itemClickListener;
	private HotelListActModel model;
	/**
	 * One popup is shared by every marker; it is hidden on any map tap and whenever updateItems
	 * rebuilds the markers.
	 */
	private PopupOverlay      pop  = new PopupOverlay(mMapView,new PopupClickListener() {			
		@Override
		public void onClickedPopup(int index) {}
	});
	/**
	 * Shared by the name button and the arrow; it reads the Hotel from the view's tag and does
	 * nothing while no item listener is set.
	 */
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(itemClickListener != null){
				Hotel h = (Hotel) v.getTag();
				itemClickListener.onItemClicked(h);
			}
		}
	};
	
	public void setItemClickListener(HotelMapItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setModel(HotelListActModel model) {
		this.model = model;
	}
	
	/**
	 * The currency sign is drawn at two thirds of the price size, e.g. textSize 30 gives a 20 px
	 * sign and a 30 px price; both are measured in updateItems, so set this before it.
	 */
	public void setPriceTextSize(int textSize){
		piconPaint.setTextSize(textSize/3.0f*2);
		pricePaint.setTextSize(textSize);
	}
	
	/**
	 * The sign paint is right-aligned so it ends where the price begins, and the price paint is
	 * centred on the x given to drawText.
	 */
	public HotelMapItemizedOverlay(Drawable drawable, MapView mapView) {
		super(drawable, mapView);
		this.mv = mapView;
		piconPaint = new Paint();
		piconPaint.setAntiAlias(true);
		piconPaint.setColor(Color.WHITE);
		piconPaint.setTextAlign(Paint.Align.RIGHT);
		pricePaint = new Paint();
		pricePaint.setAntiAlias(true);
		pricePaint.setColor(Color.WHITE);
		pricePaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void updateMyLocal(GeoPoint p,Drawable draw){
		OverlayItem item = new OverlayItem(p, "",
				"");
		item.setMarker(draw);
	}
	
	/**
	 * Hides the popup on every map tap before the base class dispatches the tap to an item.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		pop.hidePop();
		return super.onTap(p, mapView);
	}
	
	/**
	 * Needs context and model set. The city item added last has index hotels.size(), which fails
	 * the range check, so tapping it shows no popup.
	 */
	@Override
	protected boolean onTap(int index) {
		if(hotels!=null){
			if(hotels.size()>0){
				if(!(index<0 || index>=hotels.size())){
					Hotel h = hotels.get(index);
					// Baidu GeoPoints take microdegrees, so degrees are scaled by 1e6 and
					// truncated, e.g. 30.6586 becomes 30658600.
					GeoPoint p = new GeoPoint((int)(h.getLaBaidu()*1e6), (int)(h.getLoBaidu()*1e6));
					View v = LayoutInflater.from(context).inflate(R.layout.view_hotel_map_pop, null);
					Button b = (Button) v.findViewById(R.id.name);
					b.setTag(h);
					b.setText(h.getGradeString()+" "+h.getName());
					b.setOnClickListener(popClickListener);
					v.findViewById(R.id.arrow).setTag(h);
					v.findViewById(R.id.arrow).setOnClickListener(popClickListener);
					// The popup is lifted by the marker bitmap's height so it sits above the
					// marker rather than over it.
					pop.showPopup(v, p, model.getMapHotelDrawable().getHeight());
				}
			}
		}
		return super.onTap(index);
	}
	
	/**
	 * Does nothing until a model is set; context must also be set, since it is used for dp
	 * conversion and in onTap.
	 */
	public void updateItems() {
		pop.hidePop();
		if(model!=null){
			removeAll();
			hotels = model.getMapHotels();
			// With no hotels, the old items are still removed and the map is refreshed, but
			// neither zoom nor centre changes.
			if(hotels.size()>0){
				Bitmap src = model.getMapHotelDrawable();
				int mw = Tools.dp2px(context, 20);
				// Text baseline in the marker bitmap: 20 px plus 10 dp from its top.
				int y = 20+Tools.dp2px(context, 10);
				String picon = "￥";
				int piconWidth = Tools.getTextWidth(piconPaint, picon);
				for (Hotel hotel : hotels) {
					GeoPoint p = new GeoPoint((int)(1e6*hotel.getLaBaidu()),(int)(1e6*hotel.getLoBaidu()));
					OverlayItem item = new OverlayItem(p, hotel.getName(),
							hotel.getAddress());
					String price = String.valueOf(hotel.getPrice());
					int priceWidth = Tools.getTextWidth(pricePaint, price);
					// Each marker is the model bitmap stretched to sign width + price width + 20
					// dp of margin, at its own height, so longer prices get wider tags.
					Bitmap marker = Bitmap.createScaledBitmap(src, piconWidth+priceWidth+mw, src.getHeight(), true);
					Canvas canvas = new Canvas(marker);
					// The sign-and-price group is centred in the bitmap: with sign 10, price 30
					// and margin 40 the width is 80 and px is 45, so the price spans 30 to 60 and
					// the right-aligned sign spans 20 to 30, leaving 20 on each side.
					float px = (marker.getWidth()/2+piconWidth/2);
					canvas.drawText(price, px, y, pricePaint);
					canvas.drawText(picon, px-priceWidth/2, y, piconPaint);
					item.setMarker(new BitmapDrawable(marker));
					addItem(item);
				}
				// An untitled item at the city point widens the span used for zooming, so the view
				// always covers the city as well as the hotels.
				addItem(new OverlayItem(model.getCityGeoPoint(), "", ""));
				// Zooms to the latitude and longitude span of all items, the city item included.
				mv.getController().zoomToSpan(getLatSpanE6(), getLonSpanE6());
				// The new centre is taken in screen pixels: x is the midpoint of the leftmost and
				// rightmost hotels, y the midpoint of the top and bottom ones, using integer
				// division.
				Hotel [] is = maxMinsWithItems();
				if(is!=null && is.length==4){
					if(is[0]!=null && is[1]!=null && is[2]!=null && is[3]!=null){
						double[] ll0 = new double[]{is[0].getLaBaidu(),is[0].getLoBaidu()};
						double[] ll1 = new double[]{is[1].getLaBaidu(),is[1].getLoBaidu()};
						double[] ll2 = new double[]{is[2].getLaBaidu(),is[2].getLoBaidu()};
						double[] ll3 = new double[]{is[3].getLaBaidu(),is[3].getLoBaidu()};
						Point pt = mv.getProjection().toPixels(new GeoPoint((int)(ll0[0]*1e6),(int)(ll0[1]*1e6)), null);
						Point pb = mv.getProjection().toPixels(new GeoPoint((int)(ll1[0]*1e6),(int)(ll1[1]*1e6)), null);
						Point pl = mv.getProjection().toPixels(new GeoPoint((int)(ll2[0]*1e6),(int)(ll2[1]*1e6)), null);
						Point pr = mv.getProjection().toPixels(new GeoPoint((int)(ll3[0]*1e6),(int)(ll3[1]*1e6)), null);
						GeoPoint p = mv.getProjection().fromPixels((pl.x+pr.x)/2, (pt.y+pb.y)/2);
						mv.getController().animateTo(p);
					}
				}
			}
			mv.refresh();
		}
	}
	
	/**
	 * Returns the hotels at the top, bottom, left and right edges in screen pixels, in that order,
	 * or null when there are no hotels. Screen y grows downward, so the smallest y marks the
	 * largest latitude. On ties the first hotel found is kept, because only a strict comparison
	 * replaces it.
	 */
	private Hotel[] maxMinsWithItems() {
		Hotel[] mins = null;
		if(hotels!=null){
			if(hotels.size()>0){
				mins = new Hotel[4];
				int maxLaIndex= 0,maxLoIndex=0,minLaIndex=0,minLoIndex=0;
				Hotel it = hotels.get(0);
				Point p = mv.getProjection().toPixels(new GeoPoint((int)(it.getLaBaidu()*1e6),(int)(it.getLoBaidu()*1e6)), null);
				int minX = p.x,maxX=p.x,minY=p.y,maxY=p.y;
				for (int i=0;i<hotels.size();i++) {
					it = hotels.get(i);
					p = mv.getProjection().toPixels(new GeoPoint((int)(it.getLaBaidu()*1e6),(int)(it.getLoBaidu()*1e6)), null);
					if(maxX<p.x){
						maxX = p.x;
						maxLoIndex = i;
					}
					if(maxY<p.y){
						maxY = p.y;
						minLaIndex = i;
					}
					if(minX>p.x){
						minX = p.x;
						minLoIndex = i;
					}
					if(minY>p.y){
						minY = p.y;
						maxLaIndex = i;
					}
				}
				mins[0] = hotels.get(maxLaIndex);
				mins[1] = hotels.get(minLaIndex);
				mins[2] = hotels.get(minLoIndex);
				mins[3] = hotels.get(maxLoIndex);
			}
		}
		return mins;
	}
}
