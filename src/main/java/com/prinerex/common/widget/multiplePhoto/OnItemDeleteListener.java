/*
 * Told the position and the MultipleImageItem when an item is deleted.
 */
package com.prinerex.common.widget.multiplePhoto;

public interface OnItemDeleteListener {

    void onItemDelete(int position, MultipleImageItem item);
}
