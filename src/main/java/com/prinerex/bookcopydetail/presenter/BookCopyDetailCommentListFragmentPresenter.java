/*
 * Loads a book copy's comments page by page for BookCopyDetailCommentListFragment. getCommentList
 * requests a page from the cursor kept in lastId, then replaces or extends the fragment's list,
 * moves the cursor on and passes the page to paging. It runs on the HTTP thread, so footer changes
 * go through updateListState on the main thread.
 */
package com.prinerex.bookcopydetail.presenter;

import android.view.View;

import com.prinerex.bookcopydetail.fragment.BookCopyDetailCommentListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyDetailHttp;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class BookCopyDetailCommentListFragmentPresenter extends FontWriterPresenter<BookCopyDetailCommentListFragment> {

    /**
     * Id of the last comment received; it starts null and is read only by non-refresh loads.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void getCommentList(boolean isRefresh, String copyId) {
        // A refresh always restarts at cursor "0"; a later load continues after the last comment
        // id seen.
        String cursor = isRefresh ? "0" : lastId;
        CopyDetailHttp copyDetailHttp = createHttpRequest(CopyDetailHttp.class);
        ModelDetailComments reqData = copyDetailHttp.requestCopyCommentListData(copyId, cursor);
        // On a failed response nothing changes: the view keeps its list and lastId stays where it
        // was.
        if (isSuccess(reqData)) {
            if (isRefresh) {
                lastId = "0";
                getView().setData(reqData.comments);
                // The footer is shown only if the refresh returned at least one comment.
                updateListState(reqData.comments != null && reqData.comments.size() > 0);
            } else {
                getView().addData(reqData.comments);
            }
            // An empty page leaves the cursor in place; a page whose last comment_id is "c20" sets
            // lastId to "c20" for the next load.
            if (reqData.comments != null && !reqData.comments.isEmpty()) {
                lastId = reqData.comments.get(reqData.comments.size() - 1).comment_id;
            }
            paging(reqData.comments);
        }
    }

    /**
     * Runs on the main thread because it changes a View while getCommentList runs on the HTTP
     * thread.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updateListState(boolean showFooter) {
        View footerView = getView().getFooterView();
        if (footerView != null) footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
