/*
 * Holds one query's outcome: the IQuery, the response body as text, and a status code.
 * setHttpResponse fills it from an Apache HttpResponse, mapping 200 to -1 and keeping other codes.
 * It reads the body as UTF-8, gunzipping first when Content-Encoding mentions gzip. getApiCode and
 * getObjectWithJsonKey parse the body again on every call. As a Parcelable, the query is written
 * as its JSON string and read back as a Query.
 */
package com.quavitia.core.query;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 一次查询的结果：查询本身、返回的字符串和状态。
 * 状态 -1 表示服务端正常应答，1 表示找不到主机，0 表示没有得到应答，其它为http状态码。
 */
public class QueryResult implements Parcelable {
	private IQuery query = null;
	private String resultString = "";
	/**
	 * 0 until a response is stored, meaning no answer yet.
	 */
	private int status = 0;

	public QueryResult() {
	}

	public void setQuery(IQuery query) {
		this.query = query;
	}

	public IQuery getQuery() {
		return query;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getResultString() {
		return resultString;
	}

	// 读取http应答的内容，gzip压缩的内容先解压
	public void setHttpResponse(KxQueryService service, IQuery query, HttpResponse response) throws IOException {
		this.query = query;
		int code = response.getStatusLine().getStatusCode();
		// e.g. 200 becomes -1 and 404 stays 404. The status is set before the body is read, so it
		// holds even without an entity or when the read fails.
		status = code == 200 ? -1 : code;
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}
		InputStream in = entity.getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// Only the first Content-Encoding header is checked, case-insensitively.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// Bytes are decoded once after all are collected, so UTF-8 characters split across
			// 4096-byte reads stay intact.
			resultString = out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	// 返回的JSON的根对象，不是JSON时为null
	private Object getRoot() {
		String s = resultString == null ? "" : resultString.trim();
		// A leading byte-order mark would make the parse fail, so it is dropped first.
		if (s.startsWith("\ufeff")) {
			s = s.substring(1);
		}
		// Bodies that are not an object or array, such as plain text or a bare number, give null
		// without parsing.
		if (!(s.startsWith("{") || s.startsWith("["))) {
			return null;
		}
		try {
			// nextValue reads only the first value, so text after it is ignored.
			return new JSONTokener(s).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * @return 接口返回码(ApiCode)，没有时为null
	 */
	public String getApiCode() {
		Object root = getRoot();
		if (root instanceof JSONObject) {
			JSONObject obj = (JSONObject) root;
			// Keys are tried in this order and the first one present wins; a numeric value is
			// returned as a string.
			for (String key : new String[] { "ApiCode", "apiCode", "apicode" }) {
				if (obj.has(key)) {
					return obj.optString(key);
				}
			}
		}
		return null;
	}

	/**
	 * 按以":"分隔的路径取返回的JSON里的值，""为根
	 * 
	 * @param jsonKey 如 "data:version"
	 * @return JSONObject、JSONArray、字符串或数字，没有时为null
	 */
	public Object getObjectWithJsonKey(String jsonKey) {
		Object object = getRoot();
		// A null or empty path returns the whole parsed root, which may be a JSONArray.
		if (jsonKey == null || jsonKey.length() <= 0) {
			return object;
		}
		// Each segment steps into a JSONObject; an array, a plain value or a missing key along the
		// way gives null. e.g. "data:version" on {"data":{"version":3}} gives 3.
		for (String key : jsonKey.split(":")) {
			if (!(object instanceof JSONObject)) {
				return null;
			}
			object = ((JSONObject) object).opt(key);
		}
		// JSON null comes back as Java null.
		return object == JSONObject.NULL ? null : object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Reading must follow this order: query JSON (null without a query), body, status.
		dest.writeString(query == null ? null : query.getJSONObjectString());
		dest.writeString(resultString);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<QueryResult> CREATOR = new Parcelable.Creator<QueryResult>() {
		@Override
		public QueryResult createFromParcel(Parcel source) {
			QueryResult result = new QueryResult();
			String json = source.readString();
			if (json != null) {
				// The query comes back as a Query built from its JSON, not as the writer's class.
				result.query = new Query(json);
			}
			result.resultString = source.readString();
			result.status = source.readInt();
			return result;
		}

		@Override
		public QueryResult[] newArray(int size) {
			return new QueryResult[size];
		}
	};
}
