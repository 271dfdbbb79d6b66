/*
 * Common start() entry shared by the settings loader and the log uploader.
 */
package com.quavitia.analyst.net;

public interface KxLoader {
	public void start();
}
