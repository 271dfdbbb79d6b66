/*
 * Describes an HTTP POST request as an action, an optional engine class name, a base URL, a copied
 * parameter map, and a query string built from key/value pairs that getUrl appends after '?'.
 */
package com.quavitia.core.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * http请求舍取POST方法
 *
 */
public class PostMethod implements IMethod {
	private String action = "";
	private String engine = null;
	private String url = "";
	private HashMap<String, String> params = new HashMap<String, String>();
	private String kvParams = null;

	@Override
	public int getMethod() {
		// 2 is the POST code, the same value Query's POST constructors store.
		return 2;
	}

	// to set action
	public void setAction(String action) {
		this.action = action;
	}

	// to get action
	@Override
	public String getAction() {
		return action;
	}

	// to set engine
	public void setEngineClassName(String engine) {
		this.engine = engine;
	}

	// to get engine
	@Override
	public String getEngineClassName() {
		return engine;
	}

	// to set url
	public void setUrl(String url) {
		this.url = url;
	}

	// to get url
	@Override
	public String getUrl() {
		return url + ((kvParams != null && kvParams.length() > 0) ? ("?" + kvParams) : "");
	}

	// to set pathname/类型参数
	public void setParams(HashMap<String, String> params) {
		// Copies the entries, so later changes to the caller's map do not show here; a null or
		// empty argument leaves the map empty.
		this.params.clear();
		if (params != null && params.size() > 0) {
			this.params.putAll(params);
		}
	}
	// to get paths/参数类型
	@Override
	public HashMap<String, String> getParams() {
		return params;
	}
	
	// to set pathname/参数列表
	public void setKeyValueParams(HashMap<String, String> params) {
		kvParams = null;
		if (params != null && params.size() > 0) {
			Iterator<String> iterator = params.keySet().iterator();
			StringBuffer psb = new StringBuffer();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String val = params.get(key);
				try {
					// Only values are URL-encoded; pair order follows HashMap iteration and is not
					// fixed.
					psb.append("&" + key + "=" + URLEncoder.encode(val, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			kvParams = psb.toString();
			// Drops the leading '&', e.g. "&a=1&b=2" becomes "a=1&b=2".
			kvParams = (kvParams!=null && kvParams.length()>0) ? kvParams.substring(1) : null;
		}
	}
}
