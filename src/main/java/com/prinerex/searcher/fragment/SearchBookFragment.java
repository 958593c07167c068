/*
 * Runs the book tab of search as a pull-to-refresh list whose rows come in five kinds, chosen by
 * each ValueHolder's status. Refresh and load-more both ask SearchBookPresenter for results on the
 * current keyword, mText, which requestSearch replaces when the text changes or a refresh is
 * forced. setFooterShowState does not touch the footer itself. It packs the fragment, the flag and
 * a join point into SetFooterShowStateClosure and gives that to ThreadAspect, whose closure later
 * calls setFooterShowStateBody on the main thread.
 */
package com.prinerex.searcher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.searcher.adapter.SearchBookAdapterItem;
import com.prinerex.searcher.adapter.SearchBookSetAdapterItem;
import com.prinerex.searcher.adapter.SearchBookSetEmptyAdapterItem;
import com.prinerex.searcher.adapter.SearchBookTitleAdapterItem;
import com.prinerex.searcher.presenter.SearchBookPresenter;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Presenter(SearchBookPresenter.class)
public class SearchBookFragment extends BasePullListFragment<SearchBookPresenter, ValueHolder> {
    /**
     * Static join point for setFooterShowState; the static initializer must set it before the
     * first call builds a JoinPoint from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private String mText;

    static {
        ajc$preClinit();
    }

    // Join point description for the woven setFooterShowState execution
    private static void ajc$preClinit() {
        Factory factory = new Factory("SearchBookFragment.java", SearchBookFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setFooterShowState", "com.prinerex.searcher.fragment.SearchBookFragment",
                        "boolean", "show", "", "void"), 91);
    }

    @Override
    public View onCreateEmptyView(@NonNull LayoutInflater inflater) {
        View emptyView = super.onCreateEmptyView(inflater);
        if (emptyView != null) {
            TextView tv_default_empty = (TextView) emptyView.findViewById(R.id.tv_default_empty);
            // Replaces the base empty text with this tab's own prompt; a layout without that id
            // keeps the default.
            if (tv_default_empty != null) tv_default_empty.setText("搜索字帖或字帖集");
        }
        return emptyView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every status value that getItemViewType returns, so statuses have to stay
        // within 0 to 4.
        return 5;
    }

    @Override
    public QsListAdapterItem<ValueHolder> getListAdapterItem(int viewType) {
        // Statuses 0 and 1 share the title row; an unknown type, say 7, falls through to a plain
        // book row.
        switch (viewType) {
            case 0:
            case 1:
                return new SearchBookTitleAdapterItem();
            case 2:
                return new SearchBookSetAdapterItem();
            case 3:
                return new SearchBookAdapterItem();
            case 4:
                return new SearchBookSetEmptyAdapterItem();
        }
        return new SearchBookAdapterItem();
    }

    @Override
    public int getItemViewType(int position) {
        final List<ValueHolder> list = getData();
        // Positions outside the data keep the base class's type instead of indexing past the list;
        // with 3 items, position 3 goes to super.
        if (position >= 0 && position < list.size()) {
            return list.get(position).status;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts on the empty view because no keyword is known yet; mText stays null until
        // requestSearch sets it.
        showEmptyView();
    }

    @Override
    public void onRefresh() {
        getPresenter().requestSearchData(mText, false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestSearchData(mText, true);
    }

    /**
     * Does the actual footer toggle: a null footer is ignored, and hiding uses GONE so the footer
     * takes no space.
     */
    static final void setFooterShowStateBody(SearchBookFragment fragment, boolean show, JoinPoint joinPoint) {
        View footerView = fragment.getFooterView();
        if (footerView != null) footerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Runs the body on the main thread through ThreadAspect
    @ThreadPoint(ThreadType.MAIN)
    public void setFooterShowState(boolean show) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(show));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Order matters, because SetFooterShowStateClosure.run reads index 0 as the fragment,
            // 1 as the boxed flag and 2 as the join point.
            Object[] state = {this, Conversions.booleanObject(show), joinPoint};
            aspect.onMainExecutor(new SetFooterShowStateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public void requestSearch(String text, boolean isRefresh) {
        if (TextUtils.isEmpty(text)) return;
        // Empty or null text has already returned above; repeating the same text without isRefresh
        // does nothing, so "abc" followed by "abc" leaves the list in place.
        if (isRefresh || !text.equals(mText)) {
            this.mText = text;
            smoothScrollToTop(true);
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so the original throwable propagates as-is and
     * callers need no checked-exception declaration.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
