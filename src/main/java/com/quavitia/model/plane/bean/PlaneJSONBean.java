/*
 * Declares what a bean must offer to move between JSON, database rows read through Cursor and
 * written as ContentValues, and a sync payload. It also holds the shared key names, the one-letter
 * sync flag values and the type codes.
 */
package com.quavitia.model.plane.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public interface PlaneJSONBean {

	public static final String JSON_KEY_SID = "sid";
	public static final String JSON_KEY_CID = "cid";
	public static final String JSON_KEY_OWNER = "owner";
	public static final String JSON_KEY_SIGN = "sign";
	public static final String JSON_KEY_SYNCFLAG = "syncflag";

	/**
	 * Single-letter values for the sync flag.
	 */
	public static final String SYNC_SYNCHRONIC = "s";
	public static final String SYNC_NEW = "n";
	public static final String SYNC_MODIFIED = "m";
	public static final String SYNC_DELETE = "d";
	public static final String SYNC_ALIP = "a";
	
	/**
	 * Keys and type codes for entries in a sync payload.
	 */
	public static final String SYNC_KEY_TYPE="type";
	public static final String SYNC_KEY_DATA="data";
	public static final String TYPE_PASSENGER="P";
	public static final String TYPE_CONTACTS="C";
	public static final String TYPE_ORDER="O";
	public static final String TYPE_ACCOUNT="A";

	void setJSONObject(JSONObject obj);
	
	JSONObject getSyncJSONObject();
	
	JSONObject getJSONObject();

	void setCursor(Cursor cursor);

	String getClassType();
	
	ContentValues getContentValues();

	String getSid();

	String getCid();

	String getOwner();
	
	String getSign();
	
	String getSyncflag();
	
	void setSyncflag(String syncflag);

}
