/*
 * Fetches the signed-in user's Sir certification info over HTTP and passes it to the home
 * activity, but only when the response succeeds and its info is non-null. Failed or empty
 * responses are dropped without any message.
 */
package com.prinerex.creation.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelSirCertificationInfo;
import com.prinerex.creation.CreationHomeActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

public class CreationHomePresenter extends FontWriterPresenter<CreationHomeActivity> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestSirCertificationInfo() {
        UserHttp http = createHttpRequest(UserHttp.class);
        BaseModelReq req = new BaseModelReq();
        setToken(req);
        ModelSirCertificationInfo model = http.requestSirCertificationInfo(req);
        if (isSuccess(model) && model.info != null) {
            getView().updateSirInfo(model);
        }
    }

    private void setToken(BaseModelReq req) {
        // The token is a nested signature over clientSW, user_id, an inner sign of sys plus t, and
        // clientSW again. Changing the concatenation order changes the token.
        req.token = SignUtil.sign(req.clientSW + req.user_id + SignUtil.sign(req.sys + req.t) + req.clientSW);
    }
}
