/*
 * Retries camera capture on the fragment only when the dialog reports item 100; every other item
 * is ignored.
 */
package com.prinerex.practice.write.fragment;

import com.prinerex.common.dialog.SimpleClickListener;

class CameraTakeInRetryClickListener implements SimpleClickListener {
    final FontBookCameraPracticeDetailFragment fragment;

    CameraTakeInRetryClickListener(FontBookCameraPracticeDetailFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onItemClick(int i) {
        if (i == 100) {
            fragment.doTakeInMain(true);
        }
    }
}
