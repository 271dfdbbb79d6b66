package com.quavitia.model.hotel.bean;

/**
 * 酒店品牌（列表筛选用）
 */
public class HotelBrand implements HotelFilterMoreItemBean {
	private int id = 0;
	private String title = ""; // Care of "trim".
	private boolean selected = false;

	public HotelBrand() {
		super();
	}

	public HotelBrand(HotelBrand obj) {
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
		if (o != null && o instanceof HotelBrand) {
			HotelBrand b = (HotelBrand) o;
			return getId() == b.getId() && getTitle().equals(b.getTitle());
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
