/*
 * Lets the user create or edit a contact made of a name, a mobile number and a list of postal
 * addresses, then submits it through PlaneEditContactsActModel. onCreate reads an optional
 * PlaneContacts from the intent, and its presence switches on edit mode; it then fills the header
 * fields and builds one address row per entry of mAddressList. Text watchers copy the name and
 * number into contacts as the user types. Address rows are read back into mAddressList by
 * updateAddress and redrawn by updateItems, so any change to the list harvests the rows first and
 * rebuilds them afterwards. The confirm button validates the input and sends an add or edit
 * request, and the model's callbacks return the contact to the caller.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneEditContactsActModel;
import com.quavitia.model.plane.PlanePostalCodeHelper;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneContacts.Address;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增   编辑  联系人
 */
public class PlaneEditContactsActivity extends KxUMActivity implements
		PlaneEditContactsActModel.PlaneEditContactsActModelListener {

	protected FrameLayout mFrameLayoutHead;
	protected FrameLayout mFrameLayoutBottom;
	protected KxTitleView titleView;
	protected View mHeadView;// 顶部 收寄件人 view
	protected EditText receiverName;// 姓名
	protected EditText receiverNumber;// 手机号码
	protected LinearLayout mLinearLayout;// 动态添加view 布局
	protected View mFooterView;// 底部 填写收寄件人地址按钮
	protected Button mAddAddress;// 增加一个 填写收寄件人地址按钮
	protected Button receiverAddressSelect;// 省市县选择
	protected EditText stressEdit;// 其他
	private String btn;// 新增按钮文字
	protected Button closeButton;
	/**
	 * Intent extra key for the PlaneContacts to edit; when it is absent the screen creates a new
	 * contact.
	 */
	public static final String CONTACTS_PARAMS = "CONTACTS_PARAMS";
	/**
	 * Intent extra key whose non-empty value replaces the default title.
	 */
	public static final String TITLE = "title";
	/**
	 * Intent extra key whose non-empty value replaces the add-address button text.
	 */
	public static final String BTN = "btn";
	/**
	 * True only when the launch intent carried a contact; it chooses between the edit and add
	 * requests and decides whether src mirrors the user's changes.
	 */
	protected boolean isEdit;
 
	/**
	 * The object that is validated, submitted and returned under the result extra "C"; the name
	 * and number watchers write into it on every change.
	 */
	protected PlaneContacts contacts;
	/**
	 * Default address created only for a new contact and appended once to mAddressList in
	 * onCreate.
	 */
	protected Address address;
	/**
	 * In edit mode this is built from the JSON of contacts before any change; in add mode the
	 * watchers and onActivityResult keep its name, number and addresses in step with contacts.
	 */
	protected PlaneContacts src;

	/**
	 * Multiplier for request codes: row i launches the region picker with (i + 1) * 17969, and the
	 * result is decoded by integer division minus 1, e.g. row 2 uses 53907, and 53907 / 17969 - 1
	 * = 2.
	 */
	public static final int SELECT_SSQ_RESULT = 17969;
	protected String title;

	/**
	 * Kept index-aligned with the rows in mLinearLayout, whose buttons carry their position as
	 * tag.
	 */
	protected ArrayList<Address> mAddressList;

	/**
	 * Back arrow closes the screen without saving and logs a cancel event.
	 */
	protected View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();

			KxMobclickAgent.onEvent("ucenter.addcontact", "click_cancle");

		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneEditContactsActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A missing extra means add mode; an empty PlaneContacts is then created so later code can
		// assume contacts is not null.
		contacts = (PlaneContacts) getIntent().getParcelableExtra(
				CONTACTS_PARAMS);
		isEdit = contacts != null;

		if (contacts == null) {
			contacts = new PlaneContacts();
		}

		src = isEdit ? new PlaneContacts(contacts.getJSONObject())
				: new PlaneContacts();

		setContentView(R.layout.activity_plane_edit_contacts);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));// 标题背景色
		titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));// 标题分割线颜色

		titleView.setTitleTextColor(Color.WHITE);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("  确认  ");

		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);

		titleView.setRightButton2OnClickListener(completeClickListener);

		this.title = getIntent().getStringExtra(TITLE);
		titleView.setTitle(isEdit ? "编辑邮寄地址" : "新增邮寄地址");

		if (!Tools.isEmpty(title)) {
			titleView.setTitle(title);
		}

		mFrameLayoutHead = (FrameLayout) findViewById(R.id.FrameLayoutHead);
		mFrameLayoutBottom = (FrameLayout) findViewById(R.id.FrameLayoutbottom);
		mLinearLayout = (LinearLayout) findViewById(R.id.LinearlayoutAddress);

		// 顶部收寄件人姓名电话
		mHeadView = View.inflate(this, R.layout.view_plane_often_head_contacts,
				null);
		receiverName = (EditText) mHeadView.findViewById(R.id.receiver_name);
		receiverNumber = (EditText) mHeadView
				.findViewById(R.id.receiver_number);

		receiverNumber.addTextChangedListener(receiverNumberTextWatcher);

		mFrameLayoutHead.addView(mHeadView);
		// 底部填写收 寄件人地址
		mFooterView = View.inflate(this,
				R.layout.view_plane_footer_for_add_address, null);
		// btn 不为空时 作为新增按钮文字
		this.btn = getIntent().getStringExtra(BTN);
		mAddAddress = (Button) mFooterView.findViewById(R.id.ButtonAdd);
		mAddAddress.setOnClickListener(addAddressClickListener);
		if (!Tools.isEmpty(btn)) {
			mAddAddress.setText(btn);
		}

		mFrameLayoutBottom.addView(mFooterView);

		// The model listener is registered only after super.onCreate.
		super.onCreate(savedInstanceState);

		PlaneEditContactsActModel model = (PlaneEditContactsActModel) getActModel();
		model.setPlaneEditContactsActModelListener(this);

		// Both watchers are attached before the edit-mode setText calls, so those calls also run
		// the watchers and copy the loaded name and number back into contacts.
		receiverName.addTextChangedListener(receiverNameTextWatcher);
		receiverNumber.addTextChangedListener(receiverNumberTextWatcher);

		mAddressList = new ArrayList<Address>();

		if (isEdit) {

			receiverName.setText(contacts.getName());
			receiverName.setSelection(receiverName.getText().length());

			receiverNumber.setText(contacts.getPhonenum());
			receiverNumber.setSelection(receiverNumber.getText().length());
			if (contacts.getAddresses() != null
					&& contacts.getAddresses().size() > 0) {

				for (int i = 0; i < contacts.getAddresses().size(); i++) {
					mAddressList.add(contacts.getAddresses().get(i));
				}
			}

		} else {
			// A new contact starts with one address row preset to fixed province, city and county
			// names.
			address = new Address();

			address.setSheng("北京市");
			address.setShi("北京市");
			address.setXian("海淀区");
		}

		if (address != null) {

			mAddressList.add(address);
		}

		updateItems();

		// When the activity is recreated from saved state it closes at once instead of restoring
		// the half-filled form.
		if (savedInstanceState != null) {
			finish();// 结束 activity
		}
		MobclickAgent.onEvent(this, isEdit ? "booking_contactlist_edit"
				: "booking_contactlist_new");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "ucenter.addcontact");

	}

	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "ucenter.addcontact");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK carrying data is treated as a region selection; the row index is decoded
		// from requestCode, e.g. 35938 / 17969 - 1 = 1.
		if (resultCode == RESULT_OK && data != null) {

			String sheng = data.getStringExtra("params_sheng");
			String shi = data.getStringExtra("params_shi");
			String xian = data.getStringExtra("params_xian");

			// 由请求码取回对应下标的地址
			Address address = mAddressList.get(requestCode / SELECT_SSQ_RESULT - 1);

			// Empty or null picker extras are stored as empty strings.
			address.setSheng(Tools.isEmpty(sheng) ? "" : (sheng));
			address.setShi(Tools.isEmpty(shi) ? "" : (shi));
			address.setXian(Tools.isEmpty(xian) ? "" : (xian));

			// The postcode is looked up from the three region names using the database at app's
			// path.
			PlanePostalCodeHelper ch = new PlanePostalCodeHelper(this, app
					.getDbPath());

			String code = ch.getCodeByShengShiXian(address.getSheng(),
					address.getShi(), address.getXian());

			address.setPostcode(code);

			// In add mode src is pointed at the live address list.
			if (!isEdit) {

				src.setAddresses(mAddressList);
			}
			// 由请求码还原地址下标
			int p = requestCode / SELECT_SSQ_RESULT - 1;

			// Finds the row whose select button tag equals the decoded index and rewrites its
			// label as sheng/shi/xian; updateAddress later parses this label, so that format must
			// be kept.
			Button btn = null;
			for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
				View child = mLinearLayout.getChildAt(i);
				btn = (Button) child.findViewById(R.id.address_select);
				int pos = (Integer) btn.getTag();
				if (pos == p) {
					this.receiverAddressSelect = btn;
					break;
				}

			}

			receiverAddressSelect.setText(sheng + "/" + shi + "/" + xian);
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// This view is shown by showLoadDialog while a request runs.
		PlaneLoadView view = new PlaneLoadView(this, "正在操作联系人");
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		this.showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		this.hideLoadDialog();
	}

	/**
	 * Returns false for empty input; Character.isDigit also accepts non-ASCII decimal digits.
	 */
	protected boolean isAllDigit(String input) {
		if (Tools.isEmpty(input)) {
			return false;
		}

		for (int i = 0; i < input.length(); i++) {
			if (!Character.isDigit(input.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Shown when a request reports code 90004; the button only dismisses it.
	 */
	protected void showLoginTimeoutDialog() {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setMessage("登录超时，请到个人中心里重新登录。");
		mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				return;
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Operation 1 sends an add request and 2 an edit request; any other value does nothing.
	 */
	protected void operationReceiver(int operation, PlaneContacts contacts) {
		switch (operation) {
		case 1:
			PlaneEditContactsActModel model = (PlaneEditContactsActModel) getActModel();
			model.httpPlaneAddContacts(contacts);
			break;
		case 2:
			model = (PlaneEditContactsActModel) getActModel();
			model.httpPlaneEditContacts(contacts);
			break;
		}
	}

	/**
	 * Checks run in a fixed order: name empty, name byte length, name punctuation, number empty,
	 * number format, then each address street. The first failure shows a dialog and returns, so no
	 * request is sent.
	 */
	protected View.OnClickListener completeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			KxMobclickAgent.onEvent("ucenter.addcontact", "click_ok");

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(receiverName.getWindowToken(), 0);

			// Street text has no working watcher, so the rows are harvested here before the list
			// is attached to contacts.
			updateAddress();

			contacts.setAddresses(mAddressList);

			if (Tools.isEmpty(contacts.getName())) {
				AlertDialog mAlertDialog = new AlertDialog.Builder(
						PlaneEditContactsActivity.this).create();
				mAlertDialog.setMessage("请填写联系人姓名");
				mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						receiverName.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
				});
				mAlertDialog.show();

				return;
			} else if (!isTooLong(contacts.getName())) {// 判断 姓名是否过长

				AlertDialog mAlertDialog = new AlertDialog.Builder(
						PlaneEditContactsActivity.this).create();
				mAlertDialog.setMessage("联系人姓名有误，请核实后重新输入");
				mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						receiverName.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
				});
				mAlertDialog.show();
				return;
			}

			if (!Tools.isEmpty(contacts.getName())) {// 判断字符串是否为空

				boolean isError = false;

				// Each character of the name is matched alone against this character class, and
				// any match marks the name as invalid.
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
				Pattern p = Pattern.compile(regEx);

				for (int i = 0; i < contacts.getName().length(); i++) {// 循环 字符串

					Matcher m = p.matcher(String.valueOf(contacts.getName()
							.charAt(i)));
					if (m.matches()) {
						isError = true;
					}

				}
				if (isError) {
					AlertDialog mAlertDialog = new AlertDialog.Builder(
							PlaneEditContactsActivity.this).create();
					mAlertDialog.setMessage("联系人姓名有误，请核实后重新输入");
					mAlertDialog.setButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									receiverName.requestFocus();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(
											InputMethodManager.SHOW_IMPLICIT,
											InputMethodManager.HIDE_NOT_ALWAYS);

								}
							});
					mAlertDialog.show();
					return;
				}
			}

			if (Tools.isEmpty(contacts.getPhonenum())) {
				AlertDialog mAlertDialog = new AlertDialog.Builder(
						PlaneEditContactsActivity.this).create();
				mAlertDialog.setMessage("请填写手机号码");
				mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						receiverNumber.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
				});
				mAlertDialog.show();

				return;
			} else if (Tools.isEmpty(contacts.getPhonenum())
					|| contacts.getPhonenum().length() != 11
					|| !isAllDigit(contacts.getPhonenum())
					|| contacts.getPhonenum().charAt(0) != '1') {// 判断是否是手机号？

				AlertDialog mAlertDialog = new AlertDialog.Builder(
						PlaneEditContactsActivity.this).create();
				mAlertDialog.setMessage("请填写正确的手机号码");
				mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						receiverNumber.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				mAlertDialog.show();
				return;

			}

			// Every address needs a non-empty street of at most 255 characters; the length dialog
			// focuses the street field of the row at the same index.
			if (mAddressList != null && mAddressList.size() > 0) {

				for (int i = 0; i < mAddressList.size(); i++) {
					Address comAddress = mAddressList.get(i);
					if (Tools.isEmpty(comAddress.getOther())) {

						AlertDialog mAlertDialog = new AlertDialog.Builder(
								PlaneEditContactsActivity.this).create();
						mAlertDialog.setMessage("请填写街道地址");
						mAlertDialog.setButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						mAlertDialog.show();
						return;
					}
					if (comAddress.getOther().length() > 255) {
						final View tmpView = mLinearLayout.getChildAt(i);

						AlertDialog mAlertDialog = new AlertDialog.Builder(
								PlaneEditContactsActivity.this).create();
						mAlertDialog.setMessage("地址过长，请简化街道地址");
						mAlertDialog.setButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (mLinearLayout != null) {
											tmpView.findViewById(
													R.id.address_other)
													.requestFocus();
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInput(
													InputMethodManager.SHOW_IMPLICIT,
													InputMethodManager.HIDE_NOT_ALWAYS);

										}
									}
								});
						mAlertDialog.show();
						return;
					}
				}
			}

			MobclickAgent.onEvent(PlaneEditContactsActivity.this,
					"booking_editcontact_savesuccess");
			// Edit mode sends operation 2 and add mode sends operation 1.
			if (isEdit) {
				MobclickAgent.onEvent(PlaneEditContactsActivity.this,
						"click_x_l_button_success");
				operationReceiver(2, contacts);
			} else {
				MobclickAgent.onEvent(PlaneEditContactsActivity.this,
						"click_l_button_success");
				operationReceiver(1, contacts);
			}

		}
	};

	protected TextWatcher receiverNameTextWatcher = new TextWatcher() {

		// Holds the trimmed text from before the change, so afterTextChanged can tell a real edit
		// from the repeat caused by its own setText.
		protected String old;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			old = s.toString().trim();
		}

		@Override
		public void afterTextChanged(Editable s) {

			// 去掉空格
			String input = s.toString().trim();
			// Spaces are removed and a changed value is cut to 14 characters, e.g. 16 characters
			// keep the first 14. The setText call runs this watcher again, but the shorter text no
			// longer exceeds the limit, so the recursion stops. contacts receives the space-free
			// value even when the field itself is left as typed.
			input = input.replace(" ", "");
			if (!input.equals(old)) {
				int nsum = 14;
				if (input.length() > nsum) {

					input = input.substring(0, nsum);// 截取
					receiverName.setText(input);
					receiverName.setSelection(receiverName.getText().length());// 光标定位到末尾

				}
			}
			contacts.setName(input);

			// update src
			if (!isEdit) {
				src.setName(contacts.getName());
			}
		}
	};

	/**
	 * Removes spaces, '.', '·' and '。', encodes the name with the default charset, decodes those
	 * bytes as GBK and encodes the result again. It returns true when the final count is at most
	 * 54 bytes; 54 ASCII letters pass and 55 fail. If GBK is unsupported, gbkStr stays null and
	 * the first byte array is measured.
	 */
	protected boolean isTooLong(String name) {
		String gbkStr = null;

		if (name.contains(" ")) {
			name = name.replace(" ", "");
		}
		if (name.contains(".")) {
			name = name.replace(".", "");// 去掉 点
		}
		if (name.contains("·")) {
			name = name.replace("·", "");
		}

		if (name.contains("。")) {
			name = name.replace("。", "");
		}
		byte[] b = name.getBytes();

		try {
			gbkStr = new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!Tools.isEmpty(gbkStr)) {

			b = gbkStr.getBytes();
		}

		int num = 54;
		if (b.length > num) {

			return false;
		} else {
			return true;
		}

	}

	protected TextWatcher receiverNumberTextWatcher = new TextWatcher() {

		protected String old;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			old = s.toString().trim();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString().trim();

			// Empty input is skipped. A single first character other than '1' clears the field,
			// and input longer than 11 characters is cut, e.g. 138001380001 becomes 13800138000.
			// Otherwise the first non-digit character found is replaced everywhere by '\0' and the
			// text is set again. The equals(old) check stops the repeat that setText triggers.
			if (!input.equals(old) && input.length() > 0) {
				if (input.length() == 1 && input.charAt(0) != '1') {
					receiverNumber.setText("");
				} else if (input.length() > 11) {
					input = input.substring(0, 11);
					receiverNumber.setText(input);
					receiverNumber.setSelection(receiverNumber.getText()
							.length());
				} else {
					for (int i = 0; i < input.length(); i++) {
						char oldChar = input.charAt(i);// 获得某一位字符
						if (!Character.isDigit(oldChar)) {// 如果不是数字
							input = input.replace(oldChar, (char) (0x0000));// 该字符替换为 \0
							break;
						}
					}
					receiverNumber.setText(input);
					receiverNumber.setSelection(receiverNumber.getText()
							.length());

				}
			}
			contacts.setPhonenum(input);

			// update src
			if (!isEdit) {
				src.setPhonenum(contacts.getPhonenum());
			}
		}
	};

	/**
	 * Reads the row index from the button tag, passes the row's current region names to the
	 * picker, and encodes the index in the request code.
	 */
	protected OnClickListener receiverAddressSelectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			Address address = mAddressList.get(i);
			Intent intent = new Intent(PlaneEditContactsActivity.this,
					PlaneSelectSSQActivity.class);
			intent.putExtra("params_sheng",
					address.getSheng());
			intent.putExtra("params_shi",
					address.getShi());
			intent.putExtra("params_xian",
					address.getXian());

			startActivityForResult(intent, (i + 1) * SELECT_SSQ_RESULT);// 请求码中带上地址的
																		// 下标
		}
	};

	/**
	 * All three callbacks are empty; street text is read only by updateAddress.
	 */
	protected TextWatcher receiverAddressOtherTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

	};

	/**
	 * Clicks arrive from a cancel button or, through clickListener, from a cancel layout; both
	 * carry the row index as tag. The matching row is removed after harvesting, and the same index
	 * is removed from the list. The (int) cast selects List.remove by index instead of by object.
	 * updateItems then renumbers the tags, e.g. removing row 1 of 3 leaves rows tagged 0 and 1.
	 */
	protected OnClickListener cancelViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Button stressButton = null;
			if (mLinearLayout != null && mLinearLayout.getChildCount() > 0) {// mLayout
																				// 有
																				// 地址item
																				// 对应
																				// view
				for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
					View view = mLinearLayout.getChildAt(i);
					stressButton = (Button) view
							.findViewById(R.id.cancel_address);
					if ((Integer) v.getTag() == (Integer) stressButton
							.getTag()) {
						updateAddress();
						mLinearLayout.removeView(view);
						if (mAddressList != null) {
							mAddressList.remove((int) (Integer) v.getTag());
						}
						updateItems();// 执行下刷新的
					}
				}

			}
		}
	};
	/**
	 * Forwards cancel-area clicks to the same removal logic.
	 */
	protected OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelViewClickListener.onClick(v);
		}
	};

	/**
	 * Adding is refused with a toast while any row has an empty street. Otherwise the rows are
	 * harvested first so typed text survives the rebuild, and a preset default address is
	 * appended.
	 */
	protected OnClickListener addAddressClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			EditText text = null;
			if (mLinearLayout != null
					&& mLinearLayout.getChildCount() > 0) {
				for (int i = 0; i < mLinearLayout.getChildCount(); i++) {// 循环地址
					View view = mLinearLayout.getChildAt(i);
					text = (EditText) view.findViewById(R.id.address_other);
					if (Tools.isEmpty(text.getText().toString())) {
						Toast.makeText(
								PlaneEditContactsActivity.this,
								"请填写完整地址信息再新增", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
			}

			updateAddress();

			Address address = new Address();

			address.setSheng("北京市");
			address.setShi("北京市");
			address.setXian("海淀区");

			mAddressList.add(address);

			updateItems();
		}
	};

	/**
	 * Rebuilds mAddressList from the rows in display order with new Address objects. A label
	 * ending in "/" gets "xx" appended because split drops trailing empty parts, e.g. "A/B/"
	 * becomes "A/B/xx", giving [A, B, xx] with xian stored as "". Labels that do not split into
	 * exactly three parts are skipped.
	 */
	protected void updateAddress() {
		if (mAddressList != null && mLinearLayout != null) {

			mAddressList.clear();

			for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
				View view = mLinearLayout.getChildAt(j);

				Button title = (Button) view
						.findViewById(R.id.address_select);

				EditText text = (EditText) view
						.findViewById(R.id.address_other);

				Address address = new Address();

				String add = title.getText().toString();

				if (!Tools.isEmpty(add) && add.endsWith("/")) {
					add += "xx";
				}

				String[] s = add.split("/");

				if (s.length == 3) {
					address
							.setSheng(Tools.isEmpty(s[0]) || s[0].equals("xx") ? ""
									: s[0]);

					address
							.setShi(Tools.isEmpty(s[1]) || s[1].equals("xx") ? ""
									: s[1]);

					address
							.setXian(Tools.isEmpty(s[2]) || s[2].equals("xx") ? ""
									: s[2]);

					address.setOther(text.getText().toString());
					address.updatePostcode(this, app.getDbPath());

					mAddressList.add(address);
				}
			}
		}
	}

	/**
	 * Removes every row and adds one per list entry, so row tags always match list indices
	 * afterwards.
	 */
	protected void updateItems() {
		mLinearLayout.removeAllViews();// 删除view
		// 刷新 mAddressList
		if (mAddressList != null && mAddressList.size() > 0) {
			for (int i = 0; i < mAddressList.size(); i++) {
				addItem(i, mAddressList.get(i));

			}
		}
	}

	/**
	 * receiverAddressSelect, stressEdit and closeButton end up pointing at the most recently built
	 * row, and onActivityResult reassigns receiverAddressSelect before using it. The index i is
	 * stored as tag on the select button, street field, cancel button and cancel layout.
	 */
	protected void addItem(int i, Address addressItem) {

		RelativeLayout mLayout;
		View v = View.inflate(this,
				R.layout.view_plane_often_contacts_item, null);

		receiverAddressSelect = (Button) v
				.findViewById(R.id.address_select);
		stressEdit = (EditText) v.findViewById(R.id.address_other);
		closeButton = (Button) v.findViewById(R.id.cancel_address);
		mLayout = (RelativeLayout) v.findViewById(R.id.cancel_layout);

		v.setTag(v.getId());// 标签

		receiverAddressSelect.setTag(i);
		receiverAddressSelect
				.setOnClickListener(receiverAddressSelectClickListener);
		stressEdit.setTag(i);
		stressEdit.addTextChangedListener(receiverAddressOtherTextWatcher);

		closeButton.setTag("");
		closeButton.setTag(i);// 标签
		closeButton.setOnClickListener(cancelViewClickListener);
		mLayout.setTag(i);// 标签
		mLayout.setOnClickListener(clickListener);

		receiverAddressSelect.setText(addressItem.getSheng() + "/"
				+ addressItem.getShi() + "/" + addressItem.getXian());
		stressEdit.setText(addressItem.getOther());

		mLinearLayout.addView(v);

	}

	/**
	 * Code 10000 returns contacts to the caller under "C" and finishes; 90004 shows the login
	 * timeout dialog; 10006 with a non-empty error shows that message; any other code changes
	 * nothing.
	 */
	@Override
	public void onPlaneAddContactsComplement(String error, String apiCode) {
		if ("10000".equals(apiCode)) {
			Intent data = new Intent();
			data.putExtra("C", contacts);
			setResult(RESULT_OK, data);
			finish();
			return;
		} else if ("90004".equals(apiCode)) {
			showLoginTimeoutDialog();
			return;
		} else if ("10006".equals(apiCode) && !Tools.isEmpty(error)) {
			AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
			mAlertDialog.setMessage(error);
			mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			mAlertDialog.show();
		}
	}

	/**
	 * Handles the edit response with the same code rules as the add response.
	 */
	@Override
	public void onPlaneEditContactsComplement(String error, String apiCode) {
		if ("10000".equals(apiCode)) {
			Intent data = new Intent();
			data.putExtra("C", contacts);
			setResult(RESULT_OK, data);
			finish();
			return;
		} else if ("90004".equals(apiCode)) {
			showLoginTimeoutDialog();
			return;
		} else if ("10006".equals(apiCode) && !Tools.isEmpty(error)) {
			AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
			mAlertDialog.setMessage(error);
			mAlertDialog.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			mAlertDialog.show();
		}
	}
}
