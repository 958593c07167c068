// Stands in for the qsbase framework: the kinds of thread a @ThreadPoint method runs on.
package com.garletix.qsbase.common.aspect;

public enum ThreadType {
    MAIN, HTTP, WORK, SINGLE_WORK
}
