/*
 * Shows the passengers chosen for a booking, each with a delete button, and totals the price as
 * passenger count times the current seat's price. Every delete button shares one click listener
 * and carries its passenger as the view tag, which the listener hands to the registered
 * OnDeletePassengerListener. setPassList replaces the passengers and setHuocheSeat the seat; both
 * ignore null, and getPrice reads whatever is current.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class HuochePassengerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HuochePassenger> mList;
	private LayoutInflater mInflater;
	private HuocheSeat mSeat;
	private OnDeletePassengerListener mOnDeletePassengerListener;
	
	public HuochePassengerListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<HuochePassenger>();
		mInflater = LayoutInflater.from(mContext);
		// A default seat keeps getPrice from working on a null seat before setHuocheSeat is
		// called.
		mSeat = new HuocheSeat();
	}

	public void setOnDeletePassClickListener(
			OnDeletePassengerListener onDeletePassengerListener) {
		mOnDeletePassengerListener = onDeletePassengerListener;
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
			convertView = mInflater.inflate(R.layout.adapter_huoche_pass_list,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCancelButton=((ImageButton) convertView.findViewById(R.id.cancel_button));
			mViewHolder.mPassName=((TextView) convertView.findViewById(R.id.passenger_name));
			mViewHolder.mPassID=((TextView) convertView.findViewById(R.id.passenger_cardid));
			mViewHolder.mPassSeat=((TextView) convertView.findViewById(R.id.passenger_seat));
			mViewHolder.mPriceSeat=((TextView) convertView.findViewById(R.id.price_card_type));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			HuochePassenger mHuochePassenger = mList.get(position);
			if (mHuochePassenger != null) {
				mViewHolder.mPassName.setText(mHuochePassenger.getName());
				mViewHolder.mPassID.setText(mHuochePassenger.getNumber());
				mViewHolder.mPriceSeat.setText(mHuochePassenger.getCardtypeString());
			}
			// One shared listener serves all rows; the tag set next is how it knows which
			// passenger was clicked.
			mViewHolder.mCancelButton.setOnClickListener(deletePassListener);
			// The tag is set even when the passenger is null, in which case the delete callback
			// receives null.
			mViewHolder.mCancelButton.setTag(mHuochePassenger);
		}
		return convertView;
	}

	private View.OnClickListener deletePassListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuochePassenger pass = (HuochePassenger) v.getTag();
			if (mOnDeletePassengerListener != null) {
				mOnDeletePassengerListener.deletePass(pass);
			}
		}
	};
	
	public static class ViewHolder {
		ImageButton mCancelButton;
		TextView mPassName;
		TextView mPassID;
		TextView mPassSeat;
		TextView mPriceSeat;
	}
	/**
	 * set the passenger list
	 * 
	 * @param passList
	 */
	public void setPassList(List<HuochePassenger> passList) {
		// A null list is ignored and the adapter still redraws; a non-null list is kept by
		// reference, not copied.
		if(passList != null && mList != null){
			mList = passList;
		}
		notifyDataSetChanged();
	}
	
	public float getPrice(){
		// An empty passenger list totals 0 regardless of the seat price.
		if(mSeat == null || mList == null || mList.size() <= 0){
			return 0 ;
		}
		// The seat price is turned into text and parsed back as a float, so text that is not a
		// number makes Float.valueOf throw NumberFormatException. Example: 3 passengers at a price
		// of 102.5 total 307.5.
		return mList.size()*Float.valueOf(""+mSeat.getPrice());
	}
	
	public void setHuocheSeat(HuocheSeat mHuocheSeat){
		if(mHuocheSeat != null){
			mSeat = mHuocheSeat;
		}
	}
	
	public interface OnDeletePassengerListener{
		void deletePass(HuochePassenger mHuochePassenger);
	}
}
