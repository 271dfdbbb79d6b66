/*
 * Hosts one web page. onCreate reads the title, URL and title-bar visibility from the intent, sets
 * up a WebView with JavaScript and DOM storage, and sends links that are not http to the system.
 * The base class's loading dialog is shown when each page starts and hidden when it finishes or
 * fails. Back steps through the page history before leaving the screen, and the WebView is stopped
 * and destroyed together with the activity.
 */
package com.quavitia.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

/**
 * 打开网页的界面。<br />
 * Intent参数："title" 标题，"load_url" 网页地址，"SHOW_TITLE" 是否显示标题栏（默认显示）。<br />
 * 加载时显示onCreateLoadDialog()给的加载框；非http的地址（tel:、应用的kx…://）交给系统打开。
 */
public class WebViewActivity extends KxUMActivity {
	public static final String TITLE = "title";
	public static final String LOAD_URL = "load_url";
	public static final String SHOW_TITLE = "SHOW_TITLE";

	protected KxTitleView titleView;
	protected WebView wv;
	protected String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, title bar and WebView are all set up before super.onCreate runs, so the
		// views exist by then.
		setContentView(R.layout.activity_webview);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		String title = getIntent().getStringExtra(TITLE);
		titleView.setTitle(title == null ? "" : title);
		titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!getIntent().getBooleanExtra(SHOW_TITLE, true)) {
			titleView.setVisibility(View.GONE);
		}

		wv = (WebView) findViewById(R.id.webwiew);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				// Returning false lets the WebView load http and https URLs itself; a null URL is
				// also left to the WebView.
				if (u == null || u.startsWith("http")) {
					return false;
				}
				try {
					// Other schemes open through ACTION_VIEW. If no app handles them, the error is
					// only printed, and returning true still stops the WebView from loading the
					// URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String u, Bitmap favicon) {
				super.onPageStarted(view, u, favicon);
				showLoadDialog();
			}

			@Override
			public void onPageFinished(WebView view, String u) {
				super.onPageFinished(view, u);
				hideLoadDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The dialog is hidden on errors as well, so a failed load does not leave it on
				// screen.
				hideLoadDialog();
			}
		});

		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra(LOAD_URL);
		if (!TextUtils.isEmpty(url)) {
			wv.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history first; only when there is no history does the
		// activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv != null && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (wv != null) {
			// Loading is stopped before destroy, and wv is checked for null in case onCreate did
			// not reach its assignment.
			wv.stopLoading();
			wv.destroy();
		}
		super.onDestroy();
	}
}
