/*
 * Loads one open class's details over HTTP and then either shows them or closes the screen,
 * depending on the course state the server returns.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.openclass.fragment.OpenClassDetailFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class OpenClassDetailPresenter extends FontWriterPresenter<OpenClassDetailFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestOpenClassDetailData(String classId) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        // The request returns its result directly; a null response or null info leaves the view
        // untouched, with no toast and no finish.
        ModelOpenClassInfo openClassInfo = http.requestOpenClassDetailInfo(classId);
        if (openClassInfo != null && openClassInfo.info != null) {
            // Only a course_state of exactly "1" is shown; null or any other value shows the
            // server's message and finishes the activity.
            if("1".equals(openClassInfo.info.course_state)) {
                getView().updateView(openClassInfo.info);
            }
            else {
                QsToast.show(openClassInfo.getMessage());
                getView().activityFinish();
            }
        }
    }
}
