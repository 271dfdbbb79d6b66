/*
 * Order detail parsed from a JSON object: string fields for the order, train, stations, times and
 * contact, plus a passenger list and a ticket list built from the "passenger" and "ticket" arrays.
 * setStatus feeds setShowText, which turns the raw status text into an integer ORDER_STATUS and an
 * action label, so both values are derived rather than read from the JSON. setSeat likewise
 * rewrites short seat codes into display names. The no-arg constructor sets every string to ""
 * before the JSON constructor overwrites them.
 */
package com.quavitia.model.huoche.bean;

import com.quavitia.apps.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheOrderDetail {

	private String orderid;// 订单ID
	private String traicode;// 车次号
	private String fromstation;// 出发站
	private String tostation;// 到达站
	private String status;//订单状态
	private String amount;// 金额合计
	private String contactname;// 联系人
	private String contacttel;// 联系人电话
	private String ticketid;//取票号
	private String seat;// 座位名称
	private String seatPrice;//票价
	private long refundfee;//退票费
	private String seatinfo;// 座位号信息
	private String fromdate;//出发日期
	private String departtime;//出发时间
	private String arrivetime;//到达时间
	private String createtime;//创建时间
	/**
	 * Derived code: 1, 2 or 3 for the three status texts that setShowText recognises, and 0 for
	 * everything else.
	 */
	private int ORDER_STATUS;//订单状态

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	private String payUrl="";//付款链接
	/**
	 * Holds the derived action label, not the text that was passed to setShowText.
	 */
	private String showText;//按订单状态显示的操作文字
	private ArrayList<HuochePassenger> list;
	private ArrayList<HuocheOrderTicket> listTicket;

	public String getShowText() {
		return showText;
	}

	/**
	 * The argument is a status text, not a label. It is matched in this order, using contains for
	 * the first three checks and an exact equals for the last. For example, "已出票" gives
	 * ORDER_STATUS 1 and label "退票", "待出票" gives 2 and "取消出票", and exactly "未支付" gives 3 and "支付".
	 * The timeout text, an empty text or anything else gives 0 and an empty label.
	 */
	public void setShowText(String showText) {
		if(!Tools.isEmpty(showText)&&showText.contains("已出票")){
			ORDER_STATUS = 1;
			this.showText = "退票";
		}else if(!Tools.isEmpty(showText)&&showText.contains("待出票")){
			ORDER_STATUS = 2;
			this.showText = "取消出票";
		}else if(!Tools.isEmpty(showText)&&showText.contains("超时未支付")){
			ORDER_STATUS = 0;
			this.showText ="";
		}else if(!Tools.isEmpty(showText)&&showText.equals("未支付")){
			ORDER_STATUS=3;
			this.showText ="支付";
		}else{
			ORDER_STATUS=0;
			this.showText ="";
		}
	}

	public long getRefundfee() {
		return refundfee;
	}

	public void setRefundfee(long refundfee) {
		this.refundfee = refundfee;
	}

	public String getSeatPrice() {
		return seatPrice;
	}

	public void setSeatPrice(String seatPrice) {
		this.seatPrice = seatPrice;
	}

	public int getORDER_STATUS() {
		return ORDER_STATUS;
	}

	public void setORDER_STATUS(int oRDER_STATUS) {
		ORDER_STATUS = oRDER_STATUS;
	}

	public HuocheOrderDetail(JSONObject mJSONObject) {
		// this() first sets every string to "", so fields whose keys are absent stay "", which is
		// also what optString returns for a missing key.
		this();
		if (mJSONObject != null) {
			this.setOrderid(mJSONObject.optString("orderid"));
			this.setTraicode(mJSONObject.optString("traicode"));
			this.setFromstation(mJSONObject.optString("fromstation"));
			this.setTostation(mJSONObject.optString("tostation"));
			this.setStatus(mJSONObject.optString("status"));
			this.setAmount(mJSONObject.optString("amount"));
			this.setContactname(mJSONObject.optString("contactname"));
			this.setContacttel(mJSONObject.optString("contacttel"));
			this.setTicketid(mJSONObject.optString("ticketid"));
			this.setSeat(mJSONObject.optString("seat"));
			// The JSON key here is the lowercase "seatprice". refundfee on the next line is read
			// as a long and is 0 when absent.
			this.setSeatPrice(mJSONObject.optString("seatprice"));
			this.setRefundfee(mJSONObject.optLong("refundfee"));
			this.setSeatinfo(mJSONObject.optString("seatinfo"));
			this.setFromdate(mJSONObject.optString("fromdate"));
			this.setDeparttime(mJSONObject.optString("departtime"));
			this.setArrivetime(mJSONObject.optString("arrivetime"));
			this.setCreatetime(mJSONObject.optString("createtime"));
			// The JSON key is "payurl".
			this.setPayUrl(mJSONObject.optString("payurl"));
			JSONArray array = mJSONObject.optJSONArray("passenger");
			// Each list stays null when its array is missing or empty, so callers of getList and
			// getListTicket must check for null.
			if (array != null && array.length() > 0) {
				list = new ArrayList<HuochePassenger>();
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for an entry that is not an object.
					// setOrderDetail ignores null, so such an entry still adds a passenger with
					// default values.
					JSONObject obj = array.optJSONObject(i);
					HuochePassenger pass = new HuochePassenger();
					pass.setOrderDetail(obj);
					list.add(pass);
				}
			}
			JSONArray arrayTicket = mJSONObject.optJSONArray("ticket");
			if (arrayTicket != null && arrayTicket.length() > 0) {
				listTicket = new ArrayList<HuocheOrderTicket>();
				for (int i = 0; i < arrayTicket.length(); i++) {
					// The HuocheOrderTicket constructor likewise skips a null object, so a
					// non-object entry adds an all-default ticket.
					JSONObject obj = arrayTicket.optJSONObject(i);
					HuocheOrderTicket ticket = new HuocheOrderTicket(obj);
					listTicket.add(ticket);
				}
			}
		}
	}

	public HuocheOrderDetail() {
		this.setOrderid("");
		this.setTraicode("");
		this.setFromstation("");
		this.setTostation("");
		this.setStatus("");
		this.setAmount("");
		this.setContactname("");
		this.setContacttel("");
		this.setTicketid("");
		this.setSeat("");
		this.setSeatPrice("");
		this.setSeatinfo("");
		this.setFromdate("");
		this.setDeparttime("");
		this.setArrivetime("");
		this.setCreatetime("");
		this.setPayUrl("");
		// setStatus("") above has already run setShowText(""). Both calls leave ORDER_STATUS at 0
		// and the label empty.
		this.setShowText("");
		this.setList(null);
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getTraicode() {
		return traicode;
	}

	public void setTraicode(String traicode) {
		this.traicode = traicode;
	}

	public String getFromstation() {
		return fromstation;
	}

	public void setFromstation(String fromstation) {
		this.fromstation = fromstation;
	}

	public String getTostation() {
		return tostation;
	}

	public void setTostation(String tostation) {
		this.tostation = tostation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		// Every status change re-derives showText and ORDER_STATUS, so values set through
		// setShowText or setORDER_STATUS are overwritten by the next setStatus call.
		this.setShowText(status);
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getContacttel() {
		return contacttel;
	}

	public void setContacttel(String contacttel) {
		this.contacttel = contacttel;
	}

	public String getTicketid() {
		return ticketid;
	}

	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		// Known short codes are replaced by their display names; for example, "yws" becomes "硬卧上".
		// An unknown code, or a value that Tools.isEmpty reports as empty, is stored unchanged.
		if (!Tools.isEmpty(seat)) {
			if (seat.equals("tdz")) {
				seat = "特等座";
			} else if (seat.equals("ydz")) {
				seat = "一等座";
			} else if (seat.equals("edz")) {
				seat = "二等座";
			} else if (seat.equals("yz")) {
				seat = "硬座";
			} else if (seat.equals("rz")) {
				seat = "软座";
			} else if (seat.equals("yw")) {
				seat = "硬卧";
			} else if (seat.equals("yws")) {
				seat = "硬卧上";
			} else if (seat.equals("ywz")) {
				seat = "硬卧中";
			} else if (seat.equals("ywx")) {
				seat = "硬卧下";
			} else if (seat.equals("rw")) {
				seat = "软卧";
			} else if (seat.equals("rws")) {
				seat = "软卧上";
			} else if (seat.equals("rwx")) {
				seat = "软卧下";
			} else if (seat.equals("gjrws")) {
				seat = "高级软卧上";
			} else if (seat.equals("gjrwx")) {
				seat = "高级软卧下";
			} else if (seat.equals("ywszx")) {
				seat = "硬卧上/中/下";
			} else if (seat.equals("rwsx")) {
				seat = "软卧上/下";
			} else if (seat.equals("gjrwsx")) {
				seat = "高级软卧上/下";
			}
		}
		this.seat = seat;
	}

	public String getSeatinfo() {
		return seatinfo;
	}

	public void setSeatinfo(String seatinfo) {
		this.seatinfo = seatinfo;
	}

	public String getFromdate() {
		return fromdate;
	}

	public void setFromdate(String fromdate) {
		this.fromdate = fromdate;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public ArrayList<HuochePassenger> getList() {
		return list;
	}

	public void setList(ArrayList<HuochePassenger> list) {
		this.list = list;
	}

	public ArrayList<HuocheOrderTicket> getListTicket() {
		return listTicket;
	}

	public void setListTicket(ArrayList<HuocheOrderTicket> listTicket) {
		this.listTicket = listTicket;
	}

}
