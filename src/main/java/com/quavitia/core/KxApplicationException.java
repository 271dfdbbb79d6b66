/*
 * Checked exception for application-level failures; its four constructors pass message and cause
 * straight to Exception.
 */
package com.quavitia.core;

public class KxApplicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public KxApplicationException() {
    }

    public KxApplicationException(String detailMessage) {
        super(detailMessage);
    }

    public KxApplicationException(Throwable throwable) {
        super(throwable);
    }

    public KxApplicationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
