// Stands in for the qsbase framework: a tap anywhere on the PhotoView, in view pixels.
package com.garletix.qsbase.common.widget.photo;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
