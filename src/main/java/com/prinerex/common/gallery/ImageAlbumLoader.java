/*
 * Loads every existing image path from the device's external image store and presents them as a
 * single album of ImageItem entries. The path list is cached in a static field and reused until a
 * refresh is requested. listAlbums is synchronized, so only one thread at a time queries the store
 * or reads the cache.
 */
package com.prinerex.common.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageAlbumLoader {

    private static List<String> cachedPaths;
    private static ImageAlbumLoader instance = null;

    private ImageAlbumLoader() {
    }

    /**
     * 获取实例
     */
    public static ImageAlbumLoader getInstance() {
        // Created lazily under the class lock; the second null check stops two threads that both
        // passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (ImageAlbumLoader.class) {
                if (instance == null) {
                    instance = new ImageAlbumLoader();
                }
            }
        }
        return instance;
    }

    private static List<String> queryImagePaths(Context context) {
        List<String> pathList = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null cursor, or one with no rows, yields an empty list.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null == cursor) {
            return pathList;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return pathList;
        }
        try {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the path column is
                // absent, and the catch below turns that into an early stop.
                int pathColumnId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                // 获取图片路径
                String path = cursor.getString(pathColumnId);
                // Rows without a path, and paths whose file no longer exists, are skipped, so the
                // list holds only files present at query time.
                if (path == null) {
                    continue;
                }
                File pathFile = new File(path);
                if (pathFile.exists()) {
                    pathList.add(path);
                }
            }
        } catch (IllegalArgumentException e) {
            // No path column: keep the paths gathered so far.
        } finally {
            cursor.close();
        }
        return pathList;
    }

    /**
     * 加载相册内容
     */
    public synchronized List<ImageFolder> listAlbums(boolean isRefresh) {
        if (isRefresh || cachedPaths == null) {
            List<String> pathList = queryImagePaths(QsHelper.getApplication());

            // The query order is reversed before caching.
            Collections.reverse(pathList);

            cachedPaths = pathList;
        }

        List<ImageFolder> folderList = new ArrayList<>();

        // All images go into one folder, so the returned list always has exactly one element,
        // which may hold no items.
        ImageFolder folder = new ImageFolder();
        folderList.add(folder);

        List<ImageItem> images = new ArrayList<>();

        folder.setItems(images);

        // Each item's id is its index in the cached list, so three paths get ids "0", "1" and "2";
        // the path also serves as its uri.
        int size = cachedPaths.size();
        for (int i = 0; i < size; i++) {
            String path = cachedPaths.get(i);

            ImageItem item = new ImageItem();
            item.setPath(path);
            item.setId(String.valueOf(i));
            item.setUri(path);
            images.add(item);
        }

        return folderList;
    }
}
