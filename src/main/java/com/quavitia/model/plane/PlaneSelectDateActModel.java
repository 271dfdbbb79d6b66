/*
 * Extends the hotel date model so plane screens share its holiday lookup. setCheckDate stores a
 * chosen date in the inherited checkDate array and broadcasts it under this class's action,
 * together with the caller's flag.
 */
package com.quavitia.model.plane;

import android.content.Intent;

import com.quavitia.core.KxApplication;
import com.quavitia.model.hotel.HotelSelectDateActModel;

/**
 * 选择日期：节假日同酒店(getdateholidays)，选中的日期和选择的用途(SelectedFlag)以广播发出。
 * SelectedFlag：1 机票出发日期，2 航班状态日期，3 返程日期
 */
public class PlaneSelectDateActModel extends HotelSelectDateActModel {
	public static final String SelectedDateBroadcast = "PlaneSelectDateActModel.SelectDateBroadcast";
	public static final String SelectedDate = "PlaneSelectDateActModel.SelectedDate";
	public static final String SelectedFlag = "PlaneSelectDateActModel.SelectedFlag";

	public PlaneSelectDateActModel(KxApplication app) {
		super(app);
	}

	/**
	 * @param cd {年, 月(从0开始), 日}或再加上离开的年月日
	 * @param flag 选择日期的用途
	 */
	public void setCheckDate(int[] cd, int flag) {
		// Only three values (one date) or six values (two dates) are accepted; anything else,
		// including null, is dropped without storing or broadcasting.
		if (cd == null || (cd.length != 3 && cd.length != 6)) {
			return;
		}
		System.arraycopy(cd, 0, checkDate, 0, cd.length);
		Intent bi = new Intent(getSelectedDateBroadcastAction());
		// A clone goes into the intent, so later changes to the caller's array do not reach the
		// receivers.
		bi.putExtra(SelectedDate, cd.clone());
		bi.putExtra(SelectedFlag, flag);
		app.sendBroadcast(bi);
	}

	@Override
	protected String getSelectedDateBroadcastAction() {
		return SelectedDateBroadcast;
	}
}
