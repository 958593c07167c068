/*
 * Scans the user's drafts folder on external storage on a worker thread and builds a DraftsInfo
 * for each valid draft subfolder. It then hands the list, newest first, to
 * LocalBookDraftsListFragment. A subfolder counts only if its name has no "-" and it contains both
 * template.xml and bg.jpg. Its name is parsed as createTimeLong, and timeComparator orders by that
 * value in descending order.
 */
package com.prinerex.history.presenter;

import com.prinerex.AppLog;
import com.prinerex.bean.DraftsInfo;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.history.fragment.LocalBookDraftsListFragment;
import com.prinerex.old.DraftManager;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalBookDraftsListPresenter extends FontWriterPresenter<LocalBookDraftsListFragment> {

    /**
     * 排序 词帖,按时间顺序
     **/
    private Comparator<DraftsInfo> timeComparator = new Comparator<DraftsInfo>() {
        @Override
        public int compare(DraftsInfo writeBookInfo, DraftsInfo writeBookInfo_ANOTHER) {
            return compareCreateTime(writeBookInfo, writeBookInfo_ANOTHER);
        }

        // Returns 1 when b has the larger createTimeLong, -1 when a does, and 0 on a tie, so
        // larger values sort first: times 5 and 9 end up ordered 9, 5.
        public int compareCreateTime(DraftsInfo a, DraftsInfo b) {
            if (b.createTimeLong - a.createTimeLong == 0) {
                return 0;
            } else if (b.createTimeLong - a.createTimeLong > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    @ThreadPoint(ThreadType.WORK)
    public void requestLocalBookDraftsList() {
        // The path is the external storage root, then DraftManager's user dir path, then
        // "/drafts/".
        File destriptionDir = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/drafts/");
        ArrayList<DraftsInfo> draftsInfos = new ArrayList<DraftsInfo>();
        File fDestription;

        if (destriptionDir.exists()) {
            String[] files = destriptionDir.list();
            if (files != null && files.length > 0) {
                // Scanning runs backwards, but that order does not matter because sortByTime
                // reorders the list afterwards.
                for (int i = files.length - 1; i >= 0; i--) {
                    //目录名不包含"-"
                    fDestription = new File(destriptionDir.getAbsolutePath() + "/" + files[i] + "/template.xml");
                    AppLog.logInfo("", "fDestription=" + fDestription);
                    if (!files[i].contains("-") && fDestription.exists())
                    {
                        DraftsInfo bookInfo = new DraftsInfo();
                        bookInfo.draftFileName = files[i];
                        File bgpic = new File(destriptionDir.getAbsolutePath() + "/" + bookInfo.draftFileName + "/bg.jpg");//检查有无背景
                        if (bgpic.exists()) {
                            // The folder name must parse as a long: a folder "1500" gives
                            // createTimeLong 1500, while a non-numeric name makes parseLong throw
                            // NumberFormatException here.
                            bookInfo.createTimeLong = Long.parseLong(bookInfo.draftFileName);
                            draftsInfos.add(bookInfo);
                        }

                    }
                }
            }
        }

        // If the folder is missing or has no valid drafts, updateView still receives an empty
        // list.
        draftsInfos = sortByTime(draftsInfos);
        getView().updateView(draftsInfos);
    }

    /**
     * 词帖按时间先后排序
     **/
    private ArrayList<DraftsInfo> sortByTime(ArrayList<DraftsInfo> books) {
        // An empty list is returned untouched; if the sort throws, the stack trace is printed and
        // the same list is still returned.
        if (books != null && books.size() > 0) {
            try {
                L.i(initTag(), "按时间排序:" + books.toString());
                Collections.sort(books, timeComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return books;
    }
}
