/*
 * Lets a logged-in user change their password by entering the old and new ones. A checkbox toggles
 * whether both fields are masked. Submitting checks that neither trimmed field is empty and passes
 * them to PlaneChangePasswordActModel. The model reports back through
 * onPlaneChangePasswordComplement with an API code, and a result dialog is posted through the
 * handler. A loading view is shown between onQueryStart and onQueryCompleled.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneChangePasswordActModel;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneChangePasswordActivity extends KxUMActivity implements PlaneChangePasswordActModel.PlaneChangePasswordActModelListener {
	
	private KxTitleView titleView;
	private EditText oldPassword;
	private EditText password;
	private CheckBox showPassword;
	/**
	 * Supplies the model that getActModel() later returns; the casts in onCreate and
	 * changePassword rely on this type.
	 */
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneChangePasswordActModel(app);
	}
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_change_password);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("修改密码");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		oldPassword = (EditText) findViewById(R.id.old_password);
		password = (EditText) findViewById(R.id.password);
		showPassword = (CheckBox) findViewById(R.id.is_show_password);
		showPassword.setOnCheckedChangeListener(showPassCheckedChangeListener);
		super.onCreate(savedInstanceState);
		
		
		// Registers this activity so request results arrive at onPlaneChangePasswordComplement.
		PlaneChangePasswordActModel model = (PlaneChangePasswordActModel) getActModel();
		model.setPlaneChangePasswordActModelListener(PlaneChangePasswordActivity.this);
		
		
	}
	
	private CompoundButton.OnCheckedChangeListener showPassCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecked masks the text and checked shows it plainly; the cursor is then placed at
			// the end of each field after the switch.
			oldPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			oldPassword.setSelection(oldPassword.getText().length());
			password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			password.setSelection(password.getText().length());
		}
	};
	
	/**
	 * Hides the keyboard first, then reports only the first empty field (old before new); the
	 * request is sent only when both trimmed values are non-empty.
	 */
	public void changePassword(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
		String op = oldPassword.getText().toString().trim();
		String p = password.getText().toString().trim();
		if(Tools.isEmpty(op)) {
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("请填写原密码");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the message, focus returns to the empty field and the soft keyboard is
					// toggled open.
					oldPassword.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				
				}
			});
			dlg.show();
		} else if(Tools.isEmpty(p)) {
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage("请填写新密码");
			dlg.setButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					password.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					
				}
			});
			dlg.show();
		} else {
			PlaneChangePasswordActModel model = (PlaneChangePasswordActModel) getActModel();
			// Sends the trimmed values; the outcome comes back through the listener callback.
			model.httpPlaneChangePassword(op, p);
		}
	}
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PlaneChangePasswordActivity.this.finish();
			
		}
	};
	
	
	

	/**
	 * Chooses a dialog by API code: "10000" is success, "90004" is an expired login, and anything
	 * else shows the server error or a default message. Each dialog is posted through getHandler()
	 * rather than shown directly.
	 */
	@Override
	public void onPlaneChangePasswordComplement(String error, String apiCode) {


		if("10000".equals(apiCode)) {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					

					AlertDialog dlg = new AlertDialog.Builder(PlaneChangePasswordActivity.this).create();
					// Not cancelable, so the only way out is OK, which closes the screen.
					dlg.setCancelable(false);
					dlg.setMessage("密码修改成功");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlaneChangePasswordActivity.this.finish();
						}
					});
					dlg.show();
				}
			});

		} else if("90004".equals(apiCode)) {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					

					AlertDialog dlg = new AlertDialog.Builder(PlaneChangePasswordActivity.this).create();
					dlg.setMessage("登录超时，请到个人中心里重新登录。");
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					dlg.show();
				}
			});
		} else {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					

					AlertDialog dlg = new AlertDialog.Builder(PlaneChangePasswordActivity.this).create();
					// Falls back to a fixed failure message when the error text is empty.
					dlg.setMessage(Tools.isEmpty(error) ? "密码修改失败" : error);
					dlg.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					dlg.show();
				}
			});
		}
		
		
	}
	/**
	 * Loading view with its own label, shown and hidden by the query callbacks below.
	 */
	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在修改密码");
		return view;
	}
	/**
	 * Paired with onQueryCompleled: the load dialog stays up while the request runs.
	 */
	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		showLoadDialog();
	}
	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
	}
}
