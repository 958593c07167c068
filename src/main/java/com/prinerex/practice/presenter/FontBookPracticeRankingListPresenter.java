/*
 * Fetches the practice ranking for a font book and splits it across the
 * FontBookPracticeRankingListFragment view. requestPracticeRankingData gives a closure to
 * ThreadAspect.onCheckNetHttpExecutor. requestPracticeRankingData_aroundBody0 signs a
 * ModelFontBookInfoReq, numbers each entry by position, finds the current user's entry, and then
 * moves the top three into a header when the list is long enough. No http field is cached here;
 * each call creates a new FontBookHttp client.
 */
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookPracticeRankingListPresenter extends FontWriterPresenter<FontBookPracticeRankingListFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookPracticeRankingListPresenter.java", FontBookPracticeRankingListPresenter.class);
        // Static join point for requestPracticeRankingData(String, String), built once at class
        // load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestPracticeRankingData", "com.prinerex.practice.presenter.FontBookPracticeRankingListPresenter", "java.lang.String:java.lang.String", "bookId:bookType", "", "void"), 21);
    }

    static final void requestPracticeRankingData_aroundBody0(FontBookPracticeRankingListPresenter presenter, String bookId, String bookType, JoinPoint joinPoint) {
        FontBookHttp http = presenter.createHttpRequest(FontBookHttp.class);
        ModelFontBookInfoReq req = new ModelFontBookInfoReq();
        req.book_id = bookId;
        req.type = bookType;
        presenter.setReqData(req);
        ModelPracticePeopleList list = http.requestPracticeRankingData(req);
        if (presenter.isSuccess(list)) {
            // A null or empty list goes straight to setData and returns. updateMyPracticeInfo and
            // updateHeader are not called in that case.
            if (list.data == null || list.data.isEmpty()) {
                presenter.getView().setData(list.data);
                return;
            }
            List<ModelPracticePeopleInfo> mList = list.data;
            // Ranks start at 1 and follow the server's order, so the first entry gets rankingIndex
            // 1.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).rankingIndex = i + 1;
            }
            ModelPracticePeopleInfo myInfo = null;
            String userId = UserConfig.getInstance().getUserId();
            int rankingIndex = 0;
            // The user is searched for before any entries are removed, so the position covers the
            // full list. If the user is not found, myInfo is null and the rank is 0. Entries that
            // are null or have a null user_id are skipped.
            for (int i = 0, size = mList.size(); i < size; i++) {
                ModelPracticePeopleInfo info = mList.get(i);
                if (info != null && info.user_id != null && info.user_id.equals(userId)) {
                    rankingIndex = i + 1;
                    myInfo = info;
                    break;
                }
            }
            presenter.getView().updateMyPracticeInfo(myInfo, rankingIndex);

            // With 5 or more entries, the first three are removed into the header. For example, 7
            // entries give a header of ranks 1 to 3 and a list of ranks 4 to 7. With fewer than 5,
            // the header is cleared and every entry stays in the list. The removal changes
            // list.data itself.
            if (mList.size() >= 5) {
                ArrayList<ModelPracticePeopleInfo> headerList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    if (mList.size() > 0) {
                        headerList.add(mList.remove(0));
                    }
                }
                presenter.getView().updateHeader(headerList);
            } else {
                presenter.getView().updateHeader(null);
            }
            presenter.getView().setData(mList, false);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestPracticeRankingData(String bookId, String bookType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bookId, bookType);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bookId, bookType, joinPoint};
            aspect.onCheckNetHttpExecutor(new FontBookPracticeRankingRequestDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void setReqData(ModelFontBookInfoReq req) {
        // Token layout: sign(book_id + sign(t + sys)).
        req.token = SignUtil.sign(req.book_id + SignUtil.sign(req.t + req.sys));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows checked exceptions unchecked. The method never returns.
        throw (T) thrown;
    }
}
