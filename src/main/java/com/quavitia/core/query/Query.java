/*
 * Describes one HTTP request: an action tag, a query-engine class name, a URL, a ready-made GET
 * query string, optional POST form pairs, a method code and a cancel flag. GET constructors set
 * method 1 and POST constructors set 2, turning a map into form pairs; the shorter constructors
 * supply the default engine name. getFillUrl joins URL and query string, while getJSONObjectString
 * and setJSONObjectString convert the fields to and from JSON, which the single-string constructor
 * relies on.
 */
package com.quavitia.core.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表一个查询
 */
class Query implements IQuery {

	private String action = "com.quavitia.core.query.Query.DefaultAction";
	private String queryEngineClassName = "com.quavitia.core.query.QueryEngine";
	private String url = "";
	private String params = "";
	private List<NameValuePair> form = null;
	private boolean canceled = false;

	// to set action
	public void setAction(String action) {
		this.action = action;
	}
	// to get action
	@Override
	public String getAction() {
		return action;
	}

	public Query(String json){
		// Missing JSON keys give empty strings and method 0, overwriting the field defaults above.
		setJSONObjectString(json);
	}
	
	// GET
	public Query(String action, String queryEngineClassName, String url,
			String params, String[] args) {
		this.method = 1;
		this.setAction(action);
		this.setQueryEngineClassName(queryEngineClassName);
		this.setUrl(url);
		this.setParams(params, args);
	}
	public Query(String action, String url, String params, String[] args) {
		this(action, "com.quavitia.core.query.QueryEngine", url,params, args);
	}

	// POST
	public Query(String action, String queryEngineClassName, String url,
			String params, String[] args, HashMap<String, String> form) {
		this.method = 2;
		this.setAction(action);
		this.setQueryEngineClassName(queryEngineClassName);
		this.setUrl(url);
		this.setParams(params, args);
		this.setForm(form);
	}
	public Query(String action, String url, String params, String[] args, HashMap<String, String> formMap) {
		this(action, "com.quavitia.core.query.QueryEngine", url,params, args, formMap);
	}
	
	// 查询引擎类名
	public void setQueryEngineClassName(String engine) {
		this.queryEngineClassName = engine;
	}
	@Override
	public String getQueryEngineClassName() {
		return queryEngineClassName;
	}

	// 包装url
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String getUrl() {
		return url;
	}

	// 用于拼装GET参数
	public void setParams(String params, String[] args) {
		// The stored string already has its arguments substituted and URL-encoded, so getParams
		// returns it unchanged.
		this.params = makeGetParams(params, args);
	}
	@Override
	public String getParams() {
		return params;
	}

	// 用于拼装表单提交的参数
	public void setForm(HashMap<String, String> formMap) {
		// A null or empty map leaves form null, so getForm callers must handle null; pair order
		// follows HashMap iteration, not insertion.
		if (formMap != null && formMap.size() > 0) {
			form = new ArrayList<NameValuePair>();
			Iterator<String> iterator = formMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = formMap.get(key);
				form.add(new BasicNameValuePair(key, value));
			}
		}else
			form = null;
	}
	@Override
	public List<NameValuePair> getForm() {
		return form;
	}

	// 取消查询
	public void cancel() {
		this.canceled = true;
	}
	@Override
	public boolean isCancelled() {
		return canceled;
	}
	
	// 请求类型GET|POST
	private int method = 1;
	@Override
	public int getMethod() {
		return method;
	}
	@Override
	public String getFillUrl(){
		String u = this.getUrl();
		String p = this.getParams();
		return u!=null && u.length()>0 && u.startsWith("http://") ? (u + (p!=null && p.length()>0 ? ("?"+p) : "")) : "";
	}
	
	@Override
	public String getJSONObjectString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("method", this.getMethod());
			obj.put("action", this.getAction());
			obj.put("engine", this.getQueryEngineClassName());
			obj.put("url", this.getUrl());
			obj.put("params", this.getParams());
			JSONArray array = new JSONArray();
			// Each pair becomes its own one-key object, which keeps pair order and repeated keys,
			// e.g. [{"k":"v"},{"k":"w"}].
			if(this.getForm()!=null){
				for(NameValuePair nvp:this.getForm()){
					String key = nvp.getName();
					String val = nvp.getValue();
					JSONObject o = new JSONObject();
					o.put(key, val);
					array.put(o);
				}
			}
			obj.put("form", array);
		} catch (JSONException e) {
			// After a failure the partly filled object is still serialized and returned.
			e.printStackTrace();
		}
		return obj.toString();
	}
	// restore the query from a json string
	void setJSONObjectString(String json){
		try {
			JSONObject obj = new JSONObject(json);
			this.method = obj.optInt("method");
			this.setAction(obj.optString("action"));
			this.setQueryEngineClassName(obj.optString("engine"));
			this.setUrl(obj.optString("url"));
			// Assigned directly rather than through setParams, because the saved string is already
			// encoded and has no placeholders left.
			this.params = obj.optString("params");
			// Unlike setForm, this always leaves form as a list, empty when there are no pairs.
			this.form = new ArrayList<NameValuePair>();
			JSONArray array = obj.optJSONArray("form");
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject o = array.optJSONObject(i);
					Iterator<?> keys = o.keys();
					// Only the first key of each object is read, matching the one-key objects
					// written above.
					if (keys.hasNext()) {
						String key = (String) keys.next();
						String value = o.optString(key);
						this.form.add(new BasicNameValuePair(key, value));
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure keeps whatever fields were set before it.
			e.printStackTrace();
		}
	}

	// 用于拼装参数,替换"?"
	private String makeGetParams(String params, String[] args) {
		// Without args the result is "", even when params contains no "?" placeholders.
		if (params == null || params.length()<=0 || args == null) {
			return "";
		}
		StringBuffer psb = new StringBuffer(params);
		int index = psb.indexOf("?");
		// Placeholders are filled left to right until either the "?" marks or the args run out.
		// Example: "q=?&p=?" with {"a b"} gives "q=a+b&p=?". The encoder turns "?" into %3F, so
		// inserted text is never matched as a later placeholder.
		for (int ai = 0; index != -1 && ai >= 0 && ai < args.length; index = psb
				.indexOf("?"), ai++) {
			try {
				// The pre-increment makes the replaced range exactly the one "?" character.
				psb.replace(index, ++index, URLEncoder.encode(args[ai], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return psb.toString();
	}
}
