package com.prinerex.common.dialog;

/**
 * Click on the item at a position (a dialog button or a list row).
 */
public interface SimpleClickListener {

    void onItemClick(int position);
}
