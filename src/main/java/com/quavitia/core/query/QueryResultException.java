/*
 * Checked exception with no state of its own: each of its four constructors passes an optional
 * message and cause straight to Exception.
 */
package com.quavitia.core.query;

public class QueryResultException extends Exception {
	private static final long serialVersionUID = 1L;

	public QueryResultException() {
		super();
	}

	public QueryResultException(String detailMessage) {
		super(detailMessage);
	}

	public QueryResultException(Throwable throwable) {
		super(throwable);
	}

	public QueryResultException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
