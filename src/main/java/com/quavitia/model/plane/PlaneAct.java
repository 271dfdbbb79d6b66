/*
 * A plain holder for one payment activity. PlaneMainActModel sets name from the activity's key in
 * the act object, and title, notice and task from that key's JSON object. Fields stay null until
 * they are set.
 */
package com.quavitia.model.plane;

/**
 * 订单支付时的活动(GetActivity返回的act里的一项)
 */
public class PlaneAct {
	private String name;
	private String title;
	private String notice;
	private String task;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}
}
