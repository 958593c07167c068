/*
 * Handwriting view that turns touch strokes into ink on a square offscreen bitmap, mBitmap, drawn
 * through mCanvas and painted by onDraw over an optional reference image. Brush types 3 to 6
 * rescale touch points to a reference dpi and post each segment to drawThread's handler through
 * sendDraw; other types draw width-ramped segments directly in onTouchMove and addLastPoint. Each
 * stroke's StoragePoint samples gather in point_list and can be copied into wordMap, which replay
 * feeds back point by point from a worker thread to a main-looper handler. Per-stroke PNGs written
 * by saveOne let undo restore earlier canvases.
 */
package com.prinerex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.Point;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.FileRecordIndex;
import com.prinerex.old.DraftManager;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DensityUtils;
import com.prinerex.util.StackBlur;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.bean.StoragePoint;
import com.garletix.qsbase.common.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The view's tag, when set, must be an Integer, because initBitmap, recyle and replay all branch
 * on it. No tag takes the copy bitmap from BitmapPool, and 0 takes the playback bitmap from
 * BitmapPool. Any other value gives the view a bitmap of its own, which is the only case recyle
 * recycles and the only case in which replay adjusts the stroke width.
 */
public class DemoPath extends View {
    /**
     * Reference dpi pair for brush types 3 to 6. onTouchEvent maps touch coordinates with x / xdpi
     * * cxdpi_xiaomi3, so on a 480 dpi screen x = 480 becomes 442.452, and replaydrawNew divides
     * by these same values and multiplies by the supplied dpi to get back to pixels. They are
     * static and mutable, so a change affects every instance.
     */
    public static float cxdpi_xiaomi3 = 442.452f;
    public static float cydpi_xiaomi3 = 443.345f;
    private static final int TIME_DELAY_BLACK = 1000;
    /**
     * Milliseconds the replay worker sleeps before posting each point, shared by all instances.
     * The constants below are the preset values, and a smaller number replays faster: 8 runs two
     * and a half times as fast as 20. A value of 0 or below skips the sleep.
     */
    public static int Replay_Speed = 20;//回放快慢
    public static final int Replay_Speed_Normal = 20;
    public static final int Replay_Speed_Two = 15;
    public static final int Replay_Speed_Four = 8;
    public static final int Replay_Speed_Eight = 4;
    public static final int Replay_Speed_OneHalf = 16;
    public static final int Replay_Speed_Half = 30;
    /**
     * Movement threshold for the direct-drawing types. Until a stroke has started (flag false),
     * onTouchMove drops samples whose x and y both moved by 1 pixel or less since the last
     * accepted one; once the stroke has started, every move is drawn.
     */
    public static final float TOUCH_TOLERANCE = 1;
    public static final float TOUCH_TOLERANCE_CAN_SEE = 1;
    /**
     * Values of the y_type argument of sendDraw; they are also copied into each message Bundle
     * under the moveType key.
     */
    public static final int TOUCH_TYPE_MOVE = 0;
    public static final int TOUCH_TYPE_UP = 1;
    // *********************************绘制所用属性******************************************************

    public static final int renewView_msg = 0x1000;

    /**
     * Message codes. drawThread_msg (0x1001) is what sendDraw posts to drawThread's handler, while
     * renewView_msg (0x1000), draw_start (0x1002) and draw_ing (0x1005) are the codes RenewHandler
     * acts on.
     */
    public static final int drawThread_msg = renewView_msg | 0x0001;

    /**
     * DelayHandler codes. PATH_BLACK is posted with time_delay after a stroke when time_delay_auto
     * is on, and it turns writing off. SHOW_BLACK is sent at once by saveOrDeleteWritenBitmap to
     * end a pending delay without disabling writing.
     */
    private static final int MSG_SET_PATH_BLACK = 0x0200;
    private static final int MSG_SET_SHOW_BLACK = 0x0201;

    public static final int draw_start = renewView_msg | 0x0002;
    public static final int draw_ing = drawThread_msg | 0x0005;

    private static final String TAG = "DemoPath";
    /**
     * Selects how line width is derived: from stroke speed only, from pressure only, or from both.
     * fignerPaint and sendDraw read it for width, onTouchEvent for pressure adjustment, and
     * replaydrawNew for direction scaling and dot counts.
     */
    public static final int press_type_onlySpeed = 0;//根据速度;
    public static final int press_type_onlyPress = 1;
    public static final int press_type_Press_and_Speed = 2;
    public int brushColor;//画笔颜色
    /**
     * Reference image painted beneath mBitmap in onDraw while ziWritenIsShow is true. The
     * setImageWriten overloads scale it to bitmapl across, and getNowBitmap returns it instead of
     * the ink while it is shown.
     */
    private Bitmap bitmap_writen;
    public Paint paint;
    public Path mPath;
    /**
     * Points of the stroke in progress, cleared on every touch down. For the direct-drawing types
     * it holds the smoothed points from fignerPaint, and for types 3 to 6 the raw normalized touch
     * points. sendDraw only posts draw messages once the list has three entries, and addLastPoint
     * reads its last three.
     */
    public ArrayList<Point> inputPointList;
    /**
     * Types 3, 4, 5 and 6 take the threaded, reference-scaled path; any other value draws
     * directly. The constructor sets 3 but does not create drawThread, so setBrushType must run
     * before strokes of types 3 to 6 are drawn.
     */
    public int brushType;
    public float xdpi;
    public float ydpi;
    /**
     * Count of finished strokes for the direct-drawing types. saveOne names its PNG after it, so
     * stroke n is saved as n.png, and undo reads the file for the count it steps back to. newZi,
     * resetNew and setWriteEnable(false) set it to zero.
     */
    public int bihuaCount = 0;
    public boolean writeEnable = true;
    public Canvas mCanvas;
    private Paint paintRelpay;
    /**
     * Square offscreen ink bitmap of side bitmapl and the target of mCanvas. initBitmap supplies
     * it; undo replaces it with a decoded copy and rebinds mCanvas.
     */
    private Bitmap mBitmap;
    /**
     * Smoothed stroke width carried from sample to sample by onTouchMove and shrunk by
     * addLastPoint to taper the end of the stroke.
     */
    private float oldPaintWidthTemp;
    /**
     * Last accepted touch position. onTouchMove compares the next raw sample against it for the
     * tolerance check, and sendDraw sends it as the segment start, in reference-scaled units for
     * types 3 to 6.
     */
    private float mX, mY;
    private boolean ziWritenIsShow = false;
    Paint cleanPaint;
    /**
     * When false, saveOne still notifies the listener but writes no PNG, which leaves undo with no
     * file to load.
     */
    private boolean mAutoSaveBihua = true;
    /**
     * When true, each finished stroke's point_list is copied into wordMap, and clear, newZi and
     * undo keep wordMap's stroke count in step.
     */
    private boolean mAutoSaveReplayInfo = false;
    private boolean mShouldInsertMd5;
    private String mExerciseChar;
    /**
     * Replay record of the current character. Key "stroksCount" holds an Integer, each "StrokeN"
     * key (N from 1) holds a List of StoragePoint, and "brushColour" and "brushType" hold strings.
     * onTouchUp and onTouchUpNew unbox stroksCount and add 1 to it, so it must always be present.
     */
    private Map wordMap;
    /**
     * StoragePoint samples (position and width) of the stroke in progress. The touch-down entry
     * carries brushThickness as its width, and each later segment reads the previous entry's width
     * to ramp from it.
     */
    private List point_list;
    /**
     * If true, setMessageAuto schedules PATH_BLACK so writing is switched off time_delay
     * milliseconds after a stroke.
     */
    private boolean time_delay_auto = false;//在时间上，是否自动保留笔划
    private int time_delay;//保留笔划时间
    private float oldPress = 0;
    public int press_type = press_type_onlySpeed;
    private boolean mIsMulitFingers;
    private boolean mIsTouchDown;
    private boolean mCannotWrite;
    private String mPathTTF;
    private Typeface mTypeface;
    public float brushThickness;
    /**
     * True while a replay runs. The replay worker and its handler check it before each step, so
     * setting it false stops the replay at the next point.
     */
    public boolean mIsShowingVideo;
    /**
     * Word index of the most recent replay call. For a view tagged 0, the replay handler drops
     * messages whose arg1 names another word, so an older replay cannot draw into the new one.
     */
    public int mReplayingIndex = -1;
    public OnPathShowListener mListenerPathShow;
    /**
     * Set once the current stroke of a direct-drawing type has really started, and cleared when it
     * is finished. onTouchMove only sets it when writing is enabled and a listener is attached, so
     * without a listener those strokes are never counted or saved.
     */
    public boolean flag;

    private int tub = 0;
    private DrawThread drawThread;
    public RenewHandler renewHandler;

    public ReplayListener mReplayListener;
    /**
     * True from the end of a stroke until DelayHandler handles the delay message. Touch down
     * cancels the pending message while it is set, and recyle and undo clear it.
     */
    public boolean isDelaying;
    /**
     * Keys of the Bundle each sendDraw message carries. old_x, old_y, old_width and old_t describe
     * the segment start, and the others describe its end.
     */
    private String BundleKey_x = "x";
    private String BundleKey_y = "y";
    private String BundleKey_old_x = "old_x";
    private String BundleKey_old_y = "old_y";
    private String BundleKey_width = "width";
    private String BundleKey_old_width = "old_width";
    private String BundleKey_old_t = "old_t";
    private String BundleKey_t = "t";//当前的时间戳
    private String BundleKey_moveType = "moveType";

    /**
     * Side of the square ink bitmap in pixels. initBitmap sets it to the larger view dimension, so
     * a 1080 by 1920 view gets a 1920 square.
     */
    private int bitmapl = 640;
    /**
     * Reference dpi pair for fignerPaint. Points are smoothed in this scale and converted back
     * with xdpi and ydpi, so smoothing behaves the same on screens of different density.
     */
    private final float cXdpi = 160.42105f;
    private final float cYdpi = 159.49706f;
    /**
     * Twelve-vertex nib outlines for brush type 6, which replaydrawNew uses to stamp a polygon at
     * each fill step. gangbidata_X and gangbidata_Y end up as aliases of the X1/Y1 arrays, which
     * the constructor shifts in place.
     */
    private int[] xiulidata_X = {0, 22, 40, 58, 73, 77, 71, 60, 40, 24, 10, 0};
    private int[] xiulidata_Y = {0, 1, 4, 9, 18, 35, 50, 58, 50, 37, 19, 0};
    public int[] gangbidata_X = {0, 18, 36, 54, 72, 68, 64, 60, 45, 30, 15, 0};
    public int[] gangbidata_Y = {0, 5, 10, 15, 20, 32, 44, 56, 42, 28, 14, 0};
    private int[] gangbidata_X0 = {0, 18, 36, 54, 72, 68, 64, 60, 45, 30, 15, 0};
    private int[] gangbidata_Y0 = {0, 5, 10, 15, 20, 32, 44, 56, 42, 28, 14, 0};
    private int[] gangbidata_X1 = {0, 22, 40, 58, 73, 77, 71, 60, 40, 24, 10, 0};
    private int[] gangbidata_Y1 = {0, 1, 4, 9, 18, 35, 50, 58, 50, 37, 19, 0};

    public boolean isDraw = false;

    /**
     * Sets up the paints, path, canvas and dpi, and seeds wordMap's stroke count. The bitmap is
     * not made here; onSizeChanged allocates it once the view has a size.
     */
    public DemoPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        cleanPaint = new Paint();
        // The CLEAR transfer mode makes drawPaint with this paint erase every pixel of the target
        // to transparent; clear and undo use it to wipe mBitmap.
        cleanPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        inputPointList = new ArrayList<>();
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mCanvas = new Canvas();
        mPath = new Path();
        brushType = 3;
        float[] dpi = getDeviceDpiForDrawing();
        xdpi = dpi[0];
        ydpi = dpi[1];
        L.e("", "xdpi=" + xdpi + "    ydpi=" + ydpi + "   android.os.Build.PRODUCT=" + Build.PRODUCT);
        wordMap = new LinkedHashMap<>();
        point_list = new ArrayList<>();
        wordMap.clear();
        point_list.clear();
        // The stroke counter must exist before the first stroke ends, because the touch-up
        // handlers unbox it and add 1.
        wordMap.put("stroksCount", 0);
        // 钢笔轮廓以触点为中心
        gangbidata_X = gangbidata_X1;
        // Points gangbidata_X/Y at the X1/Y1 arrays and shifts those arrays in place by (-40,
        // -25), so the outline sits around the touch point: vertex (0, 0) becomes (-40, -25) and
        // (77, 35) becomes (37, 10).
        gangbidata_Y = gangbidata_Y1;
        for (int i = 0; i < gangbidata_X.length; i++) {
            gangbidata_X[i] = gangbidata_X[i] - 40;
            gangbidata_Y[i] = gangbidata_Y[i] - 25;
        }
    }

    public int getPress_type() {
        return press_type;
    }

    public void setPress_type(int press_type) {
        this.press_type = press_type;
    }

    public Map getWordMap() {
        return wordMap;
    }

    public void setWordMap(Map map) {
        wordMap = map;
    }

    public DemoPath(Context c) {
        this(c, (AttributeSet) null);
    }

    /**
     * Reads the screen's physical dpi from the display metrics; one specific Build.PRODUCT value
     * gets fixed values instead. xdpi and ydpi convert between pixels and the reference scales
     * used by every width and coordinate formula.
     */
    public float[] getDeviceDpiForDrawing() {
        float[] dpi = new float[2];
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        dpi[0] = metrics.xdpi;
        dpi[1] = metrics.ydpi;

        if ("passionc5".equals(Build.PRODUCT)) {
            dpi[0] = 494.0f;
            dpi[1] = 492.0f;
        }
        return dpi;
    }

    /**
     * Allocates the square ink bitmap of side max(width, height) and binds mCanvas to it; the
     * view's tag decides where the bitmap comes from.
     */
    private void initBitmap(int width, int height) {
        bitmapl = Math.max(width, height);
        if (getTag() == null) {
            //为复制功能而设;
            L.i(TAG, "initBitmap.......for copy " + " width:" + width + "   height:" + height);
            mBitmap = BitmapPool.getInstance().obtainCopyBitmap(bitmapl, bitmapl);
        } else if (((Integer) getTag()) == 0) {
            L.i(TAG, "initBitmap.......for play back " + " width:" + width + "   height:" + height);
            mBitmap = BitmapPool.getInstance().obtainPlaybackBitmap(bitmapl, bitmapl);
        } else {
            L.i(TAG, "initBitmap.......for play back " + " whole width:" + width + "   height:" + height);
            mBitmap = Bitmap.createBitmap(bitmapl, bitmapl, Bitmap.Config.ARGB_8888);
        }
        // If no bitmap was obtained, mCanvas stays bound to whatever it had before.
        if (mBitmap != null) {
            mCanvas.setBitmap(mBitmap);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBitmap(w, h);
    }

    public int getBitmapl() {
        return bitmapl;
    }

    public void setBitmapl(int bitmapl) {
        this.bitmapl = bitmapl;
    }

    /**
     * Takes seconds and stores whole milliseconds, truncated: 1.5 gives 1500, and 0.0005 gives 0.
     */
    public void setTimeDelay(float tdelay) {
        time_delay = (int) (tdelay * 1000);
    }

    public void setTimeDelayAuto(boolean autodelay) {
        this.time_delay_auto = autodelay;
    }

    /**
     * Schedules PATH_BLACK after time_delay milliseconds when auto delay is on. Calling it again
     * before the message fires queues another one, which touch down removes while isDelaying is
     * set.
     */
    public void setMessageAuto() {
        if (time_delay_auto) {
            mHandler.sendEmptyMessageDelayed(MSG_SET_PATH_BLACK, time_delay);
        }
    }

    //保存复制所用点集数据;
    public void setAutoSaveReplayInfo(boolean mAutoSaveReplayInfo) {
        this.mAutoSaveReplayInfo = mAutoSaveReplayInfo;
    }

    //set Writen bitmap
    public void setImageWriten(String path) {
        if (bitmap_writen != null && !bitmap_writen.isRecycled()) {
            bitmap_writen.recycle();
        }
        bitmap_writen = BitmapUtils.loadScaledBitmap(path, 640, 640);
        if (bitmap_writen == null) {
            bitmap_writen = BitmapFactory.decodeResource(FontApplication.getInstance().getApplicationContext()
                    .getResources(), R.drawable.ic_writen_char_unfind);
        }
        int widthOri = bitmap_writen.getWidth();
        if (bitmapl != widthOri) {
            Matrix m = new Matrix();
            float xxx = (float) bitmapl / widthOri;
            m.postScale(xxx, xxx);
            bitmap_writen = Bitmap.createBitmap(bitmap_writen, 0, 0, bitmap_writen.getWidth(), bitmap_writen
                    .getHeight(), m, true);
        }
        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                if (ziWritenIsShow) {
                    if (bitmap_writen != null && !bitmap_writen.isRecycled()) {
                        if (bitmap_writen.getWidth() != bitmapl) {
                            Matrix m = new Matrix();
                            m.setScale((float) bitmapl / bitmap_writen.getWidth(), (float) bitmapl /
                                    bitmap_writen.getWidth());
                            canvas.drawBitmap(bitmap_writen, m, paint);
                        } else {
                            canvas.drawBitmap(bitmap_writen, 0, 0, paint);
                        }
                    }
                }
                canvas.drawBitmap(mBitmap, 0, 0, paint);
            } else {
                // Direct-drawing types clip to the ink square and also draw mPath; onTouchMove
                // resets mPath after every sub-segment, so it normally adds nothing.
                canvas.clipRect(0, 0, bitmapl, bitmapl);
                if (ziWritenIsShow && bitmap_writen != null && !bitmap_writen.isRecycled()) {
                    if (bitmap_writen.getWidth() != bitmapl) {
                        Matrix m = new Matrix();
                        m.setScale((float) bitmapl / bitmap_writen.getWidth(), (float) bitmapl /
                                bitmap_writen.getWidth());
                        canvas.drawBitmap(bitmap_writen, m, paint);
                    } else {
                        canvas.drawBitmap(bitmap_writen, 0, 0, paint);
                    }
                }
                canvas.drawBitmap(mBitmap, 0, 0, paint);
                canvas.drawPath(mPath, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    // *********************************绘制所用方法******************************************************
    private void onTouchMove(float x, float y, float force) {
        if (mIsMulitFingers)
            return;
        // The tolerance check and the one-time OnDrawStart call happen only before the stroke has
        // started; after that every sample is drawn.
        if (!flag) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if ((dx - TOUCH_TOLERANCE) <= 0 && (dy - TOUCH_TOLERANCE) <= 0)
                return;
            else {
                if (dx >= 0 || dy >= 0) {
                    if (writeEnable) {
                        if (mListenerPathShow != null && !flag) {
                            mListenerPathShow.OnDrawStart();
                            flag = true;
                        }
                    }
                }
            }
        }
        float[] fx_y_w = fignerPaint(x, y, force, inputPointList, brushType, brushThickness);
        Point p = new Point(fx_y_w[0], fx_y_w[1], force);
        inputPointList.add(p);
        // Blends the new width into the running one, giving the new value less weight the larger
        // the relative change. Old 10 and new 12 differ by 17 percent, giving (20 + 12) / 3 =
        // 10.67, while new 20 differs by 50 percent, giving (50 + 20) / 6 = 11.67. In speed mode
        // the new width is taken as is until the point list reaches ten entries.
        if (press_type == press_type_onlySpeed) {
            if (inputPointList.size() < 10) {
                oldPaintWidthTemp = fx_y_w[2];
            } else {
                if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.2f && inputPointList.size() > 10) {
                    oldPaintWidthTemp = (oldPaintWidthTemp * 2 + fx_y_w[2]) / 3;
                } else if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.3f && inputPointList.size() > 10) {
                    oldPaintWidthTemp = (oldPaintWidthTemp * 3 + fx_y_w[2]) / 4;
                } else if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.4f && inputPointList.size() > 10) {
                    oldPaintWidthTemp = (oldPaintWidthTemp * 4 + fx_y_w[2]) / 5;
                } else {
                    oldPaintWidthTemp = (oldPaintWidthTemp * 5 + fx_y_w[2]) / 6;
                }
            }
        } else {
            if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.2f) {
                oldPaintWidthTemp = (oldPaintWidthTemp * 2 + fx_y_w[2]) / 3;
            } else if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.3f) {
                oldPaintWidthTemp = (oldPaintWidthTemp * 3 + fx_y_w[2]) / 4;
            } else if (Math.abs((oldPaintWidthTemp - fx_y_w[2]) / fx_y_w[2]) < 0.4f) {
                oldPaintWidthTemp = (oldPaintWidthTemp * 4 + fx_y_w[2]) / 5;
            } else {
                oldPaintWidthTemp = (oldPaintWidthTemp * 5 + fx_y_w[2]) / 6;
            }
        }
        // Speed mode of types 1 and 2 clamps the width to 0.2 to 1.2 times brushThickness scaled
        // by xdpi / cXdpi. With brushThickness 8 on a 320.84 dpi screen, that allows 3.2 to 19.2
        // pixels.
        if (brushType == 1 || brushType == 2) {
            if (press_type == press_type_onlySpeed) {
                if (oldPaintWidthTemp > 1.2f * brushThickness / cXdpi * xdpi) {
                    oldPaintWidthTemp = 1.2f * brushThickness / cXdpi * xdpi;
                } else if (oldPaintWidthTemp < .2f * brushThickness / cXdpi * xdpi) {
                    oldPaintWidthTemp = .2f * brushThickness / cXdpi * xdpi;
                }
            }
        }
        paint.setStrokeWidth(oldPaintWidthTemp);
        StoragePoint storageP = new StoragePoint(fx_y_w[0], fx_y_w[1], oldPaintWidthTemp);
        point_list.add(storageP);
        // Width ramp: the change from the previous stored width is split over six pieces, and a
        // per-piece rise above 30 percent of the old width is scaled by 0.3. Old 4 and new 16 give
        // a step of 2 and a ratio of 0.5, so the step becomes 0.6 and the pieces end at 4.6 up to
        // 7.6 rather than 16. On the first move the previous width is taken equal to the new one,
        // so the first segment has constant width.
        float old_point_wTemp = ((StoragePoint) point_list.get(point_list.size() - 2)).getPoint_w();
        float now_point_w = oldPaintWidthTemp;
        if (point_list.size() <= 2) {
            old_point_wTemp = oldPaintWidthTemp;
        }
        float now_min_old_w = now_point_w - old_point_wTemp;
        float delta_w = now_min_old_w / 6;
        float stepRatio = delta_w / old_point_wTemp;
        if (stepRatio > 0.3f) {
            delta_w = 0.3f * delta_w;
        } else if (stepRatio < -0.3f) {
            delta_w = -0.3f * delta_w;
        }
        // Each piece is a moveTo plus a quadTo whose control point equals its start, which draws a
        // straight line. Resetting mPath after each draw keeps earlier pieces from being redrawn
        // with the new width.
        Point pPrev = inputPointList.get(inputPointList.size() - 2);
        float delta_x = (-pPrev.getX() + fx_y_w[0]) / 6;
        float delta_y = (-pPrev.getY() + fx_y_w[1]) / 6;

        for (int i = 0; i < 6; i++) {
            mPath.moveTo(pPrev.getX() + i * delta_x, pPrev.getY() + i
                    * delta_y);
            mPath.quadTo(pPrev.getX() + i * delta_x, pPrev.getY() + i
                    * delta_y, pPrev.getX() + (i + 1) * delta_x, pPrev.getY() + (i + 1)
                    * delta_y);
            paint.setStrokeWidth(old_point_wTemp + (i + 1) * delta_w);
            paint.getPathEffect();
            mCanvas.drawPath(mPath, paint);
            mPath.reset();
        }
        // Keeps the raw touch position, not the smoothed one, for the next tolerance test.
        mX = x;
        mY = y;
    }

    /**
     * Ends a direct-drawing stroke. Types 1 and 2 with more than three points get nine
     * extrapolated tail points of shrinking width, each in its own try so one failure does not
     * stop the rest. With replay saving on, the stroke's samples are copied into wordMap under the
     * next StrokeN key, together with the paint color and brush type; with stroksCount 2 the
     * stroke is stored as Stroke3.
     */
    private void onTouchUp(float x, float y, float force) {
        if (brushType == 1 || brushType == 2) {
            if (inputPointList.size() > 3) {
                for (int index = 1; index < 10; ++index) {
                    try {
                        addLastPoint(index, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (mAutoSaveReplayInfo) {
            // Copies the list, so that clearing point_list at the next touch down does not empty
            // the saved stroke.
            final List victor = new ArrayList();
            victor.addAll(point_list);
            int stroksCount = ((Integer) wordMap.get("stroksCount")) + 1;
            String strkey = "Stroke" + String.valueOf(stroksCount);
            wordMap.put(strkey, victor);
            wordMap.put("stroksCount", stroksCount);
            wordMap.put("brushColour", String.valueOf(paint.getColor()));
            wordMap.put("brushType", String.valueOf(brushType));
        }
    }

    /**
     * Starts a direct-drawing stroke: both point lists restart with this point, and its stored
     * width is brushThickness.
     */
    private void onTouchDown(float x, float y, float force) {
        inputPointList.clear();

        mPath.reset();

        Point p = new Point(x, y, force);

        inputPointList.add(p);
        point_list.clear();
        StoragePoint storagePM = new StoragePoint(x, y, brushThickness);
        point_list.add(storagePM);
        mX = x;
        mY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a replay blocks writing, the event is declined at once without touching any state.
        if (mCannotWrite) return false;
        try {
            // Keeps a scrolling parent from taking over the gesture in the middle of a stroke.
            getParent().requestDisallowInterceptTouchEvent(true);
            float x = event.getX();
            float y = event.getY();
            float pressure = event.getPressure();
            // The listener sees the raw view coordinates and the unmasked action, before any
            // normalization.
            if (mListenerPathShow != null) {
                mListenerPathShow.onTouchEvent(event.getAction(), x, y);
            }
            // For the pressure modes on devices TouchSupportHelper flags, the square root lifts
            // light pressure: 0.25 becomes 0.5, while 1 stays 1.
            if (((press_type == press_type_onlyPress) || (press_type == press_type_Press_and_Speed))
                    && (TouchSupportHelper.getInstance().isSpecialModel() || TouchSupportHelper.getInstance()
                    .isGn9011Device())) {
                pressure = (float) Math.sqrt(pressure);
            } else {
                // For example, a reading of 0.9 becomes 0.3.
                if (TouchSupportHelper.getInstance().spenEnabled) {
                    //将spen压力值降低到与主流笔一样;
                    pressure = pressure / 3;
                }
            }
            // Floors pressure at 0.1 when checkCapricornSupport holds, so a reading of 0 still
            // produces a width.
            if (TouchSupportHelper.getInstance().checkCapricornSupport()) {
                if ((pressure - 0.1f) < 0) {
                    pressure = 0.1f;
                }
            }
            // Types 3 to 6 work in the reference scale, so on a 480 dpi screen x = 480 becomes
            // 442.452. The direct-drawing types keep pixels and convert inside fignerPaint
            // instead.
            if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                x = x / xdpi * cxdpi_xiaomi3;
                y = y / ydpi * cydpi_xiaomi3;
            }
            switch (event.getActionMasked()) {
                // A new gesture resets the start flag and the multi-finger state. While a delay is
                // pending, its message is removed so writing is not switched off under the new
                // stroke.
                case MotionEvent.ACTION_DOWN:
                    flag = false;
                    mIsMulitFingers = false;
                    mIsTouchDown = true;
                    if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                        onTouchDownNew(x, y, pressure);
                        invalidate();
                    } else {
                        onTouchDown(x, y, pressure);
                        invalidate();
                    }
                    if (isDelaying)
                        mHandler.removeMessages(MSG_SET_PATH_BLACK);
                    break;
                // Moves are dropped once a second finger has been down. For types 3 to 6 no
                // invalidate is issued here.
                case MotionEvent.ACTION_MOVE:
                    try {
                        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                            onTouchMoveNew(x, y, pressure);
                        } else {
                            onTouchMove(x, y, pressure);
                            invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // A second finger marks the gesture as multi-finger; the move handlers then ignore
                // further samples until the next ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_DOWN:
                    AppLog.logError("", "ACTION_POINTER_DOWN");
                    mIsMulitFingers = true;
                    break;
                // A finger lifting while others stay down ends the stroke as if it were lifted,
                // and direct-drawing types pass true to saveOne. mIsMulitFingers stays set, so the
                // final ACTION_UP of this gesture skips the end-of-stroke work.
                case MotionEvent.ACTION_POINTER_UP:
                    AppLog.logError("", "ACTION_POINTER_UP");
                    mIsMulitFingers = true;
                    if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                        onTouchUpNew(x, y, pressure);
                        invalidate();
                    } else {
                        onTouchUp(x, y, pressure);
                        invalidate();
                        // A stroke that really drew is counted and saved, and it starts the auto
                        // delay. A stroke that never started only re-arms the delay if one was
                        // already running.
                        if (flag) {
                            flag = false;
                            isDelaying = true;
                            bihuaCount += 1;
                            saveOne(true);
                            setMessageAuto();
                        } else {
                            if (isDelaying)
                                setMessageAuto();
                        }
                    }
                    break;
                // Finishes the stroke only for single-finger gestures, because a pointer-up has
                // already finished a multi-finger one.
                case MotionEvent.ACTION_UP:
                    mIsTouchDown = false;
                    if (!mIsMulitFingers) {
                        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
                            onTouchUpNew(x, y, pressure);
                            invalidate();
                        } else {
                            onTouchUp(x, y, pressure);
                            invalidate();
                            if (flag) {
                                flag = false;
                                isDelaying = true;
                                bihuaCount += 1;
                                saveOne(false);
                                setMessageAuto();
                            } else {
                                if (isDelaying)
                                    setMessageAuto();
                            }
                        }
                    }
                    mIsMulitFingers = false;
                    break;
                // A cancelled gesture is neither counted nor saved, but the auto delay still
                // starts if the stroke had drawn.
                case MotionEvent.ACTION_CANCEL:
                    mIsTouchDown = false;
                    mIsMulitFingers = false;
                    AppLog.logError("", "demo path on touch cancel");
                    if (flag) {
                        flag = false;
                        isDelaying = true;
                        setMessageAuto();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writeEnable;

    }

    /**
     * Extrapolates one tail point past the end of the stroke from the last three points and draws
     * the segment to it. offset runs from 1 to totalOffset - 1, and the factor (totalOffset -
     * offset) / totalOffset lessens both the overshoot and the width as offset grows. Each call
     * appends its point, so the next call extrapolates from it; at least three points are needed.
     */
    private void addLastPoint(int offset, int totalOffset) {
        Point nowPoint = inputPointList.get(inputPointList.size() - 1);
        Point prevPoint = inputPointList.get(inputPointList.size() - 2);
        Point prev2Point = inputPointList.get(inputPointList.size() - 3);
        float averageX;
        float averageY;
        float nowProportionX = 0;
        float nowProportionY = 0;
        float nowProportionP = 0;
        float nowX = nowPoint.getX();
        float nowY = nowPoint.getY();
        float prevX = prevPoint.getX();
        float prevY = prevPoint.getY();
        float prev2X = prev2Point.getX();
        float prev2Y = prev2Point.getY();
        float nowPress = nowPoint.getPress();
        float prevPress = prevPoint.getPress();
        float prev2Press = prev2Point.getPress();
        // Share of the last step in the last two steps, scaled down by offset. Now 100, prev 90
        // and prev2 85 at offset 1 of 10 give 10 / 15 * 9 / 10 = 0.6. A zero last step leaves the
        // share at 0, which also avoids a zero divisor.
        if (0 != (prevX - nowX)) {
            nowProportionX = Math.abs(prevX - nowX) / (Math.abs(prevX - nowX) + Math.abs(prev2X - prevX)) * (totalOffset - offset) / totalOffset;
        }
        if (0 != (prevY - nowY)) {
            nowProportionY = Math.abs(prevY - nowY) / (Math.abs(prevY - nowY) + Math.abs(prev2Y - prevY)) * (totalOffset - offset) / totalOffset;
        }
        if (0 != (prevPress - nowPress)) {
            nowProportionP = Math.abs(prevPress - nowPress) / (Math.abs(prevPress - nowPress) + Math.abs(prev2Press -
                    prevPress)) * (totalOffset - offset) / totalOffset;
        }
        // Weighted mix of the overshoot point and the last point. With the numbers above: ((10 *
        // 1.6 + 100) * 2 + 150) / 3.5 = 109.14.
        averageX = (((nowX - prevX) * (1 + nowProportionX) + nowX) * 2 + nowX * 1.5f) / 3.5f;
        averageY = (((nowY - prevY) * (1 + nowProportionY) + nowY) * 2 + 1.5f * nowY) / 3.5f;
        float averageP = nowPress + (nowPress - prevPress) * (1 + nowProportionP);
        Point addPoint = new Point(averageX, averageY, averageP);
        // The width shrinks by the offset factor raised to 1 minus the mean x/y share. Shares 0.6
        // and 0 at offset 1 of 10 give 0.9^0.7 ≈ 0.93. Over the successive calls the factor
        // compounds and tapers the end.
        oldPaintWidthTemp = oldPaintWidthTemp * (float) (Math.pow((float) (totalOffset - offset) / totalOffset, 1 -
                (nowProportionX + nowProportionY) / 2));
        paint.setStrokeWidth(oldPaintWidthTemp);
        inputPointList.add(addPoint);
        StoragePoint storagePM = new StoragePoint(addPoint.getX(), addPoint.getY(), oldPaintWidthTemp);
        point_list.add(storagePM);

        // Same six-piece width ramp as onTouchMove, but without the 30 percent step limit. nowX
        // and nowY were read before the tail point was added, so the segment runs from the
        // previous last point to the new one.
        float old_point_wTemp = ((StoragePoint) point_list.get(point_list.size() - 2)).getPoint_w();
        float now_point_w = oldPaintWidthTemp;

        if (point_list.size() <= 2) {
            old_point_wTemp = oldPaintWidthTemp;
        }
        final float now_min_old_w = now_point_w - old_point_wTemp;
        final float delta_w = now_min_old_w / 6;
        final float xxx = (-nowX + addPoint.getX()) / 6;
        final float yyy = (-nowY + addPoint.getY()) / 6;
        for (int j = 0; j < 6; ++j) {
            mPath.moveTo(nowX + j * xxx, nowY + j
                    * yyy);
            mPath.quadTo(nowX + j * xxx, nowY + j
                    * yyy, nowX + (j + 1) * xxx, nowY + (j + 1)
                    * yyy);
            paint.setStrokeWidth(old_point_wTemp + (j + 1) * delta_w);
            paint.getPathEffect();
            mCanvas.drawPath(mPath, paint);
            mPath.reset();
        }
    }

    /**
     * Switches brush type and rebuilds paint in black, so setBrushColor must be called afterwards
     * to keep a chosen color. For types 3 to 6 it sets a base stroke width of 6, or 5 below 300
     * dpi, and creates drawThread at maximum priority along with renewHandler when drawThread is
     * null. Type 6 fills its polygons, with corners rounded by a CornerPathEffect of radius 10.
     */
    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
            AppLog.logError("", "王明新毛笔初始化");
            paint = new Paint(Paint.DITHER_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.BLACK);
            paint.setStrokeJoin(Paint.Join.BEVEL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            if (brushType == 6) {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(new CornerPathEffect(10));
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            float sroke_w = 6F;
            if (xdpi - 300f < 0) sroke_w = 5f;
            if (xdpi - 180f < 0) sroke_w = 5f;
            paint.setStrokeWidth(sroke_w);
            AppLog.logError("", "xdpi=" + xdpi);
            if (drawThread == null) {
                drawThread = new DrawThread(this);
                drawThread.setPriority(Thread.MAX_PRIORITY);
                drawThread.start();
                renewHandler = new RenewHandler(this);
            }
        } else {
            paint = new Paint(Paint.DITHER_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.BLACK);
            paint.setStrokeJoin(Paint.Join.BEVEL);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        }
        // Creates the ink bitmap if it is missing or recycled, but only once the view has been
        // laid out.
        if (mBitmap == null || mBitmap.isRecycled()) {
            if (bitmapl > 0 && getWidth() > 0)
                initBitmap(bitmapl, bitmapl);
        }
        L.i("test", "  set brush type  ... Window........");
    }

    public float getBrushThickness() {
        return brushThickness;
    }

    /**
     * Types 3 to 6 clamp the thickness to 5 through 30 and derive the dot budget from it. A
     * thickness of 15 gives tianchong_b = 120 * 15 / 30 + 30 = 90 and firstDownTianChong_b = 15 *
     * 90 / 30 + 30 = 75; 5 gives 50 and 45, and 30 gives 150 and 120. Other types use the value
     * directly as the stroke width.
     */
    public void setBrushThickness(float brushThickness) {
        this.brushThickness = brushThickness;
        if (brushType == 3 || brushType == 4 || brushType == 5 || brushType == 6) {
            float ttt;
            if (brushThickness > 30.0f) {
                ttt = 30.0f;
            } else {
                ttt = brushThickness;
            }
            if (ttt < 5.0f) {
                ttt = 5.0f;
            }
            brushThickness = ttt;
            this.brushThickness = ttt;
            AppLog.logError("", "brushThickness=" + this.brushThickness);
            setTianchong_b((int) (120.0f * ttt / 30.0f + 30.0f));
            setFirstDownTianChong_b((int) (ttt * 90.0f / 30.0f + 30.0f));
        } else {
            paint.setStrokeWidth(brushThickness);
        }
    }

    public int getBrushColor() {
        return brushColor;
    }

    /**
     * Also applies the color to the current paint. setBrushType later replaces paint in black,
     * replay recolors it from the record, and resetPaint reapplies this stored value.
     */
    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
        paint.setColor(brushColor);
    }

    public int getBihuaCount() {
        return bihuaCount;
    }

    /**
     * Either deletes the saved image pair or writes the ink as PNG files. A copy of mBitmap is
     * scaled to a 500 square and written to imagePath; when imageSPath is given, a second image
     * made with StackBlur's scaleBitmap at inBitmaplSquare goes there. Errors propagate to the
     * caller. When mShouldInsertMd5 is set, imageSPath must be non-null, since its path is passed
     * to FileRecordIndex.
     */
    public void saveOrDeleteWritenBitmap(String imagePath, String imageSPath, int inBitmaplSquare, boolean isDelete)
            throws Exception {
        // Ends a pending auto delay. The message is handled later on mHandler's thread, so when
        // called on that thread it takes effect after this method returns.
        if (isDelaying)
            mHandler.sendEmptyMessage(MSG_SET_SHOW_BLACK);
        File f = new File(imagePath);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        File fs = null;
        if (imageSPath != null) {
            fs = new File(imageSPath);
            if (!fs.getParentFile().exists()) {
                fs.getParentFile().mkdirs();
            }
        }
        if (isDelete) {
            L.i("test", "zgy delete file=" + f.getAbsolutePath());
            if (f.exists()) {
                f.delete();
            }
            if (fs != null) {
                if (fs.exists()) {
                    L.i("test", "zgy delete file=" + fs.getAbsolutePath());
                    fs.delete();
                }
            }
            return;
        }
        FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
        Bitmap tempbmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int newlll = 500;
        //将原bitmap大小重置为500(即所谓原尺寸);
        if (bitmapl != newlll) {
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) newlll) / bitmapl;
            float scaleHeight = ((float) newlll) / bitmapl;
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            tempbmp = Bitmap.createBitmap(tempbmp, 0, 0, tempbmp.getWidth(), tempbmp.getHeight(), matrix, true);
        }
        tempbmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
        if (fs != null) {
            fos = new FileOutputStream(fs.getAbsolutePath());
            // The small image is made from the 500-square copy, so an inBitmaplSquare of 500
            // writes the same pixels twice.
            if (newlll != inBitmaplSquare) {
                tempbmp = new StackBlur(tempbmp).scaleBitmap(inBitmaplSquare, inBitmaplSquare);
            }
            tempbmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }
        tempbmp.recycle();
        if (mShouldInsertMd5) {
            FileRecordIndex.getInstance().isRecorded(DraftManager.getInstance().getUserDirPath(), f.getAbsolutePath
                    (), fs.getAbsolutePath());
        }
    }

    //获得书写笔记图片路径
    public String getWritenSImage(int dirIndex, int charIndex) {
        // Builds <external storage>/<user dir>/<dirIndex>/<charIndex + 1>.png. charIndex is
        // zero-based, so dirIndex 2 and charIndex 0 give .../2/1.png.
        return Environment.getExternalStorageDirectory().toString() + "/" + DraftManager.getInstance()
                .getUserDirPath() + "/" + dirIndex + "/" + (charIndex + 1) + ".png";
    }

    //将原bitmap变换成指定大小(供显示用);
    public Bitmap makeShowSImage(Bitmap bitmapp, int size) {
        // Scales a 640-based bitmap by dpToPx(size / 2) / 640. size / 2 is integer division, so
        // 101 and 100 give the same result. A null bitmap is returned as null.
        Matrix matrix = new Matrix();
        float newlll = DensityUtils.dpToPx(size / 2);
        float scaleWidth = newlll / 640;
        float scaleHeight = newlll / 640;
        matrix.postScale(scaleWidth, scaleHeight);
        if (bitmapp != null) {
            bitmapp = Bitmap.createBitmap(bitmapp, 0, 0, bitmapp.getWidth(), bitmapp.getHeight(), matrix, true);
        }
        return bitmapp;
    }

    public void setInsertMd5(boolean insertMd5) {
        this.mShouldInsertMd5 = insertMd5;
    }

    public void setAutoSaveBiHuapic(boolean autoSave) {
        mAutoSaveBihua = autoSave;
    }

    public void clear() {
        // Wipes the current ink and stroke data, but keeps bihuaCount and the saved PNGs. The
        // point lists are emptied before the bitmap is erased, wordMap is reset only when replay
        // saving is on, and postInvalidate lets this run from any thread.
        mPath.reset();
        inputPointList.clear();//先清除触摸点
        if (mAutoSaveReplayInfo) {
            wordMap.clear();
            wordMap.put("stroksCount", 0);
        }
        point_list.clear();//先清除重放点集
        mCanvas.drawPaint(cleanPaint);
        postInvalidate();
    }

    public void Refresh() {
        invalidate();
    }

    public void recyle() {
        // Releases the view's resources. Own bitmaps (non-zero tag) and the reference image are
        // recycled, queued draw-thread and renew messages are removed, and drawThread is dropped
        // so the next setBrushType creates a new one. Bitmaps from BitmapPool (no tag, or tag 0)
        // are left alone.
        isDelaying = false;
        try {
            if (inputPointList != null)
                inputPointList.clear();//先清除触摸点
            if (getTag() != null)
                if ((Integer) getTag() != 0)
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
            if (bitmap_writen != null) {
                bitmap_writen.recycle();
                bitmap_writen = null;
            }
            point_list.clear();
            if (drawThread != null) {
                if (drawThread.threadHandler != null)
                    drawThread.threadHandler.removeCallbacksAndMessages(null);
                if (drawThread.bitmapCache != null)
                    drawThread.bitmapCache.clear();
                drawThread.bitmapCache = null;
                drawThread = null;
            }
            if (renewHandler != null)
                renewHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.i(TAG, "onAttachedToWindow........");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.i(TAG, "onDetachedFromWindow........");
        // Detaching releases resources through recyle. A view attached again needs setBrushType,
        // which recreates the draw thread and, for a laid-out view, a missing bitmap.
        recyle();
    }

    /**
     * Steps back one stroke of the direct-drawing types. Returns -1 when there is nothing to undo,
     * 0 when the only stroke was removed and the canvas erased, and 1 when the canvas is restored
     * from the PNG saveOne wrote for the previous stroke: with three strokes the count drops to 2
     * and 2.png is loaded. That file must exist, which needs auto-save on and the background write
     * finished.
     */
    public int undo() {
        if (bihuaCount == 0) {
            return -1;
        }
        mPath.reset();
        inputPointList.clear();
        point_list.clear();
        isDelaying = false;
        // Undoing cancels any pending auto delay.
        mHandler.removeMessages(MSG_SET_PATH_BLACK);
        int result = 1;
        if (bihuaCount > 1) {
            bihuaCount -= 1;
            AppLog.logDebug("bihuaCount", String.valueOf(bihuaCount));
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getExternalStoragePath()
                    + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + String.valueOf(bihuaCount) + ".png", null);
            // The decoded bitmap is copied to a mutable one so mCanvas can draw on it, and the
            // decoded original is recycled.
            mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();

            // Drops the last saved stroke from wordMap, keeping it in step with the canvas.
            if (mAutoSaveReplayInfo) {
                int stroksCount = ((Integer) wordMap.get("stroksCount"));
                String strkey = "Stroke" + String.valueOf(stroksCount);
                wordMap.remove(strkey);
                wordMap.put("stroksCount", stroksCount - 1);
            }
        } else {
            if (bihuaCount == 1) {
                if (mAutoSaveReplayInfo) {
                    wordMap.clear();
                    wordMap.put("stroksCount", 0);
                }
                result = 0;
            } else {
                result = -1;
            }
            bihuaCount = 0;
            inputPointList.clear();
            mCanvas.drawPaint(cleanPaint);
        }
        // mCanvas is rebuilt on mBitmap after either branch, because the first branch replaced the
        // bitmap.
        mCanvas = new Canvas(mBitmap);
        invalidate();
        return result;
    }

    private float[] fignerPaint(float x, float y, float ff,
                                ArrayList<Point> mInputPointList, int type, float thickness) {
        // For brush types 1 and 2, returns { x, y, width }: the smoothed drawing point and a
        // target width. Type 0 returns the raw point with the given thickness, and other types
        // keep the thickness as width. Coordinates move into the cXdpi/cYdpi scale, are averaged
        // with up to three earlier points, converted back, and pulled toward the raw touch.
        // mInputPointList must hold at least one point.
        if (type == 0) {
            return new float[]{x, y, thickness};
        }
        float x_1 = x / xdpi * cXdpi;
        float y_1 = y / ydpi * cYdpi;
        float[] x_y = new float[3];
        float speed;
        int PtN0;
        float x_old, y_old, d_xy, speedd;
        x_old = mInputPointList.get(mInputPointList.size() - 1).getX() / xdpi * cXdpi;
        y_old = mInputPointList.get(mInputPointList.size() - 1).getY() / ydpi * cYdpi;
        float old_f = mInputPointList.get(mInputPointList.size() - 1).getPress() / ydpi * cYdpi;
        // d_xy is the distance from the previous smoothed point in reference units. Larger steps,
        // which mean faster strokes, give thinner lines in the formulas below.
        d_xy = (float) Math.sqrt((x_old - x_1) * (x_old - x_1) + (y_old - y_1) * (y_old - y_1));
        float f_change_v;
        // Pressure change rate: a drop counts 5 times and a rise 2 times, and either one raises
        // the factor in the pressure formulas.
        float df = ff - old_f;
        if (df < 0) {
            f_change_v = -df * 5.0f;
        } else {
            f_change_v = df * 2.0f;
        }
        if (type == 0) {
            double powB = Math.pow(thickness, 0.6);
            double powD = Math.pow(d_xy * 0.10f, 0.6);
            speed = thickness * (float) (powB + powD) / (float) (powB + powD);
            PtN0 = 20;
        } else if (type == 1) {
            speed = 10.0f * thickness / (float) (Math.pow(thickness, 0.6) + Math.pow(d_xy * 1.0f, 0.6));
            PtN0 = 5;
        } else if (type == 2) {
            // Type 2 uses a steeper version of this. In the pressure modes, the pressure formula
            // replaces it, and the result becomes 5 * sqrt(value), capped at twice brushThickness,
            // with a ramp of 6 points instead of 10.
            speed = 30.0f * thickness / (float) (Math.pow(thickness, 0.6) + Math.pow(d_xy * 3.0f, 0.6));
            if (press_type != press_type_onlySpeed) {
                if (press_type == press_type_onlyPress) {//根据压力画线宽
                    speed = (f_change_v + 1.2f) * thickness * (f_change_v + 0.7f) * ff * 5.0f;
                } else if (press_type == press_type_Press_and_Speed) {//根据压力和速度画线宽
                    speed = (float) Math.sqrt(thickness * (f_change_v + 1.2f) * (f_change_v + 0.7f) * ff * 5.0f * speed);
                }
                if (press_type == press_type_onlyPress) {
                    speed = brushThickness * (1.2f + f_change_v) * ((f_change_v + 0.7f)) * ff * 5.0f;
                } else if (press_type == press_type_Press_and_Speed) {
                    speed = (float) Math.sqrt(brushThickness * (1.2f + f_change_v) * ((f_change_v + 0.7f)) * ff * 5.0f * speed);
                }
                speed = (float) Math.sqrt(speed) * 5;
                if (speed > brushThickness * 2.0f) {
                    speed = brushThickness * 2.0f;
                }
                PtN0 = 6;
            } else {
                PtN0 = 10;
            }
        } else {
            speed = thickness;
            PtN0 = 0;
        }
        // Ramp-in: while the list holds no more than PtN0 points, types 1 and 2 scale the width by
        // size / PtN0, so type 1 with three points draws at 3 / 5 of its width. With a single
        // point, a near-zero factor is used instead.
        if (mInputPointList.size() <= PtN0) {
            if (type == 1 || type == 2) {
                float size0 = mInputPointList.size();
                speedd = (float) Math.pow((size0 < 2 ? 0.012467192f / xdpi : size0) / PtN0, 1.0);
                speed *= speedd;
            }
        }

        float pointX;
        float pointY;
        // Weighted average with earlier smoothed points, with the newest-but-one weighted most.
        // With 100, 90, 80 and 70 from newest to oldest: (200 + 270 + 160 + 70) / 8 = 87.5.
        if (mInputPointList.size() < 2) {
            pointX = (x_1 + x_old) / 2;
            pointY = (y_1 + y_old) / 2;
        } else if (mInputPointList.size() < 3) {
            float old_point1_x = mInputPointList.get(mInputPointList.size() - 2).getX() / xdpi * cXdpi;
            float old_point1_y = mInputPointList.get(mInputPointList.size() - 2).getY() / ydpi * cYdpi;
            pointX = (x_1 + x_old * 2 + old_point1_x * 2) / 5;
            pointY = (y_1 + y_old * 2 + old_point1_y * 2) / 5;
        } else {
            float old_point1_x = mInputPointList.get(mInputPointList.size() - 2).getX() / xdpi * cXdpi;
            float old_point1_y = mInputPointList.get(mInputPointList.size() - 2).getY() / ydpi * cYdpi;
            float old_point2_x = mInputPointList.get(mInputPointList.size() - 3).getX() / xdpi * cXdpi;
            float old_point2_y = mInputPointList.get(mInputPointList.size() - 3).getY() / ydpi * cYdpi;
            pointX = (x_1 * 2 + x_old * 3 + old_point1_x * 2 + old_point2_x) / 8;
            pointY = (y_1 * 2 + y_old * 3 + old_point1_y * 2 + old_point2_y) / 8;
        }
        x_y[0] = pointX / cXdpi * xdpi;
        x_y[1] = pointY / cYdpi * ydpi;
        // Each round moves a coordinate that is still off 5 percent of the way to the raw point.
        // The loop stops once either coordinate is within 20 percent, so a gap of 30 at x = 100
        // needs eight rounds (30 * 0.95^8 ≈ 19.9).
        if (type == 0 || type == 1 || type == 2) {
            // 把平滑后的点向实际触点拉近，直到某一坐标偏差小于20%
            boolean flag_beizhi_x = false;
            boolean flag_beizhi_y = false;
            while (!flag_beizhi_x && !flag_beizhi_y) {
                if (Math.abs(x_y[0] - x) / x < 0.2f) {
                    flag_beizhi_x = true;
                }
                if (!flag_beizhi_x) {
                    x_y[0] += (x - x_y[0]) * 0.05f;
                }
                if (Math.abs(x_y[1] - y) / y < 0.2f) {
                    flag_beizhi_y = true;
                }
                if (!flag_beizhi_y) {
                    x_y[1] += (y - x_y[1]) * 0.05f;
                }
            }
        }
        x_y[2] = speed;
        return x_y;
    }

    public Bitmap getNowBitmap() {
        // Returns the reference image instead of the ink while it is shown; after recyle either
        // may be null or recycled.
        if (ziWritenIsShow) {
            return bitmap_writen;
        }
        return mBitmap;
    }

    /**
     * Clears flag and tells the listener the stroke finished, even when auto-save is off. The file
     * name and image are taken when the task is queued, not when it runs.
     */
    public void saveOne(final boolean isActionPointerUp) {
        if (flag) flag = false;
        if (mBitmap == null || mBitmap.isRecycled()) return;
        if (mListenerPathShow != null)
            mListenerPathShow.onTouchUpDrawingFinish(isActionPointerUp);
        if (!mAutoSaveBihua) return;
        final Bitmap snapshot = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        final int savedCount = bihuaCount;
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = snapshot;
                    AppLog.logError("", "SAVE ONE");
                    File file = new File(FileUtil.getExternalStoragePath()
                            + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Stroke n is written as temp_writing/n.png, the file undo loads when it steps
                    // back from stroke n + 1.
                    String fileName = file.getAbsolutePath() + "/" + String.valueOf(savedCount) + ".png";
                    File pngFile = new File(fileName);
                    FileOutputStream fos = new FileOutputStream(pngFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                    // This callback runs inside the queued task, after the file is written, and
                    // always reports false.
                    if (mListenerPathShow != null)
                        mListenerPathShow.onTouchUpDrawingFinishSavedOne(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a new character: resets the stroke count, calls deleteRecursively on temp_writing
     * and, with replay saving on, resets wordMap. The ink bitmap is not cleared here.
     */
    public void newZi() {
        bihuaCount = 0;
        File file = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() +
                "/temp_writing");
        FileUtil.deleteRecursively(file, false);

        if (mAutoSaveReplayInfo) {
            wordMap.clear();
            wordMap.put("stroksCount", 0);
        }
    }

    public void resetNew() {
        bihuaCount = 0;
    }

    public void setWritenIsShow(boolean show) {
        ziWritenIsShow = show;
    }

    public boolean getWritenIsShow() {
        return ziWritenIsShow;
    }

    /**
     * Disabling writing also sets the stroke count to zero, so after the auto delay fires, undo
     * has nothing to step back.
     */
    public void setWriteEnable(boolean show) {
        writeEnable = show;
        if (!show) {
            bihuaCount = 0;
        }
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; a pointer-up does not clear it.
     */
    public boolean isWriting() {
        return mIsTouchDown;
    }

    public void setOnPathShowListener(OnPathShowListener l) {
        this.mListenerPathShow = l;
    }

    /**
     * Fill density for replaydrawNew. tianchong_a divides the segment length into fill steps, and
     * tianchong_b is the base number of random tries per step before the distance term divides it.
     * setBrushThickness derives tianchong_b and firstDownTianChong_b for types 3 to 6.
     */
    public int tianchong_a = 2;
    private int tianchong_b = 70;
    public int firstDownTianChong_b = 50;

    public int getFirstDownTianChong_b() {
        return firstDownTianChong_b;
    }

    public void setFirstDownTianChong_b(int firstDownTianChong_b) {
        this.firstDownTianChong_b = firstDownTianChong_b;
    }

    // ********************************new******************************************************

    Random random = new Random(10);

    /**
     * Starts a stroke for types 3 to 6. The start width is the full width brushThickness *
     * cxdpi_xiaomi3 / xdpi, or 1.5 times that for type 6, so thickness 10 on a 442.452 dpi screen
     * starts at 10, or 15 for type 6. old_t starts the clock for the first speed estimate, and
     * DownCnt restarts the count behind isFirstDown.
     */
    private void onTouchDownNew(float x, float y, float force) {
        inputPointList.clear();
        mX = x;
        mY = y;//写点上笔点
        old_width = brushThickness * cxdpi_xiaomi3 / xdpi;
        if (brushType == 6) {
            old_width = brushThickness * cxdpi_xiaomi3 / xdpi * 1.5f;
        }
        old_t = System.nanoTime();
        old_x05 = x;
        old_y05 = y;
        DownCnt = 0;
        isFirstDown = true;
        point_list.clear();
        StoragePoint sp = new StoragePoint(x, y, brushThickness);
        point_list.add(sp);
    }

    /**
     * Width at the end of the last posted segment, in reference-scaled units. width() blends with
     * it, and sendDraw sends it as the next segment's start width.
     */
    private float old_width = 0;
    /**
     * nanoTime of the previous sample; sendDraw passes t - old_t to width() as the elapsed time.
     */
    private long old_t = 0;
    public float old_x05, old_y05;

    /**
     * Passes a sample to sendDraw unless a second finger is down. isFirstDown is true for the
     * first three moves and false from the fourth, and in the pressure modes samples with force
     * 0.01 or less are skipped.
     */
    private void onTouchMoveNew(float x, float y, float force) {
        if (mIsMulitFingers) {
            return;
        }
        if (DownCnt < 3) {
            DownCnt++;
            isFirstDown = true;
        } else isFirstDown = false;
        try {
            if (press_type != press_type_onlySpeed) {
                if (force > 0.01f) {
                    sendDraw(x, y, force, TOUCH_TYPE_MOVE);
                }
            } else {
                sendDraw(x, y, force, TOUCH_TYPE_MOVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the lift point to sendDraw, which adds the stroke tail and records the stroke.
     */
    private void onTouchUpNew(float x, float y, float force) {
        try {
            if (brushType == 6) {
                sendDraw(x, y, force, TOUCH_TYPE_UP);
            } else {
                sendDraw(x, y, force, TOUCH_TYPE_UP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a move, works out the segment's end width, posts the segment from (mX, mY) to (x, y) to
     * drawThread and records it. For a lift, adds tail points past the end and stores the stroke
     * in wordMap. Segment messages are only posted once inputPointList has three points, so the
     * first two samples of a stroke are recorded but not posted. setBrushType must have run with
     * type 3 to 6 so that drawThread exists.
     */
    private void sendDraw(float x, float y, float f, int y_type) throws Exception {
        long t;
        float wi = -1;
        if (y_type == TOUCH_TYPE_MOVE) {
            inputPointList.add(new Point(x, y, f));
            Message msg = new Message();
            msg.what = drawThread_msg;
            Bundle bundle = new Bundle();
            bundle.putFloat(BundleKey_x, x);
            bundle.putFloat(BundleKey_y, y);
            bundle.putFloat(BundleKey_old_x, mX);
            bundle.putFloat(BundleKey_old_y, mY);
            t = System.nanoTime();
            // Speed-based width from the time since the previous sample; type 6 and the pressure
            // modes replace it below.
            wi = width(mX, mY, 0, x, y, t - old_t);
            // Type 6 width from distance. The cap factor xs is 2.407 - 0.039 * thickness, at most
            // 1.5, so thickness 10 gives 1.5 and 30 gives 1.237. The new value is averaged with
            // old_width, then bent by an exponent of 0.85 above 0.6 * thickness * xs and 1.15
            // below it. Moves under 10 in |dx| + |dy| keep the old width, and the result is capped
            // at twice brushThickness and at 1.5 times the full width.
            if (brushType == 6) {
                float tem = getDistance(mX, mY, x, y);
                float ttt = 2.0f * brushThickness;
                double pow0 = Math.pow(ttt, 0.8);
                float speed = (ttt * 190) / (float) (pow0 + Math.pow((tem * (float) 250), 0.8));
                speed = (float) Math.pow((double) (speed), 0.6) * 5.0f;
                float xs = 2.157f + (-brushThickness * 0.039f) + 0.25f;
                if (xs > 1.5f) {
                    xs = 1.5f;
                }
                if (speed > brushThickness * xs) {
                    speed = brushThickness * xs;
                }
                float cc = (old_width * 3 + speed * 2.0f) / 5.0f;
                if (cc > brushThickness * 0.6f * xs) {
                    wi = (float) Math.pow((cc) / (brushThickness * xs), 0.85) * (brushThickness * xs);
                } else {
                    wi = (float) Math.pow((cc) / (brushThickness * 0.6f * xs), 1.15) *
                            (brushThickness * xs * 0.6f);
                }
                if (Math.abs(x - mX) + Math.abs(y - mY) < 10) {
                    wi = old_width;
                }
                if (wi > brushThickness * 2.0f) {
                    wi = brushThickness * 2.0f;
                }
                if (wi > brushThickness * cxdpi_xiaomi3 / xdpi * 1.5f) {
                    wi = brushThickness * cxdpi_xiaomi3 / xdpi * 1.5f;
                }
            }
            // Pressure modes measure the change against the previous point's pressure, scaled by
            // cYdpi / ydpi; index size - 2 is used because the current point was just appended.
            // Pressure only, with thickness 10, pressure 0.5 and no change, gives 10 * 1.1 * 0.7 *
            // 0.5 * 5 = 19.25, then 5 * sqrt(19.25) = 21.9, capped at 20.
            if (press_type != press_type_onlySpeed) {
                float df = f - inputPointList.get(Math.max(inputPointList.size() - 2, 0)).getPress() / ydpi * cYdpi;
                float f_change_v = 0f;
                if (df < 0) {
                    f_change_v = -df * 5.0f;
                } else {
                    f_change_v = df * 2.0f;
                }
                if (press_type == press_type_onlyPress) {
                    wi = (brushThickness * (1.1f + f_change_v) * ((f_change_v + 0.7f)) * f * 5.0f);
                } else if (press_type == press_type_Press_and_Speed) {
                    wi = (float) Math.sqrt((brushThickness * (1.2f + f_change_v) * ((f_change_v + 0.7f)) * f * 5.0f) *
                            wi);
                }
                wi = (float) Math.sqrt(wi) * 5;
                if (wi > brushThickness * 2.0f) {
                    wi = brushThickness * 2.0f;
                }
            }
            bundle.putFloat(BundleKey_t, t);
            bundle.putFloat(BundleKey_old_t, old_t);
            bundle.putFloat(BundleKey_width, wi);
            bundle.putFloat(BundleKey_old_width, old_width);
            bundle.putInt(BundleKey_moveType, y_type);
            msg.setData(bundle);
            // The stored sample keeps the normalized position and end width, which replay later
            // reads back.
            StoragePoint sp = new StoragePoint(x, y, wi);
            point_list.add(sp);
            if (inputPointList.size() >= 3) {
                drawThread.threadHandler.sendMessage(msg);
            }
            // This sample becomes the start of the next segment.
            old_width = wi;
            old_t = t;
            mX = x;
            mY = y;
        } else if (y_type == TOUCH_TYPE_UP) {
            // Needs more than two points. The last step (second-last minus last point) is repeated
            // past the lift point with lengths shrinking by a factor of 0.2: after a last step of
            // +10 in x ending at 100, the tail points are 110, 112, 112.4 and so on. Types 4 and 3
            // scale the width by 0.6^i and 0.1^i and by ydpi / cYdpi, type 5 keeps the width span
            // as is, and type 6 uses the bilv table, capped at the previous width.
            if (inputPointList.size() > 2) {
                float delta_x_p = inputPointList.get(inputPointList.size() - 2).getX() -
                        inputPointList.get(inputPointList.size() - 1).getX();
                float delta_y_p = inputPointList.get(inputPointList.size() - 2).getY() -
                        inputPointList.get(inputPointList.size() - 1).getY();
                t = System.nanoTime();
                float wi_max = width(mX, mY, 0, x, y, t - old_t);
                float wi_min = wi_max - old_width;//总跨度
                // The tail width comes from the difference between the speed width at the lift and
                // the last width, halved for type 6.
                if (brushType == 6) {
                    wi_min /= 2.0f;
                }
                int tt = 6;
                float[] bilv = {1.0f, 0.98f, 0.94f, 0.88f, 0.72f, 0.30f};
                double wi_per = 0.2;
                for (int i = 0; i < tt; i++) {
                    float x_1 = x - (float) Math.pow(wi_per, i) * delta_x_p;
                    float y_1 = y - (float) Math.pow(wi_per, i) * delta_y_p;
                    inputPointList.add(new Point(x_1, y_1, f));
                    Message msg = new Message();
                    msg.what = drawThread_msg;
                    Bundle bundle = new Bundle();
                    bundle.putFloat(BundleKey_x, x_1);
                    bundle.putFloat(BundleKey_y, y_1);
                    bundle.putFloat(BundleKey_old_x, mX);
                    bundle.putFloat(BundleKey_old_y, mY);
                    t = System.nanoTime();
                    if (brushType == 4) {
                        float w_biLv = (float) Math.pow(0.6, i);
                        wi = w_biLv * wi_min / cYdpi * ydpi;
                    } else {
                        wi = wi_min;
                    }
                    if (brushType == 3) {
                        float w_biLv = (float) Math.pow(0.1, i);
                        wi = w_biLv * wi_min / cYdpi * ydpi;
                    }
                    if (brushType == 6) {
                        wi = bilv[i] * wi_min / cYdpi * ydpi;
                        if (wi >= old_width) {
                            wi = old_width;
                        }
                        // Type 6 stops at its second tail point before posting it, so only its
                        // first tail segment is drawn.
                        if (i == 1) {
                            break;
                        }
                    }
                    bundle.putFloat(BundleKey_t, t);
                    bundle.putFloat(BundleKey_old_t, old_t);
                    bundle.putFloat(BundleKey_width, wi);
                    bundle.putFloat(BundleKey_old_width, old_width);
                    bundle.putInt(BundleKey_moveType, y_type);
                    msg.setData(bundle);
                    if (inputPointList.size() >= 3) {
                        drawThread.threadHandler.sendMessage(msg);
                    }
                    StoragePoint sp = new StoragePoint(x_1, y_1, wi);
                    point_list.add(sp);
                    old_width = wi;
                    old_t = t;
                    mX = x_1;
                    mY = y_1;
                    x = x_1;
                    y = y_1;
                }
                // Only strokes with more than two points reach this, so shorter strokes of types 3
                // to 6 are not stored in wordMap.
                if (mAutoSaveReplayInfo) {
                    final List victor = new ArrayList();
                    victor.addAll(point_list);
                    int stroksCount = ((Integer) wordMap.get("stroksCount")) + 1;
                    String strkey = "Stroke" + String.valueOf(stroksCount);
                    wordMap.put(strkey, victor);
                    wordMap.put("stroksCount", stroksCount);
                    wordMap.put("brushColour", String.valueOf(paint.getColor()));
                    wordMap.put("brushType", String.valueOf(brushType));
                }
            }
        }
    }

    /**
     * Euclidean distance; (0, 0) to (3, 4) gives 5.
     */
    public float getDistance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        float dis_quare = dx * dx + dy * dy;//distance_square
        if (dis_quare == 0) {
            return dis_quare;
        }
        return (float) Math.sqrt(dis_quare);
    }

    /**
     * Target nib width from stroke speed, in reference-dpi units. t0 and t1 are nanoseconds since
     * the previous sample (0 and the time elapsed, small enough for a float to hold), so (t1 - t0) /
     * 1000 is in microseconds. The raw figure dist / µs × 100000 is square-rooted and then squared
     * inside pow, so the exponent is the raw figure. Example: 5 px in 10 ms gives 5 / 10000 ×
     * 100000 = 50. With c = 0.01 that is 1.01^-50 ≈ 0.61 of the full width. Faster strokes
     * therefore get thinner.
     */
    private float width(float x0, float y0, float t0, float x1, float y1, float t1) {
        float mDistence = getDistance(x1, y1, x0, y0);
        float mVelocity = mDistence / ((t1 - t0) / 1000) * 100000;
        mVelocity = (float) Math.sqrt(mVelocity);
        // Decay base by screen density: 0.01 at 300 dpi and above, 0.008 from 180 up to 300, and
        // 0.004 below 180. A smaller base thins the line less at the same speed.
        double mXV = xdpi < 300 ? 0.008 : 0.01;
        double mCX0 = xdpi < 180 ? 0.004 : mXV;
        float width = brushThickness * cxdpi_xiaomi3 / xdpi;
        double pow = Math.pow(mCX0 + 1, -1.0 * mVelocity * mVelocity);
        float width1 = (width * (float) pow);
        float ff;
        // Blends with the previous width, weighting history more for brushes thicker than 15.
        // width1 6 and old_width 10 at thickness 10 give (6 + 15) / 2.5 = 8.4.
        if (brushThickness - 15 > 0) {
            ff = (width1 * 1.0f + old_width * 1.8f) / 2.8f;
        } else {
            ff = (width1 * 1.0f + old_width * 1.5f) / 2.5f;
        }
        // Minimum widths as fractions of the full width: 0.2 for type 3, and 0.5 for types 4 and
        // 6; type 5 has none.
        if (brushType == 3) {
            if (ff < brushThickness * cxdpi_xiaomi3 / xdpi * 0.2f) {
                ff = brushThickness * cxdpi_xiaomi3 / xdpi * 0.2f;
            }
        } else if (brushType == 4) {
            if (ff < brushThickness * cxdpi_xiaomi3 / xdpi * 0.5f) {
                ff = brushThickness * cxdpi_xiaomi3 / xdpi * 0.5f;
            }
        } else if (brushType == 6) {
            if (ff < brushThickness * cxdpi_xiaomi3 / xdpi * 0.5f) {
                ff = brushThickness * cxdpi_xiaomi3 / xdpi * 0.5f;
            }
        }
        // NaN arises when distance and elapsed time are both zero (0 / 0). The full width is
        // returned then, and also whenever the blend exceeds it.
        if (Float.isNaN(ff)) {
            return brushThickness * cxdpi_xiaomi3 / xdpi;
        }
        if (ff > brushThickness * cxdpi_xiaomi3 / xdpi) {
            return brushThickness * cxdpi_xiaomi3 / xdpi;
        }
        return ff;
    }

    public int getTianchong_a() {
        return tianchong_a;
    }

    public void setTianchong_a(int tianchong_a) {
        this.tianchong_a = tianchong_a;
    }

    public int getTianchong_b() {
        return tianchong_b;
    }

    public void setTianchong_b(int tianchong_b) {
        this.tianchong_b = tianchong_b;
    }

    /**
     * Runs on the main looper, so messages posted to renewHandler from any thread invalidate the
     * view or call the listener on the UI thread. It reaches the view through a WeakReference on
     * each message.
     */
    class RenewHandler extends Handler {
        WeakReference<DemoPath> path;

        RenewHandler(DemoPath demoPath) {
            super(Looper.getMainLooper());
            path = new WeakReference<DemoPath>(demoPath);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case renewView_msg:
                    path.get().invalidate();
                    break;
                case draw_start:
                    if (path.get().mListenerPathShow != null) {
                        path.get().mListenerPathShow.OnDrawStart();
                    }
                    break;
                case draw_ing:
                    if (path.get().mListenerPathShow != null) {
                        path.get().mListenerPathShow.OnDrawingInThreadCallBack();
                    }
                    break;
            }
        }
    }


    /**
     * Rebuilds a STROKE paint in the stored brushColor; the stroke width, fill style and path
     * effect set by setBrushType are not carried over.
     */
    public void resetPaint() {
        paint = null;
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(brushColor);
    }

    public boolean isFirstDown;

    /**
     * Position handed to every ReplayListener callback, taken from setVideoShow's i.
     */
    public int mReplayCurrentPosition = -1;
    /**
     * Serializes replay's setup between callers; the worker thread that replay starts runs outside
     * the lock.
     */
    private final Object mLocker = new Object();//作为replay单一线程的锁

    /**
     * Starts or stops a replay, clearing the canvas in both cases. Stopping only flips
     * mIsShowingVideo, which the running worker notices at its next check; onReplayStoped is
     * called at once only when no replay was running. replay receives the value passed as dpi as
     * the word index and ScreenWheigt as the target canvas size.
     */
    public void setVideoShow(boolean has, int i, Map infowordAll, int dpi, int ScreenWheigt, final ReplayListener
            replayListener) {
        mReplayCurrentPosition = i;
        mReplayListener = replayListener;
        if (!has) {
            if (!mIsShowingVideo)
                if (replayListener != null)
                    replayListener.onReplayStoped(mReplayCurrentPosition);
        }
        mIsShowingVideo = has;
        if (mIsShowingVideo) {
            clear();
            replay(infowordAll, dpi, ScreenWheigt);
        } else {
            clear();
        }
    }

    public void setCannotWriteWhenShowVideo(boolean is) {
        mCannotWrite = is;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the view.
     */
    private Handler mHandler = new DelayHandler();

    /**
     * PATH_BLACK turns writing off, which sets the stroke count to zero. If a delay was still
     * pending, it also rebinds mCanvas, redraws, and hands mBitmap to OnPathShown. SHOW_BLACK does
     * the same at once, without disabling writing, and removes any queued PATH_BLACK.
     */
    class DelayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_PATH_BLACK:
                    DemoPath.this.setWriteEnable(false);
                    L.e("tetet", "tetet   setWriteEnable  false");
                    if (DemoPath.this.isDelaying) {
                        try {
                            DemoPath.this.isDelaying = false;
                            mCanvas = new Canvas(mBitmap);
                            DemoPath.this.invalidate();
                            if (mListenerPathShow != null)
                                mListenerPathShow.OnPathShown(mBitmap);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    break;
                case MSG_SET_SHOW_BLACK:
                    try {
                        mHandler.removeMessages(MSG_SET_PATH_BLACK);
                        isDelaying = false;
                        mCanvas = new Canvas(mBitmap);
                        DemoPath.this.invalidate();
                        if (mListenerPathShow != null) mListenerPathShow.OnPathShown(mBitmap);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Replays word i of a saved record. The scale is the target size over the stored canvasSize
     * (1080 over 720 gives 1.5, or 1 when absent), dpi values default to 1, and the color comes
     * from the record. The stroke count is read as a String, so the record must hold it in that
     * form. A worker thread posts each stroke's point pairs, scaled, to a main-looper handler, and
     * ends with a px = -1 message.
     */
    private void replay(Map infowordAll, int i, final int ssm) {
        synchronized (mLocker) {
            this.mReplayingIndex = i;
            float Matrix_tx;
            if (infowordAll.containsKey("canvasSize")) {
                Matrix_tx = ssm / Float.parseFloat("" + infowordAll.get("canvasSize"));
            } else {
                Matrix_tx = 1;
            }
            float dpix = infowordAll.containsKey("deviceXdpi") ? Float.parseFloat("" + infowordAll.get("deviceXdpi")) : 1;
            float dpiy = infowordAll.containsKey("deviceYdpi") ? Float.parseFloat("" + infowordAll.get("deviceYdpi")) : 1;
            final Map worksMap = (Map) infowordAll.get("works");
            if (worksMap != null && worksMap.containsKey("word" + String.valueOf(i))) {
                final String strokesCount = (String) ((Map) worksMap.get("word" + String.valueOf(i))).get("stroksCount");
                String s0 = (String) ((Map) worksMap.get("word" + String.valueOf(i))).get("brushColour");
                String s1 = (String) ((Map) worksMap.get("word" + String.valueOf(i))).get("brushType");
                if (TextUtils.isEmpty(strokesCount)) {
                    return;
                }

                if (!TextUtils.isEmpty(s0)) {
                    paint.setColor(Integer.valueOf(s0));
                }
                // Only views with an own bitmap (non-zero tag) set the stroke width. Types 3, 4
                // and 6 use brushThickness times the scale, or a third of that when the record has
                // an empty backgroudImage entry; type 5 uses brushThickness * ssm / screen width.
                if (getTag() != null && (Integer) getTag() != 0) {
                    try {
                        int savedType = Integer.valueOf(s1);
                        if (savedType == 3 || savedType == 4 || savedType == 6) {
                            paint.setStrokeWidth(brushThickness * Matrix_tx);
                            if (infowordAll.containsKey("backgroudImage")
                                    && ("" + infowordAll.get("backgroudImage")).equals("")) {
                                paint.setStrokeWidth(brushThickness * Matrix_tx / 3.0f);
                            }
                        } else if (savedType == 5) {
                            paint.setStrokeWidth(brushThickness * ssm / DisplayUtils.getScreenWidth());
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Draws on the main thread. A message is used only while the replay runs and, for
                // a view tagged 0, only if it belongs to the current word; otherwise queued points
                // are removed. The px = -1 marker ends the replay and reports onReplayFinished.
                final Handler replayHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (mIsShowingVideo
                                && (getTag() == null || (Integer) getTag() != 0 || mReplayingIndex == msg.arg1)) {
                            if (msg.what == 0x1123 && mIsShowingVideo
                                    && (getTag() == null || (Integer) getTag() != 0
                                    || (Integer) getTag() == 0 && mReplayingIndex == msg.arg1)) {
                                if (msg.getData().getFloat("px") + 1 == 0) {
                                    mIsShowingVideo = false;
                                    removeMessages(0x1123);
                                    if (mReplayListener != null) {
                                        mReplayListener.onReplayFinished(mReplayCurrentPosition);
                                    }
                                    return;
                                }
                                float x = msg.getData().getFloat("px");
                                float y = msg.getData().getFloat("py");
                                float w = msg.getData().getFloat("pw");
                                float x1 = msg.getData().getFloat("pox");
                                float y1 = msg.getData().getFloat("poy");
                                float w1 = msg.getData().getFloat("pow");
                                float dpix0 = msg.getData().getFloat("dpix");
                                float dpiy0 = msg.getData().getFloat("dpiy");
                                float matrix0 = msg.getData().getFloat("matrix");
                                StoragePoint newPackage = new StoragePoint(x, y, w);
                                StoragePoint allPackage = new StoragePoint(x1, y1, w1);
                                // The drawing routine is chosen by the view's current brushType,
                                // not by the type stored in the record.
                                if (brushType != 3 && brushType != 4 && brushType != 5 && brushType != 6) {
                                    replaydraw(newPackage, allPackage);
                                } else {
                                    replaydrawNew(brushType, newPackage, allPackage, dpix0, dpiy0, matrix0);
                                }
                                if (mReplayListener != null) {
                                    mReplayListener.onReplayPoint(mReplayCurrentPosition);
                                }
                                invalidate();
                            }
                            return;
                        }
                        removeMessages(0x1123);
                    }
                };

                final int index = i;
                final float ssm_x1 = Matrix_tx;
                final float ssm_x2 = dpix;
                final float ssm_x3 = dpiy;
                //replay  one by one
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Strokes are numbered from 1 to the stored count. Each check of
                        // mIsShowingVideo lets a stop take effect between points: it removes
                        // queued points and reports onReplayStoped from this worker thread.
                        for (int strokeI = 1; strokeI <= Integer.valueOf(strokesCount); strokeI++) {
                            if (!mIsShowingVideo) {
                                replayHandler.removeMessages(0x1123);
                                if (mReplayListener != null) {
                                    mReplayListener.onReplayStoped(mReplayCurrentPosition);
                                }
                                return;
                            }
                            List strokePoints = (List) ((Map) worksMap.get("word" + String.valueOf(index)))
                                    .get("Stroke" + String.valueOf(strokeI));
                            // Starts at the third sample and pairs it with the second, so the
                            // segment from the touch-down sample to the next one is not replayed.
                            for (int bihuaI = 2; bihuaI < strokePoints.size(); bihuaI++) {
                                if (!mIsShowingVideo) {
                                    replayHandler.removeMessages(0x1123);
                                    if (mReplayListener != null) {
                                        mReplayListener.onReplayStoped(mReplayCurrentPosition);
                                    }
                                    return;
                                }
                                StoragePoint nowPoint = (StoragePoint) strokePoints.get(bihuaI);
                                StoragePoint prevPoint = (StoragePoint) strokePoints.get(bihuaI - 1);
                                Message msg = replayHandler.obtainMessage();
                                msg.what = 0x1123;
                                msg.arg1 = index;
                                msg.arg2 = bihuaI;
                                Bundle bundle = new Bundle();
                                if (brushType != 3 && brushType != 4 && brushType != 5 && brushType != 6) {
                                    bundle.putFloat("pox", prevPoint.getPoint_x() * ssm_x1);
                                    bundle.putFloat("poy", prevPoint.getPoint_y() * ssm_x1);
                                    bundle.putFloat("pow", prevPoint.getPoint_w() * ssm_x1);
                                    bundle.putFloat("px", nowPoint.getPoint_x() * ssm_x1);
                                    bundle.putFloat("py", nowPoint.getPoint_y() * ssm_x1);
                                    bundle.putFloat("pw", nowPoint.getPoint_w() * ssm_x1);
                                } else {
                                    bundle.putFloat("pox", prevPoint.getPoint_x() * ssm_x1);
                                    bundle.putFloat("poy", prevPoint.getPoint_y() * ssm_x1);
                                    bundle.putFloat("pow", prevPoint.getPoint_w() * ssm_x1);
                                    bundle.putFloat("px", nowPoint.getPoint_x() * ssm_x1);
                                    bundle.putFloat("py", nowPoint.getPoint_y() * ssm_x1);
                                    bundle.putFloat("pw", nowPoint.getPoint_w() * ssm_x1);
                                }
                                bundle.putFloat("dpix", ssm_x2);
                                bundle.putFloat("dpiy", ssm_x3);
                                bundle.putFloat("matrix", ssm_x1);
                                msg.setData(bundle);
                                if (!mIsShowingVideo) {
                                    replayHandler.removeMessages(0x1123);
                                    if (mReplayListener != null) {
                                        mReplayListener.onReplayStoped(mReplayCurrentPosition);
                                    }
                                    return;
                                }
                                try {
                                    if (getTag() != null) {
                                        ((Integer) getTag()).intValue();
                                    }
                                    // The pause before each point sets the pace: 20 ms per point
                                    // gives at most about 50 points per second.
                                    if (Replay_Speed > 0)
                                        Thread.sleep(Replay_Speed);
                                    if (!mIsShowingVideo) {
                                        replayHandler.removeMessages(0x1123);
                                        if (mReplayListener != null) {
                                            mReplayListener.onReplayStoped(mReplayCurrentPosition);
                                        }
                                        return;
                                    }
                                    replayHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!mIsShowingVideo) {
                                    return;
                                }
                            }
                        }
                        // px 为 -1 表示回放结束
                        Message msg = replayHandler.obtainMessage();
                        msg.what = 0x1123;
                        msg.arg1 = index;
                        msg.arg2 = -1;
                        Bundle bundle = new Bundle();
                        bundle.putFloat("px", -1);
                        msg.setData(bundle);
                        replayHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    private int DownCnt;

    /**
     * Draws one replayed segment for the direct-drawing types the same way onTouchMove does: six
     * straight pieces from pd to p0, with widths stepping from pd's width to p0's. From width 4 to
     * 10, the pieces use 5, 6, and so on up to 10.
     */
    private void replaydraw(StoragePoint p0, StoragePoint pd) {
        float pd_x = pd.getPoint_x();
        float pd_y = pd.getPoint_y();
        float 减 = -pd.getPoint_w();
        float p0_x = p0.getPoint_x();
        float p0_y = p0.getPoint_y();
        float p0_w = p0.getPoint_w();
        float delta_w0 = (减 + p0_w) / 6;
        float delta_px = (-pd_x + p0_x) / 6;
        float delta_py = (-pd_y + p0_y) / 6;
        for (int i = 0; i < 6; i++) {
            mPath.moveTo(pd_x + i * delta_px, pd_y + i
                    * delta_py);
            mPath.quadTo(pd_x + i * delta_px, pd_y + i
                    * delta_py, pd_x + (i + 1) * delta_px, pd_y + (i + 1)
                    * delta_py);
            paint.setStrokeWidth(pd.getPoint_w() + (i + 1) * delta_w0);
            paint.getPathEffect();
            mCanvas.drawPath(mPath, paint);
            mPath.reset();
        }
    }

    /**
     * Fills from the previous point pd to the current point p0 with scattered dots (types 3, 4, 5)
     * or outline polygons (type 6). Coordinates come in reference-dpi units and are converted back
     * with dpix and dpiy. random has a fixed seed, so a fresh view that receives the same calls draws
     * the same dot pattern.
     */
    void replaydrawNew(int brushType, StoragePoint p0, StoragePoint pd, float dpix, float dpiy, float matrix) {
        float pox = pd.getPoint_x();
        float poy = pd.getPoint_y();
        float pow = pd.getPoint_w();
        float px = p0.getPoint_x();
        float py = p0.getPoint_y();
        float pw = p0.getPoint_w();
        //填充
        float delta_x = px - pox;
        float delta_y = py - poy;
        // The fill step count is the segment's |dx| + |dy| over tianchong_a, kept within 2 to 100;
        // a move of 30 by 10 with tianchong_a 2 gives 20 steps.
        int num = (int) (Math.abs(delta_x) + Math.abs(delta_y)) / tianchong_a;
        if (num <= 2) {
            num = 2;
        } else if (num > 100) {
            num = 100;
        }
        float now_pro;
        // Direction scaling of the dot spread, with a threshold of 8 for type 6 and 3 otherwise. A
        // move right and down by more than the threshold widens the spread by 1.5, or 1.7 in the
        // pressure modes. A move left beyond the threshold, with dy above its negative, narrows it
        // to 0.75, or 0.6. Type 6 computes this but does not apply it.
        if (brushType == 6) {
            if (press_type != press_type_onlySpeed) {
                if (delta_x > 8 && delta_y > 8) {
                    now_pro = 1.7f;
                } else {
                    now_pro = 1.0f;
                }
                if (delta_x < -8 && delta_y > -8) {
                    now_pro = 0.6f;
                }
            } else {
                if (delta_x > 8 && delta_y > 8) {
                    now_pro = 1.5f;
                } else {
                    now_pro = 1.0f;
                }
                if (delta_x < -8 && delta_y > -8) {
                    now_pro = 0.75f;
                }
            }
        } else {
            if (press_type != press_type_onlySpeed) {
                if (delta_x > 3 && delta_y > 3) {
                    now_pro = 1.7f;
                } else {
                    now_pro = 1.0f;
                }
                if (delta_x < -3 && delta_y > -3) {
                    now_pro = 0.6f;
                }
            } else {
                if (delta_x > 3 && delta_y > 3) {
                    now_pro = 1.5f;
                } else {
                    now_pro = 1.0f;
                }
                if (delta_x < -3 && delta_y > -3) {
                    now_pro = 0.75f;
                }
            }
        }
        //填充
        for (int i = 1; i < num + 1; i++) {
            // Steps run from 1 / num to 1, so the start point is not stamped again; position and
            // width are interpolated linearly.
            float ratio = (float) i / num;
            //位置渐变;
            float px0 = pox - (pox - px) * ratio;
            float py0 = poy - (poy - py) * ratio;
            float pw0 = pow - (pow - pw) * ratio;
            if (brushType != 6) {
                pw0 *= now_pro;
            }
            // Tries per step drop as the segment grows. dd = sqrt(distance * 0.625), so a 40-unit
            // segment gives dd 5 and, with tianchong_b 90, 90 / 6 = 15 tries; there are never
            // fewer than 5.
            double dd = (float) Math.sqrt(getDistance(px, py, pox, poy) / 160000.0f * 100000.0f);
            int trytime = tianchong_b / ((int) dd + 1);
            if (trytime < 5) {
                trytime = 5;
            }
            // Type 5: about 30 percent of tries draw a point in a disc around the interpolated
            // point, of radius 3 * brushThickness scaled by the view's share of the screen width.
            if (brushType == 5) {
                float ratiox = (float) getWidth() / DisplayUtils.getScreenWidth();
                for (int j = 0; j < trytime; j++) {
                    if (random.nextDouble() > 0.7) {
                        double r = random.nextDouble() * 13.0; // 半径
                        if (random.nextDouble() > 0.5) {
                            r = -1 * r;
                        }
                        double r2 = Math.sqrt(169.0 - r * r) * random.nextDouble();
                        if (random.nextDouble() > 0.5) {
                            r2 = -1 * r2;
                        }
                        float sx = (float) (px0 + brushThickness * 3.0f * r / 13.0 * ratiox) / cxdpi_xiaomi3 * dpix;
                        float sy = (float) (py0 + brushThickness * 3.0f * r2 / 13.0 * ratiox) / cydpi_xiaomi3 * dpiy;
                        mCanvas.drawPoint(sx, sy, paint);
                    }
                }
            } else if (brushType == 4) {
                // Types 4 and 3 triple the tries in the pressure modes. About 30 percent of points
                // land in the right half of a disc of radius pw0. The rest land to the left, up to
                // 40 / 13 of pw0 away, with a vertical offset drawn between two curves of the
                // horizontal one.
                if (press_type != press_type_onlySpeed) {
                    trytime *= 3;
                }
                for (int j = 0; j < trytime; j++) {
                    if (random.nextDouble() > 0.7) {
                        double r = random.nextDouble() * 13.0; // 半径
                        double r2 = Math.sqrt(169.0 - r * r) * random.nextDouble();
                        if (random.nextDouble() > 0.5) {
                            r2 = -1 * r2;
                        }
                        float sx = (float) (px0 + r * pw0 / 13.0) / cxdpi_xiaomi3 * dpix;
                        float sy = (float) (py0 + r2 / 13.0 * pw0) / cydpi_xiaomi3 * dpiy;
                        mCanvas.drawPoint(sx, sy, paint);
                    } else {
                        double offX = random.nextDouble() * -40.0;
                        double pow_a = offX * offX;
                        double base = 0.01852 * pow_a;
                        double offY = (base - 13.0 + (-0.005165 * offX * offX - 0.4508 * offX + 26.0 - base)
                                * random.nextDouble()) * -1.0;
                        Math.sqrt(pow_a + offY * offY);
                        float sx = (float) (px0 + offX / 13.0 * pw0) / cxdpi_xiaomi3 * dpix;
                        float sy = (float) (py0 + offY / 13.0 * pw0) / cydpi_xiaomi3 * dpiy;
                        mCanvas.drawPoint(sx, sy, paint);
                    }
                }
            } else if (brushType == 3) {
                // Same scheme as type 4, with a different outer curve for the left-hand points.
                if (press_type != press_type_onlySpeed) {
                    trytime *= 3;
                }
                for (int j = 0; j < trytime; j++) {
                    if (random.nextDouble() > 0.7) {
                        double r = random.nextDouble() * 13.0; // 半径
                        double r2 = Math.sqrt(169.0 - r * r) * random.nextDouble();
                        if (random.nextDouble() > 0.5) {
                            r2 = -1 * r2;
                        }
                        float sx = (float) (px0 + r * pw0 / 13.0) / cxdpi_xiaomi3 * dpix;
                        float sy = (float) (py0 + r2 / 13.0 * pw0) / cydpi_xiaomi3 * dpiy;
                        mCanvas.drawPoint(sx, sy, paint);
                    } else {
                        double offX = random.nextDouble() * -40.0;
                        double pow_a = offX * offX;
                        double base = 0.01852 * pow_a;
                        double offY = (base - 13.0 + (0.005165 * offX * offX + 26.0 - base) * random.nextDouble()) * -1.0;
                        Math.sqrt(pow_a + offY * offY);
                        float sx = (float) (px0 + offX / 13.0 * pw0) / cxdpi_xiaomi3 * dpix;
                        float sy = (float) (py0 + offY / 13.0 * pw0) / cydpi_xiaomi3 * dpiy;
                        mCanvas.drawPoint(sx, sy, paint);
                    }
                    paint.getPathEffect();
                }
            } else if (brushType == 6) {
                // Type 6 stamps the nib outline scaled by 线宽 / 30, where 线宽 is the interpolated
                // width, capped at the previous width and at least 1.5. With 线宽 15 the offsets are
                // halved, so vertex (37, 10) sits 18.5 right and 5 down.
                Path mmppath = new Path();
                mmppath.reset();
                float 线宽 = pw0;
                if (线宽 > pow) {
                    线宽 = pow;
                }
                if (线宽 - 1.5f < 0) {
                    线宽 = 1.5f;
                }
                float Div = 30.0f;
                mmppath.moveTo((px0 + gangbidata_X[0] / Div * 线宽) / cxdpi_xiaomi3 * dpix,
                        (gangbidata_Y[0] / Div * 线宽 + py0) / cydpi_xiaomi3 * dpiy);
                for (int j = 1; j < gangbidata_X.length; j++) {
                    mmppath.lineTo((px0 + gangbidata_X[j] / Div * 线宽) / cxdpi_xiaomi3 * dpix,
                            (gangbidata_Y[j] / Div * 线宽 + py0) / cydpi_xiaomi3 * dpiy);
                }
                mmppath.close();
                mCanvas.drawPath(mmppath, paint);
            }
        }
    }

    /**
     * Takes the given bitmap as the reference image after recycling the one held before, falls
     * back to the bundled placeholder for null, scales the image to bitmapl across, and clears the
     * ink.
     */
    public void setImageWriten(final Bitmap bitmap_writen) {
        if (this.bitmap_writen != null && !this.bitmap_writen.isRecycled()) {
            this.bitmap_writen.recycle();
        }
        this.bitmap_writen = bitmap_writen;
        if (this.bitmap_writen == null) {
            this.bitmap_writen = BitmapFactory.decodeResource(FontApplication.getInstance().getApplicationContext()
                    .getResources(), R.drawable.ic_writen_char_unfind);
        }
        int widthOri = this.bitmap_writen.getWidth();
        if (bitmapl != widthOri) {
            Matrix m = new Matrix();
            float xxx = (float) bitmapl / widthOri;
            m.postScale(xxx, xxx);
            this.bitmap_writen = Bitmap.createBitmap(this.bitmap_writen, 0, 0, this.bitmap_writen.getWidth(),
                    this.bitmap_writen.getHeight(), m, true);
        }
        clear();
    }

    /**
     * Replay callbacks, each given mReplayCurrentPosition. onReplayPoint and onReplayFinished
     * arrive on the main thread; onReplayStoped comes from the replay worker, or from the caller
     * of setVideoShow when no replay was running.
     */
    public interface ReplayListener {
        void onReplayFinished(int i);

        void onReplayPoint(int i);

        void onReplayStoped(int i);
    }

    /**
     * Drawing callbacks. onTouchEvent gets every event with raw coordinates, and OnDrawStart fires
     * when a direct-drawing stroke starts and on draw_start messages. onTouchUpDrawingFinish comes
     * from saveOne, and onTouchUpDrawingFinishSavedOne from its background task once the PNG is
     * written. OnPathShown comes from DelayHandler with the ink bitmap.
     */
    public interface OnPathShowListener {
        void OnDrawStart();

        void OnDrawingInThreadCallBack();

        void OnPathShown(Bitmap bitmap);

        void onTouchEvent(int action, float x, float y);

        void onTouchUpDrawingFinish(boolean isPointerUp);

        void onTouchUpDrawingFinishSavedOne(boolean isPointerUp);
    }
}
