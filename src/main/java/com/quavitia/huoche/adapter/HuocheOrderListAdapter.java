/*
 * Shows the user's train orders as rows of order number, ride time, train name, route, price and
 * state. The adapter starts with an empty list that setOrderList replaces and then refreshes. A
 * pay listener can be registered; payListener reads the HuocheOrder stored as a clicked view's tag
 * and forwards it only when both that order and the listener are present. Row views are looked up
 * once per inflated view and kept in a ViewHolder tag for reuse.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.model.huoche.bean.HuocheOrder;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class HuocheOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HuocheOrder> mList;
	private LayoutInflater inflater;
	private OnPayOrderListener mOnPayOrderListener;
	
	public HuocheOrderListAdapter(Context context) {
		mContext = context;
		// Starting with an empty list makes getCount return 0 until setOrderList supplies orders.
		mList = new ArrayList<HuocheOrder>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setOnPayOrderClickListener(
			OnPayOrderListener onPayOrderListener) {
		mOnPayOrderListener = onPayOrderListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_huoche_order_list,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.mOrderId=((TextView) convertView.findViewById(R.id.order_id));
			mViewHolder.mOrderTime=((TextView) convertView.findViewById(R.id.order_date));
			mViewHolder.mOrderName=((TextView) convertView.findViewById(R.id.checi_name));
			mViewHolder.mOrderStation=((TextView) convertView.findViewById(R.id.arrive_depart));
			mViewHolder.mOrderPrice=((TextView) convertView.findViewById(R.id.order_price));
			mViewHolder.mOrderState=((TextView) convertView.findViewById(R.id.order_state));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are only filled when the list has entries; a null entry leaves the recycled views
		// untouched.
		if (mList != null && mList.size() > 0) {
			HuocheOrder mOrder = mList.get(position);
			if (mOrder != null) {
				mViewHolder.mOrderId.setText("订单号："+mOrder.getOrderID());
				// The ride-time line is chosen from which of date and departure time are
				// non-empty: both give "date  time开", only a date gives the date, only a time
				// gives the time; when both are empty no branch runs and the view's text is left
				// unchanged.
				if(!Tools.isEmpty(mOrder.getFromDate()) && !Tools.isEmpty(mOrder.getDepartTime())){
					mViewHolder.mOrderTime.setText("乘车时间："+mOrder.getFromDate()+"  "+mOrder.getDepartTime()+"开");
				}else if(!Tools.isEmpty(mOrder.getFromDate()) && Tools.isEmpty(mOrder.getDepartTime())){
					mViewHolder.mOrderTime.setText("乘车时间："+mOrder.getFromDate());
				}else if(Tools.isEmpty(mOrder.getFromDate()) && !Tools.isEmpty(mOrder.getDepartTime())){
					mViewHolder.mOrderTime.setText("乘车时间："+"  "+mOrder.getDepartTime()+"开");
				}
				mViewHolder.mOrderName.setText(mOrder.getName());
				mViewHolder.mOrderStation.setText("行程："+mOrder.getDepart()+"--"+mOrder.getArrive());
				// The price is shown as returned by the order, prefixed with the yuan sign.
				mViewHolder.mOrderPrice.setText("￥"+mOrder.getPrice());
				mViewHolder.mOrderState.setText(mOrder.getState());
			}
		}
		return convertView;
	}

	/**
	 * Works only for views whose tag holds a HuocheOrder; a null tag or no registered listener
	 * makes the click do nothing.
	 */
	private View.OnClickListener payListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuocheOrder mHuocheOrder = (HuocheOrder) v.getTag();
			if (mHuocheOrder != null && mOnPayOrderListener != null) {
				mOnPayOrderListener.payOrder(mHuocheOrder);
			}
		}
	};
	static class ViewHolder {
		TextView mOrderId;
		TextView mOrderName;
		TextView mOrderTime;
		TextView mOrderStation;
		TextView mOrderPrice;
		TextView mOrderState;
	}
	/**
	 * set the order list
	 * 
	 * @param list
	 */
	public void setOrderList(List<HuocheOrder> list) {
		// A null argument keeps the current list; otherwise the caller's list is kept by reference
		// rather than copied, and the adapter redraws either way.
		if(list != null && mList != null){
			mList = list;
		}
		notifyDataSetChanged();
	}
	
	public interface OnPayOrderListener{
		void payOrder(HuocheOrder mHuocheOrder);
	}
}
