/*
 * Pages through the public course list, using the course_id of the last course received as the
 * cursor. It also loads banner entries for the same fragment. A refresh requests with a null
 * cursor and replaces the view's data, while a load-more sends the saved cursor and appends. The
 * banner request is independent of the paging state.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassList;
import com.prinerex.common.http.model.resp.ModelOpenClassListBanner;
import com.prinerex.openclass.fragment.OpenClassListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class OpenClassListPresenter extends FontWriterPresenter<OpenClassListFragment> {
    /**
     * course_id of the last course received. It stays null until a non-empty page arrives.
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestOpenClassList(boolean isLoadingMore) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        if (isLoadingMore) {
            ModelOpenClassList resp = http.requestOpenClassList(lastId);
            if (isSuccess(resp, true) && resp.info != null) {
                getView().addData(resp.info.courselist);
                paging(resp.info.courselist);
                // Assumes a successful response carries a non-null courselist. Only a page with
                // items advances the cursor.
                if (!resp.info.courselist.isEmpty()) {
                    lastId = resp.info.courselist.get(resp.info.courselist.size() - 1).course_id;
                }
            }
        } else {
            ModelOpenClassList resp = http.requestOpenClassList(null);
            if (isSuccess(resp, true) && resp.info != null) {
                getView().setData(resp.info.courselist);
                paging(resp.info.courselist);
                if (!resp.info.courselist.isEmpty()) {
                    lastId = resp.info.courselist.get(resp.info.courselist.size() - 1).course_id;
                }
            }
        }
    }

    /**
     * On failure or a null info the banner is left as it was.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestOpenClassListBanner() {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassListBanner resp = http.requestOpenClassListBanner();
        if (isSuccess(resp) && resp.info != null) {
            getView().updateBanner(resp.info.banner_list);
        }
    }
}
