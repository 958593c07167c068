package com.prinerex.practice.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookDynamicReq;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicInfo;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicList;
import com.prinerex.practice.fragment.FontBookDynamicFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.List;

/**
 * Loads the activity feed of a font book. Paging uses the id and date of the last item shown.
 */
public class FontBookDynamicPresenter extends FontWriterPresenter<FontBookDynamicFragment> {
    private FontBookHttp http;

    @ThreadPoint(ThreadType.HTTP)
    public void requestDynamicData(String fontBookId, String fontBookType, String userId, boolean isLoadingMore) {
        if (http == null) {
            http = createHttpRequest(FontBookHttp.class);
        }
        ModelFontBookDynamicReq req = new ModelFontBookDynamicReq();
        req.book_id = fontBookId;
        // A null or empty userId is sent as "".
        req.get_user_id = TextUtils.isEmpty(userId) ? "" : userId;
        setReqData(req, isLoadingMore, fontBookType);

        ModelFontBookDynamicList list;
        // Type "0" uses the regular feed endpoint. Any other type, including null, uses the camera
        // feed, and setReqData signs it with a different formula.
        if ("0".equals(fontBookType)) {
            list = http.requestFontBookDynamicList(req);
        } else {
            list = http.requestFontBookCameraDynamicList(req);
        }
        if (isSuccess(list)) {
            if (isLoadingMore) getView().addData(list.data);
            else getView().setData(list.data);

            // Paging and the total count change only on success.
            paging(list.data);
            getView().updateTotalCount(list.totalcount);
        }
    }

    /**
     * t is set here so the token signs the same timestamp the request sends. Type "0" gives sign(t
     * + sign(sys + book_id)); other types give sign(book_id + sign(t + sys)).
     */
    private void setReqData(ModelFontBookDynamicReq req, boolean isLoadingMore, String fontBookType) {
        if (req != null) {
            req.t = System.currentTimeMillis();
            if ("0".equals(fontBookType)) {
                req.token = SignUtil.sign(req.t + SignUtil.sign(req.sys + req.book_id));
            } else {
                req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.t + req.sys));
            }
            if (isLoadingMore) {
                List<ModelFontBookDynamicInfo> data = getView().getData();
                // If nothing is shown yet, no cursor is set, so a load-more asks for the first
                // page.
                if (!data.isEmpty()) {
                    ModelFontBookDynamicInfo info = data.get(data.size() - 1);
                    req.last_id = info.dynamic_id;
                    req.last_date = info.date;
                }
            }
        }
    }
}
