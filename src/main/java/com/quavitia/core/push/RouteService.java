/*
 * Asks a route server for the push server's address on a background thread and passes a valid
 * answer to the push service's onRequestFinish. On any failure the thread sleeps a minute and
 * retries, until clean() sets the flag or interrupts the sleep. A reply counts only when code is
 * "0", ip is non-empty and port is positive. The route root comes from manifest meta-data, falling
 * back to the root of RegisetToKCM.releaseUrl. routeUrl reuses that root to rewrite another URL's
 * scheme and host.
 */
package com.quavitia.core.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * 路由服务：向路由服务器要推送服务器的地址，取到后回调onRequestFinish(ip, port)，
 * 失败时每隔一分钟重试，直到clean()。<br />
 * 请求：GET 路由根地址/v2.0/kcm/route/server/SUUID，返回 {"code":"0","msg":"","ip":"...","port":...}<br />
 * 路由根地址取manifest的meta-data KCM_ROUTE_ROOT（如 http://127.0.0.1:18180），没有时为RegisetToKCM里的地址。
 */
public class RouteService {
	public static final String ROUTE_ROOT_KEY = "KCM_ROUTE_ROOT";
	private static final String ROUTE_PATH = "/v2.0/kcm/route/server/";
	private static final int TIMEOUT = 1000 * 15;
	private static final int REREQUEST_TIME = 1000 * 60;

	private KxPushService pushService;
	/**
	 * Volatile because clean() writes it from a different thread than the request loop that reads
	 * it.
	 */
	private volatile boolean cleaned = false;
	private Thread thread;

	public RouteService(KxPushService ps) {
		pushService = ps;
	}

	public void execute() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!cleaned) {
					// Success ends the thread; another lookup needs another execute().
					if (request()) {
						return;
					}
					try {
						Thread.sleep(REREQUEST_TIME);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "RouteService");
		thread.start();
	}

	public void clean() {
		cleaned = true;
		// Interrupting wakes the retry sleep so the loop exits at once. The current-thread check
		// skips this when clean() is called from the callback on the route thread itself.
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
		}
		thread = null;
	}

	private boolean request() {
		// pushService serves as the Context here, so its package's manifest supplies the route
		// root.
		String url = getRouteRoot(pushService) + ROUTE_PATH + pushService.getSUUID();
		try {
			if (pushService.debug()) Log.i("RouteService", "Url = " + url);
			// Network errors, non-JSON replies and other exceptions all land in the catch and
			// return false, which schedules a retry.
			JSONObject obj = new JSONObject(KxPushService.httpGetForGzip(url, TIMEOUT));
			String ip = obj.optString("ip");
			int port = obj.optInt("port");
			if ("0".equals(obj.optString("code")) && ip.length() > 0 && port > 0) {
				// Checked again after the network call because clean() may have run meanwhile;
				// then no callback is made, though true still ends the loop.
				if (!cleaned) {
					pushService.onRequestFinish(ip, port);
				}
				return true;
			}
			if (pushService.debug()) Log.i("RouteService", "route failed: " + obj);
		} catch (Exception e) {
			if (pushService.debug()) Log.i("RouteService", "route failed: " + e);
		}
		return false;
	}

	/**
	 * @return 路由服务器的根地址（scheme://host:port）
	 */
	public static String getRouteRoot(Context context) {
		String root = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle b = ai == null ? null : ai.metaData;
			root = b == null ? null : b.getString(ROUTE_ROOT_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (root == null || root.length() == 0) {
			root = rootOf(RegisetToKCM.releaseUrl);
		}
		return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
	}

	/**
	 * @return 把url的根地址换成路由服务器的根地址
	 */
	public static String routeUrl(Context context, String url) {
		return getRouteRoot(context) + url.substring(rootOf(url).length());
	}

	private static String rootOf(String url) {
		int i = url.indexOf('/', url.indexOf("//") + 2);
		return i < 0 ? url : url.substring(0, i);
	}
}
