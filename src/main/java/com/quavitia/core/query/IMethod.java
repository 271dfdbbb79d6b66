/*
 * Describes one query for ActQueryModel: method code, action, optional engine class name, URL and
 * parameter map.
 */
package com.quavitia.core.query;

import java.util.HashMap;

/**
 * 查询方法(GET|POST)，由KxActModel.startQuery()交给查询服务
 */
public interface IMethod {
	// 1:GET 2:POST
	public int getMethod();

	public String getAction();

	public String getEngineClassName();

	public String getUrl();

	public HashMap<String, String> getParams();
}
