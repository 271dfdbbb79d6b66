/*
 * A district filter entry that adds two double fields, la and lo, to the id, title and selection
 * it inherits from HotelFilterItem.
 */
package com.quavitia.model.hotel.bean;

/**
 * 商圈（列表筛选用）
 */
public class HotelDistrict extends HotelFilterItem {
	private double la = 0;
	private double lo = 0;

	public HotelDistrict() {
	}

	public HotelDistrict(HotelDistrict obj) {
		super(obj);
		// A null source leaves la and lo at 0, as the parent copy leaves its own fields at their
		// defaults.
		if (obj != null) {
			setLa(obj.getLa());
			setLo(obj.getLo());
		}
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
}
