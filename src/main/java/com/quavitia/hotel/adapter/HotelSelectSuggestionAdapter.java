/*
 * Shows the suggestions the server returns while a keyword is typed. The rows are a snapshot of
 * the model's suggestion list, taken only in notifyDataSetChanged. The list is therefore empty
 * until the first notify, and later model changes appear only when the activity notifies again.
 */
package com.quavitia.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel.Suggestion;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 输入关键词时服务端给出的联想词
 */
public class HotelSelectSuggestionAdapter extends BaseAdapter {

	private HotelSelectKeywordActivity act;
	private LayoutInflater lif;
	private ArrayList<Suggestion> items = new ArrayList<Suggestion>();

	public HotelSelectSuggestionAdapter(HotelSelectKeywordActivity act) {
		this.act = act;
		this.lif = LayoutInflater.from(act);
	}

	@Override
	public void notifyDataSetChanged() {
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel) act.getActModel();
		// Copying means changes to the model's list do not alter rows on screen until the next
		// notify.
		items = new ArrayList<Suggestion>(model.getSuggestions());
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Suggestion getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No view holder is kept, so the name view is looked up on every bind.
			convertView = lif.inflate(R.layout.view_hotel_select_suggestion_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).getTitle());
		return convertView;
	}
}
