// Stands in for the qsbase framework: saves objects as JSON to files (or under cache keys) and reads them back.
package com.garletix.qsbase.common.utils;

import com.garletix.qsbase.common.log.L;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class CacheHelper {
    private static final String TAG  = "CacheHelper";
    private final Gson          gson = new Gson();

    CacheHelper() {
    }

    /**
     * Saves under a cache key (a file of that name in the application's cache directory).
     */
    public void saveObject2File(Object object, String cacheKey) {
        saveObject2File(object, keyFile(cacheKey));
    }

    public void saveObject2File(Object object, File file) {
        if (object == null || file == null) return;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            gson.toJson(object, writer);
        } catch (Exception e) {
            L.e(TAG, "saveObject2File failed: " + file + " " + e);
        } finally {
            StreamCloseUtils.close(writer);
        }
    }

    public <T> T getObjectFromFile(String cacheKey, Class<T> clazz) {
        return getObjectFromFile(keyFile(cacheKey), clazz);
    }

    private static File keyFile(String cacheKey) {
        return new File(QsHelper.getApplication().getCacheDir(), cacheKey);
    }

    /**
     * Returns null when the file is missing or does not hold a valid object of the class.
     */
    public <T> T getObjectFromFile(File file, Class<T> clazz) {
        if (file == null || !file.exists()) return null;
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            return gson.fromJson(reader, clazz);
        } catch (Exception e) {
            L.e(TAG, "getObjectFromFile failed: " + file + " " + e);
            return null;
        } finally {
            StreamCloseUtils.close(reader);
        }
    }
}
