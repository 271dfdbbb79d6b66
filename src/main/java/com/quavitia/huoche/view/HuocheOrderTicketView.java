/*
 * Builds the ticket order form. It inflates a layout that holds the train, passenger, contact,
 * insurance and agreement widgets, and it lets the hosting screen fill those widgets and read them
 * back. Passengers are kept in passList and shown through HuochePassengerListAdapter. A delete
 * from the adapter removes the passenger from passList and calls setPassListDate again, which
 * recomputes the total in refreshPrice. The host supplies the click handling through the
 * set...Listener methods. The total is written to mPriceTV, which only appears on screen after
 * setPriceView swaps in a visible TextView.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.apps.Sp;
import com.quavitia.apps.Tools;
import com.quavitia.huoche.adapter.HuochePassengerListAdapter;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheContacts;
import com.quavitia.model.huoche.bean.HuocheInsurance;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HuocheOrderTicketView extends ScrollView{
	private View view;
	private TextView mDepartStTV;
	private TextView mDepartTimeTV;
	private TextView mArriveStTV;
	private TextView mArriveTimeTV;
	private Button mAddPasButton;
	private Button mAddButton;
	private CustomListView mPassList;
	private EditText mContactsName;
	private EditText mContactsNum;
	private LinearLayout mCotactsLayout;
	private Button  mContactsButton;
	private TextView mInsurTV;
	private Button mInsurButton;
	private RelativeLayout mInsurLayout;
	private CheckBox mCheckBox;
	private RelativeLayout mCheckLayout;
	private HuochePassengerListAdapter passengerListAdapter;
	/**
	 * Last insurance choice passed to setPriceInsurance. Passenger deletion reuses it, so the new
	 * total follows the same insurance rule.
	 */
	private HuocheInsurance insurance;
	/**
	 * Same list object the adapter shows. It is replaced by setPassListDate and changed in place
	 * by deletions.
	 */
	private ArrayList<HuochePassenger> passList;
	private TextView mTrainNum;
	private TextView mTrainTime;
	private TextView mPriceTV;
	private TextView mPriceSeat;
	private TextView mPassSeat;
	private OnEditPassengerListener mOnEditPassengerListener;
	/**
	 * Filled from the stored contact string in init, and refreshed from the two EditTexts whenever
	 * getHuocheContacts is called.
	 */
	private HuocheContacts huocheContacts;
	
	public HuocheOrderTicketView(Context context) {
		super(context);
		init(context);
	}
	
	public HuocheOrderTicketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HuocheOrderTicketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	//初始化
	private void init(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.view_huoche_ticket_content, null);
		addView(view);
		mDepartStTV = (TextView) view.findViewById(R.id.depart_station);
		mDepartTimeTV = (TextView) view.findViewById(R.id.depart_time);
		mArriveStTV = (TextView) view.findViewById(R.id.arrive_station);
		mArriveTimeTV = (TextView) view.findViewById(R.id.arrive_time);
		// Searched from this ScrollView rather than from view. It is still found because view was
		// added just above.
		mPassList = (CustomListView) findViewById(R.id.passenger_list);
		mAddPasButton = (Button) view.findViewById(R.id.add_passenger_button);
		mAddButton = (Button) view.findViewById(R.id.add_button_pass);
		mContactsName = (EditText) view.findViewById(R.id.contacts_name);
		mContactsNum = (EditText) view.findViewById(R.id.contacts_phonenum);
		mCotactsLayout = (LinearLayout) view.findViewById(R.id.add_pass_layout);
		mContactsButton = (Button) view.findViewById(R.id.add_pass_button);
		mInsurTV = (TextView) view.findViewById(R.id.insurance_text);
		mInsurButton = (Button) view.findViewById(R.id.insurance_button);
		mInsurLayout = (RelativeLayout) view.findViewById(R.id.insurance_layout);
		mCheckBox = (CheckBox) view.findViewById(R.id.check_statment);
		mCheckLayout = (RelativeLayout) view.findViewById(R.id.layout_check);
		mTrainNum = (TextView) findViewById(R.id.train_number);
		mTrainTime = (TextView) findViewById(R.id.train_time);
		mPassSeat = (TextView) findViewById(R.id.passenger_seat);
		mPriceSeat = (TextView) findViewById(R.id.price_seat);
		insurance = new HuocheInsurance();
		passList = new ArrayList<HuochePassenger>();
		huocheContacts = new HuocheContacts();
		// A detached label, so refreshPrice has a TextView to write to before setPriceView is
		// called. Text written here is never displayed.
		mPriceTV = new TextView(context);
		// The stored contact is a single string split on "@". The part before the first "@"
		// becomes the name and the next part becomes the phone. With no second part, the phone
		// stays unset.
		String contacts = Sp.getContacts();
		if(!Tools.isEmpty(contacts)){
			String[] con = contacts.split("@");;
			if(con!=null && con.length>0){
				if(!Tools.isEmpty(con[0])){
					huocheContacts.setName(con[0]);
				}
				if(con.length>1 && !Tools.isEmpty(con[1])){
					huocheContacts.setPhoneNum(con[1]);
				}
			}
		}

		
		passengerListAdapter = new HuochePassengerListAdapter(context);
		mPassList.setAdapter(passengerListAdapter);
		// Deletes coming from the adapter rows go to listener, and taps on rows go to
		// editListener.
		passengerListAdapter.setOnDeletePassClickListener(listener);
		mPassList.setOnItemClickListener(editListener);
		
		if(passList!=null && passList.size()>0){
			this.setPassListDate(passList, insurance);
		}
		// The two EditTexts are prefilled only when both the name and the phone were recovered.
		if(!Tools.isEmpty(huocheContacts.getName()) && !Tools.isEmpty(huocheContacts.getPhoneNum())){
			setContacts(huocheContacts.getName(), huocheContacts.getPhoneNum());
		}
	}
	
	/**
	 * 设置车票的相关信息
	 * @param mHuoche
	 * @param time
	 */
	public void setHuocheInfo(Huoche mHuoche,long time){
		if(mHuoche!=null){
			mDepartStTV.setText(mHuoche.getDepart());
			mDepartTimeTV.setText(mHuoche.getDeparttime());
			mArriveStTV.setText(mHuoche.getArrive());
			mArriveTimeTV.setText(mHuoche.getArrivetime());
			if(mHuoche!=null){
				mTrainNum.setText(mHuoche.getName());
				// A time of 0 leaves the date text unchanged. Any other value is formatted as
				// yyyy-MM-dd in the device's default time zone.
				if(time!=0){
					SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
					String date = mSdf.format(new Date(time));
					mTrainTime.setText(date);
				}
			}
		}
	}
	
	/**
	 * 编辑乘客信息接口
	 *
	 */
	public interface OnEditPassengerListener{
		/**
		 * Receives the passenger whose row was tapped, so the host can open it for editing.
		 */
		public void editPass(HuochePassenger pass);
	}
	
	/**
	 * 设置编辑乘客信息监听接口
	 * @param l
	 */
	public void setOnEditPassListener(OnEditPassengerListener l){
		mOnEditPassengerListener = l;
	}
	public void setShowGanTrainListener(OnClickListener listner){
		mCheckLayout.setOnClickListener(listner);
	}
	public void addContactOnclickeListener(OnClickListener listner){
		mCotactsLayout.setOnClickListener(listner);
		mContactsButton.setOnClickListener(listner);
	}
	/**
	 * 添加乘客的监听接口
	 * @param listner
	 */
	public void setAddPassOnclickeListener(OnClickListener listner){
		mAddPasButton.setOnClickListener(listner);
		mAddButton.setOnClickListener(listner);
	}
	/**
	 * 保险介绍的监听接口，目前不做处理
	 * @param listner
	 */
	public void setShowInsuranceClickListener(OnClickListener listner){
		
	}
	/**
	 * 设置保险的监听接口
	 * @param listner
	 */
	public void setInsuranceOnclickListener(OnClickListener listner){
		mInsurButton.setOnClickListener(listner);
		mInsurLayout.setOnClickListener(listner);
	}
	
	//乘客列表设置数据
	public void setPassListDate(ArrayList<HuochePassenger> List,HuocheInsurance insurance){
		// Stores the caller's list by reference. Later deletions therefore remove entries from the
		// caller's list as well.
		this.passList = List;
		passengerListAdapter.setPassList(this.passList);
		refreshPrice(insurance);
	}
	//设置联系人的信息
	public void setContacts(String name,String phoneNum){
		// Both arguments must be non-null, because they are trimmed before being shown.
		mContactsName.setText(name.trim().toString());
		mContactsNum.setText(phoneNum.trim().toString());
	}
	
	private void refreshContacts() {
		if (huocheContacts == null) {
			huocheContacts = new HuocheContacts();
		}
		huocheContacts.setName(mContactsName.getText().toString());
		huocheContacts.setPhoneNum(mContactsNum.getText().toString());
	}
	
	public HuocheContacts getHuocheContacts() {
		// Re-reads the EditTexts on every call, so the result reflects whatever the user has typed
		// so far.
		this.refreshContacts();
		return this.huocheContacts;
	}
	/**
	 * 获得乘客的列表
	 * @return list
	 */
	public ArrayList<HuochePassenger> getPassList(){
		
		// An empty list is reported as null rather than as an empty list, so callers must check
		// for null.
		if(passList!=null && passList.size()>0){
			return passList;
		}else{
		  return null;
		}
	}
	
	private AdapterView.OnItemClickListener editListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// The clicked position is used directly as the adapter index.
			if (passengerListAdapter != null && passengerListAdapter.getCount() > 0) {
				HuochePassenger pass = (HuochePassenger)passengerListAdapter.getItem(position);
				if (mOnEditPassengerListener != null && pass != null) {
					mOnEditPassengerListener.editPass(pass);
				}
			}
		}
	};
	
	/**
	 * 更新价格
	 * @param insurance
	 */
	public void refreshPrice(HuocheInsurance insurance){
		// When getInsurance() is 1, the adapter's total price is shown as it is. In every other
		// case, including a null insurance, 20 is added per passenger. For example, a total of 300
		// with 2 passengers shows 340.
		if(insurance!=null && insurance.getInsurance()==1){
			mPriceTV.setText(""+passengerListAdapter.getPrice());
		}else{
			
			mPriceTV.setText(""+(passengerListAdapter.getPrice() + passengerListAdapter.getCount() * 20));
			
		}
	}
	/**
	 * 设置选择的座位
	 * @param mHuocheSeat
	 */
	public void setHuocheSeat(HuocheSeat mHuocheSeat){
		// The adapter receives the seat as well as the two labels. The total in mPriceTV is not
		// recomputed here.
		passengerListAdapter.setHuocheSeat(mHuocheSeat);
		mPassSeat.setText(mHuocheSeat.getName());
		mPriceSeat.setText("￥"+mHuocheSeat.getPrice());
	}
	
	public void setPriceView(TextView mPriceTV){
		// From this point on, refreshPrice writes into this label. Totals computed earlier are not
		// copied over.
		this.mPriceTV = mPriceTV;
	}
	
	public boolean isCheckStatment(){
		return mCheckBox.isChecked();
	}
	
	private HuochePassengerListAdapter.OnDeletePassengerListener listener = new HuochePassengerListAdapter.OnDeletePassengerListener() {
		
		@Override
		public void deletePass(HuochePassenger pass) {
			if(passList!=null && passList.size()>0){
				if(pass!=null){
					// Removes the first entry that equals pass, then rebinds the adapter and
					// reprices with the stored insurance.
					passList.remove(pass);
					setPassListDate(passList, insurance);
				}
			}
		}
	};
	
	public void setPriceInsurance(HuocheInsurance insurance){
		this.insurance = insurance;
		// insurance must be non-null. It is kept for later deletions before the total is
		// recomputed.
		mInsurTV.setText(insurance.getInsuranceString());
		refreshPrice(insurance);
	}
	/**
	 * Moves the cursor from the name field to the phone field.
	 */
	public void requestFoucsNum(){
		mContactsName.clearFocus();
		mContactsNum.requestFocus();
	}
}
