/*
 * Subtype of QueryServiceException that adds no state, so code can catch it on its own or through
 * its parent; its four constructors mirror the parent's.
 */
package com.quavitia.core.query;

public class QueryServiceUnbindException extends QueryServiceException {
	private static final long serialVersionUID = 1L;

	public QueryServiceUnbindException() {
		super();
	}

	public QueryServiceUnbindException(String detailMessage) {
		super(detailMessage);
	}

	public QueryServiceUnbindException(Throwable throwable) {
		super(throwable);
	}

	public QueryServiceUnbindException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
