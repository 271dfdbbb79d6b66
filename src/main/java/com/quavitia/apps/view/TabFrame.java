/*
 * Two callbacks, onResume and onPause, that implementing frames must provide.
 */
package com.quavitia.apps.view;

public interface TabFrame {

	public void onResume();
	
	public void onPause();
}
