/*
 * A thread that lowers itself to Android background priority when it starts, then runs its
 * Runnable.
 */
package com.prinerex.common.download.executor;

class PriorityThread extends Thread {
    PriorityThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
