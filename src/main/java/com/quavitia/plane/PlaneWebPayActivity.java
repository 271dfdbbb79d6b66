/*
 * Loads a payment page passed in the pay_url extra into the inherited web view, and lets that
 * page's JavaScript end the screen, either returning a result to the caller or just closing.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PlaneWebPayActivity extends PlaneWebViewActivity{
	public static final String PayUrl = "pay_url";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bridge methods are called off the main thread, so both of them post to handler before
		// touching the activity.
		wv.addJavascriptInterface(new Object() {
			// 支付页面回调
			public void callback(final String result, final String alipayResult) {
				PlaneWebPayActivity.this.handler.post(new Runnable() {

					@Override
					public void run() {
						PlaneWebPayActivity.this.callbackResult(result, alipayResult);
					}
				});
			}
			
			// 返回商户页面
			public void backtomerchant() {
				PlaneWebPayActivity.this.handler.post(new Runnable() {

					@Override
					public void run() {
						PlaneWebPayActivity.this.finish();
					}
				});
			}
			
		}, "Alipay");
		
		url = getIntent().getStringExtra(PayUrl);
		
		// A missing or empty extra leaves the web view blank.
		if(url != null && !TextUtils.isEmpty(url)) {
			wv.loadUrl(url);
		}
	}
	
	protected void callbackResult(String result, String alipayResult) {
		
		Intent data = new Intent();
		// Only the second callback value is sent back, under the AlipayResult key, with RESULT_OK.
		data.putExtra("AlipayResult", alipayResult);
		// 回传alipayResult
		setResult(RESULT_OK, data);
		finish();
		
	}
}
