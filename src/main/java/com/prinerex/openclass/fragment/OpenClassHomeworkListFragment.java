/*
 * Shows a two-column, pull-to-refresh list of homework entries for the lesson in lessonId. The
 * first load and each refresh ask the presenter for the list with false, load-more asks with true,
 * and a HomeworkRefreshEvent from the event bus triggers the same request as a pull.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullRecyclerFragment;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.openclass.adapter.OpenClassHomeworkListAdapterItem;
import com.prinerex.openclass.presenter.OpenClassHomeworkListPresenter;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(value = OpenClassHomeworkListPresenter.class)
public class OpenClassHomeworkListFragment extends BasePullRecyclerFragment<OpenClassHomeworkListPresenter, ModelMomentInfo.ModelMomentInfoDetail> {
    /**
     * Lesson whose homework is requested; every request in this class passes it.
     */
    String lessonId;

    @Subscribe
    public void onEvent(MomentEvents.HomeworkRefreshEvent e) {
        onRefresh();
    }

    /**
     * The number is passed unchanged to the base class's recycler-type choice.
     */
    @Override
    protected int getRecyclerViewType() {
        return 12;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    /**
     * Enabled because onEvent above subscribes to HomeworkRefreshEvent.
     */
    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        // The padding is applied to the recycler's left and right only, 11 dp converted to pixels,
        // with the light background set on both the pull frame and the recycler.
        int padding = DisplayUtils.dpToPx(11.0F);

        getPtrFrameLayout().setBackgroundResource(R.color.bg_light);
        getRecyclerView().setBackgroundResource(R.color.bg_light);
        getRecyclerView().setPadding(padding, 0, padding, 0);
        getPresenter().requestHomeworkList(lessonId, false);
    }

    @Override
    public void onRefresh() {
        getPresenter().requestHomeworkList(lessonId, false);
    }

    @Override
    public void onLoad() {
        // Passing true asks for the next page, while the other two calls pass false.
        getPresenter().requestHomeworkList(lessonId, true);
    }

    @Override
    public QsRecycleAdapterItem<ModelMomentInfo.ModelMomentInfoDetail> getRecycleAdapterItem(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return new OpenClassHomeworkListAdapterItem(layoutInflater, viewGroup);
    }

    @Override
    public int getFooterLayout() {
        return super.getFooterLayout();
    }
}
