/*
 * Fetches fresh analytics settings from the server. init stores the context and KxConfig in static
 * fields that start relies on, so it must run first. When the network is available, start sends a
 * KxRequestTask to the config's configServiceUrl. A successful response whose "apicode" is 1000
 * has its "data" object handed to save2SharedPreferences.
 */
package com.quavitia.analyst.net;

import android.content.Context;

import com.quavitia.analyst.bean.KxConfig;
import com.quavitia.analyst.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KxConfigloader implements KxLoader {

	private static KxConfigloader mKxConfigloader;
	private static KxConfig mKxConfig;
	private static Context mContext;

	public static void init(Context context, KxConfig config) {
		mKxConfig = config;
		mContext = context;
	}

	public static KxConfigloader getInstance() {
		if (null == mKxConfigloader) {
			mKxConfigloader = new KxConfigloader();
		}
		return mKxConfigloader;
	}

	public void start() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			KxRequestTask kxRequestTask = new KxRequestTask(mKxConfig,
					new KxRequestTask.CallBack() {
						@Override
						public void onResponse(boolean responseCode,
								String responseContent) {
							if (responseCode) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseContent);
									// Any other apicode is ignored, and malformed JSON is only
									// logged.
									if (1000 == jsonObject.getInt("apicode")) {
										mKxConfig.save2SharedPreferences(mContext,
												jsonObject.getJSONObject("data"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					},mKxConfig.getConfigServiceUrl());
			kxRequestTask.setConfig(2);
			kxRequestTask.execute();
		}

	}
}
