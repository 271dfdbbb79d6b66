/*
 * Runs the order-filling screen of a hotel booking. It shows the hotel, dates and OTA passed in
 * the launching Intent, lets the user pick a room count and an arrival time from overlay pickers,
 * collects guest names and contact details, validates them, and submits the order through
 * HotelBookingOrderFillActModel. The two picker panels are inflated once and attached to container
 * layouts on demand. Whether those containers have children, together with the call panel's
 * visibility, is the shared state that back handling reads. The act model reports price checks and
 * commits through listener callbacks, which post view updates to a handler and show the
 * order-complete view when apicode is "10000".
 */
package com.quavitia.hotel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.view.HotelCommitOrderView;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.hotel.view.HotelOrderCompleteView;
import com.quavitia.hotel.view.HotelOrderFillCallView;
import com.quavitia.hotel.view.KeyboardListenRelativeLayout;
import com.quavitia.model.hotel.HotelBookingOrderFillActModel;
import com.quavitia.model.hotel.bean.HotelOta;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelBookingOrderFillActivity extends KxActivity implements
		View.OnClickListener,
		HotelBookingOrderFillActModel.OnUpdateHotelBookingOrderFillListener {
	/**
	 * Intent extra keys shared with callers. The hotel name and OTA phone are read instead from
	 * the "bundle" extra's "name" and "otatel" entries.
	 */
	public static final String HotelName = "HotelBookingActivity.HotelName";

	public static final String CheckInTime = "HotelBookingActivity.CheckInTime";

	public static final String CheckOutTime = "HotelBookingActivity.CheckOutTime";

	public static final String Days = "HotelBookingActivity.Days";

	public static final String HotelOtaTel = "HotelBookingActivity.HotelOtaTel";

	public static final String CallPrice = "HotelBookingActivity.CallPrice";

	public static final String CallNumber = "HotelBookingActivity.CallNumber";
	
	public static final String HotelOta = "HotelBookingActivity.HotelOta";
	public static final String HotelId = "HotelBookingActivity.HotelId";



	/**
	 * Room-count label, for example "2间". commit() sends its first character as roomcount, and
	 * checkItme treats it as unset when empty.
	 */
	private TextView mTvRoomNum;

	private TextView mTvArriveTime;

	/**
	 * Host for the arrival-time picker. A non-zero child count means the picker is open, which
	 * canBack checks.
	 */
	private RelativeLayout mRlArriveTime;

	private RelativeLayout mRLCommitOrder;

	/**
	 * Host for the room-count picker. It is empty whenever the picker is closed.
	 */
	private RelativeLayout mRlRoomNum;

	private HotelCommitOrderView mHotelCommitOrderView;

	private EditText mETLianxirenName;

	private EditText mETLianxirenPhone;

	private LinearLayout mLLArriveTime;

	/**
	 * Holds one inflated row per guest, each with an ET_lianxiren field. getRuZhuRenName reads the
	 * rows in order.
	 */
	private LinearLayout mLLruzhuren;

	private LinearLayout mLLRoomNum;

	private HotelOrderCompleteView mHotelOrderCompleteView;

	/**
	 * Picker panel inflated once in onCreate and reused. Before it is re-added, it must be
	 * detached from mRlRoomNum, because a view can have only one parent.
	 */
	private RelativeLayout viewRoomNum;

	private RelativeLayout viewArriveTime;
	
	private KxTitleView titleView;

	protected View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Attached as the commit bar's price-click handler. It logs the tap, then submits only when
	 * every check in checkItme passes.
	 */
	private View.OnClickListener onCommitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(HotelBookingOrderFillActivity.this,
					"oorderfill-submmit");
			if (checkItme()) {
				commit();
			}
		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelBookingOrderFillActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft keyboard starts hidden, so the contact fields do not open it on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().setBackgroundDrawableResource(R.drawable.main_gb);
		setContentView(R.layout.activity_hotel_booking_order_fill);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.hotel_back_menu_icon);
		titleView.setTitle("订单填写");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		mRlRoomNum = (RelativeLayout) findViewById(R.id.RL_select_room_num);
		mRlArriveTime = (RelativeLayout) findViewById(R.id.RL_select_arrive_time);

		viewRoomNum = (RelativeLayout) View
				.inflate(
						this,
						R.layout.activity_hotel_booking_order_fill_select_room_num,
						null);
		viewArriveTime = (RelativeLayout) View
				.inflate(
						this,
						R.layout.activity_hotel_booking_order_fill_select_arrive_time,
						null);

		mLLRoomNum = (LinearLayout) viewRoomNum.findViewById(R.id.LL_content);
		mLLArriveTime = (LinearLayout) viewArriveTime
				.findViewById(R.id.LL_content);

		findViewById(R.id.RL_room).setOnClickListener(this);
		findViewById(R.id.RL_room_arrive_time).setOnClickListener(this);

		mTvRoomNum = (TextView) findViewById(R.id.TV_room_num);
		mTvArriveTime = (TextView) findViewById(R.id.TV_room_arrive_time);

		mRLCommitOrder = (RelativeLayout) findViewById(R.id.RL_commit);
		mHotelCommitOrderView = new HotelCommitOrderView(this);
		mRLCommitOrder.addView(mHotelCommitOrderView);

		mETLianxirenName = (EditText) findViewById(R.id.ET_lianxiren_name);
		mETLianxirenPhone = (EditText) findViewById(R.id.ET_lianxiren_phone);

		mHotelCommitOrderView.setOnPriceClickListener(onCommitListener);

		mLLruzhuren = (LinearLayout) findViewById(R.id.LL_ruzhurens);

		mHotelOrderCompleteView = (HotelOrderCompleteView) findViewById(R.id.Order_fill_complete);

		// super.onCreate runs after the layout and view lookups. The act model is fetched only
		// once it returns.
		super.onCreate(savedInstanceState);
		final HotelBookingOrderFillActModel actModel = (HotelBookingOrderFillActModel) getActModel();
		actModel.setOnUpdateHotelBookingOrderFillClickListener(this);
		// The raw "data" string extra is handed to the act model before updateCheckPriceView reads
		// its unit price.
		actModel.setCheckPriceResultJSONObject(getIntent().getStringExtra(
				"data"));
		updateCheckPriceView(actModel);

		Intent intent = getIntent();

		HotelOta hotelOta = intent
				.getParcelableExtra(HotelBookingOrderFillActivity.HotelOta);
		Bundle bundle = intent.getBundleExtra("bundle");
		((TextView) (findViewById(R.id.TV_hotel_name))).setText(bundle
				.getString("name"));
		((TextView) (findViewById(R.id.TV_hotel_checkin)))
				.setText(getCheckTimeForShow(intent
						.getStringExtra(HotelBookingOrderFillActivity.CheckInTime)));
		((TextView) (findViewById(R.id.TV_hotel_checkout)))
				.setText(getCheckTimeForShow(intent
						.getStringExtra(HotelBookingOrderFillActivity.CheckOutTime)));
		((TextView) (findViewById(R.id.TV_hotel_days))).setText(""
				+ intent.getIntExtra(HotelBookingOrderFillActivity.Days, 1)
				+ "晚");
		((TextView) (findViewById(R.id.TV_hotel_type)))
				.setText(hotelOta.getFangXing());
		((TextView) (findViewById(R.id.TV_ota_name)))
				.setText(hotelOta.getName());
		((TextView) (findViewById(R.id.TV_ota_call)))
				.setText(bundle.getString("otatel"));
		((TextView) (findViewById(R.id.TV_ota_call)))
				.setOnClickListener(this);
		
		keyboardStatus();

		addRlArriveTime(actModel.getLastArriveTime());
		viewArriveTime.setVisibility(View.GONE);

		lianxirenTognji();

		mRlRoomNum.removeAllViews();
		mRlArriveTime.removeAllViews();

		MobclickAgent.onEvent(this, "oorderfill-enter");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed (returns true) while canBack closes an open picker or call panel.
			// Only a second press with nothing open reaches super.
			if (!canBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * If either picker host has children or the call panel is visible, clears all three and
	 * returns false. Otherwise returns true. Each open branch resets everything, so a single back
	 * press always closes every overlay.
	 */
	private boolean canBack() {
		boolean backTrue = false;
		if (mRlRoomNum.getChildCount() > 0) {
			mRlRoomNum.removeAllViews();
			mRlArriveTime.removeAllViews();
			findViewById(R.id.Order_fill_call).setVisibility(View.GONE);
			return false;
		} else if (mRlArriveTime.getChildCount() > 0) {
			mRlRoomNum.removeAllViews();
			mRlArriveTime.removeAllViews();
			findViewById(R.id.Order_fill_call).setVisibility(View.GONE);
			return false;
		} else if (findViewById(R.id.Order_fill_call).getVisibility() == View.VISIBLE) {
			mRlRoomNum.removeAllViews();
			mRlArriveTime.removeAllViews();
			findViewById(R.id.Order_fill_call).setVisibility(View.GONE);
			return false;
		} else {
			backTrue = true;
		}
		return backTrue;
	}

	private void priceIsChange(HotelOta hotelOta, HotelBookingOrderFillActModel actModel) {
		// Compares the Intent's day price with the act model's first price by value. On any
		// difference it shows a dismiss-only dialog quoting both amounts.
		if (hotelOta.getPriceNowDay() != actModel.getFirstPrice()) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("提示：");
			alert.setMessage("价格已由原来的" + hotelOta.getPriceNowDay() + "元变更为"
					+ actModel.getFirstPrice() + "元请注意。");
			alert.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alert.show();
		}
	}

	private void keyboardStatus() {
		((KeyboardListenRelativeLayout) findViewById(R.id.RL_all))
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						// Keyboard state -3 hides the commit bar and -2 shows it again. Any other
						// state leaves the bar unchanged.
						if (-3 == state) {
							mRLCommitOrder.setVisibility(View.INVISIBLE);
						} else if (-2 == state) {
							mRLCommitOrder.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Logs an analytics event on ACTION_DOWN in either contact field. Returning false leaves the
	 * touch unconsumed, so the EditText still takes focus and places the cursor.
	 */
	private void lianxirenTognji() {

		mETLianxirenName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					MobclickAgent.onEvent(HotelBookingOrderFillActivity.this,
							"oorderfill-enter");
				}
				return false;
			}
		});
		mETLianxirenPhone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					MobclickAgent.onEvent(HotelBookingOrderFillActivity.this,
							"oorderfill-enter");
				}
				return false;
			}
		});
	}

	private void commit() {
		HotelBookingOrderFillActModel actmodel = (HotelBookingOrderFillActModel) getActModel();
		JSONObject obj = new JSONObject();
		try {
			// Sends only the first character of the label; for example, "3间" sends "3".
			obj.put("roomcount", mTvRoomNum.getText().toString()
					.subSequence(0, 1));
			obj.put("contactname", mETLianxirenName.getText().toString());
			obj.put("contacttel", mETLianxirenPhone.getText().toString());

			JSONArray array = new JSONArray();
			List<String> list = getRuZhuRenName();
			// One "oorderfill-checkinperson" event is logged per guest name, in addition to the
			// per-row events that getRuZhuRenName logs.
			for (int i = 0; i < list.size(); i++) {
				array.put(list.get(i));
				MobclickAgent.onEvent(this, "oorderfill-checkinperson");
			}
			obj.put("customer", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		actmodel.httpBookingCommit(obj);
		MobclickAgent.onEvent(this, "V5-ORDER-TIJIAO");
	}

	/**
	 * Runs the checks in a fixed order: room count, arrival time, guest names, contact name,
	 * contact phone. The first failure shows its message in the shared dialog and stops. Returns
	 * true only when none fail. checkRuZhuRen may run twice, and each run logs one event per guest
	 * row.
	 */
	private boolean checkItme() {
		boolean check = false;
		MainApplication app = (MainApplication) this.app;
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		if (TextUtils.isEmpty(mTvRoomNum.getText().toString())) {
			alert.setMessage("请选择房间数量");
			alert.show();
		} else if (TextUtils.isEmpty(mTvArriveTime.getText().toString())) {
			alert.setMessage("请选择到店时间");
			alert.show();
		} else if (checkRuZhuRen(app) == 1) {
			alert.setMessage("请输入入住人姓名");
			alert.show();
		} else if (checkRuZhuRen(app) == 2) {
			alert.setMessage("请输入正确的入住人姓名");
			alert.show();
		} else if (TextUtils.isEmpty(mETLianxirenName.getText().toString())) {
			alert.setMessage("请输入联系人姓名");
			alert.show();
		} else if (mETLianxirenName.getText().toString().length() < 2) {
			alert.setMessage("请输入正确的联系人姓名");
			alert.show();
		} else if (TextUtils.isEmpty(mETLianxirenPhone.getText().toString())) {
			alert.setMessage("请输入联系人电话");
			alert.show();
		} else if (checkTelIsAvailible(mETLianxirenPhone.getText().toString())) {
			alert.setMessage("请输入正确的联系人电话");
			alert.show();
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * @param app
	 * @return 1代表为空 2代表长度小于2
	 */
	private int checkRuZhuRen(MainApplication app) {
		// Scans the names in row order and returns at the first problem. For example, ["A", ""]
		// returns 2 because "A" is seen first. An empty list returns 0.
		List<String> list = getRuZhuRenName();
		if (list == null) {
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.isEmpty(list.get(i))) {
					return 1;
				} else if (list.get(i).length() < 2) {
					return 2;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns false (accepted) only for an 11-character, all-digit string starting with 13 through
	 * 19. For example, "13812345678" is accepted, while "12812345678" and "1381234567" are
	 * rejected.
	 */
	private boolean checkTelIsAvailible(String string) {
		MainApplication app = (MainApplication) this.app;
		if (TextUtils.isEmpty(string)) {
			return true;
		} else if (string.length() != 11) {
			return true;
		} else if (!TextUtils.isDigitsOnly(string)) {
			return true;
		} else if (string.startsWith("13") || string.startsWith("14")
				|| string.startsWith("15") || string.startsWith("16")
				|| string.startsWith("17") || string.startsWith("18")
				|| string.startsWith("19")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// The close button on the loading view cancels the pending commit request in the act model
		// before hiding the dialog.
		HotelLoadView view = new HotelLoadView(this, "正在提交，请稍等");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelBookingOrderFillActModel actmodel = (HotelBookingOrderFillActModel) getActModel();
				actmodel.cancelHttpOrderCommit();
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String id) {
		super.onQueryStart(id);
		// Every query start shows the loading dialog, and onQueryCompleled hides it again after
		// the superclass has handled the result.
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult query) {
		super.onQueryCompleled(query);
		hideLoadDialog();
	}

	/**
	 * Splits on "-" and, only when there are exactly three parts a-b-c, returns b + "月" + c + "日".
	 * Empty, null or otherwise shaped input returns "".
	 */
	private String getCheckTimeForShow(String time) {
		MainApplication app = (MainApplication) this.app;
		if (!TextUtils.isEmpty(time)) {
			String[] times = time.split("-");
			if (times.length == 3) {
				return times[1] + "月" + times[2] + "日";
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {

		HotelBookingOrderFillActModel actmodel = (HotelBookingOrderFillActModel) getActModel();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		switch (v.getId()) {
		case R.id.RL_room:
			// The room picker opens only when the act model offers a positive room count. The
			// arrival picker opens only when its slot list is non-empty.
			if (actmodel.getRoomNum() != 0 && actmodel.getRoomNum() > 0) {
				addRlRoomNum(actmodel.getRoomNum());
				getRuZhuRenName();
			}
			MobclickAgent.onEvent(this, "oorderfill-checkinperson");
			break;
		case R.id.RL_room_arrive_time:
			if (actmodel.getLastArriveTime().size() > 0) {
				addRlArriveTime(actmodel.getLastArriveTime());
			}
			MobclickAgent.onEvent(this, "oorderfill-date");
			break;
			
		case R.id.TV_ota_call:
			call();
			break;
			
		default:
			break;
		}
		// After any tap handled here, the keyboard is hidden for both contact fields.
		imm.hideSoftInputFromWindow(
				mETLianxirenName.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(
				mETLianxirenPhone.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Reads "otatel" from the launching Intent's bundle and replaces dashes with commas before
	 * building the tel: URI. ACTION_CALL dials directly and needs the CALL_PHONE permission. A
	 * null or empty number does nothing.
	 */
	public void call() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		String tel = bundle.getString("otatel");
		if (tel != null && tel.length() > 0) {
			tel = tel.replace("-", ",");
			intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tel));
			startActivity(intent);
		}
	}

	/**
	 * Builds count rows. Rows 1 to count-1 read "n间", and the last row reads "超过count间请电话预定" with
	 * tag count. Tapping the last row opens the call panel. Tapping any other row sets the label,
	 * closes the picker, rebuilds the guest rows and sets the total. For example, with count 5 and
	 * a unit price of 300, tapping "3间" shows 900 and three guest rows.
	 */
	private void addRlRoomNum(final int count) {
		// mRlRoomNum is cleared first so that viewRoomNum is detached before it is added again at
		// the end.
		mRlRoomNum.removeAllViews();
		mLLRoomNum.removeAllViews();
		((TextView) viewRoomNum.findViewById(R.id.TV_title)).setText("入住房间数量");
		for (int i = 0; i < count; i++) {
			View v = View
					.inflate(
							app,
							R.layout.activity_hotel_booking_order_fill_select_room_num_and_arrive_time_item,
							null);
			((TextView) v.findViewById(R.id.TV_content)).setText(i + 1 + "间");
			if (i == count - 1) {
				((TextView) v.findViewById(R.id.TV_content)).setText("超过" + count
						+ "间请电话预定");
			}
			v.setTag(i + 1);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((Integer) v.getTag() == count) {
						findViewById(R.id.Order_fill_call).setVisibility(
								View.VISIBLE);
						((HotelOrderFillCallView) findViewById(R.id.Order_fill_call))
								.setContent(count + "间以上客房需要担保，目前只支持电话预定。");
						((HotelOrderFillCallView) findViewById(R.id.Order_fill_call)).setCallClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										call();
										MobclickAgent.onEvent(
												HotelBookingOrderFillActivity.this,
												"V5-ORDER-FANGJIANDANBAOPHONE");
									}
								});
					} else {
						mTvRoomNum.setText((Integer) v.getTag() + "间");
						mRlRoomNum.removeAllViews();
						mLLRoomNum.removeAllViews();
						addRuZhuRen((Integer) v.getTag());
						HotelCommitOrderView view = mHotelCommitOrderView;
						HotelBookingOrderFillActModel actmodel = (HotelBookingOrderFillActModel) getActModel();
						int price = actmodel.getPrice();
						view.setPrice(""
								+ ((Integer) v.getTag() * price));
						((HotelBookingOrderFillActModel)getActModel()).fangjianCount = (Integer) v
								.getTag();
					}
				}
			});
			mLLRoomNum.addView(v);
		}
		// The shade button inside the panel closes it by clearing its host.
		mRlRoomNum.addView(viewRoomNum);
		mRlRoomNum.findViewById(R.id.Btn_shado).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRlRoomNum.removeAllViews();
					}
				});
	}

	/**
	 * Reads the typed names before clearing the rows, so existing names carry over by position.
	 * For example, with two names typed, choosing 3 keeps both and adds one empty row, while
	 * choosing 1 keeps only the first.
	 */
	private void addRuZhuRen(int count) {
		List<String> list = getRuZhuRenName();
		mLLruzhuren.removeAllViews();
		for (int i = 0; i < count; i++) {
			View v = View.inflate(this,
					R.layout.activity_hotel_booking_order_fill_ruzhuren_item,
					null);
			if (i < list.size()) {
				if (i >= 0) {
					((EditText) v.findViewById(R.id.ET_lianxiren)).setText(list
							.get(i));
				}
			}
			mLLruzhuren.addView(v);
		}
	}

	/**
	 * Returns the text of every guest row in order, including empty strings. It logs one
	 * "V5-ORDER-RUZHUREN" event per row on every call, so each caller adds events.
	 */
	private List<String> getRuZhuRenName() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mLLruzhuren.getChildCount(); i++) {
			EditText et = (EditText) mLLruzhuren.getChildAt(i).findViewById(R.id.ET_lianxiren);
			String str = et.getText().toString();
			list.add(str);
			MobclickAgent.onEvent(this, "V5-ORDER-RUZHUREN");
		}
		return list;
	}

	/**
	 * Each entry is split on "_". Field 1 is the shown label, and field 2 decides what a tap does:
	 * for example, an entry "x_20:00_0" shows "20:00" and is selectable, while any value other
	 * than "0" opens the call panel. Entries need at least three fields to be tapped without an
	 * index error.
	 */
	private void addRlArriveTime(final List<String> list) {
		mRlArriveTime.removeAllViews();
		mLLArriveTime.removeAllViews();
		((TextView) viewArriveTime.findViewById(R.id.TV_title)).setText("到店时间");
		for (int i = 0; i < list.size(); i++) {
			View v = View
					.inflate(
							app,
							R.layout.activity_hotel_booking_order_fill_select_room_num_and_arrive_time_item,
							null);
			((TextView) v.findViewById(R.id.TV_content)).setText(list.get(i)
					.split("_")[1]);
			// Only the first entry prefills the arrival label, and only while the label is still
			// empty, so a later rebuild keeps the user's choice.
			if (i == 0 && TextUtils.isEmpty(mTvArriveTime.getText())) {
				mTvArriveTime.setText(list.get(i).split("_")[1]);
			}
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HotelBookingOrderFillActModel) getActModel()).lastchecktimeSelect = (Integer) v.getTag();
					if ("0".equals(list.get((Integer) v.getTag()).split("_")[2])) {
						mTvArriveTime.setText(list.get((Integer) v.getTag())
								.split("_")[1]);
						mRlArriveTime.removeAllViews();
						mLLArriveTime.removeAllViews();
					}
					else {
						findViewById(R.id.Order_fill_call).setVisibility(View.VISIBLE);
						((HotelOrderFillCallView) findViewById(R.id.Order_fill_call)).setContent("本时间段到店需要担保，目前只支持电话预定。");
						((HotelOrderFillCallView) findViewById(R.id.Order_fill_call)).setCallClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										call();
									}
								});
					}
				}
			});
			mLLArriveTime.addView(v);
		}
		mRlArriveTime.addView(viewArriveTime);
		mRlArriveTime.findViewById(R.id.Btn_shado).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRlArriveTime.removeAllViews();
					}
				});
		viewArriveTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the label to "1间" and the total to one room's unit price. A re-check therefore
	 * discards any earlier room choice in the display while leaving the guest rows unchanged. The
	 * prize comes from the HotelOta Intent extra.
	 */
	public void updateCheckPriceView(HotelBookingOrderFillActModel actModel) {
		mTvRoomNum.setText("1间");
		mHotelCommitOrderView.setPrice(""
				+ actModel.getPrice());
		mHotelCommitOrderView.setPrize(""
				+ ((HotelOta) getIntent()
						.getParcelableExtra(HotelBookingOrderFillActivity.HotelOta))
						.getPrize());
	}

	/**
	 * Fills the completion view mostly from the act model's commit fields. The OTA name, hotel
	 * name and service phone come from the launching Intent. The details button finishes the
	 * activity.
	 */
	public void updateCommitSuccessView() {
		MobclickAgent.onEvent(this, "oorderconfirm-enter");
		titleView.setTitle("订单完成");
		HotelBookingOrderFillActModel actModel = (HotelBookingOrderFillActModel) getActModel();
		mHotelOrderCompleteView.setVisibility(View.VISIBLE);
		mHotelOrderCompleteView
				.setOtaName(((HotelOta) (getIntent()
						.getParcelableExtra(HotelBookingOrderFillActivity.HotelOta)))
						.getName());
		mHotelOrderCompleteView.setOrderId(actModel.getOrderId());
		mHotelOrderCompleteView.setHotelName(getIntent()
				.getBundleExtra("bundle").getString("name"));
		mHotelOrderCompleteView.setCheckIn(getCheckTimeForShow(actModel
				.getCheckInTime()));
		mHotelOrderCompleteView.setCheckOut(getCheckTimeForShow(actModel
				.getCheckOutTime()));
		mHotelOrderCompleteView.setHotelTypeAndDays(actModel.getRoomType() + " "
				+ actModel.getRoomCount() + "间");
		mHotelOrderCompleteView.setCustomse(actModel.getCustomer());
		mHotelOrderCompleteView
				.setLianxirenName(actModel.getContactname());
		mHotelOrderCompleteView.setLianxirenTel(actModel.getContacttel());
		mHotelOrderCompleteView.setAmount(actModel.getAmount());
		mHotelOrderCompleteView.setPrize(actModel.getPrize());
		mHotelOrderCompleteView.setTel("联系客服："
				+ getIntent().getBundleExtra("bundle").getString("otatel"));

		mHotelOrderCompleteView
				.setOnCallClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						call();
						MobclickAgent.onEvent(
								HotelBookingOrderFillActivity.this,
								"oorderconfirm-call");
					}
				});

		mHotelOrderCompleteView
				.setOnOrderDetailsClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						MobclickAgent
								.onEvent(HotelBookingOrderFillActivity.this,
										"V5-ORDER-CHAKANXIANGQING");
					}
				});
	}

	@Override
	public void onUpdateHotelCheckPrice(
			final HotelBookingOrderFillActModel actModel, final String apicode) {
		// The update is posted through getHandler(), so the view work runs on that handler's
		// thread rather than the caller's. Only apicode "10000" refreshes the price. Any other
		// code, including null, shows a toast.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if ("10000".equals(apicode)) {
					updateCheckPriceView(actModel);
				} else {
					Toast.makeText(app,
							"验价失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onUpdateHotelCommit(final HotelBookingOrderFillActModel actModel,
			final String apicode) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if ("10000".equals(apicode)) {
					updateCommitSuccessView();
					// The flag is written synchronously with commit() before the broadcast is
					// sent, so a receiver that reads "showHotPoint" sees the new value.
					SharedPreferences sp = getSharedPreferences("showHotPoint", MODE_PRIVATE);
					sp.edit().putBoolean("show", true).commit();
					sendBroadcast(new Intent("MainActModel.UpdateHotPoint"));
				} else {
					Toast.makeText(app,
							"提交订单失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
