/*
 * Loads the user's recently practised copybooks from the server one page at a time and deletes
 * history entries, then pushes the results into HistoryBookListFragment. Both methods run on the
 * HTTP thread through @ThreadPoint. Each creates the shared BookHttp client on first use and signs
 * a token in two steps before its request. Paging sends the book_id of the last row the view
 * already holds as last_id, so a load-more only works after a refresh has filled the list. A
 * successful delete posts CopyHistoryUploadedEvent and writes the changed list back to the view.
 */
package com.prinerex.history.presenter;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.CommentEvents.CopyHistoryUploadedEvent;
import com.prinerex.common.http.BookHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelBookListReq;
import com.prinerex.common.http.model.req.ModelBookPracticeHistoryReq;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelBookListHistory;
import com.prinerex.history.fragment.HistoryBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.List;

/**
 * function:最近历史词帖列表
 */
public class HistoryBookListPresenter extends FontWriterPresenter<HistoryBookListFragment> {
    /**
     * Shared by both request methods; it stays null until the first call creates it, and later
     * calls reuse it.
     */
    BookHttp mHttpBook;

    //最近历史记录
    @ThreadPoint(ThreadType.HTTP)
    public void requestHistoryBookList(boolean isLoadingMore) {
        if (mHttpBook == null) {
            mHttpBook = createHttpRequest(BookHttp.class);
        }
        ModelBookListReq bookListReq = new ModelBookListReq();
        // The token is signed twice: first over user_id + sys, then over clientSW + first token +
        // t. Only last_id is assigned in this method, so the other fields keep the values
        // ModelBookListReq has after construction.
        bookListReq.token = SignUtil.sign((bookListReq.user_id + bookListReq.sys));
        bookListReq.token = SignUtil.sign(bookListReq.clientSW + bookListReq.token + bookListReq.t);
        if (isLoadingMore) {
            //倒数第一个的book_id
            if (getView().getData() != null && getView().getData().size() > 0) {
                bookListReq.last_id = getView().getData().get(getView().getData().size() - 1).book_id;
            } else {
                QsToast.show(R.string.data_error_please_pull_to_refresh);
                return;
            }
        }
        ModelBookListHistory historyList = mHttpBook.requestRencentBookListHistory(bookListReq);
        // A result of "0" marks success; paging receives the returned fontlist before the view is
        // updated.
        if (isSuccess(historyList, false) && "0".equals(historyList.result)) {
            paging(historyList.info.fontlist);
            if (isLoadingMore) {
                // On load-more a null or empty page appends nothing, while a refresh replaces the
                // view data even when fontlist is null.
                if (historyList.info.fontlist != null && historyList.info.fontlist.size() > 0) {
                    getView().addData(historyList.info.fontlist);
                }
            } else {
                getView().setData(historyList.info.fontlist);
            }
        }
    }

    //删除该词贴的最近历史记录
    @ThreadPoint(ThreadType.HTTP)
    public void deleteBookHistory(final int position, final String bookId) {
        if (mHttpBook == null) {
            mHttpBook = createHttpRequest(BookHttp.class);
        }
        ModelBookPracticeHistoryReq historyReq = new ModelBookPracticeHistoryReq();
        historyReq.book_id = bookId;
        // Same two-step signing: book_id + user_id first, then sys + first token + clientSW + t.
        historyReq.token = SignUtil.sign((historyReq.book_id + historyReq.user_id));
        historyReq.token = SignUtil.sign(historyReq.sys + historyReq.token + historyReq.clientSW + historyReq.t);
        BaseModel model = mHttpBook.deleteRencentBookHistory(historyReq);

        if (isSuccess(model, false) && "0".equals(model.result)) {
            //请求成功，刷新相关页面
            QsHelper.eventPost(new CopyHistoryUploadedEvent());
            getView().loadingClose();

            //删除部分
            if (position >= 0) {
                List<ModelBookInfo> historyList = getView().getData();
                historyList.remove(position);
                getView().setData(historyList);
                QsToast.show("练习记录清除成功");
            } else {
                //清空提示逻辑
                getView().setData(null);
                QsToast.show("练习记录已清空");
            }
        } else {
            // loadingClose is called on both branches, so the loading indicator closes whether or
            // not the delete succeeded.
            getView().loadingClose();
            QsToast.show("暂时无法清除");
        }
    }
}
