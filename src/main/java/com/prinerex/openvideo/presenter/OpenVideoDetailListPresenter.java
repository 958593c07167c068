/*
 * Loads the lesson list for a class over HTTP and hands it to the list fragment as ValueHolder
 * rows carrying a checked flag. A failed response or missing info shows the fragment's error view
 * instead. Rows keep their checked state across reloads, because createViewData matches each new
 * lesson against the fragment's current data by lesson id.
 */
package com.prinerex.openvideo.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.OpenVideoHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenVideoLessonList;
import com.prinerex.common.http.model.resp.ModelOpenVideoLessonList.LessonInfo;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.openvideo.fragment.OpenVideoDetailListFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

public class OpenVideoDetailListPresenter extends FontWriterPresenter<OpenVideoDetailListFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestLessonList(String classId) { //  课单包含的系列课程列表
        OpenVideoHttp request = createHttpRequest(OpenVideoHttp.class, EncryptionParams.createMarker());
        ModelOpenVideoLessonList result = request.requestLessonListData(classId);
        if (isSuccess(result) && result.info != null) {
            getView().setData(createViewData(result.info.lesson_list));
        } else {
            getView().showErrorView();
        }
    }

    /**
     * Returns null for a null or empty list. The nested scan costs old size times new size; e.g.
     * old rows A (checked) and B with a new list B, A, C give B unchecked, A checked and C
     * unchecked.
     */
    private List<ValueHolder<LessonInfo>> createViewData(List<LessonInfo> lesson_list) {
        if (lesson_list != null && !lesson_list.isEmpty()) {
            List<ValueHolder<LessonInfo>> oldData = getView().getData();
            List<ValueHolder<LessonInfo>> result = new ArrayList<>();
            for (LessonInfo lessonInfo : lesson_list) {
                boolean isChecked = false;
                for (ValueHolder<LessonInfo> holder : oldData) {
                    // A previous row with a null id never matches, so it passes no checked state
                    // on.
                    if (holder.value.lesson_id != null && holder.value.lesson_id.equals(lessonInfo.lesson_id) && holder.isChecked) {
                        isChecked = true;
                        break;
                    }
                }
                ValueHolder<LessonInfo> holder = new ValueHolder<>(lessonInfo);
                holder.isChecked = isChecked;
                result.add(holder);
            }
            return result;
        }
        return null;
    }
}
