/*
 * Shows a list of weather entries for one city passed in through the CITY intent extra. onCreate
 * builds the title bar and list, hands the city to a PlaneCityWeatherActModel and starts its HTTP
 * request. The refresh button repeats that request. While a query runs, the load dialog is shown,
 * and each model update copies the model's weather list into the adapter. Closing the load dialog
 * cancels the request and ends the activity.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneCityWeatherActModel;
import com.quavitia.plane.adapter.PlaneCityWeatherListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.scliang.travel.R;

public class PlaneCityWeatherActivity extends KxUMActivity {
	public static final String CITY = "city";

	private PlaneCityWeatherListItemAdapter helpCityWeatherListItemAdapter;
	private ListView lvList;
	/**
	 * Starting value only: onCreate replaces it with the CITY extra before the title or the model
	 * reads it.
	 */
	private String city = "北京";

	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneCityWeatherActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);
		PlaneCityWeatherActModel wmodel = (PlaneCityWeatherActModel) model;
		// The adapter only exists once onCreate has built it, so updates that arrive earlier are
		// skipped instead of failing.
		if (helpCityWeatherListItemAdapter != null) {
			helpCityWeatherListItemAdapter.setItems(wmodel.getWeathers());
		}
	}

	private KxTitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_city_weather);
		city = getIntent().getStringExtra(CITY);

		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(
				R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		// The title is built from the city that was read above, so it must come after the extra is
		// read.
		titleView.setTitle(city + "的天气情况");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);

		titleView.setRightButton2Text("  刷新  ");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(0xffffffff);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(reloadClickListener);

		lvList = (ListView) findViewById(R.id.ListViewResultList);
		helpCityWeatherListItemAdapter = new PlaneCityWeatherListItemAdapter(
				this);
		lvList.setAdapter(helpCityWeatherListItemAdapter);

		// The layout and adapter are in place before the base onCreate runs, so any view update it
		// triggers finds them; the model is read only after it returns.
		super.onCreate(savedInstanceState);

		PlaneCityWeatherActModel model = (PlaneCityWeatherActModel) getActModel();
		model.setCity(city);
		model.httpPlaneCityWeather();
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneCityWeatherActivity.this.finish();
		}
	};

	private View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlaneCityWeatherActModel model = (PlaneCityWeatherActModel) getActModel();
			// No city is passed here; the request reuses the city stored on the model in onCreate.
			model.httpPlaneCityWeather();
		}
	};

	@Override
	protected View onCreateLoadDialog() {
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaneCityWeatherActModel model = (PlaneCityWeatherActModel) getActModel();
				// The request is cancelled before the dialog is hidden and the screen closed, so
				// no result comes back to a finished activity.
				model.cancelHttpPlaneCityWeather();
				hideLoadDialog();
				finish();
			}
		});
		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		showLoadDialog();
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		hideLoadDialog();
	}
}
