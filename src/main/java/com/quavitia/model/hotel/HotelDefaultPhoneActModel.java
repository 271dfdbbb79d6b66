/*
 * Asks the server for the default hotel phone number and, when the reply has code "10000", stores
 * it in SharedPreferences under the public file and key names so other code can read it.
 */
package com.quavitia.model.hotel;

import android.content.SharedPreferences;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;

import java.util.HashMap;

public class HotelDefaultPhoneActModel extends KxActModel {
	/**
	 * Public so readers can find the stored number by the same file and key names.
	 */
	public final static String HotelDefaultPhoneActModelSp = "HotelDefaultPhoneActModel.HotelDefaultPhoneActModel";
	public final static String HotelDefaultPhoneActModelSpPhone = "HotelDefaultPhoneActModel.HotelDefaultPhoneActModelSpPhone";
	private final String HttpDefaultPhone_QueryAction = "HotelDefaultPhoneActModel.HttpDefaultPhone_QueryAction";

	public HotelDefaultPhoneActModel(KxApplication app) {
		super(app);
	}

	/**
	 * Has no in-flight check; each call starts a new query.
	 */
	public void checkDefaultPhone() {
		GetMethod get = new GetMethod();
		get.setAction(HttpDefaultPhone_QueryAction);
		get.setUrl(getFullUrl("getHotelDefaultTelpone"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appname", getAPPNAME());
		params.put("deviceid", getDEVICEID());
		get.setParams(params);
		startQuery(get);
	}

	@Override
	protected void onQueryCompleled(QueryResult queryResult) {
		super.onQueryCompleled(queryResult);
		String code = queryResult.getApiCode();
		if ("10000".equals(code)) {
			Object object = queryResult.getObjectWithJsonKey("data:default:phone");
			// Nothing is stored unless the phone entry is a String.
			if (object != null && object instanceof String) {
				String phone = (String) object;

				String ext = null;
				object = queryResult.getObjectWithJsonKey("data:default:ext");
				if (object != null && object instanceof String) {
					ext = (String) object;
				}

				// Phone "123" with ext "45" is stored as "123,45"; a missing or empty ext stores
				// "123".
				phone = phone + ((ext != null && ext.length() > 0) ? ("," + ext) : "");
				// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously.
				SharedPreferences sp = app.getSharedPreferences(HotelDefaultPhoneActModelSp, 0);
				sp.edit().putString(HotelDefaultPhoneActModelSpPhone, phone).commit();
			}
		}
	}
}
