/*
 * Loads a course's lessons by course id and hands the whole response to the fragment. If the
 * request fails, it tells the fragment to show its error view.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelOpenClassDetailReq;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.openclass.fragment.OpenClassOperationListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class OpenClassOperationListPresenter extends FontWriterPresenter<OpenClassOperationListFragment> {

    private int page;

    @ThreadPoint(ThreadType.HTTP)
    public void requestLessonListData(String classId) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassDetailReq request = new ModelOpenClassDetailReq();
        // The classId argument is sent as the request's course_id.
        request.course_id = classId;
        ModelOpenClassInfo resp = http.requestOpenClassLessonsList(request);
        // resp.info is not checked here. The fragment receives the full response and has to deal
        // with its contents.
        if (isSuccess(resp)) {
            getView().showViews(resp);
        } else {
            getView().showErrorView();
        }
    }
}
