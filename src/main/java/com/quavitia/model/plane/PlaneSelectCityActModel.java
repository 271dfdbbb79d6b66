/*
 * Wraps a city database helper for the city picker. The query methods pass straight through to the
 * helper, and setDepartCity or setArriveCity report a choice by broadcasting an intent through the
 * application. The two choices use different actions but carry the same two extras. A receiver
 * therefore tells depart from arrive by the action, and tells which screen opened the picker by
 * the flag extra.
 */
package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.bean.PlaneCity;

import java.util.ArrayList;

/**
 * 选择城市：城市数据来自城市数据库，选中的城市以广播发出，
 * SelectedCityFlag 为打开选择界面的 result_tag(1、2：机票出发、到达；3、4：航班状态出发、到达；5、6：特价机票出发、到达)
 */
public class PlaneSelectCityActModel extends KxActModel {
	public static final String SelectedDepartCityBroadcast = "PlaneSelectCityActModel.SelectedDepartCityBroadcast";
	public static final String SelectedArriveCityBroadcast = "PlaneSelectCityActModel.SelectedArraiveCityBroadcast";
	public static final String SelectedCityName = "PlaneSelectCityActModel.SelectedCityName";
	public static final String SelectedCityFlag = "PlaneSelectCityActModel.SelectedCityFlag";

	/**
	 * Created with the application in the constructor; open and close pass straight to it, and
	 * every query method reads through it.
	 */
	private PlaneCityDatabaseHelper cityHelper;

	public PlaneSelectCityActModel(KxApplication app) {
		super(app);
		cityHelper = new PlaneCityDatabaseHelper(app);
	}

	public void open() {
		cityHelper.open();
	}

	public void close() {
		cityHelper.close();
	}

	/**
	 * Receivers of the depart action read the city from SelectedCityName and the opener's tag from
	 * SelectedCityFlag; setArriveCity builds the same intent under the arrive action.
	 */
	public void setDepartCity(String city, int flag) {
		Intent intent = new Intent(SelectedDepartCityBroadcast);
		intent.putExtra(SelectedCityName, city);
		intent.putExtra(SelectedCityFlag, flag);
		app.sendBroadcast(intent);
	}

	public void setArriveCity(String city, int flag) {
		Intent intent = new Intent(SelectedArriveCityBroadcast);
		intent.putExtra(SelectedCityName, city);
		intent.putExtra(SelectedCityFlag, flag);
		app.sendBroadcast(intent);
	}

	public void updateRecentCities(String depart, String arrive) {
		cityHelper.updateRecentCities(depart, arrive);
	}

	public ArrayList<PlaneCity> getRecentCities() {
		return cityHelper.getRecentCities();
	}

	public ArrayList<PlaneCity> getChangyongCities() {
		return cityHelper.getChangyongCities();
	}

	public ArrayList<PlaneCity> getHotCities() {
		return cityHelper.getHotCities();
	}

	public ArrayList<PlaneCity> getLvyouCities() {
		return cityHelper.getLvyouCities();
	}

	public ArrayList<PlaneCity> getAllCities() {
		return cityHelper.getAllCities();
	}

	/**
	 * Hands the caller's list and the typed text on to the helper, which does the filtering.
	 */
	public ArrayList<PlaneCity> getSearchInputCities(ArrayList<PlaneCity> list, String value) {
		return cityHelper.getSearchInputCities(list, value);
	}
}
