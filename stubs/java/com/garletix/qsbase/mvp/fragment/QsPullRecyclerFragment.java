// Stands in for the qsbase framework: a RecyclerView fragment with pull-to-refresh, an optional header and a load-more footer.
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;
import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class QsPullRecyclerFragment<P extends QsPresenter, D> extends QsFragment<P> implements QsIPullToRefresh {
    /**
     * getRecyclerViewType() for a vertical staggered grid of getSpanCount() columns; any other value
     * gives a vertical list.
     */
    public static final int  TYPE_STAGGERED_GRID = 12;
    private static final int TYPE_HEADER         = -1;
    private static final int TYPE_FOOTER         = -2;

    private final List<D>     data    = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private PtrFrameLayout    ptrFrameLayout;
    private RecyclerView      recyclerView;
    private View              headerView;
    private View              footerView;
    private LoadingFooter     loadingFooter;

    @Override public int layoutId() {
        return R.layout.qs_fragment_pull_recyclerview;
    }

    public abstract QsRecycleAdapterItem<D> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int type);

    @Override public abstract void onRefresh();

    @Override public abstract void onLoad();

    public PtrUIHandler getPtrUIHandlerView() {
        return null;
    }

    public int getHeaderLayout() {
        return 0;
    }

    public int getFooterLayout() {
        return 0;
    }

    protected int getRecyclerViewType() {
        return 0;
    }

    protected int getSpanCount() {
        return 1;
    }

    protected int onLoadTriggerCondition() {
        return 3;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override protected View initView(LayoutInflater inflater) {
        View content = inflater.inflate(layoutId(), null);
        recyclerView = ViewFinder.find(content, RecyclerView.class);
        ptrFrameLayout = ViewFinder.find(content, PtrFrameLayout.class);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(inflater.getContext());
            if (ptrFrameLayout != null) {
                ptrFrameLayout.setContentView(recyclerView);
            } else {
                content = ViewFinder.stack(content, recyclerView);
            }
        }
        if (ptrFrameLayout == null) {
            ptrFrameLayout = new PtrFrameLayout(inflater.getContext());
            content = ViewFinder.replace(content, recyclerView, ptrFrameLayout);
            ptrFrameLayout.setContentView(recyclerView);
        }
        PullSupport.setUp(ptrFrameLayout, getPtrUIHandlerView(), new PtrFrameLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                QsPullRecyclerFragment.this.onRefresh();
            }
        });
        if (getRecyclerViewType() == TYPE_STAGGERED_GRID) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        }
        if (getHeaderLayout() != 0) headerView = inflater.inflate(getHeaderLayout(), recyclerView, false);
        loadingFooter = new LoadingFooter(inflater.getContext());
        footerView = getFooterLayout() == 0 ? loadingFooter : inflater.inflate(getFooterLayout(), recyclerView, false);
        recyclerView.setAdapter(adapter);
        return wrapViewState(content);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (headerView != null) ViewBindHelper.bindView(this, headerView);
        if (footerView != loadingFooter) ViewBindHelper.bindView(this, footerView);
        return view;
    }

    public List<D> getData() {
        return data;
    }

    public void setData(List<D> list) {
        final List<D> copy = list == null ? new ArrayList<D>() : new ArrayList<>(list);
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                data.clear();
                data.addAll(copy);
                adapter.notifyDataSetChanged();
                if (ptrFrameLayout != null) ptrFrameLayout.refreshComplete();
                dataLoaded(true);
            }
        });
    }

    public void addData(List<D> list) {
        if (list == null) return;
        final List<D> copy = new ArrayList<>(list);
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                data.addAll(copy);
                adapter.notifyDataSetChanged();
                dataLoaded(false);
            }
        });
    }

    /**
     * Shows the content, or the empty view when asked and there are no rows.
     */
    private void dataLoaded(boolean showEmptyView) {
        if (loadingFooter != null && loadingFooter.getState() == LoadingFooter.State.Loading) loadingFooter.setState(LoadingFooter.State.Normal);
        if (showEmptyView && data.isEmpty()) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override public void setLoadingState(final LoadingFooter.State state) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                loadingFooter.setState(state);
            }
        });
    }

    public void startRefreshing() {
        PullSupport.startRefreshing(ptrFrameLayout);
    }

    public void stopRefreshing() {
        PullSupport.stopRefreshing(ptrFrameLayout);
    }

    public void closePullRefreshing() {
        ptrFrameLayout.setEnabledPull(false);
    }

    @Override public void smoothScrollToTop(boolean autoRefresh) {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        if (autoRefresh) startRefreshing();
    }

    private void maybeLoadMore(int position) {
        if (loadingFooter.getState() == LoadingFooter.State.Normal && !data.isEmpty() && position >= data.size() - onLoadTriggerCondition()
                && !ptrFrameLayout.isRefreshing()) {
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    if (loadingFooter.getState() != LoadingFooter.State.Normal) return;
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    onLoad();
                }
            });
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final QsRecycleAdapterItem<D> item;

        ItemHolder(QsRecycleAdapterItem<D> item) {
            super(item.getItemView());
            this.item = item;
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int headerCount() {
            return headerView == null ? 0 : 1;
        }

        @Override public int getItemCount() {
            return headerCount() + data.size() + 1;
        }

        @Override public int getItemViewType(int position) {
            if (position < headerCount()) return TYPE_HEADER;
            if (position >= headerCount() + data.size()) return TYPE_FOOTER;
            return QsPullRecyclerFragment.this.getItemViewType(position - headerCount());
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerView : footerView;
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setFullSpan(true);
                    view.setLayoutParams(params);
                } else {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new FixedHolder(view);
            }
            return new ItemHolder(getRecycleAdapterItem(LayoutInflater.from(parent.getContext()), parent, viewType));
        }

        @SuppressWarnings("unchecked")
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof QsPullRecyclerFragment.ItemHolder)) return;
            int index = position - headerCount();
            ((ItemHolder) holder).item.bindItemData(data.get(index), index, data.size());
            maybeLoadMore(index);
        }
    }
}
