/*
 * Callback that receives the push server's host and port once the route lookup succeeds.
 */
package com.quavitia.core.push;

/**
 * 路由服务的回调：取到推送服务器的地址
 */
public interface RouteServiceListener {
	public void onRequestFinish(String ip, int port);
}
