/*
 * Loads the book groups an account launched, page by page through UserHttp, on the thread chosen
 * by ThreadType.HTTP. A refresh resets the cursor to "0" and replaces the view's list. A load-more
 * sends the saved cursor and appends. After each successful response the page goes to paging, and
 * the cursor moves to the last item's set_id.
 */
package com.prinerex.function.persionalmain.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.prinerex.function.persionalmain.fragment.MyBookSetLaunchFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

/**
 * 我发起的字帖集列表
 */
public class MyBookSetLaunchPresenter extends FontWriterPresenter<MyBookSetLaunchFragment> {
    /**
     * Cursor for the next page; null until the first refresh sets it to "0".
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookSetLaunchData(boolean isLoadingMore, String userId) {
        UserHttp userHttp = createHttpRequest(UserHttp.class);
        if (isLoadingMore) {
            // The second argument is the fixed string "0" on both paths; only the cursor and user
            // id vary.
            ModelBookGroupList.BookGroupListInfo groupListInfo = userHttp.requestMyBookSetLaunchList(lastId, "0", userId);
            if (isSuccess(groupListInfo, true)) {
                getView().addData(groupListInfo.fontset);
                paging(groupListInfo.fontset);
                // A null or empty page leaves the cursor as it was, so a later load-more repeats
                // the same request.
                if (groupListInfo.fontset != null && !groupListInfo.fontset.isEmpty())
                    lastId = groupListInfo.fontset.get(groupListInfo.fontset.size() - 1).set_id;
            }
        } else {
            lastId = "0";
            ModelBookGroupList.BookGroupListInfo groupListInfo = userHttp.requestMyBookSetLaunchList(lastId, "0", userId);
            if (isSuccess(groupListInfo, true)) {
                getView().setData(groupListInfo.fontset);
                paging(groupListInfo.fontset);
                if (groupListInfo.fontset != null && !groupListInfo.fontset.isEmpty())
                    lastId = groupListInfo.fontset.get(groupListInfo.fontset.size() - 1).set_id;
            }
        }
    }
}
