/*
 * Read-only log record of a date, a page byte, an action byte and a params string. The constructor
 * joins the varargs with commas, so ("a", "b") becomes "a,b" and no arguments leave it empty.
 */
package com.quavitia.core.log;

public class UserLog {

	private String date = "";
	private byte page = 0;
	private byte action = 0;
	private String params = "";

	public UserLog(String newDate, byte newPage, byte newAction,
			String... params) {
		this.date = newDate;
		this.page = newPage;
		this.action = newAction;
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				this.params += (i > 0 ? "," : "") + params[i];
			}
		}
	}

	public String getDate() {
		return date;
	}

	public byte getPage() {
		return page;
	}

	public byte getAction() {
		return action;
	}

	public String getParams() {
		return params;
	}
}
