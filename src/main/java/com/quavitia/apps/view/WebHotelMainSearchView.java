/*
 * Hotel search tab whose content is a WebView filling a FrameLayout. Both constructors build the
 * WebView and attach a client that passes page start and finish on to the listener, when one is
 * set. The tab's onResume and onPause are forwarded to the WebView.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 网页版的酒店搜索页签：页面在WebView里，搜索条件(城市、日期、关键字、价格)向监听者要，页面加载的开始和结束通知监听者
 */
public class WebHotelMainSearchView extends FrameLayout implements TabFrame {

	public interface HotelMainSearchViewListener {
		public String getFindCity();

		public int[] getSelectedDate();

		public String getKeyword();

		public int[] getSelectedPriceIndexs();

		public void onSearchClicked();

		public void onShakeClicked();

		public void onPageStarted();

		public void onPageFinished();
	}

	private WebView webView;
	private HotelMainSearchViewListener hotelMainSearchViewListener;

	public WebHotelMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public WebHotelMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The listener can be set after init, so it is read again at each callback, and
				// the call is skipped while it is null.
				if (hotelMainSearchViewListener != null) {
					hotelMainSearchViewListener.onPageStarted();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (hotelMainSearchViewListener != null) {
					hotelMainSearchViewListener.onPageFinished();
				}
			}
		});
		// MATCH_PARENT in both directions makes the WebView fill the whole tab.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setHotelMainSearchViewListener(HotelMainSearchViewListener listener) {
		hotelMainSearchViewListener = listener;
	}

	@Override
	public void onResume() {
		// WebView.onResume and onPause resume and pause the page's work, such as animations, along
		// with the tab.
		webView.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
	}
}
