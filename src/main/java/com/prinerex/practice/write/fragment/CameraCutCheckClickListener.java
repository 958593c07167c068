/*
 * Routes the choice made in a camera cut-check dialog for one page: item 100 counts another scan,
 * shows a loading message and submits the cut characters; any other choice restarts the capture.
 */
package com.prinerex.practice.write.fragment;

import com.prinerex.common.dialog.SimpleClickListener;

import java.util.HashMap;

class CameraCutCheckClickListener implements SimpleClickListener {
    final FontBookCameraPracticeDetailFragment fragment;
    final int pageIndex;
    final HashMap cutedChars;

    CameraCutCheckClickListener(FontBookCameraPracticeDetailFragment fragment, int pageIndex, HashMap cutedChars) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.cutedChars = cutedChars;

    }

    @Override
    public void onItemClick(int i) {
        if (i == 100) {
            // Counted before the upload starts, so the fragment sees the new scan count inside
            // afterCutCheck.
            ++fragment.mCurrentScanTime;
            fragment.loading("正在上传...", false);
            fragment.afterCutCheck(pageIndex, cutedChars);
        } else {
            fragment.doTakeInMain(true);
        }
    }
}
