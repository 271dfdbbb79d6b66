/*
 * Collects what a train-ticket order needs (passengers, a contact, insurance and acceptance of the
 * purchase terms) for a train and seat passed in by the caller, then hands everything to
 * HuocheEnsureOrderActivity. onCreate reads the train, seat and travel time from the starting
 * Intent, wires listeners into HuocheOrderTicketView, restores one saved passenger from Sp and
 * starts a passenger-list query on the model. Passenger, insurance and contact choices come back
 * from other screens through onActivityResult, which updates passList and insurance and pushes
 * them into the view. The submit listener validates the view's current state before starting the
 * next screen.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.apps.Sp;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.huoche.view.HuocheOrderTicketView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuochePassengerListModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheContacts;
import com.quavitia.model.huoche.bean.HuocheInsurance;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HuocheOrderTicketActivity extends KxUMActivity {
	/**
	 * Each request code is distinct so onActivityResult can tell which screen is returning.
	 */
	private static final int REQUESTCODE_ADDPASS = 1000110;
	private static final int REQUESTCODE_ADDPASS_EDIT = 1000140;
	private static final int REQUESTCODE_CONTACT = 1000150;
	private static final int REQUESTCODE_EDITPASS = 100160;
	private static final int REQUESTCODE_INSURANCE = 1000130;
	
	private String[] mWeek = { "日", "一", "二", "三", "四", "五", "六" };
	private Huoche mHuoche;
	private HuocheSeat mHuocheSeat;
	public static final String HUOCHE_SEAT = "HuocheOrderTicketActivity.huocheseat";
	public static final String HUOCHE = "HuocheOrderTicketActivity.huoche";
	public static final String HUOCHE_CONTACTS = "HuocheOrderTicketActivity.huoche_contacts";
	public static final String HUOCHE_TIME = "HuocheOrderTicketActivity.huochetime";
	private TextView mPriceTV;
	private ArrayList<HuochePassenger> passList;
	private HuocheInsurance insurance;

	private long time;

	private Button mSubmit;


	private HuocheOrderTicketView mHuocheOrderTicketView;
	private String date;
	private KxTitleView titleView;
	private HuochePassengerListModel model;
	
	/**
	 * Column positions within PHONES_PROJECTION, the name first and the number second.
	 */
	public static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/**
	 * 电话号码
	 */
	public static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * 联系人查询列：显示名称、电话号码
	 */
	public static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER };
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a dialog: passengers present,
	 * no duplicate ID, contact name, contact phone, terms accepted.
	 */
	private OnClickListener submitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<HuochePassenger> list = mHuocheOrderTicketView
					.getPassList();
			if (list != null && list.size() != 0) {
				// Compares every pair once, so three passengers give the pairs (0,1), (0,2) and
				// (1,2); two entries match only when both the card type and the card number are
				// equal.
				for (int i = 0; i < list.size(); i++) {
					for (int j = i + 1; j < list.size(); j++) {
						if (list.get(i).getCardType() == list.get(j)
								.getCardType()
								&& list.get(i).getNumber()
										.equals(list.get(j).getNumber())) {

							showDialog("对不起，一张有效证件同一乘车日期同一车次只能购买一张车票。");
							return;
						}
					}
				}
				HuocheContacts contacts = mHuocheOrderTicketView
						.getHuocheContacts();
				// A null contact skips contact validation entirely.
				if (contacts != null) {
					if (Tools.isEmpty(contacts
							.getName())) {
						showDialog("请输入联系人姓名");
						return;
					}else if(Tools.isStrTooLong(contacts.getName())||Tools.isHasLetter(contacts.getName())||Tools.isHasDigit(contacts.getName())){
						showDialog("请输入正确的联系人姓名");
						return;
					}
					if (Tools.isEmpty(contacts
							.getPhoneNum())) {
						showDialog("请输入联系人手机号");
						return;
					}else if(!Tools.isEmpty(contacts.getPhoneNum())&&(contacts.getPhoneNum().length()!=11||!contacts.getPhoneNum().startsWith("1"))){
						showDialog("请输入正确的11位手机号");
						return;
					}
				}
				if (!mHuocheOrderTicketView.isCheckStatment()) {
					showDialog("请确认同意购买条款");
					return;
				} else {
					// time is epoch milliseconds from the starting Intent and is formatted as
					// "yyyy-MM-dd"; when it is 0, date keeps its current value, which starts out
					// null.
					if (time != 0) {
						SimpleDateFormat mSdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						date = mSdf.format(new Date(time));
					}
					Intent intent = new Intent(HuocheOrderTicketActivity.this,
							HuocheEnsureOrderActivity.class);
					intent.putExtra(HUOCHE_SEAT, mHuocheSeat);
					intent.putExtra(HUOCHE, mHuoche);
					intent.putExtra(HUOCHE_TIME, date);
					// The list comes from the view rather than from passList, so it is the list
					// the duplicate check has just validated.
					intent.putExtra("huoche_pass_list",
							list);
					intent.putExtra(
							"huoche_insurance",
							insurance);
					intent.putExtra(
							HuocheOrderTicketActivity.HUOCHE_CONTACTS,
							mHuocheOrderTicketView.getHuocheContacts());
					startActivity(intent);
					MobclickAgent.onEvent(HuocheOrderTicketActivity.this,
							"orderinput_submit_button");
				}
			} else {
				showDialog("请添加乘车人");
				return;
			}

		}
	};
	private OnClickListener addContactsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUESTCODE_CONTACT);
			MobclickAgent.onEvent(HuocheOrderTicketActivity.this,
					"orderinput_contacts_select");
		}
	};

	private OnClickListener showTrainListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HuocheOrderTicketActivity.this,
					HuocheShowGanTrainActivity.class);
			startActivity(intent);
		}
	};

	private HuocheOrderTicketView.OnEditPassengerListener editPassListener = new HuocheOrderTicketView.OnEditPassengerListener() {
		
		@Override
		public void editPass(HuochePassenger pass) {
			if (pass != null) {
				Intent intent = new Intent(HuocheOrderTicketActivity.this,
						HuocheAddPassActivity.class);
				intent.putExtra("huoche_passenger", pass);
				intent.putExtra("is_edit_pass", true);
				startActivityForResult(intent, REQUESTCODE_EDITPASS);
			}

		}
	};

	private OnClickListener insuranceListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HuocheOrderTicketActivity.this,
					HuocheSelectInsuranceActivity.class);
			intent.putExtra("huoche_insurance", insurance);
			startActivityForResult(intent, REQUESTCODE_INSURANCE);
			MobclickAgent.onEvent(HuocheOrderTicketActivity.this, "write_page,insurance_select");

		}
	};

	/**
	 * If the passenger-list query has already returned passengers, the full list is sent to the
	 * multi-passenger editor; otherwise the screen for adding a single passenger opens.
	 */
	private OnClickListener addPassListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (model != null && model.getPassList() != null
					&& model.getPassList().size() > 0) {
				Intent intent = new Intent(HuocheOrderTicketActivity.this,
						HuocheAddEditPassActivity.class);
				intent.putParcelableArrayListExtra(
						"huoche_pass_list",
						model.getPassList());
				startActivityForResult(intent, REQUESTCODE_ADDPASS_EDIT);
			} else {
				Intent intent = new Intent(HuocheOrderTicketActivity.this,
						HuocheAddPassActivity.class);
				startActivityForResult(intent, REQUESTCODE_ADDPASS);
				MobclickAgent.onEvent(HuocheOrderTicketActivity.this,
						"orderinput_passenger_add");
			}
		}
	};

	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new HuochePassengerListModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_huoche_order_ticket);
		// Registers this activity in the shared activity list kept by Tools.
		List<Activity> list = Tools.getListActivity();
		if (list != null) {
			list.add(this);
		}
		passList = new ArrayList<HuochePassenger>();
		insurance = new HuocheInsurance();

		model = (HuochePassengerListModel) getActModel();
		// Starts the passenger query; its result arrives later in onQueryCompleled.
		model.getPassengerList();
		Intent data = getIntent();

		mHuoche = (Huoche) data
				.getParcelableExtra(HuocheOrderTicketActivity.HUOCHE);
		mHuocheSeat = (HuocheSeat) data
				.getParcelableExtra(HuocheOrderTicketActivity.HUOCHE_SEAT);
		time = data.getLongExtra(HuocheOrderTicketActivity.HUOCHE_TIME, 0);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(-13983116);
		titleView.setBottomLineColor(-13983116);
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("预订车票");
		titleView
				.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		mPriceTV = (TextView) findViewById(R.id.price_ticke);

		mSubmit = (Button) findViewById(R.id.submit_order);
		mSubmit.setOnClickListener(submitListener);

		mHuocheOrderTicketView = (HuocheOrderTicketView) findViewById(R.id.order_top_layout);
		mHuocheOrderTicketView.setHuocheInfo(mHuoche, time);
		mHuocheOrderTicketView.setHuocheSeat(mHuocheSeat);
		mHuocheOrderTicketView.setPriceView(mPriceTV);
		mHuocheOrderTicketView.setAddPassOnclickeListener(addPassListener);
		mHuocheOrderTicketView.setInsuranceOnclickListener(insuranceListener);
		mHuocheOrderTicketView.addContactOnclickeListener(addContactsListener);
		mHuocheOrderTicketView.setOnEditPassListener(editPassListener);
		mHuocheOrderTicketView.setShowGanTrainListener(showTrainListener);
		// The saved passenger is one string of "@"-separated fields in the order sid, name, card
		// type, card number; "a@b@1@c" gives sid "a", name "b", card type 1 and number "c".
		String passenger = Sp.getPassenger();

		if (!Tools.isEmpty(passenger)) {
			String[] pass = passenger.split("@");
			if (pass != null && pass.length > 0) {
				HuochePassenger huochePassenger = new HuochePassenger();
				if (!Tools.isEmpty(pass[0])) {
					huochePassenger.setSid(pass[0]);
				}
				if (!Tools.isEmpty(pass[0])) {
					huochePassenger.setName(pass[1]);
				}
				if (!Tools.isEmpty(pass[0])) {
					// The third field must parse as an integer.
					huochePassenger.setCardType(Integer.parseInt(pass[2]));
				}
				if (!Tools.isEmpty(pass[0])) {
					huochePassenger.setNumber(pass[3]);
				}
				passList.add(huochePassenger);
			}

			mHuocheOrderTicketView.setPassListDate(passList, insurance);
		}
		MobclickAgent.onEvent(HuocheOrderTicketActivity.this,
				"orderinput_enter");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the other screens are merged into passList and insurance, and the view is
		// refreshed with both.
		switch (requestCode) {
		case REQUESTCODE_EDITPASS:

			if (resultCode == Activity.RESULT_OK && data != null) {
				HuochePassenger mPassenger = data
						.getParcelableExtra("huoche_passenger");

				// A passenger without a sid is ignored.
				if (mPassenger != null && passList != null
						&& !Tools.isEmpty(mPassenger.getSid())) {
					// Any entry with the same sid is removed and the edited passenger is appended,
					// so the edited passenger moves to the end of the list.
					for (int i = 0; i < passList.size(); i++) {
						if (passList.get(i).getSid().equals(mPassenger.getSid())) {
							passList.remove(i);
						}
					}

					passList.add(mPassenger);
					mHuocheOrderTicketView.setPassListDate(passList, insurance);

				}

			}
			break;
		case REQUESTCODE_ADDPASS:

			if (resultCode == Activity.RESULT_OK && data != null) {
				HuochePassenger mPassenger = data
						.getParcelableExtra("huoche_passenger");

				if (mPassenger != null && passList != null) {
					passList.add(mPassenger);
					mHuocheOrderTicketView.setPassListDate(passList, insurance);
					if (model != null) {
						// Re-runs the passenger query so a later click on add sees the new
						// passenger in the model's list.
						model.getPassengerList();
					}
				}
			}
			break;
		case REQUESTCODE_INSURANCE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The returned insurance replaces the current one; the price view is updated only
				// when the extra is present.
				insurance = data
						.getParcelableExtra("huoche_insurance");
				if (insurance != null) {
					mHuocheOrderTicketView.setPriceInsurance(insurance);
				}
			}
			break;
			
		case REQUESTCODE_ADDPASS_EDIT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<HuochePassenger> list = data
						.getParcelableArrayListExtra("huoche_pass_list");
				// An empty or missing list leaves the current passengers unchanged; otherwise the
				// returned list replaces them completely.
				if (list != null && list.size() > 0) {
					if (passList != null) {
						passList.clear();
					}
					passList = list;
					mHuocheOrderTicketView.setPassListDate(passList, insurance);
				}
			}
			break;

		case REQUESTCODE_CONTACT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri contactData = data.getData();
				if (contactData != null) {
					// The last path segment of the picked contact URI is the contact ID used by
					// getContact.
					String contactID = contactData.getLastPathSegment();
					if(!Tools.isEmpty(contactID)){
						getContact(contactID);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Queries the contacts table by _id for the display name and the phone table by contact_id for
	 * a number, taking the first row of each. The view is filled only when both the name and the
	 * number are non-empty.
	 */
	private void getContact(String contactID){
		ContentResolver resolver = getContentResolver();

		String name = null;
		String num = null;
		if (resolver != null) {
			// 按ID查询联系人
			Cursor cursor = resolver.query(
					ContactsContract.Contacts.CONTENT_URI, null, "_id=?",
					new String[] { contactID }, null);
			if (cursor != null && cursor.moveToNext()) {
				// 获取联系人姓名
				name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			}
			// 获取联系人的电话号码:

			Cursor phones = resolver
					.query(Phone.CONTENT_URI,
							null,
							"contact_id" + "=?", new String[] { contactID }, null);
			if (phones != null &&phones.moveToNext()) {
				num = phones
						.getString(phones
								.getColumnIndex(Phone.NUMBER));
			}

			if(!Tools.isEmpty(name)&&!Tools.isEmpty(num)){
				mHuocheOrderTicketView.setContacts(name, num);
			}
		}
		  
		
	}
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:    
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				mHuocheOrderTicketView.requestFoucsNum();
				break;
			default:
				break;
			}
			result = true;
		break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		// Only results of the passenger-list query are handled here, and the loading dialog is
		// hidden for each of them.
		if ("HuochePassengerListModel.queryaction".equals(result.getQuery()
				.getAction())) {
			hideLoadDialog();
			if (!Tools.isEmpty(result.getApiCode())
					&& result.getApiCode().equals("10001")) {
				Sp.savePassenger(null);
			} else if (!Tools.isEmpty(result.getApiCode())
					&& result.getApiCode().equals("10000")) {

			}
		}
	}
}
