/*
 * Base for parsed API responses. The constructor passes the raw text to baseResolve, which keeps
 * the text, parses it as a JSON object or array, pulls out the api code and splits the "data"
 * member into object or array form. Subclasses read the protected fields after super returns.
 * Input that fails the JSON check or does not parse leaves the text and api code empty and the
 * roots null.
 */
package com.quavitia.model.plane.bean;

import com.quavitia.core.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResult {
	public static final String API_CODE_10000 = "10000";
	public static final String API_CODE_10004 = "10004";
	public static final String API_CODE_20000 = "20000";
	public static final String API_CODE_10003 = "10003";
	public static final String API_CODE_10001 = "10001";

	public static final String API_CODE_60000 = "60000";
	public static final String API_CODE_90004 = "90004";
	public static final String API_CODE_90005 = "90005";
	public static final String API_CODE_50001 = "50001";
	public static final String API_CODE_50002 = "50002";
	public static final String API_CODE_10006 = "10006";

	protected String mJson;
	protected String mApiCode;
	protected JSONArray mJsonRootArray;
	protected JSONArray mDataArrayList;
	protected JSONObject mDataObject;
	protected JSONObject mJsonRootObject;

	protected void baseResolve(String json){
		String s = Tools.checkJsonForFirstChar(json);
		if(Tools.isJsonString(s)){
			mJson = s;
			try {
				// The first character picks the parser: "{" means an object, and anything else is
				// tried as an array, which carries no api code.
				if(mJson.charAt(0) =='{'){
					mJsonRootObject = new JSONObject(mJson);
					mJsonRootArray = null;
					// the api code key comes in several spellings
					mApiCode = mJsonRootObject.optString("ApiCode");
					if(Tools.isEmpty(mApiCode)){
						mApiCode = mJsonRootObject.optString("apiCode");
					}
					if(Tools.isEmpty(mApiCode)){
						mApiCode = mJsonRootObject.optString("apicode");
					}
				}else{
					mJsonRootObject = null;
					mJsonRootArray = new JSONArray(mJson);
					mApiCode = "";
				}
			} catch (JSONException e) {
				// A parse failure resets everything to the empty state; because mJsonRootObject is
				// then null, the data fields are cleared below as well.
				mJson = "";
				mJsonRootObject = null;
				mJsonRootArray = null;
				mApiCode = "";
			}
			if(mJsonRootObject != null){
				// optJSONObject and optJSONArray return null when "data" has the other type, so at
				// most one of the two is non-null; for example, {"data":[1]} sets only
				// mDataArrayList.
				mDataObject = mJsonRootObject.optJSONObject("data");
				mDataArrayList = mJsonRootObject.optJSONArray("data");
			}else{
				mDataObject = null;
				mDataArrayList = null;
			}
		}else{
			mJson = "";
			mJsonRootObject = null;
			mJsonRootArray = null;
			mApiCode = "";
		}
	}

	/**
	 * Subclass field initialisers run only after this returns, so subclasses parse their own parts
	 * in their constructors after super.
	 */
	public BaseResult(String json){
		baseResolve(json);
	}

	public String getJSONString(){
		return mJson;
	}

	public String getApiCode() { 
		return mApiCode;
	}
}
