/*
 * Posts this device's push registration to a server in the background. The URL is the base
 * resolved by RouteService.routeUrl with the device id appended, and the body is JSON built from
 * the app's manifest meta-data, the stored user name and the registration id. The reply's code and
 * msg are only logged in debug mode, and failures are printed and dropped without retrying.
 */
package com.quavitia.core.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.quavitia.apps.MainApplication;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisetToKCM extends AsyncTask<Void, Void, Void>
{

	private static final String regUrl = "http://203.0.113.10:7020/v2.0/kcm/route/apps/register/";
	private static final String testUrl = "http://203.0.113.20:19901/v2.0/kcm/route/apps/register/";

	/**
	 * This base is what routeUrl receives in doInBackground.
	 */
	static final String releaseUrl = regUrl;

	/**
	 * Used for both connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 1000 * 15;
	private static final int REREQUEST_TIME = 1000 * 60;

	private Context context;
	private String regid;

	private KxPushService pushService;
	

	/**
	 * The service supplies the debug switch and the application; the context supplies the
	 * preferences that hold the device id.
	 */
	public RegisetToKCM(KxPushService ps,Context context, String regid)
	{
		pushService = ps;
		this.context = context;
		this.regid = regid;
	}

	@Override
	protected Void doInBackground(Void... params)
	{

		// The device id is appended directly to the resolved base URL.
		String url = RouteService.routeUrl(context, releaseUrl) + getDEVICEID();

		if(pushService.debug()) Log.i("RegisterToKCM", "Url = " + url);

		try
		{
			String result = httpPostForGzip(url, TIMEOUT, makeParams());

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");

			if(pushService.debug()) 
			{
				// A code of "0" is logged as success and any other code as failure; a reply
				// without code or msg ends in the JSONException handler.
				if ("0".equals(code))
				{
					Log.i("RegisterToKCM", "注册成功! ");
				}
				else
				{
					Log.i("RegisterToKCM", "注册失败! " + code);
				}
				Log.i("RegisterToKCM", "msg = " + jsonObject.getString("msg"));
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds {"appinfo":{uuid, token, account, app, os, ch, push_ch, v}}; returns null when the
	 * package has no meta-data or a lookup or JSON step fails.
	 */
	private String makeParams()
	{
		MainApplication app = (MainApplication) pushService.getApplication();
		try
		{
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

			SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			sp.edit();
			String ujson = sp.getString("UserInfo", new JSONObject().toString());
			JSONObject ujobj = new JSONObject(ujson);

			if (ai != null)
			{
				Bundle b = ai.metaData;

				if (b != null)
				{
					JSONObject jObj = new JSONObject();
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("uuid", getDEVICEID());
					jsonObject.put("token", this.regid);
					// opt gives null for a missing "uname", which becomes an empty account.
					jsonObject.put("account", ujobj.opt("uname") == null ? "" : ujobj.opt("uname"));
					jsonObject.put("app", b.getString("APP_NAME"));
					jsonObject.put("os", "ANDROID");
					jsonObject.put("ch", b.getString("UMENG_CHANNEL"));
					jsonObject.put("push_ch", "XiaoMiPush");
					// v is the installed package's versionName.
					jsonObject.put("v", app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).versionName);

					jObj.put("appinfo", jsonObject);

					if(pushService.debug()) if(pushService.debug()) Log.i("RegisterToKCM", "appinfo = " + jObj.toString());
					return jObj.toString();
				}
			}
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The body is sent as default-charset bytes with a matching content length, and the reply is
	 * decoded through KxHttpUtil.
	 */
	public static String httpPostForGzip(String url, int timeout, String jsonStr) throws IllegalStateException, IOException
	{
		HttpParams httpParames = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParames, timeout);
		HttpConnectionParams.setSoTimeout(httpParames, timeout);
		HttpPost httpPost = new HttpPost(url);

		BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
		basicHttpEntity.setContentEncoding("UTF-8");
		basicHttpEntity.setContent(new ByteArrayInputStream(jsonStr.getBytes()));
		basicHttpEntity.setContentLength(jsonStr.getBytes().length);
		httpPost.setEntity(basicHttpEntity);
		httpPost.addHeader("Accept-Encoding", "gzip");
		HttpClient httpClient = new DefaultHttpClient(httpParames);
		HttpResponse httpResponse;
		if(!(httpClient instanceof HttpClient)){
	        httpResponse = httpClient.execute(httpPost);
	      }else{
	    	  httpResponse = NBSInstrumentation.execute(httpClient, httpPost);
	      }
		return KxHttpUtil.httpEntityToString(httpResponse.getEntity());
	}

	/**
	 * Reads "DEVICE.ID" from preferences named after the package, creating and committing a random
	 * UUID on first use; with a null context it returns an empty string.
	 */
	public String getDEVICEID()
	{
		String DID = "";
		if (this.context != null)
		{
			String DIDKEY = "DEVICE.ID";
			SharedPreferences sp = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
			DID = sp.getString(DIDKEY, "");
			if (DID == null || DID.length() <= 0)
			{
				DID = UUID.randomUUID().toString();
				sp.edit().putString(DIDKEY, DID).commit();
			}
		}
		return DID;
	}
}
