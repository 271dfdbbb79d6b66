/*
 * Lists the passengers of a train order, numbered from 1 with their card type and number, and
 * shows a refund amount under any passenger whose matching ticket is refunded. setPassList
 * supplies both the passengers and the order's tickets, and each row matches its passenger against
 * the tickets by name and number. Both lists start empty so the adapter can be attached before
 * data arrives.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.model.huoche.bean.HuocheOrderTicket;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

public class HuochePassOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HuochePassenger> mList;
	private LayoutInflater mInflater;
	private ArrayList<HuocheOrderTicket> mTicketList;
	
	public HuochePassOrderListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<HuochePassenger>();
		mTicketList = new ArrayList<HuocheOrderTicket>();
		mInflater = LayoutInflater.from(mContext);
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
			convertView = mInflater.inflate(R.layout.adapter_huoche_pass_orderlsit,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.mName=((TextView) convertView.findViewById(R.id.pass_name));
			mViewHolder.mNumber=((TextView) convertView.findViewById(R.id.pass_card));
			mViewHolder.mRefundfee=((TextView) convertView.findViewById(R.id.refundfee_cost));
			mViewHolder.mRefundfeeLayout=((LinearLayout) convertView.findViewById(R.id.layout_refundfee));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			HuochePassenger mPass = mList.get(position);
			if (mPass != null) {
				// Name and number are made visible again because a recycled row may have hidden
				// them for a null passenger.
				mViewHolder.mName.setVisibility(View.VISIBLE);
				mViewHolder.mNumber.setVisibility(View.VISIBLE);
				// Position 0 is shown as "1.", so numbering starts at one.
				mViewHolder.mName.setText((position+1)+"."+mPass.getName());
				mViewHolder.mNumber.setText(mPass.getCardtypeString()+"  "+mPass.getNumber());
				
				// With an empty ticket list the refund layout's visibility is not touched for this
				// row.
				if(mTicketList != null && mTicketList.size() > 0){
					for(int i=0 ;i < mTicketList.size(); i++){
						// Tickets are walked in order; every non-matching ticket or matching
						// unrefunded ticket hides the refund layout, and the first matching
						// refunded ticket shows it and stops the loop. Example: tickets A
						// (refunded) and B; passenger A shows the refund at the first ticket,
						// while passenger B is hidden at the first and again at the second.
						if(mPass.getName().equals(mTicketList.get(i).getName()) && mPass.getNumber().equals(mTicketList.get(i).getNo())){
							
							if(mTicketList.get(i).getRefunded() == 1){
								mViewHolder.mRefundfeeLayout.setVisibility(View.VISIBLE);
								mViewHolder.mRefundfee.setText("退款金额： ￥ "+mTicketList.get(i).getRefundfee());
								break;
							}else{
								mViewHolder.mRefundfeeLayout.setVisibility(View.GONE);
							}
						}else{
							mViewHolder.mRefundfeeLayout.setVisibility(View.GONE);
						}
					}
				}
			}else{
				// A null passenger hides both lines, leaving an empty row.
				mViewHolder.mName.setVisibility(View.GONE);
				mViewHolder.mNumber.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	
	static class ViewHolder {
		TextView mName;
		TextView mNumber;
		
		LinearLayout mRefundfeeLayout;
		TextView mRefundfee;
	}
	/**
	 * set the passenger list and the order tickets
	 * 
	 * @param mPassenList
	 * @param arrayList
	 */
	public void setPassList(List<HuochePassenger> mPassenList , ArrayList<HuocheOrderTicket> arrayList) {
		// Each list is replaced independently and only when the new one is non-null, so passing
		// null for either keeps the previous list; the new lists are kept by reference.
		if(mPassenList != null && mList != null){
			mList = mPassenList;
		}
		if(arrayList != null && mTicketList!=null){
			mTicketList=arrayList;
		}
		notifyDataSetChanged();
	}
	
}
