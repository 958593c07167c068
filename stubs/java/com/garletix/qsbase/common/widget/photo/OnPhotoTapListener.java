// Stands in for the qsbase framework: a tap inside the photo, at fractions (0..1) of its width and height.
package com.garletix.qsbase.common.widget.photo;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
