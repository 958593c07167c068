/*
 * Lists the lessons of one class and marks the lesson being played. It fetches rows through its
 * presenter using the class id that the binder reads from the arguments. Adapter items all receive
 * the same one-element infoModels array. Play events from EventBus recheck every row and refresh
 * the adapter only when some checked flag changed.
 */
package com.prinerex.openvideo.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.event.LessonEvent;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelOpenVideoLessonList.LessonInfo;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.openvideo.adapter.OpenVideoDetailListAdapterItem;
import com.prinerex.openvideo.presenter.OpenVideoDetailListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;

@Presenter(value = OpenVideoDetailListPresenter.class)
public class OpenVideoDetailListFragment extends BaseListFragment<OpenVideoDetailListPresenter, ValueHolder<LessonInfo>> {
    String classId;

    private boolean hasInit;
    /**
     * A one-slot array instead of a plain field, so every item made by getListAdapterItem holds
     * the same array and a model stored later in slot 0 reaches them through it.
     */
    private ModelOpenVideoDetail.InfoModel[] infoModels = new ModelOpenVideoDetail.InfoModel[1];

    @Override public QsListAdapterItem<ValueHolder<LessonInfo>> getListAdapterItem(int adapterItemTag) {
        return new OpenVideoDetailListAdapterItem(classId, infoModels);
    }

    @Override public void initData(Bundle savedInstanceState) {
        hasInit = true;
        getPresenter().requestLessonList(classId);
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Subscribe public void onEvent(LessonEvent.LessonPlayEvent event) {
        boolean change = false;
        for (ValueHolder<LessonInfo> holder : getData()) {
            // A row is checked only when its id is non-null and equals the event's id, so every
            // other row, and any row with a null id, is unchecked.
            boolean curChecked = holder.value.lesson_id != null && holder.value.lesson_id.equals(event.lessonId);
            if (curChecked != holder.isChecked) change = true;
            holder.isChecked = curChecked;
        }
        if (change) updateAdapter(true);
    }

    public void setViewData(ModelOpenVideoDetail.InfoModel infoModel) {
        infoModels[0] = infoModel;
        // Before initData the request is skipped, since initData issues it itself.
        if (hasInit) getPresenter().requestLessonList(classId);
    }
}
