/*
 * List of frequent passengers, with a checkbox and an edit button on each row. Selection is kept
 * on the HuochePassenger objects themselves. A checkbox change either goes to a SelectPassListener
 * or, without one, is applied through notifyPas, which flips the flag and redraws. The edit button
 * and checkbox carry their passenger in the view tag, so the shared listeners can find the right
 * passenger.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;

/**
 * 常用乘车人列表：勾选乘车人，点编辑按钮修改
 */
public class HuocheEditPassListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HuochePassenger> mList;
	private EditPasslistner mEditPasslistner;
	private SelectPassListener mSelectPassListener;

	public HuocheEditPassListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = new ArrayList<HuochePassenger>();
	}

	/**
	 * A null list keeps the current one but still redraws; a non-null list is stored by reference.
	 */
	public void setList(ArrayList<HuochePassenger> list) {
		if (list != null) {
			mList = list;
		}
		notifyDataSetChanged();
	}

	public void setEditPassListener(EditPasslistner l) {
		mEditPasslistner = l;
	}

	public void setSelectPassListener(SelectPassListener l) {
		mSelectPassListener = l;
	}

	/**
	 * 切换乘车人的选中状态
	 */
	public void notifyPas(HuochePassenger pass) {
		if (pass != null) {
			pass.setSelect(!pass.isSelect());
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
			convertView = mInflater.inflate(R.layout.huoche_edit_pass, null);
			holder = new ViewHolder();
			holder.mCheck = (CheckBox) convertView.findViewById(R.id.check_item);
			holder.mName = (TextView) convertView.findViewById(R.id.name_tv);
			holder.mCardType = (TextView) convertView.findViewById(R.id.pass_card_type);
			holder.mCardNum = (TextView) convertView.findViewById(R.id.card_num_tv);
			holder.mEdit = (Button) convertView.findViewById(R.id.edit_pass_buton);
			holder.mEdit.setOnClickListener(editListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HuochePassenger pass = mList.get(position);
		holder.mName.setText(pass.getName());
		holder.mCardType.setText(pass.getCardtypeString());
		holder.mCardNum.setText(pass.getNumber());
		holder.mEdit.setTag(pass);
		// The listener is detached before setChecked so binding a recycled checkbox does not fire
		// checkListener and toggle a passenger.
		holder.mCheck.setOnCheckedChangeListener(null);
		holder.mCheck.setChecked(pass.isSelect());
		holder.mCheck.setTag(pass);
		holder.mCheck.setOnCheckedChangeListener(checkListener);
		return convertView;
	}

	private View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HuochePassenger pass = (HuochePassenger) v.getTag();
			if (mEditPasslistner != null && pass != null) {
				mEditPasslistner.editPass(pass);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			HuochePassenger pass = (HuochePassenger) buttonView.getTag();
			// Ignores changes that already match the model, such as the redraw after notifyPas, so
			// a passenger is never flipped twice.
			if (pass == null || pass.isSelect() == isChecked) {
				return;
			}
			// With a SelectPassListener set, the adapter leaves the passenger unchanged. The
			// listener must update it, for example through notifyPas, or the next bind resets the
			// checkbox to the stored state.
			if (mSelectPassListener != null) {
				mSelectPassListener.selectPass(buttonView, pass, isChecked);
			} else {
				notifyPas(pass);
			}
		}
	};

	/**
	 * Row views cached in the convertView tag so each bind skips findViewById.
	 */
	static class ViewHolder {
		CheckBox mCheck;
		TextView mName;
		TextView mCardType;
		TextView mCardNum;
		Button mEdit;
	}

	public interface EditPasslistner {
		void editPass(HuochePassenger pass);
	}

	public interface SelectPassListener {
		/**
		 * boo is the new checked state of the checkbox.
		 */
		void selectPass(CompoundButton buttonView, HuochePassenger pass, boolean boo);
	}
}
