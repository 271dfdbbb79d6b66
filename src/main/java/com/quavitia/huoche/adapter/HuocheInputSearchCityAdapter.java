/*
 * Shows city search results by reusing the parent city adapter: update fills its items with one
 * entry per search hit, and the constructor sets the item widths from the screen width.
 */
package com.quavitia.huoche.adapter;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavitia.huoche.HuocheSelectCityActivity;
import com.quavitia.model.huoche.HuocheSelectCityActModel;
import com.quavitia.model.huoche.bean.HuocheCity;

import java.util.ArrayList;

/**
 * 输入城市名或拼音后的搜索结果
 */
public class HuocheInputSearchCityAdapter extends HuocheSelectCityAdapter {

	public HuocheInputSearchCityAdapter(HuocheSelectCityActivity act, SelectCityAdapterListener listener) {
		super(act, listener);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = act.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		// Each result spans the full screen width, and hot items get a third of it: 1080 px gives
		// 360.
		itemWidth = dm.widthPixels;
		hotItemWidth = itemWidth / 3;
	}

	@Override
	public void update(HuocheSelectCityActModel model) {
		// The list is cleared first, so a null or empty search result leaves an empty list.
		items.clear();
		ArrayList<HuocheCity> hcs = model.getSearchCities();
		if (hcs != null && hcs.size() > 0) {
			for (HuocheCity hc : hcs) {
				Item item = new Item(false, hc);
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}
}
