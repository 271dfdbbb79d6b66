/*
 * Holds delivery address entries. Setting any one of the four address parts rebuilds the combined
 * address string, and the postcode can be looked up from a database through PlanePostalCodeHelper.
 */
package com.quavitia.model.plane;

import android.content.Context;

import java.util.ArrayList;

public class Receiver {
	private ArrayList<Address> list = new ArrayList<Address>();
	
	public static class Address{
		private String postid;
		
		private String addsheng;
		private String addshi;
		private String addxian;
		private String addother;

		private String address;
		private String postcode;
		private int amount;
		private String way;
		private String wayname;
		
		public String getAddsheng() {
			return addsheng;
		}
		
		/**
		 * Joins addsheng, addshi, addxian and addother, and leaves addshi out when it equals a
		 * non-null addsheng. For example, "A", "A", "B", "C" gives "ABC", while "A", "D", "B", "C"
		 * gives "ADBC".
		 */
		private String getAddressWith4Part(){
			return getAddsheng() + 
					(getAddsheng() != null && getAddsheng().equals(getAddshi())?"":getAddshi())
					+ getAddxian()
					+ getAddother();
		}
		
		public void setAddsheng(String addsheng) {
			this.addsheng = addsheng;
			address = getAddressWith4Part();
		}
		public String getAddshi() {
			return addshi;
		}
		public void setAddshi(String addshi) {
			this.addshi = addshi;
			address = getAddressWith4Part();
		}
		public String getAddxian() {
			return addxian;
		}
		public void setAddxian(String addxian) {
			this.addxian = addxian;
			address = getAddressWith4Part();
		}
		public String getAddother() {
			return addother;
		}
		public void setAddother(String addother) {
			this.addother = addother;
			address = getAddressWith4Part();
		}
		public String getAddress() {
			return address;
		}
		/**
		 * A value set here stays only until one of the four part setters runs again, because each
		 * of them rebuilds address and overwrites it.
		 */
		public void setAddress(String address) {
			this.address = address;
		}
		public String getPostcode() {
			return postcode;
		}
		public void setPostcode(String postcode) {
			this.postcode = postcode;
			
		}
		
		/**
		 * Opens the helper on the given path, looks up a code from addsheng, addshi and addxian,
		 * stores it with setPostcode, and then closes the helper. If the lookup throws, close is
		 * not reached.
		 */
		public void updatePostcode(Context context, String path){
			PlanePostalCodeHelper pch = new PlanePostalCodeHelper(context, path);
			pch.open();
			setPostcode(pch.getCodeByShengShiXian(getAddsheng(), getAddshi(), getAddxian()));
			pch.close();
		}
		
		public int getAmount() {
			return amount;
		}
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public String getWay() {
			return way;
		}
		public void setWay(String way) {
			this.way = way;
		}
		public String getWayname() {
			return wayname;
		}
		public void setWayname(String wayname) {
			this.wayname = wayname;
		}

		public String getPostid() {
			return postid;
		}

		public void setPostid(String postid) {
			this.postid = postid;
		}
		
	}
	
	private Address selectedAdd;
}
