/*
 * Holds permission name strings as constants so code refers to them by field rather than literal.
 */
package com.quavitia.scliang.travel;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	
		public static final String MIPUSH_RECEIVE = "com.quavitia.scliang.travel.permission.MIPUSH_RECEIVE";
	}
}
