/*
 * Builds pool threads that join the thread group of whichever thread created the factory, and
 * gives every thread the same decoded name with no counter.
 */
package com.ap.android.trunk.sdk.core.utils.pool;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.concurrent.ThreadFactory;

public class APThreadFactory implements ThreadFactory {
    public static final String THREAD_NAME_TIMER = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private final ThreadGroup group;
    private final String namePrefix;

    public APThreadFactory() {
        this.namePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.group = Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(this.group, r, this.namePrefix);
    }
}
