// Stands in for the qsbase framework: the photo's displayed rectangle after each change.
package com.garletix.qsbase.common.widget.photo;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
