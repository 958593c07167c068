/*
 * Decodes image files into ARGB_4444 bitmaps, optionally resized to an exact width, and keeps them
 * in a process-wide LRU cache keyed by path and requested width. Missing files and failed decodes
 * return null and are not cached.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.garletix.qsbase.common.log.L;

import java.io.File;

public class FastBitmapCache {

    /**
     * With default sizing each entry counts as one, so the cache holds 50 bitmaps whatever their
     * size.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

    public static Bitmap getBitmap(String path) {
        // Width 0 decodes at full size and is cached under a separate key from any resized entry.
        return loadBitmap(path, 0);
    }

    /**
     * 加载指定width的bitmap
     * 相同path reqWidth只会加载一次
     */
    public static Bitmap loadBitmap(String path, int reqWidth) {
        if (TextUtils.isEmpty(path)) return null;
        String key = path + "#" + reqWidth;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            File file = new File(path);
            if (!file.exists()) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true;     //bitmap的内存在系统内存不足时，可以被回收
            options.inInputShareable = true;

            // The image is subsampled only when it is more than 1.8 times the wanted width,
            // halving until it is no wider; the result is then scaled to exactly reqWidth, keeping
            // the height in proportion. A 1000-wide image at 300 is sampled by 4 to 250 and scaled
            // up to 300, while a 500-wide image is sampled by 1 and scaled down to 300.
            if (reqWidth > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int inSampleSize = 1;
                if (width > reqWidth * 1.8) {
                    while (width > reqWidth) {
                        width /= 2;
                        inSampleSize *= 2;
                    }
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                if (L.isEnable())
                    L.i("FastBitmapCache", "getBitmap..... targetWidth:" + reqWidth + ", bitmap original size:" + options.outWidth + ", inSampleSize:" + inSampleSize);
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) return null;
                if (bitmap.getWidth() != reqWidth) {
                    int scaleHeight = bitmap.getHeight() * reqWidth / bitmap.getWidth();
                    Bitmap scale = Bitmap.createScaledBitmap(bitmap, reqWidth, scaleHeight, false);
                    // The intermediate decode is recycled, so only the scaled bitmap is cached.
                    bitmap.recycle();
                    bitmap = scale;
                }
                cache.put(key, bitmap);
            } else {
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public static void clearCache() {
        // Drops every entry from the cache.
        cache.evictAll();
    }
}
