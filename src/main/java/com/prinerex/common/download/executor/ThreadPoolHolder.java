/*
 * Holds a single CustomThreadPool for the process, created lazily; whichever caller sizes it first
 * decides its thread count.
 */
package com.prinerex.common.download.executor;

import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolHolder {
    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();

    public static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }

    private ThreadPoolHolder() {
    }

    private volatile CustomThreadPool instance;

    /**
     * Double-checked locking on a volatile field. Calls after the first one, with any max, are
     * ignored.
     */
    public void init(int max) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = new CustomThreadPool(max);
                }
            }
        }
    }

    public ThreadPoolExecutor getPool() {
        // Falls back to 5 threads when nothing has called init yet.
        init(5);
        return instance;
    }
}
