/*
 * Shows the feedback screen. The title bar is styled in the same green with white text as the
 * train screens, and its back button closes the screen.
 */
package com.quavitia.huoche;

import android.os.Bundle;
import android.view.View;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

/**
 * 意见反馈 
 */
public class HuocheFeedbackActivity extends KxUMActivity{
	//界面控件
	private KxTitleView titleView;//界面标题栏
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before the title view is looked up, so findViewById can find it
		// in the loaded layout.
		setContentView(R.layout.activity_hotel_feedback);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("意见反馈");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 点击左上角的返回按钮的时候的操作
	 */
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener(){

		// Closes the screen and returns to the previous one.
		public void onClick(View v) {
			finish();
		}
		
	};
}
