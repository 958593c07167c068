// Stands in for the qsbase framework: quietly closes any number of streams or other closeables.
package com.garletix.qsbase.common.utils;

import java.io.Closeable;

public final class StreamCloseUtils {
    private StreamCloseUtils() {
    }

    public static void close(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
