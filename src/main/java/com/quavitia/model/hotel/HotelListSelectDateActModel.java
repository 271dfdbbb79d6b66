/*
 * A date selection variant whose getSelectedDateBroadcastAction gives the list screen its own
 * action string, separate from other date screens.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxApplication;

public class HotelListSelectDateActModel extends HotelSelectDateActModel {
	public static final String SelectedDateBroadcast = "HotelListSelectDateActModel.SelectDateBroadcast";

	public HotelListSelectDateActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected String getSelectedDateBroadcastAction() {
		return SelectedDateBroadcast;
	}
}
