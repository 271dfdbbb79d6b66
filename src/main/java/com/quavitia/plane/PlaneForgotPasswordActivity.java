/*
 * Starts password recovery from a phone number. The send button checks the number locally and, if
 * it passes, asks PlaneForgotPasswordActModel for a verification. The activity registers itself as
 * the model's listener, so the outcome comes back through onPlaneVerificationComplement. That
 * callback either moves on to PlaneSetPasswordActivity with the number or shows the returned
 * error. onQueryStart and onQueryCompleled show and hide a loading view around each request.
 */
package com.quavitia.plane;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneForgotPasswordActModel;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneForgotPasswordActivity extends KxUMActivity implements PlaneForgotPasswordActModel.PlaneForgotPasswordActModelListener {

	private KxTitleView titleView;

	private View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText uname = (EditText) findViewById(R.id.uname);
			final String u = uname.getText().toString().trim();
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, whether or not the number passes.
			imm.hideSoftInputFromWindow(uname.getWindowToken(), 0);
			// A number passes only if it is 11 characters, all digits and starts with '1'. For
			// example, "13800000000" passes, while "23800000000" (wrong first digit) and
			// "1380000000" (10 digits) fail.
			if (u.length() == 11 && Tools.isAllDigit(u) && u.charAt(0) == '1') {
				final PlaneForgotPasswordActModel model = (PlaneForgotPasswordActModel) getActModel();
				model.httpPlaneVerification(u);
			} else {
				Toast.makeText(PlaneForgotPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				uname.requestFocus();
				InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard was hidden just above, so this toggle brings it back for retyping
				// into the focused field.
				imm2.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneForgotPasswordActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_forgot_password);

		// initialize title header view
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("忘记密码");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		final TextView tvTip = (TextView) findViewById(R.id.tip);
		// Html.fromHtml turns the font tag into colored text, so part of the tip shows in orange.
		tvTip.setText(Html.fromHtml("只支持手机号注册的用户找回密码，非手机号注册请访问<font color=\"#ff6c00\">www.flight-portal.example</font>找回密码或用手机号注册新账号"));

		final EditText uname = (EditText) findViewById(R.id.uname);
		// Prefills the field with the number passed by the caller under "uname".
		uname.setText(getIntent().getStringExtra("uname"));

		Button send = (Button) findViewById(R.id.verificaion);
		send.setOnClickListener(sendClickListener);

		super.onCreate(savedInstanceState);

		PlaneForgotPasswordActModel model = (PlaneForgotPasswordActModel) getActModel();
		// The listener is set after super.onCreate, once getActModel is used, and before any
		// request can be sent from the button.
		model.setPlaneForgotPasswordActModelListener(this);
	}

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		return view;
	}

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

	@Override
	public void onPlaneVerificationComplement(final String error, final String apiCode) {
		// apiCode 60000 and any code other than 10000 both just show the error text in a toast
		// posted through the handler. Only 10000 leaves the screen.
		if ("60000".equals(apiCode)) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PlaneForgotPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("10000".equals(apiCode)) {
			EditText uname = (EditText) findViewById(R.id.uname);
			// Re-reads the field's current trimmed text rather than keeping the number that was
			// sent, and passes it on as "uname".
			final String u = uname.getText().toString().trim();

			Intent intent = new Intent(this, PlaneSetPasswordActivity.class);
			intent.putExtra("uname", u);
			startActivity(intent);

			// Finishing here drops this screen from the back stack, so going back from the
			// set-password screen skips it.
			this.finish();
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PlaneForgotPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
