/*
 * Fetches one book copy's details on the HTTP thread and hands them to BookCopyDetailFragment,
 * stopping the fragment's refresh indicator first.
 */
package com.prinerex.bookcopydetail.presenter;

import com.prinerex.bookcopydetail.fragment.BookCopyDetailFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyDetailHttp;
import com.prinerex.common.http.model.resp.ModelBookCopyInfo;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class BookCopyDetailFragmentPresenter extends FontWriterPresenter<BookCopyDetailFragment> {


    @ThreadPoint(ThreadType.HTTP)
    public void getBookCopyDetail(String bookId, String copyId) {
        CopyDetailHttp copyDetailHttp = createHttpRequest(CopyDetailHttp.class);
        ModelBookCopyInfo reqData = copyDetailHttp.requestBookCopyDetail(bookId, copyId);
        // The refresh stops before the result is shown, and no success check is made here, so a
        // failed or empty response reaches refreshInfoShow as returned.
        getView().stopRefreshing();
        getView().refreshInfoShow(reqData);
    }

}
