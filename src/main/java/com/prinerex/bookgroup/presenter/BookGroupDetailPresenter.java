/*
 * Loads a book group's header, its newest or hot book lists, and follow state, then pushes results
 * to the fragment. The two list modes share one presenter: the newest list pages by an item-id
 * cursor held in lastInfoId, the hot list by the page counter, and each hot request clears the
 * cursor. The date from each list response and the follow flag from the header together decide
 * when the group is recorded as followed locally. A failed follow request reloads the header so
 * the view shows the server's follow state again.
 */
package com.prinerex.bookgroup.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.prinerex.bookgroup.fragment.BookGroupDetailFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent.FollowChangeEvent;
import com.prinerex.common.http.BookGroupHttp;
import com.prinerex.common.http.model.resp.ModelBookGroupInfo;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelBookList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.FollowBookGroupUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookGroupDetailPresenter extends FontWriterPresenter<BookGroupDetailFragment> {
    /**
     * Next hot-list page to request; 1 is set before a refresh and it becomes 2 after the first
     * page succeeds.
     */
    private int page;
    /**
     * Cursor for newest-list paging: the info_id of the last book loaded, "0" for the first page,
     * null after any hot-list request.
     */
    private String lastInfoId;
    private BookGroupHttp http;
    /**
     * Lock that makes concurrent follow and unfollow requests run one at a time.
     */
    private final Object followLocker = new Object();
    private boolean isFollow;
    /**
     * mSetId is kept so methodError can reload the header. nowData holds the nowdate of the latest
     * successful list response.
     */
    private String mSetId, nowData;

    @ThreadPoint(ThreadType.HTTP)
    public void requestHeaderData(String setId) {
        mSetId = setId;
        if (http == null) http = createHttpRequest(BookGroupHttp.class);
        ModelBookGroupInfo headerInfo = http.requestBookGroupHeaderData(setId);
        // The view gets the header even when the request failed, but isFollow changes only on
        // success.
        getView().updateHeader(headerInfo);
        if (isSuccess(headerInfo)) isFollow = headerInfo.is_follow == 1;
        updateFollowInfo();
    }

    private void updateFollowInfo() {
        L.i(initTag(), "updateFollowInfo.......  isFollow:" + isFollow + "   nowData:" + nowData);
        // The group is recorded as followed only once both the header and a list have supplied
        // their parts, whichever arrives first.
        if (isFollow && !TextUtils.isEmpty(nowData) && !TextUtils.isEmpty(mSetId)) {
            FollowBookGroupUtils.addFollow(mSetId, nowData);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestNewestListData(String setId, boolean isLoadingMore) {
        mSetId = setId;
        // Resetting page here means that loading more of the hot list after a newest request is
        // refused until the hot list is refreshed.
        page = 1;
        if (http == null) http = createHttpRequest(BookGroupHttp.class);
        if (isLoadingMore) {
            // lastInfoId is empty before any newest list was loaded or after a hot-list request,
            // so there is no cursor to continue from.
            if (TextUtils.isEmpty(lastInfoId)) {
                QsToast.show("网络异常，请下拉刷新");
                SystemClock.sleep(500);
                getView().loadingClose();
                return;
            }

            ModelBookList listData = http.requestBookGroupBookListNewestData(setId, lastInfoId);
            if (isSuccess(listData, true)) {
                getView().addData(createBeautyData(listData.fontlist));
                getView().updateBookNum(listData.font_num);
                paging(listData.fontlist);
                setLastInfoId(listData.fontlist);

                nowData = listData.nowdate;
                updateFollowInfo();
            }

        } else {
            // Cursor "0" requests the first newest page; lastInfoId is only reset once it succeeds.
            ModelBookList listData = http.requestBookGroupBookListNewestData(setId, "0");
            if (isSuccess(listData, true)) {
                lastInfoId = "0";
                getView().setData(createBeautyData(listData.fontlist), false);
                getView().updateBookNum(listData.font_num);
                paging(listData.fontlist);
                setLastInfoId(listData.fontlist);

                nowData = listData.nowdate;
                updateFollowInfo();
            }
        }

        // Both the success and the failure paths wait briefly before closing the loading
        // indicator.
        SystemClock.sleep(500);
        getView().loadingClose();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestHotListData(String setId, boolean isLoadingMore) {
        // Clearing the cursor makes a newest-list load-more refused until the newest list is
        // refreshed.
        lastInfoId = null;
        if (http == null) http = createHttpRequest(BookGroupHttp.class);
        if (isLoadingMore) {
            // page is below 2 until a hot refresh has succeeded, so there is no next page to
            // fetch.
            if (page < 2) {
                QsToast.show("网络异常，请下拉刷新");
                SystemClock.sleep(500);
                getView().loadingClose();
                return;
            }

            ModelBookList listData = http.requestBookGroupBookListHotData(setId, page);
            if (isSuccess(listData, true)) {
                page += 1;
                getView().addData(createBeautyData(listData.fontlist));
                getView().updateBookNum(listData.font_num);
                paging(listData.fontlist);

                nowData = listData.nowdate;
                updateFollowInfo();
            }
        } else {
            page = 1;
            ModelBookList listData = http.requestBookGroupBookListHotData(setId, page);
            if (isSuccess(listData, true)) {
                page += 1;
                getView().setData(createBeautyData(listData.fontlist), false);
                getView().updateBookNum(listData.font_num);
                paging(listData.fontlist);

                nowData = listData.nowdate;
                updateFollowInfo();
            }
        }

        SystemClock.sleep(500);
        getView().loadingClose();
    }

    /**
     * An empty or null list leaves the previous cursor unchanged, so the next load-more repeats
     * the same request.
     */
    private void setLastInfoId(List<ModelBookInfo> fontlist) {
        if (fontlist != null && !fontlist.isEmpty()) {
            lastInfoId = String.valueOf(fontlist.get(fontlist.size() - 1).info_id);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestFollow(boolean follow, String setId) {
        synchronized (followLocker) {
            HashMap<String, String> params = new HashMap<>();
            params.put("concern", follow ? "1" : "0");
            params.put("set_id", setId);
            params.put("user_id", UserConfig.getInstance().getUserId());
            // Its own request object carries the "requestFollow" tag, which methodError matches on
            // failure.
            BookGroupHttp http = createHttpRequest(BookGroupHttp.class, "requestFollow");
            // The server reports success with result "0".
            boolean result = "0".equals(http.requestFollow(params).result);
            getView().onRequestFollowCallback(follow, result);
            if (result) {
                if (follow) {
                    // Only a successful follow waits a second before its event is posted; an
                    // unfollow posts at once.
                    SystemClock.sleep(1000);
                    QsHelper.eventPost(new FollowChangeEvent(setId, true));

                } else {
                    QsHelper.eventPost(new FollowChangeEvent(setId, false));
                }
            }
        }
    }

    @Override
    public void methodError(QsException exception) {
        super.methodError(exception);
        // When a follow request fails, the header is fetched again so the view returns to the
        // server's follow state.
        if ("requestFollow".equals(exception.getRequestTag()))
            requestHeaderData(mSetId);
    }

    /**
     * Groups books into rows of two for display, with a one-element row for an odd last item. Five
     * books give [b0,b1], [b2,b3], [b4]; a null list gives an empty result.
     */
    private ArrayList<ModelBookInfo[]> createBeautyData(List<ModelBookInfo> list) {
        ArrayList<ModelBookInfo[]> result = new ArrayList<>();
        if (list != null) {
            ModelBookInfo[] tempData = new ModelBookInfo[2];
            int length = list.size();
            for (int i = 0; i < length; i++) {
                ModelBookInfo book = list.get(i);
                if (i % 2 == 0) {
                    // Sizing the array at 1 for an odd last item keeps a null second slot out of
                    // the row.
                    tempData = new ModelBookInfo[i == length - 1 ? 1 : 2];
                    tempData[0] = book;
                    if (i == length - 1)
                        result.add(tempData);
                } else {
                    tempData[1] = book;
                    result.add(tempData);
                }
            }
        }
        return result;
    }
}
