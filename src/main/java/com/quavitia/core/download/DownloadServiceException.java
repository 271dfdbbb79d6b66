/*
 * Checked exception for download failures. It can carry an optional extra string next to the
 * message; the extra is null when the one-argument constructor is used.
 */
package com.quavitia.core.download;

public class DownloadServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String mExtra = null;

    public DownloadServiceException(String message) {
        super(message);
    }

    public DownloadServiceException(String message, String extra) {
        super(message);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }
}
