package com.quavitia.core.download;

/**
 * Read-only description of a download request. Path, name and url must be non-blank, or
 * DownloadTask drops the request.
 */
public abstract interface KxDownloadBean {
    /**
     * 是否展示下载进度(通知)
     * 
     * @return
     */
    public abstract boolean showDownloadProgress();

    /**
     * 展示下载标题
     * 
     * @return
     */
    public abstract String showDownloadTitle();

    /**
     * 是否判断文件存在
     * 
     * @return
     */
    public abstract boolean checkFileExists();

    /**
     * 判断文件存在超时(小于等于<0:没有超时)，长整形： 毫秒
     * 
     * @return
     */
    public abstract long timeout();

    /**
     * 下载标识
     * 
     * @return
     */
    public abstract String downloadFlag();

    /**
     * 下载文件的存储目录(Context.getFilesDir().getPath())
     * 
     * @return
     */
    public abstract String path();

    /**
     * 下载文件名称
     * 
     * @return
     */
    public abstract String name();

    /**
     * 下载文件的url
     * 
     * @return
     */
    public abstract String url();
}
