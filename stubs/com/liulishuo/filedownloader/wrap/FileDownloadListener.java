/*
 * Stand-in for FileDownloader's FileDownloadListener (see FileDownloader in this package): the
 * callbacks of one download, called on the main looper.
 */
package com.liulishuo.filedownloader.wrap;

public abstract class FileDownloadListener {

    public abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    public abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    public abstract void completed(BaseDownloadTask task);

    public abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    public abstract void error(BaseDownloadTask task, Throwable e);

    public abstract void warn(BaseDownloadTask task);
}
