/*
 * Generic key-value cache contract that Imageloader uses for decoded bitmaps keyed by MD5 name.
 */
package com.quavitia.core.imageloader;

public interface ImageLruCache<K, V> {
	V get(K key);

	V put(K key, V value);

	void clear();
}
