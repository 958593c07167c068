/*
 * Shared presenter base that adds list paging, network error toasts, share-dialog helpers and a
 * few HTTP reports on top of QsPresenter. Paging and sharing both reach the view through getView:
 * paging sets the pull-to-refresh footer state, and every requestShare overload fills a
 * ShareBuilder and goes through startShare, which resolves a FragmentActivity from the view and
 * shows the dialog only if one is found. The statistics and history methods build request models
 * and call the HTTP interfaces directly in their bodies; the history upload also posts an event on
 * success.
 */
package com.prinerex.common.base.presenter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.ShareStatisticsHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelBookPracticeHistoryReq;
import com.prinerex.common.http.model.req.ModelShareStatisticsReq;
import com.prinerex.common.model.UserConfig;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.SignUtil;
import com.prinerex.util.SystemInfoUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;
import com.garletix.qsbase.mvp.fragment.QsFragment;
import com.garletix.qsbase.mvp.fragment.QsIPullToRefresh;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.io.File;
import java.util.List;

public class FontWriterPresenter<V extends QsIView> extends QsPresenter<V> {


    @Override
    public void paging(QsModel model) {
        super.paging(model);
    }

    /**
     * Default page size is 10, so a page of fewer than 10 items marks the list as finished.
     */
    protected void paging(List list) {
        paging(list, 10);
    }

    /**
     * Decides whether more pages remain from the size of the page just loaded: with limit 10, a
     * list of 7 sets the footer to TheEnd, while a list of 10 sets it to Normal so loading more
     * stays possible. A null list also ends the list. Views that are not pull-to-refresh only get
     * an error log, and a detached view makes the call do nothing.
     */
    protected void paging(List list, int limit) {
        if (isViewDetach()) return;
        V view = getView();
        if (list != null) {
            if (view instanceof QsIPullToRefresh) {
                if (list.size() < limit) {
                    ((QsIPullToRefresh) view).setLoadingState(LoadingFooter.State.TheEnd);
                } else {
                    ((QsIPullToRefresh) view).setLoadingState(LoadingFooter.State.Normal);
                }
            } else {
                L.e(initTag(), "not QsPullListFragment or QsPullRecyclerFragment view, so invalid paging(...)");
            }
        } else {
            if (view instanceof QsIPullToRefresh) {
                ((QsIPullToRefresh) view).setLoadingState(LoadingFooter.State.TheEnd);
            } else {
                L.e(initTag(), "not QsPullListFragment or QsPullRecyclerFragment view, so invalid paging(...)");
            }
        }
    }

    @Override
    public boolean isSuccess(QsModel model) {
        return super.isSuccess(model);
    }

    @Override
    public boolean isSuccess(QsModel model, boolean toastHint) {
        return super.isSuccess(model, toastHint);
    }

    @Override
    public void methodError(QsException e) {
        super.methodError(e);
        // HTTP_ERROR, UNEXPECTED and NETWORK_ERROR all show the same bad-network toast after the
        // superclass handling; any other type adds nothing.
        switch (e.getExceptionType()) {
            case HTTP_ERROR:
                QsToast.show(getString(R.string.network_bad_null_refresh));
                break;
            case UNEXPECTED:
                QsToast.show(getString(R.string.network_bad_null_refresh));
                break;
            case NETWORK_ERROR:
                QsToast.show(getString(R.string.network_bad_null_refresh));
                break;
            default:
                break;
        }
    }

    /**
     * toastHint为true且网络不可用时弹出提示
     */
    public boolean isNetworkAvailable(boolean toastHint) {
        // The availability from the superclass check is returned unchanged whether or not the
        // toast is shown.
        boolean isAvailable = isNetworkAvailable();
        if (toastHint && !isAvailable) {
            QsToast.show(getString(R.string.network_bad_null_refresh));
        }
        return isAvailable;
    }

    /**
     * 分享文字、标题、链接及缩略图
     *
     * @param title        标题
     * @param momentsTitle 第二标题
     * @param content      分享文本
     * @param url          分享url
     * @param packageName  未使用
     * @param platformUrl  缩略图url
     */
    public void requestShare(String title, String momentsTitle, String content, String url, String packageName, String platformUrl) {
        // Both six-argument overloads also set a moments title and always pass a null share
        // listener, so their callers get no share callback; here the thumbnail is given by URL.
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setMomentsTitle(momentsTitle)
                .setShareListener(null)
                .setImageUrl(platformUrl);
        startShare(builder);
    }

    public void requestShare(String title, String momentsTitle, String content, String url, String packageName, Bitmap mediaBitmap) {
        // Same as the URL variant, but the thumbnail is an in-memory bitmap.
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setMomentsTitle(momentsTitle)
                .setShareListener(null)
                .setBitmap(mediaBitmap);
        startShare(builder);
    }

    /**
     * 分享文字、标题、链接及缩略图
     *
     * @param title    标题
     * @param content  分享文本
     * @param url      分享url
     * @param mediaUrl 缩略图url
     */
    public void requestShare(String title, String content, String url, String mediaUrl) {
        // Delegates with a null listener, so no share result is reported.
        requestShare(title, content, url, mediaUrl, null);
    }

    /**
     * 分享文字、标题、链接及缩略图
     *
     * @param title    标题
     * @param content  分享文本
     * @param url      分享url
     * @param mediaUrl 缩略图url
     * @param iShareCb 分享回调
     */
    public void requestShare(String title, String content, String url, String mediaUrl, OnShareListener iShareCb) {
        // Unlike the six-argument forms, no moments title is set here.
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setShareListener(iShareCb)
                .setImageUrl(mediaUrl);
        startShare(builder);
    }

    public void requestShare(String title, String content, String url, Bitmap mediaBitmap) {
        requestShare(title, content, url, mediaBitmap, null);
    }

    public void requestShare(String title, String content, String url, Bitmap mediaBitmap, OnShareListener iShareCb) {
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setBitmap(mediaBitmap)
                .setShareListener(iShareCb);
        startShare(builder);
    }

    /**
     * The only overload that also sets the dialog heading and limits which share channels are
     * offered.
     */
    public void requestShare(String dialogHint, ShareBuilder.ShareChannel[] channels, String title, String content, String url, Bitmap mediaBitmap, OnShareListener iShareCb) {
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setDialogTitle(dialogHint)
                .setShareChannels(channels)
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setBitmap(mediaBitmap)
                .setShareListener(iShareCb);
        startShare(builder);
    }

    /**
     * Returns the view itself when it is an activity, the host activity when it is a QsFragment,
     * and null when the view is detached or of any other kind; callers must handle null.
     */
    @Nullable
    protected FragmentActivity getActivity() {
        if (isViewDetach()) return null;
        if (getView() instanceof FragmentActivity) {
            return (FragmentActivity) getView();
        } else if (getView() instanceof QsFragment) {
            return ((QsFragment) getView()).getActivity();
        } else {
            return null;
        }
    }

    /**
     * 分享网络图片
     *
     * @param imageUrl 图片url
     */
    public void requestShare(String imageUrl) {
        requestShare(imageUrl, null);
    }

    public void requestShare(String imageUrl, OnShareListener listener) {
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setImageUrl(imageUrl)
                .setShareListener(listener);
        startShare(builder);
    }

    /**
     * 分享图片Bitmap
     */
    public void requestShare(Bitmap mediaBitmap) {
        requestShare(mediaBitmap, null);
    }

    public void requestShare(Bitmap mediaBitmap, OnShareListener iShareCb) {
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setBitmap(mediaBitmap)
                .setShareListener(iShareCb);
        startShare(builder);
    }

    /**
     * 分享文件
     */
    public void requestShare(File file) {
        requestShare(file, null);
    }

    public void requestShare(File file, OnShareListener iShareCb) {
        // A null file returns before any dialog is built, so the listener is never called.
        if (file == null) return;
        ShareBuilder builder = CommonShareDialog.createBuilder()
                .setImageFile(file)
                .setShareListener(iShareCb);
        startShare(builder);
    }

    /**
     * getSys, getClientSW and getUserId expose the OS version tag, the app version name and the
     * current user id from their helpers.
     */
    public String getSys() {
        return SystemInfoUtils.getOsVersionTag();
    }

    public String getClientSW() {
        return AppVersionUtil.getVersionName(FontApplication.getInstance());
    }

    public String getUserId() {
        return UserConfig.getInstance().getUserId();
    }

    private void startShare(ShareBuilder builder) {
        // When no activity can be resolved, the share request is dropped silently and the listener
        // is not called.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            builder.showInActivity(activity);
        }
    }


    /**
     * 分享统计
     */
    @ThreadPoint(ThreadType.HTTP)
    public void shareCopyStatistics(String book_id, String copy_id) {
        // Runs under the HTTP thread point; the response is not read, so nothing in the presenter
        // changes on success.
        ShareStatisticsHttp http = createHttpRequest(ShareStatisticsHttp.class);
        ModelShareStatisticsReq req = new ModelShareStatisticsReq();
        req.book_id = book_id;
        req.copy_id = copy_id;
        http.shareCopyStatistics(req);
    }


    /**
     * 分享统计
     */
    @ThreadPoint(ThreadType.HTTP)
    public void shareBookStatistics(String book_id) {
        // Same report as shareCopyStatistics, but without a copy id.
        ShareStatisticsHttp http = createHttpRequest(ShareStatisticsHttp.class);
        ModelShareStatisticsReq req = new ModelShareStatisticsReq();
        req.book_id = book_id;
        http.shareBookStatistics(req);
    }


    @ThreadPoint(ThreadType.HTTP)
    public void uploadCopyHistory(String book_id) {
        BookDetailHttp bookHttp = createHttpRequest(BookDetailHttp.class);
        ModelBookPracticeHistoryReq modelBookPracticeHistoryReq = new ModelBookPracticeHistoryReq();
        modelBookPracticeHistoryReq.book_id = book_id;
        // The token is a nested signature: the inner sign covers book_id, user_id and sys
        // concatenated, and the outer sign covers clientSW, t and that inner signature. All of
        // these are read from the request object, of which only book_id is set here, so any field
        // change must come before this line.
        modelBookPracticeHistoryReq.token = SignUtil.sign(modelBookPracticeHistoryReq.clientSW + modelBookPracticeHistoryReq.t + SignUtil.sign(modelBookPracticeHistoryReq.book_id + modelBookPracticeHistoryReq.user_id + modelBookPracticeHistoryReq.sys));
        BaseModel result = bookHttp.uploadPracticeHistory(modelBookPracticeHistoryReq);
        // isSuccess is called with toastHint false, so failures stay silent; the uploaded event is
        // posted only when the check passes and the result field equals "0".
        if (isSuccess(result, false) && "0".equals(result.result)) {
            QsHelper.eventPost(new CommentEvents.CopyHistoryUploadedEvent());
        }
    }
}
