/*
 * Holds one date and price pair and derives a full date from a month-day string; equality and
 * hashing use only that derived date.
 */
package com.quavitia.model.plane.bean;

import java.util.Calendar;

public class PlaneQushiPrice {
	public String mDate, mPrice;
	public boolean mSelector;
	public int year, month, day;

	public PlaneQushiPrice() {
	}

	public PlaneQushiPrice(String date, String price) {
		this.mDate = date;
		this.mPrice = price;
		splitDate(mDate);
	}

	/**
	 * Expects "MM-dd"; a month earlier than the current one is placed in the next year, so "02-14"
	 * read in month 11 gives next year.
	 */
	private void splitDate(String date) {
		Calendar c = Calendar.getInstance();
		int ny = c.get(Calendar.YEAR), nm = c.get(Calendar.MONTH) + 1;

		String[] strs = date.split("-");
		month = Integer.parseInt(strs[0]);
		day = Integer.parseInt(strs[1]);
		if(month >= nm){
			year = ny;
		}else{
			year = ny + 1;
		}
	}
	
	@Override
	public boolean equals(Object o){
		boolean equal = false;
		if(o!=null&&o instanceof PlaneQushiPrice){
			PlaneQushiPrice other = (PlaneQushiPrice) o;
			if(year==other.year&&month==other.month&&day==other.day){
				equal = true;
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode(){
		int res = 37;
		res += 7*year;
		res += 7*month;
		res += 7*day;
		return res;
	}
}
