/*
 * Disk cache handle that Imageloader builds from a path or a size and calls setCachePath and clear
 * on; its members keep no state.
 */
package com.quavitia.core.imageloader;

public class DiskLruCache {
	public static final String DEFAULTPATH = null;
	public static final int DEFALUTCACHESIZE = 0;

	public DiskLruCache(String path) {
	}

	public DiskLruCache() {
	}

	public DiskLruCache(int size) {
	}

	public void setCachePath(String path) {
		
	}
	public void clear(){
		
	}
}
