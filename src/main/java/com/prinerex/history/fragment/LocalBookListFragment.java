/*
 * Lists the locally stored copybooks and lets a row be swiped open so its files can be deleted.
 * updateView switches to the content view and replaces the data with a given list. Deleting
 * removes the book's root directory and posts a LocalBookChangedEvent. This fragment subscribes to
 * that same event, so every post reloads the list through requestLocalBookList. mViewItemOpend
 * tracks the one opened row, and closeAllItem hides it on scroll, on a tap on mainLayout, or on a
 * new touch-down.
 */
package com.prinerex.history.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.dialog.SimpleAdapterItemListener;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.history.adapter.BookListAdapterItem;
import com.prinerex.history.presenter.LocalBookListPresenter;
import com.prinerex.old.dao.TFontsInfo;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * description ：本地字帖列表页面
 */
@Presenter(LocalBookListPresenter.class)
public class LocalBookListFragment extends BaseListFragment<LocalBookListPresenter, ModelBookInfo> {

    /**
     * This is package-private so LocalBookListViewBinder can assign it. initData calls a method on
     * it.
     */
    LinearLayout                    mainLayout;
    /**
     * Holds the last list given to updateView, which is the same object handed to setData.
     */
    private ArrayList<ModelBookInfo> mLocalBookList;

    private View                     mViewItemOpend;

    private SimpleClickListener      listener     = new SimpleClickListener() {
        @Override
        public void onItemClick(int position) {
            try {
                // The directory comes from the row's book_id, and the second argument is false.
                File f = new File(TFontsInfo.getFontFileRootDir(getData().get(position).book_id, false));
                AppLog.logError("", "delete file=" + f.getAbsolutePath());
                FileUtil.deleteRecursively(f, true);
                // The list is not edited directly. This event reaches onEvent below, which reloads
                // the list, so the deleted row disappears.
                QsHelper.eventPost(new CommentEvents.LocalBookChangedEvent());
                QsToast.show(R.string.view_opera_localfont_deletedsuccess);
            } catch (Exception e) {
                e.printStackTrace();
                QsToast.show(R.string.view_opera_localfont_deletedfailed);
            }
        }
    };
    private SimpleAdapterItemListener listenerItem = new SimpleAdapterItemListener() {
        @Override
        public void onItemOpened(View view) {
            // Opening a different row first hides the old one, and reopening the same view leaves
            // it visible.
            if (mViewItemOpend != view) {
                closeAllItem();
            }
            mViewItemOpend = view;
        }

        @Override
        public void onItemTouchedDown() {
            closeAllItem();
        }
    };

    @Override
    public QsListAdapterItem<ModelBookInfo> getListAdapterItem(int position) {
        // This is the same item class HistoryBookListFragment uses, but with 1 instead of 2.
        return new BookListAdapterItem(listener, listenerItem, 1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Loads the list once at start. Later reloads come from LocalBookChangedEvent.
        getPresenter().requestLocalBookList();
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll closes the opened row. closeAllItem is a no-op when nothing is open.
                closeAllItem();
            }
        });
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllItem();
            }
        });
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_local_books;
    }

    public void updateView(ArrayList<ModelBookInfo> localBookList) {
        showContentView();
        mLocalBookList = localBookList;
        setData(mLocalBookList);
    }

    /**
     * If the tracked view is no longer VISIBLE, nothing is hidden and the reference is kept.
     */
    public void closeAllItem() {
        if (mViewItemOpend != null && mViewItemOpend.getVisibility() == View.VISIBLE) {
            mViewItemOpend.setVisibility(View.GONE);
            mViewItemOpend = null;
        }
    }


    @Override
    public boolean isOpenEventBus() {
        // Returning true registers this fragment with the event bus, so onEvent receives
        // LocalBookChangedEvent.
        return true;
    }

    /** 字帖变化 */
    @Subscribe
    public void onEvent(CommentEvents.LocalBookChangedEvent event) {
    // Each event triggers a full reload, whoever posted it.
    getPresenter().requestLocalBookList();
}
}
