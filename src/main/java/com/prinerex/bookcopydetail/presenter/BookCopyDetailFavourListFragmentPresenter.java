/*
 * Loads a book copy's favour list page by page for BookCopyDetailFavourListFragment. getFavourList
 * requests a page from the cursor kept in lastId, then replaces or extends the fragment's list,
 * moves the cursor on and passes the page to paging. It runs on the HTTP thread, so footer changes
 * go through updateListState on the main thread.
 */
package com.prinerex.bookcopydetail.presenter;

import android.view.View;

import com.prinerex.bookcopydetail.fragment.BookCopyDetailFavourListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.CopyDetailHttp;
import com.prinerex.common.http.model.resp.ModelDetailFavours;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class BookCopyDetailFavourListFragmentPresenter extends FontWriterPresenter<BookCopyDetailFavourListFragment> {

    /**
     * Id of the last collect entry received; it starts null and is read only by non-refresh loads.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void getFavourList(boolean isRefresh, String copyId) {
        // A refresh always restarts at cursor "0"; a later load continues after the last
        // collect_id seen.
        String cursor = isRefresh ? "0" : lastId;
        CopyDetailHttp copyDetailHttp = createHttpRequest(CopyDetailHttp.class);
        ModelDetailFavours reqData = copyDetailHttp.requestCopyFavoursListData(copyId, cursor, "0");
        // On a failed response nothing changes: the view keeps its list and lastId stays where it
        // was.
        if (isSuccess(reqData)) {
            if (isRefresh) {
                lastId = "0";
                getView().setData(reqData.collect);
                // The footer is shown only if the refresh returned at least one entry.
                updateListState(reqData.collect != null && reqData.collect.size() > 0);
            } else {
                getView().addData(reqData.collect);
            }
            // An empty page leaves the cursor in place; a page whose last collect_id is "f40" sets
            // lastId to "f40" for the next load.
            if (reqData.collect != null && !reqData.collect.isEmpty()) {
                lastId = reqData.collect.get(reqData.collect.size() - 1).collect_id;
            }
            paging(reqData.collect);
        }
    }

    /**
     * Runs on the main thread because it changes a View while getFavourList runs on the HTTP
     * thread.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updateListState(boolean showFooter) {
        View footerView = getView().getFooterView();
        if (footerView != null) footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
}
