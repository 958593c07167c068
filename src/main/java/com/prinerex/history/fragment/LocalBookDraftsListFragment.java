/*
 * Lists the local drafts and lets a row be swiped open and deleted. updateView switches to the
 * content view and replaces the data with a given list. Deleting removes the draft file and posts
 * a DraftSavedEvent. This fragment subscribes to that same event, so every post, whether from here
 * or elsewhere, reloads the list through the presenter. mViewItemOpend tracks the one opened row,
 * and closeAllItem hides it on scroll, on a tap on mainLayout, or on a new touch-down.
 */
package com.prinerex.history.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.bean.DraftsInfo;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.dialog.SimpleAdapterItemListener;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.history.adapter.BookDraftsListAdapterItem;
import com.prinerex.history.presenter.LocalBookDraftsListPresenter;
import com.prinerex.old.DraftManager;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * description ：本地草稿箱页面
 */
@Presenter(LocalBookDraftsListPresenter.class)
public class LocalBookDraftsListFragment extends BaseListFragment<LocalBookDraftsListPresenter, DraftsInfo> {

    /**
     * This is package-private so LocalBookDraftsListViewBinder can assign it. initData
     * dereferences it.
     */
    LinearLayout                mainLayout;

    /**
     * Holds the last list given to updateView, which is the same object passed to setData.
     */
    private ArrayList<DraftsInfo>    mLocalBookList;
    private View                     mViewItemOpend;
    private SimpleClickListener      listener     = new SimpleClickListener() {
        @Override
        public void onItemClick(int position) {
            try {
                // The path is the storage root, then "/", the user dir, "/drafts/" and
                // draftFileName. For example, root /sdcard, dir u1 and file a give
                // /sdcard/u1/drafts/a.
                File f = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() +
                        "/drafts/" + getData().get(position).draftFileName);
                AppLog.logError("", "delete file=" + f.getAbsolutePath());
                FileUtil.deleteRecursively(f, true);
                // The list is not edited here. This event reaches onEvent below, which reloads the
                // drafts.
                QsHelper.eventPost(new CommentEvents.DraftSavedEvent());
                QsToast.show(R.string.view_opera_draftitem_deleted);
            } catch (Exception e) {
                e.printStackTrace();
                QsToast.show(R.string.view_opera_draftitem_deletefailed);
            }
        }
    };
    private SimpleAdapterItemListener listenerItem = new SimpleAdapterItemListener() {
        @Override
        public void onItemOpened(View view) {
            // The same one-opened-row rule applies here as in the other lists.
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
    public QsListAdapterItem<DraftsInfo> getListAdapterItem(int position) {
        // Creates a new item for each call, and all items share the same two listeners.
        return new BookDraftsListAdapterItem(listener, listenerItem, 1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().requestLocalBookDraftsList();
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A scroll of any size closes the opened row.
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logs the action code of each touch, then returns whatever the base class returns.
        L.e(initTag(),"event1   "+event.getAction());
        return super.onTouch(v, event);
    }

    public void updateView(ArrayList<DraftsInfo> localBookList){
        showContentView();
        mLocalBookList = localBookList;
        setData(mLocalBookList);
    }

    /**
     * Does nothing unless the tracked view is still VISIBLE.
     */
    public void closeAllItem() {
        if (mViewItemOpend != null && mViewItemOpend.getVisibility() == View.VISIBLE) {
            mViewItemOpend.setVisibility(View.GONE);
            mViewItemOpend = null;
        }
    }

    @Override
    public boolean isOpenEventBus() {
        // Returning true registers this fragment with the event bus, so onEvent can receive
        // DraftSavedEvent.
        return true;
    }

    /** 草稿变化 */
    @Subscribe
    public void onEvent(CommentEvents.DraftSavedEvent event){
        // Each event triggers a full reload, not a single-row update.
        getPresenter().requestLocalBookDraftsList();
    }
}
