/*
 * Loads the current user's font books in pages into the MyFontBookListFragment view. Paging uses a
 * cursor made of the last book's id and date, not a page number. requestMyFontBookList gives a
 * closure to ThreadAspect.onCheckNetHttpExecutor. requestMyFontBookList_aroundBody0 creates the
 * FontBookHttp client on first use, sends the cursor with a time-based token, updates the view on
 * success, and then moves the cursor forward with setLastId.
 */
package com.prinerex.practice.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.http.model.resp.ModelFontBookList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.practice.fragment.MyFontBookListFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class MyFontBookListPresenter extends FontWriterPresenter<MyFontBookListFragment> {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyFontBookListPresenter.java", MyFontBookListPresenter.class);
        // Static join point for requestMyFontBookList(boolean, String), built once at class load.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestMyFontBookList", "com.prinerex.practice.presenter.MyFontBookListPresenter", "boolean:java.lang.String", "isLoadingMore:type", "", "void"), 21);
    }

    private FontBookHttp http;
    private String       mLastId;
    /**
     * mLastId and mLastPracticeTime together form the paging cursor. Both start out null, so a
     * load-more before any refresh sends null values.
     */
    private String       mLastPracticeTime;

    static final void requestMyFontBookList_aroundBody0(MyFontBookListPresenter presenter, boolean isLoadingMore, String type, JoinPoint joinPoint) {
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(FontBookHttp.class);
        }
        // A refresh clears the cursor to empty strings so the request starts from the first page.
        if (!isLoadingMore) {
            presenter.mLastId = "";
            presenter.mLastPracticeTime = "";
        }
        final String time = String.valueOf(System.currentTimeMillis());
        ModelFontBookList list = presenter.http.requestMyFontBookList(presenter.mLastId, presenter.mLastPracticeTime, time, presenter.getMyFontBookToken(time));
        if (presenter.isSuccess(list)) {
            if (isLoadingMore) {
                presenter.getView().addData(list.info);
            } else {
                presenter.getView().setData(list.info);
            }
            // Only the type "1" updates the activity title, which shows the total book_count from
            // the response.
            if ("1".equals(type)) {
                presenter.getView().setActivityTitle("练字 " + list.book_count);
            }
            presenter.setLastId(list);
            presenter.paging(list.info);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMyFontBookList(boolean isLoadingMore, String type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore), type);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), type, joinPoint};
            aspect.onCheckNetHttpExecutor(new MyFontBookListRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void setLastId(ModelFontBookList list) {
        // The cursor moves only when a page has entries. An empty or missing page leaves it
        // unchanged, so the next load-more repeats the same cursor.
        if (list != null && list.info != null && !list.info.isEmpty()) {
            ModelFontBookInfo info = list.info.get(list.info.size() - 1);
            mLastPracticeTime = info.date;
            mLastId = info.book_id;
        }
    }

    private String getMyFontBookToken(String time) {
        String userId = UserConfig.getInstance().getUserId();
        // Token layout: sign(userId + sign(getSys() + time) + userId). userId appears on both
        // sides of the inner signature.
        return SignUtil.sign(userId + SignUtil.sign(getSys() + time) + userId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows any Throwable unchecked. The method never returns.
        throw (T) thrown;
    }
}
