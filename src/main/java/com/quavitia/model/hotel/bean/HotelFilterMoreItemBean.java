/*
 * Contract for a titled item carrying a selected flag that can be read and set.
 */
package com.quavitia.model.hotel.bean;

public interface HotelFilterMoreItemBean {
	public String getTitle();
	public boolean isSelected();
	public void setSelected(boolean selected);
}
