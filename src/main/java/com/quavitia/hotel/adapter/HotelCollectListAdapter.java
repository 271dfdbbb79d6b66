/*
 * Supplies rows for a list of saved hotels. It reads them from the activity's model each time the
 * list asks for a count, an item or a view, and keeps no copy. getView inflates the row layout
 * only when no recycled view is given and caches its child views in a holder stored as the view's
 * tag. It then fills the image, name, groupon badge, score, grade, service icons and address from
 * the Hotel at that position.
 */
package com.quavitia.hotel.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.hotel.HotelCollectHotelsActivity;
import com.quavitia.hotel.view.HotelImageView;
import com.quavitia.model.hotel.HotelCollectListActModel;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HotelCollectListAdapter extends BaseAdapter {

	private HotelCollectHotelsActivity act;
	private HotelCollectListActModel model;

	public HotelCollectListAdapter(HotelCollectHotelsActivity act) {
		this.act = act;
		// The cast assumes the activity's model is a HotelCollectListActModel; any other model
		// type throws ClassCastException when the adapter is built.
		model = (HotelCollectListActModel) this.act.getActModel();
	}

	@Override
	public int getCount() {
		return model.getHotels().size();
	}

	@Override
	public Hotel getItem(int position) {
		return model.getHotels().get(position);
	}

	@Override
	public long getItemId(int idx) {
		// The row id is just the position, so ids change whenever hotels are added or removed
		// ahead of a row.
		return idx;
	}

	@Override
	public View getView(int idx, View view, ViewGroup parent) {
		Views v = null;
		if ( view==null ) {
			v = new Views();
			view = LayoutInflater.from(act).inflate(R.layout.view_hotel_collect_list_item, null);
			// A recycled view comes back through getTag below, so the holder's fields must be
			// filled for every newly inflated view.
			view.setTag(v);

			v.image = (HotelImageView)view.findViewById(R.id.image);
			v.name = (TextView)view.findViewById(R.id.name);
			v.groupon = (TextView)view.findViewById(R.id.groupon);
			v.score = (TextView)view.findViewById(R.id.score);
			v.grade = (TextView)view.findViewById(R.id.grade);
			v.service = (LinearLayout)view.findViewById(R.id.service);
			v.around = (TextView)view.findViewById(R.id.around);
		} else {
			v = (Views) view.getTag();
		}
		Hotel hotel = getItem(idx);
		v.image.setHotel(model, hotel);
		v.name.setText(hotel.getName());
		v.groupon.setVisibility(hotel.isGroupon()?View.VISIBLE:View.GONE);
		// The score is formatted to one decimal and followed by "/5分"; a score of 4 shows as
		// "4.0", and a zero score shows as "0.0".
		v.score.setText(Html.fromHtml("<font color=\"#589343\"><b>"+String.format("%.1f", hotel.getScore())+"</b></font>/5分"));
		v.grade.setText(hotel.getGradeString());
		ArrayList<Integer> sI = hotel.getServiceIcons();
		// The service layout's children must all be ImageViews, filled in order from the icon
		// list. For example, with 4 children and 2 icons, children 0–1 show icons and 2–3 are
		// hidden and cleared, so a recycled row keeps no old icons. Icons beyond the child count
		// are not shown.
		for (int i=0; i<v.service.getChildCount(); ++i) {
			ImageView iv = (ImageView)v.service.getChildAt(i);
			if ( i>=0 && i<sI.size() ) {
				iv.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(sI.get(i));
			} else {
				iv.setVisibility(View.GONE);
				iv.setBackgroundColor(0);
			}
		}
		v.around.setText(hotel.getAddress());

		return view;
	}

	private class Views {
		public HotelImageView image;
		public TextView name;
		public TextView groupon;
		public TextView score;
		public TextView grade;
		public LinearLayout service;
		public TextView around;
	}

}
