/*
 * Displays a payment result page in a WebView. onCreate reads the URL from the PAY_RUL extra,
 * styles the title bar and calls loadUrl, which configures the WebView and loads the page. The
 * hardware back key steps back through the WebView history before it closes the screen. The
 * title-bar back button jumps to the order list instead.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

import java.util.List;

public class HuocheSubmitOrderActivity extends KxUMActivity{
	private WebView mWebView;
	public static final String PAY_RUL = "pay_rul";
	private String mPayUrl;
	private KxTitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houche_submit_order);
		List<Activity> listactivity = Tools.getListActivity();
		if(listactivity != null){
			listactivity.add(this);
		}
		// May be null or empty; loadUrl then sets up the WebView but loads nothing.
		mPayUrl = getIntent().getStringExtra(PAY_RUL);
	    
		mWebView = (WebView) findViewById(R.id.webwiew);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("支付结果");
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		loadUrl(mPayUrl);
	}

	private void loadUrl(String mPayUrl) {
		WebSettings webSettings = mWebView.getSettings();
		// 开启javascript
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE sends every load to the network, so a revisited page shows current content
		// rather than a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// 加载支付页面
		if(!Tools.isEmpty(mPayUrl)){
			mWebView.loadUrl(mPayUrl);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the pages the WebView has visited; only when no history is
			// left does it close the activity.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
			// Flips false to true, so the back key is reported as consumed in both branches.
			handled = !handled;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens HuocheOrderListActivity with the to_order_list flag set, then finishes this
			// screen, unlike the hardware back key.
			Intent intent = new Intent(HuocheSubmitOrderActivity.this, HuocheOrderListActivity.class);
			intent.putExtra("to_order_list", true);
			HuocheSubmitOrderActivity.this.startActivity(intent);
			finish();
		}
	};

	
}
