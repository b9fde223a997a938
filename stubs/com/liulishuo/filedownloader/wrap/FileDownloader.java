/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader), the download library that the SDK
 * carries under the package com.liulishuo.filedownloader.wrap. The served library runs its
 * downloads in its own service; this replacement downloads over HTTP on a background thread and
 * posts the listener's callbacks to the main looper. Only the members the SDK calls are here.
 */
package com.liulishuo.filedownloader.wrap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newCachedThreadPool();
    final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /** Stops the task with this id; its listener gets paused(). */
    public void pause(int id) {
        BaseDownloadTask task = running.get(id);
        if (task != null) {
            task.paused = true;
        }
    }

    int newId() {
        return nextId.getAndIncrement();
    }
}
