/*
 * Replays a copybook's recorded handwriting one character at a time over its background picture,
 * with optional background music, and can render that replay to a video file for sharing. initData
 * reads the book and music ids, then initBook loads contour files, font info, template and stroke
 * recording on a worker thread. On success it queues initViews and checkMusic on the main thread;
 * on failure it queues one of three dialogs that finish the activity. Thread hops go through
 * AspectJ: each @ThreadPoint wrapper builds a JoinPoint and hands a closure to ThreadAspect, which
 * runs the matching static body on the main or work executor. Replay advances mCurrentPlayPosition
 * through mListener, loops after a fade, and does not restart while mIsOutputingVideo is set.
 */
package com.prinerex.bookdetail.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.FontInfoLocal;
import com.prinerex.bookdetail.utils.ReplayDrawUtil;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SdCardFullTipsDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.dialog.VideoGenerateProgressDialog;
import com.prinerex.common.dialog.VideoShareTipsDialog;
import com.prinerex.common.dialog.share.CommonShareDialog;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.dialog.share.ShareType;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.utils.PackageUtils;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.InitUtil;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.prinerex.view.ReplaySpeedPicker;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class BookDetailReplayFragment extends QsFragment {
    /**
     * Static join-point descriptors, one for each thread-switched method, built once in
     * ajc$preClinit and passed to Factory.makeJP on every call so the aspect can identify which
     * method is running.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    static {
        // Has to run before any wrapper method is called, because every wrapper reads these static
        // descriptors.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP call records the join-point kind together with a method signature: modifier
        // string, method name, declaring class, parameter types and names, exceptions and return
        // type.
        Factory factory = new Factory("BookDetailReplayFragment.java", BookDetailReplayFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkMusic", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 150);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initBook", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 284);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "notHasReplayInfo", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 370);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cannotReplay", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 386);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cannotReplayTooOld", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 400);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initViews", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 415);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onProgressShow", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "int", "progress", "", "void"), 692);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onVideoFinished", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "java.io.File:int:long:long:int", "videoFile:picCounts:timeAll:timeOutputPics:rate", "", "void"), 698);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onVideoFailed", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 718);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterVideoOutput", "com.prinerex.bookdetail.fragment.BookDetailReplayFragment", "", "", "", "void"), 737);
    }

    ImageView img_close, img_bookdetail_replay, img_share;
    RelativeLayout layout_bookdetail_replay;
    LinearLayout layout_audio_ctrl;
    TextView tv_music_name;
    AudioPlayButton btn_audio_ctrl;
    ReplaySpeedPicker speedpicker_replay;

    /**
     * Key for every TFontsInfo lookup and for the video file path built by ReplayDrawUtil.
     */
    String mBookId;
    String mBookMusicName;
    /**
     * "0" or empty means no music, "-1" means the built-in track, and any other value is a track
     * that may need downloading; checkMusic turns an empty value into "0".
     */
    String mBookMusicId;
    /**
     * Shared index into both mCharacters and mCharactersDemoPath, so the two lists must stay the
     * same length and order; it goes back to 0 after each full loop.
     */
    int mCurrentPlayPosition = 0;//当前笔画播放位置

    /**
     * Loaded in initBook; its fonts list is read at character number minus one, and its offsetX,
     * offsetY, scale and angle place the whole layout in initViews.
     */
    private Template mFontXmlInfo;
    private ArrayList<FontCharacterInfo> mCharacters;
    private String mBgPicPath;
    /**
     * Set only when the book has recorded strokes; doReplay does nothing while it or its word map
     * is null, and onDestroy clears it.
     */
    private StorageManager mLogicVideo;
    private ArrayList<DemoPath> mCharactersDemoPath;
    /**
     * Picked per share channel in onViewClick; it decides both the video length and which output
     * file path is deleted and written.
     */
    private ReplayDrawUtil.VideoType mVideoType = ReplayDrawUtil.VideoType.Time_None;//保存视频类型
    /**
     * Read later in afterVideoOutput to choose which app to open.
     */
    ShareBuilder.ShareChannel mShareType;//保存当前分享方式
    private VideoGenerateProgressDialog mDialogProgress;//生成视频时候弹出它
    private VideoShareTipsDialog mDialogShareTip;//视频分享提示框


    @Override
    public int layoutId() {
        return R.layout.fragment_bookdetail_replay;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments must carry "book_id"; the two music keys may be missing, and a null music id
        // is later treated as no music.
        showContentView();
        Bundle bundle = getArguments();
        mBookId = bundle.getString("book_id");
        mBookMusicId = bundle.getString("book_music_id");
        mBookMusicName = bundle.getString("book_music_name");
        // The audio button stays disabled until checkMusic finds a finished track or onEvent
        // reports a completed download.
        btn_audio_ctrl.setEnabled(false);
        // The loading overlay stays up until one of the main-thread bodies calls loadingClose,
        // whether loading succeeded or failed.
        loading();
        // Returns at once; the copybook is loaded on the work executor and results come back
        // through main-thread wrappers.
        initBook();
        // Picker width is the screen width minus twice the width_20 margin; for example a 1080 px
        // screen with a 20 px dimension gives 1040 px.
        speedpicker_replay.show(DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) * 2,
                (int) QsHelper.getDimension(R.dimen.width_60), DemoPath.Replay_Speed_Normal);
        // Replay_Speed is a static field on DemoPath, so it is reset here and a speed picked in an
        // earlier session does not carry over.
        DemoPath.Replay_Speed = DemoPath.Replay_Speed_Normal;
        mVideoType = ReplayDrawUtil.VideoType.Time_None;
        speedpicker_replay.setPickerListener(new ReplaySpeedPicker.ReplaySpeedPickerListener() {
            @Override
            public void onSpeedSelected(int speed) {
                // The chosen speed is written straight to the static field that DemoPath reads,
                // with no stored copy in this fragment.
                DemoPath.Replay_Speed = speed;
            }
        });
        // Sharing stays hidden until initViews shows it, so no video can be requested before the
        // characters and stroke data exist.
        img_share.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the main thread after initBook succeeds and handles three cases: a downloaded track
     * plays at once, the built-in track "-1" is copied and then played, and any other id starts a
     * download that onEvent finishes.
     */
    static final void checkMusic_aroundBody0(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // Turning empty into "0" makes onResume, onStop, onViewClick and onDestroy all treat this
        // book as having no music.
        if (TextUtils.isEmpty(fragment.mBookMusicId)) fragment.mBookMusicId = "0";
        // With id "0" nothing happens here, and the audio bar keeps its layout default.
        if (!"0".equals(fragment.mBookMusicId)) {
            //判断是否下载，未下载则开始下载
            ModelMusic music = MusicDaoHelper.getInstance().queryById(fragment.mBookMusicId);
            if (music != null && music.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                MusicPlayerHelper.getInstance().displayMusicFile(music.getUnZipDir());
                fragment.tv_music_name.setText(music.getMusicName());
                fragment.btn_audio_ctrl.setEnabled(true);
                fragment.btn_audio_ctrl.setPlaying(true);
                fragment.layout_audio_ctrl.setVisibility(View.VISIBLE);
            } else {
                //将内置音乐特殊处理
                if ("-1".equals(fragment.mBookMusicId)) {//如果是内置音乐
                    // The built-in track is copied into place first so that the second query can
                    // find it; if that query still returns null the audio bar is never shown.
                    InitUtil.copyBuiltInMusic();
                    music = MusicDaoHelper.getInstance().queryById(fragment.mBookMusicId);
                    if(null != music){
                        MusicPlayerHelper.getInstance().displayMusicFile(music.getUnZipDir());
                        fragment.tv_music_name.setText(music.getMusicName());
                        fragment.btn_audio_ctrl.setEnabled(true);
                        fragment.layout_audio_ctrl.setVisibility(View.VISIBLE);
                        fragment.btn_audio_ctrl.setPlaying(true);
                    }
                } else {//非内置音乐去下载
                    // The bar is shown now with the button still disabled; the music name and the
                    // enabled button arrive in onEvent once the download is done.
                    fragment.layout_audio_ctrl.setVisibility(View.VISIBLE);
                    ModelMusic modelMusic = new ModelMusic();
                    modelMusic.setMusicId(fragment.mBookMusicId);
                    modelMusic.setMusicName(fragment.mBookMusicName);
                    MusicDownloadManager.getInstance().requestDownload(modelMusic);
                    fragment.tv_music_name.setText("缓冲中...");
                }
            }
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void checkMusic() {
        try {
            // Wrapper pattern shared by every @ThreadPoint method: build a JoinPoint from the
            // static descriptor, pack this and the JoinPoint into a state array, and let
            // ThreadAspect run the closure, which calls checkMusic_aroundBody0 on the main
            // executor.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new ReplayCheckMusicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the caught Throwable unchanged, so checked exceptions leave
            // this method without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    //通知音乐下载完毕
    @Subscribe
    public void onEvent(CommentEvents.MusicDownloadEvent event) {
        // Events for other tracks are ignored; event.musicId is dereferenced directly, so it must
        // not be null.
        if (event.musicId.equals(mBookMusicId)) {
            ModelMusic music = MusicDaoHelper.getInstance().queryById(mBookMusicId);
            // The download state is not checked again here; receiving this event for the book's id
            // is taken as enough to play the file.
            if (music != null) {
                btn_audio_ctrl.setEnabled(true);
                MusicPlayerHelper.getInstance().displayMusicFile(music.getUnZipDir());
                btn_audio_ctrl.setPlaying(true);
                tv_music_name.setText(music.getMusicName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same no-music test as onStop and onDestroy, so books without music never touch the
        // shared player.
        if (!TextUtils.isEmpty(mBookMusicId) && !"0".equals(mBookMusicId)) {
            // Resumes only if the button still shows playing, so a pause chosen by the user
            // survives a trip to the background.
            if (btn_audio_ctrl.isPlaying()) {
                MusicPlayerHelper.getInstance().resume();
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                activityFinish();
                break;
            case R.id.img_share:
                // A video needs the background track on disk, so an unfinished or unknown download
                // blocks sharing with a toast.
                if (!TextUtils.isEmpty(mBookMusicId) && !"0".equals(mBookMusicId)) {
                    //背景音乐未下载完成时不能生成视频
                    ModelMusic music = MusicDaoHelper.getInstance().queryById(mBookMusicId);
                    if (music == null || music.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
                        QsToast.show("正在下载背景音乐，请稍候...");
                        return;
                    }
                }
                // Free storage is checked in megabytes; below 200 the storage-full dialog is shown
                // instead of the share dialog.
                long leftSpace = FileUtil.getAvailableStorageMb();
                L.e(initTag(), "leftSpace  = " + leftSpace);
                if (leftSpace < 200) {
                    QsHelper.commitDialogFragment(new SdCardFullTipsDialog());
                } else {
                    CommonShareDialog.createBuilder()
                            .setShareType(ShareType.TYPE_OPEN_APP)
                            .setShareListener(new OnShareListener() {
                                @Override
                                public void onShare(ShareBuilder.ShareChannel type) {
                                    // Stored before output starts so afterVideoOutput later knows
                                    // which app to open.
                                    mShareType = type;
                                    // Four channels get the full-length video, one channel gets 10
                                    // seconds and one gets 15; a channel not listed keeps the
                                    // previous mVideoType.
                                    switch (type) {
                                        case TYPE_WEIBO://微博
                                        case TYPE_WECHAT://通过微信
                                        case TYPE_QQ_SPACE://通过qq空间
                                        case TYPE_QQ_FRIEND://通过qq好友
                                            //生成原视频
                                            mVideoType = ReplayDrawUtil.VideoType.Time_None;
                                            break;
                                        case TYPE_FRIEND_CIRCLE://朋友圈
                                            //生成10s视频
                                            mVideoType = ReplayDrawUtil.VideoType.Time_10;
                                            break;
                                        case TYPE_DOUYIN://抖音
                                            //生成15s视频
                                            mVideoType = ReplayDrawUtil.VideoType.Time_15;
                                            break;
                                    }
                                    //开始输出视频并回放
                                    startVideoPicsOutput();
                                }
                            }).showDialog();
                }
                break;
            case R.id.btn_audio_ctrl:
                // Toggles the button state and the shared player together, so onResume and onStop
                // can rely on isPlaying.
                if (btn_audio_ctrl.isPlaying()) {
                    btn_audio_ctrl.setPlaying(false);
                    MusicPlayerHelper.getInstance().pause();
                } else {
                    btn_audio_ctrl.setPlaying(true);
                    MusicPlayerHelper.getInstance().resume();
                }
                break;

        }
    }

    //==线程内加载字帖数据
    static final void initBook_aroundBody2(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        try {
            // A null list means the contour folder could not be read; an empty list is not
            // rejected here.
            ArrayList<File> contourFiles = CommonUtils.listImageFiles(TFontsInfo.getContourFileDir(fragment.mBookId, false), true, true);
            if (contourFiles == null) {
                fragment.cannotReplay();
                return;
            }
            ArrayList<String> info = TFontsInfo.getFontLocalInfo(fragment.mBookId);
            // The info array must reach LENGHT_INFO_ARRAY entries, and the brush type, colour,
            // width and layout entries must all be present.
            if (info == null || info.size() < FontInfoLocal.LENGHT_INFO_ARRAY) {
                fragment.cannotReplay();
                return;
            }
            if (info.get(FontInfoLocal.INFO_BRUSH_TYPE) == null || info.get(FontInfoLocal.INFO_BRUSH_COLOR) == null ||
                    info.get(FontInfoLocal.INFO_BRUSH_WIDTH) == null || info.get(FontInfoLocal.INFO_LAYOUT_TYPE) == null) {
                fragment.cannotReplay();
                return;
            }
            AppLog.logInfo("", "info.get(FontInfoLocal.INFO_BRUSH_TYPE)=" + info.get(FontInfoLocal.INFO_BRUSH_TYPE));
            // A fresh list is built so that characters from an earlier load are never mixed in.
            fragment.mCharacters = new ArrayList<>();
            // Only the new-format path can replay.
            if (TFontsInfo.isNewFont(fragment.mBookId, false)) {
                AppLog.logError("", "新字帖");
                fragment.mFontXmlInfo = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(fragment.mBookId, false));
                for (int i = 0; i < contourFiles.size(); i++) {
                    // Each contour file name, without its extension, is parsed as a character
                    // number; a name that is not a number throws NumberFormatException and ends in
                    // cannotReplay through the catch below.
                    String name = CommonUtils.getFileNameWithoutExtension(contourFiles.get(i).getPath());
                    int number = Integer.valueOf(name);
                    // A number above the template's fontCount stops the loop, and the characters
                    // gathered so far are kept.
                    if (number > fragment.mFontXmlInfo.fontCount) {
                        AppLog.logError("", "无效png");
                        break;
                    } else {
                        FontCharacterInfo character = new FontCharacterInfo(fragment.mBookId, number, name);
                        // Character numbers start at 1 and the template list at 0, so for example
                        // file "3.png" reads fonts.get(2).
                        character.brushType = fragment.mFontXmlInfo.fonts.get(number - 1).color;
                        // Any brush type above 6 sends the user to the too-old dialog and ends
                        // loading.
                        if (character.brushType > 6) {
                            //笔刷类型超出支持范围
                            fragment.cannotReplayTooOld();
                            return;
                        }
                        character.brushPressMode = fragment.mFontXmlInfo.fonts.get(number - 1).style;
                        character.brushWidth = fragment.mFontXmlInfo.fonts.get(number - 1).spacing;
                        character.brushColor = fragment.mFontXmlInfo.fonts.get(number - 1).text;
                        // These values are copied field by field exactly as the template entry
                        // holds them.
                        character.x = fragment.mFontXmlInfo.fonts.get(number - 1).fontId;
                        character.y = fragment.mFontXmlInfo.fonts.get(number - 1).posX;
                        character.width = fragment.mFontXmlInfo.fonts.get(number - 1).posY;
                        character.height = fragment.mFontXmlInfo.fonts.get(number - 1).width;
                        character.rotation = fragment.mFontXmlInfo.fonts.get(number - 1).fontScale;
                        fragment.mCharacters.add(character);
                    }
                }
                //只有新字帖才能回放
                if (TFontsInfo.hasVideo(fragment.mBookId, false)) {//有回放数据时载入
                    // The recording is loaded before the views exist, because initViews ends by
                    // scheduling doReplay, which needs the word map.
                    fragment.mLogicVideo = StorageManager.create();
                    fragment.mLogicVideo.loadWordMap(TFontsInfo.getFontVideoFileDir(fragment.mBookId, false));
                    // Temporary render files from an earlier run are removed before this book is
                    // replayed.
                    ReplayDrawUtil.clearFileTemp();
                    fragment.mBgPicPath = TFontsInfo.getPathBg(fragment.mBookId, false);
                    // Both calls only queue work on the main executor, so this worker thread
                    // finishes without waiting for them.
                    fragment.initViews();
                    fragment.checkMusic();
                } else {
                    //没有回放数据
                    fragment.notHasReplayInfo();
                }
            } else {
                fragment.notHasReplayInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.cannotReplay();
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void initBook() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new ReplayInitBookClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    //==主线程
    static final void notHasReplayInfoBody(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // Closes the loading overlay and shows a dialog that cannot be cancelled; its only button
        // finishes the activity.
        fragment.loadingClose();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.str_writing_tip)
                .setMessage("当前字帖不支持回放")
                .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.getActivity().finish();
                    }
                }).setCancelable(false).create().show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void notHasReplayInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new NotHasReplayInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 在主线程显示不能回放的情景
     */
    static final void cannotReplayBody(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // Same flow as notHasReplayInfoBody, with a message saying the copybook files are missing.
        fragment.loadingClose();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.str_writing_tip)
                .setMessage("字帖文件丢失，无法回放当前字帖")
                .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.getActivity().finish();
                    }
                }).setCancelable(false).create().show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void cannotReplay() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CannotReplayClosure2(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //主线程
    static final void cannotReplayTooOldBody(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // Same flow again, with the message used when a brush type is newer than this screen
        // supports.
        fragment.loadingClose();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.str_writing_tip)
                .setMessage(R.string.str_writing_too_old)
                .setPositiveButton(R.string.str_writing_known, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.getActivity().finish();
                    }
                }).setCancelable(false).create().show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void cannotReplayTooOld() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CannotReplayTooOldClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    //==主线程初始化视频相关view
    static final void initViews_aroundBody10(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // The overlay is closed first because this is the success end of the loading chain begun
        // in initData.
        fragment.loadingClose();
        // The background image is loaded from the local file without a placeholder and without
        // disk caching.
        QsHelper.getImageHelper().createRequest()
                .enableHolder(false).noDiskCache()
                .load(new File(fragment.mBgPicPath))
                .into(fragment.img_bookdetail_replay);

        fragment.mCharactersDemoPath = new ArrayList<>();
        // Template coordinates assume a 640-wide canvas, so on a 1080 px screen scale is 1080 /
        // 640 = 1.6875.
        float scale = DisplayUtils.getScreenWidth() / (float) 640;//原字帖坐标按640宽设计
        for (int i = 0; i < fragment.mCharacters.size(); i++) {
            FontCharacterInfo characterInfo = fragment.mCharacters.get(i);
            // For example a template x of 100 becomes 168 px at that scale, cast down to an int.
            int x = (int) (characterInfo.x * scale);
            int y = (int) (characterInfo.y * scale);
            // Each view is a square whose side comes from width alone; the height value is not
            // used here.
            int size = (int) (characterInfo.width * scale);
            DemoPath demoPath = new DemoPath(fragment.getActivity(), null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.setMargins(x, y, 0, 0);
            demoPath.setLayoutParams(params);
            // A nonzero rotation is applied with its sign reversed; zero leaves the view
            // unrotated.
            if (characterInfo.rotation - 0 != 0) {
                demoPath.setRotation(0 - characterInfo.rotation);
            }
            demoPath.setTag(1);
            fragment.layout_bookdetail_replay.addView(demoPath);
            fragment.mCharactersDemoPath.add(demoPath);
            // Brush type, pressure mode, colour and thickness are applied before any replay starts
            // on this view.
            fragment.setWritingView(demoPath, characterInfo);
            L.e(fragment.initTag(), "mCharactersDemoPath  add demopath=" + i + "   brush width=" + characterInfo.width + "   color=" + characterInfo.brushColor);
        }

        L.e(fragment.initTag(), "scale=" + scale + "    mFontXmlInfo.offsetX=" + fragment.mFontXmlInfo.offsetX + "     mFontXmlInfo.offsetY=" + fragment.mFontXmlInfo.offsetY + "     mFontXmlInfo.scale=" + fragment.mFontXmlInfo.scale);
        //============字帖摆放位置调整============
        fragment.layout_bookdetail_replay.setTranslationX(fragment.mFontXmlInfo.offsetX * scale);
        fragment.layout_bookdetail_replay.setTranslationY(fragment.mFontXmlInfo.offsetY * scale);
        // A scale of 0 is treated as unset and skipped, so the layout keeps its natural size.
        if (fragment.mFontXmlInfo.scale - 0 != 0) {
            fragment.layout_bookdetail_replay.setScaleX(fragment.mFontXmlInfo.scale);
            fragment.layout_bookdetail_replay.setScaleY(fragment.mFontXmlInfo.scale);
        }
        if (fragment.mFontXmlInfo.angle - 0 != 0) {
            fragment.layout_bookdetail_replay.setRotation(-fragment.mFontXmlInfo.angle);
        }
        // Sharing becomes available only now, once every character view and the recording exist.
        fragment.img_share.setVisibility(View.VISIBLE);
        // The first character starts replaying one second after the layout is built.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.doReplay();
            }
        },1000);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void initViews() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new ReplayInitViewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 设置demopath的笔刷属性
     */
    private void setWritingView(DemoPath demoPath, FontCharacterInfo characterInfo) {
        // Sets up one character view from its stored brush data.
        demoPath.setCannotWriteWhenShowVideo(true);
        demoPath.setBrushType(characterInfo.brushType);
        //可以绘制的笔刷设置压感
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            if (characterInfo.brushType == 2 || characterInfo.brushType == 3 || characterInfo.brushType == 4) {
                // 0 means speed only, 1 pressure only and 2 both; any other value falls back to
                // speed only.
                switch (characterInfo.brushPressMode) {
                    case 0:
                        demoPath.setPress_type(DemoPath.press_type_onlySpeed);
                        AppLog.logError("", "no press");
                        break;
                    case 1:
                        AppLog.logError("", "press_type_onlyPress");
                        demoPath.setPress_type(DemoPath.press_type_onlyPress);
                        break;
                    case 2:
                        AppLog.logError("", "press_type_Press_and_Speed");
                        demoPath.setPress_type(DemoPath.press_type_Press_and_Speed);
                        break;
                    default:
                        demoPath.setPress_type(DemoPath.press_type_onlySpeed);
                        break;
                }
            }
        } else {
            demoPath.setPress_type(DemoPath.press_type_onlySpeed);
        }
        try {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB"; a value it cannot
            // parse throws and the brush falls back to black.
            demoPath.setBrushColor(Color.parseColor(characterInfo.brushColor));
        } catch (Exception e) {
            demoPath.setBrushColor(Color.BLACK);
            e.printStackTrace();
        }
        // Thickness comes from BrushConfig using the brush type and the stored width truncated to
        // an int.
        demoPath.setBrushThickness(BrushConfig.getBrushSize(characterInfo.brushType, (int) characterInfo.brushWidth));
    }

    /**
     * Starts the replay of the character at mCurrentPlayPosition; when it ends,
     * mListener.onReplayFinished moves on to the next one, so each call replays just one
     * character.
     */
    final void doReplay() {
        if (mLogicVideo != null && mLogicVideo.getWordMap() != null) {
            AppLog.logError("", "show video " + mCurrentPlayPosition);
            // An index past the last view means the character list is empty or shorter than
            // expected, so a toast is shown and nothing replays.
            if (mCurrentPlayPosition >= mCharactersDemoPath.size()) {
                QsToast.show("字帖异常，无法回放");
                return;
            }
            DemoPath demoPath = mCharactersDemoPath.get(mCurrentPlayPosition);
            // The character id selects that character's strokes from the word map, and the view's
            // measured width is passed as its drawing size.
            demoPath.setVideoShow(true, mCurrentPlayPosition, mLogicVideo.getWordMap(),
                    mCharacters.get(mCurrentPlayPosition).n_character_id, demoPath.getWidth(), mListener);
        } else {
            AppLog.logError("", "not show video");
        }
    }

    private DemoPath.ReplayListener mListener = new DemoPath.ReplayListener() {

        @Override
        public void onReplayStoped(int index) {
        }

        @Override
        public void onReplayFinished(int index) {
            // Steps through the characters in order; with 3 characters, finishing 0 and 1 each
            // advance and replay, and finishing 2 falls to the loop branch.
            if (mCurrentPlayPosition < mCharacters.size() - 1) {
                mCurrentPlayPosition++;
                doReplay();
            } else if (index == mCharacters.size() - 1) {//最后一个笔画播放完毕，淡出后重新回放
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(800);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                for (DemoPath demoPath : mCharactersDemoPath) {
                                    demoPath.clear();
                                }
                                mCurrentPlayPosition = 0;
                                //重新播放第一个，输出视频过程中不开始新一轮播放
                                if (mIsOutputingVideo == false) {
                                    doReplay();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        layout_bookdetail_replay.startAnimation(animation);
                    }
                }, 2000);
            }
        }

        @Override
        public void onReplayPoint(int index) {

        }
    };

    @Override
    public void onDestroy() {
        try {
            ReplayDrawUtil.clearFileTemp();
            mLogicVideo = null;
            for (DemoPath demoPath : mCharactersDemoPath) {
                // The same stop call used before video output, but with no listener because
                // nothing follows it.
                demoPath.setVideoShow(false, -1, null, -1, 0, null);
                demoPath.recyle();
            }
            if (!TextUtils.isEmpty(mBookMusicId) && !"0".equals(mBookMusicId)) {
                MusicPlayerHelper.getInstance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses without touching the button state, so onResume can tell whether to resume
        // playback.
        if (!TextUtils.isEmpty(mBookMusicId) && !"0".equals(mBookMusicId)) {
            if (btn_audio_ctrl.isPlaying()) {
                MusicPlayerHelper.getInstance().pause();
            }
        }
    }

    //==========================输出视频相关==========================
    private boolean mIsOutputingVideo;


    /**
     * Stops the character currently replaying and only starts rendering once its stop callback
     * fires, so the on-screen replay and the rendering never draw at the same time.
     */
    private void startVideoPicsOutput() {
        if (mCurrentPlayPosition >= mCharactersDemoPath.size()) {
            QsToast.show("字帖异常，无法回放");
            return;
        }
        //删除原视频文件
        if (ReplayDrawUtil.getVideoFilePath(mBookId, mVideoType).exists()) {
            ReplayDrawUtil.getVideoFilePath(mBookId, mVideoType).delete();
        }
        //停止当前笔画的回放，停止后开始输出视频
        mCharactersDemoPath.get(mCurrentPlayPosition).setVideoShow(false, -1, null, -1, 0, new DemoPath.ReplayListener() {

            @Override
            public void onReplayStoped(int index) {
                //标记正在输出视频
                mIsOutputingVideo = true;
                //清除当前笔画
                mCharactersDemoPath.get(mCurrentPlayPosition).clear();
                // The flag is set first so the fade-and-loop path will not restart the on-screen
                // replay during output.
                mDialogProgress = new VideoGenerateProgressDialog();
                QsHelper.commitDialogFragment(mDialogProgress);
                // The progress dialog starts at 0 and is updated through onProgressShow; it is
                // closed in onVideoFinished or onVideoFailed.
                mDialogProgress.setProgress(0);
                //开始生成图片
                ReplayDrawUtil.getInstance().doReplay(mBookId, mBookMusicId, mVideoType,
                        mCharacters, mFontXmlInfo, mLogicVideo, mBgPicPath, new ReplayDrawUtil.DrawListener() {

                            /**
                             * 完成回调
                             */
                            @Override
                            public void finished(File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate) {
                                // Each callback forwards to a main-thread wrapper, so views and
                                // dialogs are only touched on the main executor.
                                onVideoFinished(videoFile, picCounts, timeAll, timeOutputPics, rate);
                            }

                            /**
                             * 失败回调
                             */
                            @Override
                            public void failed() {
                                onVideoFailed();
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Progress is capped before display, so for example a reported 105
                                // shows as 100.
                                if (progress > 100) progress = 100;
                                onProgressShow(progress);
                            }
                        });
            }

            @Override
            public void onReplayFinished(int index) {

            }

            @Override
            public void onReplayPoint(int index) {

            }
        });
    }

    static final void onProgressShow_aroundBody12(BookDetailReplayFragment fragment, int progress, JoinPoint joinPoint) {
        // Runs on the main executor and needs mDialogProgress, which startVideoPicsOutput sets
        // before rendering begins.
        fragment.mDialogProgress.setProgress(progress);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onProgressShow(int progress) {
        try {
            // The int argument is boxed through Conversions for both the JoinPoint arguments and
            // the closure state array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, Conversions.intObject(progress));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(progress), joinPoint};
            aspect.onMainExecutor(new ReplayOnProgressShowClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //主线程
    static final void onVideoFinished_aroundBody14(BookDetailReplayFragment fragment, File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate, JoinPoint joinPoint) {
        // Clearing the flag and calling doReplay restarts the on-screen replay from the current
        // position, which the loop may have rewound to 0 during output.
        fragment.mIsOutputingVideo = false;
        fragment.doReplay();
        fragment.mDialogProgress.dismissAllowingStateLoss();
        L.e("test", "视频生成成功\r\n总耗时：" + timeAll + "毫秒\r\n采集帧数：" + picCounts + "\r\n帧率：" + rate + "\r\n图片帧生成耗时：" + timeOutputPics + "毫秒");
        //通知系统更新相册
        try {
            FontApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoFile.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The share prompt comes last, after the video is registered and the progress dialog is
        // gone.
        fragment.afterVideoOutput();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onVideoFinished(File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[]{videoFile, Conversions.intObject(picCounts), Conversions.longObject(timeAll), Conversions.longObject(timeOutputPics), Conversions.intObject(rate)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, videoFile, Conversions.intObject(picCounts), Conversions.longObject(timeAll), Conversions.longObject(timeOutputPics), Conversions.intObject(rate), joinPoint};
            aspect.onMainExecutor(new ReplayOnVideoFinishedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //主线程
    static final void onVideoFailed_aroundBody16(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        // Same cleanup as on success, followed by a dialog that cannot be cancelled and whose
        // button takes no further action.
        fragment.mDialogProgress.dismissAllowingStateLoss();
        fragment.mIsOutputingVideo = false;
        fragment.doReplay();
        CommonDialog.createBuilder().setMessage("视频生成失败，请重试")
                .setTitle("")
                .setPositiveButton(100, "好的")
                .setCancelable(false)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int index) {

                    }
                }).show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onVideoFailed() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new ReplayOnVideoFailedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    //主线程
    static final void afterVideoOutput_aroundBody18(BookDetailReplayFragment fragment, JoinPoint joinPoint) {
        //弹出视频分享提示框
        fragment.mDialogShareTip = new VideoShareTipsDialog();
        // The share prompt opens the app that matches the channel stored in mShareType, or shows a
        // toast when that app is not installed.
        fragment.mDialogShareTip.setButtonClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (fragment.mShareType) {
                    case TYPE_WEIBO:
                        //微博
                        if (!PackageUtils.isPackageInstalled("com.sina.weibo")) {
                            QsToast.show("请先安装微博客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.sina.weibo");
                        }
                        break;
                    case TYPE_WECHAT:
                        //微信
                        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
                            QsToast.show("请先安装微信客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.tencent.mm");
                        }
                        break;
                    case TYPE_QQ_SPACE:
                        //qq
                        if (!PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
                            QsToast.show("请先安装QQ客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.tencent.mobileqq");
                        }
                        break;
                    case TYPE_QQ_FRIEND:
                        //qq好友
                        if (!PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
                            QsToast.show("请先安装QQ客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.tencent.mobileqq");
                        }
                        break;
                    case TYPE_FRIEND_CIRCLE://朋友圈
                        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
                            QsToast.show("请先安装微信客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.tencent.mm");
                        }
                        break;
                    case TYPE_DOUYIN://抖音
                        if (!PackageUtils.isPackageInstalled("com.ss.android.ugc.aweme")) {
                            QsToast.show("请先安装抖音短视频客户端再分享");
                        } else {
                            PackageUtils.launchApp("com.ss.android.ugc.aweme");
                        }
                        break;
                }
            }
        });
        QsHelper.commitDialogFragment(fragment.mDialogShareTip);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterVideoOutput() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new ReplayAfterVideoOutputClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
