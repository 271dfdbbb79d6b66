/*
 * Renders the list of Huoche entries from a HuocheListActModel. Each row shows the name, the
 * duration, the departure and arrival stations with their times, the displayed seat type with its
 * price, and the ticket count. The adapter keeps its own copy of the model's list and refreshes it
 * only inside notifyDataSetChanged, so getCount and getView agree with each other between
 * notifications. Row views are cached in a Views tag on each recycled row.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitia.core.view.KxPriceView;
import com.quavitia.model.huoche.HuocheListActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 车次列表：车次、出发到达站和时间、历时、首选席位价格、余票
 */
public class HuocheListAdapter extends BaseAdapter {

	private Context context;
	private HuocheListActModel model;
	// 模型的车次在后台线程更新，列表用通知时的副本
	private ArrayList<Huoche> huoches = new ArrayList<Huoche>();

	private class Views {
		public TextView name;
		public TextView time;
		public TextView depart;
		public TextView departTime;
		public TextView arrive;
		public TextView arriveTime;
		public TextView seat;
		public KxPriceView price;
		public TextView count;
		public ProgressBar countLoad;
	}

	public HuocheListAdapter(Context context, HuocheListActModel model) {
		this.context = context;
		this.model = model;
		// The constructor takes the same kind of copy, so the adapter can be used before the first
		// notification.
		this.huoches = new ArrayList<Huoche>(model.getHuoches());
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is taken before super.notifyDataSetChanged so the list view re-reads sizes and
		// rows from the new copy. Without this override, getCount would keep returning the old
		// size.
		huoches = new ArrayList<Huoche>(model.getHuoches());
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return huoches.size();
	}

	@Override
	public Huoche getItem(int position) {
		return huoches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_huoche_list_item, null);
			views = new Views();
			views.name = (TextView) convertView.findViewById(R.id.name);
			views.time = (TextView) convertView.findViewById(R.id.time);
			views.depart = (TextView) convertView.findViewById(R.id.depart);
			views.departTime = (TextView) convertView.findViewById(R.id.depart_time);
			views.arrive = (TextView) convertView.findViewById(R.id.arrive);
			views.arriveTime = (TextView) convertView.findViewById(R.id.arrive_time);
			views.seat = (TextView) convertView.findViewById(R.id.seat);
			views.price = (KxPriceView) convertView.findViewById(R.id.price);
			views.count = (TextView) convertView.findViewById(R.id.count);
			views.countLoad = (ProgressBar) convertView.findViewById(R.id.count_load);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		Huoche h = getItem(position);
		views.name.setText(h.getName());
		views.time.setText(h.getUsetime());
		views.depart.setText(h.getDepart());
		views.departTime.setText(h.getDeparttime());
		views.arrive.setText(h.getArrive());
		views.arriveTime.setText(h.getArrivetime());
		views.seat.setText(h.getShowSeatType());
		views.price.setPrice(h.getShowSeatTypePrice());
		// 余票还在加载时显示进度
		boolean loading = model.isLoadingHuocheTicket();
		views.countLoad.setVisibility(loading ? View.VISIBLE : View.GONE);
		views.count.setVisibility(loading ? View.GONE : View.VISIBLE);
		views.count.setText(h.getTicketCountString());
		// Rows that have tickets use the highlight colour, and rows without tickets use grey.
		views.count.setTextColor(h.hasTicket() ? 0xfffc6e64 : 0xff999999);
		return convertView;
	}
}
