/*
 * Loads a lesson's homework list one page at a time. The dynamic_id of the last item received is
 * kept as the cursor for the next page. A refresh requests with no cursor and replaces the view's
 * data, while a load-more sends the saved cursor and appends. Both branches pass the page to
 * paging() and move the cursor only after a successful response.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelMomentInfoList;
import com.prinerex.openclass.fragment.OpenClassHomeworkListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class OpenClassHomeworkListPresenter extends FontWriterPresenter<OpenClassHomeworkListFragment> {
    /**
     * Cursor for the next page: the dynamic_id of the last item received. Null means the next
     * request starts from the beginning.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestHomeworkList(String lessonId, boolean loadingMore) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        if (loadingMore) {
            ModelMomentInfoList resp = http.requestHomeworkListData(lessonId, lastId);
            if (isSuccess(resp) && resp.info != null) {
                getView().addData(resp.info.data);
                paging(resp.info.data);
                if (resp.info.data != null && !resp.info.data.isEmpty()) {
                    // A null or empty page leaves the cursor unchanged, so a later load-more sends
                    // the same cursor again.
                    lastId = resp.info.data.get(resp.info.data.size() - 1).dynamic_id;
                }
            }
        } else {
            // A refresh requests from the beginning; the cursor is reset only once it succeeds,
            // since a failed one keeps the old list.
            ModelMomentInfoList resp = http.requestHomeworkListData(lessonId, null);
            if (isSuccess(resp) && resp.info != null) {
                // Cleared before reading the page so that an empty first page leaves no cursor
                // from the previous list.
                lastId = null;
                getView().setData(resp.info.data);
                paging(resp.info.data);
                if (resp.info.data != null && !resp.info.data.isEmpty()) {
                    lastId = resp.info.data.get(resp.info.data.size() - 1).dynamic_id;
                }
            }
        }
    }
}
