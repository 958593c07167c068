package com.prinerex.view;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Keeps one bitmap for writing (copy) and one for playback, so successive DemoPath views reuse
 * them instead of allocating a full canvas each time. A bitmap is handed out cleared; a different
 * size replaces it.
 */
public class BitmapPool {
    private static final BitmapPool INSTANCE = new BitmapPool();

    private Bitmap copyBitmap;
    private Bitmap playbackBitmap;

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap obtainCopyBitmap(int width, int height) {
        copyBitmap = reuse(copyBitmap, width, height);
        return copyBitmap;
    }

    public synchronized Bitmap obtainPlaybackBitmap(int width, int height) {
        playbackBitmap = reuse(playbackBitmap, width, height);
        return playbackBitmap;
    }

    private Bitmap reuse(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }
}
