/*
 * Shows a list of discount codes. The constructor passes its list to setItmesContent, and getCount
 * and getItem read from that list. getView inflates each row only once and keeps its three text
 * views in a Views holder stored as the view's tag. It then fills in the price, the code and the
 * validity range from the ActCode at that position.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class MyYouHuiMaListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ActCode> list = new ArrayList<ActCode>();

	public MyYouHuiMaListAdapter(Context context, List<ActCode> list) {
		this.context = context;
		setItmesContent(list);
	}

	public void setItmesContent(List<ActCode> list2) {
		// The caller's list is stored by reference, not copied, and it must be an ArrayList,
		// because the cast throws on any other List implementation.
		this.list = (ArrayList<ActCode>) list2;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActCode getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list is reordered
		// or replaced.
		return position;
	}

	public static class ActCode {
		public String price;
		public String code;
		public String start;
		public String end;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views v = null;
		// Views are looked up only for a newly inflated row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			v = new Views();
			convertView = View.inflate(context,
					R.layout.plane_my_youhuima_adapter_item, null);
			convertView.setTag(v);
			v.price = (TextView) convertView.findViewById(R.id.TV_price);
			v.code = (TextView) convertView.findViewById(R.id.TV_youhuima);
			v.timeout = (TextView) convertView
					.findViewById(R.id.TV_youhuima_time_out);

		} else {
			v = (Views) convertView.getTag();
		}
		// A price of "50" is shown as "50元", and the validity line joins start and end with "至".
		v.price.setText(list.get(position).price + "元");
		v.code.setText("优惠码：" + list.get(position).code);
		v.timeout.setText("有效期：" + list.get(position).start + "至"
				+ list.get(position).end);
		return convertView;
	}

	public static class Views {
		public TextView price;
		public TextView code;
		public TextView timeout;
	}
}
