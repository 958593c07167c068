package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.req.ModelFontBookInfoReq;
import com.prinerex.common.http.model.resp.ModelPracticePeopleInfo;
import com.prinerex.common.http.model.resp.ModelPracticePeopleList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.fragment.FontBookPracticeRankingListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranks users by server order, shows the current user's rank, and moves the top three to a header.
 */
public class FontBookPracticeRankingListPresenter extends FontWriterPresenter<FontBookPracticeRankingListFragment> {
    @ThreadPoint(ThreadType.HTTP)
    public void requestPracticeRankingData(String bookId, String bookType) {
        FontBookHttp http = createHttpRequest(FontBookHttp.class);
        ModelFontBookInfoReq req = new ModelFontBookInfoReq();
        req.book_id = bookId;
        req.type = bookType;
        setReqData(req);
        ModelPracticePeopleList list = http.requestPracticeRankingData(req);
        if (isSuccess(list)) {
            // For null or empty data, the header and own-rank views are not updated.
            if (list.data == null || list.data.isEmpty()) {
                getView().setData(list.data);
                return;
            }
            List<ModelPracticePeopleInfo> mList = list.data;
            // Ranks are 1-based and assigned before the top three are removed. The remaining rows
            // keep their overall rank, so the first list row shows 4.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).rankingIndex = i + 1;
            }
            ModelPracticePeopleInfo myInfo = null;
            String userId = UserConfig.getInstance().getUserId();
            // Stays 0, with myInfo null, when the current user is not in the list.
            int rankingIndex = 0;
            for (int i = 0, size = mList.size(); i < size; i++) {
                ModelPracticePeopleInfo info = mList.get(i);
                if (info != null && info.user_id != null && info.user_id.equals(userId)) {
                    rankingIndex = i + 1;
                    myInfo = info;
                    break;
                }
            }
            getView().updateMyPracticeInfo(myInfo, rankingIndex);

            // With 5 or more entries, the top three go to the header and at least 2 remain in the
            // list. With fewer, there is no header and every entry stays in the list.
            if (mList.size() >= 5) {
                ArrayList<ModelPracticePeopleInfo> headerList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    if (mList.size() > 0) {
                        headerList.add(mList.remove(0));
                    }
                }
                getView().updateHeader(headerList);
            } else {
                getView().updateHeader(null);
            }
            getView().setData(mList, false);
        }
    }

    private void setReqData(ModelFontBookInfoReq req) {
        // Token is sign(book_id + sign(t + sys)).
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.t + req.sys));
    }
}
