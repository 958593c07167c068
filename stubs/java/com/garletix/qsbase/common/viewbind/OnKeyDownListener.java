// Stands in for the qsbase framework: a key listener an activity asks first.
package com.garletix.qsbase.common.viewbind;

import android.view.KeyEvent;

public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
