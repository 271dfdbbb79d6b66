/*
 * Reuses WebViewActivity, only swapping the back button image after the base onCreate has set up
 * titleView, and supplies a hotel-styled loading overlay.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.WebViewActivity;
import com.quavitia.hotel.view.HotelLoadView;
import com.quavitia.scliang.travel.R;

public class HotelWebViewActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_hotel_back_menu);
	}
	/**
	 * The close button only hides the overlay; nothing here stops the page load.
	 */
	protected View onCreateLoadDialog() {
		HotelLoadView view = new HotelLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoadDialog();
				
			}
		});
		return view;
	}
}
