/*
 * Loads a lesson's question list page by page for the question-list fragment and lets the user
 * favour single questions. getQuestions either refreshes from the start or loads more using the
 * question_id of the last item the fragment already holds as the cursor, so the fragment's data
 * must already contain earlier pages. Replies go to the fragment's setData, addData, empty or
 * error views, and to paging. doFavourQuestions wraps one request in a loading indicator and, on
 * result "0", tells the fragment to update that question.
 */
package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelOpenClassLessonReq;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonQuestionList;
import com.prinerex.openclass.fragment.OpenClassQuestionListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.List;

public class OpenClassQuestionListFragmentPresenter extends FontWriterPresenter<OpenClassQuestionListFragment> {
    @ThreadPoint(ThreadType.HTTP)
    public void getQuestions(String lessonId, boolean isRefresh) {
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        ModelOpenClassLessonReq req = new ModelOpenClassLessonReq();
        req.lesson_id = lessonId;
        // When loading more with an empty or null data list, the index lookup throws, the
        // exception is only printed, and last_id stays unset, so the request still goes out.
        try {
            // next page starts after the last loaded question
            req.last_id = isRefresh ? "" : getView().getData().get(getView().getData().size() - 1).question_id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ModelOpenClassLessonQuestionList questionList = http.requestOpenClassLessonQuestionList(req);
        if (isSuccess(questionList)) {
            // updateData receives the whole response on every success, before any check of whether
            // it holds questions.
            getView().updateData(questionList);
            // A response with no info, no question list or zero questions counts as an empty page.
            if (questionList.info == null || questionList.info.questions == null || questionList.info.questions.size() <= 0) {
                if (isRefresh) {
                    getView().showEmptyView();
                } else {
                    // On load-more an empty page leaves the list as it is and only goes to paging,
                    // unlike a refresh, which swaps in the empty view.
                    paging((List) null);
                }
            } else {
                // setData replaces the list on refresh and addData appends on load-more, so the
                // last item stays the cursor for the next page.
                if (isRefresh) {
                    getView().setData(questionList.info.questions);
                } else {
                    getView().addData(questionList.info.questions);
                }
                paging(questionList.info.questions, 20);
            }
        } else {
            // A failed refresh has nothing to show and gets the error view; a failed load-more
            // keeps the loaded questions and only shows a toast.
            if (isRefresh) {
                getView().showErrorView();
            } else {
                QsToast.show("下一页请求失败");
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void doFavourQuestions(String questionId, final boolean favour) {
        getView().loading();
        OpenClassHttp http = createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        BaseModel baseModel = http.favourOpenClassLessonQuestion(questionId);
        L.e("test", "questionId=" + questionId);
        // The indicator is closed before the result is checked, so it closes on every path,
        // including a null response.
        getView().loadingClose();
        if (baseModel != null) {
            if ("0".equals(baseModel.getResult())) {
                getView().afterFavourQuestion(questionId, favour);
            } else if ("-3".equals(baseModel.getResult())) {
                // For "-3" the server's own message text is shown instead of a fixed string.
                QsToast.show("" + baseModel.getMessage());
            } else {
                QsToast.show("操作异常");
            }
        } else {
            QsToast.show("操作异常");
        }
    }
}
