/*
 * Shows an update prompt built from the JSON string passed under ContentJSONString: title, change
 * log, optional button text and download_url. The "force" value picks the mode. With "1", cancel
 * is hidden, the back key is swallowed, and OK also broadcasts "KxApplication.KillSelf". With any
 * other value, a cancel button simply closes the screen. OK opens download_url in a VIEW intent,
 * and only when it starts with "http". MobclickAgent events record which prompt and button were
 * used, and onStart/onStop report to NBSApplicationStateMonitor.
 */
package com.quavitia.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.scliang.travel.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ForceUpdateActivity extends Activity {
	
	public static final String ContentJSONString = "ForceUpdateActivity.ContentJSONString";
	
	private String url = "";
	/**
	 * "-1" is the value left in place when parsing fails, and it counts as non-forced everywhere
	 * "1" is compared.
	 */
	private String force = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_update);
		try {
			// If this throws JSONException, the catch below leaves the bare layout with no click
			// listeners, and force stays "-1".
			JSONObject obj = new JSONObject(getIntent().getStringExtra(ContentJSONString));
			if(obj != null){
				force = obj.optString("force");
				url = obj.optString("download_url");
				((TextView)findViewById(R.id.title)).setText(obj.optString("new_version_title"));
				((TextView)findViewById(R.id.log)).setText(obj.optString("new_version_log"));
				((Button)findViewById(R.id.ok)).setOnClickListener(okClickListener);
				// Custom text replaces the layout's default label only when the field is
				// non-empty.
				if(!TextUtils.isEmpty(obj.optString("button_text"))){
					((Button)findViewById(R.id.ok)).setText(obj.optString("button_text"));
				}
				if("1".equals(force)){
					// INVISIBLE, unlike GONE, keeps the cancel button's space, so the layout does
					// not shift.
					findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
					MobclickAgent.onEvent(this, "home_forceupdate_sure");
				}else {
					findViewById(R.id.cancel).setOnClickListener(onCancelClickListenr);
					MobclickAgent.onEvent(this, "home_update_popup");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A URL that is empty or does not start with "http" makes this click do nothing. In
			// forced mode the user then has no way out, since back is also blocked.
			if(url != null && url.startsWith("http")){
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				ForceUpdateActivity.this.startActivity(intent);
				if("1".equals(force)){
					MobclickAgent.onEvent(ForceUpdateActivity.this, "home_forceupdate_sure");
				}else {
					MobclickAgent.onEvent(ForceUpdateActivity.this, "home_update_sure");
				}
				finishs();
			}
		}
	};
	private View.OnClickListener onCancelClickListenr = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ForceUpdateActivity.this, "home_update_cancel");
			ForceUpdateActivity.this.finish();
		}
	};
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key in forced mode means the screen can only be left through OK.
		if(keyCode == KeyEvent.KEYCODE_BACK && "1".equals(force)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void finishs(){
    	// force always holds a string here, because optString never returns null, so equals is not
    	// called on null.
    	if(force.equals("1")){
    		// This is sent only in forced mode, and after the browser has already been started.
    		sendBroadcast(new Intent("KxApplication.KillSelf"));
    	}
    	finish();
    }

	@Override
	protected void onStart() {
	      super.onStart();
	      NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
	      super.onStop();
	      NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
