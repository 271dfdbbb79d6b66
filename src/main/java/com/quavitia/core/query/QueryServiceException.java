/*
 * Checked exception with no state of its own, whose four constructors pass message and cause to
 * Exception; QueryServiceUnbindException extends it, so one catch covers both.
 */
package com.quavitia.core.query;

public class QueryServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public QueryServiceException() {
		super();
	}

	public QueryServiceException(String detailMessage) {
		super(detailMessage);
	}

	public QueryServiceException(Throwable throwable) {
		super(throwable);
	}

	public QueryServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
