/*
 * Reads whole files, assets and streams into UTF-8 strings, writes strings to files and saves HTTP
 * downloads to disk. readFile and readAsset both hand their stream to readStream, which drains it
 * through copy into memory and closes it. writeFile and downloadFile create any missing parent
 * folder before opening the output. Read and write failures are logged and turned into null or
 * false, while downloadFile passes its IOException on to the caller.
 */
package com.prinerex.util;

import android.content.Context;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Whole-file text reading and writing (UTF-8), assets and plain downloads.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * null when the file is missing or cannot be read
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) return null;
        try {
            // The stream is closed inside readStream, so it needs no close here.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            L.e(TAG, "readFile failed:" + file + "  " + e);
            return null;
        }
    }

    /**
     * Creates missing parent folders. Returns false when the text cannot be written.
     */
    public static boolean writeFile(String text, File file, boolean append) {
        if (text == null || file == null) return false;
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the folder still cannot be made, the
        // FileOutputStream below throws and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // With append false an existing file is truncated; with true the text goes after its
        // current end.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            L.e(TAG, "writeFile failed:" + file + "  " + e);
            return false;
        }
    }

    /**
     * null when the asset cannot be read
     */
    public static String readAsset(Context context, String assetName) {
        try {
            return readStream(context.getAssets().open(assetName));
        } catch (IOException e) {
            L.e(TAG, "readAsset failed:" + assetName + "  " + e);
            return null;
        }
    }

    /**
     * Blocking download of url into savePath.
     */
    public static void downloadFile(String url, String savePath) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = QsHelper.getHttpHelper().getHttpClient().newCall(request).execute()) {
            // A non-2xx code or a missing body ends the call before any file is opened, so a
            // failed download leaves savePath untouched.
            if (!response.isSuccessful() || response.body() == null) throw new IOException("download failed, code:" + response.code());
            File file = new File(savePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        }
    }

    private static String readStream(InputStream in) throws IOException {
        // Naming the caller's stream in the try header closes it even when copy throws; the whole
        // content is held in memory before it is decoded.
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(input, out);
            return out.toString("UTF-8");
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
    }
}
