/*
 * Presenter bound to BookDetailActivity whose single method, getBookDetail, is annotated to run on
 * the HTTP thread and has an empty body.
 */
package com.prinerex.bookcopydetail.presenter;

import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class BookCopyDetailActivityPresenter extends FontWriterPresenter<BookDetailActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void getBookDetail(String bookid, String userid) {

    }
}
