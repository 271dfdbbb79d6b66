/*
 * A star-grade filter entry; copying and equality are inherited from HotelFilterItem.
 */
package com.quavitia.model.hotel.bean;

/**
 * 酒店星级（列表筛选用）
 */
public class HotelGrade extends HotelFilterItem {

	public HotelGrade() {
	}

	public HotelGrade(HotelGrade obj) {
		super(obj);
	}
}
