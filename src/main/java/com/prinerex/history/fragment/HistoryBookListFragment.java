/*
 * Shows the recently practised copybooks in a pull-to-refresh list and lets a row be swiped open
 * to delete it. onRefresh and initData call requestHistoryBookList(false), and onLoad calls it
 * with true. mViewItemOpend holds the one opened row view, and closeAllItem hides it on scroll, on
 * a tap on swipe_container, on a new touch-down, or before the clear-all dialog. swipe_container
 * is assigned by HistoryBookListViewBinder and is used in initData, so it has to be bound before
 * then.
 */
package com.prinerex.history.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleAdapterItemListener;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.history.adapter.BookListAdapterItem;
import com.prinerex.history.presenter.HistoryBookListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * description ：最近练字的fragment
 */
@Presenter(HistoryBookListPresenter.class)
public class HistoryBookListFragment extends BasePullListFragment<HistoryBookListPresenter, ModelBookInfo> {



    /**
     * The position indexes getData(), so it must still match the shown list. loading(false) shows
     * a loading state while the presenter deletes by that row's book_id.
     */
    private SimpleClickListener    listener     = new SimpleClickListener() {
        @Override
        public void onItemClick(int position) {
            loading(false);
            getPresenter().deleteBookHistory(position, getData().get(position).book_id);
        }
    };

    /**
     * Only one row stays opened: opening a different view first hides the old one. Reopening the
     * same view skips closeAllItem, so that view stays visible.
     */
    private SimpleAdapterItemListener listenerItem = new SimpleAdapterItemListener() {
        @Override
        public void onItemOpened(View view) {
            if (view != mViewItemOpend) {
                closeAllItem();
            }

            mViewItemOpend = view;
        }

        @Override
        public void onItemTouchedDown() {
            closeAllItem();
        }
    };
    /**
     * Either null or the single row view that is shown opened.
     */
    private View                                 mViewItemOpend;
    /**
     * This is package-private so HistoryBookListViewBinder can assign it directly.
     */
    View                                         swipe_container;

    @Override
    public QsListAdapterItem<ModelBookInfo> getListAdapterItem(int position) {
        // The same listeners are shared by every item. LocalBookListFragment builds this class
        // with 1, and this list passes 2.
        return new BookListAdapterItem(listener, listenerItem, 2);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().requestHistoryBookList(false);
        // onScroll can fire often, but closeAllItem does nothing when no row is open.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                closeAllItem();
            }
        });
        // This throws NullPointerException if the binder found no R.id.swipe_container.
        swipe_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllItem();
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_local_books_his;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void onRefresh() {
        getPresenter().requestHistoryBookList(false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestHistoryBookList(true);
    }

    /**
     * Nothing is deleted unless the button with id 100 is chosen in the confirmation dialog.
     */
    public void clearAllHistory() {
        closeAllItem();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_最近练习_字帖列表清空);
        CommonDialog.createBuilder().setMessage("清空最近练习记录？")
                .setPositiveButton(100, "清空")
                .setNegativeButton(101, "取消")
                .setCancelable(false)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position here is a button id, not a list row. 100 is the positive button
                        // and 101 the negative one, which does nothing.
                        if (position == 100) {
                            loading(false);
                            // -1 and "-1" take the place of a row position and a book_id for the
                            // clear-all request.
                            getPresenter().deleteBookHistory(-1, "-1");
                        }
                    }
                }).show();
    }

    /**
     * It only acts while the tracked view is VISIBLE. If that view was hidden some other way, the
     * reference stays until onItemOpened replaces it.
     */
    public void closeAllItem() {
        if (mViewItemOpend != null && mViewItemOpend.getVisibility() == View.VISIBLE) {
            mViewItemOpend.setVisibility(View.GONE);
            mViewItemOpend = null;
        }
    }
}
