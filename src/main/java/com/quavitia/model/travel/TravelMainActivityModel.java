/*
 * Builds banners from a remotely configured JSON array and hands them to a banner view. It also
 * sends an app config request, which is skipped while one with the same action is running.
 */
package com.quavitia.model.travel;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TravelMainActivityModel extends KxActModel {
	
	public static final String HTTP_FORCE_UPDATE_QUERYACTION = "TravelMainActivityModel_Force_Update_Query_Action";
	

	public TravelMainActivityModel(KxApplication kxapp) {
		super(kxapp);
	}
	
	@Override
	public KxActModel onCreate(KxActivity act) {
		return super.onCreate(act);
	}

	/**
	 * The home_ad array is read in groups of five: switch, title, image URL, detail URL and
	 * statistics mark. An "on" group with a detail entry becomes a banner; a banner already in the
	 * list is reused instead. Its image is loaded, or downloaded when no file exists, only if it
	 * is not already held.
	 */
	public void updateBanners(PlaneBannersView pbv, ArrayList<PlaneBanner> banners, final String dirpath) {
		try {
			final String configkey = "home_ad";
			String configstr = MobclickAgent.getConfigParams(act, configkey);
			int OFF = 0; //总开关
			JSONArray jar = new JSONArray(configstr);
			
			if (jar!=null) {
				final int o = 0;//开关
				final int t = o+1;//标题
				final int i = t+1;//图片地址
				final int d = i+1;//跳转地址
				final int mk= d+1;//统计mk
				
				// With ten entries, an on group then an off group, the first banner is still added
				// but the view gets false.
				if(jar.length() >= 5){ //5组数据 ON 图片、标题等5部分
					OFF = 1;
				}
				for(int j=0;j<jar.length();j+=5){
					int onindex = j+o;//开关位置
					int titindex = j+t;//标题位置
					int imgindex = j+i;//图片位置
					int detindex = j+d;//明细位置
					int mkindex = j+mk;//统计标识位置
					
					String switchValue = jar.optString(onindex);
					if("on".equals(switchValue)) {
						if (detindex < jar.length()) {
							PlaneBanner banner = new PlaneBanner();
							banner.setTitle(jar.optString(titindex));
							banner.setImageUrl(jar.optString(imgindex));
							banner.setDetailUrl(jar.optString(detindex));
							// The mark index can run past the end: with nine entries the second
							// group's mark is index 9, and optString gives an empty string.
							banner.setAdId(jar.optString(mkindex));
							banner.setImagePath(dirpath);
							int index =  banners.indexOf(banner);
							if (index == -1) {
								banners.add(banner);
							} else {
								banner = banners.get(index);
							}
							if (banner.getImage()==null || banner.getImage().get()==null) {
								startLoadImage(banner);
								if (!banner.imageFileExists()) {
									startDownload(banner);
								}
							}
						}
					} else {
						// 任一组未打开则关闭总开关
						OFF = 0;
					}
				}
			}
			
			if (pbv != null) {
				pbv.updateBanners(OFF==1, banners);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
public void httpForceUpdatRequest() {
		
		if (!isQuerying(HTTP_FORCE_UPDATE_QUERYACTION)) {
			GetMethod get = new GetMethod();
			get.setAction(HTTP_FORCE_UPDATE_QUERYACTION);
			get.setUrl(getFullUrl("appconfig"));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appname", getAPPNAME());
			params.put("deviceid", getDEVICEID());
			get.setParams(params);
			startQuery(get);
		}
	}


}
