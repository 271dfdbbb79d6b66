/*
 * Shows the orders held by a PlaneOrdersActModel as list rows with order id, status, route,
 * departure date, price, airline name and flight number. getView recycles rows through a tagged
 * view holder. It reads each order by position straight from the model's list, so the list and
 * getCount always refer to the same data. When the model's list changes, the caller must notify
 * the adapter so the rows match again.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.scliang.travel.R;

public class PlaneOrdersAdapter extends BaseAdapter {
	public static class Views {
		public TextView orderid;
		public TextView status;
		public TextView da;
		public TextView date;
		public TextView price;
		public TextView flightName;
		public TextView flightNo;
	}

	private LayoutInflater mLif;
	private PlaneOrdersActModel mPlaneOrdersActModel;

	public PlaneOrdersAdapter(Context context,
			PlaneOrdersActModel planeOrdersActModel) {
		mLif = LayoutInflater.from(context);
		mPlaneOrdersActModel = planeOrdersActModel;
	}

	public void clear() {

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPlaneOrdersActModel.getOrders().size();
	}

	@Override
	public PlaneOrders getItem(int position) {
		return mPlaneOrdersActModel.getOrders().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		if (convertView == null) {
			views = new Views();
			convertView = mLif.inflate(R.layout.view_plane_orders_list_item,
					null);
			views.da = (TextView) convertView
					.findViewById(R.id.TV_depert_and_arrive);
			views.date = (TextView) convertView.findViewById(R.id.TV_fly_date);
			views.orderid = (TextView) convertView
					.findViewById(R.id.TV_orderId);
			views.status = (TextView) convertView
					.findViewById(R.id.TV_order_status);
			views.price = (TextView) convertView.findViewById(R.id.price);
			views.flightName = (TextView) convertView
					.findViewById(R.id.flightName);
			views.flightNo = (TextView) convertView.findViewById(R.id.flightNo);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		PlaneOrders order = mPlaneOrdersActModel.getOrders().get(position);
		views.orderid.setText(order.getOrderid());
		views.status.setText(order.getStatus());

		// Four fixed status texts each pick an opaque ARGB text color, and the last two share one
		// value. The status is compared with equals, so getStatus must return a non-null string
		// here.
		if (order.getStatus().equals("已出票")) {
			views.status.setTextColor(0xFF60BD3F);
		} else if (order.getStatus().equals("等待出票")) {
			views.status.setTextColor(0xFFFF910F);
		} else if (order.getStatus().equals("等待支付")) {
			views.status.setTextColor(0xFFFF200F);
		} else if (order.getStatus().equals("已取消")) {
			views.status.setTextColor(0xFFFF200F);
		}

		// The route is shown as departure and arrival city joined by a dash. A fixed label goes
		// before the date and a currency sign before the price, and neither value is formatted
		// further.
		views.da.setText(order.getDepartCity() + "-" + order.getArriveCity());
		views.date.setText("起飞时间:" + order.getDate());
		views.price.setText("￥" + order.getPrice());
		views.flightName.setText(order.getAirlineName());
		views.flightNo.setText(order.getFn());

		return convertView;
	}
}
