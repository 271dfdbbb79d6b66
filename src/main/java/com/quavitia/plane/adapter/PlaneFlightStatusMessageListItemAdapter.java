/*
 * Keeps its own copy of flight status messages and shows each one as a row of date-and-time plus
 * content. Row views are reused through a Views holder stored in the row's tag.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班动态信息列表
 */
public class PlaneFlightStatusMessageListItemAdapter extends BaseAdapter {
	/**
	 * Cached in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public static class Views {
		public TextView date;
		public TextView content;
	}

	private LayoutInflater mLif;
	private List<PlaneFlightStatus.Message> items = new ArrayList<PlaneFlightStatus.Message>();

	public PlaneFlightStatusMessageListItemAdapter(Context context) {
		mLif = LayoutInflater.from(context);
	}

	/**
	 * Copies the items into the adapter's own list, so changes to the caller's list do not show
	 * until setItems runs again; null leaves the list empty.
	 */
	public void setItems(List<PlaneFlightStatus.Message> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PlaneFlightStatus.Message getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it carries no identity across calls to setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();
			// Inflated without a parent; the holder is attached with setTag just below.
			convertView = mLif.inflate(R.layout.view_plane_status_message_list_item, null);
			views.date = (TextView) convertView.findViewById(R.id.TextViewMessageDate);
			views.content = (TextView) convertView.findViewById(R.id.TextViewMessageContent);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}
		PlaneFlightStatus.Message message = items.get(position);
		// The date and the time are joined with a single space.
		views.date.setText(message.date + " " + message.time);
		views.content.setText(message.content);
		return convertView;
	}
}
