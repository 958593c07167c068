package com.prinerex.common.dialog;

import android.view.View;

/**
 * Swipe state of a list row: a row opened its delete area, or a row was touched.
 */
public interface SimpleAdapterItemListener {

    void onItemOpened(View view);

    void onItemTouchedDown();
}
