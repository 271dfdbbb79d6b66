/*
 * Runs one HTTP request off the main thread, using a fresh client with 30-second connect and read
 * timeouts. The type field picks the request: TYPE_UPLOAD posts a file's bytes, gzipped if the
 * config asks, to the config's service URL with appk appended; any other type sends a GET to the
 * constructor's url. setConfig has to be called before execute, because doInBackground reads type
 * and filePath. The success flag is set in the background and read in onPostExecute on the main
 * thread, then passed to the callback with the body text, or with null after an IOException.
 */
package com.quavitia.analyst.net;

import android.os.AsyncTask;

import com.quavitia.analyst.KxLog;
import com.quavitia.analyst.bean.KxConfig;
import com.quavitia.analyst.utils.KxSysInfoUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 统计的联网任务：<br />
 * setConfig(1, 文件) 把日志文件上传到KxConfig的serviceUrl（isGzip时压缩）；<br />
 * setConfig(2) 以GET取构造时给的地址（统计的配置）。<br />
 * 结束后在主线程回调CallBack.onResponse(是否成功, 返回的内容)。
 */
public class KxRequestTask extends AsyncTask<Void, Void, String> {
	private static final int TIMEOUT = 30 * 1000;
	public static final int TYPE_UPLOAD = 1;
	public static final int TYPE_CONFIG = 2;

	public interface CallBack {
		public void onResponse(boolean responseCode, String responseContent);
	}

	private KxConfig mKxConfig;
	private CallBack mCallBack;
	private String url;
	/**
	 * Defaults to the GET branch, so a task with no setConfig call fetches url.
	 */
	private int type = TYPE_CONFIG;
	private String filePath;
	/**
	 * True only for status 200; it is written by doInBackground and read by onPostExecute, so it
	 * stays false when the request throws.
	 */
	private boolean success = false;

	public KxRequestTask(KxConfig config, CallBack callBack) {
		this(config, callBack, null);
	}

	public KxRequestTask(KxConfig config, CallBack callBack, String url) {
		mKxConfig = config;
		mCallBack = callBack;
		this.url = url;
	}

	public void setConfig(int type) {
		this.type = type;
	}

	public void setConfig(int type, String filePath) {
		this.type = type;
		this.filePath = filePath;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpUriRequest request;
			if (type == TYPE_UPLOAD) {
				String target = mKxConfig.getServiceUrl();
				String appk = KxSysInfoUtils.getAPPK();
				if (appk.length() > 0) {
					target += (target.contains("?") ? "&" : "?") + "appk=" + appk;
				}
				HttpPost post = new HttpPost(target);
				byte[] body = readFile(filePath);
				if (mKxConfig.isGzip()) {
					body = gzip(body);
					post.addHeader("Content-Encoding", "gzip");
				}
				post.setEntity(new ByteArrayEntity(body));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpResponse response = NBSInstrumentation.execute(httpClient, request);
			success = response.getStatusLine().getStatusCode() == 200;
			// A non-200 reply still returns its body, so the callback gets the text together with
			// a false flag.
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			KxLog.e("统计请求失败: " + e);
			return null;
		} finally {
			// The client is created for each task and shut down on every outcome, including the
			// exception path.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallBack != null) {
			mCallBack.onResponse(success, result);
		}
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		OutputStream gz = new GZIPOutputStream(bos);
		gz.write(data);
		// close finishes the gzip stream and writes its trailer, so the buffer has to be read
		// after close, not before.
		gz.close();
		return bos.toByteArray();
	}
}
