// Stands in for the qsbase framework: the main-thread executor and the HTTP, work and single-work thread pools.
package com.garletix.qsbase.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadHelper {
    private final Executor           mainThread  = new Executor() {
        @Override public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    private final ThreadPoolExecutor httpPool    = createPool(ThreadType.HTTP, 6);
    private final ThreadPoolExecutor workPool    = createPool(ThreadType.WORK, 4);
    private final ThreadPoolExecutor singlePool  = createPool(ThreadType.SINGLE_WORK, 1);

    ThreadHelper() {
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public ThreadPoolExecutor getHttpThreadPoll() {
        return httpPool;
    }

    public ThreadPoolExecutor getWorkThreadPoll() {
        return workPool;
    }

    public ThreadPoolExecutor getSingleThreadPoll() {
        return singlePool;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when the calling thread belongs to the pool of the given kind (MAIN: the main thread).
     */
    public boolean isOnThread(ThreadType type) {
        if (type == ThreadType.MAIN) return isMainThread();
        Thread current = Thread.currentThread();
        return current instanceof PoolThread && ((PoolThread) current).type == type;
    }

    public Executor getExecutor(ThreadType type) {
        switch (type) {
            case HTTP:
                return httpPool;
            case WORK:
                return workPool;
            case SINGLE_WORK:
                return singlePool;
            default:
                return mainThread;
        }
    }

    private static ThreadPoolExecutor createPool(final ThreadType type, int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override public Thread newThread(Runnable r) {
                return new PoolThread(r, type, "qs-" + type.name().toLowerCase() + "-" + count.incrementAndGet());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static final class PoolThread extends Thread {
        final ThreadType type;

        PoolThread(Runnable r, ThreadType type, String name) {
            super(r, name);
            this.type = type;
        }
    }
}
