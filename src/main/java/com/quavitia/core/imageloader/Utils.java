/*
 * Static helpers that hash a string to MD5 through Tools and create a directory tree when it is
 * absent.
 */
package com.quavitia.core.imageloader;

import java.io.File;

/**
 * 图片加载用的小工具
 */
class Utils {

	/**
	 * @return url的MD5，作为缓存的key和文件名
	 */
	static String MD5(String s) {
		return com.quavitia.core.util.Tools.MD5(s);
	}

	/**
	 * 目录不存在时创建
	 */
	static void checkPath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
	}
}
