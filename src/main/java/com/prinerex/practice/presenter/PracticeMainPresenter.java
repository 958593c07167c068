package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.common.http.model.resp.ModelFontBookRecommendData;
import com.prinerex.common.http.model.resp.ModelUserPracticeInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.fragment.PracticeMainFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

/**
 * loadingState is a set of hex-digit flags, one per request: 0x1 recommend data, 0x10 practice
 * info, 0x100 own book list. When all three are done the value is 0x111.
 */
public class PracticeMainPresenter extends FontWriterPresenter<PracticeMainFragment> {
    private FontBookHttp http;
    private int          loadingState;

    /**
     * Flags are cleared before the three requests start. Each is annotated to run on the HTTP
     * thread, so they may finish in any order.
     */
    public void requestData() {
        loadingState = 0x00000000;
        requestFontBookData();
        requestPracticeInfo();
        requestMyFontBookList();
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestFontBookData() {
        if (http == null) http = createHttpRequest(FontBookHttp.class);
        String t = String.valueOf(System.currentTimeMillis());
        ModelFontBookRecommendData modelFontBookData = http.requestFontBookRecommendData(t, getRequestFontBookToken(t));
        if (isSuccess(modelFontBookData)) {
            getView().updateRecommendFontGroup(modelFontBookData);
            // The OR is done under the lock so two requests finishing together cannot drop each
            // other's flag.
            synchronized (this) {
                loadingState = loadingState | 0x00000001;
            }
            showContentViewIfCan();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestPracticeInfo() {
        if (http == null) http = createHttpRequest(FontBookHttp.class);
        BaseModelReq request = new BaseModelReq();
        setPracticeInfoToken(request);
        ModelUserPracticeInfo iModel = http.requestUserPracticeInfo(request);
        if (isSuccess(iModel)) {
            getView().updateMyPracticeInfo(iModel);
            synchronized (this) {
                loadingState = loadingState | 0x00000010;
            }
            showContentViewIfCan();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestMyFontBookList() {
        if (http == null) http = createHttpRequest(FontBookHttp.class);
        String t = String.valueOf(System.currentTimeMillis());
        String token = getMyFontBookToken(t);
        ModelFontBookList iModel = http.requestMyFontBookList("0", "0", t, token);
        if (isSuccess(iModel)) {
            getView().updateMyPracticeFontBookInfo(iModel.info);
            synchronized (this) {
                loadingState = loadingState | 0x00000100;
            }
            showContentViewIfCan();
        }
    }

    private void showContentViewIfCan() {
        L.i(initTag(), "showContentViewIfCan.....loadingState:" + Integer.toHexString(loadingState));
        // Content is shown and refreshing stopped only after all three succeed. A failed request
        // leaves its flag unset, so this never fires for that round.
        if (loadingState == 0x00000001 + 0x00000010 + 0x00000100) {
            getView().showContentView();
            getView().stopRefreshing();
        }
    }

    private String getRequestFontBookToken(String t) {
        // t must be the same timestamp passed with the request, since it is part of the signed
        // value.
        return SignUtil.sign("get_allbook" + SignUtil.sign(getSys() + t));
    }

    private void setPracticeInfoToken(BaseModelReq request) {
        // The token signs the request's own clientSW, sys, t and user_id. Compute it after those
        // fields are final and before sending.
        request.token = SignUtil.sign(request.clientSW + SignUtil.sign(request.sys + request.t) + request.user_id);
    }

    private String getMyFontBookToken(String t) {
        String userId = UserConfig.getInstance().getUserId();
        return SignUtil.sign(userId + SignUtil.sign(getSys() + t) + userId);
    }
}
