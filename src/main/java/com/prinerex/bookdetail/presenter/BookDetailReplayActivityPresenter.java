package com.prinerex.bookdetail.presenter;

import com.prinerex.bookdetail.BookDetailReplayActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;

/**
 * The replay screen only hosts BookDetailReplayFragment, which has its own presenter.
 */
public class BookDetailReplayActivityPresenter extends FontWriterPresenter<BookDetailReplayActivity> {
}
