package com.prinerex.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.AppUpdateEvents;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.resp.ModelAppUpdate;
import com.prinerex.bean.MessageNewCounts;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.service.AppUpdateService;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.home.HomeActivity;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.old.DraftManager;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ScreenHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

import java.util.Timer;
import java.util.TimerTask;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Polls for unread messages on a timer and checks for app updates. It also records page switches
 * and copies the default templates and backgrounds.
 */
public class HomePresenter extends FontWriterPresenter<HomeActivity> {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomePresenter.java", HomePresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkHasNews", "com.prinerex.home.presenter.HomePresenter", "", "", "", "void"), 65);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkAppUpdate", "com.prinerex.home.presenter.HomePresenter", "boolean", "force", "", "void"), 105);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeOldLogic", "com.prinerex.home.presenter.HomePresenter", "", "", "", "void"), 211);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageSelectedChanged", "com.prinerex.home.presenter.HomePresenter", "int:int", "position:oldPosition", "", "void"), 234);
    }

    private boolean mIsViewStop;
    private HomeHttp http;
    private Timer timer;
    private long lastCheckNewsTime;
    private long lastCheckUpdateTime;
    /**
     * This runs on the Timer thread every 2 minutes. mIsViewStop and the foreground check limit
     * polling to when HomeActivity is visible.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ScreenHelper screenHelper = QsHelper.getScreenHelper();
            if (!mIsViewStop && screenHelper.currentActivity() instanceof HomeActivity) {
                L.i(initTag(), "timer delay some minute, auto check news");
                checkHasNews();
            } else if (System.currentTimeMillis() - lastCheckNewsTime > 600000L) {
                L.i(initTag(), "timer delay some minute, although HomeActivity not in stack top or foreground, wait too long so still check news");
                checkHasNews();
            } else {
                L.i(initTag(), "timer delay some minute, HomeActivity not in stack top or foreground, so not check news");
            }
        }
    };

    static final void checkHasNews_aroundBody0(HomePresenter presenter, JoinPoint joinPoint) {
        // The time is stamped before the login and network checks. The 10-minute fallback
        // therefore counts from the last attempt, even one that sent nothing.
        presenter.lastCheckNewsTime = System.currentTimeMillis();
        if (UserConfig.getInstance().isLogin() && presenter.isNetworkAvailable()) {
            UserConfig config = UserConfig.getInstance();
            L.i(presenter.initTag(), "各种未读消息id...........  lastCopyNewsId:" + config.lastCopyNewsId + "  lastCollectionNewsDate:" + config.lastCollectionNewsDate + "  lastFriendNewsId:" + config.lastFriendNewsId + "  lastNoticeDate:" + config
                    .lastNoticeDate + "  lastMessageNewsId:" + config.lastMessageNewsId);
            if (presenter.http == null) presenter.http = presenter.createHttpRequest(HomeHttp.class);
            // Empty ids or dates are sent as "0" rather than empty.
            MessageNewCounts response = presenter.http.requestCheckHasNews(presenter.getNotEmptyText(config.lastCopyNewsId), presenter.getNotEmptyText(config.lastCollectionNewsDate), presenter.getNotEmptyText(config.lastFriendNewsId), presenter.getNotEmptyText(config
                    .lastMessageNewsId), presenter.getNotEmptyText(config.lastNoticeDate));
            if (presenter.isSuccess(response)) {
                int collectionNews = DisplayUtils.parseInt(response.collect_news);
                int copyNews = DisplayUtils.parseInt(response.copy_news);
                int messageNews = DisplayUtils.parseInt(response.message_news);
                int friendNews = DisplayUtils.parseInt(response.friend_news);
                int noticeNews = DisplayUtils.parseInt(response.all_count);
                // Counts are saved and HasNewsEvent is posted only when at least one count
                // changed, so repeated identical replies do not refresh listeners.
                if (config.collectionNews != collectionNews || config.copyNews != copyNews || config.messageNews != messageNews || config.friendNews != friendNews || config.noticeNews != noticeNews) {
                    UserConfig.getInstance().collectionNews = collectionNews;
                    UserConfig.getInstance().copyNews = copyNews;
                    UserConfig.getInstance().messageNews = messageNews;
                    UserConfig.getInstance().friendNews = friendNews;
                    UserConfig.getInstance().noticeNews = noticeNews;
                    UserConfig.getInstance().commit();
                    L.i(presenter.initTag(), "request check has news callback..... has news:" + response.toString());
                    QsHelper.eventPost(new AppUpdateEvents.HasNewsEvent());
                }
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkHasNews() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new HomeCheckNewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private String getNotEmptyText(String text) {
        // Both null and "" become "0".
        return TextUtils.isEmpty(text) ? "0" : text;
    }

    static final void checkAppUpdate_aroundBody2(HomePresenter presenter, boolean force, JoinPoint joinPoint) {
        // Unless forced, calls within 120000 ms (2 minutes) of the previous check return at once.
        if (!force && System.currentTimeMillis() - presenter.lastCheckUpdateTime < 120000L) {
            L.i(presenter.initTag(), "checkAppUpdate......The time interval is too short(" + (System.currentTimeMillis() - presenter.lastCheckUpdateTime) + " less than 120000)");
            return;
        }
        presenter.lastCheckUpdateTime = System.currentTimeMillis();
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(HomeHttp.class);
        ModelAppUpdate res = presenter.http.checkAppUpdate();
        if (presenter.isSuccess(res)) {
            AppConfig.getInstance().appUpdateState = res.state;
            AppConfig.getInstance().appUpdateDownloadUrl = res.url;
        }
        // The event is posted and the dialog check runs even when the request fails. In that case
        // they see the update state already stored in AppConfig.
        QsHelper.eventPost(new AppUpdateEvents.AppUpdateCallbackEvent());
        presenter.checkShowForceUpdateDialog();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkAppUpdate(boolean force) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(force));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(force), joinPoint};
            aspect.onCheckNetHttpExecutor(new HomeAppUpdateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void checkShowForceUpdateDialog() {
        boolean forceUpdate = AppConfig.getInstance().isAppForceUpdate();
        L.i(initTag(), "showAppForceUpdateDialog......forceUpdate:" + forceUpdate);
        if (forceUpdate) {
            CommonDialog.createBuilder()
                    .setTitle(R.string.str_settingsOthersActivity_new_version)
                    .setMessage(R.string.str_settingsOthersActivity_download_now)
                    .setNegativeButton(0, R.string.finish_back)
                    .setPositiveButton(1, R.string.str_settingsOthersActivity_reverse_now)
                    .setCancelable(false)
                    .setItemClickListener(new SimpleClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position 1 starts AppUpdateService with the stored download URL.
                            // Position 0 pops every activity, which leaves the app.
                            if (position == 1) {
                                Context application = QsHelper.getApplication();
                                Intent intent = new Intent(application, AppUpdateService.class);
                                intent.putExtra("app_update_download_url", AppConfig.getInstance().appUpdateDownloadUrl);
                                application.startService(intent);
                            } else if (position == 0) {
                                QsHelper.getScreenHelper().popAllActivity();
                            }
                        }
                    })
                    .show(getView());
        }
    }

    /**
     * 开始定时请求新消息接口
     */
    private void startTimingRequest() {
        // The null check keeps repeated start calls from scheduling a second Timer. The first tick
        // comes 2 minutes after start, then one every 2 minutes.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 120000L, 120000L);
        }
    }

    /**
     * 取消定时请求新消息接口
     */
    private void cancelTimingRequest() {
        if (timer != null) {
            L.i(initTag(), "取消自动请求新消息接口.....");
            // Setting the field to null lets a later start create a new Timer.
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 设置定时网络请求接口状态  0:开启 1:恢复 2:挂起  3:取消
     */
    public void setTimingRequestState(int state) {
        // Suspend and resume only toggle mIsViewStop, so the timer keeps ticking while suspended.
        // Values outside 0-3 are ignored.
        switch (state) {
            case 0:
                startTimingRequest();
                break;
            case 1:
                mIsViewStop = false;
                break;
            case 2:
                mIsViewStop = true;
                break;
            case 3:
                cancelTimingRequest();
                break;
        }
    }

    public void setDefaultMusicIfNeed() {
        // It is set only while unset, so a music id the user chose is never overwritten.
        if (TextUtils.isEmpty(UserConfig.getInstance().selectedMusicId)) {
            UserConfig.getInstance().selectedMusicId = "-1";
            UserConfig.getInstance().commit();
            L.i(initTag(), "set default music id:-1");
        }
    }


    static final void executeOldLogic_aroundBody4(HomePresenter presenter, JoinPoint joinPoint) {
        // The first start time is written only once; later calls see a positive value and skip it.
        if (UserConfig.getInstance().firstStartTimeMills <= 0) {
            UserConfig.getInstance().firstStartTimeMills = System.currentTimeMillis();
            UserConfig.getInstance().commit();
        }

        // Templates are copied again if this user directory is not marked as copied, or if
        // LogicLocalModel reports a copy is needed.
        if (!AppConfig2.getInstance().isTemplateCopied(DraftManager.getInstance().getUserDirPath()) || LogicLocalModel.isTemplateCopyNeeded()) {
            L.e(presenter.initTag(), "execute LogicLocalModel.initCopyToSdcard()...........");
            LogicLocalModel.copyTemplatesToSdcard();
        }

        // The same rule applies to backgrounds, keyed by the user directory or missing background
        // data.
        if (!AppConfig2.getInstance().isBgCopied(DraftManager.getInstance().getUserDirPath()) || LogicLocalFontBg.isBgDataMissing()) {
            L.e(presenter.initTag(), "execute LogicLocalFontBg.initCopyToSdcard().............");
            LogicLocalFontBg.installDefaultBgs();
        }
    }

    @ThreadPoint(ThreadType.WORK)
    public void executeOldLogic() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new HomeOldLogicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onPageSelectedChanged_aroundBody6(HomePresenter presenter, int position, int oldPosition, JoinPoint joinPoint) {
        if (position == 1) {
            // Commits happen only when the stored flag actually changes. The flag is true only
            // while page 1 is selected.
            if (!AppConfig.getInstance().isCommunityWhenExitApp) {
                AppConfig.getInstance().isCommunityWhenExitApp = true;
                AppConfig.getInstance().commit();
            }
        } else {
            if (AppConfig.getInstance().isCommunityWhenExitApp) {
                AppConfig.getInstance().isCommunityWhenExitApp = false;
                AppConfig.getInstance().commit();
            }
        }
        QsModelPager[] pagers = presenter.getView().getModelPagers();
        // Positions are range-checked because either index may be -1 or outside the pager array.
        // The new page is resumed before the old one is paused.
        if (position > -1 && position < pagers.length) {
            EventUploadUtils.onFragmentResume(pagers[position].title);
        }
        if (oldPosition > -1 && oldPosition < pagers.length) {
            EventUploadUtils.onFragmentPause(pagers[oldPosition].title);
        }
    }

    @ThreadPoint(ThreadType.WORK)
    public void onPageSelectedChanged(int position, int oldPosition) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, Conversions.intObject(position), Conversions.intObject(oldPosition));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(position), Conversions.intObject(oldPosition), joinPoint};
            aspect.onWorkExecutor(new HomePageSelectedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
