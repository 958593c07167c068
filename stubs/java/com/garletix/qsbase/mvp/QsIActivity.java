// Stands in for the qsbase framework: an activity view.
package com.garletix.qsbase.mvp;

import com.garletix.qsbase.common.viewbind.OnKeyDownListener;

public interface QsIActivity extends QsIView {
    void setOnKeyDownListener(OnKeyDownListener listener);
}
