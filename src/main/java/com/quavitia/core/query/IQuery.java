/*
 * Read-only view of one submitted query, used by query engines and by QueryResult. Its JSON string
 * form is what QueryResult writes into a Parcel.
 */
package com.quavitia.core.query;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 一个查询的只读描述，查询引擎和查询结果通过它获取查询的内容
 */
public interface IQuery {
	public String getAction();

	public String getQueryEngineClassName();

	public String getUrl();

	public String getParams();

	public List<NameValuePair> getForm();

	public boolean isCancelled();

	// 请求类型 1:GET 2:POST
	public int getMethod();

	public String getFillUrl();

	public String getJSONObjectString();
}
