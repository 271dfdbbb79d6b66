/*
 * Contract Imageloader uses to start downloads, optionally into a given directory, and to set up
 * and release the engine.
 */
package com.quavitia.core.imageloader;

public interface ImageloaderEngine {

	public abstract void addTask(final String url);

	public abstract void addTask(final String url, final String path);

	public abstract void close();

	public abstract void init();
}
