/*
 * Loads the community follow feed page by page and shares feed items. requestFollowListData and
 * showShareDialog do not run their logic directly. Each packs its arguments and an AspectJ join
 * point into a closure for ThreadAspect, which runs the matching static _aroundBody method. The
 * feed is paged by a cursor: mLastId, mLastDate and mLastHotType are taken from the last item of
 * each successful page and sent with the next load-more request, while a refresh resets them
 * first.
 */
package com.prinerex.home.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.home.fragment.CommunityFollowFragment;
import com.prinerex.util.SignUtil;
import com.prinerex.view.OperaDlgFont;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CommunityFollowPresenter extends FontWriterPresenter<CommunityFollowFragment> {
    /**
     * Join point static parts for the two advised methods, filled once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private HomeHttp http;
    /**
     * Together with mLastId and mLastDate, this forms the paging cursor that successive calls on
     * this presenter share.
     */
    private int mLastHotType;
    private String mLastId;
    private String mLastDate;

    static {
        ajc$preClinit();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestFollowListData(boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, Conversions.booleanObject(isLoadingMore), point};
            // ThreadAspect.onCheckNetHttpExecutor, not this method, decides whether and where the
            // closure's body runs.
            aspect.onCheckNetHttpExecutor(new CommunityFollowListClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void requestFollowListData_aroundBody0(CommunityFollowPresenter presenter, boolean isLoadingMore, JoinPoint point) {
        // A refresh restarts from cursor "0", "0", 0, while loading more keeps the cursor left by
        // the previous page.
        if (!isLoadingMore) {
            presenter.mLastId = "0";
            presenter.mLastDate = "0";
            presenter.mLastHotType = 0;
        }

        // The HomeHttp client is created on first use and reused by later requests.
        if (presenter.http == null) {
            presenter.http = presenter.createHttpRequest(HomeHttp.class);
        }
        //请求关注列表
        ModelCommunityHotList response = presenter.http.requestCommunityFollowData(presenter.mLastId, presenter.mLastDate, presenter.mLastHotType);
        // On failure the view and the cursor stay unchanged, so retrying a load-more repeats the
        // same request.
        if (presenter.isSuccess(response)) {
            //根据是否加载更多，刷新不同的数据
            if (isLoadingMore) {
                presenter.getView().addData(response.info);
            } else {
                presenter.getView().setData(response.info);
            }

            //进行分页
            presenter.paging(response.info);

            //设置当前分页的最后一项的 info_id,date
            if (response.info != null && !response.info.isEmpty()) {
                ModelCommunityHotList.CommunityInfo info = response.info.get(response.info.size() - 1);
                presenter.mLastId = info.info_id;
                presenter.mLastDate = info.date;
                presenter.mLastHotType = info.hot_type;
            }
        }
    }

    /**
     * Items with hot_type 1 open the share dialog with their picture and author image. All others
     * build a signed web link and share it with the app icon.
     */
    public void requestShare(ModelCommunityHotList.CommunityInfo info) {
        if (info.hot_type == 1) {
            showShareDialog(info, info.s_pic, info.user_img);
        } else {
            if (TextUtils.isEmpty(info.h5_path)) {
                // The fallback is written back into info, so later shares of this item reuse it.
                info.h5_path = "http://h5.example/app/mobile.php?m=Share&a=tweetDetail";
                L.e(initTag(), "h5_path is empty, so use local share url..... local url:" + info.h5_path);
            }
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sys = getSys();
            String clientSW = getClientSW();
            // The token signs the timestamp, then a nested signature of sys, info_id and user_id,
            // then clientSW, in that order. The same timestamp is sent as t.
            String token = SignUtil.sign(timestamp + SignUtil.sign(sys + info.info_id + info.user_id) + clientSW);
            String url = info.h5_path + "&user_id=" + info.user_id + "&dynamic_id=" + info.info_id +
                    "&sys=" + sys + "&t=" + timestamp + "&token=" + token + "&clientSW=" + clientSW;

            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            requestShare(getString(R.string.common_share_title), info.user_name + " 邀请你一起玩墨趣", url, icon);
        }
    }

    /**
     * The dialog itself is created in showShareDialog_aroundBody2, which
     * ThreadAspect.onMainExecutor runs.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void showShareDialog(ModelCommunityHotList.CommunityInfo info, String picUrl, String userHeaderUrl) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{info, picUrl, userHeaderUrl});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, info, picUrl, userHeaderUrl, point};
            aspect.onMainExecutor(new CommunityShareDialogClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void showShareDialog_aroundBody2(CommunityFollowPresenter presenter, ModelCommunityHotList.CommunityInfo info, String picUrl, String userHeaderUrl, JoinPoint point) {
        L.i(presenter.initTag(), "user_name:" + info.user_name + "  book_text:" + info.desc);
        L.i(presenter.initTag(), "picUrl:" + picUrl);
        L.i(presenter.initTag(), "userHeaderUrl:" + userHeaderUrl);
        OperaDlgFont operaDlgFont = new OperaDlgFont(presenter.getContext(), true, info.info_id, picUrl, userHeaderUrl, info.user_name, info.desc, 0, 0, 0, 0);
        operaDlgFont.show();
    }

    /**
     * Runs from the static initializer, so both static parts exist before either advised method is
     * called.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("CommunityFollowPresenter.java", CommunityFollowPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestFollowListData", "com.prinerex.home.presenter.CommunityFollowPresenter", "boolean", "isLoadingMore", "", "void"), 32);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showShareDialog", "com.prinerex.home.presenter.CommunityFollowPresenter", "com.prinerex.common.http.model.resp.ModelCommunityHotList$CommunityInfo:java.lang.String:java.lang.String", "info:picPath:userHeaderPath", "", "void"), 94);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to the erased T lets checked throwables pass through undeclared. The
        // RuntimeException return type lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
