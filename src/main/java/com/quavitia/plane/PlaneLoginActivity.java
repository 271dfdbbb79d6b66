/*
 * Runs one screen that switches between signing in and registering a phone-number account, driven
 * by a currentType flag that updateViewsWithType turns into labels, hints, input type and button
 * text. The header buttons flip the flag on touch; the main button checks the fields and hands
 * them to the PlaneLoginActModel, which answers through the two completion callbacks. A register
 * reply with code 60000 opens PlaneLoginResultActivity for request 8001, and a RESULT_OK answer
 * from it puts the returned name back into the form in sign-in mode. Query start and completion
 * show and hide a loading view, and onResume and onPause report page start and end to analytics.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneLoginActivity extends KxUMActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, PlaneLoginActModel.PlaneLoginActModelListener {
	public static final int Type_Login = 1;
	public static final int Type_Register = 2;

	/**
	 * Selects which of the two layouts updateViewsWithType draws and which of userLogin or
	 * userRegister the main button runs; any value other than Type_Register is drawn as the
	 * sign-in layout.
	 */
	private int currentType = Type_Login;

	@Override
	protected KxActModel onCreateActModel() {
		// Model that carries out the sign-in and register requests; onCreate registers this
		// activity as its listener.
		return new PlaneLoginActModel(app);
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		KxMobclickAgent.onPageStart(this, "ucenter.loginorregister");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "ucenter.loginorregister");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_login);
		
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.header_login)).setOnTouchListener(this);
		((Button) findViewById(R.id.header_register)).setOnTouchListener(this);
		((CheckBox) findViewById(R.id.is_show_password)).setOnCheckedChangeListener(this);
		((Button) findViewById(R.id.forgot_password)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is passed on only when it looks like a phone number: exactly 11
				// characters, all digits, first digit '1', so "12345678901" is sent and
				// "1234567890" (10 digits) is not; otherwise the next screen opens with no extra.
				Intent intent = new Intent(PlaneLoginActivity.this, PlaneForgotPasswordActivity.class);
				String uname = ((EditText) findViewById(R.id.uname)).getText().toString();
				if(uname != null 
						&& uname.length() == 11
						&& Tools.isAllDigit(uname)
						&& uname.charAt(0) == '1') {
					intent.putExtra("uname", uname);
				}
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.login)).setOnClickListener(this);
			
		super.onCreate(savedInstanceState);
		PlaneLoginActModel model = (PlaneLoginActModel) getActModel();
		model.setPlaneLoginActModelListener(this);
		
		// Starts every new creation in sign-in mode, so a register layout shown before a restart
		// is not kept.
		currentType = Type_Login;
		updateViewsWithType();
	}
	
	private void updateViewsWithType() {
		// Register mode shows a phone keypad and hides the forgot-password link and its arrow; the
		// default branch restores the text keyboard, the link and the sign-in labels, so both
		// branches must set the same views to keep switching symmetric.
		switch(currentType) {
		case Type_Register:
			((Button) findViewById(R.id.header_login)).setTextColor(0xffffffff);
			((Button) findViewById(R.id.header_register)).setTextColor(0xff117ecb);
			
			((Button) findViewById(R.id.header_login)).setBackgroundResource(R.drawable.plane_header_left_none);
			((Button) findViewById(R.id.header_register)).setBackgroundResource(R.drawable.plane_header_right_select);
			
			((TextView) findViewById(R.id.uname_label)).setText("手机号");
			((EditText) findViewById(R.id.uname)).setHint("请填写11位手机号码");
			((EditText) findViewById(R.id.password)).setHint("请填写6-20位密码");
			((EditText) findViewById(R.id.uname)).setInputType(InputType.TYPE_CLASS_PHONE);
			findViewById(R.id.forgot_password).setVisibility(View.INVISIBLE);
			findViewById(R.id.forgot_password_arrow).setVisibility(View.INVISIBLE);
			((Button) findViewById(R.id.login)).setText("注册");
			break;
		default:
			((Button) findViewById(R.id.header_login)).setTextColor(0xff117ecb);
			((Button) findViewById(R.id.header_register)).setTextColor(0xffffffff);
			
			((Button) findViewById(R.id.header_login)).setBackgroundResource(R.drawable.plane_header_left_select);
			((Button) findViewById(R.id.header_register)).setBackgroundResource(R.drawable.plane_header_right_none);
			
			((TextView) findViewById(R.id.uname_label)).setText("用户名");
			((EditText) findViewById(R.id.uname)).setHint("请输入用户名");
			((EditText) findViewById(R.id.password)).setHint("请输入密码");
			((EditText) findViewById(R.id.uname)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
			findViewById(R.id.forgot_password_arrow).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.login)).setText("登录");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both modes log the same analytics event after the action is started, so the event counts
		// button presses, not successful requests.
		if(v.getId() == R.id.login) {
			switch(currentType) {
			case Type_Login:
				userLogin(v);
				KxMobclickAgent.onEvent("ucenter.loginorregister", "click_loginorregister");
				break;
			case Type_Register:
				userRegister(v);
				KxMobclickAgent.onEvent("ucenter.loginorregister", "click_loginorregister");
				break;
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN switches modes, and a tap on the header that is already active changes
		// nothing.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			switch(v.getId()) {
			case R.id.header_login:
				if(currentType != Type_Login) {
					currentType = Type_Login;
					updateViewsWithType();
				}
				break;
			case R.id.header_register:
				if(currentType != Type_Register) {
					currentType = Type_Register;
					updateViewsWithType();
				}
				break;
			}
		}
		// Returning false leaves the touch unconsumed, so the header buttons still get their
		// normal press handling.
		return false;
	}
	
	private void userLogin(View v) {
		final EditText uname = ((EditText) findViewById(R.id.uname));
		final EditText password = ((EditText) findViewById(R.id.password));
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    // The keyboard is hidden before checking, so a warning dialog or the loading view is not
	    // covered by it.
	    imm.hideSoftInputFromWindow(uname.getWindowToken(), 0);
		// The name is trimmed and lower-cased before it is checked or sent, so " User " is
		// submitted as "user"; the password is only trimmed.
		final String u = uname.getText().toString().trim().toLowerCase();
		final String p = password.getText().toString().trim();
		// Username is checked before password, so with both empty only the username warning
		// appears; its button moves focus back to that field and toggles the soft keyboard.
		if(Tools.isEmpty(u)) {
			AlertDialog dlg = new AlertDialog.Builder(PlaneLoginActivity.this).create();
			dlg.setMessage("用户名不能为空");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uname.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		} else if(Tools.isEmpty(p)) {
			AlertDialog dlg = new AlertDialog.Builder(PlaneLoginActivity.this).create();
			dlg.setMessage("请填写密码");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					password.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		} else {
			PlaneLoginActModel model = (PlaneLoginActModel) getActModel();
			// Reached only with both values non-empty; the reply comes back through
			// onPlaneLoginComplement.
			model.httpPlaneLogin(u, p);
		}
	}
	
	private void userRegister(View v) {
		final EditText uname = ((EditText) findViewById(R.id.uname));
		final EditText password = ((EditText) findViewById(R.id.password));
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(uname.getWindowToken(), 0);
		final String u = uname.getText().toString().trim().toLowerCase();
		final String p = password.getText().toString().trim();
		// Checks run in the order empty name, phone format (11 digits, first '1'), then empty
		// password, so a badly formed name is reported even when the password is blank.
		if(Tools.isEmpty(u)) {
			AlertDialog dlg = new AlertDialog.Builder(PlaneLoginActivity.this).create();
			dlg.setMessage("请填写手机号码");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uname.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		} else if(u.length() == 11 && Tools.isAllDigit(u) && u.charAt(0) == '1') {
			if(Tools.isEmpty(p)) {
				AlertDialog dlg = new AlertDialog.Builder(PlaneLoginActivity.this).create();
				dlg.setMessage("请填写密码");
				dlg.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						password.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
						inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				dlg.show();
			} else {
				PlaneLoginActModel model = (PlaneLoginActModel) getActModel();
				// The reply comes back through onPlaneRegisterComplement.
				model.httpPlaneRegister(u, p);
			}
		} else {
			AlertDialog dlg = new AlertDialog.Builder(PlaneLoginActivity.this).create();
			dlg.setMessage("请手机号码进行注册，邮箱或字符串不能作为登录用户名");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uname.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		EditText password = (EditText) findViewById(R.id.password);
		// Checked shows the password as plain text and unchecked masks it again.
		password.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
		// Moves the cursor to the end of the text after the display mode changes.
		password.setSelection(password.getText().length());
	}
	
	@Override
	public void onPlaneLoginComplement(String uname, final String error, final String apiCode) {
		// An empty error means sign-in succeeded and the screen closes; any other value is shown
		// as a short toast posted through the activity's handler.
		if(Tools.isEmpty(error)) {
			finish();
		} else {
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(PlaneLoginActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	public void onPlaneRegisterComplement(final String uname, final String error, final String apiCode) {
		// Code 60000 opens the result screen in its failed form and waits for request 8001; code
		// 10000 opens it in its success form without waiting for a result; any other code only
		// shows the error text.
		if("60000".equals(apiCode)) {
			Intent intent = new Intent(this, PlaneLoginResultActivity.class);
			intent.putExtra(PlaneLoginResultActivity.UNAME, uname);
			intent.putExtra(PlaneLoginResultActivity.RESULT, false);
			startActivityForResult(intent, 8001);
		} else if("10000".equals(apiCode)) {
			Intent intent = new Intent(this, PlaneLoginResultActivity.class);
			intent.putExtra(PlaneLoginResultActivity.UNAME, uname);
			intent.putExtra(PlaneLoginResultActivity.RESULT, true);
			startActivity(intent);
		} else {
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(PlaneLoginActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request 8001 is handled: the returned name fills the
		// username, the password is cleared, the form switches to sign-in mode and the password
		// field gets focus with the keyboard.
		if(requestCode == 8001 && resultCode == RESULT_OK) {
			String un = data.getStringExtra("uname");
			EditText uname = (EditText) findViewById(R.id.uname);
			uname.setText(un);
			EditText password = (EditText) findViewById(R.id.password);
			password.setText("");
			currentType = Type_Login;
			updateViewsWithType();
			password.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		// Every query started by the model shows this loading view, and onQueryCompleled hides it
		// again.
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
	}
}
