/*
 * A date and price pair with a selection flag; equality ignores both strings and compares only
 * year, month and day.
 */
package com.quavitia.model.plane.bean;

//趋势价格

public class QushiPrice {	 
	public String mDate;
	public String mPrice;
	public int year;
	public int month;
	public int day;
	
	public boolean mSelector;
	public QushiPrice() {
	}
	
	/**
	 * Leaves year, month and day at 0, so such instances compare equal until those fields are set.
	 */
	public QushiPrice(String date,String price) {
		mDate  = date;
		mPrice = price;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o != null && o instanceof QushiPrice) {
			QushiPrice q = (QushiPrice) o;
			if ((year == q.year) && (month == q.month) && (day == q.day)) {
				res = true;
			}
		}
		return res;
	}
	@Override
	public int hashCode() {
		// For example, year 1, month 2, day 3 gives 37 + 7 + 14 + 21 = 79.
		int res = 37;
		res =  res + 7*year;
		res =  res + 7*month;
		res =  res + 7*day;
		return res;
	}
	
}
