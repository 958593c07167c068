// Stands in for the qsbase framework: an image-request transformation that shrinks by a sampling factor and blurs.
package com.garletix.qsbase.common.utils.glide.transform;

import android.graphics.Bitmap;

public class BlurTransformation {
    private static final int DEFAULT_SAMPLING = 1;

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    public Bitmap transform(Bitmap source) {
        return FastBlurUtils.blur(source, radius, 1f / sampling);
    }

    public String key() {
        return "blur(" + radius + "," + sampling + ")";
    }
}
