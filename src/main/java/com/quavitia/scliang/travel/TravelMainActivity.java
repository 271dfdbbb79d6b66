/*
 * Runs the travel home screen. It wires three entry tiles and a banner strip, and asks the model
 * for banners and for a forced-update check. The model fills the shared banners list and the
 * banner view, and the download and image-loaded callbacks run updateBanners again with that same
 * list, so newly loaded images appear. Query completions are filtered for the force-update action,
 * and a matching reply opens ForceUpdateActivity.
 */
package com.quavitia.scliang.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.apps.WelcomeActivity;
import com.quavitia.core.KxActModel;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.HotelMainActivity;
import com.quavitia.huoche.HuocheMainActivity;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.model.travel.TravelMainActivityModel;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.plane.view.PlaneBannersView.OnBannerItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 旅行首页：广告条，机票、酒店、火车票三个入口；启动时显示欢迎页并检查版本更新
 */
public class TravelMainActivity extends KxUMActivity implements View.OnClickListener, OnBannerItemClickListener {
	private PlaneBannersView bannersView;
	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();

	@Override
	protected KxActModel onCreateActModel() {
		return new TravelMainActivityModel(app);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_travel_main);
		super.onCreate(savedInstanceState);
		findViewById(R.id.lbg).setOnClickListener(this);
		findViewById(R.id.rbg).setOnClickListener(this);
		findViewById(R.id.obg1).setOnClickListener(this);
		bannersView = (PlaneBannersView) findViewById(R.id.travel_banner);
		bannersView.setOnBannerItemClickListener(this);
		// The cast relies on getActModel returning the TravelMainActivityModel built in
		// onCreateActModel.
		TravelMainActivityModel model = (TravelMainActivityModel) getActModel();
		// The same banners field is passed on every call, so each refresh works on one list owned
		// by this activity.
		model.updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
		model.httpForceUpdatRequest();
		// savedInstanceState is null only on a fresh start, so the welcome screen is not shown
		// again after the activity is recreated, for example on rotation.
		if (savedInstanceState == null) {
			startActivity(new Intent(this, WelcomeActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lbg:
				// The plane entry uses an implicit kxplane URI, which an activity must declare in
				// its intent filter; Android throws ActivityNotFoundException when none does.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kxplane://plane_main")));
				break;
			case R.id.rbg:
				startActivity(new Intent(this, HotelMainActivity.class));
				break;
			case R.id.obg1:
				startActivity(new Intent(this, HuocheMainActivity.class));
				break;
		}
	}

	@Override
	public void onBannerClicked(PlaneBanner banner) {
		// Banners without a detail URL ignore the click. Otherwise the web view gets title and
		// load_url extras, and the banner's ad id is logged as the analytics event id.
		if (banner != null && !Tools.isEmpty(banner.getDetailUrl())) {
			Intent intent = new Intent(this, PlaneWebViewActivity.class);
			intent.putExtra("title", banner.getTitle());
			intent.putExtra("load_url", banner.getDetailUrl());
			startActivity(intent);
			MobclickAgent.onEvent(this, banner.getAdId());
		}
	}

	@Override
	public void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		((TravelMainActivityModel) getActModel()).updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
	}

	@Override
	public void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		((TravelMainActivityModel) getActModel()).updateBanners(bannersView, banners, ((MainApplication) app).getImagePath());
	}

	@Override
	public void onQueryCompleled(QueryResult result) {
		super.onQueryCompleled(result);
		// Only a reply to the force-update query with api code "10000" is acted on. The
		// data:version value must be a JSON object, and its text is handed to ForceUpdateActivity.
		if (TravelMainActivityModel.HTTP_FORCE_UPDATE_QUERYACTION.equals(result.getQuery().getAction())
				&& "10000".equals(result.getApiCode())) {
			Object version = result.getObjectWithJsonKey("data:version");
			if (version instanceof JSONObject) {
				Intent intent = new Intent(this, ForceUpdateActivity.class);
				intent.putExtra(ForceUpdateActivity.ContentJSONString, version.toString());
				startActivity(intent);
			}
		}
	}
}
