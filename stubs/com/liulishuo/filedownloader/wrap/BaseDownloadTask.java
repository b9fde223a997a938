/*
 * Stand-in for FileDownloader's BaseDownloadTask (see FileDownloader in this package): one HTTP
 * download to a file, run on a background thread.
 */
package com.liulishuo.filedownloader.wrap;

import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the url on a pooled thread into a .temp file beside the target, renames it into place
 * and posts pending, progress, paused, completed or error to the main looper. Ids come from a
 * shared counter, unlike the library, which derives them from url and path.
 */
public class BaseDownloadTask {

    private final FileDownloader downloader;
    private final String url;
    private String path;
    private boolean pathAsDirectory;
    private FileDownloadListener listener;
    volatile boolean paused;
    private int id;

    BaseDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    /**
     * @param pathAsDirectory true: path is a folder, the file is named by
     *                        {@link FileDownloadUtils#generateFileName(String)}
     */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTargetFilePath() {
        if (path == null) {
            return null;
        }
        return pathAsDirectory ? new File(path, FileDownloadUtils.generateFileName(url)).getAbsolutePath() : path;
    }

    public int getId() {
        return id;
    }

    /** Starts the download and returns its id. */
    public int start() {
        // Each call takes a new id and starts another download, even while this task still runs;
        // the library reports such a repeat through warn, which this stub never calls.
        id = downloader.newId();
        downloader.running.put(id, this);
        downloader.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } finally {
                    downloader.running.remove(getId());
                }
            }
        });
        return id;
    }

    private void download() {
        File target = new File(getTargetFilePath());
        File temp = new File(target.getAbsolutePath() + ".temp");
        int soFar = 0;
        int total = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            total = conn.getContentLength();
            final int pendingTotal = total;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.pending(BaseDownloadTask.this, 0, pendingTotal);
                }
            });
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // A pause leaves the partial .temp file, but a new download of this target
                    // truncates it and starts from byte zero, unlike the library, which resumes.
                    if (paused) {
                        final int pausedSoFar = soFar;
                        final int pausedTotal = total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.paused(BaseDownloadTask.this, pausedSoFar, pausedTotal);
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, len);
                    soFar += len;
                    final int progressSoFar = soFar;
                    final int progressTotal = total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.progress(BaseDownloadTask.this, progressSoFar, progressTotal);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.completed(BaseDownloadTask.this);
                }
            });
        } catch (final Exception e) {
            temp.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.error(BaseDownloadTask.this, e);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable r) {
        if (listener != null) {
            downloader.mainHandler.post(r);
        }
    }
}
