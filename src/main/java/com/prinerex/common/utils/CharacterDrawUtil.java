/*
 * Replays recorded handwriting strokes onto 500-pixel offscreen bitmaps and writes per-stroke and
 * per-character PNG images under a save directory. doBeforePublish takes a character list and an
 * already-loaded StorageManager. doBeforeCopy instead loads both from a book directory through
 * initBook and reports progress to a CharacterDrawListener. Both entry points allocate the bitmaps
 * and then call setVideoShow once per character; setVideoShow configures the paint through
 * setWritingView and setBrushType, then runs replay to draw every stroke with replaydraw or the
 * brush renderer replaydrawNew. Paint, path, bitmaps, brush thickness, press mode and the seeded
 * Random are instance state shared by these calls, and the save directory is static, shared by
 * every instance.
 */
package com.prinerex.common.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.bean.FontInfoLocal;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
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

public class CharacterDrawUtil extends QsModel {
    /**
     * Static join point describing cannotReplayTooOld, built once in the static initializer and
     * passed to Factory.makeJP each time that method runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CharacterDrawUtil.java", CharacterDrawUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cannotReplayTooOld", "com.prinerex.common.utils.CharacterDrawUtil", "", "", "", "void"), 284);
    }

    /**
     * Output root shared by every instance; each doBeforePublish or doBeforeCopy call overwrites
     * it, so two jobs running at once would write into whichever directory was set last.
     */
    public static String Dir_SavePath = StoragePaths.ROOT_DIR + ".gamepics/";
    /**
     * Side length of both offscreen bitmaps, and the target canvasSize that replay uses to scale
     * recorded coordinates.
     */
    private static int Width_Pic = 500;
    /**
     * Prefix placed before the stroke number or character id in every output file name;
     * doBeforeCopy sets it to empty.
     */
    private String mPicNameEx = "";

    private CharacterDrawListener mListener;

    /**
     * Start time of the current job; doBeforeCopy reports the milliseconds elapsed since it to the
     * listener.
     */
    private long mTimeStartTemp;
    private ArrayList<FontCharacterInfo> mCharacters;
    private Paint mPaint;
    private Path mPath;
    /**
     * mBitmap holds only the stroke being replayed and is cleared after each stroke; mBitmapWord
     * accumulates all strokes of the current character and is cleared after that character's last
     * stroke.
     */
    private Bitmap mBitmap;
    private Bitmap mBitmapWord;
    private Canvas mCanvas;
    private Canvas mCanvasWord;
    private StorageManager mLogicVideo;
    /**
     * Override colour; 0 keeps each character's recorded colour and makes the processed outline
     * images white.
     */
    private int mColor;
    /**
     * Index into mCharacters of the character being replayed.
     */
    private int mReplayCurrentPosition;
    /**
     * Paint with the CLEAR transfer mode, drawn over a whole canvas to wipe it to transparent.
     */
    private Paint mPaintClear;

    /**
     * Running totals for the job, passed to CharacterDrawListener.finished: strokes saved and
     * characters found in the recording.
     */
    private int mBihuaCount;
    private int mFontCount;

    /**
     * Outline polygon for brush type 6; the constructor replaces these with the X1/Y1 arrays, so
     * this first pair is only an initial value.
     */
    private int[] gangbidata_X = {0, 18, 36, 54, 72, 68, 64, 60, 45, 30, 15, 0,};
    private int[] gangbidata_Y = {0, 5, 10, 15, 20, 32, 44, 56, 42, 28, 14, 0,};
    private int[] gangbidata_X1 = {0, 22, 40, 58, 73, 77, 71, 60, 40, 24, 10, 0,};
    private int[] gangbidata_Y1 = {0, 1, 4, 9, 18, 35, 50, 58, 50, 37, 19, 0,};
    /**
     * Current brush type; setBrushType sets it, and replay may overwrite it with the type stored
     * in the recording.
     */
    public int brushType;
    /**
     * Derived from BrushConfig in setWritingView and clamped to 5..30 for brush types 3 to 6;
     * replay may rescale it for type 5.
     */
    private float brushThickness;//毛笔宽度

    //毛笔专用
    public static float cxdpi_xiaomi3 = 442.452f;
    /**
     * Reference dpi values; replaydrawNew divides every point by them before multiplying by the
     * recording's device dpi.
     */
    public static float cydpi_xiaomi3 = 443.345f;
    /**
     * Base dot budget per interpolation step in replaydrawNew; setWritingView resets it to 30 +
     * thickness * 4, e.g. 90 for thickness 15.
     */
    private int tianchong_b = 70;// 毛笔填充值
    /**
     * Computed in setWritingView as 30 + thickness * 3, e.g. 75 for thickness 15.
     */
    public int firstDownTianChong_b;// 毛笔第一次填充值

    /**
     * Horizontal dpi of this device, used by setBrushType to pick the initial stroke width; replay
     * declares locals with the same name that carry the recording's dpi instead.
     */
    private float xdpi = QsHelper.getApplication().getResources().getDisplayMetrics().xdpi;

    /**
     * Swaps in the X1/Y1 outline and shifts every point by (-40, -25), so the polygon spans
     * -40..37 horizontally and -25..33 vertically around the drawing point. The arrays are created
     * for each instance, so each copy is shifted exactly once.
     */
    private CharacterDrawUtil() {
        int i = 0;
        gangbidata_X = gangbidata_X1;
        gangbidata_Y = gangbidata_Y1;
        for (i = 0; i < gangbidata_X.length; i++) {
            gangbidata_X[i] -= 40;
            gangbidata_Y[i] -= 25;
        }
    }

    /**
     * Returns a fresh instance on every call, so each job gets its own bitmaps, counters and a
     * Random seeded with 10.
     */
    public static CharacterDrawUtil getInstance() {
        return new CharacterDrawUtil();
    }

    /**
     * Recycles both bitmaps once a job is done; an exception from either call is printed and
     * ignored.
     */
    private void release() {
        try {
            mBitmapWord.recycle();
            mBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按传入的字信息处理
     *
     * @param colors 要生成的颜色，0为默认
     * @return 0.笔迹点数 1.笔画数
     */
    public int[] doBeforePublish(String dir_savePath, ArrayList<FontCharacterInfo> characters, StorageManager video, int colors, String picname_ex) {
        Dir_SavePath = dir_savePath;
        mTimeStartTemp = System.currentTimeMillis();
        mFontCount = 0;
        mBihuaCount = 0;
        // The caller's list is kept by reference and read throughout the replay loop.
        mCharacters = characters;
        mLogicVideo = video;
        mColor = colors;
        mPicNameEx = picname_ex;
        try {
            // Counting runs before any bitmap is allocated, so a malformed recording fails before
            // drawing starts.
            int[] ret = initVideoInfo();
            mPaintClear = new Paint();
            mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Both bitmaps must exist before the loop, because replay draws into mCanvas and
            // composites into mCanvasWord.
            mBitmap = Bitmap.createBitmap(Width_Pic, Width_Pic, Bitmap.Config.ARGB_8888);
            mBitmapWord = Bitmap.createBitmap(Width_Pic, Width_Pic, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvasWord = new Canvas(mBitmapWord);
            for (int i = 0; i < mCharacters.size(); i++) {
                mReplayCurrentPosition = i;
                setVideoShow(mReplayCurrentPosition, mLogicVideo.getWordMap(), mCharacters.get(mReplayCurrentPosition).n_character_id);
            }
            release();
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按路径信息处理
     */
    public void doBeforeCopy(String dir_Book, String dir_savePath, int colors, CharacterDrawListener listener) {
        Dir_SavePath = dir_savePath;
        mTimeStartTemp = System.currentTimeMillis();
        mFontCount = 0;
        mBihuaCount = 0;
        mListener = listener;
        mColor = colors;
        mPicNameEx = "";
        // initBook fills mCharacters and mLogicVideo; when it returns false they may be incomplete
        // or unset, so nothing below may run.
        if (!initBook(dir_Book)) {
            if (mListener != null) mListener.failed();
            return;
        }
        try {
            mPaintClear = new Paint();
            mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mBitmap = Bitmap.createBitmap(Width_Pic, Width_Pic, Bitmap.Config.ARGB_8888);
            mBitmapWord = Bitmap.createBitmap(Width_Pic, Width_Pic, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvasWord = new Canvas(mBitmapWord);
            for (int i = 0; i < mCharacters.size(); i++) {
                mReplayCurrentPosition = i;
                setVideoShow(mReplayCurrentPosition, mLogicVideo.getWordMap(), mCharacters.get(mReplayCurrentPosition).n_character_id);
                // Progress is 1-based, e.g. (3, 10) after the third of ten characters.
                if (mListener != null) mListener.onProgress(i + 1, mCharacters.size());
            }
            release();
            if (mListener != null) mListener.finished(System.currentTimeMillis() - mTimeStartTemp, mFontCount, mBihuaCount);
        } catch (Throwable e) {
            e.printStackTrace();
            if (mListener != null) mListener.failed();
        }
    }


    /**
     * Sums, for each character, the point counts of Stroke1 to StrokeN in its "word"+id entry,
     * where N is its stroksCount string, and returns {points, strokes}. Example: counts "2" and
     * "1" with stroke lists of 10, 8 and 5 points give {23, 3}. A character with an empty count
     * adds nothing; a missing word entry or stroke list throws.
     */
    private int[] initVideoInfo() {
        int count = 0;
        int borderCount = 0;//笔画数
        Map mapwork = (Map) mLogicVideo.getWordMap().get("works");
        if (mapwork != null) {
            //遍历所有字
            for (int i = 0; i < mCharacters.size(); i++) {
                int n_character_id = mCharacters.get(i).n_character_id;
                String str_stroksCount = (String) ((Map) mapwork.get("word" + n_character_id)).get("stroksCount");
                if (!TextUtils.isEmpty(str_stroksCount)) {
                    // A non-numeric stroke count throws NumberFormatException here.
                    for (int n_borderId = 1; n_borderId <= Integer.valueOf(str_stroksCount); n_borderId++) {
                        borderCount++;
                        List list = (List) ((Map) mapwork.get("word" + n_character_id)).get("Stroke" + n_borderId);
                        count = count + list.size();
                    }
                }
            }
        }
        return new int[]{count, borderCount};
    }

    /**
     * 获取信息
     */
    private boolean initBook(String dir_Book) {
        try {
            //png全部是轮廓的
            ArrayList<File> files = CommonUtils.listImageFiles(TFontsInfo.getContourFileDir(dir_Book, false), true, true);
            if (files == null) return false;

            ArrayList<String> info = TFontsInfo.getFontLocalInfo(dir_Book);
            // The info list must hold at least LENGHT_INFO_ARRAY entries and its four brush and
            // layout fields must be non-null; only the brush type is read here, and only for
            // logging.
            if (info == null || info.size() < FontInfoLocal.LENGHT_INFO_ARRAY) return false;
            if (info.get(FontInfoLocal.INFO_BRUSH_TYPE) == null || info.get(FontInfoLocal.INFO_BRUSH_COLOR) == null) return false;
            if (info.get(FontInfoLocal.INFO_BRUSH_WIDTH) == null || info.get(FontInfoLocal.INFO_LAYOUT_TYPE) == null) return false;
            AppLog.logInfo("", "info.get(FontInfoLocal.INFO_BRUSH_TYPE)=" + info.get(FontInfoLocal.INFO_BRUSH_TYPE));
            mCharacters = new ArrayList<FontCharacterInfo>();
            if (TFontsInfo.isNewFont(dir_Book, false)) {
                AppLog.logError("", "新字帖");
                Template xml = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(dir_Book, false));
                for (int i = 0; i < files.size(); i++) {
                    String fontId = CommonUtils.getFileNameWithoutExtension(files.get(i).getPath());
                    // Each image file name is a 1-based character id used to index xml.fonts as id
                    // - 1, so id 1 reads fonts.get(0).
                    int n_character_id = Integer.valueOf(fontId);
                    // An id beyond the template's font count ends the scan: characters already
                    // added are kept and every later file is skipped.
                    if (n_character_id > xml.fontCount) {
                        AppLog.logError("", "无效png");
                        break;
                    }
                    FontCharacterInfo character = new FontCharacterInfo(dir_Book, n_character_id, fontId);
                    // Template fields are copied into the character one field per attribute, as
                    // they stand; the brush type comes from the template's color field.
                    character.brushType = xml.fonts.get(n_character_id - 1).color;
                    // A brush type above 6 cannot be replayed, so the notice is shown and the
                    // whole book is rejected.
                    if (character.brushType > 6) {
                        cannotReplayTooOld();
                        return false;
                    }
                    character.brushPressMode = xml.fonts.get(n_character_id - 1).style;
                    character.brushWidth = xml.fonts.get(n_character_id - 1).spacing;
                    character.brushColor = xml.fonts.get(n_character_id - 1).text;
                    character.x = xml.fonts.get(n_character_id - 1).fontId;
                    character.y = xml.fonts.get(n_character_id - 1).posX;
                    character.width = xml.fonts.get(n_character_id - 1).posY;
                    character.height = xml.fonts.get(n_character_id - 1).width;
                    character.rotation = xml.fonts.get(n_character_id - 1).fontScale;
                    mCharacters.add(character);
                }
                // A book without a recording is rejected even when its characters loaded, because
                // replay reads strokes only from the StorageManager.
                if (TFontsInfo.hasVideo(dir_Book, false)) {
                    mLogicVideo = StorageManager.create();
                    mLogicVideo.loadWordMap(TFontsInfo.getFontVideoFileDir(dir_Book, false));
                    return true;
                } else {
                    return false;
                }
            } else {
                //老字帖
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a notice on the current activity with one button that only dismisses it;
     * setCancelable(false) keeps back presses and outside taps from closing it.
     */
    static final void cannotReplayTooOld_aroundBody0(CharacterDrawUtil util, JoinPoint joinPoint) {
        new AlertDialog.Builder(QsHelper.getScreenHelper().currentActivity())
                .setTitle(R.string.str_writing_tip)
                .setMessage(R.string.str_writing_too_old)
                .setPositiveButton(R.string.str_writing_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 仅关闭对话框
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * The body is packed with its join point into a CannotReplayTooOldClosure and handed to
     * ThreadAspect.onMainExecutor; any Throwable from that hand-off is rethrown unchecked through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void cannotReplayTooOld() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CannotReplayTooOldClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 显示第number个字的内容
     *
     * @param number    当前字的位置
     * @param mapVideo  录像数据
     * @param n_font_id 字的ID
     */
    public void setVideoShow(final int number, Map mapVideo, int n_font_id) throws Exception {
        mReplayCurrentPosition = number;
        if (mPath == null) mPath = new Path();
        setWritingView(mCharacters.get(mReplayCurrentPosition));//改变此时笔迹的颜色、笔类型、笔宽
        replay(mapVideo, n_font_id, Width_Pic);
    }

    /**
     * Draws every stroke of character mShowTarget from the recording and writes the images.
     * Coordinates and widths are scaled by canvasSize over the recorded canvasSize, e.g. 500 /
     * 1000 = 0.5; dpi values default to 1.0 when absent. A recording without works or without this
     * character draws nothing and counts nothing; a character with an empty stroke count is
     * counted but draws nothing.
     */
    private synchronized void replay(Map map, int mShowTarget, int canvasSize) throws Exception {
        float xdpi = 1.0f;
        float ydpi = 1.0f;
        float factor = 1.0f;

        if (map.containsKey("canvasSize")) {
            factor = (float) canvasSize / Float.parseFloat("" + map.get("canvasSize"));
        }
        if (map.containsKey("deviceXdpi")) {
            xdpi = Float.parseFloat("" + map.get("deviceXdpi"));
        }
        if (map.containsKey("deviceYdpi")) {
            ydpi = Float.parseFloat("" + map.get("deviceYdpi"));
        }

        Map mapwork = (Map) map.get("works");
        if (mapwork == null) return;
        if (mapwork.containsKey("word" + mShowTarget)) {
            mFontCount++;
            String str_stroksCount = (String) ((Map) mapwork.get("word" + mShowTarget)).get("stroksCount");
            String brushColour = (String) ((Map) mapwork.get("word" + mShowTarget)).get("brushColour");
            String str_brushType = (String) ((Map) mapwork.get("word" + mShowTarget)).get("brushType");
            if (TextUtils.isEmpty(str_stroksCount)) {
                return;
            }
            // Only brush types 3 to 6 take a width from the recording: the full scaled thickness,
            // or a third of it when the recording has an empty backgroudImage entry. Type 5 also
            // writes the scaled value back into brushThickness, which its dot spread reads;
            // setWritingView resets the thickness before each character, so the scaling applies
            // once. A missing or non-numeric type keeps the type from setBrushType.
            try {
                int type = Integer.valueOf(str_brushType);
                if (type == 3 || type == 4 || type == 6) {
                    mPaint.setStrokeWidth(brushThickness * factor);
                    if (map.containsKey("backgroudImage")) {
                        if (("" + map.get("backgroudImage")).equals(""))
                            mPaint.setStrokeWidth((brushThickness * factor) / 3);
                    }
                } else if (type == 5) {
                    if (map.containsKey("backgroudImage") && ("" + map.get("backgroudImage")).equals("")) {
                        mPaint.setStrokeWidth((brushThickness * factor) / 3);
                        brushThickness = (brushThickness * factor) / 3;
                    } else {
                        mPaint.setStrokeWidth(brushThickness * factor);
                        brushThickness = brushThickness * factor;
                    }
                }
                brushType = type;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each stroke is drawn alone on mBitmap, copied onto the character bitmap and saved,
            // and then mBitmap is cleared before the next stroke.
            for (int n_borderId = 1; n_borderId <= Integer.valueOf(str_stroksCount); n_borderId++) {
                //一个笔画有多个数据对  画笔，
                List list = (List) ((Map) mapwork.get("word" + mShowTarget)).get("Stroke" + n_borderId);
                //一个笔画  笔画id，
                for (int i = 2; i < list.size(); i++) {
                    // Segments run from point i-1 to point i starting at i = 2, so point 0 never
                    // begins a segment and lists with fewer than three points draw nothing.
                    StoragePoint endPoint = (StoragePoint) list.get(i);
                    StoragePoint startPoint = (StoragePoint) list.get(i - 1);
                    float sx = startPoint.getPoint_x() * factor;
                    float sy = startPoint.getPoint_y() * factor;
                    float sw = startPoint.getPoint_w() * factor;

                    float ex = endPoint.getPoint_x() * factor;
                    float ey = endPoint.getPoint_y() * factor;
                    float ew = endPoint.getPoint_w() * factor;

                    // The scaled points are passed swapped, and both renderers read their second
                    // argument as the start, so drawing still runs from point i-1 to point i.
                    StoragePoint startPoint1 = new StoragePoint(ex, ey, ew);
                    StoragePoint endPoint1 = new StoragePoint(sx, sy, sw);
                    //毛笔类型特殊处理
                    if (brushType == 3 || brushType == 4 || brushType == 6 || brushType == 5) {
                        replaydrawNew(brushType, startPoint1, endPoint1, xdpi, ydpi, factor);
                    } else {
                        replaydraw(startPoint1, endPoint1);//画线
                    }
                }
                /* ##########################就是这个地方，对包含路径的笔画进行储存*/
                mBihuaCount++;
                mCanvas.save();
                // Compositing with mPaint adds this stroke to the whole-character bitmap before
                // mBitmap is cleared.
                mCanvasWord.drawBitmap(mBitmap, 0, 0, mPaint);
                mCanvasWord.save();
                //保存大图
                String fullPathFile = Dir_SavePath + "/fullPath/" + mShowTarget + "/" + mPicNameEx + n_borderId + ".png";
                String linePathFile = Dir_SavePath + "/linePath/" + mShowTarget + "/" + mPicNameEx + n_borderId + ".png";
                File f = new File(linePathFile);
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                BitmapUtils.saveBitmap(mBitmap, fullPathFile, 100);
                // The outline image is white when no override colour is set, otherwise it uses the
                // override colour.
                ImageProcess.saveProcessedImage(fullPathFile, linePathFile, (mColor == 0 ? Color.WHITE : mColor));
                //保存缩略图
                Matrix matrix = new Matrix();
                // 200 / 500 = 0.4, so the thumbnail is 200 by 200 pixels.
                matrix.setScale(200f / (float) Width_Pic, 200f / (float) Width_Pic);
                Bitmap bitmap2 = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                // Overwrites the full-size stroke image with a 200x200 thumbnail. This is safe
                // only because ImageProcess.saveProcessedImage has already read the 500px file on the line above.
                // Moving this save earlier would feed the thumbnail to it.
                BitmapUtils.saveBitmap(bitmap2, fullPathFile, 100);
                bitmap2.recycle();

                //保存contour
                if (n_borderId == Integer.valueOf(str_stroksCount)) {//最后一笔完成后，保存standard
                    Matrix matrix3 = new Matrix();
                    matrix3.setScale(200f / (float) Width_Pic, 200f / (float) Width_Pic);
                    Bitmap bitmap3 = Bitmap.createBitmap(mBitmapWord, 0, 0, mBitmapWord.getWidth(), mBitmapWord.getHeight(), matrix, true);
                    // Per-character files carry no stroke number, e.g. /s/standard/p12.png and
                    // /s/contour/p12.png; the contour image is derived from the saved standard
                    // file.
                    String standardFile = Dir_SavePath + "/standard/" + mPicNameEx + mShowTarget + ".png";
                    BitmapUtils.saveBitmap(bitmap3, standardFile, 100);
                    bitmap3.recycle();
                    String contourFile = Dir_SavePath + "/contour/" + mPicNameEx + mShowTarget + ".png";
                    File f2 = new File(contourFile);
                    if (!f2.getParentFile().exists()) {
                        f2.getParentFile().mkdirs();
                    }
                    ImageProcess.saveProcessedImage(standardFile, contourFile, (mColor == 0 ? Color.WHITE : mColor));
                    // Clearing here lets the next character start on an empty bitmap.
                    mCanvasWord.drawPaint(mPaintClear);
                }
                // Cleared after every stroke, so each fullPath image holds one stroke only.
                mCanvas.drawPaint(mPaintClear);
            }
        }
    }

    /**
     * 画线
     */
    private void replaydraw(StoragePoint startPoint1, StoragePoint endPoint1) {
        float x1, y1, x2, y2;
        float big_detail_X = 0;
        float big_detail_Y = 0;
        float start_pressure;
        float pressure;
        float iterator = 6;
        float end_pressure;
        x1 = endPoint1.getPoint_x();
        y1 = endPoint1.getPoint_y();
        start_pressure = endPoint1.getPoint_w();
        x2 = startPoint1.getPoint_x();
        y2 = startPoint1.getPoint_y();
        end_pressure = startPoint1.getPoint_w() - start_pressure;
        big_detail_X = (x2 - x1) / iterator;
        big_detail_Y = (y2 - y1) / iterator;
        pressure = end_pressure / iterator;
        for (int j = 0; j < iterator; j++) {
            mPath.moveTo(x1 + big_detail_X * j, y1 + big_detail_Y * j);
            mPath.quadTo(x1 + big_detail_X * j, y1 + big_detail_Y * j, x1 + big_detail_X * (j + 1), y1 + big_detail_Y * (j + 1));
            mPaint.setStrokeWidth(start_pressure + pressure * (j + 1));
            mPaint.getPathEffect();
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }
    }

    /**
     * Divisor that turns a segment's Manhattan length into the number of interpolation steps in
     * replaydrawNew.
     */
    private int tianchong_a = 2;

    /**
     * Press mode set by setWritingView; any nonzero value selects the stronger direction
     * multipliers and triples the dot count for types 3 and 4.
     */
    private int press_type = 0;

    /**
     * The fixed seed 10 makes the dot pattern repeat for the same input on a fresh instance.
     */
    Random random = new Random(10);

    /**
     * 画毛笔
     */
    private void replaydrawNew(int type, StoragePoint startPoint, StoragePoint endPoint, float xdpi, float ydpi, float factor) {
        float start_x, start_y, end_x, end_y;
        float start_pressure, end_pressure, pressure, large_diff_x, large_diff_y;
        float big_detail_X = 0f;//每次变化大小
        float big_detail_Y = 0f;

        start_x = endPoint.getPoint_x();
        start_y = endPoint.getPoint_y();
        start_pressure = endPoint.getPoint_w();
        end_x = startPoint.getPoint_x();
        end_y = startPoint.getPoint_y();
        end_pressure = startPoint.getPoint_w();

        float press_tmp = 1;
        large_diff_x = end_x - start_x;
        large_diff_y = end_y - start_y;

        int ran = (int) (Math.abs(large_diff_x) + Math.abs(large_diff_y)) / tianchong_a;
        if (ran <= 2) {
            ran = 2;
        } else if (ran > 100) {
            ran = 100;
        }
        if (type == 6) {
            if (press_type != 0) {//3D touch 按压
                if ((large_diff_x > 8) && (large_diff_y > 8)) {
                    press_tmp = 1.7F;
                }
                if ((large_diff_x < -8) && (large_diff_y > -8))
                    press_tmp = 0.6F;
            } else {
                if ((large_diff_x > 8) && (large_diff_y > 8)) {
                    press_tmp = 1.5F;
                }
                if ((large_diff_x < -8) && (large_diff_y > -8)) {
                    press_tmp = 0.75F;
                }
            }
        } else {
            // For types other than 6, a segment moving right and down by more than 3 on both axes
            // scales pressure by 1.5 (1.7 with a press mode); one moving left by more than 3 with
            // dy above -3 scales it by 0.75 (0.6). Every other direction keeps 1.
            if (press_type != 0) {
                if ((large_diff_x > 3) && (large_diff_y > 3)) {
                    press_tmp = 1.7F;
                }
                if ((large_diff_x < -3) && (large_diff_y > -3)) {
                    press_tmp = 0.6F;
                }
            } else {
                if ((large_diff_x > 3) && (large_diff_y > 3)) {
                    press_tmp = 1.5F;
                }
                if ((large_diff_x < -3) && (large_diff_y > -3)) {
                    press_tmp = 0.75F;
                }
            }
        }
        // 在此做毛笔的位移
        for (int j = 1; j < ran + 1; j++) {
            // j runs from 1 to ran, so the start point itself is skipped and the last step lands
            // exactly on the end point.
            big_detail_X = (end_x - start_x) * (j / (float) (ran));
            big_detail_Y = (end_y - start_y) * (j / (float) (ran));
            pressure = (end_pressure - start_pressure) * (j / (float) (ran));
            float x = start_x + big_detail_X;
            float y = start_y + big_detail_Y;
            pressure = start_pressure + pressure;
            if (type != 6) {
                pressure = pressure * press_tmp;
            }
            // 按整段距离计算填充点数
            float distance = getDistance(end_x, end_y, start_x, start_y);
            // a5 = floor(sqrt(0.625 * distance)) + 1 and tx = tianchong_b / a5, at least 5.
            // Example: distance 40 gives sqrt(25) = 5 and a5 = 6, so with tianchong_b 70, tx = 11;
            // distance 1000 gives a5 = 26 and tx = 5.
            double sqrt6 = (float) Math.sqrt(100000.0F * (distance / (400.0F * 400.0F)));
            int a5 = (int) sqrt6 + 1;
            int tx = tianchong_b / a5;
            if (tx < 5) {
                tx = 5;
            }
            if (type == 5) {
                // Each of the tx tries draws a dot with probability 0.3. The offset (rand_x,
                // rand_y) lies inside a radius-13 disk, so after dividing by 13 and scaling by 3 *
                // brushThickness the dot lands within three thicknesses of the point.
                for (int k = 0; k < tx; k++) {
                    double r_x2 = random.nextDouble();
                    if (r_x2 > 0.7) {
                        double rand_x = random.nextDouble() * 13.0d;
                        if (random.nextDouble() > 0.5) {
                            rand_x = -1 * rand_x;
                        }
                        double rand_y = Math.sqrt(13 * 13 - rand_x * rand_x) * random.nextDouble();
                        if (random.nextDouble() > 0.5)
                            rand_y = -1 * rand_y;
                        mCanvas.drawPoint((float) (x + (brushThickness * 3) * rand_x / (float) (13)) / cxdpi_xiaomi3 * xdpi, (float) (y + (brushThickness * 3) * rand_y / (float) (13)) / cydpi_xiaomi3 * ydpi, mPaint);
                    }
                }
            } else if (type == 4) {
                if (press_type != 0)
                    tx = tx * 3;
                // About 30% of tries land in the right half of a disk whose radius is the
                // pressure. The rest take x offsets from -40/13 times the pressure up to 0, about
                // 3.08 pressure widths to the left, with y drawn from the polynomial band and then
                // negated.
                for (int k = 0; k < tx; k++) {
                    double r_x2 = random.nextDouble();
                    if (r_x2 > 0.7) {
                        double rand_x = random.nextDouble() * 13.0d;
                        double r_3 = random.nextDouble();
                        double rand_y = Math.sqrt(13 * 13 - rand_x * rand_x) * r_3;
                        if (random.nextDouble() > 0.5)
                            rand_y = -1 * rand_y;
                        mCanvas.drawPoint((float) (x + pressure * rand_x / (float) (13)) / cxdpi_xiaomi3 * xdpi, (float) (y + rand_y / (float) (13) * pressure) / cydpi_xiaomi3 * ydpi, mPaint);
                    } else {
                        double post_x = -40 * random.nextDouble();
                        double post_y = 0.018520 * (post_x * post_x) - 13 + (-0.005165 * post_x * post_x - 0.4508 * post_x + 26 - 0.018520 * (post_x * post_x)) * random.nextDouble();
                        post_y = -1 * post_y;
                        double r = Math.sqrt(post_x * post_x + post_y * post_y);
                        mCanvas.drawPoint((float) (x + post_x / (float) (13) * pressure) / cxdpi_xiaomi3 * xdpi, (float) (y + post_y / (float) (13) * pressure) / cydpi_xiaomi3 * ydpi, mPaint);
                    }
                }
            } else if (type == 3) {
                if (press_type != 0)
                    tx = tx * 3;
                // Same scheme as type 4, except that the y band of the left-hand dots drops the
                // linear post_x term and flips the sign of the small quadratic term.
                for (int k = 0; k < tx; k++) {
                    double r_x2 = random.nextDouble();
                    if (r_x2 > 0.7) {
                        double rand_x = random.nextDouble() * 13.0d;
                        double r_3 = random.nextDouble();
                        double rand_y = Math.sqrt(13 * 13 - rand_x * rand_x) * r_3;
                        if (random.nextDouble() > 0.5)
                            rand_y = -1 * rand_y;
                        mCanvas.drawPoint((float) (x + pressure * rand_x / (float) (13)) / cxdpi_xiaomi3 * xdpi, (float) (y + rand_y / (float) (13) * pressure) / cydpi_xiaomi3 * ydpi, mPaint);
                    } else {
                        double post_x = -40 * random.nextDouble();
                        double post_y = 0.018520 * (post_x * post_x) - 13 + (0.005165 * post_x * post_x + 26 - 0.018520 * (post_x * post_x)) * random.nextDouble();
                        post_y = -1 * post_y;
                        double r = Math.sqrt(post_x * post_x + post_y * post_y);
                        mCanvas.drawPoint((float) (x + post_x / (float) (13) * pressure) / cxdpi_xiaomi3 * xdpi, (float) (y + post_y / (float) (13) * pressure) / cydpi_xiaomi3 * ydpi, mPaint);
                    }
                    mPaint.getPathEffect();
                }
            } else if (type == 6) {
                // Pressure is capped at the start width and floored at 1.1, then scales the
                // shifted outline by pressure / 30; e.g. pressure 3 places the first vertex (-40,
                // -25) at (-4, -2.5) from the point.
                Path path = new Path();
                path.reset();
                if (pressure > start_pressure) pressure = start_pressure;
                if ((pressure - 1.1) < 0) pressure = (float) 1.1;
                path.moveTo((x + gangbidata_X[0] / 30.0f * pressure) / cxdpi_xiaomi3 * xdpi, (y + gangbidata_Y[0] / 30.0f * pressure) / cydpi_xiaomi3 * ydpi);
                for (int n = 1; n < gangbidata_X.length; n++) {
                    path.lineTo((x + gangbidata_X[n] / 30.0f * pressure) / cxdpi_xiaomi3 * xdpi, (y + gangbidata_Y[n] / 30.0f * pressure) / cydpi_xiaomi3 * ydpi);
                }
                path.close();
                mCanvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * 设置笔迹的属性
     */
    private void setWritingView(FontCharacterInfo characterInfo) {
        // 设置笔类型
        setBrushType(characterInfo.brushType);

        // press_type changes only on devices that report 3D touch and only for brush types 2 to 4,
        // where modes outside 0..2 fall back to 0; on such devices other brush types keep the
        // previous value.
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            if (characterInfo.brushType == 2 || characterInfo.brushType == 3
                    || characterInfo.brushType == 4) {
                switch (characterInfo.brushPressMode) {
                    case 0:
                        press_type = 0;
                        break;
                    case 1:
                        press_type = 1;
                        break;
                    case 2:
                        press_type = 2;
                        break;
                    default:
                        press_type = 0;
                        break;
                }
            }
        } else {
            press_type = 0;
        }
        int color = 0;
        // A colour that fails to parse gives black, even when an override colour is set.
        try {
            // 录像中的颜色
            color = Color.parseColor(characterInfo.brushColor);
            mPaint.setColor(mColor == 0 ? color : mColor);
        } catch (Exception e) {
            // 设置字体颜色
            mPaint.setColor(Color.BLACK);
            e.printStackTrace();
        }

        int width = (int) characterInfo.brushWidth;

        brushThickness = (int) BrushConfig.getBrushSize(characterInfo.brushType, width);
        // 设置笔宽
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
            if (brushThickness > 30) {
                brushThickness = 30;
            }
            if (brushThickness < 5) {
                brushThickness = 5;
            }
            tianchong_b = (int) (30 + brushThickness * 120 / 30);
            firstDownTianChong_b = (int) (30 + brushThickness * 90 / 30);
        } else {
            mPaint.setStrokeWidth(brushThickness);
        }
    }

    /**
     * 设置当前笔的类型
     */
    public void setBrushType(int brushType) {
        // Brush types 3 to 6 get an anti-aliased paint: filled with rounded path corners of radius
        // 10 for type 6, stroked otherwise. Its initial width is 5 when this device's xdpi is
        // below 300 and 6 otherwise. All other types get a stroked, dithered paint.
        this.brushType = brushType;
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
            // 毛笔
            AppLog.logError("", "王小明新毛笔初始化");
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔初始化
            mPaint.setAntiAlias(true);// 抗锯齿
            mPaint.setDither(true);// 防抖动
            mPaint.setStrokeJoin(Paint.Join.BEVEL);// 斜角
            mPaint.setStrokeCap(Paint.Cap.ROUND);// 圆头
            if (brushType == 6) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(new CornerPathEffect(10));
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
            }
            float a = 5;
            if (xdpi - 300 < 0) {
                a = 5;
            } else {
                a = 6;
            }
            if (xdpi - 180 < 0) {
                a = 5;
            }
            //毛笔的宽度。。
            mPaint.setStrokeWidth(a);
        } else {
            mPaint = new Paint(Paint.DITHER_FLAG);// 画笔初始化
            mPaint.setAntiAlias(true);// 抗锯齿
            mPaint.setDither(true);// 防抖动
            mPaint.setStrokeJoin(Paint.Join.BEVEL);// 斜角
            mPaint.setStrokeCap(Paint.Cap.ROUND);// 圆头
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Euclidean distance; a squared distance of zero is returned as it is, without taking the
     * square root.
     */
    public float getDistance(float x1, float y1, float x2, float y2) {
        float distance = (x1 - x2) * (x1 - x2) + ((y1 - y2) * (y1 - y2));
        if (distance - 0.0f == 0) {
            return distance;
        } else {
            return (float) Math.sqrt(distance);
        }
    }

    /**
     * Callbacks used by doBeforeCopy: onProgress after each character, then finished with elapsed
     * milliseconds, character count and stroke count, or failed.
     */
    public interface CharacterDrawListener {
        void onProgress(int current, int all);

        void finished(long useTime, int fontCount, int bishunCount);

        void failed();
    }

    /**
     * Rethrows any Throwable without declaring it; the cast to the type variable is unchecked, so
     * checked exceptions pass through unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
