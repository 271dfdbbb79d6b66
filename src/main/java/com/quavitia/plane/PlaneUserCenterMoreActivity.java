/*
 * Shows the flight section's "more" menu: a styled title bar and buttons that open the safety
 * page, an in-app web page, the library feedback screen, the about page, a share panel and a
 * logout request. Each button press also logs an analytics event under the "ucenter.more" key, and
 * onResume and onPause record visits to the screen under the same key. Logout goes through the
 * screen's PlaneUserCenterMoreActModel, and the query callbacks at the end show and hide the load
 * view built in onCreateLoadDialog. Each model update keeps the logout entry hidden. Three private
 * helpers build share requests: one through the application object, one for a microblog client and
 * one for SMS.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.apps.UmengShare;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.PlaneUserCenterMoreActModel;
import com.quavitia.model.plane.bean.PlaneUserInfo;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class PlaneUserCenterMoreActivity extends KxUMActivity {

	@Override
	protected KxActModel onCreateActModel() {
		// Each instance gets its own model bound to the application object; the logout click later
		// casts getActModel() back to this type, so the two must match.
		return new PlaneUserCenterMoreActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);

		// Reads the stored login from the application; a null result or an empty user name both
		// count as no user.
		PlaneUserInfo userInfo = PlaneLoginActModel.getPlaneUserInfo(app);
		boolean hasUser = userInfo != null && !Tools.isEmpty(userInfo.getUname());
		// The logout entry stays hidden regardless of login state
		findViewById(R.id.center_logout_root).setVisibility(View.GONE);


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same key, so each stretch in which the screen
		// is visible is recorded as one page view.
		KxMobclickAgent.onPageStart(this, "ucenter.more");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KxMobclickAgent.onPageEnd(this, "ucenter.more");
	}

	private KxTitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout has to be inflated before any findViewById below, or the title view and
		// buttons would come back null.
		setContentView(R.layout.activity_plane_usercenter_more);

		titleView = (KxTitleView) this.findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("更多");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		// The base onCreate runs only once the layout and title exist, and the click listeners are
		// attached after it returns.
		super.onCreate(savedInstanceState);

		
		((Button)findViewById(R.id.center_safe)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PlaneUserCenterMoreActivity.this,PlaneSafeActivity.class);
				startActivity(intent);
				KxMobclickAgent.onEvent("ucenter.more", "click_safetip");
			}
		});
		
		((Button)findViewById(R.id.center_other)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PlaneUserCenterMoreActivity.this,PlaneWebViewActivity.class);
				
				intent.putExtra("title", "易行应用");
				intent.putExtra("load_url", "http://m.yixing.example/spread.html");
				startActivity(intent);
				KxMobclickAgent.onEvent("ucenter.more", "click_otherapp");
			}
		});
		
		((Button)findViewById(R.id.center_feedback)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new FeedbackAgent is built on every tap and opens the library's feedback
				// screen.
				FeedbackAgent agent = new FeedbackAgent(PlaneUserCenterMoreActivity.this);
				agent.startFeedbackActivity();
				KxMobclickAgent.onEvent("ucenter.more", "click_feedback");
			}
		});
		
		((Button)findViewById(R.id.center_about)).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PlaneUserCenterMoreActivity.this, PlaneAboutQuavitiaActivity.class));
				KxMobclickAgent.onEvent("ucenter.more", "click_aboutkx");
			}
		});
		
		((Button)findViewById(R.id.center_share)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengShare.getInstance(PlaneUserCenterMoreActivity.this).setContentAndOpenShare("", "");
				KxMobclickAgent.onEvent("ucenter.more", "click_messagecenter");
			}
		});
		
		((Button)findViewById(R.id.center_logout)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Requests made by the model report their progress through onQueryStart and
				// onQueryCompleled below, which show and hide the loading view.
				PlaneUserCenterMoreActModel model = (PlaneUserCenterMoreActModel) getActModel();
				model.httpPlaneLogout();
				KxMobclickAgent.onEvent("ucenter.more", "click_logout");
			}
		});
	}

	private OnClickListener titleLeftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void shareToWeixin() {
		String shareTitle = "易行机票淘翻特价";
		String shareContent = "亲，【易行机票】买特价机票利器，花火车钱坐大灰机，快来下载淘淘吧！";
		String shareTargetUrl = "http://mobile.yixing.example/2vcodeforplapp.html";
		
		// Sharing is handed to the application object, which receives this activity together with
		// the title, the text and the link.
		MainApplication app = (MainApplication) getApplication();
		app.sharePlaneWithWeixin(this, shareTitle, shareContent, shareTargetUrl);
	}
	
	private void shareToWeibo() {
		// Detects the client by checking whether its private data directory exists under the
		// system data directory, not by asking the package manager.
		String dataPath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.sina.weibo";
		File appDir = new File(dataPath);

		if (appDir.exists()) {

			Intent in = new Intent(Intent.ACTION_SEND);
			in.setType("text/plain");
			in.putExtra(Intent.EXTRA_TEXT, "分享易行机票：【易行机票客户端：随时随地都能淘特价啦！http://mobile.yixing.example/2vcodeforplapp.html】 @易行无线");
			// The explicit class name sends the text straight to that client's compose screen
			// instead of showing a chooser.
			in.setClassName("com.sina.weibo", "com.sina.weibo.EditActivity");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(in);

		} else {
			AlertDialog dlg = new AlertDialog.Builder(PlaneUserCenterMoreActivity.this)
					.create();
			dlg.setTitle("错误");
			dlg.setMessage("你未安装微博");
			// The close listener does nothing; pressing the button just dismisses the dialog.
			dlg.setButton("关闭",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dlg.show();
		}
	}
	
	private void shareToMms() {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);   
		// ACTION_SENDTO with a bare sms: URI opens a messaging app with no recipient, and the
		// sms_body extra fills in the message text.
		smsIntent.setData(Uri.parse("sms:"));   
		smsIntent.putExtra("sms_body", "亲，【易行机票】买特价机票利器，花火车钱坐大灰机，快来下载淘淘吧！http://t.cn/zQqtlcm");   
		smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(smsIntent); 
		
	}

	@Override
	protected View onCreateLoadDialog() {
		// The loading view shows the same fixed message for every request the model reports.
		PlaneLoadView view = new PlaneLoadView(this,"正在注销");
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
		// The result is not checked, so the view is hidden whatever outcome is passed in.
		hideLoadDialog();
	}
}
