/*
 * Configures KxPushService for this app, with debug off and version byte 5. onCreate only calls
 * the base class.
 */
package com.quavitia.model;

import com.quavitia.core.push.KxPushService;

public class QuavitiaPushService extends KxPushService {
	
	@Override
	public void onCreate() {
		super.onCreate();	
	}

	@Override
	protected boolean debug() {
		return false;
	}
	
	@Override
	protected byte setVersion() {
		return 5;
	}

}
