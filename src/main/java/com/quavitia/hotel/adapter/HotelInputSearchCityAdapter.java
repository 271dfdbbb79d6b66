/*
 * Reuses the city-selection adapter for search results. Items are sized to the full screen width,
 * and each update replaces all items with the model's search cities.
 */
package com.quavitia.hotel.adapter;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavitia.hotel.HotelSelectCityActivity;
import com.quavitia.model.hotel.HotelSelectCityActModel;
import com.quavitia.model.hotel.bean.HotelCity;

import java.util.ArrayList;

public class HotelInputSearchCityAdapter extends HotelSelectCityAdapter {

	public HotelInputSearchCityAdapter(HotelSelectCityActivity act,SelectCityAdapterListener listener) {
		super(act,listener);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = act.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		// These are the inherited width fields: the screen width in pixels, and a third of it for
		// hot items, e.g. 1080 gives 360.
		itemWidth = dm.widthPixels;
		hotItemWidth = itemWidth / 3;
	}
	
	@Override
	public void update(HotelSelectCityActModel model) {
		// Clearing first means a null or empty search list leaves the adapter empty after the
		// notify.
		items.clear();
		ArrayList<HotelCity> hcs = model.getSearchCities();
		if ( hcs!=null && hcs.size()>0 ) {
			for ( HotelCity hc : hcs ) {
				// Each city is wrapped as an Item with a false flag, in the model's order.
				Item item = new Item(false,hc);
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}


	
}
