/*
 * Runs on a worker thread once a list of characters is confirmed. Each character's image is copied
 * into a staging folder under the user draft directory, named by its list position, and the
 * numbered PNGs in the result folder are then replaced with the staged set. On success it closes
 * the loading view, posts WordSourceSelectedEvent with the list and finishes the activity. Any
 * exception instead closes the loading view and shows a toast.
 */
package com.prinerex.creation.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.CreationEvents.WordSourceSelectedEvent;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.creation.fragment.BookSourceResultFragment;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.old.DraftManager;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;

public class BookSourceResultPresenter extends FontWriterPresenter<BookSourceResultFragment> {


    @ThreadPoint(ThreadType.WORK)
    public void onResultOk(ArrayList<CreationSourceData.WordInfo> list) {
        getView().loading(false);
        // Both folders sit under external storage plus DraftManager's user directory: temp is the
        // staging area and result is the destination.
        String temp = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-102/";
        String result = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/";
        File tf = new File(temp);
        // Clears leftovers from an earlier run so that stale numbered images are not copied into
        // the result.
        if (tf.exists()) {
            FileUtil.deleteRecursively(new File(temp), false);
        }

        try {
            // Numbering starts at 1, so the third entry is copied to standard/3.png. Entries with
            // a null imagePath are skipped, which leaves a gap in the numbering.
            for (int i = 1; i <= list.size(); i++) {
                CreationSourceData.WordInfo wordInfo = list.get(i - 1);
                if (wordInfo != null && wordInfo.imagePath != null) {
                    FileUtil.copyFile(new File(wordInfo.imagePath), new File(temp + "standard/" + i + ".png"));
                }
            }

            File rl = new File(result);
            // listFiles returns null when the folder is missing or unreadable; substituting an
            // empty array turns the loop into a no-op.
            File[] existing = rl.listFiles();
            for (File f : existing != null ? existing : new File[0]) {
                // Only purely numeric PNG names such as 12.png are removed. A file like cover.png
                // fails the numeric test and stays.
                if (f.getName().contains(".png") && NumberFormatUtils.isNumeric(f.getName().replace(".png", ""))) {
                    f.delete();
                }
            }
            FileUtil.copyDirectoryByPath(new File(temp + "standard/"), new File(result));
            FileUtil.deleteRecursively(new File(temp), false);
            getView().loadingClose();
            QsHelper.eventPost(new WordSourceSelectedEvent(list));
            getView().activityFinish();
        } catch (Exception e) {
            e.printStackTrace();
            getView().loadingClose();
            QsToast.show("图片保存失败，请重试");
        }
    }
}
