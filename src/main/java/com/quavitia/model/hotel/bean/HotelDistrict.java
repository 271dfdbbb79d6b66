package com.quavitia.model.hotel.bean;

/**
 * 商圈（列表筛选用）
 */
public class HotelDistrict implements HotelFilterMoreItemBean {
	private int id = 0;
	private String title = ""; // Care of "trim".
	private double la = 0;
	private double lo = 0;
	private boolean selected = false;

	public HotelDistrict() {
		super();
	}

	public HotelDistrict(HotelDistrict obj) {
		this();
		if (obj != null) {
			setId(obj.getId());
			setTitle(obj.getTitle());
			setLa(obj.getLa());
			setLo(obj.getLo());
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

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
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
		if (o != null && o instanceof HotelDistrict) {
			HotelDistrict d = (HotelDistrict) o;
			return getId() == d.getId() && getTitle().equals(d.getTitle());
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
