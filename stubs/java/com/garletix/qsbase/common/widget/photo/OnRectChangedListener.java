// Stands in for the qsbase framework: progress (0..1) of a setDisplayRect move; finish is true on the last step.
package com.garletix.qsbase.common.widget.photo;

public interface OnRectChangedListener {
    void onChanged(float factor, boolean finish);
}
