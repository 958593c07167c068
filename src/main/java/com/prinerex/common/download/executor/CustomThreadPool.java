/*
 * Fixed-size executor: core and maximum pool size are both max, and the LinkedBlockingQueue has no
 * bound, so at most max tasks run at once and the rest wait. Threads are daemon PriorityThreads,
 * and all of them get the same name.
 */
package com.prinerex.common.download.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomThreadPool extends ThreadPoolExecutor {

    CustomThreadPool(int max) {
        // With an unbounded queue the pool never grows past its core size, so the 20-second
        // keep-alive applies to no thread unless allowCoreThreadTimeOut is turned on.
        super(max, max, 20L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), createThreadFactory("CustomThreadPoll", true));
    }

    private static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                PriorityThread result = new PriorityThread(r, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
