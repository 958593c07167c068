package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelPracticeContent;
import com.prinerex.practice.fragment.PracticeContentRecommendChildFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;

import java.util.List;

/**
 * page holds the next page to request. It only advances after a response whose book list is
 * non-empty, so an empty or failed page gets asked for again on the next load-more.
 */
public class PracticeContentRecommendChildPresenter extends FontWriterPresenter<PracticeContentRecommendChildFragment> {
    private FontBookHttp http;
    private int          page;

    @ThreadPoint(ThreadType.HTTP)
    public void requestRecommendData(String categoryId, boolean isLoadingMore) {
        if (http == null) http = createHttpRequest(FontBookHttp.class);
        ModelPracticeContent contentList;
        if (isLoadingMore) {
            contentList = http.requestPracticeContentByCategory(categoryId, page);
            if (isSuccess(contentList)) {
                if (contentList.book != null && contentList.book.size() > 0) {
                    getView().addData(contentList.book.get(0).language);
                    page++;
                }
            }
            // The footer state follows any non-null response, even one isSuccess rejected. A null
            // response leaves the footer unchanged.
            if (contentList != null) unbelievablePaging(contentList.book);
        } else {
            page = 1;
            contentList = http.requestPracticeContentByCategory(categoryId, page);
            if (isSuccess(contentList)) {
                if (contentList.book != null && contentList.book.size() > 0) {
                    // The refresh loaded page 1, so the next load-more asks for page 2.
                    page = 2;
                    getView().setData(contentList.book.get(0).language);
                }
            }
            if (contentList != null) unbelievablePaging(contentList.book);
        }
    }

    /**
     * Only the first entry's language list is checked. A null or empty list or entry means TheEnd,
     * anything else means Normal.
     */
    private void unbelievablePaging(List<ModelPracticeContent.ContentData> iList) {
        if (iList == null || iList.isEmpty()) {
            getView().setLoadingState(LoadingFooter.State.TheEnd);
        } else {
            ModelPracticeContent.ContentData iModel = iList.get(0);
            if (iModel == null || iModel.language == null || iModel.language.isEmpty()) {
                getView().setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                getView().setLoadingState(LoadingFooter.State.Normal);
            }
        }
    }
}
