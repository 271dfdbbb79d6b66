/*
 * Static store for the last train passenger and contact, kept in a private preference file. init
 * has to run first; until it does, saves do nothing and reads return an empty string. Values are
 * strings joined with '@', and readers split them themselves.
 */
package com.quavitia.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavitia.model.huoche.bean.HuocheContacts;
import com.quavitia.model.huoche.bean.HuochePassenger;

/**
 * 火车票下单时记住的上一位乘车人和联系人，存在SharedPreferences里。
 * 乘车人存为"sid@姓名@证件类型@证件号"，联系人存为"姓名@手机号"。
 */
public class Sp {
	private static final String NAME = "huoche_sp";
	private static final String KEY_PASSENGER = "passenger";
	private static final String KEY_CONTACTS = "contacts";

	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context is used, so the static field does not keep a caller's activity
		// alive.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @param passenger 为null时清除
	 */
	public static void savePassenger(HuochePassenger passenger) {
		if (sp == null) {
			return;
		}
		if (passenger == null) {
			sp.edit().remove(KEY_PASSENGER).commit();
		} else {
			// For example, sid 7, name N, card type 1 and number 123 are stored as 7@N@1@123; a
			// field that itself contains '@' would shift the parts when split.
			sp.edit().putString(KEY_PASSENGER, passenger.getSid() + "@" + passenger.getName() + "@"
					+ passenger.getCardType() + "@" + passenger.getNumber()).commit();
		}
	}

	public static String getPassenger() {
		return sp == null ? "" : sp.getString(KEY_PASSENGER, "");
	}

	/**
	 * @param contacts 为null时清除
	 */
	public static void saveContacts(HuocheContacts contacts) {
		if (sp == null) {
			return;
		}
		if (contacts == null) {
			sp.edit().remove(KEY_CONTACTS).commit();
		} else {
			// Stored as name@phone; passing null removes the key, so getContacts then returns "".
			sp.edit().putString(KEY_CONTACTS, contacts.getName() + "@" + contacts.getPhoneNum()).commit();
		}
	}

	public static String getContacts() {
		return sp == null ? "" : sp.getString(KEY_CONTACTS, "");
	}
}
