/*
 * Replays recorded handwriting into numbered JPEG frames and then has VideoMakeHelper encode those
 * frames, plus optional music, into an MP4. Progress, the result and failures go to a
 * DrawListener. doReplay hands its arguments to ThreadAspect's work executor, whose closure runs
 * doReplay_aroundBody0. That method sizes the canvases and calls setVideoShow once per character.
 * setVideoShow styles the paint through setWritingView, and replay then walks the stroke points,
 * drawing each segment into the character's bitmap and saving a composed frame every mCountRate
 * segments. onPicsOutputFinished then places logo frames ahead of the drawn ones and starts the
 * encoder, reading the same fields that the drawing steps filled on the one instance returned by
 * getInstance.
 */
package com.prinerex.bookdetail.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.utils.VideoMakeHelper;
import com.prinerex.common.utils.DeviceUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.Template;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class ReplayDrawUtil extends QsModel {
    /**
     * Static join-point descriptor for doReplay. It is built once in the static initializer and
     * passed, together with each call's arguments, to the aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Describes the execution of doReplay for AspectJ: the declaring class, its eight parameter
     * types and names, and the void return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ReplayDrawUtil.java", ReplayDrawUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "doReplay", "com.prinerex.bookdetail.utils.ReplayDrawUtil", "java.lang.String:java.lang.String:com.prinerex.bookdetail.utils.ReplayDrawUtil$VideoType:java.util.ArrayList:com.prinerex.local.template.Template:com.prinerex.commonlogic.StorageManager:java.lang.String:com.prinerex.bookdetail.utils.ReplayDrawUtil$DrawListener", "bookId:bookMusicId:videoType:characterInfos:fontXml:logicVideo:bgFilePath:listener", "", "void"), 157);
    }

    /**
     * Frames are written here as 1.jpg, 2.jpg and so on. If this folder is not empty, doReplay
     * skips drawing and encodes the frames already in it, so clearFileTemp is what forces a fresh
     * render.
     */
    public static final String Dir_SavePath = StoragePaths.ROOT_DIR + ".videotemp/";
    /**
     * Progress is split into phases. Drawing frames reports 0–50. Encoding after fresh frames maps
     * to 50–99 as percent*49/100+50. Encoding reused frames maps to 0–99. Success reports 100. For
     * example, the encoder at 60% after fresh frames reports 29+50=79.
     */
    private static final int Percent_PicOutput = 50;
    private static final int Percent_VideoOutput = 49;
    private static final int Percent_VideoOutput_All = 99;
    private static ReplayDrawUtil instance;
    /**
     * Target frame width. It is static, and doReplay lowers it to the screen width on narrower
     * screens; the lowered value then stays for later runs in the same process.
     */
    private static int Width_Video = 720;
    /**
     * Number of logo frames, copied from assets image/1.jpg through image/73.jpg and placed ahead
     * of the drawn frames.
     */
    private int LogoVideo_Res_Size = 73;
    private int mReplayCurrentPosition;
    private String mBookId;
    /**
     * Total stroke points over all characters as counted by initVideoInfo; it is the denominator
     * for frame pacing.
     */
    private int mPointsCount;
    /**
     * Running count of drawn segments across the whole replay, reset per run. A frame is saved
     * when it is a multiple of mCountRate.
     */
    private int mCountDrawingPoint;
    /**
     * Save one frame per this many segments; initVideoInfo computes it.
     */
    private int mCountRate = 1;

    private long mTimeStartTemp;
    private long mTimePicOutTemp;

    private ArrayList<FontCharacterInfo> mCharacters;
    private VideoType mVideoType;
    /**
     * Expected number of drawn frames. getOnePic uses it as the denominator for the 0–50 drawing
     * progress.
     */
    private int mCountPicsShouldBe;
    private int mCountPics;
    private Paint mPaintBitmap;
    private Paint mPaintClear;
    private Canvas mCanvasMain;
    private Canvas mCanvasMainBg;
    /**
     * mCanvases, mBitmaps and mMatrixs are parallel to mCharacters: index i holds character i's
     * square bitmap and the matrix that places it on mBitmapMain.
     */
    private Canvas[] mCanvases;
    private Path mPath;
    private Paint mPaint;
    /**
     * mBitmapMain collects all placed characters. mBitmapMainBg is the saved frame: mBitmapBg at
     * the origin with mBitmapMain drawn over it through mMatrixMain.
     */
    private Bitmap mBitmapMain, mBitmapMainBg, mBitmapBg;
    private Bitmap[] mBitmaps;
    private Matrix[] mMatrixs;
    private Matrix mMatrixMain;
    private Template mFontXmlInfo;
    private StorageManager mLogicVideo;
    private boolean mIsNeedOutputPics;
    private DrawListener mListener;
    /**
     * Set per character by setWritingView. For brush type 5, replay multiplies it by the stroke
     * scale, and replaydrawNew uses it as the scatter radius.
     */
    private float brushThickness;
    /**
     * Frame budget per character. initVideoInfo picks it from the character count; more characters
     * means fewer frames each.
     */
    private int Count_One_Word = 65;
    /**
     * Outline offsets for the brush-6 polygon. The constructor replaces them with the X1/Y1
     * arrays.
     */
    private int[] gangbidata_X = new int[]{0, 18, 36, 54, 72, 68, 64, 60, 45, 30, 15, 0};
    private int[] gangbidata_Y = new int[]{0, 5, 10, 15, 20, 32, 44, 56, 42, 28, 14, 0};
    private int[] gangbidata_X1 = new int[]{0, 22, 40, 58, 73, 77, 71, 60, 40, 24, 10, 0};
    private int[] gangbidata_Y1 = new int[]{0, 1, 4, 9, 18, 35, 50, 58, 50, 37, 19, 0};
    /**
     * Numerator for the number of fill points per interpolated step in replaydrawNew. For brush
     * types 3 to 6, setWritingView recomputes it from the thickness.
     */
    private int tianchong_b = 70;
    public int firstDownTianChong_b;
    /**
     * Reference dpi values. replaydrawNew divides coordinates by them and multiplies by the dpi
     * stored with the recording.
     */
    public static float cxdpi_xiaomi3 = 442.452f;
    public static float cydpi_xiaomi3 = 443.345f;
    private int press_type = DemoPath.press_type_onlySpeed;
    /**
     * Divisor that turns the pixel travel between two points into an interpolation step count.
     */
    private int tianchong_a = 2;
    /**
     * Fixed seed 10, so a fresh instance yields the same scatter sequence. The sequence then
     * continues across characters and runs.
     */
    Random random = new Random(10);
    /**
     * This device's horizontal dpi; setBrushType uses it for the default stroke width. replay
     * works with the recorded dpi instead.
     */
    private float xdpi;

    private ReplayDrawUtil() {
        // The outline arrays are shifted in place by (-40, -25) so that the polygon sits around
        // the interpolated point. For example, (40, 25) becomes (0, 0) and (77, 35) becomes (37,
        // 10).
        gangbidata_X = gangbidata_X1;
        gangbidata_Y = gangbidata_Y1;
        for (int i = 0; i < gangbidata_X.length; i++) { // 修正基准点坐标
            gangbidata_X[i] = gangbidata_X[i] - 40;
            gangbidata_Y[i] = gangbidata_Y[i] - 25;
        }
        xdpi = QsHelper.getApplication().getResources().getDisplayMetrics().xdpi;
    }

    public static ReplayDrawUtil getInstance() {
        // Creates the single instance lazily on the first call; later calls return the same object
        // with its fields from the last run.
        if (null == instance) {
            instance = new ReplayDrawUtil();
        }
        return instance;
    }

    public static void clearFileTemp() {
        File dir = new File(ReplayDrawUtil.Dir_SavePath);
        // Clears the frame folder only when it exists and lists at least one entry; otherwise it
        // does nothing.
        if (dir.exists() && dir.listFiles() != null && dir.listFiles().length > 0) {
            FileUtil.deleteRecursively(dir, false);
        }
    }

    private void release() {
        try {
            // Recycles every bitmap used for drawing, so this must run only after the last frame
            // is saved. Any exception is printed and swallowed.
            if (mBitmapBg != null) {
                mBitmapBg.recycle();
            }
            if (mBitmapMainBg != null) {
                mBitmapMainBg.recycle();
            }
            if (mBitmapMain != null) {
                mBitmapMain.recycle();
            }
            for (Bitmap bitmap : mBitmaps) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     *     videoType 视频时长 10/15/0
     *     bookId  bookID
     *     bgFilePath 帖子底图
     *     characterInfos 书中截取片段的字帖
     *     fontXml          字帖底图
     */
    static final void doReplay_aroundBody0(ReplayDrawUtil util, String bookId, String bookMusicId, VideoType videoType, ArrayList<FontCharacterInfo> characterInfos, Template fontXml, StorageManager logicVideo, String bgFilePath, DrawListener listener, JoinPoint joinPoint) {
        // Runs the replay for doReplay. It first stores the arguments in fields, because
        // initVideoInfo, replay and onPicsOutputFinished read them there rather than taking
        // parameters.
        util.mTimeStartTemp = System.currentTimeMillis();
        util.mVideoType = videoType;
        util.mBookId = bookId;
        util.mBookMusicId = bookMusicId;
        util.mCountDrawingPoint = 0;
        util.mCharacters = characterInfos;
        util.mFontXmlInfo = fontXml;
        util.mLogicVideo = logicVideo;
        util.mListener = listener;
        try {
            // 统计笔迹点数，计算每帧图像的点数间隔
            util.initVideoInfo();

            // The canvas side is the smaller of the screen width and Width_Video. A 1080-wide
            // screen draws at 720; a 600-wide screen draws at 600 and also sets Width_Video to
            // 600.
            int screenWidth = DisplayUtils.getScreenWidth();           // 屏幕的宽度
            if (screenWidth > ReplayDrawUtil.Width_Video) {                                   // 生成视频的宽度
                screenWidth = ReplayDrawUtil.Width_Video;
            } else {
                Width_Video = screenWidth;
            }

            L.e("test", "pic Canvas Size Width =" + screenWidth);

            File dirTemp = new File(Dir_SavePath);
            // Frames already on disk are encoded as they are. needRename is false so the logo
            // frames are not added again, and the drawing progress phase is skipped.
            if (dirTemp.exists()) {
                File[] files = dirTemp.listFiles();
                if (files != null && files.length > 0) {
                    util.mIsNeedOutputPics = false;
                    util.onPicsOutputFinished(false);
                    return;
                }
            }
            util.mIsNeedOutputPics = true;
            // 准备绘制图片
            // 0.准备各种变量
            util.mCountPics = 0;
            util.mPaintBitmap = new Paint();
            util.mPaintBitmap.setAntiAlias(true);
            util.mPaintBitmap.setFilterBitmap(true);
            util.mPaintBitmap.setDither(true);
            util.mPaintClear = new Paint();
            // Drawing a bitmap with this CLEAR paint erases the area it covers to transparent. It
            // is used to wipe a region before redrawing it.
            util.mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            util.mBitmapMain = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_4444);
            util.mCanvasMain = new Canvas(util.mBitmapMain);
            util.mBitmapMainBg = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_4444);
            util.mCanvasMainBg = new Canvas(util.mBitmapMainBg);

            // The background is loaded at the square canvas size and drawn at (0, 0) under every
            // frame.
            util.mBitmapBg = BitmapUtils.loadScaledBitmap(bgFilePath, screenWidth, screenWidth);
            util.mBitmaps = new Bitmap[util.mCharacters.size()];
            util.mCanvases = new Canvas[util.mCharacters.size()];
            util.mMatrixs = new Matrix[util.mCharacters.size()];
            // Character layout values refer to a 640-wide layout. At width 720 the factor is
            // 1.125, so x=100 maps to 112 and width 80 maps to a 90×90 bitmap.
            float bitmapScale = (float) screenWidth / 640;
            for (int i = 0; i < util.mCharacters.size(); i++) {      // 遍历所有的字
                FontCharacterInfo fontCharacterInfo = util.mCharacters.get(i);
                int x = (int) (fontCharacterInfo.x * bitmapScale);
                int y = (int) (fontCharacterInfo.y * bitmapScale);
                int w = (int) (fontCharacterInfo.width * bitmapScale);
                util.mBitmaps[i] = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_4444);
                util.mCanvases[i] = new Canvas(util.mBitmaps[i]);
                util.mMatrixs[i] = new Matrix();
                // Translate first, then rotate by minus the stored rotation around the centre of
                // the placed square, so each character turns in place.
                util.mMatrixs[i].postTranslate(x, y);
                if (fontCharacterInfo.rotation - 0.0f != 0.0f) {
                    util.mMatrixs[i].postRotate(-fontCharacterInfo.rotation, x + w / 2, y + w / 2);
                }
            }
            util.mMatrixMain = new Matrix();
            // The template scale is applied around the canvas centre only when non-zero; the
            // template offset, converted from 640-layout units, is applied after it.
            if (util.mFontXmlInfo.scale - 0.0f != 0.0f) {
                util.mMatrixMain.postScale(util.mFontXmlInfo.scale, util.mFontXmlInfo.scale, screenWidth / 2, screenWidth / 2);
            }
            util.mMatrixMain.postTranslate((int) (util.mFontXmlInfo.offsetX * bitmapScale), (int) (util.mFontXmlInfo.offsetY * bitmapScale));

            // Replays the characters in list order. Each call may save several frames, and each
            // finished character stays on mBitmapMain for the ones after it.
            for (int i = 0; i < util.mCharacters.size(); i++) {      // 逐字开始绘制
                util.mReplayCurrentPosition = i;
                util.setVideoShow(util.mReplayCurrentPosition, util.mLogicVideo.getWordMap(), util.mCharacters.get(util.mReplayCurrentPosition).n_character_id);
            }

            // Saves the composite left after the last character as a closing frame, then frees the
            // bitmaps and moves on to encoding.
            util.getOnePic();            // 处理最后一张图片
            util.release();
            util.onPicsOutputFinished(true);

        } catch (Throwable e) {
            e.printStackTrace();
            if (util.mListener != null) util.mListener.failed();
        }
    }

    /**
     * Public entry point. It packs the instance, the eight arguments in declaration order and a
     * join point into a ReplayDrawClosure and passes that to ThreadAspect.onWorkExecutor. Results
     * arrive only through the listener. A Throwable from this hand-off is rethrown unchanged
     * through sneakyThrow.
     */
    @ThreadPoint(ThreadType.WORK)
    public void doReplay(String bookId, String bookMusicId, VideoType videoType, ArrayList<FontCharacterInfo> characterInfos, Template fontXml, StorageManager logicVideo,
                         String bgFilePath, DrawListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{bookId, bookMusicId, videoType, characterInfos, fontXml, logicVideo, bgFilePath, listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bookId, bookMusicId, videoType, characterInfos, fontXml, logicVideo, bgFilePath, listener, joinPoint};
            aspect.onWorkExecutor(new ReplayDrawClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    private int initVideoInfo() {
        // Budget per character by count: up to 5 gives 65, 6–10 gives 40, 11–28 gives 20, 29–40
        // gives 15, and over 40 gives 10.
        Count_One_Word = 65;
        if (mCharacters.size() > 5) {
            Count_One_Word = 40;
        }
        if (mCharacters.size() > 10) {
            Count_One_Word = 20;
        }
        if (mCharacters.size() > 28) {
            Count_One_Word = 15;
        }
        if (mCharacters.size() > 40) {
            Count_One_Word = 10;
        }


        mPointsCount = 0;
        Map map = mLogicVideo.getWordMap();
        int canvasSize = 1000;
        if (map.containsKey("canvasSize")) {
            // The recorded canvas size defaults to 1000 when the word map lacks "canvasSize".
            canvasSize = Integer.parseInt("" + map.get("canvasSize"));
        }
        Map works = (Map) map.get("works");
        if (works != null) {
            // Sums the sizes of "Stroke1" through "StrokeN" under each "word<id>" entry. Words
            // missing from "works", or with an empty "stroksCount", add nothing.
            for (int i = 0; i < mCharacters.size(); i++) {
                int wordId = mCharacters.get(i).n_character_id;
                Map word = (Map) works.get("word" + String.valueOf(wordId));
                if (word == null) {
                    continue;
                }
                String strokeNumbers = (String) word.get("stroksCount");
                if (TextUtils.isEmpty(strokeNumbers)) {
                    continue;
                }
                for (int a = 1; a <= Integer.valueOf(strokeNumbers); a++) {
                    String key = String.valueOf(a);
                    List points = (List) ((Map) works.get("word" + String.valueOf(wordId))).get("Stroke" + key);
                    mPointsCount += points.size();
                    Log.e("test", " onReplayPoint points count=" + points.size());
                }
            }
        }

        Log.e("test", " words count=" + mCharacters.size() + "   point counts=" + mPointsCount);

        // Ceiling division when the points exceed the budget. For example, 3 characters at 65
        // gives 195; 500 points gives 500/195=2 with remainder 110, so the rate is 3 and the
        // expected frame count is 500/3=166. Otherwise every point is its own frame.
        if (mPointsCount > mCharacters.size() * Count_One_Word) {

            mCountRate = mPointsCount / (mCharacters.size() * Count_One_Word) + (mPointsCount % (mCharacters.size() * Count_One_Word) > 0 ? 1 : 0);
            Log.e("test", "point counts 需要每  " + mCountRate + "   个点，绘制一帧图像");
            mCountPicsShouldBe = mPointsCount / mCountRate;
        } else {
            mCountRate = 1;
            mCountPicsShouldBe = mPointsCount;
        }
        return canvasSize;
    }

    private void onPicsOutputFinished(final boolean needRename) throws Exception {

        // Records how long frame output took. For reused frames this is only the time spent in
        // initVideoInfo and the folder check.
        mTimePicOutTemp = System.currentTimeMillis() - mTimeStartTemp;
        // The listing is taken before logo frames are copied, so length counts only drawn or
        // reused frames.
        File[] dirs = new File(Dir_SavePath).listFiles();
        int length = dirs.length;
        if (needRename) {
            long mytempTime = System.currentTimeMillis();

            int picLength = dirs.length;
            // Renames downward so each target name is already free. With 100 frames, 100 goes to
            // 173 first and 1 goes to 74 last. Names 1 through 73 are then filled from the asset
            // logo frames.
            for (int i = picLength; i > 0; i--) {
                new File(Dir_SavePath + getLengthedFileName(i) + ".jpg").renameTo(new File(Dir_SavePath + getLengthedFileName(i + LogoVideo_Res_Size) + ".jpg"));
            }

            L.e("test", "重命名耗时：" + (System.currentTimeMillis() - mytempTime));
            mytempTime = System.currentTimeMillis();
            for (int i = 1; i <= LogoVideo_Res_Size; i++) {
                FileUtil.copyAssetFile("image/" + i + ".jpg", new File(Dir_SavePath + getLengthedFileName(i) + ".jpg"));
            }

            L.e("test", "logo 帧 拷贝耗时：" + (System.currentTimeMillis() - mytempTime));
        }
        int rate = 0;
        ModelMusic musicModel = null;
        // Timed types give the encoder a fixed duration of 10 or 15 seconds. Time_None takes the
        // other branch, which passes a frame rate instead.
        if (mVideoType == VideoType.Time_10 || mVideoType == VideoType.Time_15) {    // 帖子长度是10 和 15 的方式
            // Music is attached only when a record exists for the id and its download is complete;
            // the file comes from getLyricPath.
            if (!TextUtils.isEmpty(mBookMusicId)) {
                musicModel = MusicDaoHelper.getInstance().queryById(mBookMusicId);
                if (musicModel == null || musicModel.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
                    musicModel = null;
                }
            }
            int seconds = mVideoType == VideoType.Time_15 ? 15 : 10;
            VideoMakeHelper.getInstance().makeVideoFromPhotos(new File(Dir_SavePath), musicModel != null ? new File(musicModel.getLyricPath()) : null, getVideoFilePath(mBookId, mVideoType),
                    seconds, new VideoMakeHelper.OnVideoMakeCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(int percent) {
                            if (mListener != null) {
                                // Fresh frames already reported 0–50, so encoding fills 50–99.
                                // Reused frames skip that phase, so encoding fills 0–99.
                                if (mIsNeedOutputPics) {
                                    mListener.onProgress(percent * Percent_VideoOutput / 100 + Percent_PicOutput);
                                } else {
                                    mListener.onProgress(percent * Percent_VideoOutput_All / 100);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess() {
                            if (mListener != null) {
                                // With logging on, finished gets the number of files in the frame
                                // folder and the total time minus 500 ms; otherwise picSize is 0.
                                // Timed videos report a videoRate of 0.
                                if (QsHelper.isLogOpen()) {
                                    int picNum = new File(Dir_SavePath).listFiles().length;
                                    mListener.onProgress(100);
                                    mListener.finished(getVideoFilePath(mBookId, mVideoType), picNum, System.currentTimeMillis() - mTimeStartTemp - 500, mTimePicOutTemp, 0);
                                } else {
                                    mListener.onProgress(100);
                                    mListener.finished(getVideoFilePath(mBookId, mVideoType), 0, System.currentTimeMillis() - mTimeStartTemp, mTimePicOutTemp, 0);
                                }
                            }

                        }

                        @Override
                        public void onFailure() {
                            if (mListener != null) {
                                mListener.failed();
                            }
                        }
                    });

        } else {
            // Logo frames are counted when they were just added. The rate comes from
            // getRateByVideoType and is raised to at least 25.
            rate = getRateByVideoType(mVideoType, length + (needRename ? LogoVideo_Res_Size : 0));

            if (rate < 25) rate = 25;

            // The final rate is kept in its own variable so the callback can report it as
            // videoRate.
            int videoRateFinal = rate;
            if (!TextUtils.isEmpty(mBookMusicId)) {
                musicModel = MusicDaoHelper.getInstance().queryById(mBookMusicId);
                if (musicModel == null || musicModel.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
                    musicModel = null;
                }
            }

            // Same callback logic as the timed branch, except that finished reports the computed
            // frame rate.
            VideoMakeHelper.getInstance().makeVideo(new File(Dir_SavePath), musicModel != null ? new File(musicModel.getLyricPath()) : null, getVideoFilePath(mBookId, mVideoType), rate, new VideoMakeHelper.OnVideoMakeCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int percent) {
                    if (mListener != null) {
                        if (mIsNeedOutputPics) {
                            mListener.onProgress(percent * Percent_VideoOutput / 100 + Percent_PicOutput);
                        } else {
                            mListener.onProgress(percent * Percent_VideoOutput_All / 100);
                        }
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess() {
                    if (mListener != null) {
                        if (QsHelper.isLogOpen()) {
                            int picNum = new File(Dir_SavePath).listFiles().length;
                            mListener.onProgress(100);
                            mListener.finished(getVideoFilePath(mBookId, mVideoType), picNum, System.currentTimeMillis() - mTimeStartTemp - 500, mTimePicOutTemp, videoRateFinal);
                        } else {
                            mListener.onProgress(100);
                            mListener.finished(getVideoFilePath(mBookId, mVideoType), 0, System.currentTimeMillis() - mTimeStartTemp, mTimePicOutTemp, videoRateFinal);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (mListener != null) {
                        mListener.failed();
                    }
                }
            });
        }
    }

    public static File getVideoFilePath(String bookId, VideoType videoType) {
        // The default output folder is DCIM/Camera on external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/Camera";

        L.e("test", "android Build.MANUFACTURER=" + android.os.Build.MANUFACTURER);
        // On one manufacturer's devices, DCIM/Video is used instead when it exists.
        if (DeviceUtil.isMeizuDevice() || (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equals("Meizu"))) {
            File paPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/Video");
            if (paPath.exists()) {
                path = paPath.getAbsolutePath();
            }

        } else if (DeviceUtil.isVivoDevice() ||
                (android.os.Build.MANUFACTURER != null &&
                        (android.os.Build.MANUFACTURER.contains("Vivo") || android.os.Build.MANUFACTURER.contains("vivo")))) {
            // On another manufacturer's devices, a folder at the storage root is used when it
            // exists; if it does not, the default stays.
            File paPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/相机");
            if (paPath.exists()) {
                path = paPath.getAbsolutePath();
            }
        }


        // The file name carries a 15s or 10s suffix for timed types and no suffix for Time_None;
        // bookId is appended as given.
        if (videoType == VideoType.Time_15) {
            return new File(path + "/mrwrite_video_15s_" + bookId + ".mp4");
        }

        if (videoType == VideoType.Time_10) {
            return new File(path + "/mrwrite_video_10s_" + bookId + ".mp4");
        }

        return new File(path + "/mrwrite_video_" + bookId + ".mp4");
    }


    private int getRateByVideoType(VideoType videoType, int picLength) {
        // The default rate is the ceiling of 1000/(mCountRate*20). For example, mCountRate 3 gives
        // 60, and 1000/60 is 16 remainder 40, so 17. Timed types use the ceiling of picLength over
        // the seconds instead: 240 frames over 10 gives 24.
        int rate = 1000 / (mCountRate * 20) + (1000 % (mCountRate * 20) > 0 ? 1 : 0);
        switch (videoType) {
            case Time_10:           // 时间10 的视频
                rate = picLength / 10 + (picLength % 10 > 0 ? 1 : 0);
                break;
            case Time_15:
                rate = picLength / 15 + (picLength % 15 > 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return rate;

    }

    public void setVideoShow(int position, Map map, int wordId) {   // 读取地址中的视频数据   des：笔迹坐标
        // Drawing methods read mReplayCurrentPosition to find the current character's bitmap,
        // canvas and matrix.
        mReplayCurrentPosition = position;
        if (mPath == null) {
            mPath = new Path();
        }
        // Wipes this character's bitmap so a replay starts from blank, then builds its paint
        // before any stroke is drawn.
        mCanvases[mReplayCurrentPosition].drawPaint(mPaintClear);
        setWritingView(mCharacters.get(mReplayCurrentPosition));
        // Stroke coordinates are scaled to this bitmap width, not to the full canvas.
        int dstWidth = mBitmaps[mReplayCurrentPosition].getWidth();
        replay(map, wordId, dstWidth);
    }


    public enum VideoType {
        Time_10, Time_15, Time_None
    }

    public int brushType;
    private String mBookMusicId;

    /**
     * Draws one character's strokes from the word map into its bitmap, composing and saving a
     * frame at each pacing boundary.
     */
    private synchronized void replay(Map map, int wordId, int dstWidth) {
        float scale = 1.0f;
        if (map.containsKey("canvasSize")) {
            // The scale maps recorded canvas units to the character bitmap: a 90-pixel bitmap with
            // canvasSize 1000 gives 0.09. Without the key it stays 1.0.
            scale = dstWidth / Float.parseFloat("" + map.get("canvasSize"));
        }

        float xdpi = 1.0f;
        // Recorded dpi defaults to 1.0 when absent, and is passed to replaydrawNew for coordinate
        // conversion.
        if (map.containsKey("deviceXdpi")) {
            xdpi = Float.parseFloat("" + map.get("deviceXdpi"));
        }

        float ydpi = 1.0f;
        if (map.containsKey("deviceYdpi")) {
            ydpi = Float.parseFloat("" + map.get("deviceYdpi"));
        }

        Map works = (Map) map.get("works");
        if (works != null) {
            if (works.containsKey("word" + String.valueOf(wordId))) {
                final String strokeNumbers = (String) ((Map) works.get("word" + String.valueOf(wordId))).get("stroksCount");    // 笔画数目
                String bursh = (String) ((Map) works.get("word" + String.valueOf(wordId))).get("brushColour");  //  画笔颜色
                String bursh_t = (String) ((Map) works.get("word" + String.valueOf(wordId))).get("brushType");  // 画笔类型
                // A word with no stroke count draws nothing, but the compositing after the loop
                // still runs.
                if (TextUtils.isEmpty(strokeNumbers)) {
                    return;
                }
                // A colour stored with the word, parsed as a decimal integer, replaces the colour
                // set by setWritingView.
                if (!TextUtils.isEmpty(bursh)) {               // 修正不一致的画笔颜色
                    mPaint.setColor(Integer.valueOf(bursh));
                }
                // 需要区分是否是毛笔，6 代表颜料画笔
                try {
                    // If "brushType" is missing or not a number, the exception is printed and the
                    // field keeps the type set by setWritingView.
                    int brushType = Integer.valueOf(bursh_t);
                    if (brushType == 3 || brushType == 4 || brushType == 6) { // 新书法笔之前的 sharp 和 soft 且颜色画笔
                        mPaint.setStrokeWidth(brushThickness * scale);
                    } else if (brushType == 5) {        // 水射挥毫Style2
                        mPaint.setStrokeWidth(brushThickness * scale);
                        // Type 5 also scales brushThickness itself, which sets the scatter radius
                        // in replaydrawNew. setWritingView resets it for the next character.
                        brushThickness = brushThickness * scale;
                    }
                    this.brushType = brushType;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                for (int a = 1; a <= Integer.valueOf(strokeNumbers); a++) { // 遍历每一个笔画数目
                    String key = String.valueOf(a);
                    List points = (List) ((Map) works.get("word" + String.valueOf(wordId))).get("Stroke" + key);
                    // Pairs each point with the one before it, starting with points 1 and 2, so
                    // point 0 of each stroke is never read.
                    for (int j = 2; j < points.size(); j++) {
                        StoragePoint point = (StoragePoint) points.get(j);
                        StoragePoint point1 = (StoragePoint) points.get(j - 1);
                        float x = point.getPoint_x() * scale;
                        float y = point.getPoint_y() * scale;
                        float w = point.getPoint_w() * scale;
                        float x1 = point1.getPoint_x() * scale;
                        float y1 = point1.getPoint_y() * scale;
                        float w1 = point1.getPoint_w() * scale;

                        StoragePoint point11 = new StoragePoint(x, y, w);
                        StoragePoint point12 = new StoragePoint(x1, y1, w1);

                        // This is the brushType field, because the parsed local exists only inside
                        // the try block. Types 3–6 use the textured renderer; all others use
                        // smooth interpolated segments.
                        if (brushType == 3 || brushType == 4 || brushType == 6 || brushType == 5) { // 新书法笔
                            replaydrawNew(brushType, point11, point12, xdpi, ydpi, scale);
                        } else {
                            replaydraw(point11, point12);
                        }

                        // Saves a frame when the segment count is a multiple of mCountRate, or
                        // once it reaches mPointsCount-1. With rate 3, frames fall at segments 0,
                        // 3, 6 and so on.
                        if (mCountDrawingPoint % mCountRate != 0 && mCountDrawingPoint < (mPointsCount - 1)) { //是否相等
                            L.i("test", "mCountDrawingPoint=" + mCountDrawingPoint + "   mPointsCount=" + mPointsCount + "   j=" + j + "  allsize=" + points.size());
                        } else {
                            // Composes a frame: clear and redraw this character on mBitmapMain,
                            // then clear the frame, draw the background, and draw mBitmapMain
                            // through mMatrixMain.
                            mCanvasMain.drawBitmap(mBitmaps[mReplayCurrentPosition], mMatrixs[mReplayCurrentPosition], mPaintClear);
                            mCanvasMain.drawBitmap(mBitmaps[mReplayCurrentPosition], mMatrixs[mReplayCurrentPosition], mPaintBitmap);
                            mCanvasMainBg.drawBitmap(mBitmapMain, mMatrixMain, mPaintClear);
                            mCanvasMainBg.drawBitmap(mBitmapBg, 0, 0, mPaintBitmap);
                            mCanvasMainBg.drawBitmap(mBitmapMain, mMatrixMain, mPaintBitmap);

                            getOnePic();

                            L.e("test", "getOnePic" + "  mCountDrawingPoint=" + mCountDrawingPoint + "   mPointsCount=" + mPointsCount + "   j=" + j + "  allsize=" + points.size());
                        }
                        mCountDrawingPoint++;
                    }

                }
            }
        }

        // Composes once more after all strokes so that mBitmapMain holds the finished character
        // even when the last segment fell between frame boundaries.
        mCanvasMain.drawBitmap(mBitmaps[mReplayCurrentPosition], mMatrixs[mReplayCurrentPosition], mPaintClear);
        mCanvasMain.drawBitmap(mBitmaps[mReplayCurrentPosition], mMatrixs[mReplayCurrentPosition], mPaintBitmap);
        mCanvasMainBg.drawBitmap(mBitmapMain, mMatrixMain, mPaintClear);
        mCanvasMainBg.drawBitmap(mBitmapBg, 0, 0, mPaintBitmap);
        mCanvasMainBg.drawBitmap(mBitmapMain, mMatrixMain, mPaintBitmap);
    }


    private void getOnePic() {
        try {
            // Increments before saving, so file numbers start at 1 and match the count used for
            // progress.
            mCountPics++;
            // When the canvas width differs from Width_Video, a scaled copy is saved and recycled;
            // otherwise the frame bitmap is saved directly at quality 100.
            if (mBitmapMainBg.getWidth() != Width_Video) {  // 将图像缩放到视频宽度
                Matrix matrixScale = new Matrix();
                float scale = (float) Width_Video / mBitmapMainBg.getWidth();
                matrixScale.setScale(scale, scale);
                Bitmap bitmap = Bitmap.createBitmap(mBitmapMainBg, 0, 0, mBitmapMainBg.getWidth(), mBitmapMainBg.getHeight(), matrixScale, false);
                BitmapUtils.saveBitmap(bitmap, Dir_SavePath + getLengthedFileName(mCountPics) + ".jpg", 100);
                bitmap.recycle();
            } else        // 将其存储到文件地址中
                BitmapUtils.saveBitmap(mBitmapMainBg, Dir_SavePath + getLengthedFileName(mCountPics) + ".jpg", 100);

            if (mListener != null) {
                // Drawing progress is mCountPics*50/mCountPicsShouldBe, capped at 50. For example,
                // frame 40 of 166 reports 12.
                int percent = mCountPics < mCountPicsShouldBe ? mCountPics * Percent_PicOutput / mCountPicsShouldBe : Percent_PicOutput;     // 随着每个字的添加，到达50%的进度为止
                mListener.onProgress(percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLengthedFileName(int numberValue) {
        // Names are plain decimal with no padding: 1, 2, ..., 10, 11.
        return "" + numberValue;
    }

    private void replaydraw(StoragePoint curPoint, StoragePoint nextPoint) {
        // curPoint is the later point and nextPoint the earlier one, so drawing runs from the
        // earlier point to the later.
        float currX = nextPoint.getPoint_x();
        float currY = nextPoint.getPoint_y();

        float currWidth = nextPoint.getPoint_w();
        float nextX = curPoint.getPoint_x();
        float nextY = curPoint.getPoint_y();
        float duration = 6;

        float control_Width = curPoint.getPoint_w() - currWidth;
        float control_w = control_Width / duration;                       // 每份中的变换宽度
        float control_x = nextX - currX;
        float control_y = nextY - currY;
        // Six pieces, each a quad whose control point equals its start, so each piece is straight.
        // Widths step linearly: from width 4 to 10, control_w is 1 and the pieces use 5, 6, ...,
        // 10.
        for (int i = 0; i < duration; ++i) { //插值补点
            mPath.moveTo(currX + control_x * i / duration, currY + control_y * i / duration);
            mPath.quadTo(currX + control_x * i / duration, currY + control_y * i / duration,
                    currX + control_x * (i + 1) / duration, currY + control_y * (i + 1) / duration);
            mPaint.setStrokeWidth(currWidth + control_w * (i + 1));                 // 插值划出的笔画，在其中间取值，力求更细化
            mPaint.getPathEffect();
            mCanvases[mReplayCurrentPosition].drawPath(mPath, mPaint);                            // 画笔画
            mPath.reset();
        }
    }

    /**
     * @param type  书写类型
     * @param curr  后一个点
     * @param next  前一个点
     * @param xdpi  xdpi形参
     * @param ydpi  ydpi形参
     * @param scale 缩放变量
     */
    private void replaydrawNew(int type, StoragePoint curr, StoragePoint next, float xdpi, float ydpi, float scale) {

        // As in replaydraw, the curr* values come from the earlier point and the next* values from
        // the later one.
        float currX = next.getPoint_x();
        float currY = next.getPoint_y();
        float currWidth = next.getPoint_w();

        float nextX = curr.getPoint_x();
        float nextY = curr.getPoint_y();
        float nextWidth = curr.getPoint_w();

        // The step count is the Manhattan travel truncated to int, divided by tianchong_a and
        // clamped to 2..100. For dx 30 and dy 10: 40/2 = 20 steps.
        int pressure = (int) (Math.abs((nextX - currX)) + Math.abs(nextY - currY)) / tianchong_a; // 中间插值点数
        if (pressure <= 2) {
            pressure = 2;
        } else if (pressure > 100) {
            pressure = 100;
        }
        float width_ratio = 1;

        // Width boost: moving right and down by more than the threshold multiplies width by 1.5
        // (1.7 in pressure modes); moving left with dy above minus the threshold multiplies by
        // 0.75 (0.6).
        if (type == 6) {          // 笔刷6 颜料画笔
            if (press_type == DemoPath.press_type_onlySpeed) {
                if ((nextX - currX) > 8 && (nextY - currY) > 8)
                    width_ratio = (float) 1.5;
                if ((nextX - currX) < (-8) && (nextY - currY) > (-8))
                    width_ratio = (float) 0.75;
            } else {
                if ((nextX - currX) > 8 && (nextY - currY) > 8)
                    width_ratio = (float) 1.7;
                if ((nextX - currX) < (-8) && (nextY - currY) > (-8))
                    width_ratio = (float) 0.6;
            }
        } else {
            if (press_type == DemoPath.press_type_onlySpeed) {
                if ((nextX - currX) > 3 && (nextY - currY) > 3)        //压笔
                    width_ratio = (float) 1.5;
                if ((nextX - currX) < (-3) && (nextY - currY) > (-3))         // 提笔
                    width_ratio = (float) 0.75;
            } else {
                if ((nextX - currX) > 3 && (nextY - currY) > 3)
                    width_ratio = (float) 1.7;
                if ((nextX - currX) < (-3) && (nextY - currY) > (-3))
                    width_ratio = (float) 0.6;
            }
        }


        // Interpolates from the earlier point toward the later one, reaching the later point when
        // i equals pressure.
        for (int i = 1; i < pressure + 1; i++) {
            float tempX = currX - i / (float) pressure * (currX - nextX);            // 插值点坐标
            float tempY = currY - i / (float) pressure * (currY - nextY);

            float tempW = currWidth - i / (float) pressure * (currWidth - nextWidth); // 插值点宽度

            // The width ratio scales the step width only for types other than 6.
            if (type != 6) {
                tempW = tempW * width_ratio;
            }

            // Fill density falls with travel. The distance becomes sqrt(d*0.625), so d=40 gives 5,
            // and tianchong_b 70 over 5+1 gives 11 points. The count never drops below 5.
            double distance_two_point = getDistance(currX, currY, nextX, nextY);
            distance_two_point = (float) Math.sqrt((float) distance_two_point / (float) (400 * 400) * (float) 100000);
            int tianchong_points = tianchong_b / ((int) distance_two_point + 1);
            if (tianchong_points < 5) tianchong_points = 5;

            // Type 5 scatters points: about 30% of tries land inside a radius of 13 units scaled
            // by brushThickness*3/13, so up to three thicknesses from the step centre, with random
            // signs on both axes.
            if (type == 5) {         // 水射挥毫Style2 填充点散开
                for (int pt_fill = 0; pt_fill < tianchong_points; pt_fill++) {
                    if (random.nextDouble() > 0.7) {
                        double cx = (random.nextDouble() * 13);
                        if (random.nextDouble() > 0.5) cx = cx * -1;
                        double cy = Math.sqrt(169 - cx * cx) * random.nextDouble();
                        if (random.nextDouble() > 0.5) cy = cy * -1;
                        cx = tempX + cx * ((brushThickness * 3) / 13);
                        cy = tempY + cy * ((brushThickness * 3) / 13);
                        // Converts from the reference dpi to the recorded dpi, one axis at a time.
                        cx = cx / cxdpi_xiaomi3 * xdpi;
                        cy = cy / cydpi_xiaomi3 * ydpi;
                        mCanvases[mReplayCurrentPosition].drawPoint((float) cx, (float) cy, mPaint);   // 点区域填充
                    }
                }

            } else if (type == 4) {                    // 软笔
                // Type 4 triples the fill in pressure modes. poss_ratio shrinks offsets by the
                // character bitmap's width relative to the full canvas.
                if (press_type != DemoPath.press_type_onlySpeed) {            // 有压力时加密填充点
                    tianchong_points = 3 * tianchong_points;
                }
                float poss_ratio = (float) mBitmaps[mReplayCurrentPosition].getWidth() / (float) mBitmapMain.getWidth();
                for (int pt_fill = 0; pt_fill < tianchong_points; pt_fill++) {
                    if (random.nextDouble() > 0.7) {
                        // cx here is never negative, so this share of points fills a half disc on
                        // the positive x side scaled by tempW/13.
                        double cx = (random.nextDouble() * 13);                            // y=±13  内圆形  非正圆形
                        double cy = Math.sqrt(169 - cx * cx) * random.nextDouble();
                        if (random.nextDouble() > 0.5) cy = cy * -1;
                        cx = tempX + cx * (tempW / 13) * poss_ratio;
                        cy = tempY + cy * (tempW / 13) * poss_ratio;
                        cx = cx / cxdpi_xiaomi3 * xdpi;
                        cy = cy / cydpi_xiaomi3 * ydpi;
                        mCanvases[mReplayCurrentPosition].drawPoint((float) cx, (float) cy, mPaint);   // 点区域填充
                    } else {
                        // The other roughly 70% put cx in [-40, 0] and compute cy from the shown
                        // quadratic with a random blend, scaled by tempW/13.
                        double cx = (random.nextDouble() * -40);           // 填充数据进行处理
                        double cy = (0.01852 * cx * cx - 13 + (-0.005165 * cx * cx - 0.4508 * cx + 26 - 0.01852 * cx * cx) * random.nextDouble()) * -1;
                        double tempdistance = Math.sqrt(cx * cx + cy * cy);
                        cx = tempX + ((cx / 13) * tempW) * poss_ratio;
                        cy = tempY + ((cy / 13) * tempW) * poss_ratio;
                        cx = cx / cxdpi_xiaomi3 * xdpi;
                        cy = cy / cydpi_xiaomi3 * ydpi;
                        mCanvases[mReplayCurrentPosition].drawPoint((float) cx, (float) cy, mPaint);   // 点区域填充
                    }
                }
            } else if (type == 3) {                       // 硬笔
                // Type 3 follows the type 4 scheme; only the cy expression in the second branch
                // differs.
                if (press_type != DemoPath.press_type_onlySpeed) {
                    tianchong_points = 3 * tianchong_points;
                }
                float poss_ratio = (float) mBitmaps[mReplayCurrentPosition].getWidth() / (float) mBitmapMain.getWidth();
                for (int pt_fill = 0; pt_fill < tianchong_points; pt_fill++) {
                    if (random.nextDouble() > 0.7) {
                        double cx = (random.nextDouble() * 13);                            // y=±13  内圆形  非正圆形
                        double cy = Math.sqrt(169 - cx * cx) * random.nextDouble();
                        if (random.nextDouble() > 0.5) cy = cy * -1;

                        cx = tempX + cx * (tempW / 13) * poss_ratio;
                        cy = tempY + cy * (tempW / 13) * poss_ratio;
                        cx = cx / cxdpi_xiaomi3 * xdpi;
                        cy = cy / cydpi_xiaomi3 * ydpi;
                        mCanvases[mReplayCurrentPosition].drawPoint((float) cx, (float) cy, mPaint);   // 点区域填充
                    } else {
                        double cx = (random.nextDouble() * -40);       // 填充数据进行处理
                        double cy = (0.01852 * cx * cx - 13 + (0.005165 * cx * cx + 26 - 0.01852 * cx * cx) * random.nextDouble()) * -1;
                        double tempdistance = Math.sqrt(cx * cx + cy * cy); // 临时的距离
                        cx = tempX + ((cx / 13) * tempW) * poss_ratio;
                        cy = tempY + ((cy / 13) * tempW) * poss_ratio;
                        cx = cx / cxdpi_xiaomi3 * xdpi;
                        cy = cy / cydpi_xiaomi3 * ydpi;
                        mCanvases[mReplayCurrentPosition].drawPoint((float) cx, (float) cy, mPaint);   // 点区域填充
                    }
                    mPaint.getPathEffect();
                }
            } else if (type == 6) {   // 颜料笔
                // Type 6 draws a filled twelve-point polygon from the outline arrays, scaled by
                // tempW/30 around the step point. tempW is kept at or below the earlier point's
                // width and at least 1.1.
                Path apath = new Path();
                apath.reset();
                if (tempW > currWidth) {                    // 宽度限制
                    tempW = currWidth;

                }
                if (tempW - 1.1f < 0) {
                    tempW = 1.1f;
                }
                apath.moveTo(((tempX + gangbidata_X[0] / 30f * tempW) / cxdpi_xiaomi3) * xdpi, ((tempY + gangbidata_Y[0] / 30f * tempW) / cydpi_xiaomi3) * ydpi);
                for (int pp = 1; pp < gangbidata_X.length; pp++) {                   // 基于插值点求取的轮廓坐标点
                    apath.lineTo(((tempX + gangbidata_X[pp] / 30f * tempW) / cxdpi_xiaomi3) * xdpi, ((tempY + gangbidata_Y[pp] / 30f * tempW) / cydpi_xiaomi3) * ydpi);
                }
                apath.close();                                         // 完成封闭
                mCanvases[mReplayCurrentPosition].drawPath(apath, mPaint);   // 基于 path 绘制图形
            }
        }
    }


    private void setWritingView(FontCharacterInfo info) { // 设置笔迹样式
        // setBrushType runs first because it builds a new Paint, which the colour and width lines
        // below then configure.
        setBrushType(info.brushType);


        // 是否支持压感，设置压力类型
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            // Only brush types 2, 3 and 4 on pressure-capable devices change press_type. Other
            // types on such devices keep the previous character's value.
            if (info.brushType == 2 || info.brushType == 3 || info.brushType == 4) {
                switch (info.brushPressMode) {
                    case 0:
                        press_type = DemoPath.press_type_onlySpeed;
                        break;
                    case 1:
                        press_type = DemoPath.press_type_onlyPress;
                        break;
                    case 2:
                        press_type = DemoPath.press_type_Press_and_Speed;
                        break;
                    default:
                        press_type = DemoPath.press_type_onlySpeed;
                        break;
                }

            }

        } else {
            press_type = DemoPath.press_type_onlySpeed;
        }
        //笔迹颜色
        try {
            // An unparsable colour string falls back to black.
            mPaint.setColor(Color.parseColor(info.brushColor));   // 设置笔迹颜色

        } catch (Exception e) {
            mPaint.setColor(Color.BLACK);
            e.printStackTrace();

        }
        // Thickness is truncated to int. For types 3–6 it is clamped to 5..30 and drives the fill
        // numerators: thickness 15 gives tianchong_b 90 and firstDownTianChong_b 75. Other types
        // use it directly as the stroke width.
        brushThickness = (int) BrushConfig.getBrushSize(info.brushType, (int) info.brushWidth);                 // 设置笔迹粗细

        // This is the field just set by setBrushType, so it matches info.brushType.
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {           // 书法笔刷的深度
            if (brushThickness > 30) brushThickness = 30;
            if (brushThickness < 5) brushThickness = 5;
            tianchong_b = (int) (30.0f + (brushThickness * 120.0f / 30.0f));
            firstDownTianChong_b = (int) (30.0f + (brushThickness * 90.0f / 30.0f));
        } else {
            mPaint.setStrokeWidth(brushThickness);
        }

    }

    public void setBrushType(int brushType) {
        // Builds a new Paint on every call, so the colour and width from the previous character do
        // not carry over.
        this.brushType = brushType; // @混合画笔添加
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
            AppLog.logError("", "王五新毛笔初始化");
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);        // 底边呈现为斜角    锐钝角
            mPaint.setStrokeCap(Paint.Cap.ROUND);           // 笔画末尾均为圆形，加半圆
            // Brush 6 fills its polygons with corners rounded by a 10-pixel CornerPathEffect; the
            // other calligraphy types stroke.
            if (brushType == 6) {        // 颜料笔
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(new CornerPathEffect(10));
            } else {                    // 其它书法笔
                mPaint.setStyle(Paint.Style.STROKE);        // 线的填充
            }

            // Default width depends on this device's xdpi: below 300 gives 5 and 300 or more gives
            // 6, for example 440 gives 6. The 180 check also yields 5.
            float baseStrokeWidthTemp = xdpi - 300 < 0 ? 5f : 6f;
            float stroke_width_temp = xdpi - 180 < 0 ? 5f : baseStrokeWidthTemp;
            mPaint.setStrokeWidth(stroke_width_temp);
        } else {
            mPaint = new Paint(Paint.DITHER_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
        }

    }

    /**
     * Euclidean distance between two points; zero is returned directly without a square root.
     */
    public float getDistance(float x1, float y1, float x2, float y2) {          // 点到点的距离

        float x = (x1 - x2);
        float y = (y1 - y2);
        float result = x * x + y * y;
        if ((result - 0.0f) == 0.0f) {
            return result;
        }
        result = (float) Math.sqrt(result);
        return result;
    }


    /**
     * Receives replay results: progress 0 to 100, then either finished with the video file, frame
     * count, total time, frame output time and frame rate, or failed.
     */
    public interface DrawListener {
        void onProgress(int progress);

        void finished(File file, int picSize, long allTime, long picOutTime, int videoRate);

        void failed();
    }

    /**
     * Rethrows any Throwable without wrapping it; the generic cast is erased, so checked
     * exceptions pass through without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
