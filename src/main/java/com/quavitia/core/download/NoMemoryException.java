/*
 * Download error type that only passes its message on to DownloadServiceException.
 */
package com.quavitia.core.download;

public class NoMemoryException extends DownloadServiceException {
	private static final long serialVersionUID = 1L;

	public NoMemoryException(String str) {
		super(str);
	}
}
