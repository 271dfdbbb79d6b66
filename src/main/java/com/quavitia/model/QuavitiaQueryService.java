/*
 * Configures KxQueryService with debug on, a 60-second (60 * 1000 ms) query timeout and an empty
 * sdcard result path base.
 */
package com.quavitia.model;

import com.quavitia.core.query.KxQueryService;

public class QuavitiaQueryService extends KxQueryService{

	@Override
	protected boolean debug() {
		return true;
	}
	
	@Override
	protected int setQueryTimeout() {
		return 60 * 1000;
	}

	@Override
	protected String setResultFilePathNameBaseWithSdcard() {
		return "";
	}

}
