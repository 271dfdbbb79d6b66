/*
 * Gives the shared keyword-selection model three hotel-list-specific action strings, one each for
 * suggestion, landmark and brand selections, by returning this class's public constants from the
 * overridden protected hooks.
 */
package com.quavitia.model.hotel;

import com.quavitia.core.KxApplication;

public class HotelListSelectKeywordActModel extends HotelSelectKeywordActModel {

	/**
	 * Public so that code outside the model can match the same action strings that these hooks
	 * hand to the parent.
	 */
	public static final String SelectedSuggestionBroadcast = "HotelListSelectKeywordActModel.SelectedSuggestionBroadcast";
	public static final String SelectedLandmarkBroadcast = "HotelListSelectKeywordActModel.SelectedLandmarkBroadcast";
	public static final String SelectedBrandBroadcast = "HotelListSelectKeywordActModel.SelectedBrandBroadcast";

	public HotelListSelectKeywordActModel(KxApplication app) {
		super(app);
	}

	@Override
	protected String setSelectedSuggestionBroadcastAction() {
		return SelectedSuggestionBroadcast;
	}

	@Override
	protected String setSelectedLandmarkBroadcastAction() {
		return SelectedLandmarkBroadcast;
	}

	@Override
	protected String setSelectedBrandBroadcastAction() {
		return SelectedBrandBroadcast;
	}

}
