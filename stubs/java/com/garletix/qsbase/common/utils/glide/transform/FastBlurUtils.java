// Stands in for the qsbase framework: a fast blur (repeated box blur) over a bitmap's pixels.
package com.garletix.qsbase.common.utils.glide.transform;

import android.graphics.Bitmap;

public final class FastBlurUtils {
    private FastBlurUtils() {
    }

    /**
     * Scales the bitmap by {@code scale} (1 keeps its size), then blurs it with the given radius.
     * Returns a new bitmap; the source is left as it is.
     */
    public static Bitmap blur(Bitmap source, int radius, float scale) {
        if (source == null) return null;
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = (w == source.getWidth() && h == source.getHeight())
                ? source.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        boxBlur(pix, w, h, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Two rounds of a box blur over rows and columns, which together weigh neighbours like a tent. */
    private static void boxBlur(int[] pix, int w, int h, int radius) {
        int r = Math.max(1, radius / 2);
        int[] tmp = new int[pix.length];
        for (int round = 0; round < 2; round++) {
            blurPass(pix, tmp, w, h, r, true);
            blurPass(tmp, pix, w, h, r, false);
        }
    }

    /** Each pixel becomes the mean of the 2r+1 pixels around it on its row (or column), edges repeated. */
    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int step = horizontal ? 1 : w;
            long a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + Math.min(len - 1, Math.max(0, k)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int sub = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
