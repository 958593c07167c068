package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelPracticeContentCategory;
import com.prinerex.practice.fragment.PracticeContentRecommendFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class PracticeContentRecommendPresenter extends FontWriterPresenter<PracticeContentRecommendFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestRecommendCategoryData() {
        FontBookHttp http = createHttpRequest(FontBookHttp.class);
        ModelPracticeContentCategory iModel = http.requestPracticeContentCategory();
        // There are three outcomes. Failure shows the error view. Success with a null or empty
        // book list shows the empty view. Otherwise the data is set before the content view is
        // shown.
        if (isSuccess(iModel)) {
            if (iModel != null && iModel.book != null && !iModel.book.isEmpty()) {
                getView().updateView(iModel.book);
                getView().showContentView();
            } else {
                getView().showEmptyView();
            }
        } else {
            getView().showErrorView();
        }
    }
}
