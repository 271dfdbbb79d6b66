/*
 * City list entry filled from a database cursor row, where title and istitle mark section
 * headings. Setting pinyin also stores its first character in fchar, which otherwise stays "#".
 */
package com.quavitia.model.plane.bean;

import android.database.Cursor;

public class PlaneCity {
	private boolean istitle;
	private String title;
	private String fchar;
	private String name;
	private String pinyin;
	private String zhuanyi;
	private String zypinyin;
	public PlaneCity(){
		istitle = false;
		title = "";
		fchar = "#";
		name = "";
		pinyin = "";
		zhuanyi = "";
		zypinyin = "";
	}
	
	/**
	 * The cursor must be on a row that has city, pinyin, zhuanyi and zypinyin columns; because
	 * pinyin goes through setPinyin, fchar is updated as well.
	 */
	public void setValuesWithCursor(Cursor cur){
		setName(cur.getString(cur.getColumnIndex("city")));
		setPinyin(cur.getString(cur.getColumnIndex("pinyin")));
		setZhuanyi(cur.getString(cur.getColumnIndex("zhuanyi")));
		setZypinyin(cur.getString(cur.getColumnIndex("zypinyin")));
	}
	
	public boolean isTitle() {
		return istitle;
	}
	public void setIstitle(boolean istitle) {
		this.istitle = istitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
		// A null or empty pinyin leaves fchar unchanged, so a new entry keeps "#"; "shanghai"
		// gives "s", with its case kept.
		if(this.pinyin != null && this.pinyin.length() > 0){
			this.fchar = this.pinyin.substring(0, 1);
		}
	}
	public String getFchar() {
		return fchar;
	}
	public String getZhuanyi() {
		return zhuanyi;
	}
	public void setZhuanyi(String zhuanyi) {
		this.zhuanyi = zhuanyi;
	}

	public String getZypinyin() {
		return zypinyin;
	}

	public void setZypinyin(String zypinyin) {
		this.zypinyin = zypinyin;
	}
}
