/*
 * Reuses WebViewActivity, restyling its inherited title bar and supplying a HuocheLoadView as the
 * loading indicator.
 */
package com.quavitia.huoche;

import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.WebViewActivity;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.scliang.travel.R;

public class HuocheWebViewActivity extends WebViewActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleView is inherited from WebViewActivity and is styled only after super.onCreate has
		// run.
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
	}
	
	@Override
	protected View onCreateLoadDialog() {
		HuocheLoadView dialogView = new HuocheLoadView(this, "正在加载中");
		// The view's close button hides the loading view through hideLoadDialog.
		dialogView.setCloseClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideLoadDialog();
			}
		});
		return dialogView;
	}

}
