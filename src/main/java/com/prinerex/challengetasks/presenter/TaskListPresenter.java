/*
 * Loads and changes challenge tasks for TaskListFragment. Each public method runs on the HTTP
 * thread and calls ChallengeTaskHttp directly. It then pushes results back to the view through
 * setData or addData, paging and the loading dialog. page is the only state kept between calls. A
 * first-page load sets it to 2, and each successful load-more request uses it and then moves it
 * on.
 */
package com.prinerex.challengetasks.presenter;

import com.prinerex.challengetasks.fragment.TaskListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.GuideEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelMainTasksList;
import com.prinerex.common.http.model.resp.ModelReceiveTreasure;
import com.prinerex.common.model.ValueHolder;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;
import java.util.List;

public class TaskListPresenter extends FontWriterPresenter<TaskListFragment> {
    /**
     * Number of the next page that load-more will request; it only holds a usable value after a
     * successful first-page load.
     */
    private int page;

    /**
     * With isLoadingMore false it fetches page 1, replaces the list and scrolls to a task. With
     * true it fetches page, appends the results and advances the cursor.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void getMainTasksData(boolean isLoadingMore, String categoryId, String selectedTaskId, String locationTaskId) {
        ChallengeTaskHttp http = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
        if (isLoadingMore) {
            ModelMainTasksList modelList = http.requestTaskListData(page, categoryId);
            if (isSuccess(modelList, true) && modelList.info != null) {
                // The cursor advances only on success, so a failed load-more retries the same
                // page.
                page++;
                getView().addData(getWrapperData(modelList.info.tasks, selectedTaskId));
                paging(modelList.info.tasks);
            }
        } else {
            ModelMainTasksList modelList = http.requestTaskListData(1, categoryId);
            if (isSuccess(modelList) && modelList.info != null) {
                // Set to 2 only once the first page is shown, so a failed refresh keeps the cursor.
                page = 2;
                getView().setData(getWrapperData(modelList.info.tasks, selectedTaskId), false);

                // locationTaskId, when given, overrides selectedTaskId as the scroll target; the
                // selected marker still uses selectedTaskId.
                String specifyTaskId = selectedTaskId;
                if (locationTaskId != null) specifyTaskId = locationTaskId; // 指定加载的位置

                // 滚动到已选择位置
                if (specifyTaskId != null && modelList.info.tasks != null) {
                    final int position = getSelectedIndex(specifyTaskId, modelList.info.tasks);
                    // position > 0 skips both a not-found task (-1) and the first row, which is
                    // already visible. The selection is posted so it runs after the list has taken
                    // the new data.
                    if (position > 0 && getView().getListView() != null) {
                        getView().getListView().post(new Runnable() {
                            @Override public void run() {
                                getView().getListView().setSelection(position);
                            }
                        });
                    }
                }
            } else {
                getView().showContentView();
            }
            // paging still runs when isSuccess failed but info came back, so the footer state
            // follows whatever tasks were returned.
            if (modelList != null && modelList.info != null) {
                paging(modelList.info.tasks);
            }
        }
    }

    /**
     * Wraps each task with status 1 if its task_id equals selectedTaskId and 0 otherwise. For
     * example, selected "b" over tasks a, b, c gives 0, 1, 0. A null or empty input returns null.
     */
    private List<ValueHolder<ModelMainTasksList.MainTaskInfo>> getWrapperData(List<ModelMainTasksList.MainTaskInfo> infoList, String selectedTaskId) {
        if (infoList != null && !infoList.isEmpty()) {
            ArrayList<ValueHolder<ModelMainTasksList.MainTaskInfo>> dataList = new ArrayList<>();
            for (ModelMainTasksList.MainTaskInfo info : infoList) {
                ValueHolder<ModelMainTasksList.MainTaskInfo> wrapperModel = new ValueHolder<>(info);
                wrapperModel.status = selectedTaskId != null && selectedTaskId.equals(info.task_id) ? 1 : 0;
                dataList.add(wrapperModel);
            }
            return dataList;
        }
        return null;
    }

    /**
     * Linear scan that returns the first index whose task_id matches, or -1 when none does.
     */
    private int getSelectedIndex(String selectedTaskId, List<ModelMainTasksList.MainTaskInfo> tasks) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            if (selectedTaskId.equals(tasks.get(i).task_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The loading dialog is closed before the result is checked. Success requires both isSuccess
     * and a result of "0"; it then broadcasts ExchangeTaskEvent and finishes the activity. Any
     * other non-null reply shows its message, and a null reply shows nothing.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestExchangeTask(String categoryId, String taskId) {
        getView().loading();
        ChallengeTaskHttp http = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
        BaseModel model = http.requestExchangeChallengeTask(taskId);
        getView().loadingClose();
        if (isSuccess(model) && "0".equals(model.result)) {
            // 发送任务卡选择消息
            QsHelper.eventPost(new GuideEvents.ExchangeTaskEvent(taskId));
            getView().activityFinish();

        } else if (model != null) {
            QsToast.show(model.getMessage());
        }
    }

    /**
     * On success this broadcasts the new coin total and shows the server message. It then marks
     * only the first list item with this taskId as received and hands the same list back to
     * setData. loadingClose runs on both paths.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestReceiveCoin(String taskId) {
        getView().loading();
        ChallengeTaskHttp http = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
        ModelReceiveTreasure modelReceive = http.requestReceiveTaskCoin(taskId);
        if (isSuccess(modelReceive) && modelReceive.info != null) {
            // 发送金币更新消息
            QsHelper.eventPost(new UserEvent.CoinChangedEvent(modelReceive.info.coin_num));
            QsToast.show(modelReceive.getMessage());
            // 刷新界面
            List<ValueHolder<ModelMainTasksList.MainTaskInfo>> dataList = getView().getData();
            for (ValueHolder<ModelMainTasksList.MainTaskInfo> model : dataList) {
                if (taskId.equals(model.value.task_id)) {
                    model.value.setReceivedCoin();
                    break;
                }
            }
            getView().setData(dataList);
        }
        getView().loadingClose();
    }
}
