/*
 * Hands each Runnable to QsHelper's worker thread pool; create returns a new runner on every call.
 */
package com.prinerex;

import com.garletix.qsbase.common.utils.QsHelper;

public class ThreadRunner {
    public static ThreadRunner create() {
        return new ThreadRunner();
    }

    public void execute(Runnable r) {
        QsHelper.getThreadHelper().getWorkThreadPoll().execute(r);
    }
}
