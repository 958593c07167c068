/*
 * Runs a copybook tracing screen, one character at a time. initCopy reads the book's contour files
 * and stored info on a worker thread, fills the activity's shared mCharacters list and builds the
 * composite preview background, then lays out the views on the UI thread and calls setWritingView
 * for the current position. Strokes are drawn in the DemoPath view, whose listener callbacks set
 * the pending-ink flags (mIsWritingBeforeDelayed, mBiHuaCountCleard, canReWrite). The next,
 * previous, undo, back and thumbnail actions read these flags to decide whether to save, score and
 * recompose before moving on. Scores come from Arithmetic on worker threads, are stored per book
 * position through AppConfig2 and are shown on a radar chart. Optional background music is started
 * by checkMusic, which is routed to the main thread, and is completed later by an EventBus
 * download event.
 */
package com.prinerex.function.writing.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.FontInfo;
import com.prinerex.bean.FontInfoLocal;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.model.CopyWritingSettingsArgs;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.GlyphLayout;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.InitUtil;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.prinerex.view.xclchart.RadarChart01View;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class CopyWritingMainFragment extends QsFragment {
    /**
     * Static join-point descriptor for the execution of checkMusic. It is built once when the
     * class loads, and checkMusic passes it to Factory.makeJP on every call so that ThreadAspect
     * can tell which method it is intercepting.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs during class initialisation, so ajc$tjp_0 is already set before any instance can
        // call checkMusic.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CopyWritingMainFragment.java", CopyWritingMainFragment.class);
        // The descriptor names checkMusic on this class with no parameters and a void return. If
        // checkMusic is renamed, moved or given a different signature, this string must change
        // with it, or the descriptor will name a method that no longer matches.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkMusic", "com.prinerex.function.writing.fragment.CopyWritingMainFragment", "", "", "", "void"), 1882);
    }

    /**
     * Read from the "writing_sp" preferences in initStart. When true, OnPathShown saves, scores
     * and advances to the next character by itself, and OnDrawStart keeps undo and rewrite
     * disabled while a character is pending.
     */
    private boolean auto = false;  //是否开启自动评测
    private boolean isFinish = false;
    /**
     * Set by afterWriting while a character is being saved. While it is true the click listener
     * ignores every button. It is cleared again in afterWriting and in the UI-thread continuations
     * that follow a save.
     */
    private boolean doingSomething = false;   //评分隔临时不能翻页

    private CopyWritingActivity mCopyWritingActivity;

    LinearLayout layout_fontbook_writing_bottombtns;
    LinearLayout layout_fontwriting_topshow;

    LinearLayout writing_preview_replay;  //视频按钮
    LinearLayout writing_pre;  //上一字按钮
    LinearLayout writing_next; //下一字
    ImageView iv_writing_next;//下一字图片
    ImageView iv_writing_pre; //上一字图片
    TextView tv_writing_ctrl;  //重写/撤销
    ImageView iv_font_countour_charshow_bg;
    ImageView writing_demopath_bg;

    CopyWritingSettingsMenu menu_writing_settings; //设置菜单
    AudioPlayButton btn_audio_ctrl; //控制音频
    TextView tv_audio_name;  //音频名称
    LinearLayout layout_audio;   //播放的布局
    LinearLayout layout_font_char;  //整个view
    LinearLayout writing_settings;  //设置入口

    /**
     * Shown only from backKeyWriting's worker when the current character's standard picture is
     * missing. mImageUnfindCtrl limits this to a single dialog per load; initCopy resets it at the
     * start of each worker run. Confirming the dialog finishes the activity.
     */
    private ImageFileUnFind mImageFileUnfind = new ImageFileUnFind() {
        @Override
        public void imageFileUnFind() {
            loadingClose();
            // The flag is set before the dialog is built, so repeated calls during the same load
            // fall through without stacking dialogs.
            if (!mImageUnfindCtrl) {
                mImageUnfindCtrl = true;
                new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage("本地文件丢失，请重新进入临摹书写页面").setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).create().show();
            }
        }
    };
    /**
     * Callback used to report from a worker thread that a required local image is missing.
     */
    public interface ImageFileUnFind {
        void imageFileUnFind();
    }

    private float auto_seconds; //自动评测秒数
    /**
     * Sum of the five sub-scores from Arithmetic, for example 18+20+15+17+19 = 89.
     * clearWritenPreview sets it to -1, meaning the current character has no score.
     */
    private int   mCurrentCharScore;  //当前评分
    /**
     * Thumbnail shown in mImgLeftTop. It is recycled before each replacement in setWritingView,
     * clearWritenPreview and updateWritenPreview, so nothing else may keep drawing a reference to
     * it.
     */
    private Bitmap mBitmapNowWriten;

    private boolean zipNeedDownload;

    private DemoPath writeView;
    private ImageView mViewCountour;//轮廓图
    private ImageView previewCharBg;//大预览图
    /**
     * True once the current character holds ink that has not been saved yet. OnDrawStart and
     * OnDrawingInThreadCallBack set it, and undo sets it too. The next, previous, back and
     * thumbnail-preview paths check it and save and score before leaving. setWritingView,
     * onAutoStepFinished and deleteOneChar clear it.
     */
    private boolean mIsWritingBeforeDelayed;//预留写完下一字rewrite
    /**
     * True when every stroke of the current character has been removed, by undo down to nothing or
     * by the long-press clear. It is passed as the last argument of saveOrDeleteWritenBitmap. With
     * it set, afterWriting returns early and backKeyWriting skips scoring.
     */
    private boolean mBiHuaCountCleard;//比划已被清空
    private boolean mImageUnfindCtrl;//弹框，临摹找不到本地轮廓图等ctrl
    /**
     * Gate for resetRewrite. It is true when the current character has saved writing that may be
     * discarded, and false while a stroke is in progress in auto mode.
     */
    private boolean canReWrite;
    /**
     * Limits a missing or broken book to one background download; a second failure ends the
     * screen.
     */
    private boolean mIsDownloadBookOneTime;
    private String mUrlDownload;//下载url
    private TextView mOneScoreView;//当前字评分
    /**
     * Side length of the thumbnail in pixels. Every path that builds a thumbnail replaces values
     * outside 1..500 with 500, and this class assigns no other value, so thumbnails here are 500
     * px square.
     */
    private int mLeftTopImgWH = 0;
    /**
     * Per-book brush, grid and contour settings saved through FontBookHistoryConfig. While this is
     * null, setWritingViewArgs falls back to each character's own brush values and default grid
     * choices.
     */
    private CopyWritingSettingsArgs.CopyWritingSettingsArg mWritingArgs;

    private RadarChart01View mRadarChart;   //雷达图
    private View mViewRadarChartDot;  //雷达图下面的点点
    private String mFontId;
    private ImageView mImgLeftTop; //字询台缩略图

    private String mBookMusicId;   //音乐id
    private String mBookMusicName;  //音乐名字

    /**
     * Created lazily, only when the book has music (in checkMusic or onEvent), so onPause,
     * onResume and onDestroy check it for null. The audio button that calls it directly stays
     * disabled until one of those paths has created it.
     */
    private MusicPlayerHelper mMusicHelper; //音乐播放控制器

    public static int[] record;
    public static void setIndex(int i) {
        record[0] =i;
    }

    @Override
    public int layoutId() {

        return R.layout.activity_writing_copy_book;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    /**
     * The host must be CopyWritingActivity, because the cast below is unchecked. The order of
     * steps matters: initWritingArgs comes before initViews, because initViews draws the grid from
     * mWritingArgs; initViews finds writeView, which initStart then configures; initCopy runs last
     * because it fills views. Without arguments the activity is simply finished.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mCopyWritingActivity = (CopyWritingActivity) getActivity();
        showContentView();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Falls back to book id "1" when the argument is absent.
            mFontId = bundle.getString("book_id", "1");    //字帖id
            initWritingArgs();
            initViews(getView());
            initStart();
            initCopy();
            // A long press acts only while the label reads "撤销", that is, while unsaved strokes
            // are in progress. It discards the whole character at once: clears the view and
            // thumbnail, stores -1 as this position's score and deletes the saved images (the
            // final true argument). In the "重写" state it does nothing but still consumes the event
            // by returning true.
            tv_writing_ctrl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if("撤销".equals(tv_writing_ctrl.getText().toString())) {
                        mBiHuaCountCleard = true;
                        writeView.newZi();
                        writeView.clear();
                        clearWritenPreview();
                        AppConfig2.getInstance().setUserIndexedValue(mFontId, mCopyWritingActivity.mCurrentPosition, -1);
                        try {
                            writeView.saveOrDeleteWritenBitmap(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), getSmallPicSize(mCopyWritingActivity.mCurrentPosition), true);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        QsToast.show("已清除");
                    }
                    return true;
                }
            });
        } else {
            getActivity().finish();
        }

    }


    /**
     * Loads the stored per-book settings, which may be null, and installs the menu listener. Each
     * callback applies its change to writeView at once, using the brush type of the character at
     * mCurrentPosition, so mCharacters must already be filled when the menu is used.
     */
    private void initWritingArgs() {
        //初始化默认画笔
        mWritingArgs = FontBookHistoryConfig.getInstance().getBookBrushSettings(mFontId);
        menu_writing_settings.setCopyWritingSettingsMenuListener(new CopyWritingSettingsMenu.CopyWritingSettingsMenuListener() {
            //在临摹过程中实时改变画笔粗细
            @Override
            public void onBrushThinknessChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {

                // BrushConfig turns the book's brush type and the chosen thickness level into the
                // stroke size the view draws with.
                writeView.setBrushThickness(BrushConfig.getBrushSize(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).brushType, arg.brushThinkness));
            }


            //在临摹过程中实时改变是否开启压力
            @Override
            public void onPressModeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {
                // Only pressure-capable brush types take a press mode; for other brushes the view
                // keeps its current mode. Mode 0 maps to speed only, 1 to pressure only, 2 to
                // both, and any other value to speed only.
                if (BrushConfig.isPressureBrush(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).brushType)){
                    switch (arg.brushPressMode){
                        case 0:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            AppLog.logError("","no press");
                            break;
                        case 1:
                            writeView.setPress_type(DemoPath.press_type_onlyPress);
                            AppLog.logError("", "press_type_onlyPress");
                            break;
                        case 2:
                            writeView.setPress_type(DemoPath.press_type_Press_and_Speed);

                            AppLog.logError("","press_type_Press_and_Speed");
                            break;
                        default:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            break;

                    }
                }
            }


            //实时改变轮廓和网格显示和隐藏
            @Override
            public void onLineShowChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {
                // An exception while resolving the contour path is caught here, so the grid below
                // is still redrawn.
                try {
                    showHideCountour(arg.countour);
                    if(arg.countour) {
                        showCountourImage(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getContourPicFileDir(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showHideGrid(arg);
                if(arg.countour) {
                    // Loads the contour again with memory and disk caching switched off, so the
                    // image comes from the file on disk rather than from a cached copy.
                    QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().noDiskCache().enableHolder(false).load(new File(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getContourPicFileDir(false))).into(mViewCountour);
                }
            }

            /**
             * 取消
             */
            @Override
            public void onArgsCancel(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {

                // Closes the menu, reapplies the view settings from arg, and then both resets the
                // menu to arg and persists arg for the book. mWritingArgs itself is not touched
                // here, unlike in onArgsSave.
                try {
                    showHideArgsMenu();
                    setWritingViewArgs(true, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).brushType, arg.brushPressMode, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).brushColor, arg.brushThinkness);
                    showHideGrid(arg);
                    showHideCountour(arg.countour);
                    if(arg.countour) {
                        showCountourImage(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getContourPicFileDir(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menu_writing_settings.initArgs(arg, false, CopyWritingSettingsMenu.FromPageType_CopyWriting);
                FontBookHistoryConfig.getInstance().insertBookBrushSettings(mFontId, arg);
            }

            /**
             * 保存退出
             */
            @Override
            public void onArgsSave(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {
                // With a null arg the method returns before showHideArgsMenu, so the menu stays
                // open.
                if(arg == null)
                    return;
                showHideArgsMenu();
                // Creating mWritingArgs here switches later setWritingViewArgs calls to the branch
                // that uses stored settings.
                if (mWritingArgs == null)
                    mWritingArgs = new CopyWritingSettingsArgs.CopyWritingSettingsArg();

                // Copies field by field into the existing object. brushType is not among the
                // copied fields.
                mWritingArgs.countour = arg.countour;
                mWritingArgs.brushPressMode = arg.brushPressMode;
                mWritingArgs.brushThinkness = arg.brushThinkness;
                mWritingArgs.biankuang = arg.biankuang;
                mWritingArgs.mi = arg.mi;
                mWritingArgs.tian = arg.tian;
                mWritingArgs.countour = arg.countour;
                FontBookHistoryConfig.getInstance().insertBookBrushSettings(mFontId, arg);
            }

            @Override
            public void onBrushTypeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {

            }
        });
    }

    /**
     * Applies one character's brush to writeView. When args is true, the resulting settings are
     * also pushed into the settings menu. An unparsable colour falls back to black. A pressure
     * mode is honoured only on devices reporting 3D-touch support and only for pressure-capable
     * brush types; every other combination uses speed only.
     */
    private void setWritingViewArgs(boolean args, int brushTipe, int brushMode, String brushColor, int brushThinkness) {
        writeView.setBrushType(brushTipe);
        try {
            writeView.setBrushColor(Color.parseColor(brushColor));
        } catch (Exception e) {
            writeView.setBrushColor(Color.BLACK);
            e.printStackTrace();
        }

        /**
         * mWritingArgs为空时使用xml和数据库的个性参数,不为空时使用个性化存储参数
         */
        if (mWritingArgs == null) {
            // Defaults used when no settings are stored: the book's thickness and brush type,
            // frame and mi grid on, tian grid off, contour on.
            CopyWritingSettingsArgs.CopyWritingSettingsArg arg = new CopyWritingSettingsArgs.CopyWritingSettingsArg();
            arg.brushThinkness = brushThinkness;
            arg.brushType = brushTipe;
            arg.biankuang = true;
            arg.mi = true;
            arg.tian = false;
            arg.countour = true;
            // On 3D-touch devices the menu shows mode 0 while the view below still receives the
            // book's brushMode. On other devices the menu shows brushMode while the view is set to
            // speed only.
            if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
                arg.brushPressMode = 0;
            } else {
                arg.brushPressMode = brushMode;

            }
            if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
                if (BrushConfig.isPressureBrush(brushTipe)) {
                    switch (brushMode) {
                        case 0:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            AppLog.logError("", "no press");
                            break;
                        case 1:
                            writeView.setPress_type(DemoPath.press_type_onlyPress);
                            AppLog.logError("", "press_type_onlyPress");
                            break;
                        case 2:
                            writeView.setPress_type(DemoPath.press_type_Press_and_Speed);
                            AppLog.logError("", "press_type_Press_and_Speed");
                            break;
                        default:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            break;

                    }
                } else {
                    writeView.setPress_type(DemoPath.press_type_onlySpeed);
                }
            } else {
                writeView.setPress_type(DemoPath.press_type_onlySpeed);
            }
            writeView.setBrushThickness(BrushConfig.getBrushSize(brushTipe, brushThinkness));
            if (args)
                menu_writing_settings.initArgs(arg, false, CopyWritingSettingsMenu.FromPageType_CopyWriting);
        } else {
            // The stored thickness is used only when it is positive. For example, a stored 0 with
            // a book width of 12 gives BrushConfig.getBrushSize(type, 12).
            writeView.setBrushThickness(BrushConfig.getBrushSize(brushTipe, mWritingArgs.brushThinkness > 0 ? mWritingArgs.brushThinkness : brushThinkness));
            if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
                if (BrushConfig.isPressureBrush(brushTipe)) {
                    switch (mWritingArgs.brushPressMode) {
                        // A stored mode of -1 follows the book: the character's raw brushMode is
                        // passed straight to setPress_type instead of being mapped through the
                        // cases below.
                        case -1:
                            writeView.setPress_type(brushMode);
                            break;
                        case 0:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            AppLog.logError("", "no press");
                            break;
                        case 1:
                            writeView.setPress_type(DemoPath.press_type_onlyPress);
                            AppLog.logError("", "press_type_onlyPress");
                            break;
                        case 2:
                            writeView.setPress_type(DemoPath.press_type_Press_and_Speed);
                            AppLog.logError("", "press_type_Press_and_Speed");
                            break;
                        default:
                            writeView.setPress_type(DemoPath.press_type_onlySpeed);
                            break;

                    }
                } else {
                    writeView.setPress_type(DemoPath.press_type_onlySpeed);
                }
            } else {
                writeView.setPress_type(DemoPath.press_type_onlySpeed);
            }
            if (args)
                menu_writing_settings.initArgs(mWritingArgs, false, CopyWritingSettingsMenu.FromPageType_CopyWriting);
        }
    }

    /**
     * Binds the views and computes the side of the square writing area, which showHideGrid uses to
     * size its grid bitmap. That is why the side is stored on the activity before showHideGrid
     * runs at the end of this method.
     */
    private void initViews(View v) {
        writeView = (DemoPath) v.findViewById(R.id.writing_demopath);
        mViewCountour = (ImageView) v.findViewById(R.id.writing_demopath_countour);
        previewCharBg = (ImageView) v.findViewById(R.id.writing_preview);
        mOneScoreView = (TextView) v.findViewById(R.id.writing_one_score_text);
        // Sized to fit the text "99", so the score label keeps a steady width as its value
        // changes.
        mOneScoreView.setMinWidth((int) mOneScoreView.getPaint().measureText("99"));
        mImgLeftTop = (ImageView) v.findViewById(R.id.img_writingcopy_lefttop);
        mRadarChart = (RadarChart01View) v.findViewById(R.id.chart_writingcopy);
        mViewRadarChartDot = v.findViewById(R.id.view_copywritingdotview);
        writeView.setOnPathShowListener(mPathViewShowListener);
        writeView.setInsertMd5(false);

        // Screen width minus the width_20 dimension. For example, 1080 - 40 gives a 1040 px square
        // area.
        mCopyWritingActivity.wrigintWidthHeight = DisplayUtils.getScreenWidth() - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_20);
        writing_preview_replay.setOnClickListener(mListener);
        writing_pre.setOnClickListener(mListener);
        writing_next.setOnClickListener(mListener);
        tv_writing_ctrl.setOnClickListener(mListener);
        writing_settings.setOnClickListener(mListener);
        btn_audio_ctrl.setOnClickListener(mListener);
        // Disabled until checkMusic or onEvent has prepared a track and created mMusicHelper.
        btn_audio_ctrl.setEnabled(false);
        btn_audio_ctrl.setViewSize((int) getResources().getDimension(R.dimen.width_60), (int) getResources().getDimension(R.dimen.width_60));
        showHideGrid(mWritingArgs);
        mCopyWritingActivity.mLeftTopImgWH = mLeftTopImgWH;
    }


    /**
     * Loading flow. On the UI thread it shows a spinner and reads the music id and name. On a
     * worker it lists contour images and validates the book info, and any failure there is sent to
     * downloadBookIfNotExist on the UI thread. It then builds mCharacters, composes the background
     * and writes the order file, and finally lays out the views and shows the current character on
     * the UI thread. After a successful download, downloadBookIfNotExist calls this method again.
     */
    private void initCopy() {
        loading(R.string.str_writing_loding, false);
        TFontsInfo.TFontsInfoOther fontLocalInfoOther = TFontsInfo.getFontLocalInfoOther(mFontId, false);
        if (fontLocalInfoOther != null) {
            mBookMusicId = fontLocalInfoOther.music_id;         //音乐id
            mBookMusicName = fontLocalInfoOther.music_name;     //音乐名字
        }
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                // Re-arms the missing-file dialog for this load.
                mImageUnfindCtrl = false;
                //初始化字帖信息
                ArrayList<File> listContour;
                try {
                    // An exception or a null result means the contour directory is unusable, and
                    // both lead to the one-time download attempt.
                    listContour = CommonUtils.listImageFiles(TFontsInfo.getContourFileDir(mFontId, false), true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingClose();
                            downloadBookIfNotExist();
                        }
                    });
                    return;
                }

                if (listContour == null) {
                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingClose();
                            downloadBookIfNotExist();
                        }
                    });
                    return;
                }

                ArrayList<String> info = TFontsInfo.getFontLocalInfo(mFontId);
                // The info list must have at least LENGHT_INFO_ARRAY entries and non-null brush
                // type, colour, width and layout entries; otherwise the book is treated as
                // missing.
                if (info == null || info.size() < FontInfoLocal.LENGHT_INFO_ARRAY || info.get(FontInfoLocal.INFO_BRUSH_TYPE) == null || info.get(FontInfoLocal.INFO_BRUSH_COLOR) == null || info.get(FontInfoLocal.INFO_BRUSH_WIDTH) == null || info.get(FontInfoLocal.INFO_LAYOUT_TYPE) == null) {
                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingClose();
                            downloadBookIfNotExist();
                        }
                    });
                    return;
                } else {

                    AppLog.logInfo("", "info.get(FontInfoLocal.INFO_BRUSH_TYPE)=" + info.get(FontInfoLocal.INFO_BRUSH_TYPE));
                    int brush = 0;
                    float brushThickness = 0;
                    try {
                        // A non-numeric layout, brush type or width lands in the catch below and
                        // takes the same download path.
                        mCopyWritingActivity.layout_type = Integer.parseInt(info.get(FontInfoLocal.INFO_LAYOUT_TYPE));
                        brush = Integer.parseInt(info.get(FontInfoLocal.INFO_BRUSH_TYPE));
                        brushThickness = Float.parseFloat(info.get(FontInfoLocal.INFO_BRUSH_WIDTH));
                        AppLog.logError("", "brushThickness=" + brushThickness);
                        mCopyWritingActivity.brushColor = info.get(FontInfoLocal.INFO_BRUSH_COLOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnActivityUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                downloadBookIfNotExist();
                            }
                        });
                        return;
                    }

                    //判断字帖是否有音乐，有则进行相关操作
                    checkMusic();

                    // The character list is replaced, not appended to, so a reload after a
                    // download starts clean. checkMusic, called just above, is routed to the main
                    // thread by its aspect because it touches views.
                    mCopyWritingActivity.mCharacters = new ArrayList<FontCharacterInfo>();
                    //开始提取所有字帖汉字信息
                    if (TFontsInfo.isNewFont(mFontId, false)) {

                        //新字帖
                        AppLog.logError("", "新字帖");
                        // Newer book format: per-character attributes come from the template entry
                        // at index id-1, because contour file names are 1-based ids. The mapping
                        // is literal: brushType from color, brushPressMode from style, brushWidth
                        // from spacing, brushColor from text, x from fontId, y from posX, height
                        // from posY and rotation from fontScale.
                        mCopyWritingActivity.mFontXmlInfo = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(mFontId, false));
                        for (int i = 0; i < listContour.size(); i++) {
                            String contourFileId = CommonUtils.getFileNameWithoutExtension(listContour.get(i).getPath());
                            try {
                                int id = Integer.valueOf(contourFileId);
                                // break ends the scan at the first id above fontCount, so later
                                // files in the list are skipped too. A non-numeric file name
                                // throws in valueOf and only that file is skipped, by the catch.
                                if (id > mCopyWritingActivity.mFontXmlInfo.fontCount) {
                                    AppLog.logError("", "无效png");
                                    break;
                                }
                                FontCharacterInfo fontCharacterInfo = new FontCharacterInfo(mFontId, id, contourFileId);
                                fontCharacterInfo.brushType = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).color;

                                // A brush type above 6 stops loading. A non-cancelable dialog sets
                                // RESULT_CODE and finishes the activity, and the return ends this
                                // worker.
                                if (fontCharacterInfo.brushType > 6) {
                                    //老版本
                                    runOnActivityUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingClose();
                                            new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_too_old).setPositiveButton(R.string.str_writing_known, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
                                                    getActivity().finish();
                                                }
                                            }).setCancelable(false).create().show();
                                        }
                                    });
                                    return;
                                }

                                fontCharacterInfo.brushPressMode = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).style;
                                fontCharacterInfo.brushWidth = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).spacing;
                                fontCharacterInfo.brushColor = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).text;
                                fontCharacterInfo.x = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).fontId;
                                fontCharacterInfo.y = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).posX;
                                fontCharacterInfo.width = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).width;
                                fontCharacterInfo.height = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).posY;
                                fontCharacterInfo.rotation = mCopyWritingActivity.mFontXmlInfo.fonts.get(id - 1).fontScale;
                                mCopyWritingActivity.mCharacters.add(fontCharacterInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The video word map is loaded only when the book has video; the UI step
                        // below shows the replay button only if that map is present.
                        if (TFontsInfo.hasVideo(mFontId, false)) {
                            mCopyWritingActivity.mLogicVideo = StorageManager.create();
                            mCopyWritingActivity.mLogicVideo.loadWordMap(TFontsInfo.getFontVideoFileDir(mFontId, false));
                        }

                    } else {

                        // Older book format: layout type 20 is handled as 16. Every character
                        // shares the book-level brush, width and colour. Position and size come
                        // from GlyphLayout's cell for index id-1, with width and height both equal
                        // to the cell size and rotation taken from getPadding.
                        if (mCopyWritingActivity.layout_type == 20) {
                            mCopyWritingActivity.layout_type = 16;
                        }

                        AppLog.logError("", "旧字帖");
                        for (int i = 0; i < listContour.size(); i++) {
                            String contourFileId = CommonUtils.getFileNameWithoutExtension(listContour.get(i).getPath());
                            try {
                                int id = Integer.valueOf(contourFileId);
                                // Same break rule as the newer format, bounded by the layout's row
                                // length.
                                if (id > GlyphLayout.getInstance().getRowLength(mCopyWritingActivity.layout_type)) {
                                    AppLog.logError("", "无效png");
                                    break;
                                }
                                FontCharacterInfo fontCharacterInfo = new FontCharacterInfo(mFontId, id, contourFileId); //创建字帖信息
                                fontCharacterInfo.brushType = brush;
                                fontCharacterInfo.brushWidth = brushThickness;
                                fontCharacterInfo.brushColor = mCopyWritingActivity.brushColor;
                                fontCharacterInfo.x = GlyphLayout.getInstance().getCellX(mCopyWritingActivity.layout_type, id - 1);
                                fontCharacterInfo.y = GlyphLayout.getInstance().getCellY(mCopyWritingActivity.layout_type, id - 1);
                                fontCharacterInfo.width = GlyphLayout.getInstance().getCellSize(mCopyWritingActivity.layout_type, id - 1);
                                fontCharacterInfo.height = GlyphLayout.getInstance().getCellSize(mCopyWritingActivity.layout_type, id - 1);
                                fontCharacterInfo.rotation = GlyphLayout.getInstance().getPadding(mCopyWritingActivity.layout_type, id - 1);
                                mCopyWritingActivity.mCharacters.add(fontCharacterInfo); //把字的信息整理到characterInfo
                                AppLog.logError("", "插入charact i=" + (id - 1));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The old-format brush check runs after the loop, so mCharacters is
                        // already filled when the too-old dialog is shown.
                        if (brush > 6) {
                            runOnActivityUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingClose();
                                    new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_too_old).setPositiveButton(R.string.str_writing_known, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
                                            getActivity().finish();
                                        }
                                    }).setCancelable(false).create().show();
                                }
                            });
                            return;
                        }
                        // A layout that GlyphLayout has no variant for is rejected with the same
                        // too-old dialog.
                        if (!GlyphLayout.getInstance().hasVariant(mCopyWritingActivity.layout_type)) {
                            AppLog.logError("", "dismissProgressDlg 3");
                            runOnActivityUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingClose();
                                    new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_too_old).setPositiveButton(R.string.str_writing_known, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
                                            getActivity().finish();
                                        }
                                    }).setCancelable(false).create().show();
                                }
                            });
                            return;
                        }
                    }
                    //字帖信息提取完毕

                    //进度提示与各项信息保存
                    //进入主界面，开始评测功能
                    String pathBg = TFontsInfo.getPathBg(mFontId, false);
                    // The background is decoded as RGB_565, without alpha. A missing file becomes
                    // a blank 640 x 640 bitmap, and any other size is stretched to 640 x 640.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;

                    mCopyWritingActivity.mBitmapTempBg = BitmapFactory.decodeFile(pathBg, options);
                    if (mCopyWritingActivity.mBitmapTempBg == null)
                        mCopyWritingActivity.mBitmapTempBg = Bitmap.createBitmap(640, 640, Bitmap.Config.RGB_565);

                    // For example, 1280 x 960 scales by 0.5 and about 0.667 on the two axes to
                    // reach 640 x 640; the aspect ratio is not preserved.
                    if (mCopyWritingActivity.mBitmapTempBg.getWidth() != 640 || mCopyWritingActivity.mBitmapTempBg.getHeight() != 640) {
                        AppLog.logError("", "size of copybook bg pic file is not 640x640");
                        Matrix copyTransformMatrix = new Matrix();
                        copyTransformMatrix.postScale(640.0f / mCopyWritingActivity.mBitmapTempBg.getWidth(), 640.0f / mCopyWritingActivity.mBitmapTempBg.getHeight());
                        mCopyWritingActivity.mBitmapTempBg = Bitmap.createBitmap(mCopyWritingActivity.mBitmapTempBg, 0, 0, mCopyWritingActivity.mBitmapTempBg.getWidth(), mCopyWritingActivity.mBitmapTempBg.getHeight(), copyTransformMatrix, true);
                    }
                    //拼接图片
                    drawShowJPG2();

                    //保存信息
                    try {
                        // Composes the saved small images onto the background into the activity's
                        // mBitmapBackground before the save below; this needs mCharacters to be
                        // complete.
                        AppLog.logError("", "更新字帖最后一次临摹时间：" + System.currentTimeMillis());
                        // Only the eleventh entry carries a value, the current time in
                        // milliseconds; the other ten are passed as null.
                        TFontsInfo.saveFontInfoCfg(mFontId, new ArrayList<String>(Arrays.asList(null, null, null, null, null, null, null, null, null, null, "" + System.currentTimeMillis())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Written only when the file does not exist, one n_character_id per line
                        // in mCharacters order, so the order recorded on the first load is kept.
                        File fileFontOrderId = new File(FontCharacterInfo.getFontOrderIdFilePath(mFontId, DraftManager.getInstance().getUserDirPath()));
                        if (!fileFontOrderId.exists()) {
                            ArrayList<String> orderId = new ArrayList<String>();
                            for (FontCharacterInfo character : mCopyWritingActivity.mCharacters) {
                                orderId.add(character.n_character_id + "");
                            }
                            NumberFormatUtils.writeLines(orderId, fileFontOrderId);
                            AppLog.logError("", "记录字帖次序信息------------");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Back on the UI thread: close the spinner, size the preview and the writing
                    // container, then show the current character.
                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadingClose();
                                if (mCopyWritingActivity.mLogicVideo != null && mCopyWritingActivity.mLogicVideo.getWordMap() != null) {
                                    writing_preview_replay.setVisibility(View.VISIBLE);
                                }
                                RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) previewCharBg.getLayoutParams();
                                previewParams.width = DisplayUtils.getScreenWidth();

                                RelativeLayout.LayoutParams writingContainParams = (RelativeLayout.LayoutParams) ((LinearLayout) getView().findViewById(R.id.writing_content_view)).getLayoutParams();
                                writingContainParams.width = DisplayUtils.getScreenWidth();
                                // The height is the screen height minus the status bar and
                                // width_60, but never less than width_60 + width_100 + the screen
                                // width. For example, on a 1080 x 1920 screen with a 60 px status
                                // bar, width_60 = 180 and width_100 = 300: 1680 against a minimum
                                // of 1560 gives 1680.
                                int writingHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight() - (int) getResources().getDimension(R.dimen.width_60);
                                int minWiritingHeight = (int) getResources().getDimension(R.dimen.width_60) + (int) getResources().getDimension(R.dimen.width_100) + DisplayUtils.getScreenWidth();
                                writingContainParams.height = writingHeight <= minWiritingHeight ? minWiritingHeight : writingHeight;
                                previewParams.height = writingContainParams.height;
                                previewCharBg.setLayoutParams(previewParams);

                                previewCharBg.setImageBitmap(mCopyWritingActivity.mBitmapTempBg);
                                // Shows the activity's current position, which may not be 0 if the
                                // activity set it earlier, and then refreshes the activity
                                // preview.
                                setWritingView(mCopyWritingActivity.mCurrentPosition);
                                mCopyWritingActivity.refreshPreview(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by the audio, settings, undo/rewrite, next, previous and replay buttons. Clicks are
     * dropped for rapid repeats, while afterWriting is saving, or in auto mode while a character
     * is still pending.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isRepeatClick()) {
                return;
            }

            if (doingSomething) {
                AppLog.logError("", "OnClickListener  doSomething = true");
                return;
            }

            if (mIsWritingBeforeDelayed && auto) {
                QsToast.show(R.string.str_writing_not_deal_over);
                return;
            }

            switch (v.getId()) {
                case R.id.btn_audio_ctrl:
                    if (btn_audio_ctrl.isPlaying()) {
                        btn_audio_ctrl.setPlaying(false);
                        mMusicHelper.pause();
                    } else {
                        btn_audio_ctrl.setPlaying(true);
                        mMusicHelper.resume();
                    }
                    break;
                case R.id.writing_settings:  //笔的样式
                    showHideArgsMenu();
                    break;
                case R.id.tv_writing_ctrl:
                    // The label is the state here: "重写" means the character has saved writing,
                    // which resetRewrite discards; "撤销" means strokes are in progress, and one is
                    // undone.
                    if (tv_writing_ctrl.getText().toString().equals("重写")) {
                        //由重写切换到撤销
                        resetRewrite();
                    } else {
                        //由撤销切换到重写
                        undoStroke();
                    }
                    break;
                case R.id.writing_next:        //下一字
                    goToNextChar();
                    break;
                case R.id.writing_pre:         //上一字
                    goToPreviousChar();
                    break;
                case R.id.writing_preview_replay:
                    mCopyWritingActivity.goToReply();
                    break;
                default:
                    break;
            }
        }

        // Acts only when canReWrite is set, and clears it so a second tap does nothing. It deletes
        // the saved images on a worker through deleteOneChar, makes the view writable and empty
        // again, blanks the thumbnail and switches the label to undo.
        private void resetRewrite() {
            if (!canReWrite) {
                return;
            }
            canReWrite = false;
            deleteOneChar();
            writeView.setWritenIsShow(false);
            writeView.setWriteEnable(true);
            writeView.newZi();
            writeView.clear();

            clearWritenPreview();
            showHideRewriteCancel(false);
            AppLog.logError("", "  showHideRewriteCancel   false 3");
        }

        // Handles the result of writeView.undo. For -1 the action depends on whether a saved image
        // exists. For 0 all ink is treated as removed: the character is marked cleared, its files
        // are saved or deleted with that flag, and its score is set to -1. For 1 the thumbnail and
        // score are refreshed from the remaining strokes. Any other value is ignored.
        private void undoStroke() {
            try {
                switch (writeView.undo()) {
                    case -1:
                        File temp = new File(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()));
                        if (temp.exists()) {
                            QsToast.show(R.string.str_writing_not_completed);
                            showHideRewriteCancel(true);
                        } else {
                            QsToast.show(R.string.str_writing_rewrite);
                        }
                        break;
                    case 0:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = true;
                        clearWritenPreview();
                        writeView.saveOrDeleteWritenBitmap(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), getSmallPicSize(mCopyWritingActivity.mCurrentPosition), mBiHuaCountCleard);
                        AppConfig2.getInstance().setUserIndexedValue(mFontId, mCopyWritingActivity.mCurrentPosition, -1);
                        break;
                    case 1:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = false;
                        updateWritenPreview();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without pending ink it simply moves forward, or opens the activity preview from the last
        // character. With pending ink it saves and scores on a worker, recomposes the background
        // when afterWriting succeeds, and then onAutoStepFinished(true) shows the next character.
        private void goToNextChar() {
            if (mCopyWritingActivity.mCharacters == null) {
                return;
            }
            writeView.resetNew();
            if (mIsWritingBeforeDelayed) {
                //下一字时，当前为最后一字，准备预览
                if (mCopyWritingActivity.mCurrentPosition + 1 >= mCopyWritingActivity.mCharacters.size()) {
                    // On the last character the preview opens at once while the save still runs in
                    // the background.
                    mCopyWritingActivity.doPreview();
                    AppLog.logError("", "  showHideRewriteCancel   true 1");
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnActivityUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAutoStepFinished(true);
                            }
                        });
                    }
                });
            } else {
                //当前为最后一字，准备预览
                if (mCopyWritingActivity.mCurrentPosition + 1 >= mCopyWritingActivity.mCharacters.size()) {
                    mCopyWritingActivity.doPreview();
                    return;
                }

                //未写字
                mCopyWritingActivity.mCurrentPosition++;
                setWritingView(mCopyWritingActivity.mCurrentPosition);
            }
        }

        // Mirrors goToNextChar. On the first character with pending ink, a toast is shown but the
        // save still runs and onAutoStepFinished(false) then leaves the position unchanged.
        private void goToPreviousChar() {
            writeView.resetNew();
            if (mIsWritingBeforeDelayed) {
                //上一字时，当前为第一字
                if (mCopyWritingActivity.mCurrentPosition <= 0) {
                    QsToast.show(R.string.str_writing_first_font);
                    showHideRewriteCancel(true);
                    AppLog.logError("", "  showHideRewriteCancel   true 2");
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnActivityUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAutoStepFinished(false);
                            }
                        });
                    }
                });
            } else {
                if (mCopyWritingActivity.mCurrentPosition <= 0) {
                    QsToast.show(R.string.str_writing_first_font);
                    return;
                }

                mCopyWritingActivity.mCurrentPosition--;
                setWritingView(mCopyWritingActivity.mCurrentPosition);
            }
        }

        /**
         * 自动过渡完成
         */
        private void onAutoStepFinished(boolean isNext) {

            // Runs on the UI thread after a background save. It clears the busy and pending flags,
            // refreshes the preview and shows the neighbour in the requested direction when one
            // exists. For example, with 12 characters at position 11, nothing further is shown.
            doingSomething = false;
            mIsWritingBeforeDelayed = false;
            mCopyWritingActivity.refreshPreview(false);
            if (isNext) {
                if (mCopyWritingActivity.mCurrentPosition + 1 < mCopyWritingActivity.mCharacters.size()) {
                    setWritingView(mCopyWritingActivity.mCurrentPosition + 1);
                }
            } else {
                if (mCopyWritingActivity.mCurrentPosition > 0) {
                    setWritingView(mCopyWritingActivity.mCurrentPosition - 1);
                }
            }

            // True only when the stored position has already run past the last index; rewrite is
            // then enabled.
            if (mCopyWritingActivity.mCurrentPosition + 1 > mCopyWritingActivity.mCharacters.size()) {
                showHideRewriteCancel(true);
                canReWrite = true;
            }
        }
    };

    /**
     * Receives DemoPath events. The state set here is what the click listener and the back and
     * preview paths later read.
     */
    private DemoPath.OnPathShowListener mPathViewShowListener = new DemoPath.OnPathShowListener() {
        @Override
        public void OnDrawStart() {
            // The first stroke marks the character as pending. In auto mode the label stays "重写"
            // with canReWrite false, so the user cannot undo while the auto timer is running; in
            // manual mode the label becomes "撤销".
            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;
            //在自动临摹中，不能点击撤销
            if (auto) {
                showHideRewriteCancel(true);
                canReWrite = false;
            } else {
                showHideRewriteCancel(false);
                canReWrite = true;
            }
        }

        @Override
        public void onTouchEvent(int action, float x, float y) {

        }

        @Override
        public void onTouchUpDrawingFinishSavedOne(boolean success) {

        }

        // With success the thumbnail and score are refreshed inline; otherwise the refresh is
        // posted to the UI thread.
        @Override
        public void onTouchUpDrawingFinish(boolean success) {
            if (success)
                updateWritenPreview();
            else {
                runOnActivityUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWritenPreview();
                    }
                });
            }

        }

        @Override
        public void OnDrawingInThreadCallBack() {
            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;
        }

        // Only in auto mode: saves and scores the finished character on a worker, recomposes the
        // background, then on the UI thread advances to the next character or, on the last one,
        // enables rewrite.
        @Override
        public void OnPathShown(final Bitmap nowBitmap) {
            //自动临摹
            if (auto) {
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnActivityUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doingSomething = false;
                                mIsWritingBeforeDelayed = false;
                                mCopyWritingActivity.refreshPreview(false);
                                // On the last character nothing advances; rewrite is enabled and
                                // the label is set to "重写".
                                if (mCopyWritingActivity.mCurrentPosition + 1 == mCopyWritingActivity.mCharacters.size()) {
                                    mIsWritingBeforeDelayed = false;
                                    canReWrite = true;
                                    showHideRewriteCancel(true);
                                    AppLog.logError("", "  showHideRewriteCancel   true 4");
                                    return;

                                } else {
                                    setWritingView(mCopyWritingActivity.mCurrentPosition + 1);
                                }

                                if (mCopyWritingActivity.mCurrentPosition + 1 >= mCopyWritingActivity.mCharacters.size()) {
                                    showHideRewriteCancel(true);
                                    canReWrite = true;
                                    return;
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Switches between the writing layout and the settings menu, keyed on the top bar's
     * visibility. The top bar, menu, bottom buttons and the activity's preview button always
     * change together. The settings button, both menu callbacks and backKeyWriting call this
     * method.
     */
    public void showHideArgsMenu() {
        if (layout_fontwriting_topshow.getVisibility() == View.VISIBLE) {
            //显示设置界面
            layout_fontwriting_topshow.setVisibility(View.GONE);
            menu_writing_settings.setVisibility(View.VISIBLE);
            layout_fontbook_writing_bottombtns.setVisibility(View.GONE);
            mCopyWritingActivity.showHidePreviewBtn(false);
        } else {
            //显示正常界面
            layout_fontwriting_topshow.setVisibility(View.VISIBLE);
            menu_writing_settings.setVisibility(View.GONE);
            layout_fontbook_writing_bottombtns.setVisibility(View.VISIBLE);
            mCopyWritingActivity.showHidePreviewBtn(true);
        }
    }

    /**
     * 点击缩略图预览,最后一字写完之后
     */
    public boolean clickSwitchPreview() {
        // Returns false when there is no pending ink, leaving the caller to handle the tap.
        // Otherwise it returns true at once and, on a worker, waits 300 ms, saves without
        // disabling writing (reScore false), recomposes and refreshes the preview with true. In
        // auto mode it then advances unless the current character is the last one.
        if (mIsWritingBeforeDelayed) {
            AppLog.logError("", "mIsWritingBeforeDelayed = true");
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (afterWriting(false)) {
                        drawShowJPG2();
                    }
                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doingSomething = false;
                            mCopyWritingActivity.refreshPreview(true);
                            if (auto) {
                                mIsWritingBeforeDelayed = false;
                                if (mCopyWritingActivity.mCurrentPosition + 1 >= mCopyWritingActivity.mCharacters.size()) {
                                    showHideRewriteCancel(true);
                                    canReWrite = true;
                                    return;
                                }
                                setWritingView(mCopyWritingActivity.mCurrentPosition + 1);
                            }
                        }
                    });
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the directory named -100 under the user directory on external storage on a worker,
     * then sets RESULT_CODE and finishes without waiting for the deletion. onDestroy calls this.
     */
    private void deleteBackWriting() {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" +
                            DraftManager.getInstance().getUserDirPath() + "/" + -100), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
        getActivity().finish();
    }


    /**
     * Displays one character. A negative pos becomes 0. The position is stored before the bounds
     * check, so an out-of-range pos is still recorded even though only a toast is shown. It then
     * applies brush settings, contour visibility and the contour background. A saved image is
     * shown read-only with its thumbnail and score; otherwise the view is cleared for writing.
     * Finally it updates the title, the background alignment and the arrow icons.
     */
    private void setWritingView(int pos) {
        if (pos < 0)
            pos = 0;
        loadingClose();
        mCopyWritingActivity.mCurrentPosition = pos;
        if (pos >= mCopyWritingActivity.mCharacters.size()) {
            QsToast.show("字帖异常，无法临摹");
            return;
        }
        //由于brushmode值可能为-1.所以在获取mWritingArgs之前setwritingargs
        setWritingViewArgs(true, mCopyWritingActivity.mCharacters.get(pos).brushType, mCopyWritingActivity.mCharacters.get(pos).brushPressMode, mCopyWritingActivity.mCharacters.get(pos).brushColor, (int) mCopyWritingActivity.mCharacters.get(pos).brushWidth);

        if (mCopyWritingActivity.mCharacters != null && mCopyWritingActivity.mCharacters.size() > 0) {
            if (mWritingArgs == null) {
                showHideCountour(true);
                showCountourImage(mCopyWritingActivity.mCharacters.get(pos).getContourPicFileDir(false));
            } else {
                if (mWritingArgs.countour) {
                    showCountourImage(mCopyWritingActivity.mCharacters.get(pos).getContourPicFileDir(false));
                    showHideCountour(true);
                } else {
                    showHideCountour(false);
                }
            }
            QsHelper.getImageHelper().createRequest().enableHolder(false).noMemoryCache().noDiskCache().load(new File(mCopyWritingActivity.mCharacters.get(pos).getContourPicFileDir(false))).into(iv_font_countour_charshow_bg);
            String btPath = FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(pos).getN_character_id());
            File file = new File(btPath);
            // A zero-length file counts as not written and is deleted in the else branch.
            if (file.exists() && file.length() > 0) {

                //写过
                AppLog.logError("", "  showHideRewriteCancel   true 8");
                writeView.setWritenIsShow(true);
                writeView.setWriteEnable(false); //字形无法编辑
                writeView.setImageWriten(btPath);

                canReWrite = true;
                showHideRewriteCancel(true);
                //由于矩阵需要运算耗时，放置在耗时线程中，自动刷新字凑分数
                try {
                    if (mBitmapNowWriten != null) {
                        mBitmapNowWriten.recycle();
                    }
                    if(mLeftTopImgWH <= 0 || mLeftTopImgWH > 500) {
                        mLeftTopImgWH = 500;
                    }
                    AppLog.logVerbose("", "小预览图大小=" + mLeftTopImgWH);
                    mBitmapNowWriten = BitmapUtils.loadScaledBitmap(file.getAbsolutePath(), mLeftTopImgWH, mLeftTopImgWH);
                    mImgLeftTop.setImageBitmap(mBitmapNowWriten);
                    updateWritenScoresChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                //未写字
                clearWritenPreview();
                showHideRewriteCancel(false);
                AppLog.logError("", "  showHideRewriteCancel   false 9");
                writeView.setWritenIsShow(false);
                writeView.setWriteEnable(true);
                writeView.newZi();
                writeView.clear();
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The title shows a 1-based position, for example pos 4 of 12 gives "5/12" after the
            // learn label.
            mCopyWritingActivity.updateTitleText(true, String.format(getString(R.string.str_writing_learn) + " %d/%d", pos + 1, mCopyWritingActivity.mCharacters.size()));
            int[] location = new int[2];
            writing_demopath_bg.getLocationOnScreen(location);
            mCopyWritingActivity.resetImageBg(location, previewCharBg, pos);
            mIsWritingBeforeDelayed = false;
            iv_writing_next.setImageResource(mCopyWritingActivity.mCurrentPosition == mCopyWritingActivity.mCharacters.size() - 1 ? R.mipmap.ic_fontbook_writing_next_grey : R.mipmap.ic_fontbook_writing_next_white);
            iv_writing_pre.setImageResource(mCopyWritingActivity.mCurrentPosition == 0 ? R.mipmap.ic_fontbook_writing_pre_grey : R.mipmap.ic_fontbook_writing_pre_white);
        }
    }

    /**
     * Resets the score to -1 and the label to "0", replaces the thumbnail with a blank transparent
     * bitmap, empties the radar chart and shows the placeholder dot. Any exception is swallowed
     * silently.
     */
    private void clearWritenPreview() {
        mCurrentCharScore = -1;
        mOneScoreView.setText("0");
        try {
            if (mBitmapNowWriten != null)
                mBitmapNowWriten.recycle();
            if(mLeftTopImgWH <= 0 || mLeftTopImgWH > 500) {
                mLeftTopImgWH = 500;
            }
            mBitmapNowWriten = Bitmap.createBitmap(mLeftTopImgWH, mLeftTopImgWH, Bitmap.Config.ARGB_8888);
            mImgLeftTop.setImageBitmap(mBitmapNowWriten);
            try {
                mViewRadarChartDot.setVisibility(View.VISIBLE);
                mRadarChart.chartDataSet(null);
                mRadarChart.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Scales the view's live bitmap down to the thumbnail size and then starts scoring. This is
     * called after each stroke and after an undo that leaves strokes.
     */
    private void updateWritenPreview() {
        try {
            if (mBitmapNowWriten != null)
                mBitmapNowWriten.recycle();
            if(mLeftTopImgWH <= 0 || mLeftTopImgWH > 500) {
                mLeftTopImgWH = 500;
            }
            AppLog.logVerbose("",
                    "小预览图大小=" + mLeftTopImgWH);
            mBitmapNowWriten = BitmapUtils.scaleBitmap(writeView.getNowBitmap(), mLeftTopImgWH);
            mImgLeftTop.setImageBitmap(mBitmapNowWriten);
            updateWritenScoresChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is checked before starting and again on the worker, because it can be recycled in
     * between. Scoring compares the live bitmap with the current character's standard picture. The
     * sum is stored for the book and the position that is current when the worker runs, and the
     * chart and label are updated on the UI thread.
     */
    private void updateWritenScoresChart() {
        if (writeView.getNowBitmap() == null || writeView.getNowBitmap().isRecycled()) {
            AppLog.logVerbose("", "*****************************mBitmapNowWriten == null***************************");
            return;
        }
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                if (writeView.getNowBitmap() == null || writeView.getNowBitmap().isRecycled()) {
                    AppLog.logVerbose("", "*****************************writeView.getNowBitmap() == null***************************");
                    return;
                }

                try {
                    final int scores[] = new int[5];
                    // Arithmetic.scoreFile fills the five entries that the log below labels as size,
                    // centre of gravity, angle, stroke and structure.
                    Arithmetic.scoreFile(writeView.getNowBitmap(), mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getStandardPicFileDir(false), scores);
                    AppLog.logError("", "大小" + scores[0] + "   重心" + scores[1] + "   角度" + scores[2] + "   运笔" + scores[3] + "    结构" + scores[4]);
                    // For example, scores {18, 20, 15, 17, 19} sum to 89, which is stored and
                    // shown.
                    mCurrentCharScore = scores[0] + scores[1] + scores[2] + scores[3] + scores[4];

                    AppLog.logDebug(initTag(), "mFontId:" + mFontId + "-mCopyWritingActivity.mCurrentPosition:" + mCopyWritingActivity.mCurrentPosition + "-mCurrentCharScore:" + mCurrentCharScore);
                    AppConfig2.getInstance().setUserIndexedValue(mFontId, mCopyWritingActivity.mCurrentPosition, mCurrentCharScore);

                    runOnActivityUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mRadarChart.chartDataSet(scores);
                                mRadarChart.invalidate();
                                if (mViewRadarChartDot.getVisibility() == View.VISIBLE) {
                                    mViewRadarChartDot.setVisibility(View.GONE);
                                    AppLog.logError("", "mViewRadarChartDot invisible");
                                }
                                mOneScoreView.setText("" + mCurrentCharScore);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 字帖只尝试下载一次，之后再失败则提示无法临摹
     */
    private void downloadBookIfNotExist() {
        // The first failure starts a background download: success reruns initCopy, a stop goes
        // back through the activity, and a failure shows a dialog that finishes the screen. Any
        // later failure shows the can't-copy dialog straight away.
        if (mIsDownloadBookOneTime) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage("无法临摹当前字帖").setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).create().show();
            return;
        }

        mIsDownloadBookOneTime = true;

        BookDownloadUtil.getInstance().startDownloadBookBackground(mFontId, new BookDownloadUtil.BookDownloadListener() {
            @Override
            public void downloadSuccess(boolean isSampleBook, CopyTransformData transform, CopyData copyData) {
                initCopy();
            }

            @Override
            public void downloadStoped() {
                mCopyWritingActivity.goBack();
            }

            @Override
            public void downloadFailed() {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.str_writing_tip).setMessage("字帖下载失败").setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).create().show();
            }
        });
    }


    /**
     * 保存或删除当前字的笔迹
     */
    private boolean afterWriting(boolean reScore) {
        // Saves the current character's big and small images, or deletes them when
        // mBiHuaCountCleard is set. With reScore in manual mode, writing is locked first.
        // doingSomething stays set while saving. It returns true when the character was cleared or
        // a path was obtained, and false on an exception. Callers recompose the background only
        // when it returns true.
        try {
            if (reScore && !auto)
                writeView.setWriteEnable(false);
            doingSomething = true;
            writeView.saveOrDeleteWritenBitmap(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), getSmallPicSize(mCopyWritingActivity.mCurrentPosition), mBiHuaCountCleard);

            if (mBiHuaCountCleard) {
                doingSomething = false;
                return true;
            }

            String btPath = FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id());

            if (btPath != null) {
                doingSomething = false;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        doingSomething = false;
        return false;
    }


    /**
     * 生成调整过的大预览图,每写完一个字之后
     */
    private void drawShowJPG2() {
        // Rebuilds the activity's mBitmapBackground by drawing every character's saved small image
        // over the book background. The two book formats use different geometry. Characters
        // without a small image file, or whose file cannot be decoded, are skipped. All temporary
        // bitmaps are recycled, and any exception leaves the previous background in place.
        try {
            if (TFontsInfo.isNewFont(mFontId, false)) {
                // Newer format: the group canvas is 640 times the template scale, for example 1.25
                // gives 800 px. Each image is drawn at width*scale square, placed at x*scale,
                // y*scale and rotated by -rotation.
                int newFontSize = (int) (mCopyWritingActivity.mFontXmlInfo.scale * 640.0f);
                Bitmap bmpCharGroup = Bitmap.createBitmap(newFontSize, newFontSize, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < mCopyWritingActivity.mCharacters.size(); i++) {
                    AppLog.logInfo("", "i=" + i + " mCopyWritingActivity.mCharacters.get(i).getN_character_id()=" + mCopyWritingActivity.mCharacters.get(i).getN_character_id());
                    String filePath = FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(i).getN_character_id());
                    if (new File(filePath).exists()) {
                        Bitmap bmpTmp = BitmapUtils.loadScaledBitmap(filePath, (int) (mCopyWritingActivity.mCharacters.get(i).width * mCopyWritingActivity.mFontXmlInfo.scale), (int) (mCopyWritingActivity.mCharacters.get(i).width * mCopyWritingActivity.mFontXmlInfo.scale));
                        if (bmpTmp == null) {
                            AppLog.logInfo("drawShowJPG", "无法读取小图，忽略" + i);
                        } else {
                            AppLog.logInfo("drawShowJPG", "绘制文字" + i);
                            bmpCharGroup = toConformFontBitmap(bmpCharGroup, bmpTmp, (int) (mCopyWritingActivity.mCharacters.get(i).x * mCopyWritingActivity.mFontXmlInfo.scale), (int) (mCopyWritingActivity.mCharacters.get(i).y * mCopyWritingActivity.mFontXmlInfo.scale), -mCopyWritingActivity.mCharacters.get(i).rotation);
                            bmpTmp.recycle();
                        }
                    }
                }

                String path = TFontsInfo.getPathBg(mFontId, false); //生成并获取pathBg
                AppLog.logInfo(initTag(), path);

                Bitmap tmpBM = null;
                try {
                    Bitmap original = BitmapUtils.loadScaledBitmap(path, 640, 640);
                    tmpBM = original.copy(Bitmap.Config.ARGB_8888, true);
                    original.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tmpBM == null)
                    return;

                // Integer division before the conversion to float: 800 gives 80, and 801 also
                // gives 80.
                float deltaSize = (newFontSize - 640) / 2;

                if (tmpBM.getWidth() != 640 || tmpBM.getHeight() != 640) {
                    AppLog.logError("", "size of copybook bg pic file is not 640x640");
                    Matrix copyTransformMatrix = new Matrix();
                    copyTransformMatrix.postScale(640.0f / tmpBM.getWidth(), 640.0f / tmpBM.getHeight());
                    tmpBM = Bitmap.createBitmap(tmpBM, 0, 0, tmpBM.getWidth(), tmpBM.getHeight(), copyTransformMatrix, true);
                }

                Canvas canvasTmp = new Canvas(tmpBM);
                Matrix matrix = new Matrix();

                // Centres the scaled group on the 640 background by shifting it by -deltaSize,
                // rotates it by -angle about the centre (320, 320) only when angle is non-zero,
                // and then applies the template offsets.
                matrix.postTranslate(-deltaSize, -deltaSize);
                if (mCopyWritingActivity.mFontXmlInfo.angle != 0f)
                    matrix.postRotate(-mCopyWritingActivity.mFontXmlInfo.angle, 320f, 320f);
                matrix.postTranslate(mCopyWritingActivity.mFontXmlInfo.offsetX, mCopyWritingActivity.mFontXmlInfo.offsetY);
                canvasTmp.drawBitmap(bmpCharGroup, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                canvasTmp.save();
                mCopyWritingActivity.mBitmapBackground = tmpBM.copy(Bitmap.Config.RGB_565, false);
                bmpCharGroup.recycle();
                tmpBM.recycle();
            } else {
                Bitmap bmpCharGroup = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < mCopyWritingActivity.mCharacters.size(); i++) {
                    AppLog.logInfo("", "i=" + i + " mCopyWritingActivity.mCharacters.get(i).getN_character_id()=" + mCopyWritingActivity.mCharacters.get(i).getN_character_id());
                    String filePath = FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(i).getN_character_id());
                    if (new File(filePath).exists()) {
                        // Older format: each image is scaled to its cell's width and height and
                        // drawn at the cell origin without scaling the group canvas.
                        Bitmap bmpTmp = BitmapUtils.loadScaledBitmap(filePath, mCopyWritingActivity.mCharacters.get(i).width, mCopyWritingActivity.mCharacters.get(i).height);
                        if (bmpTmp == null) {
                            AppLog.logInfo("drawShowJPG", "无法读取小图，忽略" + i);
                        } else {
                            AppLog.logInfo("drawShowJPG", "绘制文字" + i);
                            bmpCharGroup = toConformFontBitmap(bmpCharGroup, bmpTmp, mCopyWritingActivity.mCharacters.get(i).x, mCopyWritingActivity.mCharacters.get(i).y, -mCopyWritingActivity.mCharacters.get(i).rotation);
                            bmpTmp.recycle();
                        }
                    }
                }

                String path = TFontsInfo.getPathBg(mFontId, false); //生成并获取pathBg
                AppLog.logInfo(initTag(), path);

                // A missing or undecodable background falls back to a blank 640 x 640 bitmap, as
                // in initCopy.
                Bitmap original = BitmapUtils.loadScaledBitmap(path, 640, 640);
                // A missing or undecodable background falls back to a blank 640 x 640 bitmap, as in initCopy.
                Bitmap tmpBM = original != null ? original.copy(Bitmap.Config.ARGB_8888, true) : Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);

                if (tmpBM == null) {
                    bmpCharGroup.recycle();
                    return;
                }

                if (tmpBM.getWidth() != 640 || tmpBM.getHeight() != 640) {
                    AppLog.logError("", "size of copybook bg pic file is not 640x640");
                    Matrix copyTransformMatrix = new Matrix();
                    copyTransformMatrix.postScale(640.0f / tmpBM.getWidth(), 640.0f / tmpBM.getHeight());
                    tmpBM = Bitmap.createBitmap(tmpBM, 0, 0, tmpBM.getWidth(), tmpBM.getHeight(), copyTransformMatrix, true);
                }

                Canvas canvasTmp = new Canvas(tmpBM);
                canvasTmp.drawBitmap(bmpCharGroup, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                canvasTmp.save();
                mCopyWritingActivity.mBitmapBackground = tmpBM.copy(Bitmap.Config.RGB_565, false);
                bmpCharGroup.recycle();
                tmpBM.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws font onto bg in place and returns the same bg object; a null bg returns null. A
     * non-zero rotation turns the image about its own centre in bg coordinates. For example,
     * x=100, y=50 with an 80 x 80 image gives a pivot of (140, 90).
     */
    private Bitmap toConformFontBitmap(Bitmap bg, Bitmap font, int x, int y, float rotation) {
        if (bg == null)
            return null;

        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        //绘制合成图
        if (rotation - 0.0f != 0.0f) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(x, y);
            matrix.postRotate(rotation, x + font.getWidth() / 2.0f, y + font.getHeight() / 2.0f);
            canvas.drawBitmap(font, matrix, paint);
        } else {
            canvas.drawBitmap(font, x, y, paint);
        }
        canvas.save();

        return bg;
    }

    /**
     * Resets the busy, pending and finish flags, then hands the auto-mode switch and delay from
     * the "writing_sp" preferences to writeView. Both default to off and 0.
     */
    private void initStart() {
        doingSomething = false;
        mIsWritingBeforeDelayed = false;
        isFinish = false;
        SharedPreferences preferences = getActivity().getSharedPreferences("writing_sp", Context.MODE_PRIVATE);
        //自动评测逻辑
        auto = preferences.getBoolean("auto", false);
        auto_seconds = preferences.getFloat("auto_time", 0.0f);
        writeView.setTimeDelay(auto_seconds);
        writeView.setTimeDelayAuto(auto);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.logError("", "has focus=" + hasFocus);
    }

    /**
     * Clears the pending flag at once. When neither the big nor the small image exists there is
     * nothing to redraw. Otherwise the stored character is removed through
     * FontInfo.clearWritenOneChar on a worker, the background is recomposed and the preview
     * refreshed.
     */
    private void deleteOneChar() {
        mIsWritingBeforeDelayed = false;
        if (!new File(FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id())).exists() && !new File(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id())).exists()) {
            AppLog.logInfo("", "无需刷新大预览、小预览、分数");
            return;
        }

        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                FontInfo.clearWritenOneChar(mFontId, mCopyWritingActivity.mCurrentPosition, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id(), true);
                drawShowJPG2();
                runOnActivityUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCopyWritingActivity.refreshPreview(false);
                    }
                });
            }
        });
    }

    /**
     * 未找到相关brush，无法进行之后事宜，弹框所有界面退出到根界面
     */
    private void checkModleBrushError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dlg_alarm)).setMessage(getString(R.string.alarm_unfind_brush)).setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
                getActivity().finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logError(initTag(), "on onCancel");
                getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Pauses the track only if it is playing. onResume resumes it according to the button's
     * playing state.
     */
    @Override
    public void onPause() {
        super.onPause();
        loadingClose();
        if (mMusicHelper != null && mMusicHelper.isPlaying()) {
            mMusicHelper.pause();
        }
    }

    /**
     * Side of the saved small image for the current character: width times the template scale for
     * newer books, for example 100 * 1.25 = 125, and the cell width for older books.
     */
    private int getSmallPicSize(int pos) {
        if (TFontsInfo.isNewFont(mFontId, false)) {
            return (int) (mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).width * mCopyWritingActivity.mFontXmlInfo.scale);
        } else {
            return mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).width;
        }
    }

    /**
     * With the settings menu open, back only closes it. Otherwise, pending ink is saved and scored
     * on a worker from the saved file while the activity finishes immediately with RESULT_CODE.
     */
    public void backKeyWriting() {
        if (layout_fontwriting_topshow.getVisibility() == View.GONE) {
            showHideArgsMenu();
        } else {
            if (mIsWritingBeforeDelayed) {
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            writeView.saveOrDeleteWritenBitmap(FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), FontCharacterInfo.getWritenSmallImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id()), getSmallPicSize(mCopyWritingActivity.mCurrentPosition), mBiHuaCountCleard);
                            if (mBiHuaCountCleard)
                                return;
                            String btPath = FontCharacterInfo.getWritenImage(mFontId, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getN_character_id());
                            final int scores[] = new int[5];
                            if (!new File(mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getStandardPicFileDir(false)).exists()) {
                                runOnActivityUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageFileUnfind.imageFileUnFind();
                                    }
                                });
                                return;
                            }
                            // Scores the saved image file against the standard picture; the check
                            // above sends a missing standard picture to the one-time dialog
                            // instead.
                            Arithmetic.scoreFiles(btPath, mCopyWritingActivity.mCharacters.get(mCopyWritingActivity.mCurrentPosition).getStandardPicFileDir(false), scores);
                            mCurrentCharScore = scores[0] + scores[1] + scores[2] + scores[3] + scores[4];

                            AppLog.logDebug(initTag(), "mFontId:" + mFontId + "-mCopyWritingActivity.mCurrentPosition:" + mCopyWritingActivity.mCurrentPosition + "-mCurrentCharScore:" + mCurrentCharScore);
                            AppConfig2.getInstance().setUserIndexedValue(mFontId, mCopyWritingActivity.mCurrentPosition, mCurrentCharScore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            AppLog.logError("", "RESULT_CODE=" + mCopyWritingActivity.RESULT_CODE);
            getActivity().setResult(mCopyWritingActivity.RESULT_CODE);
            getActivity().finish();
        }
    }

    /**
     * The label text doubles as state, because the click and long-press handlers compare against
     * these exact strings; changing one place means changing all of them.
     */
    private void showHideRewriteCancel(boolean show) {
        L.e(initTag(), "show  rewrite" + show);
        tv_writing_ctrl.setText(show ? "重写" : "撤销");
    }

    @Override
    public void onDestroy() {
        L.e("test", " CopyWritingMainFragment onStop");
        loadingClose();
        // deleteBackWriting already sets the result and finishes the activity, and it starts its
        // deletion on a worker before the bitmaps below are recycled.
        deleteBackWriting();
        try {
            if (mCopyWritingActivity.mBitmapBackground != null && !mCopyWritingActivity.mBitmapBackground.isRecycled()) {
                mCopyWritingActivity.mBitmapBackground.recycle();
                mCopyWritingActivity.mBitmapBackground = null;
            }
            writeView.recyle();
            if (mMusicHelper != null) {
                mMusicHelper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Resumes only when the button still shows playing, so a track the user paused stays paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.e("test", " CopyWritingMainFragment onResume");
        if (mMusicHelper != null && btn_audio_ctrl.isPlaying())
            mMusicHelper.resume();
    }

    /**
     * Replaces the shared grid bitmap with a fresh transparent square of the writing-area side,
     * after recycling the old one. A null arg draws the frame and mi layers. Otherwise the frame,
     * mi and tian layers are drawn in that order for each flag that is set. If none is set, the
     * bitmap stays transparent.
     */
    private void showHideGrid(CopyWritingSettingsArgs.CopyWritingSettingsArg arg) {
        //初始化画布
        try {
            if (mCopyWritingActivity.mBitmapCanvasGrid != null)
                mCopyWritingActivity.mBitmapCanvasGrid.recycle();

            mCopyWritingActivity.mBitmapCanvasGrid = Bitmap.createBitmap(mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight, Bitmap.Config.ARGB_8888);
            if (arg == null) {
                Canvas canvas = new Canvas(mCopyWritingActivity.mBitmapCanvasGrid);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                Bitmap bmp = BitmapUtils.loadScaledBitmap(R.mipmap.bg_writing_demopath_empty, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                canvas.drawBitmap(bmp, 0, 0, paint);
                bmp.recycle();

                bmp = BitmapUtils.loadScaledBitmap(R.mipmap.bg_writing_demopath_mi, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                canvas.drawBitmap(bmp, 0, 0, paint);
                bmp.recycle();
                canvas.save();
                canvas.restore();
            } else {
                if (arg.tian || arg.mi || arg.biankuang) {
                    Canvas canvas = new Canvas(mCopyWritingActivity.mBitmapCanvasGrid);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    Bitmap bmp;
                    if (arg.biankuang) {
                        bmp = BitmapUtils.loadScaledBitmap(R.mipmap.bg_writing_demopath_empty, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        bmp.recycle();
                    }
                    if (arg.mi) {
                        bmp = BitmapUtils.loadScaledBitmap(R.mipmap.bg_writing_demopath_mi, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        bmp.recycle();
                    }
                    if (arg.tian) {
                        bmp = BitmapUtils.loadScaledBitmap(R.mipmap.bg_writing_demopath_tian, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                        canvas.drawBitmap(bmp, 0, 0, paint);
                        bmp.recycle();
                    }

                    canvas.save();
                    canvas.restore();
                }
            }
            writing_demopath_bg.setImageBitmap(mCopyWritingActivity.mBitmapCanvasGrid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showGridInUnnormalMode() {
        try {
            if (mCopyWritingActivity.mBitmapCanvasGrid != null)
                mCopyWritingActivity.mBitmapCanvasGrid.recycle();

            mCopyWritingActivity.mBitmapCanvasGrid = Bitmap.createBitmap(mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mCopyWritingActivity.mBitmapCanvasGrid);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (AppConfig2.getInstance().isCopyWritingGrid()) {
                Bitmap bmp = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg_grid, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                canvas.drawBitmap(bmp, 0, 0, paint);
                bmp.recycle();
            }

            if (AppConfig2.getInstance().isCopyWritingMi()) {
                Bitmap bmp = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg, mCopyWritingActivity.wrigintWidthHeight, mCopyWritingActivity.wrigintWidthHeight);
                canvas.drawBitmap(bmp, 0, 0, paint);
                bmp.recycle();
            }

            canvas.save();
            canvas.restore();
            writing_demopath_bg.setImageBitmap(mCopyWritingActivity.mBitmapCanvasGrid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCountourImage(String file) {
        QsHelper.getImageHelper().createRequest().enableHolder(false).load(new File(file)).into(mViewCountour);
    }

    /**
     * 显示隐藏轮廓图
     */
    private void showHideCountour(boolean show) {
        if (show) {
            mViewCountour.setVisibility(View.VISIBLE);
        } else {
            mViewCountour.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the runnable when the fragment is no longer attached, so results from workers that
     * finish after detachment are discarded.
     */
    private void runOnActivityUiThread(Runnable runnable) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Body of checkMusic, run through the thread aspect. An empty id is treated as "0", which
     * means no music. A downloaded track is loaded and marked playing. The id "-1" copies the
     * built-in music first and then looks it up. Any other id shows "缓冲中..." and requests a
     * download, which onEvent later completes.
     */
    static final void checkMusic_aroundBody0(CopyWritingMainFragment fragment, JoinPoint joinPoint) {
        if (TextUtils.isEmpty(fragment.mBookMusicId)) {
            fragment.mBookMusicId = "0";
        }
        if (!"0".equals(fragment.mBookMusicId)) {  //有音乐
            if (fragment.mMusicHelper == null)
                fragment.mMusicHelper = new MusicPlayerHelper();

            ModelMusic musicModel = MusicDaoHelper.getInstance().queryById(fragment.mBookMusicId);    //根据MusicID查找音乐数据
            if (musicModel != null && musicModel.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) { //已下载本地
                fragment.mMusicHelper.displayMusicFile(musicModel.getUnZipDir());
                fragment.btn_audio_ctrl.setEnabled(true);
                fragment.btn_audio_ctrl.setPlaying(true);
                fragment.tv_audio_name.setText(musicModel.getMusicName());

                fragment.layout_audio.setVisibility(View.VISIBLE);
                fragment.layout_font_char.setGravity(Gravity.CENTER);
            } else if ("-1".equals(fragment.mBookMusicId)) {
                // The lookup runs after copyBuiltInMusic; if it still finds nothing, the audio
                // layout stays as it was.
                InitUtil.copyBuiltInMusic();
                ModelMusic buildModel = MusicDaoHelper.getInstance().queryById(fragment.mBookMusicId);
                if (buildModel != null) {
                    fragment.mMusicHelper.displayMusicFile(buildModel.getUnZipDir());
                    fragment.btn_audio_ctrl.setVisibility(View.VISIBLE);
                    fragment.layout_audio.setVisibility(View.VISIBLE);
                    fragment.layout_font_char.setGravity(Gravity.CENTER);
                    fragment.btn_audio_ctrl.setPlaying(true);
                    fragment.btn_audio_ctrl.setEnabled(true);
                    fragment.tv_audio_name.setText(buildModel.getMusicName());
                }
            } else {
                // The layout is shown while the download runs, but the button stays disabled until
                // onEvent receives the matching download event.
                fragment.layout_audio.setVisibility(View.VISIBLE);
                fragment.layout_font_char.setGravity(Gravity.CENTER);
                ModelMusic downloadMusic = new ModelMusic();
                downloadMusic.setMusicId(fragment.mBookMusicId);
                downloadMusic.setMusicName(fragment.mBookMusicName);
                fragment.tv_audio_name.setText("缓冲中...");
                MusicDownloadManager.getInstance().requestDownload(downloadMusic);
            }
        }
    }

    /**
     * Wraps this instance and its join point in CheckMusicClosure and hands it to
     * ThreadAspect.onMainExecutor as the ThreadPoint(MAIN) annotation requests, so the view
     * changes in the body run on the main thread even when initCopy's worker calls this. Any
     * Throwable is rethrown unchecked.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void checkMusic() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CheckMusicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * EventBus delivers every music download event here. Only the one whose id matches this book's
     * music loads the track, starts playback and enables the button.
     */
    @Subscribe
    public void onEvent(CommentEvents.MusicDownloadEvent event) {
        if (event.musicId.equals(mBookMusicId)) {
            ModelMusic musicModel = MusicDaoHelper.getInstance().queryById(mBookMusicId);
            if (musicModel != null) {

                if (mMusicHelper == null)
                    mMusicHelper = new MusicPlayerHelper();
                mMusicHelper.displayMusicFile(musicModel.getUnZipDir());
                btn_audio_ctrl.setPlaying(true);
                btn_audio_ctrl.setEnabled(true);
                tv_audio_name.setText(musicModel.getMusicName() + "");
            }
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler treats
     * that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
