/*
 * Holds a hotel's image list for the image browser. setHotelDetail picks the hotel,
 * httpHotelDetailImages requests its images, and onQueryCompleled parses the reply into HotelImage
 * objects that carry the app's image path. Each change ends in notifyDataSetChanged so the screen
 * redraws, and so do finished downloads and image loads.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.download.KxDownloadBean;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.hotel.bean.HotelDetail;
import com.quavitia.model.hotel.bean.HotelImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店详情 - 图片浏览
 */
public class HotelDetailImagesActModel extends KxActModel {
	public static final String HttpHotelImages_QueryAction = "HotelDetailImagesActModel.HttpHotelImages_QueryAction";

	private HotelDetail hotelDetail;
	private ArrayList<HotelImage> images = new ArrayList<HotelImage>();
	private String imagePath = "";

	public HotelDetailImagesActModel(KxApplication app) {
		super(app);
		imagePath = app.getImagePath();
	}

	public HotelDetail getHotelDetail() {
		return hotelDetail;
	}

	public void setHotelDetail(HotelDetail hotelDetail) {
		// The image list is reset when the hotel id changes or either detail is null. Setting the
		// same hotel again keeps the images already loaded.
		if (this.hotelDetail == null || hotelDetail == null || !this.hotelDetail.getId().equals(hotelDetail.getId())) {
			images = new ArrayList<HotelImage>();
		}
		this.hotelDetail = hotelDetail;
		notifyDataSetChanged();
	}

	public ArrayList<HotelImage> getImages() {
		return images;
	}

	public void httpHotelDetailImages() {
		// Does nothing without a hotel or while this request is still running, so repeated calls
		// do not stack requests.
		if (hotelDetail == null || isQuerying(HttpHotelImages_QueryAction)) {
			return;
		}
		GetMethod get = new GetMethod();
		get.setAction(HttpHotelImages_QueryAction);
		get.setUrl(getFullUrl("getHotelImages"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		params.put("hotelid", hotelDetail.getId());
		get.setParams(params);
		startQuery(get);
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		if (HttpHotelImages_QueryAction.equals(queryResult.getQuery().getAction())
				&& "10000".equals(queryResult.getApiCode())) {
			Object object = queryResult.getObjectWithJsonKey("data");
			if (object != null && object instanceof JSONArray) {
				JSONArray array = (JSONArray) object;
				ArrayList<HotelImage> tmp = new ArrayList<HotelImage>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (obj != null) {
						HotelImage image = new HotelImage(obj);
						image.setImagePath(imagePath);
						tmp.add(image);
					}
				}
				// The list is built in a temporary list and swapped in with one assignment, so
				// getImages never returns a partly filled list.
				images = tmp;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDownloadCompleled(KxDownloadBean bean) {
		super.onDownloadCompleled(bean);
		notifyDataSetChanged();
	}

	@Override
	protected void onLoadImageCompleled(String loadFlag) {
		super.onLoadImageCompleled(loadFlag);
		notifyDataSetChanged();
	}
}
