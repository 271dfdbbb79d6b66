/*
 * Provides the screen for adding or editing one flight passenger: name, passenger type, document
 * type and number, sex, birthday and, in the order flow, an insurance choice. Intent extras decide
 * add versus edit mode and supply prices and limits. Every input is written straight into the
 * shared passenger object, which the panels, text watchers and validation all read. Four slide-in
 * panels (type, card type, sex, insurance) open through selectClickListener and close through
 * hidenSelectRoot, which redraws their check marks from the passenger. Confirm runs a fixed chain
 * of checks, then the act model sends an add or edit request whose callback returns the passenger.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.IdentityCardHelper;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneEditPassengerActModel;
import com.quavitia.model.plane.PlaneEditPassengerActModel.PlaneEditPassengerActModelListener;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.plane.view.PlaneEditText;
import com.quavitia.plane.view.PlaneInputMethodView;
import com.quavitia.plane.view.PlaneInputMethodView.InputListener;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * Implements the act model's listener, so request results arrive in onPlaneAddPassengerComplement
 * and onPlaneEditPassengerComplement.
 */
public class PlaneEditPassengerActivity extends KxUMActivity implements
		PlaneEditPassengerActModelListener {

	
	/**
	 * Intent extra key for an explicit title; when it is non-empty it replaces the add/edit title
	 * chosen from isEdit.
	 */
	public static final String TITLE = "title";

	/**
	 * Boolean extra marking the order-submission flow: it shows the insurance row, measures age at
	 * the departure date and sends extra analytics events.
	 */
	public static final String COMMIT = "commit";

	/**
	 * Int extra read with default -1; it picks one of three behaviours for the insurance row in
	 * onCreate.
	 */
	public static final String COMMIT_InsuranceType = "COMMIT_InsuranceType";

	/**
	 * Int price extras (default 0) are stored as strings and substituted into the insurance
	 * confirmation messages.
	 */
	public static final String COMMIT_PRICE = "COMMIT_PRICE";

	public static final String COMMIT_NOPAKEAGEPRICE = "COMMIT_NOPAKEAGEPRICE";

	public static final String COMMIT_CHILDPRICE = "COMMIT_CHILDPRICE";

	public static final String COMMIT_CHILDNOPAKEAGEPRICE = "COMMIT_CHILDNOPAKEAGEPRICE";

	/**
	 * Insurance limit string and amount replace the '#' and '@' placeholders in the insurance tips
	 * text.
	 */
	public static final String COMMIT_InsuranceLimit = "COMMIT_InsuranceLimit";

	public static final String COMMIT_InsuranceAmount = "COMMIT_InsuranceAmount";

	/**
	 * Parcelable passenger extra; its presence switches the screen into edit mode.
	 */
	public static final String PASSENGER_PARAMS = "passenger_params";

	public static final String FLIGHT_DEPART_TIME_PARAMS = "flight_depart_time_params";

	public static final String DALUORAGELIMITY_PARAMS = "daluoragelimity_params";

	/**
	 * Request codes matched in onActivityResult against replies from the separate selection
	 * screens.
	 */
	public static final int SELECT_TYPE_RESULT = 40869;

	public static final int SELECT_CARD_TYPE_RESULT = 40868;

	public static final int SELECT_SEX_RESULT = 500001;

	public static final int SELECT_Insurance_RESULT = 500002;

	public static final String TYPE = "type";

	public static final String TYPE_ORDER = "order";

	public static final String TYPE_UCENTER = "ucenter";

	protected KxTitleView titleView;

	protected Button selectType;

	protected Button selectSex;

	/**
	 * Each panel is a root overlay plus an inner page: the root's visibility marks it open, and
	 * the page carries the open and close animations.
	 */
	private View sexRoot;

	private View sexPage;

	protected Button selectInsuranceBtn;

	protected Button selectCardType;

	protected View selectSexRoot;
	/**
	 * 出生日期
	 */
	protected View selectBirthdayRoot;

	protected Button selectBirthday;

	protected View selectInsuranceRoot;

	private View insuranceInfo;

	protected PlaneEditText passengerCardNumber;

	protected EditText passengerName;

	/**
	 * True when a passenger was passed in; it chooses between the edit and add requests and
	 * titles.
	 */
	protected boolean isEdit;

	protected PlanePassenger passenger;// 被编辑的旅客对象

	/**
	 * Last applied card type, compared on each new selection to decide whether the number field
	 * must be emptied.
	 */
	protected int oldCardType = 0;

	protected PlaneInputMethodView customInputMethodView;

	private View typeRoot;

	private View typePage;

	private View insuranceRoot;

	private View insurancePage;

	private TextView insuranceTips;

	private View cardTypeRoot;

	private View cardTypePage;

	private int insuranceHeight;

	/**
	 * Assigned by initSex to the sex panel's check images; initInsurance uses locals with the same
	 * names instead.
	 */
	private ImageView maleCheck;

	private ImageView famleCheck;

	/**
	 * Pending insurance choice from the insurance panel, copied to the passenger only when its
	 * dialog is confirmed.
	 */
	private int selectInsurance = 0;

	private String insuranceLimit;

	private int insuranceAmount;

	private	String	childprice;

	private	String	childnopakeageprice;

	private	String	nopakeageprice;

	private	String	price;

	protected String flightDepartDate;// 出发时间
	protected boolean isCommitOrder;// 提交订单过来的
	protected int commitInsuranceType;// 订单页传入的保险类型，未传时为-1

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneEditPassengerActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All extras are read before any view exists, because the view setup below depends on
		// isEdit, isCommitOrder and commitInsuranceType.
		isCommitOrder = getIntent().getBooleanExtra(COMMIT, false);
		commitInsuranceType = getIntent().getIntExtra(COMMIT_InsuranceType, -1);
		this.passenger = getIntent().getParcelableExtra(PASSENGER_PARAMS);
		// Without a passenger extra an empty PlanePassenger is created, so every later read can
		// assume passenger is non-null.
		this.isEdit = passenger != null;
		if (this.passenger == null) {
			this.passenger = new PlanePassenger();
		}
		flightDepartDate = getIntent().getStringExtra(
				FLIGHT_DEPART_TIME_PARAMS);
		// Without a departure date a fixed early date is used; it only matters for the age check
		// when isCommitOrder is true.
		flightDepartDate = Tools.isEmpty(flightDepartDate) ? "1900-1-1"
				: flightDepartDate;
		// Remembers the starting card type so later selections can tell whether the type really
		// changed.
		this.oldCardType = passenger.getCardtype();
		setContentView(R.layout.activity_plane_edit_passenger);
		insuranceLimit = getIntent().getStringExtra(COMMIT_InsuranceLimit);
		// Normalised to an empty string so the placeholder replacements below never receive null.
		if (insuranceLimit == null) {
			insuranceLimit = "";
		}
		insuranceAmount = getIntent().getIntExtra(COMMIT_InsuranceAmount, 0);
		// Missing price extras become "0", which then appears as-is in the insurance messages.
		childprice= String.valueOf(getIntent().getIntExtra(COMMIT_CHILDPRICE, 0));
		childnopakeageprice =String.valueOf(getIntent().getIntExtra(COMMIT_CHILDNOPAKEAGEPRICE, 0));
		nopakeageprice =String.valueOf(getIntent().getIntExtra(COMMIT_NOPAKEAGEPRICE, 0));
		price = String.valueOf(getIntent().getIntExtra(COMMIT_PRICE, 0));

		titleView = (KxTitleView)this.findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(this.getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(this.getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("  确认  ");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(completeClickListener);
		insuranceRoot = findViewById(R.id.insurance);
		insurancePage = insuranceRoot.findViewById(R.id.insurance_ll);

		String title = getIntent().getStringExtra(TITLE);
		// The title reflects add or edit mode; a non-empty TITLE extra below overrides it.
		titleView.setTitle(isEdit?"编辑乘机人":"新增乘机人");
		// Analytics events for opening the add form; edit mode sends none here.
		if(!isEdit){
			MobclickAgent.onEvent(this, "booking_passengername_count");
			if(isCommitOrder){				
				MobclickAgent.onEvent(this, "booking_editcontact_access");				
			}
		}
		if (!Tools.isEmpty(title)) {
			titleView.setTitle(title);
		}
		((Button)findViewById(R.id.name_help)).setOnClickListener(nameTipClickListener);
		((Button)findViewById(R.id.number_delete)).setOnClickListener(numberDeleteClickListener);
		// super.onCreate runs after the layout and title are set and before getActModel is read;
		// the model returned is the one built in onCreateActModel.
		super.onCreate(savedInstanceState);
		PlaneEditPassengerActModel model = (PlaneEditPassengerActModel)this
				.getActModel();
		model.setPlaneEditPassengerActModelListener(this);
		// init views
		this.selectType = (Button)this.findViewById(R.id.passenger_type);		
		selectType.setOnClickListener(selectClickListener);		
		typeRoot = findViewById(R.id.type);
		typePage = typeRoot.findViewById(R.id.type_ll);

		this.selectCardType = (Button)this.findViewById(R.id.passenger_card_type);
		selectCardType.setOnClickListener(selectClickListener);		
		cardTypeRoot = findViewById(R.id.cardType);
		cardTypePage = cardTypeRoot.findViewById(R.id.cardType_ll);
		this.passengerName = (EditText)this.findViewById(R.id.passenger_name);
		this.passengerCardNumber = (PlaneEditText)this
				.findViewById(R.id.passenger_card_number);

		this.passengerName.addTextChangedListener(passengerNameTextWatcher);
		this.passengerCardNumber
				.addTextChangedListener(passengerCarNumberTextWatcher);
		this.passengerName.requestFocus();

		// The card number field calls these runnables to show or hide the custom keyboard, which
		// starts invisible.
		passengerCardNumber.setShowCustomInputMethod(showCustomInputMethod);
		passengerCardNumber.setHideCustomInputMethod(hideCustomInputMethod);
		customInputMethodView = (PlaneInputMethodView)this
				.findViewById(R.id.custom_input_method);
		customInputMethodView
				.setInputListener(customInputMethodListener);
		customInputMethodView.setVisibility(View.INVISIBLE);

		this.selectSexRoot = findViewById(R.id.passenger_sex_root);
		this.selectSex = (Button) this.findViewById(R.id.passenger_sex);
		this.selectSex.setOnClickListener(selectClickListener);
		sexRoot = findViewById(R.id.sex);
		sexPage = sexRoot.findViewById(R.id.sex_ll);

		this.selectBirthdayRoot = findViewById(R.id.passenger_birthday_root);
		this.selectBirthday = (Button)this.findViewById(R.id.passenger_birthday);
		this.selectBirthday.setOnClickListener(selectBirthdayClickListener);

		selectInsuranceRoot = findViewById(R.id.passenger_insurance_root);
		// The insurance row appears only in the order flow.
		selectInsuranceRoot.setVisibility(this.isCommitOrder ? View.VISIBLE
				: View.GONE);
		selectInsuranceBtn = (Button)findViewById(R.id.passenger_insurance);
		// Three modes: -1 hides the arrow and makes the row inert, 0 makes it inert but leaves the
		// arrow as laid out, and any other value shows the arrow and lets a tap open the insurance
		// panel. All three show the passenger's current insurance text.
		if (commitInsuranceType == -1) {
			findViewById(R.id.passenger_insurance_arrow).setVisibility(
					View.INVISIBLE);
			selectInsuranceBtn.setBackgroundColor(0);
			selectInsuranceBtn.setOnClickListener(null);
			selectInsuranceBtn.setText(passenger.getSelectInsuranceString());
		} else if (commitInsuranceType == 0) {
			selectInsuranceBtn.setBackgroundColor(0);
			selectInsuranceBtn.setOnClickListener(null);
			selectInsuranceBtn.setText(passenger.getSelectInsuranceString());
		} else {
			findViewById(R.id.passenger_insurance_arrow).setVisibility(
					View.VISIBLE);
			selectInsuranceBtn.setBackgroundResource(R.drawable.list_selector);
			selectInsuranceBtn.setOnClickListener(selectClickListener);
			selectInsuranceBtn.setText(passenger.getSelectInsuranceString());
		}
		// Sets type and card-type labels, keyboard mode and row visibility before any edit data is
		// filled in.
		updateShowWithType();

		// Setting the field texts fires the text watchers, which write the values back into
		// passenger; an 18-character type 0 number also derives the birthday and runs the age
		// check, so a conflicting age can raise a dialog on opening.
		if (isEdit) {
			// 显示信息
			this.passengerName.setText(passenger.getName());
			this.passengerName.setSelection(this.passengerName.getText()
					.length());
			this.selectType.setText(this.passenger.getTypeString());
			this.selectCardType.setText(this.passenger.getCardtypeString());
			this.passengerCardNumber.setText(this.passenger.getCardnum());
			this.passengerCardNumber
					.setSelection(this.passengerCardNumber.getText().length());
			selectBirthday.setText(passenger.getBirthday());
			if (passenger.getSex() == 1) {
				selectSex.setText("男");
			} else if (passenger.getSex() == 2) {
				selectSex.setText("女");
			} else {
				selectSex.setText("");
			}
		}
		// A screen restored from saved state closes itself instead of rebuilding; the rest of
		// onCreate still runs first.
		if (savedInstanceState != null) {
			this.finish();
		}
		insuranceTips = (TextView) insuranceRoot
				.findViewById(R.id.insurance_tips);
		// The layout's tip text holds placeholders: '#' becomes insuranceLimit and '@' becomes
		// insuranceAmount, so an amount of 3 turns '@' into "3".
		String result = ((String) insuranceTips.getText())
				.replace("#", insuranceLimit);
		this.insuranceTips.setText(result.replace("@", "" + insuranceAmount));

		// The panels are initialised last so their check marks reflect the passenger values loaded
		// above.
		initInsurance();
		initSex();
		initType();
		initCardType();
		if(isCommitOrder){			
			MobclickAgent.onEvent(this, "booking_editpassenger_access");
		}

	}

	/**
	 * Wires the insurance panel: the help button toggles the detail block, and the two choice
	 * buttons share clickListener. Check marks come from the passenger's insurance count, 0
	 * marking the first button and 1 the second.
	 */
	private void initInsurance() {
		Button maleButton = (Button) insurancePage
				.findViewById(R.id.male_button);
		Button famaleButton = (Button) insurancePage
				.findViewById(R.id.famale_button);
		insuranceInfo = insurancePage.findViewById(R.id.insuranceInfo);
		Button InsuranceInfoBtn = (Button)insurancePage.findViewById(R.id.insuranceInfo_btn);
		InsuranceInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either GONE or INVISIBLE counts as hidden, so the detail block opens and logs a
				// help event; otherwise it collapses.
				if(insuranceInfo.getVisibility()!=View.GONE&&insuranceInfo.getVisibility()!=View.INVISIBLE){					
					insuranceInfo.setVisibility(View.GONE);
				}else {
					insuranceInfo.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_insurance_help");
				}
			}

		});
		ImageView maleCheck = (ImageView) insurancePage.findViewById(R.id.male_check);
		ImageView famleCheck = (ImageView) insurancePage.findViewById(R.id.famale_check);
		int selectInsurance = passenger.getInsurancecount();
		maleCheck
				.setBackgroundResource(selectInsurance == 0 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		famleCheck
				.setBackgroundResource(selectInsurance == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);

		maleButton.setOnClickListener(clickListener);
		famaleButton.setOnClickListener(clickListener);
	}

	/**
	 * Builds a confirmation message from adult or child prices, records the pending choice in the
	 * selectInsurance field, and commits it to the passenger only on confirm.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String msg = null;
			switch (v.getId()) {
			case R.id.male_button:// 不购买
				MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_noinsurance_prompt");
				// For an adult with price "800" and nopakeageprice "900", '1@' becomes 800 and
				// '2@' becomes 900, so the text shows the fare rising from 800 to 900 without
				// insurance.
				msg = "买保险享优惠套餐价，选择0份保险将无法享受优惠了，机票价格由￥1@恢复为￥2@";
				if (passenger.isAdult()) {
					msg = msg.replace("1@", price);
					msg = msg.replace("2@", nopakeageprice);
				} else {
					msg = msg.replace("1@", childprice);
					msg = msg.replace("2@", childnopakeageprice);
				}
				selectInsurance = 0;
				break;
			case R.id.famale_button:// 购买
				// The buy message reverses the pair, from the no-package price down to the package
				// price, and '3@' takes insuranceLimit.
				msg = "买保险享优惠套餐价，机票价格由￥1@优惠至￥2@。每份保险最高赔付3@元";
				if (passenger.isAdult()) {
					msg = msg.replace("1@", nopakeageprice);
					msg = msg.replace("2@", price);
				} else {
					msg = msg.replace("1@", childnopakeageprice);
					msg = msg.replace("2@", childprice);
				}
				msg = msg.replace("3@", insuranceLimit + "");
				selectInsurance = 1;
				break;
			default:
				break;
			}
			// A tap on any other view leaves msg null and selectInsurance unchanged, yet the
			// dialog is still shown.
			AlertDialog dlg = new AlertDialog.Builder(
					PlaneEditPassengerActivity.this).create();
			dlg.setMessage(msg);
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (selectInsurance == 0) {
						maleCheck
								.setBackgroundResource(R.drawable.plane_btn_check_off);
						famleCheck
								.setBackgroundResource(R.drawable.plane_btn_check_on);
						MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_noinsurance_confirm");
					} else {
						maleCheck
								.setBackgroundResource(R.drawable.plane_btn_check_on);
						famleCheck
								.setBackgroundResource(R.drawable.plane_btn_check_off);
					}
					// The choice becomes effective only here; cancel leaves the passenger
					// untouched. Closing the panel then re-runs every init method, redrawing all
					// check marks from the passenger.
					passenger.setSelectinsurancecount(selectInsurance);
					selectInsuranceBtn
							.setText(passenger.getSelectInsuranceString());
					hidenSelectRoot(insuranceRoot, insurancePage);
				}
			});
			dlg.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dlg.show();

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Analytics page timing starts here and ends in onPause under the same page name, so both
	 * names must stay equal.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "ucenter.addpassenger");
	}

	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "ucenter.addpassenger");
	}

	/**
	 * Any key, not only back, closes the first visible panel in the order insurance, sex, type,
	 * card type and is consumed. Only the back key hides a visible custom keyboard; everything
	 * else goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (insuranceRoot.getVisibility() == View.VISIBLE) {
			close(insuranceRoot);
		} else if (sexRoot.getVisibility() == View.VISIBLE) {
			close(sexRoot);
		} else if (typeRoot.getVisibility() == View.VISIBLE) {
			close(typeRoot);
		} else if (cardTypeRoot.getVisibility() == View.VISIBLE) {
			close(cardTypeRoot);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& customInputMethodView.getVisibility() == View.VISIBLE) {
			hideCustomInputMethodUseAnim();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs RESULT_OK and non-null data; a cancelled selection screen changes
		// nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_TYPE_RESULT && resultCode == Activity.RESULT_OK
				&& data != null) {
			// 选择了旅客类型
			int type = data.getIntExtra("selected_type", 0);
			// The new type updates labels, then focuses the number field with the keyboard for the
			// current card type.
			this.passenger.setType(type);
			updateShowWithType();
			this.cardNumberFocusShowInputMethod();
		} else if (requestCode == SELECT_CARD_TYPE_RESULT
				&& resultCode == Activity.RESULT_OK && data != null) {
			// 选择了证件类型
			int type = data.getIntExtra("selected_type", 0);
			this.passenger.setCardtype(type);
			// A different card type empties the number field; oldCardType is updated afterwards so
			// picking the same type again keeps the text.
			if (oldCardType != passenger.getCardtype()) {
				this.passengerCardNumber.setText("");
			}
			oldCardType = passenger.getCardtype();
			updateShowWithType();
			this.cardNumberFocusShowInputMethod();

		} else if (requestCode == SELECT_SEX_RESULT
				&& resultCode == Activity.RESULT_OK && data != null) {
			// 1 shows the male label, 2 the female label, and any other value blanks it.
			int sex = data.getIntExtra("selected_sex", 0);
			this.passenger.setSex(sex);
			if (passenger.getSex() == 1) {
				selectSex.setText("男");
				passenger.setSex(1);
			} else if (passenger.getSex() == 2) {
				selectSex.setText("女");
				passenger.setSex(2);
			} else {
				selectSex.setText("");
			}

		} else if (requestCode == SELECT_Insurance_RESULT
				&& resultCode == Activity.RESULT_OK && data != null) {
			// A reply without the extra defaults to one insurance unit.
			int Insurance = data.getIntExtra("selected_Insurance", 1);
			passenger.setSelectinsurancecount(Insurance);
			selectInsuranceBtn.setText(passenger.getSelectInsuranceString());
		}
	}

	/**
	 * Applies the passenger's type and card type to the screen. Card type 0 (the ID card, per
	 * initCardType's labels) uses the custom keyboard and hides the birthday and sex rows, since
	 * the watcher derives the birthday from the number; any other type hides the custom keyboard
	 * and shows both rows for manual entry.
	 */
	protected void updateShowWithType() {
		this.selectType.setText(this.passenger.getTypeString());
		this.selectCardType.setText(this.passenger.getCardtypeString());
		this.passengerCardNumber.setUseCustomInputMethod(this.passenger
				.getCardtype() == 0);

		if (this.passenger.getCardtype() != 0) {
			hideCustomInputMethodUseAnim();
		}

		this.selectBirthdayRoot.setVisibility(this.passenger.getCardtype() == 0
				? View.GONE
				: View.VISIBLE);
		this.selectSexRoot.setVisibility(this.passenger.getCardtype() == 0
				? View.GONE
				: View.VISIBLE);
		((Button) this.findViewById(R.id.number_delete))
				.setVisibility(Tools.isEmpty(this.passenger.getCardnum())
						? View.INVISIBLE
						: View.VISIBLE);
	}

	/**
	 * Focuses the number field and brings up the matching keyboard: the custom one for card type
	 * 0, otherwise a toggle of the system soft input.
	 */
	protected void cardNumberFocusShowInputMethod() {
		this.passengerCardNumber.requestFocus();
		if (this.passenger.getCardtype() == 0) {
			// 身份证，显示自定义键盘
			showCustomInputMethodUseAnim();
		} else {
			// 系统键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected android.view.View onCreateLoadDialog() {
		// Loading view shown by showLoadDialog while an add or edit request runs.
		PlaneLoadView view = new PlaneLoadView(this, "正在操作乘机人");
		return view;
	}

	protected OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes without setting a result, so the caller receives a cancelled result; a back
			// event is logged only in add mode.
			PlaneEditPassengerActivity.this.finish();
			KxMobclickAgent.onEvent("ucenter.addpassenger", "click_cancle");
			if(!isEdit){
				MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_newpassenger_back");
			}
		}
	};

	protected OnClickListener nameTipClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the passenger-name help screen; nothing is returned from it.
			Intent intent = new Intent(PlaneEditPassengerActivity.this,
					PlanePassengerNameTipActivity.class);
			PlaneEditPassengerActivity.this.startActivity(intent);
			MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_passengername_help");

		}
	};

	protected OnClickListener numberDeleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text fires the card number watcher, which stores the empty number and
			// hides this button.
			PlaneEditPassengerActivity.this.passengerCardNumber.setText("");
		}
	};

	/**
	 * Hides both keyboards, then runs checks in a fixed order and stops at the first failure, each
	 * failure showing one dialog. Only when all pass and checkPassengerAge succeeds is a request
	 * sent: edit for an existing passenger, add for a new one. The result arrives later through
	 * the listener callbacks.
	 */
	protected OnClickListener completeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_newpassenger_complete");
			if(isCommitOrder){
				MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_editcontact_savesuccess");				
			}
			KxMobclickAgent.onEvent("ucenter.addpassenger", "click_ok");
			// 判断是否成功,如果不成功，弹出提示框
			PlaneEditPassengerActivity.this.hideCustomInputMethodUseAnim();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					PlaneEditPassengerActivity.this.passengerName
							.getWindowToken(), 0);

			IdentityCardHelper obj = new IdentityCardHelper();
			// The 18-digit ID check is computed for every card type but only consulted when the
			// type is 0.
			boolean b = obj
					.isValidate18Idcard(PlaneEditPassengerActivity.this.passenger
							.getCardnum());
			if (Tools.isEmpty(PlaneEditPassengerActivity.this.passenger
					.getName())) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请填写乘机人姓名");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this.passengerName
								.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.cancel();
					}
				});
				dlg.show();

			} else if (!isTooLong(passenger.getName())) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage(getResources().getString(R.string.name_too_long));
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dlg.show();
			} else if (Tools.isEmpty(passenger.getCardnum())) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				String cardName = passenger.getCardtypeString();
				// When the card type label is the "other" entry, the prompt uses a generic word
				// for the document instead.
				if ("其它".equals(cardName))
					cardName = "证件";
				dlg.setMessage("请填写" + cardName + "号码");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this
								.cardNumberFocusShowInputMethod();
						dialog.cancel();
					}
				});
				dlg.show();
			} else if (PlaneEditPassengerActivity.this.passenger
					.getCardtype() == 0 && !b) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请填写正确的18位身份证号码");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this
								.cardNumberFocusShowInputMethod();
						dialog.cancel();
					}
				});
				dlg.show();
			} else if (PlaneEditPassengerActivity.this.passenger
					.getCardtype() != 0
					&& !checkOtherCardNumber(passenger.getCardnum())) {
				// checkOtherCardNumber 已弹出提示
			} else if (PlaneEditPassengerActivity.this.passenger
					.getCardtype() == 0
					&& Tools.isEmpty(PlaneEditPassengerActivity.this.passenger
							.getBirthday())) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请填写正确的18位身份证号码");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this
								.cardNumberFocusShowInputMethod();
						dialog.cancel();
					}
				});
				dlg.show();
			} else if (PlaneEditPassengerActivity.this.passenger
					.getCardtype() != 0
					&& PlaneEditPassengerActivity.this.passenger.getSex() == 0) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请选择乘机人性别");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this.selectPassengerSex();
					}
				});
				dlg.show();
			} else if (PlaneEditPassengerActivity.this.passenger
					.getCardtype() != 0
					&& Tools.isEmpty(PlaneEditPassengerActivity.this.passenger
							.getBirthday())) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请选择生日");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this
								.showSelectBirthdayDialog();
						dialog.cancel();
					}
				});
				dlg.show();
			} else if (checkPassengerAge()) {
				if (isEdit) {
					PlaneEditPassengerActModel model = (PlaneEditPassengerActModel) PlaneEditPassengerActivity.this
							.getActModel();
					model.httpPlaneEditPassenger(PlaneEditPassengerActivity.this.passenger);
					if(isCommitOrder){							
						MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_editpassenger_savesuccess");
					}
					MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "click_x_button_success");
				} else {
					MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "click_c_button_success");
					PlaneEditPassengerActModel model = (PlaneEditPassengerActModel) PlaneEditPassengerActivity.this
							.getActModel();
					model.httpPlaneAddPassenger(PlaneEditPassengerActivity.this.passenger);
				}
			}
		}

	};

	/**
	 * Opens the separate type screen with the current type preselected; the reply returns through
	 * onActivityResult with SELECT_TYPE_RESULT. The in-page type button is wired to
	 * selectClickListener instead.
	 */
	protected OnClickListener selectTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PlaneEditPassengerActivity.this,
					PlaneSelectPassengerTypeActivity.class);
			intent.putExtra("selected_type",
					PlaneEditPassengerActivity.this.passenger.getType());
			PlaneEditPassengerActivity.this.startActivityForResult(intent,
					PlaneEditPassengerActivity.SELECT_TYPE_RESULT);
		}
	};

	/**
	 * Opens the separate card type screen with the current type preselected; the reply arrives
	 * under SELECT_CARD_TYPE_RESULT.
	 */
	protected OnClickListener selectCardTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PlaneEditPassengerActivity.this,
					PlaneSelectPassengerCardTypeActivity.class);
			intent.putExtra("selected_type",
					PlaneEditPassengerActivity.this.passenger.getCardtype());
			PlaneEditPassengerActivity.this.startActivityForResult(intent,
					PlaneEditPassengerActivity.SELECT_CARD_TYPE_RESULT);
		}
	};

	protected OnClickListener selectBirthdayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showSelectBirthdayDialog();
		}
	};

	/**
	 * Routes to selectPassengerSex, the same path the missing-sex dialog takes.
	 */
	protected OnClickListener selectSexClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectPassengerSex();
		}
	};

	/**
	 * Opens the in-page panel for the tapped button by making its root visible and attaching the
	 * open animation to its page; unknown ids do nothing. The insurance button only reaches this
	 * when commitInsuranceType is neither -1 nor 0.
	 */
	protected OnClickListener selectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			View root = null;
			View page = null;
			switch (v.getId()) {
			case R.id.passenger_type:
				root = typeRoot;
				page = typePage;
				break;
			case R.id.passenger_card_type:
				root = cardTypeRoot;
				page = cardTypePage;
				break;
			case R.id.passenger_sex:
				root = sexRoot;
				page = sexPage;
				break;
			case R.id.passenger_insurance:
				root = insuranceRoot;
				page = insurancePage;
				MobclickAgent.onEvent(PlaneEditPassengerActivity.this, "booking_insurance_click");
				break;

			default:
				break;
			}
			if (root != null && page != null) {
				root.setVisibility(View.VISIBLE);
				AnimationUtils animationUtils = new AnimationUtils();
				Animation animation = AnimationUtils.loadAnimation(
						PlaneEditPassengerActivity.this,
						R.anim.plane_input_activity_open_enter);
				page.setAnimation(animation);
			}
		}
	};

	/**
	 * Maps a panel root to its root/page pair and animates it closed; onKeyDown passes the root
	 * views, and any other view id does nothing.
	 */
	public void close(View v) {
		View root = null;
		View page = null;
		switch (v.getId()) {
		case R.id.insurance:
			root = insuranceRoot;
			page = insurancePage;
			break;
		case R.id.sex:
			root = sexRoot;
			page = sexPage;
			break;
		case R.id.cardType:
			root = cardTypeRoot;
			page = cardTypePage;
			break;
		case R.id.type:
			root = typeRoot;
			page = typePage;
			break;
		default:
			break;
		}
		if (root != null && page != null) {
			hidenSelectRoot(root, page);
		}
	}

	/**
	 * Redraws the sex panel's check marks from the passenger and assigns the maleCheck/famleCheck
	 * fields. With sex 0 the images keep whatever background they already had.
	 */
	private void initSex() {
		Button maleButton = (Button) sexPage.findViewById(R.id.male_button);
		Button famaleButton = (Button) sexPage.findViewById(R.id.famale_button);
		maleCheck = (ImageView) sexPage.findViewById(R.id.male_check);
		famleCheck = (ImageView) sexPage.findViewById(R.id.famale_check);
		int selectSex = passenger.getSex();

		if(selectSex!=0){			
			maleCheck
			.setBackgroundResource(selectSex == 1 ? R.drawable.plane_btn_check_on
					: R.drawable.plane_btn_check_off);
			famleCheck
			.setBackgroundResource(selectSex == 2 ? R.drawable.plane_btn_check_on
					: R.drawable.plane_btn_check_off);
		}

		maleButton.setOnClickListener(sexClickListener);
		famaleButton.setOnClickListener(sexClickListener);
	}

	/**
	 * Stores 1 for the first button and 2 for the second, updates the label and closes the panel;
	 * any other id stores 0 and blanks the label.
	 */
	private OnClickListener sexClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int sex = 0;
			switch (v.getId()) {
			case R.id.male_button:
				maleCheck
						.setBackgroundResource(R.drawable.plane_btn_check_on);
				famleCheck
						.setBackgroundResource(R.drawable.plane_btn_check_off);
				sex = 1;
				break;
			case R.id.famale_button:
				maleCheck
						.setBackgroundResource(R.drawable.plane_btn_check_off);
				famleCheck
						.setBackgroundResource(R.drawable.plane_btn_check_on);
				sex = 2;
				break;
			default:
				break;
			}
			passenger.setSex(sex);
			if (passenger.getSex() == 1) {
				selectSex.setText("男");
				passenger.setSex(1);
			} else if (passenger.getSex() == 2) {
				selectSex.setText("女");
				passenger.setSex(2);
			} else {
				selectSex.setText("");
			}
			hidenSelectRoot(sexRoot, sexPage);
		}
	};

	/**
	 * Labels the type buttons with their age ranges and marks the current type, 0 for adult and 1
	 * for child.
	 */
	private void initType() {
		Button typeAdult = (Button) findViewById(R.id.type_adult);
		Button typeChild = (Button) findViewById(R.id.type_child);
		typeAdult.setText("成人（>=12岁）");
		typeChild.setText("儿童（2-12岁）");
		typeAdult.setOnClickListener(typeClickListener);
		typeChild.setOnClickListener(typeClickListener);
		ImageView typeAdultCheck = (ImageView) findViewById(R.id.type_adult_check);
		ImageView typeChildCheck = (ImageView) findViewById(R.id.type_child_check);
		int selectedType = passenger.getType();
		typeAdultCheck
				.setBackgroundResource(selectedType == 0 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		typeChildCheck
				.setBackgroundResource(selectedType == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
	}

	private OnClickListener typeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unknown view leaves -1, which is still stored on the passenger.
			int type = -1;
			switch (v.getId()) {
			case R.id.type_adult:
				type = 0;
				break;
			case R.id.type_child:
				type = 1;
				break;
			default:
				break;
			}
			passenger.setType(type);
			updateShowWithType();
			cardNumberFocusShowInputMethod();
			hidenSelectRoot(typeRoot, typePage);
		}
	};

	/**
	 * Labels and check marks for seven card types numbered 0 to 6 in the order ident, passport,
	 * hkamp, mtps, hvps, militaryid, other; this numbering must match cardTypeClickListener.
	 */
	private void initCardType() {
		Button cardTypeIdent = (Button) findViewById(R.id.card_type_ident);
		Button cardTypePassport = (Button) findViewById(R.id.card_type_passport);
		Button cardTypeHkamp = (Button) findViewById(R.id.card_type_hkamp);
		Button cardTypeMtps = (Button) findViewById(R.id.card_type_mtps);
		Button cardTypeHvps = (Button) findViewById(R.id.card_type_hvps);
		Button cardTypeMilitaryid = (Button) findViewById(R.id.card_type_militaryid);
		Button cardTypeOther = (Button) findViewById(R.id.card_type_other);
		cardTypeIdent.setText("身份证");
		cardTypePassport.setText("护照");
		cardTypeHkamp.setText("港澳通行证");
		cardTypeMtps.setText("台胞证");
		cardTypeHvps.setText("回乡证");
		cardTypeMilitaryid.setText("军人证");
		cardTypeOther.setText("其它");
		cardTypeIdent.setOnClickListener(cardTypeClickListener);
		cardTypePassport.setOnClickListener(cardTypeClickListener);
		cardTypeHkamp.setOnClickListener(cardTypeClickListener);
		cardTypeMtps.setOnClickListener(cardTypeClickListener);
		cardTypeHvps.setOnClickListener(cardTypeClickListener);
		cardTypeMilitaryid.setOnClickListener(cardTypeClickListener);
		cardTypeOther.setOnClickListener(cardTypeClickListener);

		ImageView cardTypeIdentCheck = (ImageView) findViewById(R.id.card_type_ident_check);
		ImageView cardTypePassportCheck = (ImageView) findViewById(R.id.card_type_passport_check);
		ImageView cardTypeHkampCheck = (ImageView) findViewById(R.id.card_type_hkamp_check);
		ImageView cardTypeMtpsCheck = (ImageView) findViewById(R.id.card_type_mtps_check);
		ImageView cardTypeHvpsCheck = (ImageView) findViewById(R.id.card_type_hvps_check);
		ImageView cardTypeMilitaryidCheck = (ImageView) findViewById(R.id.card_type_militaryid_check);
		ImageView cardTypeOtherCheck = (ImageView) findViewById(R.id.card_type_other_check);
		int selectedType = passenger.getCardtype();
		cardTypeIdentCheck
				.setBackgroundResource(selectedType == 0 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypePassportCheck
				.setBackgroundResource(selectedType == 1 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeHkampCheck
				.setBackgroundResource(selectedType == 2 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeMtpsCheck
				.setBackgroundResource(selectedType == 3 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeHvpsCheck
				.setBackgroundResource(selectedType == 4 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeMilitaryidCheck
				.setBackgroundResource(selectedType == 5 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
		cardTypeOtherCheck
				.setBackgroundResource(selectedType == 6 ? R.drawable.plane_btn_check_on
						: R.drawable.plane_btn_check_off);
	}

	private OnClickListener cardTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int type = -1;
			switch (v.getId()) {
			case R.id.card_type_passport:
				type = 1;
				break;
			case R.id.card_type_ident:
				type = 0;
				break;
			case R.id.card_type_hkamp:
				type = 2;
				break;
			case R.id.card_type_mtps:
				type = 3;
				break;
			case R.id.card_type_hvps:
				type = 4;
				break;
			case R.id.card_type_militaryid:
				type = 5;
				break;
			case R.id.card_type_other:
				type = 6;
				break;
			default:
				break;
			}
			// A tap on an unmapped view is ignored entirely, leaving the panel open.
			if (type != -1) {
				passenger.setCardtype(type);
				// Same clearing rule as the SELECT_CARD_TYPE_RESULT branch, keeping oldCardType in
				// step with the passenger.
				if (oldCardType != passenger.getCardtype()) {
					passengerCardNumber.setText("");
				}
				oldCardType = passenger.getCardtype();

				updateShowWithType();
				cardNumberFocusShowInputMethod();
				hidenSelectRoot(cardTypeRoot, cardTypePage);
			}

		}
	};

	/**
	 * True from the start to the end of a close animation; hidenSelectRoot ignores calls while it
	 * is set.
	 */
	private boolean isClosing = false;

	/**
	 * Attaches the close animation to the page and hides the root when it ends. It then re-runs
	 * all four init methods so every panel's check marks match the passenger, which also
	 * reattaches their listeners, and collapses the insurance detail block.
	 */
	private void hidenSelectRoot(final View root, final View page) {
		if (!isClosing) {
			AnimationUtils animationUtils = new AnimationUtils();
			Animation animation = AnimationUtils.loadAnimation(
					PlaneEditPassengerActivity.this,
					R.anim.plane_input_activity_close_exit);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isClosing = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					root.setVisibility(View.GONE);
					isClosing = false;
				}
			});
			page.setAnimation(animation);

			initInsurance();
			initCardType();
			initSex();
			initType();
			insuranceInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择出生日期
	 */
	protected void showSelectBirthdayDialog() {
		// The picker starts at the stored birthday when it splits into three parts, e.g.
		// "1990-3-7" gives year 1990, month index 2, day 7; otherwise it starts at 1986, month
		// index 4, day 1.
		if (passenger != null) {
			String[] ds = passenger.getBirthday().split("-");
			int y = 1986;
			int m = 4;// 月份0-11
			int d = 1;
			if (ds.length == 3) {
				y = Tools.stringToInteger(ds[0]);
				m = Tools.stringToInteger(ds[1]) - 1;
				d = Tools.stringToInteger(ds[2]);
			}
			// Reset before each dialog so the listener applies only the first date callback for
			// that dialog.
			checkedPassengerAge = false;
			DatePickerDialog.OnDateSetListener ItimeListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						final int monthOfYear, final int dayOfMonth) {
					if (!checkedPassengerAge) {
						checkedPassengerAge = true;
						// Stored without zero padding, e.g. year 2010, month index 0, day 5 gives
						// "2010-1-5".
						PlaneEditPassengerActivity.this.passenger
								.setBirthday(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
						updatePassengerBirthday();
					}
				}
			};

			DatePickerDialog dlg = new DatePickerDialog(this, ItimeListener, y,
					m, d);
			dlg.show();

		}
	}

	/**
	 * Shows the birthday and immediately runs the age check, so an age that conflicts with the
	 * passenger type raises its dialog as soon as the birthday is set; the check's result is not
	 * used here.
	 */
	protected void updatePassengerBirthday() {
		selectBirthday.setText(passenger.getBirthday());
		checkPassengerAge();
	}

	protected void selectPassengerSex() {
		// Opens the separate sex screen with the current value; the reply arrives under
		// SELECT_SEX_RESULT.
		Intent intent = new Intent(PlaneEditPassengerActivity.this,
				PlaneSelectPassengerSexActivity.class);
		intent.putExtra("selected_sex",
				PlaneEditPassengerActivity.this.passenger.getSex());
		PlaneEditPassengerActivity.this.startActivityForResult(intent,
				PlaneEditPassengerActivity.SELECT_SEX_RESULT);
	}

	protected boolean isTooLong(String name) {
		// Spaces, '.', '·' and '。' are removed first, so they never count toward the limit.
		if (name.contains(" ")) {
			name = name.replace(" ", "");
		}
		if (name.contains(".")) {
			name = name.replace(".", "");
		}
		if (name.contains("·")) {
			name = name.replace("·", "");
		}
		if (name.contains("。")) {
			name = name.replace("。", "");
		}
		// The bytes come from the platform default charset, are read as GBK and re-encoded; an
		// all-ASCII name of 40 letters stays 40 bytes and passes, 60 letters fail the 54-byte
		// limit.
		byte[] b = name.getBytes();
		String gbkStr = null;
		try {
			gbkStr = new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If decoding fails or yields an empty string, the original bytes are counted.
		if (!Tools.isEmpty(gbkStr)) {
			b = gbkStr.getBytes();
		}
		return b.length <= 27 * 2;
	}

	/**
	 * Handed to the card number field in onCreate, which runs them to show or hide the custom
	 * keyboard.
	 */
	protected Runnable showCustomInputMethod = new Runnable() {
		@Override
		public void run() {
			showCustomInputMethodUseAnim();

		}
	};

	protected Runnable hideCustomInputMethod = new Runnable() {
		@Override
		public void run() {
			PlaneEditPassengerActivity.this.hideCustomInputMethodUseAnim();
		}
	};

	/**
	 * 自定义输入法监听器
	 */
	protected InputListener customInputMethodListener = new InputListener() {
		@Override
		public void onInputed(String content) {
			// '<' deletes the last character; any other key is appended only for card type 0 while
			// the number is under 18 characters, so input stops at 18. The key that would make 18
			// characters is accepted only if the whole number passes the ID check, otherwise a
			// toast appears and nothing is appended. This relies on the watcher keeping
			// passenger.getCardnum() in sync.
			if (!Tools.isEmpty(content)) {
				if ("<".equals(content)) {
					PlaneEditPassengerActivity.this.passengerCardNumber
							.removeLastText();
				} else {
					// 文本输入
					if (PlaneEditPassengerActivity.this.passenger
							.getCardtype() == 0
							&& PlaneEditPassengerActivity.this.passenger
									.getCardnum().length() < 18) {
						String num = PlaneEditPassengerActivity.this.passenger
								.getCardnum()
								+ content;
						if (num.length() == 18) {
							IdentityCardHelper obj = new IdentityCardHelper();
							boolean b = obj.isValidate18Idcard(num);
							if (b) {
								PlaneEditPassengerActivity.this.passengerCardNumber
										.appendText(content);
							} else {
								Toast.makeText(PlaneEditPassengerActivity.this,
										"请输入正确的18位身份证号码", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							PlaneEditPassengerActivity.this.passengerCardNumber
									.appendText(content);
						}
					}
				}
			}
		}
	};

	/**
	 * Guards the date picker callback: set once the first date is applied and reset when a new
	 * picker opens.
	 */
	protected boolean checkedPassengerAge = false;

	/**
	 * 获取并判断乘机人年龄是否符合规则
	 * 
	 * @return 符合规则是否为true
	 */
	protected boolean checkPassengerAge() {
		// Age is measured at the departure date in the order flow, otherwise by
		// passenger.getAge(). Negative ages are invalid, 0 and 1 are refused, an adult aged 2 to
		// 11 is refused and a child aged 12 or more is refused; each refusal shows one dialog and
		// returns false. An adult entry aged 11 fails, while a child aged 11 passes.
		boolean result = true;
		String name = passenger.getName();
		int age = isCommitOrder ? passenger.getAge(flightDepartDate)
				: passenger.getAge();
		if (age < 0) {
			result = false;
			// For type 0 the birthday comes from the number, so the message points to the number;
			// other types point to the birthday.
			if (passenger.getCardtype() == 0) {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请填写正确的18位身份证号码");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaneEditPassengerActivity.this
								.cardNumberFocusShowInputMethod();
					}
				});
				dlg.show();
			} else {
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage("请输入正确的生日");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dlg.show();
			}
		} else if (age >= 0 && age < 2) {
			result = false;
			AlertDialog dlg = new AlertDialog.Builder(
					PlaneEditPassengerActivity.this).create();
			// In the order flow the message names the passenger, since several passengers may be
			// on one order.
			dlg.setMessage(isCommitOrder ? name + "的年龄小于2周岁，酷讯手机客户端不支持婴儿票购买"
					: "酷讯手机客户端不支持婴儿票购买");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dlg.show();
		} else if (passenger.isAdult()) {
			if (age < 12 && age >= 2) {
				result = false;
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage(isCommitOrder ? name + "的年龄在12周岁以下，请您为他购买儿童票"
						: "为避免给您乘机带来麻烦，12周岁以下请您购买儿童票");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dlg.show();
			}
		} else if (passenger.isChild() && age >= 12) {
			result = false;
			AlertDialog dlg = new AlertDialog.Builder(
					PlaneEditPassengerActivity.this).create();
			dlg.setMessage(isCommitOrder ? name + "的年龄大于12周岁，请您为他购买成人票"
					: "为避免给您乘机带来麻烦，大于12周岁乘客请您购买成人票");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dlg.show();
		}
		return result;
	}

	/**
	 * 显示自定义输入法动画
	 */
	protected void showCustomInputMethodUseAnim() {
		// Cancels any running animation first. Only a keyboard that is not visible is animated in,
		// and it becomes VISIBLE when the animation ends, so a second call during the show
		// animation restarts it.
		customInputMethodView.clearAnimation();
		if (customInputMethodView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.plane_show_custom_input_method);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					PlaneEditPassengerActivity.this.customInputMethodView
							.setVisibility(View.VISIBLE);
				}
			});
			customInputMethodView.startAnimation(anim);
		}
	}
	/**
	 * 隐藏自定义输入法
	 */
	protected void hideCustomInputMethodUseAnim() {
		// Visibility switches to INVISIBLE as the hide animation starts, so further calls after
		// that do nothing.
		customInputMethodView.clearAnimation();
		if (customInputMethodView.getVisibility() != View.INVISIBLE) {

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.plane_hide_custom_input_method);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					PlaneEditPassengerActivity.this.customInputMethodView
							.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			customInputMethodView.startAnimation(anim);
		}
	}
	
	/**
	 * 检查除了身份证之外的证件号是否符合规则
	 */
	protected boolean checkOtherCardNumber(String input) {
		// Applies only when the card type is not 0, returning true otherwise. More than 20
		// characters fails; otherwise each character must be an ASCII letter or a
		// Character.isDigit digit, and the first other character fails with one dialog. "E1234567"
		// passes, "E-123" fails at '-', and an empty string passes. The watcher calls this on
		// every change, so the dialog can appear while typing.
		boolean result = true;
		if (PlaneEditPassengerActivity.this.passenger.getCardtype() != 0) {
			if (input.length() > 20) {
				// 长度超过20
				result = false;
				AlertDialog dlg = new AlertDialog.Builder(
						PlaneEditPassengerActivity.this).create();
				dlg.setMessage(passenger.getCardtypeString() + "号码长度不得大于20");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dlg.show();
			} else {
				for (int i = 0; i < input.length(); i++) {
					char c = input.charAt(i);
					if ((c >= 'A' && c <= 'Z') //
							|| (c >= 'a' && c <= 'z') //
							|| Character.isDigit(c)) {
						continue;
					} else {
						result = false;
						AlertDialog dlg = new AlertDialog.Builder(
								PlaneEditPassengerActivity.this).create();
						dlg.setMessage(passenger.getCardtypeString() + "号码只能是字母和数字");
						dlg.setButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						dlg.show();
						
						break;
					}
				}

			}
		}
		return result;
	}
	protected TextWatcher passengerNameTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the passenger's name equal to the field text trimmed and with every space
			// removed; the field itself is not changed.
			passenger.setName(s.toString().trim().replace(" ", ""));
		}
	};

	protected TextWatcher passengerCarNumberTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString().trim();
			// For type 0, text over 18 characters returns early and is not stored.
			if (PlaneEditPassengerActivity.this.passenger.getCardtype() == 0) {
				if (input.length() > 18) {
					return;
				}
				PlaneEditPassengerActivity.this.customInputMethodView
						.setShowX(input.length() > 16);
				// At exactly 18 characters, positions 6-9, 10-11 and 12-13 form the birthday, so a
				// number reading 19900307 at positions 6 to 13 gives "1990-03-07", and the age
				// check runs.
				if (input.length() == 18) {
					String y = input.substring(6, 10);
					String m = input.substring(10, 12);
					String d = input.substring(12, 14);
					PlaneEditPassengerActivity.this.passenger
							.setBirthday(y + "-" + m + "-" + d);
					updatePassengerBirthday();
				}
			}else{
				checkOtherCardNumber(input);
			}
			// The trimmed text is stored for every card type, and the delete button follows
			// whether it is empty.
			PlaneEditPassengerActivity.this.passenger.setCardnum(input);
			((Button) PlaneEditPassengerActivity.this
					.findViewById(R.id.number_delete))
					.setVisibility(Tools
							.isEmpty(PlaneEditPassengerActivity.this.passenger
									.getCardnum())
							? View.INVISIBLE
							: View.VISIBLE);
		}
	};

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		// The loading view is shown at query start and hidden at completion, bracketing each add
		// or edit request.
		this.showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		this.hideLoadDialog();
	}

	@Override
	public void onPlaneAddPassengerComplement(String error, String apiCode) {
		// "10000" returns the passenger under extra "P" with RESULT_OK and closes; "90004" shows
		// the login timeout dialog; "10006" shows the server's error text when non-empty; any
		// other code leaves the screen unchanged.
		if ("10000".equals(apiCode) == true) {
			// 服务端返回数据正确
			Intent data = new Intent();
			data.putExtra("P", PlaneEditPassengerActivity.this.passenger);
			PlaneEditPassengerActivity.this.setResult(Activity.RESULT_OK, data);
			PlaneEditPassengerActivity.this.finish();
		}else if ("90004".equals(apiCode)) {
			showLoginTimeoutDialog();
		}else if("10006".equals(apiCode)){
			if(!Tools.isEmpty(error)){
				AlertDialog mAlertDialog = new AlertDialog.Builder(PlaneEditPassengerActivity.this).create();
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

	@Override
	public void onPlaneEditPassengerComplement(String error, String apiCode) {
		// Same handling as the add callback, applied to the edit request's result.
		if ("10000".equals(apiCode) == true) {
			// 服务端返回数据正确
			Intent data = new Intent();
			data.putExtra("P", PlaneEditPassengerActivity.this.passenger);
			PlaneEditPassengerActivity.this.setResult(Activity.RESULT_OK, data);
			PlaneEditPassengerActivity.this.finish();
		}else if ("90004".equals(apiCode)) {
			showLoginTimeoutDialog();
		}else if("10006".equals(apiCode)){
			if(!Tools.isEmpty(error)){
				AlertDialog mAlertDialog = new AlertDialog.Builder(PlaneEditPassengerActivity.this).create();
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

	protected void showLoginTimeoutDialog() {
		// Informational dialog only; the screen stays open and nothing else happens on confirm.
		AlertDialog dlg = new AlertDialog.Builder(PlaneEditPassengerActivity.this).create();
		dlg.setMessage("登录超时，请到个人中心里重新登录。");
		dlg.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dlg.show();
	}

}
