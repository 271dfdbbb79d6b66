/*
 * Download service exception for a target file that already exists.
 */
package com.quavitia.core.download;

public class FileAlreadyExistException extends DownloadServiceException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String message) {
        super(message);
    }
}
