/*
 * Runs a copybook challenge screen. It checks the copy and transform data, chooses which line
 * goals a replayed challenge uses, finds the music file and then starts the challenge view. The
 * music comes from the level package path if that file exists, otherwise from a finished entry in
 * the music database, otherwise from a download whose callback starts the challenge when it
 * completes. Ranking data is requested through the presenter alongside the music lookup, and
 * ranking results reach the view through updateUserRankingInfo, which is routed through
 * ThreadAspect.
 */
package com.prinerex.function.writing;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.copyTransform.ChallengeMainView;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.presenter.CopybookChallengePresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(CopybookChallengePresenter.class)
public class CopybookChallengeActivity extends BaseActivity<CopybookChallengePresenter> {
    /**
     * Static join point describing the execution of updateUserRankingInfo. It is built once in the
     * static initializer and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CopybookChallengeActivity.java", CopybookChallengeActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserRankingInfo", "com.prinerex.function.writing.CopybookChallengeActivity", "java.util.List", "list", "", "void"), 177);
    }

    ChallengeMainView ccv_content;
    CopyData copyData;
    CopyTransformData transformData;
    private DownloadCallback musicDownloadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreenFix runs before super.onCreate, and the status and navigation bars are hidden
        // after it.
        fullScreenFix();
        super.onCreate(savedInstanceState);
        hideStatusNavigationBar();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_copybook_challenge;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        long start = System.currentTimeMillis();
        // If either data object is missing, or the music BPM is zero or negative, a toast is shown
        // and the activity finishes before the view receives any data.
        if (transformData == null || copyData == null) {
            QsToast.show("数据错误");
            activityFinish();
            return;
        }
        if (transformData.musicBPM <= 0) {
            QsToast.show("未设置音乐BPM");
            activityFinish();
            return;
        }
        // On a replay of a challenge-mode level, the second set of line goals replaces the first,
        // but only when it has at least one entry. Otherwise the original goals stay and a log
        // line records it.
        if (copyData.isPlayAgain && copyData.gameMode != null && copyData.gameMode.isChallengeMode()) {
            if (copyData.gameMode.lineGoalsSecond != null && !copyData.gameMode.lineGoalsSecond.isEmpty()) {
                if (L.isEnable())
                    L.i(initTag(), "initData......current level is failed in history, level id:" + copyData.bookId);
                copyData.gameMode.lineGoals = copyData.gameMode.lineGoalsSecond;
            } else {
                if (L.isEnable())
                    L.i(initTag(), "initData......current level is failed in history, but 'lineGoalsSecond' is empty, level id:" + copyData.bookId);
            }
        }
        // The view gets its data before any start path, so startChallenge, whether it runs now or
        // from the download callback, finds the data set.
        ccv_content.setData(transformData, copyData);
        if (!TextUtils.isEmpty(copyData.musicPath) && new File(copyData.musicPath).exists()) {
            startChallenge();
            if (L.isEnable()) L.i(initTag(), "initData......使用关卡包里的音乐");
        } else {
            // With no usable local file and no music id there is nothing to download, so the
            // activity finishes.
            if (TextUtils.isEmpty(copyData.musicId)) {
                if (L.isEnable()) L.e(initTag(), "initData......关卡包里无音乐，且无音乐id");
                QsToast.show("关卡包里无音乐");
                activityFinish();
                return;
            }
            if (L.isEnable()) L.i(initTag(), "initData......关卡包里无音乐，根据音乐id下载音乐");
            ModelMusic music = MusicDaoHelper.getInstance().queryById(copyData.musicId);
            // A finished download in the music database is reused by pointing musicPath at its
            // unzip directory, and no new request is made.
            if (music != null && music.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                copyData.musicPath = music.getUnZipDir();
                startChallenge();
            } else {
                // Each callback compares the music id with copyData.musicId, so events for other
                // downloads are ignored. The start and progress callbacks also skip the loading
                // update once the activity is finishing.
                musicDownloadCallback = new DefaultDownloadCallback() {
                    @Override
                    public void onDownloadStart(String musicId) {
                        if (copyData != null && !isFinishing() && musicId.equals(copyData.musicId)) {
                            loading("音乐加载中...", false);
                        }
                    }

                    @Override
                    public void onDownloading(String musicId, int progress) {
                        if (copyData != null && !isFinishing() && musicId.equals(copyData.musicId)) {
                            loading("加载中:" + progress, false);
                        }
                    }

                    @Override
                    public void onDownloadComplete(String musicId) {
                        // On completion the database entry is read again. Any state other than
                        // complete finishes the activity instead of starting the challenge.
                        if (copyData == null || !musicId.equals(copyData.musicId) || isFinishing()) return;
                        loadingClose();
                        ModelMusic music = MusicDaoHelper.getInstance().queryById(copyData.musicId);
                        if (music.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                            copyData.musicPath = music.getUnZipDir();
                            startChallenge();
                        } else {
                            QsToast.show("压缩包数据异常");
                            activityFinish();
                        }
                    }

                    @Override
                    public void onDownloadFailed(String musicId, int lastProgress, String message) {
                        if (copyData != null && musicId.equals(copyData.musicId)) {
                            QsToast.show("音乐加载失败");
                            activityFinish();
                        }
                    }
                };
                // The callback is registered before the download is requested, and onDestroy
                // removes it again.
                MusicDownloadManager.getInstance().addDownloadCallback(musicDownloadCallback);
                ModelMusic down = new ModelMusic();
                down.setMusicId(copyData.musicId);
                MusicDownloadManager.getInstance().requestDownload(down);
            }
        }
        // The ranking requests run whichever music path was taken. Game levels fetch challenge
        // ranking only when there is no game mode or it is in ranking mode, and they also report
        // the level start. Normal copybooks fetch ranking data and upload copy history.
        if (copyData.isGameType()) {
            if (copyData.gameMode == null || copyData.gameMode.isRankingMode()) {
                getPresenter().requestChallengeRankingData(copyData.bookId);
            }
            EventUploadUtils.startGameLevel(copyData.getUMGameLevelId());
            if (copyData.isNoviceGuide) EventUploadUtils.uploadEvent(EventUploadUtils.EventType.新手引导_进入);
        } else if (copyData.isNormalType()) {
            getPresenter().requestRankingData(copyData.bookId);
            getPresenter().uploadCopyHistory(copyData.bookId);
        }
        long end = System.currentTimeMillis();
        // The measured time covers only the synchronous part of initData; a pending download
        // completes later.
        L.i(initTag(), "init use time:" + (end - start) + "ms" + ", why??");
    }

    /**
     * Starting is skipped once the activity is finishing, which matters when a download completes
     * after the user has left.
     */
    private void startChallenge() {
        if (!isFinishing()) {
            L.i(initTag(), "startChallenge......." + "challengeType:" + copyData.challengeType + ", bookId:" + copyData.bookId);
            ccv_content.start();
        }
    }

    /**
     * Holds the body of updateUserRankingInfo. It takes the activity, the list and the join point
     * in the same order as the state array built there.
     */
    static final void updateUserRankingInfo_aroundBody0(CopybookChallengeActivity activity, List<ModelBookCopyUserList.CopiesModel> list, JoinPoint joinPoint) {
        activity.ccv_content.setRankingInfo(list);
    }

    /**
     * The view is not called directly. The call is packaged as a join point and a closure over
     * this activity and the list, then handed to ThreadAspect.onMainExecutor in line with the MAIN
     * thread annotation. Any throwable from that path is rethrown unchanged through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateUserRankingInfo(List<ModelBookCopyUserList.CopiesModel> list) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, list);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, list, joinPoint};
            aspect.onMainExecutor(new UpdateUserRankingInfoInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        // The challenge view gets the first chance to handle back. Default handling runs only when
        // the view is absent or returns false.
        if (ccv_content == null || !ccv_content.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ccv_content != null) ccv_content.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ccv_content != null) ccv_content.pause();
    }

    @Override
    protected void onDestroy() {
        ccv_content.onDestroy();
        // Removing the callback stops the download manager singleton from calling into this
        // destroyed activity.
        if (musicDownloadCallback != null) MusicDownloadManager.getInstance().removeDownloadCallback(musicDownloadCallback);
        super.onDestroy();
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown as it is, checked
     * or not, without a throws clause. The RuntimeException return type only lets callers write
     * throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
