/*
 * One ticket line of an order, built from a JSON object. It has string fields for the sub-order
 * id, price, seat location, train, passenger identity and insurance, plus an int refunded value
 * and a refund-fee string. The no-arg constructor sets every string to "" and refunded to 0, and
 * the JSON constructor runs it first, so absent keys keep those values.
 */
package com.quavitia.model.huoche.bean;

import org.json.JSONObject;

public class HuocheOrderTicket {

	private String ordersubid;// 订单ID
	private String price;// 票价
	private String seatnum;// 所在车厢
	private String cabin;// 座位编号
	private String traicode;// 车次号
	private String name;// 乘客名字
	private String type;// 证件类型
	private String no;// 证件号码
	private String insurancenum;// 保险份数
	private String insurancepric;// 保险费用
	/**
	 * Read with optInt, so a missing key gives 0, the same as the default.
	 */
	private int refunded;
	private String refundfee;

	
	
	public int getRefunded() {
		return refunded;
	}

	public void setRefunded(int refunded) {
		this.refunded = refunded;
	}

	public String getRefundfee() {
		return refundfee;
	}

	public void setRefundfee(String refundfee) {
		this.refundfee = refundfee;
	}

	public HuocheOrderTicket(JSONObject obj) {
		this();
		// A null object leaves the ticket at all defaults; this is what HuocheOrderDetail gets for
		// a ticket array entry that is not an object.
		if (obj != null) {
			this.setOrdersubid(obj.optString("ordersubid"));
			this.setPrice(obj.optString("price"));
			this.setSeatnum(obj.optString("seatnum"));
			this.setCabin(obj.optString("cabin"));
			this.setTraicode(obj.optString("traicode"));
			this.setName(obj.optString("name"));
			this.setType(obj.optString("type"));
			this.setNo(obj.optString("no"));
			this.setInsurancenum(obj.optString("insurancenum"));
			// The JSON key is "insuranceprice", while the field and its accessors use the name
			// insurancepric.
			this.setInsurancepric(obj.optString("insuranceprice"));
			
			this.setRefunded(obj.optInt("refunded"));
			this.setRefundfee(obj.optString("refundfee"));
		}
	}

	public HuocheOrderTicket() {
		this.setOrdersubid("");
		this.setPrice("");
		this.setSeatnum("");
		this.setCabin("");
		this.setTraicode("");
		this.setName("");
		this.setType("");
		this.setNo("");
		this.setInsurancenum("");
		this.setInsurancepric("");
		this.setRefunded(0);
		this.setRefundfee("");
	}

	public String getOrdersubid() {
		return ordersubid;
	}

	public void setOrdersubid(String ordersubid) {
		this.ordersubid = ordersubid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeatnum() {
		return seatnum;
	}

	public void setSeatnum(String seatnum) {
		this.seatnum = seatnum;
	}

	public String getCabin() {
		return cabin;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public String getTraicode() {
		return traicode;
	}

	public void setTraicode(String traicode) {
		this.traicode = traicode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getInsurancenum() {
		return insurancenum;
	}

	public void setInsurancenum(String insurancenum) {
		this.insurancenum = insurancenum;
	}

	public String getInsurancepric() {
		return insurancepric;
	}

	public void setInsurancepric(String insurancepric) {
		this.insurancepric = insurancepric;
	}

}
