/*
 * Shows a feedback screen that points the user to a chat account and copies that account name to
 * the clipboard on entry. The open button launches the app whose package is com.tencent.mm, copies
 * the name again and shows a hint toast. If that app is not installed, it shows a not-installed
 * toast instead. Analytics events are logged on entry and on the button click.
 */
package com.quavitia.huoche;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMGestureActivity;
import com.quavitia.scliang.travel.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class HuocheUserBack extends KxUMGestureActivity {
	private KxTitleView mTitleView;
	private ImageView mIV;
	private TextView mContentTv;

	@Override
	protected KxActModel onCreateActModel() {
		return super.onCreateActModel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_user_back);
		mTitleView = (KxTitleView) findViewById(R.id.title_view);
		mTitleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
		mTitleView.setTitle("意见反馈");
		mTitleView.setLeftButtonOnClickListener(onBackClickListener);

		findViewById(R.id.user_back_start_open).setOnClickListener(onStartOpenClickListener);
		mIV = (ImageView) findViewById(R.id.user_back_show_im);
		mIV.setBackgroundResource(R.drawable.huoche_weixin_tucao);

		mContentTv = ((TextView) findViewById(R.id.user_back_content_tv));
		mContentTv.setText(Html.fromHtml(
				"用着不爽？预订遇到问题了？搜不到想要的车次？您可以通过微信用文字、语音、图片向我们吐口水、微信号["
						+ "<font color='#6aca6b'> sample_account</font>" + "]已贴心为您复制，直接粘贴吐槽即可。"));
		// Copies as soon as the screen opens, as the displayed text says; the return value is
		// ignored here.
		copyContent("sample_account");
		MobclickAgent.onEvent(this, "feedback.enter");
	}

	/**
	 * 复制内容到剪贴板，成功时返回true
	 */
	public boolean copyContent(String content) {
		boolean copied = false;
		// Uses the android.text.ClipboardManager API. Success is judged by reading the clipboard
		// back and checking that it holds non-blank text, so copying an empty or all-whitespace
		// string reports false.
		ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (myClipboard != null) {
			myClipboard.setText(content);
			String str = myClipboard.getText().toString().trim();
			copied = str.length() > 0;
		}
		return copied;
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};


	private View.OnClickListener onStartOpenClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks for the install by testing whether the app's data directory exists; when it
			// is absent, only the not-installed toast is shown.
			File file = new File("/data/data/com.tencent.mm");
			if (file.exists()) {
				Intent intent = new Intent();
				// Targets the app's launcher activity with the standard MAIN action and LAUNCHER
				// category, in a new task.
				ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(componentName);
				startActivity(intent);

				// Copies again just before the toast, so the hint appears only when the clipboard
				// read-back succeeds.
				if (copyContent("sample_account")) {
					Toast.makeText(HuocheUserBack.this, "名称[sample_account]已复制，请在微信中添加好友时，直接粘贴并关注！", Toast.LENGTH_LONG).show();
				}
				MobclickAgent.onEvent(HuocheUserBack.this, "feedback.wechat.click");
			} else {
				Toast.makeText(HuocheUserBack.this.getBaseContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
