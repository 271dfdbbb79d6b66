/*
 * Adapts the shared web view screen for the flight section. It restyles the inherited title bar,
 * supplies a loading view that the user can close, and tracks page visits only for launches marked
 * as banner pages.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.apps.WebViewActivity;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneWebViewActivity extends WebViewActivity {
	public static final String Tag = "Tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
	}

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this,"易行旅游");
		// The close button lets the user dismiss the loading view without waiting for the page to
		// load.
		view.setCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoadDialog();
			}
		});
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A launch without the Tag extra defaults to 0 and is not tracked; onPause makes the same
		// test, so start and end always come in pairs.
		if(getIntent().getIntExtra(Tag, 0) == 1){
			KxMobclickAgent.onPageStart(this, "jipiao.bookflight.banner");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(getIntent().getIntExtra(Tag, 0) == 1){
			KxMobclickAgent.onPageEnd(this, "jipiao.bookflight.banner");
		}
	}
}
