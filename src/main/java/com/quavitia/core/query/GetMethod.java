package com.quavitia.core.query;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求舍取GET方法
 *
 */
public class GetMethod implements IMethod {
	private String action = "";
	private String engine = null;
	private String url = "";
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	public int getMethod() {
		return 1;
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
		return url;
	}

	// to set 参数列表
	public void setParams(Map<String, String> params) {
		this.params.clear();
		if (params != null && params.size() > 0) {
			this.params.putAll(params);
		}
	}

	// to get 参数列表
	@Override
	public HashMap<String, String> getParams() {
		return params;
	}
}
