/*
 * Shows discounted fares as rows of route, date, discount and price. setItems and clear manage a
 * single list and notify the view. getView inflates a row once, configures the KxPriceView style
 * at that point, caches the views in a tagged holder, and fills them in on every bind.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.plane.bean.PlaneDis;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class PlaneDisListItemAdapter extends BaseAdapter {

	private ArrayList<PlaneDis> mItems;
	private LayoutInflater mLif;

	public PlaneDisListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
		mItems = new ArrayList<PlaneDis>();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored; any other list is kept by reference as the new data.
	 */
	public void setItems(ArrayList<PlaneDis> items) {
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
	public PlaneDis getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class Views {
		public TextView da;
		public TextView dis;
		public KxPriceView price;
		public TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_dis_list_item, null);
			views.da = (TextView) convertView.findViewById(R.id.da);
			views.date = (TextView) convertView.findViewById(R.id.date);
			views.dis = (TextView) convertView.findViewById(R.id.discount);
			views.price = (KxPriceView) convertView.findViewById(R.id.price);
			// The price style is the same for every row, so it is set only when a row is created;
			// recycled rows keep it.
			views.price.setTextBold(false);
			views.price.setColor(0xFF333333);
			views.price.setPriceSize(25);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneDis p = mItems.get(position);
		// Shows the departure and arrival cities joined by a hyphen.
		views.da.setText(p.getDepartCity() + "-" + p.getArriveCity());
		views.date.setText(p.getDateFormatString());
		// The discount is divided by ten and printed with one decimal, so a value of 75 becomes
		// "7.5折".
		views.dis.setText(String.format("%.1f折", p.getDiscount() / 10f));
		views.price.setPrice(p.getPrice());
		return convertView;
	}

}
