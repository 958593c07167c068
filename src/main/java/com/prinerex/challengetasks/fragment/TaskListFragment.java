/*
 * Shows one task category as a pull-to-load list inside a challenge screen. TaskListFragmentBinder
 * fills the view and argument fields before initData runs. initData then turns off pull refresh,
 * draws the category background and asks TaskListPresenter for page one. onLoad asks for the
 * following pages. Item clicks either request a task exchange or close the activity. A tap on the
 * reward label claims coins, after which the presenter rebuilds the list.
 */
package com.prinerex.challengetasks.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.challengetasks.adapter.TaskListAdapterItem;
import com.prinerex.challengetasks.presenter.TaskListPresenter;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelMainTasksList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.widget.imageview.TagImageView;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(TaskListPresenter.class)
public class TaskListFragment extends BasePullListFragment<TaskListPresenter, ValueHolder<ModelMainTasksList.MainTaskInfo>> {
    /**
     * Both views are assigned by TaskListFragmentBinder from the layout; they stay null if the
     * layout lacks those ids.
     */
    View vg_background;
    TagImageView tiv_background;

    /**
     * These five fields come from the bundle keys read by TaskListFragmentBinder; a missing key
     * leaves the field at its default, so fragmentIndex becomes 0.
     */
    String categoryId;
    String selectedCategoryId;
    String selectedTaskId;
    String locationTaskId;
    int fragmentIndex;

    @Override public void onRefresh() {

    }

    @Override public QsListAdapterItem<ValueHolder<ModelMainTasksList.MainTaskInfo>> getListAdapterItem(int position) {
        return new TaskListAdapterItem(this);
    }

    /**
     * Once the list reaches TheEnd the footer becomes INVISIBLE rather than GONE, so it keeps its
     * space; other states show it again. The change is deferred through QsHelper.post.
     */
    @Override public void setLoadingState(LoadingFooter.State state) {
        super.setLoadingState(state);
        QsHelper.post(new Runnable() {
            @Override public void run() {
                getFooterView().setVisibility(state == LoadingFooter.State.TheEnd ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Makes the loading view transparent with white text so the category background shows through;
     * either view may be absent, hence the null checks.
     */
    @Override public View onCreateLoadingView(@NonNull LayoutInflater inflater) {
        View loadingView = super.onCreateLoadingView(inflater);
        if (loadingView != null) {
            loadingView.setBackgroundColor(Color.TRANSPARENT);
            TextView textView = (TextView) loadingView.findViewById(R.id.tv_default_loading);
            if (textView != null) {
                textView.setTextColor(Color.WHITE);
            }
        }
        return loadingView;
    }

    /**
     * Pull refresh is closed first, so only footer loading (onLoad) fetches more. The background
     * is set before the request so the category art shows while page one loads.
     */
    @Override public void initData(Bundle savedInstanceState) {
        closePullRefreshing();
        updateBackgroundView();
        getPtrFrameLayout().setBackgroundColor(Color.TRANSPARENT);
        getPresenter().getMainTasksData(false, categoryId, selectedTaskId, locationTaskId);
    }

    /**
     * Maps alpha from 0..1 onto the drawable's 0..255 range, e.g. 0.5f gives (int) 127.5 = 127; it
     * does nothing when the background view has no drawable.
     */
    public void setShadowAlpha(float alpha) {
        Drawable background = vg_background.getBackground();
        if (background != null) {
            background.setAlpha((int) (255.0f * alpha));
        }
    }

    private void updateBackgroundView() {
        // A null selectedCategoryId never matches, so the shadow is fully on only for the selected
        // category and fully off otherwise.
        boolean selected = selectedCategoryId != null && selectedCategoryId.equals(categoryId);
        setShadowAlpha(selected ? 1.0f : 0.0f);

        // Indexes 0 to 3 each have their own art; any other index, including negatives, falls to
        // the set ending in _4. The two floats passed to addTagView differ per index and are used
        // as given.
        switch (fragmentIndex) {
            case 0:
                tiv_background.setImageResource(R.mipmap.bg_category_0);
                tiv_background.addTagView(selected ? R.mipmap.ic_category_name_selected_0 : R.mipmap.ic_category_name_unselected_0, 0.47f, 0.20f);
                break;
            case 1:
                tiv_background.setImageResource(R.mipmap.bg_category_1);
                tiv_background.addTagView(selected ? R.mipmap.ic_category_name_selected_1 : R.mipmap.ic_category_name_unselected_1, 0.54f, 0.20f);
                break;
            case 2:
                tiv_background.setImageResource(R.mipmap.bg_category_2);
                tiv_background.addTagView(selected ? R.mipmap.ic_category_name_selected_2 : R.mipmap.ic_category_name_unselected_2, 0.40f, 0.18f);
                break;
            case 3:
                tiv_background.setImageResource(R.mipmap.bg_category_3);
                tiv_background.addTagView(selected ? R.mipmap.ic_category_name_selected_3 : R.mipmap.ic_category_name_unselected_3, 0.47f, 0.22f);
                break;
            default:
                tiv_background.setImageResource(R.mipmap.bg_category_4);
                tiv_background.addTagView(selected ? R.mipmap.ic_category_name_selected_4 : R.mipmap.ic_category_name_unselected_4, 0.65f, 0.20f);
                break;
        }
    }

    /**
     * The presenter keeps the page cursor, so this only repeats the same filters with
     * isLoadingMore set to true.
     */
    @Override public void onLoad() {
        getPresenter().getMainTasksData(true, categoryId, selectedTaskId, locationTaskId);
    }

    public void onItemViewClick(View v, ModelMainTasksList.MainTaskInfo model) {
        switch (v.getId()) {
            case R.id.vg_item: // 点击Item
                // Tapping the task that is already selected just closes the activity; any other
                // task goes to the server, and the activity is closed only if the exchange
                // succeeds.
                if (!model.task_id.equals(selectedTaskId)) {
                    getPresenter().requestExchangeTask(categoryId, model.task_id);
                } else {
                    activityFinish();
                }
                break;
            case R.id.tv_lock_desc: // 点击奖励金币
                // Coins are claimed only for an unlocked task whose is_related_task is set;
                // otherwise the tap is ignored.
                if (model.isUnlocked() && model.is_related_task != null) {
                    getPresenter().requestReceiveCoin(model.task_id);
                }
                break;
        }
    }

    /**
     * The reload area of the default empty and error views is made transparent to match the
     * loading view.
     */
    @Override public View onCreateEmptyView(@NonNull LayoutInflater inflater) {
        View contentView = super.onCreateEmptyView(inflater);
        contentView.findViewById(R.id.qs_reload_in_default_view).setBackgroundColor(Color.TRANSPARENT);
        return contentView;
    }

    @Override public View onCreateErrorView(@NonNull LayoutInflater inflater) {
        View contentView = super.onCreateErrorView(inflater);
        contentView.findViewById(R.id.qs_reload_in_default_view).setBackgroundColor(Color.TRANSPARENT);
        return contentView;
    }

    /**
     * This layout must hold vg_background and tiv_background for the binder to fill the view
     * fields.
     */
    @Override public int layoutId() {
        return R.layout.fragment_challenge_category_maintask_item;
    }
}
