/*
 * Collects a train passenger's name, card type and card number, either to add a new passenger or
 * to edit the one passed in the launching intent. The card type is chosen in
 * HuocheSelectTypeActivity and comes back through onActivityResult. addPass validates the input
 * and checks it against the passenger list from the intent, then asks
 * HuochePassengerOperationModel to run an "add" or "edit" request. The reply arrives in
 * onQueryCompleled, which returns the saved passenger to the caller on success. A loading dialog
 * covers the request, and closing it cancels the request and leaves the screen.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.IdentityCardHelper;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuochePassengerOperationModel;
import com.quavitia.model.huoche.bean.HuochePassenger;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火车模块编辑页面
 * 
 */
public class HuocheAddPassActivity extends KxUMActivity implements
		View.OnClickListener {

	/**
	 * 请求代码 选择证件
	 */
	private static final int REQUESTCODE_SELECTTYPE = 100120;
	/**
	 * Extra key for the passenger in the incoming intent, the intent sent to the type picker and
	 * the result intent returned on success.
	 */
	public static final String HUOCHE_PASSENGER = "huoche_passenger";
	/**
	 * Boolean extra; when absent it defaults to false, which puts the screen in add mode.
	 */
	public static final String IS_EDIT_PASS = "is_edit_pass";

	private EditText mNameET;
	private EditText mNumET;
	private Button mAddButton;
	private Button mReturnButton;
	private Button mTypeButton;

	/**
	 * Passenger being built. It is replaced wholesale by the type picker's result and by the
	 * model's passenger after a successful request.
	 */
	private HuochePassenger mPassenger;

	private boolean isEditPass;

	private HuochePassengerOperationModel model;

	/**
	 * Existing passengers from the "huoche_pass_list" extra, used only for the duplicate check;
	 * may be null.
	 */
	private ArrayList<HuochePassenger> passList;

	@Override
	protected KxActModel onCreateActModel() {
		return new HuochePassengerOperationModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_add_passenger);
		List<Activity> list = Tools.getListActivity();
		if (list != null) {
			list.add(this);
		}
		passList = getIntent().getParcelableArrayListExtra(
				"huoche_pass_list");
		mPassenger = (HuochePassenger) getIntent().getParcelableExtra(
				HUOCHE_PASSENGER);
		isEditPass = getIntent().getBooleanExtra(IS_EDIT_PASS, false);
		// In add mode any passenger passed in is dropped and a blank one is used instead.
		if (isEditPass) {
			((TextView) findViewById(R.id.title)).setText("编辑乘客");
		} else {
			mPassenger = new HuochePassenger();
		}
		findView();
		// The model is read after findView, and addPass tolerates a null model by doing nothing.
		model = (HuochePassengerOperationModel) getActModel();
	}

	private void findView() {
		mReturnButton = (Button) findViewById(R.id.cancel_add);
		mAddButton = (Button) findViewById(R.id.insure_add);
		mNameET = (EditText) findViewById(R.id.passenger_name);
		mTypeButton = (Button) findViewById(R.id.passenger_type_button);
		mNumET = (EditText) findViewById(R.id.passenger_num);
		mReturnButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		mTypeButton.setOnClickListener(this);

		// Fields are prefilled only for non-empty values, and the cursor is placed after the
		// prefilled name.
		if (!Tools.isEmpty(mPassenger.getName())) {
			mNameET.setText(mPassenger.getName());
			setFouceLast(mNameET.getText());
		}
		if (!Tools.isEmpty(mPassenger.getNumber())) {
			mNumET.setText(mPassenger.getNumber());
		}
		mTypeButton.setText(mPassenger.getCardtypeString());
	}

	/**
	 * Moves the cursor to the end of the text; text that is not Spannable is left as is.
	 */
	private void setFouceLast(CharSequence text) {
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_SELECTTYPE:
			// A cancelled pick or missing data keeps the current passenger. On a pick, the number
			// field is cleared because the old number was typed for the previous card type.
			if (resultCode == RESULT_OK && data != null) {
				mPassenger = (HuochePassenger) data
						.getParcelableExtra("select_type");
				mTypeButton.setText(mPassenger.getCardtypeString());
				mNumET.setText("");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_add:
			finish();
			break;
		case R.id.insure_add:
			addPass();
			break;
		case R.id.passenger_type_button:
			Intent intent = new Intent(this, HuocheSelectTypeActivity.class);
			intent.putExtra(HUOCHE_PASSENGER, mPassenger);
			startActivityForResult(intent, REQUESTCODE_SELECTTYPE);
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure: empty name, then name too long or
	 * containing letters or digits, then empty number. Card type 1 also needs exactly 18
	 * characters that pass IdentityCardHelper. For example, type 1 with a 17-character number
	 * shows the 18-digit message and sends no request, while any other type only needs a non-empty
	 * number.
	 */
	private void addPass() {
		String name = mNameET.getText().toString();
		if (Tools.isEmpty(name)) {
			Toast.makeText(this, "请输入乘车人姓名", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isEmpty(name)
				&& (Tools.isStrTooLong(name) || Tools.isHasLetter(name) || Tools
						.isHasDigit(name))) {
			Toast.makeText(this, "请输入正确的乘客姓名", Toast.LENGTH_SHORT).show();
		} else {
			// The name is stored before the number is checked, so a rejected attempt still updates
			// the passenger's name.
			mPassenger.setName(name);
			if (Tools.isEmpty(mNumET.getText().toString())) {
				Toast.makeText(this, "请输入有效证件号", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isEmpty(mNumET.getText().toString())
					&& mPassenger.getCardType() == 1) {
				if (mNumET.getText().toString().length() != 18) {
					Toast.makeText(this, "请输入正确的18位身份证号",
							Toast.LENGTH_SHORT).show();
				} else {
					IdentityCardHelper helper = new IdentityCardHelper();
					if (!helper.isValidate18Idcard(mNumET.getText().toString())) {
						Toast.makeText(this, "请输入正确的18位身份证号",
								Toast.LENGTH_SHORT).show();
					} else {
						mPassenger.setNumber(mNumET.getText().toString());
						// An entry counts as a duplicate when both card type and number match;
						// names are not compared.
						if (passList != null && passList.size() > 0) {
							for (int i = 0; i < passList.size(); i++) {
								if (passList.get(i).getCardType() == mPassenger
										.getCardType()
										&& passList.get(i).getNumber()
												.equals(mPassenger.getNumber())) {
									Toast.makeText(this, "请不要重复添加乘客信息",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						// The request runs asynchronously; its outcome is handled in
						// onQueryCompleled.
						if (model != null) {
							if (isEditPass) {
								model.operationPassenger(
										"edit",
										mPassenger);
							} else {
								model.operationPassenger(
										"add",
										mPassenger);
							}
						}
					}
				}
			} else {
				mPassenger.setNumber(mNumET.getText().toString());
				if (passList != null && passList.size() > 0) {
					for (int i = 0; i < passList.size(); i++) {
						if (passList.get(i).getCardType() == mPassenger
								.getCardType()
								&& passList.get(i).getNumber()
										.equals(mPassenger.getNumber())) {
							Toast.makeText(this, "请不要重复添加乘客信息",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				if (model != null) {
					if (isEditPass) {
						model.operationPassenger(
								"edit", mPassenger);
					} else {
						model.operationPassenger(
								"add", mPassenger);
					}
				}
			}
		}
	}

	/**
	 * 查询完成后调用
	 */
	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		// Only replies to the passenger operation action are handled here; other queries fall
		// through to the superclass only.
		if ("HuochePassengerOperationModel.HttpHuocheOperation_QueryAction"
				.equals(result.getQuery().getAction())) {
			hideLoadDialog();
			// "10000" is treated as success. If the model then has no passenger, the screen stays
			// open with no message.
			if (!Tools.isEmpty(result.getApiCode())
					&& result.getApiCode().equals("10000")) {
				if (model != null) {
					HuochePassenger mHuochePassenger = model
							.getHuochePassenger();
					if (mHuochePassenger != null) {
						mPassenger = mHuochePassenger;
						Intent intent = new Intent();
						intent.putExtra(HUOCHE_PASSENGER, mPassenger);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			} else {
				// Any other or empty api code shows a failure message that depends on add or edit
				// mode.
				if (isEditPass) {
					Toast.makeText(this, "编辑乘客失败！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "添加乘客失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 查询启动时调用
	 */
	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		try {
			// The query string is parsed as JSON to read its "action". On a parse error the dialog
			// is not shown.
			JSONObject object = new JSONObject(query);
			String action = object.optString("action");
			if ("HuochePassengerOperationModel.HttpHuocheOperation_QueryAction"
					.equals(action)) {
				showLoadDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View onCreateLoadDialog() {
		// Closing the loading view cancels the pending passenger operation and leaves the screen
		// without a result.
		HuocheLoadView view = new HuocheLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuochePassengerOperationModel model = (HuochePassengerOperationModel) getActModel();
				model.cancelHttpHuocheOperation();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}
}
