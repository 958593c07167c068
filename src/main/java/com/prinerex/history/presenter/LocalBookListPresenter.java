/*
 * Reads the locally downloaded copybooks from LocalCopyBookUtils on a worker thread. It sorts them
 * in place by download_time, latest first, and passes them to LocalBookListFragment.
 */
package com.prinerex.history.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.utils.LocalCopyBookUtils;
import com.prinerex.history.fragment.LocalBookListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalBookListPresenter extends FontWriterPresenter<LocalBookListFragment> {

    /**
     * 排序 词帖,按时间顺序
     **/
    private Comparator<ModelBookInfo> timeComparator = new Comparator<ModelBookInfo>() {
        @Override
        public int compare(ModelBookInfo a, ModelBookInfo b) {
            return compareDownloadTime(a, b);
        }

        // Compares b against a, which reverses the natural order of download_time so the latest
        // download comes first.
        public int compareDownloadTime(ModelBookInfo a, ModelBookInfo b) {
            return b.download_time.compareTo(a.download_time);
        }
    };

    //我记录的词帖列表
    @ThreadPoint(ThreadType.WORK)
    public void requestLocalBookList() {
        // getLocalBooks must not return null, because toString and sort are called on the result
        // without a check.
        ArrayList<ModelBookInfo> books = LocalCopyBookUtils.getLocalBooks();
        ArrayList<ModelBookInfo> allBooks = new ArrayList<>();
        allBooks.addAll(books);
        L.i(initTag(), "原列表:" + books.toString());
        books = sortByTime(books);
        getView().updateView(books);
    }

    /**
     * 词帖按时间先后排序
     **/
    private ArrayList<ModelBookInfo> sortByTime(ArrayList<ModelBookInfo> books) {
        // Unlike the drafts presenter, there is no empty check and no try block; sorting an empty
        // list changes nothing, and any exception from the comparator reaches the caller.
        Collections.sort(books, timeComparator);
        L.i(initTag(), "按时间排序:" + books.toString());
        return books;
    }
}
