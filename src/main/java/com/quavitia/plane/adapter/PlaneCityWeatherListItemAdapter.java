/*
 * Shows a city weather forecast, one row per PlaneWeather. The list is replaced by setItems or
 * emptied by clear, and each call notifies the list view. getView reuses rows through a tagged
 * Views holder, sets the date, description and temperature text, and loads the row's icon from an
 * image file in the app assets.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneWeather;
import com.quavitia.scliang.travel.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaneCityWeatherListItemAdapter extends BaseAdapter {

	private AssetManager mAssetManager;
	private List<PlaneWeather> mItems;
	private LayoutInflater mLif;

	public PlaneCityWeatherListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		// The asset manager is kept because every bind opens the icon file again from assets.
		mAssetManager = context.getAssets();
		mItems = new ArrayList<PlaneWeather>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored and the current items are kept; a non-null list is stored by reference.
	 */
	public void setItems(List<PlaneWeather> items) {
		if (items != null) {
			mItems = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PlaneWeather getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Views {
		public TextView date;
		public TextView des;
		public ImageView icon;
		public TextView temp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_city_weather_list_item, null);
			views.date = (TextView) convertView.findViewById(R.id.TextViewDate);
			views.icon = (ImageView) convertView.findViewById(R.id.ImageViewIcon);
			views.des = (TextView) convertView.findViewById(R.id.TextViewDes);
			views.temp = (TextView) convertView.findViewById(R.id.TextViewTemp);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneWeather weather = mItems.get(position);
		views.date.setText(weather.mDate);
		views.des.setText(weather.mDes);
		views.temp.setText(weather.mTemp);
		// mImage is treated as a path inside the assets, and each bind decodes a new bitmap from a
		// new stream. If opening fails, the trace is printed and the icon keeps its earlier
		// background, which on a recycled row is the previous item's icon.
		try {
			views.icon.setBackgroundDrawable(new BitmapDrawable(mAssetManager.open(weather.mImage)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
