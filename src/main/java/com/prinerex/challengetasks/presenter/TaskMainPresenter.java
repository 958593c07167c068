/*
 * Fetches the task categories for TaskMainActivity on the HTTP thread and either passes them to
 * updateView or shows the empty view.
 */
package com.prinerex.challengetasks.presenter;

import com.prinerex.challengetasks.TaskMainActivity;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelMainTasksCategoryList;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class TaskMainPresenter extends FontWriterPresenter<TaskMainActivity> {

  @ThreadPoint(ThreadType.HTTP) public void getCategoryData() {
    ChallengeTaskHttp http = createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
    ModelMainTasksCategoryList modelList = http.requestMainTasksCategoryData();
    // The empty view is shown for a failed request and also when info or its cates list is null.
    if (isSuccess(modelList) && modelList.info != null && modelList.info.cates != null) {
      getView().updateView(modelList.info.cates);
    } else {
      getView().showEmptyView();
    }
  }
}
