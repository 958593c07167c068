/*
 * Fetches the lesson list of an open class on the HTTP thread and hands the response to the
 * pay-success fragment, which shows either the content or its error view depending on isSuccess.
 */
package com.prinerex.openclass.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelOpenClassDetailReq;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.openclass.fragment.OpenClassPaySuccessFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class OpenClassPaySuccessFragmentPresenter extends FontWriterPresenter<OpenClassPaySuccessFragment> {
    @ThreadPoint(ThreadType.HTTP)
    public void getLessons(final String classId, final String mLessonId) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassDetailReq req = new ModelOpenClassDetailReq();
        req.course_id = classId;
        // A null or empty lesson id leaves lession_id unset, so the request carries only course_id
        // in that case.
        if (!TextUtils.isEmpty(mLessonId)){
            req.lession_id = mLessonId;
        }
        ModelOpenClassInfo info = http.requestOpenClassLessonsList(req);
        if (isSuccess(info)) {
            getView().showContentViews(info);
        } else {
            getView().showErrorView();
        }
    }
}
