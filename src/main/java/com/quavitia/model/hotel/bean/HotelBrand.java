/*
 * A brand filter entry; id, title, selection and equality all come from HotelFilterItem.
 */
package com.quavitia.model.hotel.bean;

/**
 * 酒店品牌（列表筛选用）
 */
public class HotelBrand extends HotelFilterItem {

	public HotelBrand() {
	}

	public HotelBrand(HotelBrand obj) {
		super(obj);
	}
}
