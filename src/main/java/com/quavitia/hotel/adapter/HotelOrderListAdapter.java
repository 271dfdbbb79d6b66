/*
 * Shows the hotel orders held by the activity's model, each row giving the hotel name, the
 * check-in month and day, the amount in 元 and the status. Each row's content area and delete
 * button carry that row's HotelOrder as a tag and send clicks to the activity's item and delete
 * listeners. One delete-mode flag shows or hides the delete area on all rows, and changing it
 * redraws the list.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.hotel.HotelOrderListActivity;
import com.quavitia.model.hotel.HotelOrderListActModel;
import com.quavitia.model.hotel.bean.HotelOrder;
import com.quavitia.scliang.travel.R;

public class HotelOrderListAdapter extends BaseAdapter{

	private Context context;
	private HotelOrderListActivity act;
	private HotelOrderListActModel model;
	private boolean isShow;

	public HotelOrderListAdapter(HotelOrderListActivity act){
		this.act = act;
		context = act;
		// The cast assumes the activity's model is a HotelOrderListActModel; any other type throws
		// ClassCastException here.
		model = (HotelOrderListActModel)this.act.getActModel();
	}
	public void setDeleteIconShow(boolean isShow){
		this.isShow = isShow;
		// The notify makes visible rows bind again so they pick up the new delete visibility.
		notifyDataSetChanged();
	}

	public boolean getDeleteIconShow(){
		return this.isShow;
	}
	public int getCount() {
		return model.getItems().size();
	}

	public HotelOrder getItem(int position) {
		return model.getItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Views v;
		if ( convertView == null ) {
			v = new Views();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_hotel_booking_order_list_item, null);
			convertView.setTag(v);
			v.name = (TextView) convertView.findViewById(R.id.TV_hotel_name);
			v.checkin = (TextView) convertView.findViewById(R.id.TV_hotel_checkin);
			v.amount = (TextView) convertView.findViewById(R.id.TV_hotel_order_amount);
			v.status = (TextView) convertView.findViewById(R.id.TV_hotel_status);
		} else {
			v = (Views) convertView.getTag();
		}
		
		HotelOrder order = model.getItems().get(position);
		v.name.setText(order.hotelNmme);
		v.checkin.setText(getStirng(order.checkInTime));
		v.amount.setText(order.amount+"元");
		v.status.setText(order.status);
		// The order is tagged on every bind so the shared listener can tell which order was
		// tapped; a recycled view would otherwise keep an old order.
		convertView.findViewById(R.id.RL_content).setTag(order);
		convertView.findViewById(R.id.RL_content).setOnClickListener(act.onItemClickListener);
		// Visibility is set both ways on each bind so recycled rows follow the current flag.
		if(isShow){
			convertView.findViewById(R.id.RL_delete).setVisibility(View.VISIBLE);
		}else{
			convertView.findViewById(R.id.RL_delete).setVisibility(View.GONE);
		}
		convertView.findViewById(R.id.Btn_delete).setTag(order);
		// The delete button carries the same order tag as the content area.
		convertView.findViewById(R.id.Btn_delete).setOnClickListener(act.onDeleteClicListener);
		return convertView;
	}

	private class Views {
		public TextView name;
		public TextView checkin;
		public TextView amount;
		public TextView status;
		
	}
	
	/**
	 * Turns a value such as "X-07-09 10:30:00" into "07月09日", keeping leading zeros. Null, empty,
	 * anything other than exactly one space, or a date part not made of three dash-separated
	 * pieces gives "".
	 */
	private String getStirng(String string){
		MainApplication application = (MainApplication)act.getApplication();
		// expects "yyyy-MM-dd HH:mm:ss"
		if(!TextUtils.isEmpty(string)){
			String[] strr = string.split(" ");
			if(strr.length == 2){
				String[] str = strr[0].split("-");
				if(str.length == 3){
					return str[1] + "月" + str[2] + "日";
				}
			}
		}
		return "";
		
	}
	

}
