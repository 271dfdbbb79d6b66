/*
 * Shows the details of one bus passed in through the intent, under a title also taken from the
 * intent, and closes when the title bar's left button is pressed.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.scliang.travel.R;

public class PlaneBusDetailActivity extends KxUMActivity {

	/**
	 * Intent extra keys read by this activity; callers fill both before starting it.
	 */
	public static final String TITLE = "title";
	public static final String BUS = "bus";
	
	private KxTitleView titleView;

	private PlaneBus bus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The BUS extra must be present, because its fields are read below without a null check.
		bus = (PlaneBus) getIntent().getParcelableExtra(BUS);
		
		setContentView(R.layout.activity_plane_bus_detail);
		
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle(getIntent().getStringExtra(TITLE));
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		((TextView)findViewById(R.id.TextViewName)).setText(bus.mName +"  "+bus.mDepart + "-" + bus.mArrive);
		((TextView)findViewById(R.id.TextViewPrice)).setText(bus.mPrice);
		((TextView)findViewById(R.id.TextViewWorkingTime)).setText(bus.mWorkingTime);
		((TextView)findViewById(R.id.TextViewPeriod)).setText(bus.mPeriod);
		((TextView)findViewById(R.id.TextViewStop)).setText(bus.mStops);
	}
	
	/**
	 * Although it is declared after onCreate, it is initialized with the instance, before onCreate
	 * runs, so it is ready when wired to the title bar.
	 */
	private android.view.View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
