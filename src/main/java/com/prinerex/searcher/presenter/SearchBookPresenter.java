/*
 * Searches books page by page and turns each response into a flat list of ValueHolder rows for
 * SearchBookFragment. requestSearchData packs its arguments into a SearchBookClosure and hands it
 * to ThreadAspect's HTTP executor. The closure then calls requestSearchDataBody, which makes the
 * blocking request and updates the view. The page field is shared across calls: a first-page load
 * sets it to 2 on success, and each successful load-more uses it and then advances it. A load-more
 * is therefore only meaningful after a successful first load.
 */
package com.prinerex.searcher.presenter;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.SearcherHttp;
import com.prinerex.common.http.model.req.ModelSearchUserReq;
import com.prinerex.common.http.model.resp.ModelSearchBookList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.searcher.fragment.SearchBookFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SearchBookPresenter extends FontWriterPresenter<SearchBookFragment> {
    /**
     * Built once in the static initializer and reused as the static half of every JoinPoint that
     * requestSearchData creates.
     */
    private static JoinPoint.StaticPart searchDataPart = null;
    /**
     * Created lazily by the first body call and reused after that.
     */
    private SearcherHttp http;
    /**
     * The next page number to request; it changes only after a successful response.
     */
    private int page;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchBookPresenter.java", SearchBookPresenter.class);
        searchDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestSearchData", "com.prinerex.searcher.presenter.SearchBookPresenter",
                        "java.lang.String:boolean", "text:isLoadingMore", "", "void"), 29);
    }

    /**
     * Runs the network call on whatever thread the aspect uses to execute the closure. It fills
     * rows by status: 0 section title, 1 text line, 2 FontSetModel, 3 pair of FontListModel, 4
     * create-group title.
     */
    static final void requestSearchDataBody(SearchBookPresenter presenter, String text, boolean isLoadingMore,
            JoinPoint point) {
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(SearcherHttp.class);
        ModelSearchUserReq req = new ModelSearchUserReq();
        req.search = text;

        if (isLoadingMore) {//加载更多
            req.pageIndex = presenter.page;
            // When isSuccess is false, nothing changes, so a later load-more asks for the same
            // page again.
            ModelSearchBookList result = presenter.http.requestSearchBook(text, presenter.page, 2);
            if (presenter.isSuccess(result)) {
                presenter.page++;
                List<ValueHolder> data = new ArrayList<>();
                // Load-more appends only book-pair rows, with no section titles or empty-state
                // lines.
                for (ModelSearchBookList.FontListModel[] models : presenter.createBeautyBookData(result.fontlist)) {
                    ValueHolder<ModelSearchBookList.FontListModel[]> holder = new ValueHolder<>(models);
                    holder.status = 3;
                    data.add(holder);
                }
                // addData appends to the existing rows, while the first-page path uses setData to
                // replace them.
                presenter.getView().addData(data);
                presenter.paging(data);
            }
        } else {//加载首页
            presenter.page = 1;
            req.pageIndex = presenter.page;
            ModelSearchBookList result = presenter.http.requestSearchBook(text, presenter.page, 0);
            if (presenter.isSuccess(result)) {

                // Page 1 has just been consumed, so the next load-more requests page 2.
                presenter.page = 2;
                List<ValueHolder> data = new ArrayList<>();
                //书团模块
                ValueHolder<String> holder1 = new ValueHolder<>(presenter.getString(R.string.book_group));
                holder1.status = 0;
                data.add(holder1);
                List<ModelSearchBookList.FontSetModel> fontset = result.fontset;
                // A null or empty group list yields a text line plus a create-group row instead of
                // group rows.
                if (fontset == null || fontset.isEmpty()) {
                    ValueHolder<String> holder = new ValueHolder<>(presenter.getString(R.string.search_bookgroup_null));
                    holder.status = 1;
                    data.add(holder);

                    ValueHolder<String> holder3 = new ValueHolder<>(presenter.getString(R.string.bookgroup_create_title));
                    holder3.status = 4;
                    data.add(holder3);
                } else {
                    int size = fontset.size();
                    for (int i = 0; i < size; i++) {
                        ModelSearchBookList.FontSetModel model = fontset.get(i);
                        ValueHolder<ModelSearchBookList.FontSetModel> holder2 = new ValueHolder<>(model);
                        holder2.status = 2;
                        data.add(holder2);
                    }
                    // This trailing row stores the search text in message, so the row can carry
                    // the query along with it.
                    ValueHolder<String> holder = new ValueHolder<>(presenter.getString(R.string.search_bookgroup_more));
                    holder.status = 1;
                    holder.message = text;
                    data.add(holder);
                }
                //书籍模块
                ValueHolder<String> holder2 = new ValueHolder<>(presenter.getString(R.string.book));
                holder2.status = 0;
                data.add(holder2);
                ArrayList<ModelSearchBookList.FontListModel[]> beautyBookData = presenter.createBeautyBookData(result.fontlist);
                // With no books, the footer is hidden, and the row list ends with the empty-result
                // line.
                if (beautyBookData.isEmpty()) {
                    ValueHolder<String> holder = new ValueHolder<>(presenter.getString(R.string.search_book_null));
                    holder.status = 1;
                    data.add(holder);

                    presenter.getView().setFooterShowState(false);
                } else {
                    for (ModelSearchBookList.FontListModel[] models : beautyBookData) {
                        ValueHolder<ModelSearchBookList.FontListModel[]> holder = new ValueHolder<>(models);
                        holder.status = 3;
                        data.add(holder);
                    }

                    presenter.getView().setFooterShowState(true);
                }
                // The whole list, including titles and text lines, replaces the view's data and is
                // what paging receives.
                presenter.getView().setData(data);
                presenter.paging(data);
            }
        }
    }

    /**
     * Builds the JoinPoint and a state array whose order SearchBookClosure depends on, then lets
     * the aspect decide how the body runs. Any throwable, checked or not, is rethrown through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestSearchData(String text, boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(searchDataPart, this, this, text, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, text, Conversions.booleanObject(isLoadingMore), point};
            aspect.onCheckNetHttpExecutor(new SearchBookClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 给搜索到的书籍进行排列
     */
    private ArrayList<ModelSearchBookList.FontListModel[]> createBeautyBookData(List<ModelSearchBookList.FontListModel> list) {
        // Groups consecutive books into pairs for two-column rows. For 5 items: i=0 starts [a,_],
        // i=1 fills it and adds [a,b], then [c,d] is added the same way. At i=4, which is even and
        // last, a one-slot array [e] is added at once. A null list gives an empty result.
        ArrayList<ModelSearchBookList.FontListModel[]> arrayList = new ArrayList<>();
        if (list != null) {
            ModelSearchBookList.FontListModel[] models = new ModelSearchBookList.FontListModel[2];
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ModelSearchBookList.FontListModel model = list.get(i);
                if (i % 2 == 0) {
                    // A one-slot array is made only for an even index that is also the last, which
                    // keeps a lone trailing item from leaving a null second slot.
                    models = new ModelSearchBookList.FontListModel[i == size - 1 ? 1 : 2];
                    models[0] = model;
                    if (i == size - 1) arrayList.add(models);
                } else {
                    models[1] = model;
                    arrayList.add(models);
                }
            }
        }
        return arrayList;
    }

    /**
     * Because the generic cast is erased, the throwable leaves unchanged without a throws clause.
     * The RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
