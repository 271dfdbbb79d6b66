/*
 * Fills a list view on the order confirmation screen with one row per passenger. Each row shows a
 * numbered name, the card type and number, and one insurance text that is shared by every row.
 * setList swaps in a new passenger list and insurance and triggers a redraw. getView inflates the
 * row layout once per recycled view and caches its three text views in a ViewHolder tag, so reused
 * rows skip the lookups.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.model.huoche.bean.HuocheInsurance;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认支付页的乘车人信息：姓名、证件、保险
 */
public class HuocheEnsureOrderAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HuochePassenger> mList;
	private HuocheInsurance mInsurance;

	public HuocheEnsureOrderAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = new ArrayList<HuochePassenger>();
		mInsurance = new HuocheInsurance();
	}

	/**
	 * A null list or null insurance keeps the current value, so a caller can update one of the two
	 * by passing null for the other. The list is stored by reference, so later changes to it show
	 * up after the next notify.
	 */
	public void setList(List<HuochePassenger> list, HuocheInsurance insurance) {
		if (list != null) {
			mList = list;
		}
		if (insurance != null) {
			mInsurance = insurance;
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_huoche_ensure_order, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.pass_mess_tv);
			holder.mCard = (TextView) convertView.findViewById(R.id.pass_card_tv);
			holder.mInsurance = (TextView) convertView.findViewById(R.id.pass_instance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HuochePassenger pass = mList.get(position);
		// Rows are numbered from 1, so position 0 reads as "1." followed by the passenger's name.
		holder.mName.setText((position + 1) + "." + pass.getName());
		holder.mCard.setText(pass.getCardtypeString() + "  " + pass.getNumber());
		// Every row shows the same insurance text because mInsurance is one value for the whole
		// order.
		holder.mInsurance.setText(mInsurance.getInsuranceString());
		return convertView;
	}

	static class ViewHolder {
		TextView mName;
		TextView mCard;
		TextView mInsurance;
	}
}
