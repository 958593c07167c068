/*
 * Loads replay messages for a lesson with cursor paging, keeping the msg_id of the last loaded
 * message in lastId between calls. A refresh requests with a null cursor and replaces the
 * fragment's data. A load-more sends lastId and appends. After a successful call that returns
 * messages, lastId moves to the last message of that page.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.openclass.fragment.OpenClassReLookListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class OpenClassReLookListPresenter extends FontWriterPresenter<OpenClassReLookListFragment> {

    /**
     * Stays null until a successful call returns messages, so a load-more before that sends a null
     * cursor just like a refresh.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestReLookData(boolean isLoadingMore, String lessonId) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        if (isLoadingMore) {
            ModelOpenClassReLookList reLookList = http.requestReLookListData(lessonId, lastId);
            // A failed call or a missing info leaves both the view and lastId untouched, so the
            // next load-more asks for the same cursor again.
            if (isSuccess(reLookList) && reLookList.info != null) {
                getView().addData(reLookList.info.msg);
                paging(reLookList.info.msg);
                // An empty load-more page keeps the previous cursor.
                if (reLookList.info.msg != null && !reLookList.info.msg.isEmpty()) {
                    lastId = reLookList.info.msg.get(reLookList.info.msg.size() - 1).msg_id;
                }
            }
        } else {
            // A refresh requests from the beginning instead of after the old last item; lastId is
            // only reset once the refresh succeeds.
            ModelOpenClassReLookList reLookList = http.requestReLookListData(lessonId, null);
            if (isSuccess(reLookList) && reLookList.info != null) {
                lastId = null;
                getView().setData(reLookList.info.msg);
                paging(reLookList.info.msg);
                if (reLookList.info.msg != null && !reLookList.info.msg.isEmpty()) {
                    // Example: a refresh returning messages with ids a, b, c sets lastId to c, and
                    // the next load-more asks for messages after c; an empty refresh leaves lastId
                    // null.
                    lastId = reLookList.info.msg.get(reLookList.info.msg.size() - 1).msg_id;
                }
            }
        }
    }
}
