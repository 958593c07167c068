package com.prinerex.user.presenter;

import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.resp.ModelMessageData;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.fragment.MessageListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Presenter for the message and notice lists. Each list pages with cursor fields taken from the
 * last item of the previous page.
 */
public class MessageListPresenter extends FontWriterPresenter<MessageListFragment> {
    private static JoinPoint.StaticPart requestMessageDataPart = null;
    private static JoinPoint.StaticPart resetViewStatePart = null;
    private static JoinPoint.StaticPart requestNoticeDataPart = null;

    private HomeHttp http;
    private String   mLastMessageId;//上条item id
    private String   mLastNoticeId;//上条item info_id
    private String   mLastNoticeData;//上条item data

    static {
        // The static parts are filled during class initialization, so they exist before any
        // request method builds a join point from them.
        initJoinPointParts();
    }

    // Static join point descriptions used when dispatching through ThreadAspect
    private static void initJoinPointParts() {
        Factory factory = new Factory("MessageListPresenter.java", MessageListPresenter.class);
        requestMessageDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMessageData", "com.prinerex.user.presenter.MessageListPresenter", "boolean",
                "isLoadingMore", "", "void"), 34);
        resetViewStatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "resetViewState", "com.prinerex.user.presenter.MessageListPresenter", "", "", "", "void"), 66);
        requestNoticeDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestNoticeData", "com.prinerex.user.presenter.MessageListPresenter", "boolean",
                "isLoadingMore", "", "void"), 105);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMessageData(final boolean isLoadingMore) {
        try {
            // This method only packs its arguments. The work happens in requestMessageDataBody
            // once ThreadAspect runs the closure on its http executor.
            JoinPoint point = Factory.makeJP(requestMessageDataPart, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The closure reads this array by position: presenter, boxed flag, join point.
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), point};
            // runs requestMessageDataBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new MessageListDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Checked throwables from the dispatch pass through unchanged without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * A refresh clears the cursor so the request starts from the first page. Load-more reuses the
     * id of the last item already shown.
     */
    static final void requestMessageDataBody(MessageListPresenter presenter, boolean isLoadingMore, JoinPoint point) {
        if (!isLoadingMore) presenter.mLastMessageId = "";
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(HomeHttp.class);
        ModelMessageData data = presenter.http.requestMessageListData(presenter.mLastMessageId, 0L);
        if (presenter.isSuccess(data)) {
            if (isLoadingMore) {
                presenter.getView().addData(data.msg);
            } else {
                presenter.getView().setData(data.msg);
                // Only a refresh records the newest id and clears the unread counter. Loading
                // older pages leaves both alone.
                presenter.saveLastMessageId(data.msg);
                presenter.resetMessageNews();
            }
            presenter.paging(data.msg);
            // The cursor only moves on a non-empty page, so an empty page keeps the previous id
            // for the next load-more.
            if (data.msg != null && !data.msg.isEmpty()) {
                presenter.mLastMessageId = data.msg.get(data.msg.size() - 1).info_id;
            }
        }
    }

    /**
     * A null response or a null list counts as failure. Unless the view is detached, it also puts
     * the view into its error state.
     */
    public boolean isSuccess(ModelMessageData data) {
        if (data == null || data.msg == null) {
            if (!isViewDetach()) resetViewState();
            return false;
        }
        return true;
    }

    @ThreadPoint(ThreadType.MAIN)
    private void resetViewState() {
        try {
            JoinPoint point = Factory.makeJP(resetViewStatePart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, point};
            // runs resetViewStateBody on the main thread
            aspect.onMainExecutor(new MessageListResetClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void resetViewStateBody(MessageListPresenter presenter, JoinPoint point) {
        // This is checked again on the main thread because the view can detach between posting and
        // running.
        if (presenter.isViewDetach()) return;
        MessageListFragment view = presenter.getView();
        view.stopRefreshing();
        view.setLoadingState(LoadingFooter.State.NetWorkError);
        // When currentViewState() is 1 only the footer shows the network error, not the error
        // view.
        if (view.currentViewState() != 1) {
            view.showErrorView();
        }
        view.loadingClose();
    }

    /**
     * Stores the info_id of the first entry with a non-empty id and stops there. It commits only
     * when that id differs from the stored one. Example: ids [null, "", "a9", "a8"] store "a9".
     */
    private void saveLastMessageId(List<ModelMessageData.MsgModel> models) {
        if (models == null || models.isEmpty()) return;
        String oldId = UserConfig.getInstance().lastMessageNewsId;
        for (ModelMessageData.MsgModel model : models) {
            if (model != null && !TextUtils.isEmpty(model.info_id)) {
                if (!model.info_id.equals(oldId)) {//保存最新的infoId
                    UserConfig.getInstance().lastMessageNewsId = model.info_id;//最新的数据ID
                    UserConfig.getInstance().commit();
                }
                return;
            }
        }
    }

    /**
     * Clears the unread count and posts HasNewsEvent only when the count was positive, so repeated
     * refreshes post nothing more.
     */
    private void resetMessageNews() {
        if (UserConfig.getInstance().messageNews > 0) {
            UserConfig.getInstance().messageNews = 0;
            UserConfig.getInstance().commit();
            QsHelper.eventPost(new AppUpdateEvents.HasNewsEvent());
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestNoticeData(boolean isLoadingMore) {
        try {
            JoinPoint point = Factory.makeJP(requestNoticeDataPart, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), point};
            // runs requestNoticeDataBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new NoticeDataRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Notice paging uses two cursors, the id and the date of the last item. Both go back to null
     * on refresh.
     */
    static final void requestNoticeDataBody(MessageListPresenter presenter, boolean isLoadingMore, JoinPoint point) {
        if (!isLoadingMore) {
            presenter.mLastNoticeId = null;
            presenter.mLastNoticeData = null;
        }
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(HomeHttp.class);
        ModelMessageData data = presenter.http.requestNoticeListData(presenter.mLastNoticeId, presenter.mLastNoticeData);
        if (presenter.isSuccess(data)) {
            if (isLoadingMore) {
                presenter.getView().addData(data.msg);
            } else {
                presenter.getView().setData(data.msg);
                presenter.saveLastNoticeId(data.msg);
                presenter.resetNoticeNews();
            }
            presenter.paging(data.msg);
            // Both cursors move only on a non-empty page.
            if (data.msg != null && !data.msg.isEmpty()) {
                ModelMessageData.MsgModel model = data.msg.get(data.msg.size() - 1);
                presenter.mLastNoticeId = String.valueOf(model.info_id);
                presenter.mLastNoticeData = String.valueOf(model.date);
            }
        }
    }

    /**
     * Same rule as saveLastMessageId but keyed on date: the first entry with a non-empty date
     * wins, and it is committed only if it changed.
     */
    private void saveLastNoticeId(List<ModelMessageData.MsgModel> models) {
        if (models == null || models.isEmpty()) return;
        String oldDate = UserConfig.getInstance().lastNoticeDate;
        L.i(initTag(), "saveLastNoticeId......old notice data:" + oldDate);
        for (ModelMessageData.MsgModel model : models) {
            if (model != null && !TextUtils.isEmpty(model.date)) {
                L.i(initTag(), "saveLastNoticeId......new notice data:" + model.date);
                if (!model.date.equals(oldDate)) {//保存最新的date
                    UserConfig.getInstance().lastNoticeDate = model.date;//最新的数据
                    UserConfig.getInstance().commit();
                } else {
                    L.i(initTag(), "saveLastNoticeId......not have new notice data");
                }
                return;
            }
        }
    }

    /**
     * Posts HasNewsEvent only when the notice count actually dropped from a positive value to 0.
     */
    private void resetNoticeNews() {
        if (UserConfig.getInstance().noticeNews > 0) {
            UserConfig.getInstance().noticeNews = 0;
            UserConfig.getInstance().commit();
            QsHelper.eventPost(new AppUpdateEvents.HasNewsEvent());
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any throwable escapes here, checked or not. The return
        // type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
