package com.prinerex.practice.write.fragment;

import com.prinerex.common.dialog.SimpleClickListener;

class CameraTakeInRetryClickListener implements SimpleClickListener {
    final FontBookCameraPracticeDetailFragment this$0;

    CameraTakeInRetryClickListener(FontBookCameraPracticeDetailFragment fragment) {
        this$0 = fragment;

    }

    @Override
    public void onItemClick(int i) {
        // Item 100 restarts capture the same way. Any other item is ignored.
        if (i == 100) {
            this$0.doTakeInMain(true);
        }
    }
}
