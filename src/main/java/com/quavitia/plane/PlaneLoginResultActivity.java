/*
 * Shows the outcome of a registration, read from the "uname" and "result" extras, by setting the
 * title and showing either the success or the failure panel. From the failure panel the user can
 * return the name to the caller with RESULT_OK so it can sign in, or move on to password recovery
 * with the name filled in when it looks like a phone number.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

public class PlaneLoginResultActivity extends KxUMActivity {
	public static final String UNAME = "uname";
	public static final String RESULT = "result";
	
	private String uname;
	private boolean registerSuccess;
	private KxTitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_login_result);
		uname = getIntent().getStringExtra(UNAME);
		// A missing "result" extra counts as failure, so the failure panel is shown.
		registerSuccess = getIntent().getBooleanExtra(RESULT, false);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle(registerSuccess?"注册成功":"用户已存在");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		((LinearLayout) findViewById(R.id.register_success)).setVisibility(registerSuccess?View.VISIBLE:View.GONE);
		((LinearLayout) findViewById(R.id.register_failed)).setVisibility(registerSuccess?View.GONE:View.VISIBLE);
		
		super.onCreate(savedInstanceState);
	}
	
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Hands the name back under "uname" with RESULT_OK; PlaneLoginActivity reads it for request
	 * 8001 and fills its sign-in form.
	 */
	public void userLogin(View v) {
		Intent data = new Intent();
		data.putExtra("uname", uname);
		setResult(RESULT_OK, data);
		finish();
	}
	
	public void forgetPassword(View v) {
		Intent intent = new Intent(this, PlaneForgotPasswordActivity.class);
		// Same phone check as the login screen: the name is passed only if it is 11 digits
		// starting with '1'; this screen then closes without setting a result.
		if(uname != null 
				&& uname.length() == 11
				&& Tools.isAllDigit(uname)
				&& uname.charAt(0) == '1') {
			intent.putExtra("uname", uname);
		}
		startActivity(intent);
		finish();
	}
}
