/*
 * Lets the user pick a return date, stores it in the shared date model and, when the intent's
 * selection flag is 3, searches flights on the reversed route before closing. For flag 3, the date
 * listener starts a request through a PlaneFlightListActModel that is shared by activity name and
 * has this activity as its listener. The model's start callback shows the loading dialog, and its
 * completion callback hides it and either finishes or posts a no-flights toast. For any other flag
 * the screen just closes after a short delay.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.PlaneSelectDateActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.view.PlaneLoadView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneBackSelectDateActivity extends PlaneSelectDateActivity implements PlaneFlightListActModel.PlaneFlightListActModelListener{

	/**
	 * Fetched or created on each flag-3 selection and kept so the dialog's close button can cancel
	 * its request; null until then.
	 */
	private PlaneFlightListActModel flightListModel;
	/**
	 * Marks that the route was already swapped, so a later date pick keeps the model's current
	 * order instead of swapping it back.
	 */
	private boolean routeReversed = false;
	private final int NONEINFO = 0;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case NONEINFO:
				Toast.makeText(PlaneBackSelectDateActivity.this, "没有相关航班信息！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		titleView.setTitle("选择返程日期");
	}
	
	@Override
	protected DateSelectedClickListener getSelectedClickListener() {
		
		return new DateSelectedClickListener() {
			
			@Override
			public void onDateSelected(int selectedInYear, int selectedInMonth, int selectedInDay, int selectedOutYear,
					int selectedOutMonth, int selectedOutDay) {
				updateSelectedViews();
				PlaneSelectDateActModel model = (PlaneSelectDateActModel)getActModel();
				// Single selection stores one date; otherwise check-in and check-out go in as six
				// values, each tagged with the intent's selection flag.
				if(isSingleSelection)
					model.setCheckDate(new int[]{selectedInYear, selectedInMonth, selectedInDay}, getIntent().getIntExtra("PlaneSelectDateActivity.SelectedFlag", 0));
				else
					model.setCheckDate(new int[]{selectedInYear, selectedInMonth, selectedInDay, selectedOutYear, selectedOutMonth, selectedOutDay}, getIntent().getIntExtra("PlaneSelectDateActivity.SelectedFlag", 0));
				
				//查询往返程航班
				if(getIntent().getIntExtra("PlaneSelectDateActivity.SelectedFlag", 0) == 3){ //往返程

					// The model is stored under the flight list activity's name, so that screen
					// works with the same search; a new one is registered if none exists yet.
					flightListModel = (PlaneFlightListActModel)KxApplication.getActModelWithActivityName(PlaneFlightListActivity.class.getName());
					if(flightListModel == null){
						flightListModel = new PlaneFlightListActModel(app);
						KxApplication.putActModelWithActivityName(PlaneFlightListActivity.class.getName(), flightListModel);
					}
					flightListModel.setPlaneFlightListActModelListener(PlaneBackSelectDateActivity.this);
					//重新设置参数
					if(!routeReversed){
						// The first search swaps arrival and departure to get the return leg. The
						// month gets one added, so month 0 and day 5 give a date ending in -1-5.
						flightListModel.setParamsWithCode(flightListModel.getArrive(), flightListModel.getDepart(), String.format("%d-%d-%d", selectedInYear, selectedInMonth + 1, selectedInDay));
						routeReversed = true;
					}else
						flightListModel.setParamsWithCode(flightListModel.getDepart(), flightListModel.getArrive(), String.format("%d-%d-%d", selectedInYear, selectedInMonth + 1, selectedInDay));
					flightListModel.httpPlaneFlightList();
					KxMobclickAgent.onEvent("jipiao.bookflight.returncalender", "select_date2searchreturnflight");
				}else{
					
					// Closes the screen 150 ms after the pick, from the timer's thread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							finish();
						}
					}, 150);
				}
			}
		};
	}
	
	@Override
	public void onFlightsStart() {

		showLoadDialog("正在加载航班信息，请稍候..");
	}

	@Override
	public void onOtasStart() {

	}

	@Override
	public void onFlightsWithQushiComplete(String apiCode, ArrayList<PlaneQushiPrice> goList, ArrayList<PlaneQushiPrice> backList) {
		
	}
	
	@Override
	public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights) {
		
		hideLoadDialog();
		// Code 10000 closes the screen, 10001 shows the no-flights toast, and any other code only
		// hides the dialog.
		if("10000".equals(apiCode)){
			finish();
		}else if("10001".equals(apiCode)){
			handler.sendEmptyMessage(NONEINFO);
		}
	}

	@Override
	public void onOtasComplete(String apiCode, ArrayList<PlaneOta> otas) {

	}

	@Override
	public void onFlightsNetError() {

	}
	
	@Override 
	protected View onCreateLoadDialog() {
		final PlaneLoadView loadView = new PlaneLoadView(this, "正在加载中");
		// Closing the dialog cancels a running search if a model was set up, then logs the cancel
		// and leaves the screen.
		loadView.setCloseClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(flightListModel != null)
					flightListModel.cancelHttpPlaneFlightList();
				hideLoadDialog();
				KxMobclickAgent.onEvent("jipiao.bookflight.returncalender", "cancle_returnflight");
				finish();
			}
		});
		return loadView;
	}
}
