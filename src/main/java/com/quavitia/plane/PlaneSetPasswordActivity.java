/*
 * Collects an SMS verification code and a new password for the user name passed in the intent, and
 * submits them through PlaneSetPasswordActModel. setPassword checks both fields and then calls
 * httpPlaneSetPassword. The model reports progress through onQueryStart and onQueryCompleled,
 * which show and hide a loading view. It reports the outcome through onPlaneSetPasswordComplement,
 * which shows a success or failure dialog. A check box switches the password field between hidden
 * and plain text.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneSetPasswordActModel;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneSetPasswordActivity extends KxUMActivity implements
		PlaneSetPasswordActModel.PlaneSetPasswordActModelListener {
	/**
	 * Intent key for the user name that is sent with the request.
	 */
	public static final String UNAME = "uname";
	private KxTitleView titleView;

	private EditText verificaion;
	private EditText password;
	private CheckBox showPassword;

	private String uname;
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Checked shows the password as plain text and unchecked masks it. The cursor is then moved to
	 * the end so typing continues after the existing characters.
	 */
	private CompoundButton.OnCheckedChangeListener showPassCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod
					.getInstance() : PasswordTransformationMethod
					.getInstance());
			password.setSelection(password.getText().length());
		}
	};
	
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneSetPasswordActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel actModel) {
		super.onUpdateViewsWithActModel(actModel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views, the title and the check box listener are set up before super.onCreate. The
		// model is fetched and given this activity as its listener only after that call.
		setContentView(R.layout.activity_plane_set_password);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("设置密码");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		TextView tip = (TextView)findViewById(R.id.tip);
		// The tip is parsed as HTML so the hotline phrase is drawn in orange.
		tip.setText(Html.fromHtml("验证码发送可能需要数分钟，请耐心等待。如果确实收不到验证码，请拨打酷讯<font color=\"#ff6c00\">客户服务热线</font>。"));
		
		uname = getIntent().getStringExtra(UNAME);
		verificaion = (EditText) findViewById(R.id.verificaion);
		password = (EditText) findViewById(R.id.password);
		showPassword = (CheckBox) findViewById(R.id.is_show_password);
		showPassword.setOnCheckedChangeListener(showPassCheckedChangeListener);
		super.onCreate(savedInstanceState);
		PlaneSetPasswordActModel model = (PlaneSetPasswordActModel) getActModel();
		model.setPlaneSetPasswordActModelListener(this);
	}

	/**
	 * Hides the keyboard, then validates the trimmed fields in order: an empty code is reported
	 * before an empty password. The request is sent only when both fields are filled.
	 */
	public void setPassword(View vi) {
		// 关闭软件盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0); // 强制隐藏键盘
		String v = verificaion.getText().toString().trim();
		String p = password.getText().toString().trim();
		if (Tools.isEmpty(v)) {

			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("请填写短信验证码");
			// Pressing OK puts focus back on the code field and toggles the soft keyboard so the
			// user can type at once.
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					verificaion.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		} else if (Tools.isEmpty(p)) {
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("请填写新密码");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					password.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			dlg.show();
		} else {
			PlaneSetPasswordActModel model = (PlaneSetPasswordActModel) getActModel();
			model.httpPlaneSetPassword(uname,v, p);
		}
	}


	@Override
	protected View onCreateLoadDialog() {
		// Loading view that showLoadDialog displays while the request runs.
		PlaneLoadView view = new PlaneLoadView(this,"正在设置密码");
		return view;
	}

	@Override
	public void onQueryStart(String sender) {
		super.onQueryStart(sender);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult rst) {
		super.onQueryCompleled(rst);
		hideLoadDialog();
	}

	@Override
	public void onPlaneSetPasswordComplement(final String apiMessage,
			String apiCode) {
		// 10000 is the only code treated as success. Both branches post to the activity handler,
		// so each dialog is built on the handler's thread rather than the callback's.
		if ("10000".equals(apiCode)) {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog dlg = new AlertDialog.Builder(PlaneSetPasswordActivity.this).create();
					// The dialog is not cancelable, so the only way out is OK, which finishes the
					// screen.
					dlg.setCancelable(false);
					dlg.setMessage("密码修改成功");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dlg.show();	
				}
			});
		} else {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog dlg = new AlertDialog.Builder(PlaneSetPasswordActivity.this).create();
					// Falls back to a fixed failure text when Tools.isEmpty reports the server
					// message empty. Closing this dialog leaves the form open for another try.
					dlg.setMessage(Tools.isEmpty(apiMessage) ? "密码修改失败" : apiMessage);
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.show();	
				}
			});
		}
	}

}
