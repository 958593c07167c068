/*
 * Loads book groups for a category and type page by page, keeping a page counter that decides
 * whether a load-more may run. A refresh requests page 1 and replaces the view's data. A load-more
 * appends the next page, and each success moves the counter on by one.
 */
package com.prinerex.bookgroup.presenter;

import com.prinerex.R;
import com.prinerex.bookgroup.fragment.BookGroupListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookGroupHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

/**
 * @Description: 书籍分类
 */
public class BookGroupListPresenter extends FontWriterPresenter<BookGroupListFragment> {
    /**
     * Starts at 0, so any load-more before a successful refresh is refused; after one refresh it
     * is 2.
     */
    private int page;

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookGroupListData(String categoryId, String type, boolean isLoadingMore) {
        BookGroupHttp http = createHttpRequest(BookGroupHttp.class, EncryptionParams.createMarker());
        if (isLoadingMore) {
            // Unlike the detail presenter, this path only shows a toast and does not close a
            // loading indicator.
            if (page < 2) {
                QsToast.show(R.string.data_error_please_pull_to_refresh);
                return;
            }
            ModelBookGroupList bookGroupList = http.requestBookGroupListData(categoryId, type, page);
            // The counter advances only when the response succeeds and has an info body, so a
            // failed page is requested again next time.
            if (isSuccess(bookGroupList) && bookGroupList.info != null) {
                page += 1;
                getView().addData(bookGroupList.info.fontset);
                paging(bookGroupList.info.fontset);
            }
        } else {
            // A refresh always restarts from page 1, whatever had been loaded before.
            page = 1;
            ModelBookGroupList bookGroupList = http.requestBookGroupListData(categoryId, type, page);
            if (isSuccess(bookGroupList) && bookGroupList.info != null) {
                page += 1;
                getView().setData(bookGroupList.info.fontset);
                paging(bookGroupList.info.fontset);
            }
        }
    }
}
