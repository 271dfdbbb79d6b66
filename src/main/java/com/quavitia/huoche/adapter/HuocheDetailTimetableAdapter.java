/*
 * Timetable list for one train. It works from a copy of the model's timetable list, taken in the
 * constructor and again in every notifyDataSetChanged. Rows of type 1 (boarding station) and type
 * 2 (arrival station) are drawn in green with a visible flag.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.bean.HuocheTimetable;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 车次时刻表：站名、到站、发车、停留时间，乘车站和到达站标出
 */
public class HuocheDetailTimetableAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The model is read only when a copy of its timetables is taken.
	 */
	private HuocheDetailActModel model;
	// 模型的时刻表在后台线程更新，列表用通知时的副本
	private ArrayList<HuocheTimetable> timetables = new ArrayList<HuocheTimetable>();

	private class Views {
		public TextView name;
		public TextView arriveTime;
		public TextView departTime;
		public TextView stayTime;
		public View flag;
	}

	public HuocheDetailTimetableAdapter(Context context, HuocheDetailActModel model) {
		this.context = context;
		this.model = model;
		// The copy taken here makes getCount valid before the first notify; getTimetables must not
		// return null.
		this.timetables = new ArrayList<HuocheTimetable>(model.getTimetables());
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is refreshed before super so the list view re-queries against the new rows.
		timetables = new ArrayList<HuocheTimetable>(model.getTimetables());
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return timetables.size();
	}

	@Override
	public HuocheTimetable getItem(int position) {
		return timetables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_huoche_detail_timetable_item, null);
			views = new Views();
			views.name = (TextView) convertView.findViewById(R.id.timetable_name);
			views.arriveTime = (TextView) convertView.findViewById(R.id.timetable_arrive_time);
			views.departTime = (TextView) convertView.findViewById(R.id.timetable_depart_time);
			views.stayTime = (TextView) convertView.findViewById(R.id.timetable_stay_time);
			views.flag = convertView.findViewById(R.id.flag);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		HuocheTimetable t = getItem(position);
		// The station name comes from getDepart.
		views.name.setText(t.getDepart());
		views.arriveTime.setText(t.getArrivetime());
		views.departTime.setText(t.getDeparttime());
		views.stayTime.setText(t.getStayTime());
		// type 1为乘车站，2为到达站
		boolean mine = t.getType() == 1 || t.getType() == 2;
		// Every text colour is set on each bind so a recycled row does not keep the previous row's
		// highlight.
		int color = mine ? 0xff2aa274 : 0xff333333;
		views.name.setTextColor(color);
		views.arriveTime.setTextColor(color);
		views.departTime.setTextColor(color);
		views.stayTime.setTextColor(color);
		// INVISIBLE rather than GONE keeps the flag's space, so columns line up between
		// highlighted and plain rows.
		views.flag.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
