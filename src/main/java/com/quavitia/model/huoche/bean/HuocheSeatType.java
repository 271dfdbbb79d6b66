/*
 * Keeps a static, mutable map from seat type codes to display names, shared by every caller in the
 * process. removeTpye collapses the berth codes into general names and addType rebuilds the full
 * table. The lookup, listing and sort methods read whatever the table holds at that moment, so
 * their results depend on which of the two ran last.
 */
package com.quavitia.model.huoche.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuocheSeatType {
	private HuocheSeatType() {
	}

	private static Map<String, String> types = new HashMap<String, String>();

	static {
		types.put("swz", "商务座");
		types.put("tdz", "特等座");
		types.put("ydz", "一等座");
		types.put("edz", "二等座");
		types.put("yz", "硬座");
		types.put("rz", "软座");
		
		types.put("yw", "硬卧");
		types.put("yws", "硬卧上");
		types.put("ywz", "硬卧中");
		types.put("ywx", "硬卧下");
		types.put("rw", "软卧");
		types.put("rws", "软卧上");
		types.put("rwx", "软卧下");
		types.put("gjrws", "高级软卧上");
		types.put("gjrwx", "高级软卧下");
		
		types.put("ywszx","硬卧上/中/下");
		types.put("rwsx","软卧上/下");
		types.put("gjrwsx","高级软卧上/下");
	}
	
	/**
	 * Drops the lower, middle and combined codes and renames the upper-berth codes, so "yws" then
	 * shows "硬卧", the same name as "yw".
	 */
	public static void removeTpye(){
		types.remove("ywx");
		types.remove("ywz");
		types.remove("rwx");
		types.remove("gjrwx");
		types.remove("ywszx");
		types.remove("rwsx");
		types.remove("gjrwsx");
		types.put("yws","硬卧");
		types.put("rws","软卧");
		types.put("gjrws","高级软卧");
	}
	
	public static void addType(){
		// Clearing first drops any entries added elsewhere, then reinstates the same entries the
		// static block loads.
		types.clear();
		types.put("swz", "商务座");
		types.put("tdz", "特等座");
		types.put("ydz", "一等座");
		types.put("edz", "二等座");
		types.put("yz", "硬座");
		types.put("rz", "软座");
		
		types.put("yw", "硬卧");
		types.put("yws", "硬卧上");
		types.put("ywz", "硬卧中");
		types.put("ywx", "硬卧下");
		types.put("rw", "软卧");
		types.put("rws", "软卧上");
		types.put("rwx", "软卧下");
		types.put("gjrws", "高级软卧上");
		types.put("gjrwx", "高级软卧下");
		
		types.put("ywszx","硬卧上/中/下");
		types.put("rwsx","软卧上/下");
		types.put("gjrwsx","高级软卧上/下");
	}
	
	/**
	 * Order follows HashMap iteration, not insertion; the three combined codes are filtered out.
	 */
	public static List<String> getAllType() {
		List<String> ts = new ArrayList<String>();
		for (String t : types.keySet()) {
			ts.add(t);
		}
		ts.remove("ywszx");
		ts.remove("rwsx");
		ts.remove("gjrwsx");
		return ts;
	}

	public static String getNameByType(String type) {
		return types.get(type);
	}

	public static String getTypeByName(String name) {
		// Returns the first key met in HashMap order; after removeTpye both "yw" and "yws" match
		// "硬卧", so which one comes back is not fixed.
		for (String key : types.keySet()) {
			if (types.get(key).equals(name)) {
				return key;
			}
		}
		return null;
	}
	
	public static List<String> getAllTypeName(){
		List<String> names = new ArrayList<String>();
		for (String name : types.values()) {
			names.add(name);
		}
		return names;
	}
	
	public static int getSortValue(String type){
		if("swz".equals(type) || "tdz".equals(type))
			return 3;
		if("ydz".equals(type))
			return 2;
		if("edz".equals(type))
			return 0;
		if("rw".equals(type))
			return 4;
		if("rwx".equals(type))
			return 4;
		if("rws".equals(type))
			return 4;
		if("yw".equals(type))
			return 2;
		if("ywx".equals(type))
			return 2;
		if("ywz".equals(type))
			return 2;	
		if("yws".equals(type))
			return 2;
		if ("rz".equals(type)) 
			return 3;			
		if ("yz".equals(type)) 
			return 0;	
		// Unlisted codes such as "gjrws" get 1; for example "rwx" gives 4 and "edz" gives 0.
		return 1;
	}
}
