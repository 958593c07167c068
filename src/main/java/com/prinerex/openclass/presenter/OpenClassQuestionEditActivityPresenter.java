/*
 * Posts a learner's question about a lesson and reacts to the server's result code. A loading
 * indicator is opened before the request and closed on every outcome, including a null response.
 * Only result "0" posts a QuestionAnsweredEvent and finishes the activity. "-3" and "-5" get their
 * own toast messages, and any other code or a null response gets a generic failure toast.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.EmptyEvents.QuestionAnsweredEvent;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelOpenClassLessonReq;
import com.prinerex.openclass.OpenClassQuestionEditActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class OpenClassQuestionEditActivityPresenter extends FontWriterPresenter<OpenClassQuestionEditActivity> {
    @ThreadPoint(ThreadType.HTTP)
    public void uploadQuestions(String lessonId, String content) {
        // The loading indicator comes before building the request and is closed in both branches
        // below, so no path leaves it open.
        getView().loading();
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassLessonReq req = new ModelOpenClassLessonReq();
        req.lesson_id = lessonId;
        req.content = content;
        BaseModel model = http.uploadOpenClassLessonQuestion(req);
        // A null model stands for a failed request here; a non-null one is read only through its
        // result string.
        if (model != null) {
            getView().loadingClose();
            if ("0".equals(model.getResult())) {
                QsToast.show("提问成功!");
                // The event is posted before finish(), while this view is still attached.
                QsHelper.eventPost(new QuestionAnsweredEvent());
                getView().finish();
            } else if ("-3".equals(model.getResult())) {
                QsToast.show("请勿重复提问");
            } else if ("-5".equals(model.getResult())) {
                QsToast.show("您发布的文字含有敏感词汇，请修改后再试");
            } else {
                QsToast.show("提问失败，请重试");
            }
        } else {
            QsToast.show("提问失败，请重试");
            getView().loadingClose();
        }
    }
}
