/*
 * Lists flight statuses handed in by the caller and opens the detail screen for a tapped row. The
 * parcelable list from the STATUS_LIST extra is stored in PlaneFlightStatusListActModel and fed to
 * the adapter. onUpdateViewsWithActModel feeds it again whenever the model changes. A tap looks up
 * the departure and arrival names by airport code and passes them, with the status itself, to
 * PlaneFlightStatusDetailActivity.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActModel;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;
import com.quavitia.model.plane.PlaneFlightStatusListActModel;
import com.quavitia.model.plane.bean.PlaneFlightStatus;
import com.quavitia.plane.adapter.PlaneFlightStatusListItemAdapter;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaneFlightStatusListActivity extends KxUMActivity
{
	// 外部 Intent 参数
	public static final String TITLE = "title";
	/**
	 * Date text shown as given under the title.
	 */
	public static final String DATE = "date";
	/**
	 * ArrayList of PlaneFlightStatus parcelables.
	 */
	public static final String STATUS_LIST = "status_list";
	
	// 界面控件
	private TextView mTvTitle;
	private ListView mLvResultList;
	
	// Adapter
	private PlaneFlightStatusListItemAdapter mHangbanStatusListItemAdapter;
	
	@Override
	protected KxActModel onCreateActModel()
	{
		PlaneFlightStatusListActModel model = new PlaneFlightStatusListActModel(app);
		return model;
	}
	
	@Override
	public void onUpdateViewsWithActModel(KxActModel actmodel)
	{
		super.onUpdateViewsWithActModel(actmodel);
		PlaneFlightStatusListActModel model = (PlaneFlightStatusListActModel) actmodel;
		
		// Guards update calls that arrive before onCreate builds the adapter.
		if (mHangbanStatusListItemAdapter != null)
		{
			mHangbanStatusListItemAdapter.setItems(model.getFlightStatuses());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Views and adapter are set up before super.onCreate, so model callbacks find them ready.
		setContentView(R.layout.activity_plane_flight_status_list);
		
		mTvTitle = (TextView) findViewById(R.id.headertitle);
		mTvTitle.setText(getIntent().getStringExtra(TITLE));
		
		TextView mTvDate = (TextView) findViewById(R.id.TextViewTitleDate);
		mTvDate.setText(getIntent().getStringExtra(DATE));
		
		mLvResultList = (ListView) findViewById(R.id.ListViewResultList);
		mLvResultList.setOnItemClickListener(listItemClickListener);
		mHangbanStatusListItemAdapter = new PlaneFlightStatusListItemAdapter(this);
		mLvResultList.setAdapter(mHangbanStatusListItemAdapter);
		
		super.onCreate(savedInstanceState);
		
		PlaneFlightStatusListActModel model = (PlaneFlightStatusListActModel) getActModel();

		// 获取外部 Intent 参数，ResultList 界面设置 Adapter 数据源
		ArrayList<PlaneFlightStatus> statuses = getIntent().getParcelableArrayListExtra(STATUS_LIST);
		// The list goes through the model so the first fill and later model updates use the same
		// source.
		model.setFlightStatuses(statuses);
		mHangbanStatusListItemAdapter.setItems(model.getFlightStatuses());
		
		((Button)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
	  	{
			@Override
			public void onClick(View v)
			{
				finish();
			}
	  	});
		
  		// A recreated instance with saved state closes itself instead of restoring.
  		if (savedInstanceState != null)
		{
			finish();
			return;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			PlaneFlightStatus status = mHangbanStatusListItemAdapter.getItem(position);
			
			// 通过代码获取出发地和到达地名称
			PlaneCityDatabaseHelper helper = new PlaneCityDatabaseHelper(app);
			helper.open();
			String departAirport = helper.getNameByCode(status.mDepart);
			String arriveAirport = helper.getNameByCode(status.mArrive);
			helper.close();
			
			Intent intent = new Intent(PlaneFlightStatusListActivity.this, PlaneFlightStatusDetailActivity.class);
			// Title is built as departure name, a dash and arrival name. The detail screen shows
			// the passed status at once and skips the fetch.
			intent.putExtra(PlaneFlightStatusDetailActivity.TITLE, departAirport + " - " + arriveAirport);
			intent.putExtra(PlaneFlightStatusDetailActivity.HANGBANSTATUS, status);
			
			HashMap<String, String> map = new HashMap<String,String>();
			// Reports the chosen flight number under the key code.
			map.put("code", status.mFn);
			KxMobclickAgent.onEvent("jipiao.flightstatus.flightlist", "select_flight", map);
			
			startActivity(intent);
		}
	};
	
	@Override
    protected void onResume()
    {
    	super.onResume();
    	// Page timing starts here and ends in onPause under the same page name.
    	KxMobclickAgent.onPageStart(this, "jipiao.flightstatus.flightlist");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	KxMobclickAgent.onPageEnd(this, "jipiao.flightstatus.flightlist");
    }
}
