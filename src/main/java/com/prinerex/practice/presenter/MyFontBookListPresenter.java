package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.fragment.MyFontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

/**
 * Lists the user's own font books, paged by the id and date of the last book received.
 */
public class MyFontBookListPresenter extends FontWriterPresenter<MyFontBookListFragment> {
    private FontBookHttp http;
    private String       mLastId;
    private String       mLastPracticeTime;

    @ThreadPoint(ThreadType.HTTP)
    public void requestMyFontBookList(boolean isLoadingMore, String type) {
        if (http == null) {
            http = createHttpRequest(FontBookHttp.class);
        }
        // A refresh clears the cursor to "" so the list starts from the beginning.
        if (!isLoadingMore) {
            mLastId = "";
            mLastPracticeTime = "";
        }
        // The same timestamp is sent as the request time and signed into the token.
        final String time = String.valueOf(System.currentTimeMillis());
        ModelFontBookList list = http.requestMyFontBookList(mLastId, mLastPracticeTime, time, getMyFontBookToken(time));
        if (isSuccess(list)) {
            if (isLoadingMore) {
                getView().addData(list.info);
            } else {
                getView().setData(list.info);
            }
            // Only type "1" updates the title, which shows the server's book_count.
            if ("1".equals(type)) {
                getView().setActivityTitle("练字 " + list.book_count);
            }
            setLastId(list);
            paging(list.info);
        }
    }

    private void setLastId(ModelFontBookList list) {
        // An empty response keeps the previous cursor, so the next load-more sends it again.
        if (list != null && list.info != null && !list.info.isEmpty()) {
            ModelFontBookInfo info = list.info.get(list.info.size() - 1);
            mLastPracticeTime = info.date;
            mLastId = info.book_id;
        }
    }

    private String getMyFontBookToken(String time) {
        String userId = UserConfig.getInstance().getUserId();
        // The user id appears on both sides: sign(userId + sign(sys + time) + userId).
        return SignUtil.sign(userId + SignUtil.sign(getSys() + time) + userId);
    }
}
