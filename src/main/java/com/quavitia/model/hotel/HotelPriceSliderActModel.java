/*
 * Holds the start and end indexes chosen on a price slider and announces every change app-wide.
 * setStartEndIndex stores the array and broadcasts it under StartEndIndex with action
 * PriceCompleteBroadcast.
 */
package com.quavitia.model.hotel;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;

public class HotelPriceSliderActModel extends KxActModel {

	public final static String PriceCompleteBroadcast = "PriceSliderActivity.PriceCompleteBroadcast";
	public final static String StartEndIndex = "PriceSliderActivity.StartEndIndex";
	/**
	 * A two-element array of zeros until setStartEndIndex replaces it.
	 */
	private int[] startEndIndex = new int[2];

	public int[] getStartEndIndex() {
		return startEndIndex;
	}

	public void setStartEndIndex(int[] startEndIndex) {
		this.startEndIndex = startEndIndex;
		Intent bi = new Intent(PriceCompleteBroadcast);
		bi.putExtra(StartEndIndex, this.startEndIndex);
		app.sendBroadcast(bi);
	}

	public HotelPriceSliderActModel(KxApplication app) {
		super(app);
	}

}
