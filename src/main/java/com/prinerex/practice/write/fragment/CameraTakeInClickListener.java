package com.prinerex.practice.write.fragment;

import com.prinerex.common.dialog.SimpleClickListener;

class CameraTakeInClickListener implements SimpleClickListener {
    final FontBookCameraPracticeDetailFragment this$0;

    CameraTakeInClickListener(FontBookCameraPracticeDetailFragment fragment) {
        this$0 = fragment;

    }

    @Override
    public void onItemClick(int i) {
        // Only item 100 restarts capture. Any other item does nothing.
        if (i == 100) {
            this$0.doTakeInMain(true);
        }
    }
}
