package com.quavitia.model.hotel.bean;

/**
 * 酒店星级（列表筛选用）
 */
public class HotelGrade implements HotelFilterMoreItemBean {
	private int id = 0;
	private String title = ""; // Care of "trim".
	private boolean selected = false;

	public HotelGrade() {
		super();
	}

	public HotelGrade(HotelGrade obj) {
		this();
		if (obj != null) {
			setId(obj.getId());
			setTitle(obj.getTitle());
			setSelected(obj.isSelected());
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title.trim();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HotelGrade) {
			HotelGrade g = (HotelGrade) o;
			return getId() == g.getId() && getTitle().equals(g.getTitle());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int res = 37;
		res += 17 * getId();
		res += 17 * getTitle().hashCode();
		return res;
	}
}
