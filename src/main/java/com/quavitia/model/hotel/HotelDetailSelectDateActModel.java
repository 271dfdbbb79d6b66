/*
 * Same date selection as HotelSelectDateActModel, but getSelectedDateBroadcastAction returns this
 * class's own action string, which keeps its results apart from other screens.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxApplication;

public class HotelDetailSelectDateActModel extends HotelSelectDateActModel {
	public static final String SelectedDateBroadcast = "HotelDetailSelectDateActModel.SelectDateBroadcast";

	public HotelDetailSelectDateActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected String getSelectedDateBroadcastAction() {
		return SelectedDateBroadcast;
	}
}
