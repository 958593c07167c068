// Stands in for the qsbase framework: scale changes of the photo (alphaFactor falls while the photo is dragged down).
package com.garletix.qsbase.common.widget.photo;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY, float alphaFactor);
}
