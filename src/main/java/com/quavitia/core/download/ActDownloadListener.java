/*
 * Declares start and completion callbacks for a download bean.
 */
package com.quavitia.core.download;

public interface ActDownloadListener {
    public void onDownloadStart(KxDownloadBean downloadBean);

    public void onDownloadCompleled(KxDownloadBean downloadBean);
}
