/*
 * Installs a process-wide uncaught exception handler that reports crashes as SDK error events.
 * init registers a config listener only once, and the handler is installed only after the remote
 * config updates with its switch on. On a crash the handler writes the throwable's stack trace,
 * optionally adds every live thread's stack, and reports the text through doRecord. It then passes
 * the crash to whichever default handler was in place before it.
 */
package com.ap.android.trunk.sdk.excaught;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class APExceptionCaught {
    private static final String TAG = "com.ap.android.trunk.sdk.excaught.APExceptionCaught";

    private static boolean hasInited = false;
    private static boolean isRecordAllThreads;
    private static Thread.UncaughtExceptionHandler installedHandler;

    @SuppressWarnings("SameParameterValue")
    public static void init(Context context, String sdkAppId, boolean record) {
        // A null context or empty app id leaves hasInited false, so a later valid call can still
        // initialise.
        if (!hasInited && context != null && !TextUtils.isEmpty(sdkAppId)) {
            hasInited = true;
            isRecordAllThreads = record;

            APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
                @Override
                public void onConfigUpdated() {
                    // The handler is installed from here rather than in init, so nothing is caught
                    // until a remote config update arrives.
                    stuffAfterRemoteConfigLoaded();
                }

                @Override
                public void onConfigLoading() {

                }

                @Override
                public void onConfigError() {

                }
            });
        }
    }

    private static void stuffAfterRemoteConfigLoaded() {
        ConfigReader configReader = APConfigManager.getInstance().getConfigReader();
        if (CoreUtils.isEmpty(configReader)) {
            return;
        }
        // The handler is reinstalled only if none was installed yet or another handler has since
        // replaced it as default; a second config update while ours is still default is skipped,
        // so the handler never wraps itself.
        if (configReader.isSwitchOn() && (installedHandler == null || Thread.getDefaultUncaughtExceptionHandler() != installedHandler)) {
            // The handler is captured before replacement so crashes still reach the earlier
            // handler after reporting.
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(installedHandler = new Thread.UncaughtExceptionHandler() {
                // Each installed handler instance has its own counter; the first crash it sees
                // reports 0, the next 1.
                final AtomicInteger crashCounter = new AtomicInteger(0);

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // gather crash information
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    ex.printStackTrace(printWriter);
                    // Stacks from all threads are appended after the crashing throwable's trace in
                    // the same buffer.
                    if (isRecordAllThreads) {
                        addAllThreadInformationToCrash(printWriter);
                    }
                    // report the crash as an SDK error event
                    doRecord(stringWriter.toString(), crashCounter.getAndIncrement());

                    // Delegation happens after reporting; with no earlier handler, the method just
                    // returns.
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            });
        }
    }

    private static void addAllThreadInformationToCrash(PrintWriter printWriter) {
        // This is a snapshot of all live threads at crash time, including the crashing one.
        Iterator<Map.Entry<Thread, StackTraceElement[]>> it = Thread.getAllStackTraces().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> entry = it.next();
            StackTraceElement[] trace = entry.getValue();
            Thread thread = entry.getKey();
            // Entries with a null thread or trace are skipped.
            if (trace == null || thread == null) {
                continue;
            }
            printWriter.println();
            printWriter.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + thread.getName());
            for (int j = 0; j < trace.length; j++) {
                printWriter.println(trace[j].toString());
            }
        }
    }

    /**
     * The report text is the counter, a decoded string, the session id, another decoded string and
     * the trace, stored under a decoded key. Any Throwable is swallowed so a reporting failure
     * cannot stop delegation to the earlier handler.
     */
    private static void doRecord(String crashException, int crashCount) {
        try {
            StringBuilder appendBuilder = new StringBuilder();
            appendBuilder.append(crashCount).append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(APCore.getSessionId())
                    .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(crashException);
            String crashReport = appendBuilder.toString();

            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), crashReport);

            SDKEventReporter.reportSdkErrEvent(EventType.S, eventMap);
        } catch (Throwable ignored) {

        }
    }

}
