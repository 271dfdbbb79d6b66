/*
 * One train order from the order list, parsed from a JSON object whose keys differ from the field
 * names. For example, traicode fills the train number, amount fills the total and status fills the
 * state.
 */
package com.quavitia.model.huoche.bean;

import org.json.JSONObject;

/**
 * 订单列表里的一个火车票订单
 */
public class HuocheOrder {
	private String orderID = "";// 订单ID
	private String name = "";// 车次号
	private String depart = "";// 出发站
	private String arrive = "";// 到达站
	private String fromDate = "";// 出发日期
	private String departTime = "";// 出发时间
	private String price = "";// 金额合计
	private String state = "";// 订单状态
	private String payUrl = "";// 付款链接

	public HuocheOrder() {
	}

	public HuocheOrder(JSONObject obj) {
		this();
		// optString gives an empty string for a missing key. A null object leaves every field at
		// its empty default.
		if (obj != null) {
			setOrderID(obj.optString("orderid"));
			setName(obj.optString("traicode"));
			setDepart(obj.optString("fromstation"));
			setArrive(obj.optString("tostation"));
			setFromDate(obj.optString("fromdate"));
			setDepartTime(obj.optString("departtime"));
			setPrice(obj.optString("amount"));
			setState(obj.optString("status"));
			setPayUrl(obj.optString("payurl"));
		}
	}

	public String getOrderID() {
		return orderID;
	}

	/**
	 * The setters store values exactly as given, with no trimming or null handling, so the JSON
	 * text is kept unchanged.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getDepartTime() {
		return departTime;
	}

	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
