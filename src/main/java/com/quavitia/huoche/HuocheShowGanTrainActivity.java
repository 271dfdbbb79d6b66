/*
 * Shows a static information screen of three text paragraphs under a styled title bar whose left
 * button closes the activity.
 */
package com.quavitia.huoche;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.scliang.travel.R;

import java.util.List;

public class HuocheShowGanTrainActivity extends KxUMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoche_showtrain);
		// Adds this activity to the shared Tools list when that list exists.
		List<Activity> listactivity = Tools.getListActivity();
		if(listactivity != null){
			listactivity.add(this);
		}
		KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
		// Background and bottom line share one opaque ARGB colour so the line blends in; the title
		// text is opaque white.
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle(getResources().getString(R.string.titel_show_train));
		titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		
		TextView mTextView1 = (TextView) findViewById(R.id.show_train_message_1);
		TextView mTextView2 = (TextView) findViewById(R.id.show_train_message_2);
		TextView mTextView3 = (TextView) findViewById(R.id.show_train_message_3);
		// This run of &nbsp entities is put in front of every message, so all three paragraphs
		// start with the same leading blank run once Html.fromHtml renders them.
		String str1 = "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ";
		mTextView1.setText(Html.fromHtml(str1 + getResources().getString(R.string.titel_show_train_message_1)));
		mTextView2.setText(Html.fromHtml(str1 + getResources().getString(R.string.titel_show_train_message_2)));
		mTextView3.setText(Html.fromHtml(str1 + getResources().getString(R.string.titel_show_train_message_3)));
	}
	
	/**
	 * The title-bar back button only finishes the activity; no result is set.
	 */
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

}
