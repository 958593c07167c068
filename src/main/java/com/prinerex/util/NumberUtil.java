/*
 * Compresses a file into a sibling .gz file and expands one back, deleting the source only after
 * both streams have closed without error.
 */
package com.prinerex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip packing of data files: path to path + ".gz" and back.
 */
public class NumberUtil {

    public static void gzipFile(String path, boolean deleteSource) throws IOException {
        try (InputStream in = new FileInputStream(path); OutputStream out = new GZIPOutputStream(new FileOutputStream(path + ".gz"))) {
            copy(in, out);
        }
        // An exception above skips this line, so a failed pack keeps the source file.
        if (deleteSource) deleteFile(path);
    }

    /**
     * Unpacks "x.gz" to "x".
     */
    public static void gunzipFile(String gzPath, boolean deleteSource) throws IOException {
        // Drops the last three characters, so "data.json.gz" becomes "data.json"; an existing
        // target is overwritten.
        String target = gzPath.substring(0, gzPath.length() - 3);
        try (InputStream in = new GZIPInputStream(new FileInputStream(gzPath)); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        if (deleteSource) deleteFile(gzPath);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file counts as deleted, so the result is false only when delete fails.
        return !file.exists() || file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
    }
}
