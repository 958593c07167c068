/*
 * Downloads a copybook for a book id, with its info, zip archive and optional music, unpacks it,
 * builds the writing data the copy screen needs, and reports the outcome once to a
 * BookDownloadListener. Every public start method goes through startDownloadFont. That method
 * either reuses complete local files or fetches the book detail (or, for copy type "-2", the child
 * task data), and callbacks then chain saveBookInfo, startDownloadZip, startDownloadMusic and
 * onDownloadSuccess. For types "2", "3" and "-2", the data is parsed into CopyData and
 * CopyTransformData and stroke images are pre-rendered before onFinish; other types go straight to
 * onFinish. Methods marked with ThreadPoint are handed by ThreadAspect to the HTTP, work or main
 * executor, so one instance's fields are shared across threads as the flow moves along. For
 * foreground downloads a progress dialog shows the zip as 0–70% and the music as 71–91%.
 */
package com.prinerex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.bean.FontInfo;
import com.prinerex.common.dialog.DialogProgressWhenDoCopy;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelChildTaskInfo;
import com.prinerex.common.http.model.resp.ModelGameChallengeIntro;
import com.prinerex.common.http.model.resp.ModelGameChallengeMode;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.copybook.CopyBookCallback;
import com.prinerex.function.copybook.CopyBookManager;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.CopyMusicTransformData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.ConfigDecoder;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.DownLoad;
import com.prinerex.util.FileUtil;
import com.prinerex.util.FontJsonUtils;
import com.prinerex.util.ZipUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.bean.StoragePoint;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;

/**
 * 用于字帖的下载，包括音乐；任务模式也通过此类下载；
 */
public class BookDownloadUtil extends QsModel {
    /**
     * Static join point descriptors, one per thread-routed method, filled once in ajc$preClinit
     * and passed to Factory.makeJP on each call so ThreadAspect receives the method signature and
     * arguments it dispatches.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Has to run before any routed method is called, because every wrapper reads these
        // descriptors.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP call records the kind, name, parameter types and parameter names of one
        // routed method, tied to this class.
        Factory factory = new Factory("BookDownloadUtil.java", BookDownloadUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "downloadChallengeTask", "com.prinerex.common.utils.BookDownloadUtil", "", "", "", "void"), 207);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateCopyTypeShow", "com.prinerex.common.utils.BookDownloadUtil", "", "", "", "void"), 231);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onDownloadFailed", "com.prinerex.common.utils.BookDownloadUtil", "boolean:com.prinerex.common.http.model.resp.ModelBookInfo", "isDeleted:detail", "", "void"), 681);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getTransformDataInThread", "com.prinerex.common.utils.BookDownloadUtil", "", "", "", "void"), 744);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getBiHuaPicsInThread", "com.prinerex.common.utils.BookDownloadUtil", "", "", "", "void"), 760);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onFinish", "com.prinerex.common.utils.BookDownloadUtil", "boolean", "needAnim", "", "void"), 880);
    }

    /**
     * Monitor shared by imageProcessWait and the worker jobs in generateContourImageFile; it
     * guards mImageProcessDone and the contour counter.
     */
    private final Object imageProcessLocker = new Object();
    /**
     * Reset by generateContourImageFile before its jobs start and set true by imageProcessNotify;
     * it is read under imageProcessLocker in the wait loop.
     */
    private boolean mImageProcessDone;
    /**
     * Host for the progress dialog; when it is null the dialog is shown through its no-argument
     * show().
     */
    private        FragmentActivity mActivity;
    private        String           mBookId;
    private        String           mMusicId;
    private        boolean          mNeedDismissDelay;
    private        boolean          mClickedClose;
    /**
     * Drives every branch: "-2" selects the game/task file set, "-3" suppresses the dialog, the
     * failure toast and the music step, and "2" and "3" get the challenge dialog style and
     * CopyData parsing; a null or empty value is filled from the local config or the book detail.
     */
    private        String           mBookCopyType;
    private static final String     TAG = "BookDownloadUtil";
    /**
     * Called at most once; every path that calls it sets it to null afterwards, and later
     * callbacks check for null first.
     */
    private BookDownloadListener     mListener;
    /**
     * Kept so that the dialog's onDismiss can unregister it from MusicDownloadManager.
     */
    private DefaultDownloadCallback  mMusicDownloadCallback;
    private DialogProgressWhenDoCopy mProgressDlgNew;
    /**
     * Zip downloader; a back press sets its isRunning to false.
     */
    private DownLoad                 mDownloader;
    /**
     * Parsed results handed to the listener; normally filled on a work thread before onFinish,
     * otherwise rebuilt in jumpCopy.
     */
    private CopyData          mCopyData;
    private CopyTransformData mTransformData;

    /**
     * Private; instances come only from getInstance.
     */
    private BookDownloadUtil() {
    }

    /**
     * True only when the files for the chosen mode are complete and the matching config entry
     * exists: "-2" checks the level files and the game-mode entry, every other type the font files
     * and the normal entry.
     */
    public static boolean isBookZipDownloaded(String bookId, String copyType) {
        if ("-2".equals(copyType)) {
            if (LocalCopyBookUtils.isLevelFilesComplete(bookId) && TFontsInfo.getFontLocalInfoOther(bookId, true) != null) return true;
        } else {
            if (LocalCopyBookUtils.isFontFilesComplete(bookId) && TFontsInfo.getFontLocalInfoOther(bookId, false) != null) return true;
        }
        return false;
    }

    /**
     * Returns a new object on each call, so each download keeps its own fields.
     */
    public static BookDownloadUtil getInstance() {
        return new BookDownloadUtil();
    }

    /**
     * Runs with no activity and no type; if a network fetch is needed, a dialog is still shown
     * because the type is not "-3".
     */
    public void startDownloadBookBackground(String bookId, BookDownloadListener listener) {
        startDownloadFont(null, bookId, null, null, false, listener);
    }

    /**
     * Type "-3" keeps the whole flow silent: no dialog, no failure toast, and startDownloadMusic
     * jumps straight to onDownloadSuccess.
     */
    public void startDownloadBookBackground2(String bookId, BookDownloadListener listener) {
        startDownloadFont(null, bookId, "-3", null, true, listener);
    }

    public void startDownloadBookFromList(FragmentActivity activity, String bookId, BookDownloadListener listener) {
        startDownloadFont(activity, bookId, null, null, true, listener);
    }

    /**
     * Type "-2" goes through the task endpoint and stores its files in the game-mode locations.
     */
    public void startDownloadGameTaskBook(FragmentActivity activity, String bookId, BookDownloadListener listener) {
        startDownloadFont(activity, bookId, "-2", null, true, listener);
    }

    /**
     * Stores the request in fields, then either resumes from complete local files straight into
     * the music step, or fetches remote data when online. Example: type null with complete font
     * files and a saved copy_type of "3" takes "3" and its music id from the local config and
     * skips the network; if no copy type was saved, mBookCopyType stays empty and the code falls
     * through to the detail request.
     */
    public void startDownloadFont(FragmentActivity activity, String bookId, String bookCopyType, String musicId, boolean needDismissDelay, BookDownloadListener listener) {
        mBookId = bookId;
        mMusicId = musicId;
        mListener = listener;
        mNeedDismissDelay = needDismissDelay;
        mBookCopyType = bookCopyType;
        mActivity = activity;
        // In task mode, complete level files plus a saved game-mode entry are enough to go to the
        // music step with the stored music id.
        if ("-2".equals(mBookCopyType)) {
            if (LocalCopyBookUtils.isLevelFilesComplete(mBookId)) {
                TFontsInfo.TFontsInfoOther infoOther = TFontsInfo.getFontLocalInfoOther(bookId, true);
                if (infoOther != null) {
                    mMusicId = infoOther.music_id;
                    startDownloadMusic(false, false);
                    return;
                }
            }
            // The network is checked only after the local shortcut, so complete local books open
            // offline.
            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                QsToast.show(R.string.network_bad);
                return;
            }
            // The dialog is opened first; the task request then runs on the HTTP executor.
            showLoadingDlg();
            downloadChallengeTask();
        } else {
            if (LocalCopyBookUtils.isFontFilesComplete(mBookId)) {
                //未指定类型时，取本地保存的类型
                if (TextUtils.isEmpty(bookCopyType)) {
                    TFontsInfo.TFontsInfoOther infoOther = TFontsInfo.getFontLocalInfoOther(bookId, false);
                    if (infoOther != null && !TextUtils.isEmpty(infoOther.copy_type)) {
                        mBookCopyType = infoOther.copy_type;
                        mMusicId = infoOther.music_id;
                    }
                }
                if (!TextUtils.isEmpty(mBookCopyType)) {
                    startDownloadMusic(false, false);
                    return;
                }
            }

            if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                QsToast.show(R.string.network_bad);
                return;
            }

            // In "-3" mode no dialog is created, so the progress and failure handlers below test
            // for "-3" or for a missing dialog.
            if (!"-3".equals(mBookCopyType)) showLoadingDlg();
            CopyBookManager.getInstance().requestBookDetail(mBookId, DraftManager.getInstance().getUserIdNumberOrZero(), false, false, false, new CopyBookCallback() {
                // A deleted book fails with the deletion message; a missing copy type is taken
                // from the detail and the dialog style is refreshed; saveBookInfo then continues
                // the chain. A failed or empty response ends in onDownloadFailed.
                @Override public void onBookDetail(boolean success, ModelBookInfo detail, boolean isMine, boolean isCached, boolean isOffLine) {
                    super.onBookDetail(success, detail, isMine, isCached, isOffLine);
                    if (success && detail != null) {
                        if (detail.is_delete) {
                            onDownloadFailed(true, detail);
                            return;
                        }
                        if (TextUtils.isEmpty(mBookCopyType)) {
                            mBookCopyType = detail.copy_type;
                            // The dialog was built before the type was known, so its style is
                            // switched now, on the main thread.
                            updateCopyTypeShow();
                        }
                        saveBookInfo(detail);
                    } else {
                        onDownloadFailed(false, null);
                    }
                }
            });
        }
    }

    /**
     * 任务模式下载竞品
     */
    static final void downloadChallengeTask_aroundBody0(BookDownloadUtil util, JoinPoint joinPoint) {
        // Body of downloadChallengeTask, run by ThreadAspect on the HTTP executor. A result of "0"
        // with info present counts as success; any other result, or any exception, ends in
        // onDownloadFailed.
        try {
            ModelChildTaskInfo taskInfo = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class, EncryptionParams.createMarker()).requestChildTaskData(util.mBookId);
            if (taskInfo != null && "0".equals(taskInfo.result) && taskInfo.info != null) {
                util.mMusicId = taskInfo.info.music_id;
                TFontsInfo.TFontsInfoOther infoOther = new TFontsInfo.TFontsInfoOther();
                infoOther.music_id = taskInfo.info.music_id;
                // Saved before the zip download so that a later start with complete level files
                // finds this music id through getFontLocalInfoOther.
                TFontsInfo.saveFontInfoCfgOther(util.mBookId, infoOther, true);
                // The level zip is unpacked into the game-mode directory because isGameMode is
                // true.
                util.startDownloadZip(taskInfo.info.level_zip_url, true);
            } else {
                util.onDownloadFailed(false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.onDownloadFailed(false, null);
        }
    }

    /**
     * The wrapper builds a join point and hands a closure holding this instance to the aspect's
     * HTTP executor, which runs downloadChallengeTask_aroundBody0.
     */
    @ThreadPoint(ThreadType.HTTP)
    private void downloadChallengeTask() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new DownloadChallengeTaskClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable from the aspect unchanged, without a throws
            // clause on this method.
            throw sneakyThrow(throwable);
        }
    }

    static final void updateCopyTypeShow_aroundBody2(BookDownloadUtil util, JoinPoint joinPoint) {
        // Changes only a dialog that is showing; "2" and "3" use the challenge style and every
        // other type the normal style, the same choice as showLoadingDlg.
        if (util.mProgressDlgNew != null && util.mProgressDlgNew.isShowing()) {
            util.mProgressDlgNew.showCopyMode(("2".equals(util.mBookCopyType) || "3".equals(util.mBookCopyType)) ? DialogProgressWhenDoCopy.TYPE_CHALLENGE : DialogProgressWhenDoCopy.TYPE_NORMAL);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateCopyTypeShow() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new UpdateCopyTypeShowClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads the book's music timing JSON and converts each character and stroke into time-stamped
     * entries. Their image paths point at the standard, tinted, contour and stroke images that
     * generateContourImageFile or CharacterDrawUtil write.
     */
    private CopyTransformData getTransformData(boolean isGameMode) {
        CopyTransformData transformData = new CopyTransformData();
        CopyMusicTransformData musicTransformData = FontJsonUtils.loadMusicData(TFontsInfo.getFontMusicInfoFileDir(mBookId, isGameMode));
        transformData.timeComeOutEarly = musicTransformData.lineEarlyTime;
        transformData.musicBPM = musicTransformData.bpm;
        // Milliseconds per beat: 120 BPM gives 60000 / 120 = 500.
        transformData.markDuration = 60000 / musicTransformData.bpm;
        transformData.challengeTimeMillis = musicTransformData.allTime;
        transformData.wordList = new ArrayList<>();
        if ("-2".equals(mBookCopyType)) {
            transformData.status = 1;
        }
        for (CopyMusicTransformData.ModelWord srcWord : musicTransformData.characters) {
            CopyTransformData.ModelWord destWord = new CopyTransformData.ModelWord();

            destWord.startTime = srcWord.start;
            destWord.endTime = srcWord.end;
            // Overwritten for each word, so after the loop the challenge time equals the end time
            // of the last character, replacing the allTime value set above.
            transformData.challengeTimeMillis = srcWord.end;
            destWord.copyIndex = srcWord.index;
            //标准图路径
            String filePath = TFontsInfo.getStandardFileDir(mBookId, isGameMode) + "/" + destWord.copyIndex + ".png";
            destWord.imageStandardPath = filePath;
            //铺满路径
            destWord.imagePath = TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/standard/" + destWord.copyIndex + ".png";
            //轮廓路径
            destWord.outlineImagePath = TFontsInfo.getBiHuaPicsParent(mBookId, isGameMode) + "/contour/" + destWord.copyIndex + ".png";
            //轮廓大图
            destWord.outlineBigImagePath = TFontsInfo.getContourFileDir(mBookId, isGameMode) + "/" + destWord.copyIndex + ".png";

            destWord.lineList = new ArrayList<>();
            // Stroke file names are 1-based (fullPath/<word>/<j>.png) while the source list is
            // 0-based, hence get(j - 1).
            for (int j = 1; j <= srcWord.strokes.size(); j++) {
                CopyMusicTransformData.ModelLine srcLine = srcWord.strokes.get(j - 1);
                CopyTransformData.ModelLine destLine = new CopyTransformData.ModelLine();
                destLine.imagePath = TFontsInfo.getBiHuaPicsParent(mBookId, isGameMode) + "/fullPath/" + destWord.copyIndex + "/" + j + ".png";
                destLine.outlineImagePath = TFontsInfo.getBiHuaPicsParent(mBookId, isGameMode) + "/linePath/" + destWord.copyIndex + "/" + j + ".png";
                destLine.startTime = srcLine.start;
                destLine.endTime = srcLine.end;
                destWord.lineList.add(destLine);
            }
            transformData.wordList.add(destWord);
        }
        return transformData;
    }

    /**
     * Builds the writing model from three sources: the word map file for stroke points, the
     * template XML for layout and per-word brush values, and the standard image folder, which
     * decides how many words are built.
     */
    private CopyData getCopyData(boolean isGameMode) {
        CopyData copyData = new CopyData();
        copyData.musicId = mMusicId;
        if ("-2".equals(mBookCopyType)) {
            copyData.setGameType();
        }
        copyData.backgroundPicPath = TFontsInfo.getPathBg(mBookId, isGameMode);
        copyData.inkPlatShowTimeFirst = WritingConstants.TIMEOUT_MS;
        copyData.inkPlatShowTimeAfterEvery = WritingConstants.DELAY_MS;
        copyData.inkPlatShow = WritingConstants.RETRY_COUNT;
        StorageManager localCache = StorageManager.create();
        // Type "2" reads its stroke points from the video file; every other type reads the points
        // file.
        if ("2".equals(mBookCopyType)) {
            localCache.loadWordMap(TFontsInfo.getFontVideoFileDir(mBookId, isGameMode));
        } else {
            localCache.loadWordMap(TFontsInfo.getFontPointsFileDir(mBookId, isGameMode));
        }

        try {
            // Any exception while reading the version is printed and the version keeps its
            // default; the canvasSize read below has no such guard, so its exceptions reach the
            // callers' catch blocks.
            copyData.version = DisplayUtils.parseInt((String) localCache.getWordMap().get("version"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> works = (Map<String, Object>) localCache.getWordMap().get("works");

        Template template = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(mBookId, isGameMode));
        ArrayList<File> images = CommonUtils.listImageFiles(TFontsInfo.getStandardFileDir(mBookId, isGameMode), true, true);
        copyData.canvasSize = DisplayUtils.parseInt((String) localCache.getWordMap().get("canvasSize"));
        try {
            copyData.dpiX = DisplayUtils.parseFloat((String) localCache.getWordMap().get("deviceXdpi"));
            copyData.dpiY = DisplayUtils.parseFloat((String) localCache.getWordMap().get("deviceYdpi"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyData.modelCharsCount = template.fontCount;
        copyData.modeScale = template.scale;
        copyData.modeAngle = template.angle;
        copyData.modeOffsetX = template.offsetX;
        copyData.modeOffsetY = template.offsetY;
        copyData.bookId = mBookId;
        copyData.words = new ArrayList<>();
        //取标准图中不超过模板字数的最大下标作为字数
        int wordCount = 0;
        // Example: files 1.png, 3.png and 5.png with fontCount 4 give wordCount 3, so word 2 is
        // still built from the template even without its image.
        for (int i = 0; i < images.size(); i++) {
            int index = DisplayUtils.parseInt(CommonUtils.getFileNameWithoutExtension(images.get(i).getPath()));
            if (index <= template.fontCount && index > wordCount) {
                wordCount = index;
            }
        }
        for (int i = 1; i <= wordCount; i++) {
            CopyData.ModelWord copyWord = new CopyData.ModelWord();
            copyWord.copyIndex = i;
            // Template font fields are copied into CopyData fields with other names (color into
            // brushType, style into brushPressMode, and so on); template.fonts needs at least
            // wordCount entries or get throws.
            copyWord.brushType = template.fonts.get(i - 1).color;
            copyWord.brushPressMode = template.fonts.get(i - 1).style;
            copyWord.brushWidth = template.fonts.get(i - 1).spacing;
            copyWord.brushColor = template.fonts.get(i - 1).text;
            copyWord.x = template.fonts.get(i - 1).fontId;
            copyWord.y = template.fonts.get(i - 1).posX;
            copyWord.width = template.fonts.get(i - 1).posY;
            copyWord.height = template.fonts.get(i - 1).width;
            copyWord.rotation = template.fonts.get(i - 1).fontScale;
            //每个字的笔画
            copyWord.lineList = new ArrayList<>();
            // A word with no "word<i>" entry in works keeps an empty stroke list.
            if (works.containsKey("word" + i)) {
                Map<String, Object> wordInfo = (Map<String, Object>) works.get("word" + i);
                // Each stroke j is read from "Stroke<j>", plus the optional strings "sTag<j>",
                // "sType<j>" and "sCountGoal<j>".
                int strokeCount = DisplayUtils.parseInt((String) wordInfo.get("stroksCount"));
                for (int j = 1; j <= strokeCount; j++) {
                    CopyData.ModelLine copyLine = new CopyData.ModelLine();
                    copyLine.linePoints = new ArrayList<>();

                    List<StoragePoint> line = (List<StoragePoint>) wordInfo.get("Stroke" + j);
                    for (int k = 0; k < line.size(); k++) {
                        StoragePoint point = line.get(k);
                        //视频类型下这几种笔锋需要进行dpi转换;
                        if ("2".equals(mBookCopyType) && (copyWord.brushType == 3 || copyWord.brushType == 4 || copyWord.brushType == 5 || copyWord.brushType == 6)) {
                            // The recorded dpi is divided by the reference dpi in DemoPath to
                            // scale each point: if the book's dpi is 1.5 times the reference, x =
                            // 100 becomes 150. The StoragePoint objects taken from the map are
                            // changed in place.
                            point.point_x = point.point_x * copyData.dpiX / DemoPath.cxdpi_xiaomi3;
                            point.point_y = point.point_y * copyData.dpiY / DemoPath.cydpi_xiaomi3;
                        }
                        copyLine.linePoints.add(point);
                    }
                    if (wordInfo.containsKey("sTag" + j)) copyLine.emptyLineHide = DisplayUtils.parseInt((String) wordInfo.get("sTag" + j));
                    if (wordInfo.containsKey("sType" + j)) copyLine.lineType = DisplayUtils.parseInt((String) wordInfo.get("sType" + j));
                    if (wordInfo.containsKey("sCountGoal" + j))
                        copyLine.costCount = DisplayUtils.parseInt((String) wordInfo.get("sCountGoal" + j));
                    L.i("test", j + "get line args: sTag=" + copyLine.emptyLineHide + "   sType=" + copyLine.lineType + "  sCountGoal=" + copyLine.costCount);
                    copyWord.lineList.add(copyLine);
                }
            }
            copyData.words.add(copyWord);
        }
        //游戏模式数据
        if (isGameMode) {
            int tagSize = 0;
            // tagSize is 0 when the key is missing and is passed on to the game mode parser.
            if (localCache.getWordMap().containsKey("tagSize")) tagSize = DisplayUtils.parseInt(((String) localCache.getWordMap().get("tagSize")));
            getGameExtraInfo(copyData, tagSize);
        }
        return copyData;
    }

    //读取游戏模式的介绍与模式数据
    private void getGameExtraInfo(CopyData data, int tagSize) {
        // Both files are optional: each is read only if it exists, and any read or parse error is
        // printed and leaves that field unset, so a game book still loads without them. The mode
        // file goes through ConfigDecoder before Gson parses it.
        File introJson = new File(TFontsInfo.getIntroJsonDir(mBookId, true));
        if (introJson.exists()) {
            try {
                String introStr = FileUtil.readFile(introJson);
                ModelGameChallengeIntro introObj = new Gson().fromJson(introStr, ModelGameChallengeIntro.class);
                data.introduction = introObj.getGameIntro(TFontsInfo.getIntroImgDir(mBookId, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File gameModeJson = new File(TFontsInfo.getGameModeJsonDir(mBookId, true));
        if (gameModeJson.exists()) {
            try {
                String encryptData = FileUtil.readFile(gameModeJson);
                String jsonStr = ConfigDecoder.decode(encryptData);
                ModelGameChallengeMode gameMode = new Gson().fromJson(jsonStr, ModelGameChallengeMode.class);
                data.gameMode = gameMode.getGameMode(tagSize, TFontsInfo.getGameModeImgDir(mBookId, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void jumpCopy(final boolean isDoCopy) {
        // Delivers the result to the listener once, and does nothing when there is no listener.
        // For "-2", "2" and "3", data the work-thread step left null is rebuilt here on the
        // calling thread and an error is logged. clearWritenCharacters runs before delivery. Any
        // Throwable, including one thrown by the listener, becomes onDownloadFailed.
        try {
            if (mListener != null) {
                if ("-2".equals(mBookCopyType) || "2".equals(mBookCopyType) || "3".equals(mBookCopyType)) {
                    if (mCopyData == null) {
                        mCopyData = getCopyData("-2".equals(mBookCopyType));
                        L.e("test", "ERROR     !!!!!    mCopyData不应该为空");
                    }
                    if (mTransformData == null) {
                        mTransformData = getTransformData("-2".equals(mBookCopyType));
                        L.e("test", "ERROR     !!!!!    mTransformData不应该为空");
                    }
                    FontInfo.clearWritenCharacters(mBookId, mCopyData.modelCharsCount, mCopyData);
                }
                mListener.downloadSuccess(isDoCopy, mTransformData, mCopyData);
                mListener = null;//触发后置空
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onDownloadFailed(false, null);
        }
    }

    /**
     * 保存字帖信息
     */
    private void saveBookInfo(ModelBookInfo detail) {
        // Avatar URL, date and user id are required; a missing one fails the download at once.
        if (detail == null || TextUtils.isEmpty(detail.user_img_url) || TextUtils.isEmpty(detail.date) || TextUtils.isEmpty(detail.user_id)) {
            onDownloadFailed(false, null);
            return;
        }
        try {
            // Kept for the music step that follows the zip.
            mMusicId = detail.music_id;
            //保存头像
            Bitmap userHead = BitmapUtils.loadBitmap(detail.user_img_url);
            BitmapUtils.saveBitmap(userHead, TFontsInfo.getFontLocalInfoUserHeadPic(mBookId), 100);
            //保存展示图
            Bitmap improveArtShowImage = BitmapUtils.loadBitmap(detail.pic_url);
            BitmapUtils.saveBitmap(improveArtShowImage, TFontsInfo.getFontLocalInfoShowPic(mBookId), 100);

            // The image saves are judged by whether their files exist; if the avatar or the show
            // picture is missing, the download fails.
            if (!new File(TFontsInfo.getFontLocalInfoUserHeadPic(mBookId)).exists() || !new File(TFontsInfo.getFontLocalInfoShowPic(mBookId)).exists()) {
                onDownloadFailed(false, null);
                return;
            }
            // Writes the config row and the extra info; only after that is the zip fetched from
            // file_url.
            if (!saveBookInfo(mBookId, detail)) {
                onDownloadFailed(false, null);
                return;
            }
            startDownloadZip(detail.file_url, false);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed(false, null);
        }
    }

    /**
     * 下载zip文件
     */
    private void startDownloadZip(final String fileUrl, final boolean isGameMode) {
        // Saves the zip under ROOT_DIR/fonttemp_zip/, named by the URL's hashCode, which may be
        // negative (for example "-123.zip"); the unzip step passes the same URL to getZipFileDir.
        L.e("test", "startDownloadZip   " + fileUrl);
        mDownloader = new DownLoad();
        mDownloader.setSavePath(StoragePaths.ROOT_DIR + "fonttemp_zip/");
        mDownloader.setFileName(fileUrl.hashCode() + ".zip");
        mDownloader.download(fileUrl, new DownLoad.FontDownloadListener() {
            @Override
            public void updateProgress(int percent) {
                L.i("updateProgress", "downloadProgress........ progress:" + percent);
                //zip 下载进度占 0~70%
                if (!"-3".equals(mBookCopyType) && mProgressDlgNew != null) {
                    int progress = mProgressDlgNew.getProgress();
                    // Example: 50% downloaded gives 70 * 50 / 100 = 35. The bar only moves
                    // forward, so a value lower than the one shown is ignored.
                    int add = 70 * percent / 100;
                    if (progress - add < 0) mProgressDlgNew.setProgress(add, true);
                }
            }

            @Override
            public void downloadFailed() {
                // Failure is reported only in "-3" mode or while the dialog is still showing;
                // otherwise it is dropped.
                if ("-3".equals(mBookCopyType) || mProgressDlgNew != null && mProgressDlgNew.isShowing()) {
                    onDownloadFailed(false, null);
                }
            }

            @Override
            public void downLoadFinished() {
                L.i("BookDownloadUtil", "downLoadFinished.......");
                // Unpacks into the root for the mode and then post-processes: normal books get a
                // timestamp, an event and a cache tag file, while game books get their images
                // rescaled.
                ZipUtils.unzip(TFontsInfo.getZipFileDir(mBookId, fileUrl), TFontsInfo.getUnZipedToFileRootDir(isGameMode, mBookId), true);
                if (!isGameMode) {
                    // Same 11-entry layout that saveBookInfo writes; only the tenth entry, the
                    // download time, is set here.
                    String[] cfgArray = new String[11];
                    cfgArray[9] = System.currentTimeMillis() + "";
                    L.i(TAG, "更新字帖下载时间：" + System.currentTimeMillis());
                    TFontsInfo.saveFontInfoCfg(mBookId, new ArrayList<>(Arrays.asList(cfgArray)));
                    QsHelper.eventPost(new CommentEvents.BookDownloadEvent(mBookId, true));

                    //已下载缓存文件
                    File exist = new File(TFontsInfo.getCacheTagFilePath(mBookId));
                    if (!exist.exists()) {
                        try {
                            // A failure to create the tag file is only printed and does not stop
                            // the flow.
                            exist.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //游戏模式下载完毕后，对 点和遮罩图片预处理 -- 缩放
                    File gameModeImageDir = new File(TFontsInfo.getGameModeImgDir(mBookId, isGameMode));
                    if (gameModeImageDir.exists()) {
                        File[] subDirs = gameModeImageDir.listFiles();
                        if (subDirs != null && subDirs.length > 0) {
                            for (File subDir : subDirs) {
                                //小
                                File pointFile = new File(subDir.getAbsolutePath() + "/" + "point.png");
                                if (pointFile.exists()) {
                                    // Point images are rescaled to a 15 dp square only when their
                                    // width differs; the bounds are read first so that files
                                    // already at size are not fully decoded.
                                    int destSize = DisplayUtils.dpToPx(15);
                                    try {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true; // 只获取图片尺寸
                                        BitmapFactory.decodeFile(pointFile.getAbsolutePath(), options);
                                        if (options.outWidth - destSize != 0) {
                                            Bitmap destSrcBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(pointFile.getAbsolutePath()), destSize, destSize, true);
                                            BitmapUtils.saveBitmap(destSrcBitmap, pointFile.getAbsolutePath(), 100);
                                            // The scaled bitmap is recycled at once, since it is
                                            // used only for the save.
                                            destSrcBitmap.recycle();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //大
                                File frameDir = new File(subDir.getAbsolutePath() + "/" + "frames");
                                if (frameDir.exists()) {
                                    File[] frames = frameDir.listFiles();
                                    if (frames != null && frames.length > 0) {
                                        // Frames are rescaled to 107 dp by 141.5 dp (104 + 3 and
                                        // 139 + 2.5); a frame is rewritten if either dimension
                                        // differs.
                                        int destWidth = DisplayUtils.dpToPx(104 + 3.0f);
                                        int destHeight = DisplayUtils.dpToPx(139 + 2.5f);
                                        for (File frameImage : frames) {
                                            try {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inJustDecodeBounds = true; // 只获取图片尺寸
                                                BitmapFactory.decodeFile(frameImage.getAbsolutePath(), options);
                                                if (options.outWidth - destWidth != 0 || options.outHeight - destHeight != 0) {
                                                    Bitmap destSrcBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(frameImage.getAbsolutePath()), destWidth, destHeight, true);
                                                    BitmapUtils.saveBitmap(destSrcBitmap, frameImage.getAbsolutePath(), 100);
                                                    destSrcBitmap.recycle();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Both branches continue with isShowLoading and needAnim set to true, including in
                // "-3" mode where no dialog exists.
                startDownloadMusic(true, true);
            }
        });
    }

    private void startDownloadMusic(final boolean isShowLoading, final boolean needAnim) {
        // Skips the music for type "-3", for an id that is empty, "0" or "-1", and when
        // MusicDownloadManager already records the download as complete. Otherwise it registers a
        // callback and requests the download. isShowLoading is false on the local-files path, so a
        // dialog is opened here only in that case.
        L.e("test", "startDownloadMusic    musicid=" + mMusicId);
        if ("-3".equals(mBookCopyType)) {
            onDownloadSuccess(isShowLoading, needAnim);
            return;
        }

        if (TextUtils.isEmpty(mMusicId) || "0".equals(mMusicId) || "-1".equals(mMusicId)) {
            onDownloadSuccess(isShowLoading, needAnim);
            return;
        }

        L.e("test", "check    musicid=" + mMusicId);
        ModelMusic modelMusic = MusicDaoHelper.getInstance().queryById(mMusicId);
        if (modelMusic != null && modelMusic.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
            onDownloadSuccess(isShowLoading, needAnim);
        } else {
            if (!isShowLoading) showLoadingDlg();
            L.e("test", "download    musicid=" + mMusicId);
            ModelMusic music = new ModelMusic();
            music.setMusicId(mMusicId);

            mMusicDownloadCallback = new DefaultDownloadCallback() {
                @Override public void onDownloadComplete(String musicId) {
                    // Each handler acts only on events for mMusicId, so events for other music ids
                    // are ignored.
                    if (musicId != null && musicId.equals(mMusicId)) {
                        onDownloadSuccess(true, true);
                    }
                }

                @Override public void onDownloadFailed(String musicId, int lastProgress, String errorMsg) {
                    if (musicId != null && musicId.equals(mMusicId)) {
                        if ("-3".equals(mBookCopyType) || mProgressDlgNew != null && mProgressDlgNew.isShowing()) {
                            BookDownloadUtil.this.onDownloadFailed(false, null);
                        }
                    }
                }

                @Override public void onDownloading(String musicId, int progress) {
                    if (musicId != null && musicId.equals(mMusicId)) {
                        if (!"-3".equals(mBookCopyType)) {
                            try {
                                int total_progress = mProgressDlgNew.getProgress();
                                // Music fills 71–91%: progress 50 gives 20 * 50 / 100 + 71 = 81.
                                // The bar only moves forward, and any exception, such as from a
                                // null dialog, is swallowed.
                                int add = 20 * progress;
                                if (total_progress - (add / 100 + 71) < 0) mProgressDlgNew.setProgress((add / 100 + 71), true);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
            // The callback is removed again in the dialog's onDismiss.
            MusicDownloadManager.getInstance().addDownloadCallback(mMusicDownloadCallback);
            MusicDownloadManager.getInstance().requestDownload(music);
        }
    }

    /**
     * 下载失败
     */
    static final void onDownloadFailed_aroundBody4(BookDownloadUtil util, boolean isDeleted, ModelBookInfo detail, JoinPoint joinPoint) {
        // Runs on the main thread. A deleted book (the only case where detail is passed) dismisses
        // the dialog and shows a message chosen by book_state: "3" gives the report message, any
        // other value the author message. Other failures show the generic toast unless the type is
        // "-3". Both branches notify the listener once and clear it.
        if (isDeleted) {
            if (util.mProgressDlgNew != null && util.mProgressDlgNew.isShowing()) util.dismissLoadingDlg();
            if (("" + detail.book_state).equals("3")) {
                QsToast.show(R.string.bookdetail_deleted_report);
            } else {
                QsToast.show(R.string.bookdetail_deleted_byauther);
            }
            if (util.mListener != null) {
                util.mListener.downloadFailed();
                util.mListener = null;
            }
        } else {
            if (!"-3".equals(util.mBookCopyType)) QsToast.show(R.string.copydetail_download_bookfialed);
            if (util.mProgressDlgNew != null && util.mProgressDlgNew.isShowing()) util.dismissLoadingDlg();
            if (util.mListener != null) {
                util.mListener.downloadFailed();
                util.mListener = null;
            }
        }
    }

    /**
     * Sent to the main executor because it shows toasts and dismisses the dialog, while its
     * callers may run on HTTP or work threads.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void onDownloadFailed(boolean isDeleted, ModelBookInfo detail) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isDeleted), detail);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isDeleted), detail, joinPoint};
            aspect.onMainExecutor(new DownloadFailedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void onDownloadSuccess(boolean isShowLoading, boolean needAnim) {
        // For "2", "3" and "-2": when isBookDownloaded is false, the data is parsed and the stroke
        // images generated, inline if a dialog is already up or on a work thread after opening
        // one; when it is true, only the data is parsed, on a work thread. Other types finish at
        // once.
        L.i("BookDownloadUtil", "onDownloadSuccess......mBookCopyType=" + mBookCopyType);
        if ("2".equals(mBookCopyType) || "3".equals(mBookCopyType) || "-2".equals(mBookCopyType)) {
            if (!LocalCopyBookUtils.isBookDownloaded(mBookId, "-2".equals(mBookCopyType))) {
                if (isShowLoading) {
                    try {
                        mCopyData = getCopyData("-2".equals(mBookCopyType));
                        mTransformData = getTransformData("-2".equals(mBookCopyType));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        onDownloadFailed(false, null);
                        return;
                    }
                    // Runs on the current thread; for non-video types it blocks until every
                    // contour job has finished.
                    getBiHuaPics();
                } else {
                    showLoadingDlg();
                    getBiHuaPicsInThread();
                }
            } else {
                if (!isShowLoading) showLoadingDlg();
                getTransformDataInThread();
            }
        } else {
            onFinish(isShowLoading);
        }
    }

    /**
     * 在工作线程中缓存数据
     */
    static final void getTransformDataInThread_aroundBody6(BookDownloadUtil util, JoinPoint joinPoint) {
        // Parses both models on a work thread; onFinish(false) then fills the challenge dialog to
        // 100% without animation.
        try {
            util.mCopyData = util.getCopyData("-2".equals(util.mBookCopyType));
            util.mTransformData = util.getTransformData("-2".equals(util.mBookCopyType));
        } catch (Throwable e) { //解析数据时可能异常，在此捕获；
            e.printStackTrace();
            util.onDownloadFailed(false, null);
            return;
        }
        util.onFinish(false);
    }

    @ThreadPoint(ThreadType.WORK)
    private void getTransformDataInThread() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new TransformDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 在工作线程中缓存数据并生成底图文件
     */
    static final void getBiHuaPicsInThread_aroundBody8(BookDownloadUtil util, JoinPoint joinPoint) {
        // Same parsing as above, followed by getBiHuaPics on the same work thread, so the wait for
        // contour jobs does not block the main thread.
        try {
            util.mCopyData = util.getCopyData("-2".equals(util.mBookCopyType));
            util.mTransformData = util.getTransformData("-2".equals(util.mBookCopyType));
        } catch (Throwable e) { //解析数据时可能异常，在此捕获；
            e.printStackTrace();
            util.onDownloadFailed(false, null);
            return;
        }
        util.getBiHuaPics();
    }

    @ThreadPoint(ThreadType.WORK)
    private void getBiHuaPicsInThread() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new BiHuaPicsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 生成底图文件，并完成下载工作
     */
    private void getBiHuaPics() {
        // Type "2" hands stroke image generation to CharacterDrawUtil and finishes from its
        // callback. Other types tint and outline each standard image in parallel, wait for every
        // job, then finish.
        if ("2".equals(mBookCopyType)) {
            //视频模式 预先生成 笔顺图片
            CharacterDrawUtil.getInstance().doBeforeCopy(mBookId, TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)), -8355712, new CharacterDrawUtil.CharacterDrawListener() {
                // finished leads to onFinish(true) and failed to onDownloadFailed; progress events
                // are ignored.
                @Override public void finished(long time, int wordCount, int modeWordCount) {
                    onFinish(true);
                }

                @Override public void failed() {
                    onDownloadFailed(false, null);
                }

                @Override public void onProgress(int position, int total) {

                }
            });
        } else {
            try {
                ArrayList<File> images = CommonUtils.listImageFiles(TFontsInfo.getStandardFileDir(mBookId, "-2".equals(mBookCopyType)), true, true);
                //取标准图中不超过模板字数的最大下标作为字数
                int wordCount = 0;
                Template template = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(mBookId, "-2".equals(mBookCopyType)));
                // Uses the same word count rule as getCopyData, so both agree on which word
                // indices exist.
                for (int i = 0; i < images.size(); i++) {
                    int index = DisplayUtils.parseInt(CommonUtils.getFileNameWithoutExtension(images.get(i).getPath()));
                    if (index <= template.fontCount && index > wordCount) {
                        wordCount = index;
                    }
                }
                generateContourImageFile(wordCount);
                L.i(TAG, "getBiHuaPics.........wait");
                // Waits until the last job of generateContourImageFile signals; with wordCount 0
                // the flag is already true and this returns at once.
                imageProcessWait();
                L.i(TAG, "getBiHuaPics.........goon");
                onFinish(true);
            } catch (Exception e) {
                e.printStackTrace();
                onDownloadFailed(false, null);
            }
        }
    }

    /**
     * 预先为图片文件生成轮廓图，减小之后的操作过程中的开销
     *
     * @param wordCount 字数量
     */
    private void generateContourImageFile(final int wordCount) {
        // Sends one job per word to the shared work pool. Each job writes a tinted standard image
        // and its contour, then the tinted and contour images for every stroke file of that word.
        // Errors are printed, and the job still counts as done in its finally block, so the waiter
        // is released once all wordCount jobs end.
        L.i(TAG, "generateContourImageFile.........start:" + wordCount);
        //计数 判断轮廓图是否全部生成
        final int[] contourCount = new int[1];
        // Set before any job is submitted; true at once for a zero or negative count, because no
        // job would ever notify.
        mImageProcessDone = wordCount <= 0;

        for (int j = 1; j <= wordCount; j++) {
            // Copied to a final local so that the anonymous Runnable can capture it.
            final int i = j;
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The tinted standard image is written first because the contour step
                        // reads it as input.
                        BitmapUtils.applyTint(new File(TFontsInfo.getStandardFileDir(mBookId, "-2".equals(mBookCopyType)) + "/" + i + ".png"),
                                new File(TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/" + "standard/" + i + ".png"), -8355712, 200);
                        File parent = new File(TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/contour");
                        if (!parent.exists()) parent.mkdirs();
                        //生成轮廓图
                        ImageProcess.saveProcessedImage(TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/standard/" + i + ".png",   //底图
                                parent.getAbsolutePath() + "/" + i + ".png", //轮廓图存放路径
                                -8355712   //底图背景颜色代码
                        );

                        //笔画路径同样处理
                        File[] lineList = new File(TFontsInfo.getBiHuaPicsOfWord(mBookId, i, "-2".equals(mBookCopyType))).listFiles();
                        // listFiles returns null when the stroke folder is missing, and then only
                        // the word images are produced. Stroke files are addressed as 1..n, where
                        // n is the number of entries in the folder.
                        if (lineList != null) {
                            for (int j = 1; j <= lineList.length; j++) {
                                BitmapUtils.applyTint(new File(TFontsInfo.getBiHuaPicOfWord(mBookId, i, j, "-2".equals(mBookCopyType))),
                                        new File(TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/fullPath/" + i + "/" + j + ".png"), -8355712, 200);
                                File test = new File(TFontsInfo.getBiHuaPicsParent(mBookId, "-2".equals(mBookCopyType)) + "/linePath/" + i + "/" + j + ".png");
                                if (!test.getParentFile().exists()) test.getParentFile().mkdirs();
                                ImageProcess.saveProcessedImage(TFontsInfo.getBiHuaPicOfWord(mBookId, i, j, "-2".equals(mBookCopyType)),   //底图
                                        test.getAbsolutePath(), //轮廓图存放路径
                                        -8355712   //底图背景颜色代码
                                );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Counts and notifies under the lock that imageProcessWait uses, so
                        // whichever job finishes last (count equals wordCount) sets the flag that
                        // releases the waiter.
                        synchronized (imageProcessLocker) {
                            contourCount[0]++;
                            if (contourCount[0] == wordCount) {
                                L.i(TAG, "generateContourImageFile.........complete, contour count:" + wordCount);
                                imageProcessNotify();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 下载处理完成，跳转并关闭加载框
     */
    static final void onFinish_aroundBody10(BookDownloadUtil util, final boolean needAnim, JoinPoint joinPoint) {
        // With a dialog showing, types "2" and "3" only push the bar to 100% and leave delivery to
        // the dialog's doCopy callback. Other types deliver through jumpCopy, fill the bar without
        // animation and dismiss after 800 ms. Without a dialog the result is delivered and a
        // dismissal is still posted after 1000 ms.
        if (util.mProgressDlgNew != null && util.mProgressDlgNew.isShowing()) {
            if ("2".equals(util.mBookCopyType) || "3".equals(util.mBookCopyType)) {
                util.mProgressDlgNew.setProgress(100, needAnim);
            } else {
                // isDoCopy is true only for "-2".
                util.jumpCopy("-2".equals(util.mBookCopyType));
                util.mProgressDlgNew.setProgress(100, false);
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        util.dismissLoadingDlg();
                    }
                }, 800);
            }
        } else {
            util.jumpCopy("-2".equals(util.mBookCopyType));
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    util.dismissLoadingDlg();
                }
            }, 1000);
        }
    }

    /**
     * Sent to the main executor because it drives the dialog and calls the listener.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void onFinish(final boolean needAnim) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, Conversions.booleanObject(needAnim));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(needAnim), joinPoint};
            aspect.onMainExecutor(new OnFinishClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 保存数据
     */
    public static boolean saveBookInfo(String fontId, ModelBookInfo detail) {
        // Writes the 11-entry config row, whose last two entries are null, and then the extra info
        // with music and copy type. Returns false if the row save fails or any exception occurs;
        // the result of the extra-info save is not checked.
        try {
            ArrayList<String> cfgs = new ArrayList<>(Arrays.asList(
                    detail.date,//创建日期
                    detail.user_name,//创建者
                    detail.user_id,//创建者id
                    detail.book_text,
                    detail.brush_type,//笔锋类型
                    detail.brush_width,//笔宽
                    detail.brush_color,
                    detail.layout_type,//排版类型
                    detail.file_url,//字帖zip链接
                    null,
                    null
            ));
            boolean saveSuccess = TFontsInfo.saveFontInfoCfg(fontId, cfgs);
            if (!saveSuccess) {
                return false;
            }
            TFontsInfo.TFontsInfoOther fontsInfoOther = new TFontsInfo.TFontsInfoOther();
            fontsInfoOther.music_id = detail.music_id;
            fontsInfoOther.music_name = detail.music_name;
            fontsInfoOther.copy_type = detail.copy_type;
            TFontsInfo.saveFontInfoCfgOther(fontId, fontsInfoOther, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void showLoadingDlg() {
        // Replaces any dialog that is still showing, then builds one with setCancelable(false)
        // whose style follows the copy type. A back press stops the zip download and reports
        // downloadStoped; doCopy forwards to jumpCopy; dismissal clears the field and unregisters
        // the music callback.
        Log.e("test", "showLoadingDlg....main thread=" + QsHelper.getThreadHelper().isMainThread() + "getScreenHelper().currentActivity()="
                + QsHelper.getScreenHelper().currentActivity().getLocalClassName());
        if (mProgressDlgNew != null && mProgressDlgNew.isShowing()) {
            dismissLoadingDlg();
        }
        mProgressDlgNew = new DialogProgressWhenDoCopy.Builder().setCancelable(false).setShowProgress(true)
                .setType(("2".equals(mBookCopyType) || "3".equals(mBookCopyType)) ? DialogProgressWhenDoCopy.TYPE_CHALLENGE : DialogProgressWhenDoCopy.TYPE_NORMAL)
                .setListener(new DialogProgressWhenDoCopy.DialogProgressListener() {
                    @Override
                    public void onCanceledByBack() {
                        // Setting isRunning to false is how the DownLoad transfer is told to stop.
                        if (mDownloader != null) mDownloader.isRunning = false;
                        if (mListener != null) {
                            mListener.downloadStoped();
                            mListener = null;
                        }
                    }

                    @Override
                    public void doCopy(boolean shareOrCopy) {
                        if (mListener != null) jumpCopy(shareOrCopy);
                    }

                    @Override
                    public void onDismiss() {
                        mProgressDlgNew = null;
                        if (mMusicDownloadCallback != null) MusicDownloadManager.getInstance().removeDownloadCallback(mMusicDownloadCallback);
                    }
                })
                .build();
        // With no activity the dialog's own show() is used.
        if (mActivity != null) {
            mProgressDlgNew.show(mActivity);
        } else {
            mProgressDlgNew.show();
        }
    }

    /**
     * Clears the field even when the dialog is not showing; dismissAllowingStateLoss avoids the
     * state-loss exception when dismissing after the activity has saved its state.
     */
    final void dismissLoadingDlg() {
        if (mProgressDlgNew != null) {
            if (mProgressDlgNew.isShowing()) {
                mProgressDlgNew.dismissAllowingStateLoss();
            }
            mProgressDlgNew = null;
        }
    }

    /**
     * Loops on the flag so that spurious wakeups do not end the wait. An interrupt is printed and
     * the method returns with the flag possibly unset, and getBiHuaPics then goes on to onFinish.
     */
    private void imageProcessWait() {
        try {
            synchronized (imageProcessLocker) {
                while (!mImageProcessDone) imageProcessLocker.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag and wakes every waiter while holding the lock.
     */
    private void imageProcessNotify() {
        try {
            synchronized (imageProcessLocker) {
                mImageProcessDone = true;
                imageProcessLocker.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In downloadSuccess, jumpCopy is the isDoCopy value: true for "-2" when called from onFinish,
     * or the dialog's shareOrCopy choice.
     */
    public interface BookDownloadListener {
        void downloadFailed();

        void downloadStoped();

        void downloadSuccess(boolean jumpCopy, CopyTransformData transformData, CopyData copyData);
    }

    /**
     * The cast to the inferred unchecked type lets callers write "throw sneakyThrow(t)" and
     * rethrow checked exceptions without declaring them; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
