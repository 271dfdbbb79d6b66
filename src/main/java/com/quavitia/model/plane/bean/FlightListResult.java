/*
 * Parses a flight-list response on top of BaseResult. After the base parse, the constructor reads
 * the "coList" strings, then the "queryid" and one Flight for each object in the "data" array.
 * addAllFromResult merges several results into one, and getLastJSONString turns the merged state
 * back into JSON text.
 */
package com.quavitia.model.plane.bean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightListResult extends BaseResult{
	private String mQueryId = "";
	private ArrayList<String> mCoList = new ArrayList<String>();
	private ArrayList<Flight> mFlightList = new ArrayList<Flight>();

	public FlightListResult(String json){
		super(json);
		// Both resolvers do nothing when the root is not a JSON object, which leaves the query id
		// empty and both lists empty.
		resolveCoList();
		resolveFlightList();
	}

	public String getQueryId(){
		return mQueryId;
	}

	public ArrayList<String> getCoList(){
		return mCoList;
	}

	public ArrayList<Flight> getFlightList(){
		return mFlightList;
	}

	/**
	 * Merges another result into this one and adds a co string only if it is not already present;
	 * for example, ["A","B"] merged with ["B","C"] gives ["A","B","C"]. A null result changes
	 * nothing.
	 */
	public void addAllFromResult(FlightListResult result){
		if(result != null){
			Iterator<String> iter = result.getCoList().iterator();
			String co = "";
			while(iter.hasNext()){
				co = iter.next();
				if(!mCoList.contains(co)){
					mCoList.add(co);
				}
			}
			Iterator<Flight> fiter = result.getFlightList().iterator();
			Flight flight = null;
			while(fiter.hasNext()){
				flight = fiter.next();
				// Flight does not override equals, so contains matches only the same instance, and
				// flights from another result are appended unless that instance is already here.
				if(mFlightList.contains(flight)){
					mFlightList.indexOf(flight);
				}else{
					mFlightList.add(flight);
				}
			}
		}
	}

	/**
	 * Writes apiCode, queryid and coList from the current state, but writes "data" as an empty
	 * array, so flights are not carried in this text.
	 */
	public String getLastJSONString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("apiCode", mApiCode);
			obj.put("queryid", mQueryId);
			JSONArray cos = new JSONArray();
			for(String co : mCoList){
				cos.put(co);
			}
			obj.put("coList", cos);
			JSONArray array = new JSONArray();
			obj.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private void resolveFlightList(){
		if(mJsonRootObject != null){
			// Read here rather than in the constructor, so it is set only when the root is an
			// object.
			mQueryId = mJsonRootObject.optString("queryid");
			if(mDataArrayList != null){
				for(int i = 0 ; i < mDataArrayList.length() ; i++){
					JSONObject obj = mDataArrayList.optJSONObject(i);
					// Array entries that are not JSON objects are skipped.
					if(obj != null){
						Flight flight = new Flight();
						mFlightList.add(flight);
					}
				}
			}
		}
	}

	private void resolveCoList(){
		if(mJsonRootObject != null){
			JSONArray array = mJsonRootObject.optJSONArray("coList");
			if(array != null){
				for(int i = 0 ; i < array.length() ; i++){
					mCoList.add(array.optString(i));
				}
			}
		}
	}
}
