// Stands in for the qsbase framework: a fragment showing a ListView of QsListAdapterItem rows, with optional header, footer, top and bottom views.
package com.garletix.qsbase.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;
import com.garletix.qsbase.common.viewbind.ViewFinder;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.QsPresenter;
import com.prinerex.R;

import java.util.ArrayList;
import java.util.List;

public abstract class QsListFragment<P extends QsPresenter, D> extends QsFragment<P> implements QsIListFragment<D>, AdapterView.OnItemClickListener, View.OnTouchListener {
    private final List<D>    data          = new ArrayList<>();
    private final List<View> separateViews = new ArrayList<>();
    private final RowAdapter adapter       = new RowAdapter();
    private ListView         listView;
    private View             footerView;

    @Override public int layoutId() {
        return R.layout.qs_fragment_listview;
    }

    public abstract QsListAdapterItem<D> getListAdapterItem(int type);

    public int getHeaderLayout() {
        return 0;
    }

    public int getFooterLayout() {
        return 0;
    }

    public int getTopLayout() {
        return 0;
    }

    public int getBottomLayout() {
        return 0;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * When true, setting data switches the view state to content (or empty).
     */
    public boolean showContentViewWhenDataLoadingComplete() {
        return true;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The ListView of layoutId() (android:id/list first; one is added below the layout when it has
     * none), with the header and footer rows, between the top and bottom layouts.
     */
    @Override protected View initView(LayoutInflater inflater) {
        View content = inflater.inflate(layoutId(), null);
        listView = ViewFinder.findListView(content);
        if (listView == null) {
            listView = new ListView(inflater.getContext());
            listView.setId(android.R.id.list);
            content = ViewFinder.stack(content, listView);
        }
        content = decorateListContent(content, listView);
        separateViews.clear();
        if (getHeaderLayout() != 0) {
            View header = inflater.inflate(getHeaderLayout(), listView, false);
            listView.addHeaderView(header);
            separateViews.add(header);
        }
        footerView = createFooterView(inflater, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        if (getTopLayout() != 0 || getBottomLayout() != 0) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            if (getTopLayout() != 0) layout.addView(inflater.inflate(getTopLayout(), layout, false));
            layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            if (getBottomLayout() != 0) layout.addView(inflater.inflate(getBottomLayout(), layout, false));
            content = layout;
        }
        return wrapViewState(content);
    }

    /**
     * Header and footer rows are not in the view tree until laid out, so they are bound on their own.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        for (View separate : separateViews) ViewBindHelper.bindView(this, separate);
        return view;
    }

    View decorateListContent(View content, ListView list) {
        return content;
    }

    /**
     * The footer layout as the list's footer row, or null.
     */
    View createFooterView(LayoutInflater inflater, ListView list) {
        if (getFooterLayout() == 0) return null;
        View footer = inflater.inflate(getFooterLayout(), list, false);
        list.addFooterView(footer);
        separateViews.add(footer);
        return footer;
    }

    void addSeparateView(View view) {
        separateViews.add(view);
    }

    void onItemViewRequested(int position, int count) {
    }

    void onDataChanged(boolean replaced) {
    }

    public ListView getListView() {
        return listView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override public List<D> getData() {
        return data;
    }

    @Override public void setData(List<D> list) {
        setData(list, true);
    }

    /**
     * Replaces the rows (on the main thread); with showEmptyView an empty list shows the empty view.
     */
    public void setData(List<D> list, final boolean showEmptyView) {
        final List<D> copy = list == null ? new ArrayList<D>() : new ArrayList<>(list);
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                data.clear();
                data.addAll(copy);
                adapter.notifyDataSetChanged();
                onDataChanged(true);
                showDataState(showEmptyView);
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
                onDataChanged(false);
                showDataState(false);
            }
        });
    }

    public void updateAdapter(final boolean showEmptyView) {
        QsHelper.runOnMain(new Runnable() {
            @Override public void run() {
                adapter.notifyDataSetChanged();
                showDataState(showEmptyView);
            }
        });
    }

    private void showDataState(boolean showEmptyView) {
        if (!showContentViewWhenDataLoadingComplete()) return;
        if (data.isEmpty() && showEmptyView) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override public void smoothScrollToTop(boolean autoRefresh) {
        if (listView != null) listView.setSelection(0);
    }

    private class RowAdapter extends BaseAdapter {
        @Override public int getCount() {
            return data.size();
        }

        @Override public D getItem(int position) {
            return data.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public int getItemViewType(int position) {
            return QsListFragment.this.getItemViewType(position);
        }

        @Override public int getViewTypeCount() {
            return QsListFragment.this.getViewTypeCount();
        }

        @SuppressWarnings("unchecked")
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            QsListAdapterItem<D> item;
            if (convertView == null) {
                item = getListAdapterItem(getItemViewType(position));
                convertView = LayoutInflater.from(parent.getContext()).inflate(item.getItemLayout(), parent, false);
                item.init(convertView);
                convertView.setTag(R.id.qs_list_item, item);
            } else {
                item = (QsListAdapterItem<D>) convertView.getTag(R.id.qs_list_item);
            }
            item.bindData(data.get(position), position, data.size());
            onItemViewRequested(position, data.size());
            return convertView;
        }
    }
}
