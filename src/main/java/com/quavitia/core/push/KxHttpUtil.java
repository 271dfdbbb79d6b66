/*
 * Reads an Apache HttpEntity body fully into a UTF-8 string, wrapping it in GZIPInputStream when
 * Content-Encoding mentions gzip. Returns "" when there is no entity or no content stream.
 */
package com.quavitia.core.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class KxHttpUtil {

	/**
	 * 读出返回的内容（UTF-8），Content-Encoding为gzip时先解压
	 */
	public static String httpEntityToString(HttpEntity entity) throws IOException {
		if (entity == null) {
			return "";
		}
		InputStream in = entity.getContent();
		if (in == null) {
			return "";
		}
		Header encoding = entity.getContentEncoding();
		// The test is a case-insensitive substring match, so "GZIP" or "x-gzip" also trigger
		// decompression.
		if (encoding != null && encoding.getValue() != null && encoding.getValue().toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// Closing the gzip wrapper also closes the entity stream beneath it.
			in.close();
		}
	}
}
