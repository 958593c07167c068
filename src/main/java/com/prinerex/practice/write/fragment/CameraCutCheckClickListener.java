package com.prinerex.practice.write.fragment;

import com.prinerex.common.dialog.SimpleClickListener;

import java.util.HashMap;

class CameraCutCheckClickListener implements SimpleClickListener {
    final FontBookCameraPracticeDetailFragment this$0;
    final int val$pageIndex;
    final HashMap val$cutedChars;

    CameraCutCheckClickListener(FontBookCameraPracticeDetailFragment fragment, int i, HashMap cutedChars) {
        this$0 = fragment;
        val$pageIndex = i;
        val$cutedChars = cutedChars;

    }

    @Override
    public void onItemClick(int i) {
        // Only item 100 counts another scan and uploads this page's cut characters. Every other
        // item restarts capture instead.
        if (i == 100) {
            ++this$0.mCurrentScanTime;
            this$0.loading("正在上传...", false);
            this$0.afterCutCheck(val$pageIndex, val$cutedChars);
        } else {
            this$0.doTakeInMain(true);
        }
    }
}
