/*
 * Runs one network query as an Android background task and reports its lifecycle to a shared query
 * service. A caller sets the service and the query, then calls startQuery. doInBackground
 * announces the start, writes the service's timeout into the shared connection parameters, and
 * tries the subclass hook customRequest. If the hook gives nothing, it falls back to a GET or POST
 * chosen by the query's method code. When the task finishes, onPostExecute hands control back to
 * the service and reports the end only if the query was not cancelled.
 */
package com.quavitia.core.query;

import android.os.AsyncTask;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 抽象的联网查询引擎，可以扩展为特定用途的查询引擎。
 * <br /><br /><br />
 * 联网查询引擎，联网查询的执行工具。<br />
 * 通过startQuery()启动引擎，通过cancelQuery()关闭引擎。<br />
 * 查询的开始、取消和结束通过KxQueryService提供的notice功能提交给KxQueryService统一管理。<br />
 * <br />
 * 可以多次关闭引擎，但是不可以重启引擎。<br />
 */

@SuppressWarnings("deprecation")
public abstract class QueryEngine extends AsyncTask<String, String, QueryResult> {
	/**
	 * Shared by every request this engine makes; doInBackground writes both timeouts into it
	 * before any request, so the custom, GET and POST paths all use them.
	 */
	protected HttpParams httpParams = new BasicHttpParams();
	protected KxQueryService service = null;
	protected Query query = null;

	public void setQueryService(KxQueryService service) {
		this.service = service;
	}

	public KxQueryService getQueryService() {
		return this.service;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public Query getQuery() {
		return this.query;
	}

	public boolean isQueryCancelled() {
		// A missing query counts as cancelled, so later checks stop before dereferencing it.
		return query == null ? true : query.isCancelled();
	}

	public void startQuery() {
		if (service != null && query != null) {
			// An AsyncTask runs only once, so a second startQuery after this throws
			// IllegalStateException; nothing happens if the service or query is unset.
			this.execute();
		}
	}

	public void cancelQuery() {
		if (query != null) {
			query.cancel();
		}

		// Cancelling only flags the query and does not interrupt the task, so a request in flight
		// still completes, but its ended notice is then skipped.
		if (service != null && query != null) {
			service.noticeQueryCancelledStatus(query.getAction());
		}
	}

	public boolean isQueryRunning(String queryAction) {
		// A false isQueryCancelled guarantees query is non-null, so the short-circuit protects
		// getAction.
		return !isQueryCancelled() && query.getAction().equals(queryAction);
	}

	protected QueryResult getRequest(Query requestUrl) throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(requestUrl.getFillUrl());
		httpGet.addHeader("Accept-Encoding", "gzip");
		// A new client is built for each request from the parameters that already carry the
		// timeouts.
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = NBSInstrumentation.execute(httpclient, httpGet);
		QueryResult result = new QueryResult();
		result.setHttpResponse(service, requestUrl, httpResponse);
		return result;
	}

	protected QueryResult postRequest(Query requestUrl) throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(requestUrl.getFillUrl());
		httpPost.addHeader("Accept-Encoding", "gzip");
		List<NameValuePair> nameValuePairs = requestUrl.getForm();
		// With no form the POST is sent without a body.
		if (nameValuePairs != null) {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		}
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = NBSInstrumentation.execute(httpclient, httpPost);
		QueryResult result = new QueryResult();
		result.setHttpResponse(service, requestUrl, httpResponse);
		return result;
	}

	/**
	 * Subclass hook; returning null, as here, makes doInBackground fall through to the built-in
	 * GET or POST.
	 */
	protected QueryResult customRequest(IQuery request, HttpParams httpParams) throws ClientProtocolException, IOException {
		return null;
	}

	@Override
	protected QueryResult doInBackground(String... params) {
		QueryResult result = new QueryResult();
		// Stays -1 unless a specific failure maps to a status code.
		int customStatus = -1;
		try {
			// method 1 is GET, method 2 is POST
			if (service.debug()) {
				Log.i("QueryEngine", "Query Start [" + (getQuery().getMethod() == 1 ? "GET" : "POST") + "; " + getQuery().getAction() + "] url: " + getQuery().getFillUrl());
			}
			if (service != null && query != null) {
				service.noticeQueryStartedStatus(query.getAction(), query.getJSONObjectString());
			}
			HttpConnectionParams.setConnectionTimeout(httpParams, service.getQueryTimeout());
			HttpConnectionParams.setSoTimeout(httpParams, service.getQueryTimeout());
			if (!isQueryCancelled()) {
				result = customRequest(getQuery(), httpParams);
			}
			// A method code other than 1 or 2 sends no request and leaves result null.
			if (result == null && !isQueryCancelled()) {
				if (1 == getQuery().getMethod()) {
					result = getRequest(getQuery());
				} else if (2 == getQuery().getMethod()) {
					result = postRequest(getQuery());
				}
			}
			if (service.debug() && result != null) {
				Log.i("QueryEngine", "Query End [" + (getQuery().getMethod() == 1 ? "GET" : "POST") + "; " + getQuery().getAction() + "] result: " + result.getResultString());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			// status 1: the host could not be reached
			customStatus = 1;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Result is null here when the hook returned null and no request replaced it, or when a
		// request threw. It becomes an empty result carrying the query, so onPostExecute never
		// receives null.
		if (result == null) {
			result = new QueryResult();
			result.setQuery(getQuery());
		}
		// For example, an UnknownHostException leaves customStatus at 1, and the returned result
		// gets status 1.
		if (customStatus != -1) {
			result.setStatus(customStatus);
		}
		return result;
	}

	@Override
	protected void onPostExecute(QueryResult result) {
		super.onPostExecute(result);
		// Runs even for cancelled queries, so the service always drops this engine and can start
		// the next one.
		if (service != null) {
			service.removeQueryEngine(this);
			service.checkStartQueryEngine();
		}
		// A query cancelled mid-request gets only the cancelled notice sent by cancelQuery, never
		// an ended notice.
		if (!isQueryCancelled() && service != null && query != null) {
			service.noticeQueryEndedStatus(query.getAction(), result);
		}
	}
}
