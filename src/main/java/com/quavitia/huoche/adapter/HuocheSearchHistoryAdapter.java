/*
 * Shows saved train searches as one-line rows reading "depart - arrive".
 * updateHuocheSearchHistorys copies the given entries into the adapter's own list and refreshes
 * the view.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

public class HuocheSearchHistoryAdapter extends BaseAdapter{

	private class Views {
		public TextView text;
	}
	private ArrayList<HuocheSearchHistory> items;
	private Context context;
	public void updateHuocheSearchHistorys(ArrayList<HuocheSearchHistory> is){
		// The entries are copied into the adapter's own list, so later changes to the caller's
		// list do not affect it.
		items.clear();
		items.addAll(is);
		notifyDataSetChanged();
	}
	public HuocheSearchHistoryAdapter(Context context){
		this.context = context;
		items = new ArrayList<HuocheSearchHistory>();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HuocheSearchHistory getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.view_huoche_search_history_item, null);
			
			views = new Views();
			// The tag is set before the lookup below, which still works because the tag holds the
			// same Views object that is filled next.
			convertView.setTag(views);

			views.text = (TextView) convertView.findViewById(R.id.text);
		}else{
			views = (Views) convertView.getTag();
		}
		
		HuocheSearchHistory o = items.get(position);
		views.text.setText(o.getDepart()+" - "+o.getArrive());
		return convertView;
	}

}
