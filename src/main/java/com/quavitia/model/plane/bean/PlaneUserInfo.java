/*
 * Holds a user's name, id and token plus flags for existing contacts, passengers and orders,
 * filled from a JSON object. The Alipay flag is set only through its own setter.
 */
package com.quavitia.model.plane.bean;

import java.net.URLDecoder;

import org.json.JSONObject;

//用户信息

public class PlaneUserInfo {
	private String uname = ""; // 用户名称
	private String userid = ""; // 用户id
	private String token = ""; // token

	private boolean hasContacts;// 是否存在联系人
	private boolean hasPassenger; // 是否存在乘机人
	private boolean hasOrder; // 是否存在历史订单

    private boolean isAlipayUser;

	public PlaneUserInfo() {
	}

	public PlaneUserInfo(JSONObject obj) {
		setJSONObject(obj);
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isHasContacts() {
		return hasContacts;
	}

	public boolean isHasPassenger() {
		return hasPassenger;
	}

	public boolean isHasOrder() {
		return hasOrder;
	}

    public boolean getAlipayUser() {
		return isAlipayUser;
	}

    /**
     * 是否支付宝用户
     * @param isAlipayUser
     */
    public void setAlipyUser(boolean isAlipayUser){
        this.isAlipayUser = isAlipayUser;
    }

	/**
	 * Missing keys give empty strings and false. userid and token have no setters, so they change
	 * only here. The token is URL-decoded, so %XX escapes become characters and + becomes a space.
	 * The three flags come from the keys c, p and o.
	 */
	public void setJSONObject(JSONObject obj) {
		if (obj != null) {
			setUname(obj.optString("uname"));
			userid = obj.optString("userid");
			token = URLDecoder.decode(obj.optString("token"));
			hasContacts = obj.optBoolean("c");
			hasPassenger = obj.optBoolean("p");
			hasOrder = obj.optBoolean("o");
		}
	}
}
