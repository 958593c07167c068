package com.prinerex.function.writing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.google.gson.Gson;
import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.FontInfo;
import com.prinerex.bean.TempBgUpdateStatus;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.BookSourceWordDaoHelper;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelBookSourceWord;
import com.prinerex.common.download.model.ModelBookSourceWordDao;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.event.CreationEvents;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.resp.ModelMusicDownloadInfo;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.CharacterDrawUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.FrameResources;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.commonlogic.ToolIconIds;
import com.prinerex.creation.BookSourceActivity;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.function.templetebglib.BgpicLibActivity;
import com.prinerex.function.templetebglib.TemplateLibActivity;
import com.prinerex.function.writing.fragment.MusicListFragment;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.FontBookLocalDraftsInfo;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.fontbg.LocalBgPic;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.local.modelxml.FontInfo2;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.settings.ConfigFiles;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.DensityUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.FontJsonUtils;
import com.prinerex.util.InitUtil;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.StackBlur;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import com.prinerex.view.CustomProgressBarAlpha;
import com.prinerex.view.CustomProgressBarWidthNew;
import com.prinerex.view.DemoPath;
import com.prinerex.view.MarqueeTextView;
import com.prinerex.view.PopupMenuCopyWritingDlg;
import com.prinerex.view.PopupMenuCopybookEdit;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.bean.StorageModel;
import com.prinerex.view.bean.StoragePoint;
import com.prinerex.view.bean.StoragePointXY;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import java.lang.annotation.Annotation;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Editing screen for practising and for making copybooks; it handles its own view clicks.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CreateCopybookEditActivity.java", CreateCopybookEditActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initData", "com.prinerex.function.writing.CreateCopybookEditActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 865);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doTakeCamera", "com.prinerex.function.writing.CreateCopybookEditActivity", "", "", "", "void"), 6989);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkMusic", "com.prinerex.function.writing.CreateCopybookEditActivity", "java.lang.String", "path", "", "void"), 7517);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateWordsAfterSourceSelected", "com.prinerex.function.writing.CreateCopybookEditActivity", "", "", "", "void"), 7634);
    }

    // 练字、制作字帖编辑界面
    private final static int MSG_DRAW_ERROR_CHECK_FAILED = 0x168;    // 绘制错误检查

    /**
     * Public so the screens that start this one can use the same extra keys.
     */
    public static final String TAG_TYPE = "type";    // intent type的tag
    public static final String TAG_DRAFT_NAME = "draftTime";    // intent 草稿名的tag
    /**
     * Created lazily by mWritingHandler and kept for reuse.
     */
    private AlertDialog mDialogAlertCheckError;
    private AlertDialog mAlertSaveDrafts;

    /**
     * Type values are not contiguous; 1 is not used in the shown code. mWritingType starts as
     * CREATE.
     */
    public static final int CREATE = 0;
    public static final int EDIT = 2;

    private String mEditDraftSavedTimeLong = "";
    private String mSelectedSourceId = "-1";

    private String mCurrentBgGroupNameTemp;
    private String mCutImgeTemp;

    private int mBgCurrentIndexShowing;
    private String mBgCurrentShowingPath;
    private Bitmap mBgBitmapCurrentShowing;

    // 字帖类型
    private int mWritingType = CREATE;

    private int currentPosition;

    // 主要内容展示区域
    private RelativeLayout mLayoutWritingMain;    // 整个内容区域
    private RelativeLayout mWriteViewParent;
    private boolean isTouchingPreview;
    private int[] mLocationWritingView;
    private int mHeightWritingContent;

    // 中心画板
    private DemoPath mWritingViewTouch;
    private View mViewBlackBg;    // 展示区域控制面板背景图
    private View mViewBoardCtrl; // 展示区域控制面板

    // 背景
    private ImageView mImgWritingBoardBg;    // 背景图片
    private Bitmap mBitmapImgWritingBoardBg;
    private Bitmap mBitmapLineTemp, mBitmapMiddleTemp;
    private ImageView mBtnWritingCancel;    // 撤销按钮
    private ImageView mBtnWritingNext;    // 下一个按钮
    private ImageView mBtnWritingPre;
    private ImageView mBtnWritingRedo;

    private Template mLocalFontXmlInfo;

    // 展示区域控制区域
    private ImageView mImgBoardCtrl, mImgBoardCtrlUp;
    private float mBoardCtrlY, mBoardCtrlYStart;

    private int mFontCountWriten, mBgCurrentIndexShowingTemp;
    private String mBgCurrentShowingPathTemp;
    private Bitmap mBitmapCanvasGrid;
    private float auto_seconds;

    private int mHeightBottomMenuScroll, mHeightBottomMenuSecond;
    private RelativeLayout mLayoutBottomMenuSecond;

    private RelativeLayout mMenuCoverLine;
    private RelativeLayout mMenuCoverMiddle;

    private RelativeLayout mLayoutMenuNormal;

    private ImageView mImgMenuShow; // 底部导航栏中的隐藏/显示
    private ImageView mImgMenuPressModeTop;



    private boolean mMenuCoverShowMiddle;

    private int mWrigintViewWH;

    // 画笔的信息，temp用于画笔界面取消
    private int mModelTabIndex, mModelTabIndexTemp;
    private int mBrushWidth;
    private float mBrushWidthTemp;
    private String mBrushColor, mBrushColorTemp;
    /**
     * Static, so these group names are shared by all instances and outlive any single screen.
     */
    public static String mCurrentBgGroupName, mCurrentModelGroupName;
    private TemplateModel mModel, mModelTemp;
    private int mMiddleAlpha, mMiddleAlphaTemp;
    private int mPressType = PRESS_MODE_PRESS;

    private int mBrushTypeId, mLineShapeId, mLineWidthId, mMiddleShapeId, mMiddleW,
            mMiddleH, mLineW, mLineH;
    private int mBrushTypeIdTemp, mLineShapeIdTemp, mLineWidthIdTemp, mMiddleShapeIdTemp;
    private int mBrushTypeTabIndex, mLineTabIndex, mMiddleTabIndex;
    private int mBrushTypeTabIndexTemp;

    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;
    /**
     * Distinct codes let the camera, gallery and crop results be told apart when they return.
     */
    public static final int REQUEST_CODE_PHOTO_CAPTURE = 42;
    public static final int REQUEST_CODE_PHOTO_GALLERY = 43;
    public final static int REQUEST_CODE_PHOTO_CUT = 44;

    public static final String IMAGE_UNSPECIFIED = "image/*";

    // 历史数据存储地点
    HashMap<String, FontItem> mTempArrayWritenFontInfo;

    private boolean canReWrite;    // 是否可撤销

    private ImageView mImgTitleBack, mImgTitleFinish;

    // 底部滚动栏
    private RelativeLayout mLayoutMenuModel, mLayoutMenuMiddleNew, mLayoutMenuLineNew, mLayoutMenuBg;
    private RelativeLayout mLayoutMenuCover, mLayoutMenuPaintType;

    // 画杆形状
    private LinearLayout mLayoutLineStyleNew, mLayoutLineWdithNew, mLayoutLineColorNew;
    private HorizontalScrollView mScrollLineWidthNew, mScrollLineStyleNew;
    private ImageView mImgLineWidthLastSelected, mImgLineShapeLastSelected;
    private TextView mTextPaintPressMode, mTextPaintType, mTextWritingCountAllShow, mTextWritingCountShow, mTextMenuMusicName;
    private LinearLayout mLayoutMenuPressModeNormal, mLayoutMenuPressModePress, mLayoutMenuPressModePressSpeed,
            mLayoutLastSelectedPaintType, mTipWriting;
    private RelativeLayout mlayoutMenuPressMode;
    private ImageView mImgNewModelBgTip;// 是否有可下载的模板或者背景
    private ImageView mImgMenuPressModeCancel, mImgLayoutMenuPaintTypeCancel;
    private TextView mTextMenuPressEnabledFalse, mTextMenuPaintTypePress;
    private ImageView mImgModelLastSelected;

    private LinearLayout mLayoutModelScroll, mLayoutModelTopItems;
    private RelativeLayout mLayoutTopModel, mLayoutTopModelScaleMove;
    private ImageView mImgModelCancel, mImgModelOk, mImgTopModelScaleBorderLine;
    private CopybookEditMoveCtrlImageView mImgTopModelScaleBorder;
    private CopybookEditScaleCtrlImageView mImgTopModelScaleCtrl;
    private TextView mTextModelTopItemLastSelected, mTextTopTitleName;

    // 显示区域背景图选择相关控件
    private ImageView mImgBgCancel, mImgBgOk;
    private HorizontalScrollView mScrollBg;
    private LinearLayout mLayoutBgScroll, mLayoutBgTopItems;
    private ImageView mImgTopLine, mImgTopMiddle;
    private CopybookEditMoveCtrlImageView mImgTopLineScaleBorder, mImgTopMiddleScaleBorder;
    private CopybookEditScaleCtrlImageView mImgTopLineScaleCtrl, mImgTopMiddleScaleCtrl;
    private ImageView mImgBgLocalCamera, mImgBgLastSelected, mImgBgLastSelectedTemp;
    private ImageView mImgCoverCancel, mImgCoverOk;
    private RelativeLayout mLayoutTopLineScaleMove, mLayoutTopTitle;

    // Image 拍照相册存储路径
    private Uri imageUri = null;
    private Uri cameraUri = null;
    private TextView mTextBgTopItemLastSelected;
    private LinearLayout mLayoutBgLocal, mLayoutBgLocalInner;
    private HorizontalScrollView mScrollBgLocal;
    private LinearLayout mLayoutBgLocalPics;
    private TextView mTextContrtast;

    boolean isStopedByUserHand;
    private boolean mIsWritingBeforeDelayed;
    ArrayList<LocalBgLibrary> mFontBgGroups;
    public static String mJumpBgGroupName;
    public static String mJumpModelGroupName;
    private DefaultDownloadCallback downloadCallback;
    ArrayList<TemplateGroup> mModelGroups;
    private float mScreenScale;

    private boolean saveDraftAlert;

    public static final int PRESS_MODE_NORMAL = 0;  // 模式：普通
    public static final int PRESS_MODE_PRESS = 1;   // 模式：按笔
    public static final int PRESS_MODE_PRESS_SPEED = 2; // 模式：按笔加速

    private HorizontalScrollView mScrollMenuModel;
    // 字帖来源子模式
    private boolean isFontSourceBook = false;

    private Typeface mTyperfaceNumbers;

    // 模板组/背景组更新监听
    private TempBgUpdateListener mListener = new TempBgUpdateListener() {
        @Override
        public void onResult(boolean hasUpdate, TempBgUpdateStatus status) {
            // The listener can fire after this screen has left the activity stack; the check drops
            // the result then, so no views of a finished screen are touched.
            if (!ActivityStackUtils.isActivityInStack(CreateCopybookEditActivity.this)) {
                return;
            }

            // View visibility is only changed on the UI thread, so the result is posted there
            // whatever thread delivered it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasUpdate) {
                        // An update reported with no status still hides the tip, since there is
                        // nothing to read the flags from.
                        if(status == null) {
                            mImgNewModelBgTip.setVisibility(View.GONE);
                            return;
                        }
                        // These flags are static, so every instance of this screen sees the last
                        // status received.
                        mHasNewModel = status.getUpdate_state().is_update_tmp();
                        mHasNewBg = status.getUpdate_state().is_update_std();

                        // The tip shows when either templates or backgrounds have an update, and
                        // hides only when both are false.
                        if (!mHasNewBg && !mHasNewModel) {
                            mImgNewModelBgTip.setVisibility(View.GONE);
                        } else {
                            mImgNewModelBgTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mImgNewModelBgTip.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private boolean doingSomething;
    private boolean auto = false;

    private TextView mTextMenuCoverMiddle;
    private TextView mTextMenuCoverLine;
    private ImageView mImgPaintType;
    private ImageView mImgMiddleLastSelected;
    private ImageView mImgPaintTypeLastSelected;

    private LinearLayout mLayoutMiddleAlphaNew, mLayoutMiddleStyleNew, mLayoutMiddleColorNew;
    private TextView mTextMiddleColorNew, mTextMiddleAlphaNew, mTextMiddleShapeNew;
    private TextView mTextLineStyleNew, mTextLineColorNew, mTextLineWdithNew;
    private ColorPicker mColorPickerPaintColor, mColorpickerMiddleNew, mColorpickerLineNew; // 画杆的颜色
    private CustomProgressBarWidthNew mProgressbarPaintWidth; // 画杆粗细设置调节器
    private HorizontalScrollView mScrollMiddleStyleNew;
    private CustomProgressBarAlpha mProgressbarMiddleAlphaNew; // 衬纸透明度设置调节器

    private String mLineColor, mLineColorTemp;
    private String mMiddleColor, mMiddleColorTemp;
    private String mRandomTempTag;
    private boolean mRuningback, mIsSelectedMusicBeforeDownloadOldMucic;

    // 记录游标滑动的初始位置
    private float mMenuDragNextPreOkStartX;
    private RelativeLayout mLayoutTop, mLayoutTopMiddleScaleMove;
    private boolean mMenuDragNextOk, mMenuDragPreOk;

    private boolean mIsPreviewBalckboardAniming, mIsWritingMenuAniming, mIsBottomMenuAniming;

    // 最大字号 340、最小字号 40
    private static final float mMaxTextSize = 340;
    private static final float mMinTextSize = 40;
    private static int mBorderSpace;
    private static int Max_Height_SecondMenuScroll;

    /**
     * Each transform value has a Temp twin, like the brush values above, so edits made in a menu
     * can be dropped on cancel. A fresh transform is identity: no rotation, scale 1, no offset.
     */
    private float mModelRotation = 0;
    private float mModelScale = 1;
    private float mModelTranslateX = 0;
    private float mModelTranslateY = 0;
    private float mModelRotationTemp = 0;
    private float mModelScaleTemp = 1;
    private float mModelTranslateXTemp = 0;
    private float mModelTranslateYTemp = 0;

    private float mMiddleRotation = 0;
    private float mMiddleScale = 1;
    private float mMiddleTranslateX = 0;
    private float mMiddleTranslateY = 0;
    private float mMiddleRotationTemp = 0;
    private float mMiddleScaleTemp = 1;
    private float mMiddleTranslateXTemp = 0;
    private float mMiddleTranslateYTemp = 0;

    private float mLineRotation = 0;
    private float mLineScale = 1;
    private float mLineTranslateX = 0;
    private float mLineTranslateY = 0;
    private float mLineRotationTemp = 0;
    private float mLineScaleTemp = 1;
    private float mLineTranslateXTemp = 0;
    private float mLineTranslateYTemp = 0;

    /**
     * Scale limits for the model, middle and line layers are the same, 0.5 to 1.5, so the initial
     * scale of 1 sits in the middle of the range.
     */
    private float Scale_Min_Model = 0.5f;
    private float Scale_Max_Model = 1.5f;

    private float Scale_Min_Middle = 0.5f;
    private float Scale_Max_Middle = 1.5f;

    private float Scale_Min_Line = 0.5f;
    private float Scale_Max_Line = 1.5f;

    private boolean mBiHuaCountCleard = true;

    private LinearLayout mLayoutWritingDismiss;

    public StorageManager mLogicVideo;
    /**
     * Static, written by mListener on the UI thread.
     */
    public static boolean mHasNewModel;
    public static boolean mHasNewBg;
    public static boolean mNeedRefresh;
    public static boolean mNeedRefreshBg;

    private String mMusicId;

    // 字帖检测失败时提示并退出
    private Handler mWritingHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages with any other code are ignored here.
            if (message.what == MSG_DRAW_ERROR_CHECK_FAILED) {
                // The dialog is built once and reused, so repeated check failures show the same
                // dialog.
                if (mDialogAlertCheckError == null) {
                    mDialogAlertCheckError = new AlertDialog.Builder(CreateCopybookEditActivity.this)
                            .setTitle(R.string.str_writing_tip)
                            .setMessage("\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u521b\u5efa\u7684\u5b57\u5e16\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u521b\u5efa\u5b57\u5e16\u3002\r\n\u63d0\u793a\uff1a\u8bf7\u52ff\u624b\u52a8\u66ff\u6362\u521b\u5efa\u5b57\u5e16\u65f6\u751f\u6210\u7684\u56fe\u7247")
                            .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog cannot be cancelled, so this button is the only
                                    // way out, and it always closes the screen.
                                    isStopedByUserHand = true;
                                    finish();
                                }
                            }).setCancelable(false).create();
                }
                // Without this check, repeated failure messages would call show on a dialog
                // already on screen.
                if (!mDialogAlertCheckError.isShowing()) {
                    mDialogAlertCheckError.show();
                }
            }
        }
    };

    private DemoPath.OnPathShowListener mPathViewShowListener = new DemoPath.OnPathShowListener() {

        @Override
        public void onTouchEvent(int event, float x, float y) {

        }

        @Override
        public void OnDrawingInThreadCallBack() {

            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;

        }

        @Override
        public void OnPathShown(Bitmap bitmap) {
            // Only auto mode reacts here. afterWriting goes through ThreadRunner and UI work is
            // posted back with runOnUiThread; a false result leaves the flag set and the position
            // unchanged.
            if (auto) {
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTopModel(currentPosition);
                                    mIsWritingBeforeDelayed = false;
                                    // Example: with fontCount 5, index 4 is the last character.
                                    // Nothing follows it, so rewriting is offered instead of
                                    // advancing.
                                    if (currentPosition + 1 == mLocalFontXmlInfo.fontCount) {
                                        mBtnWritingRedo.setEnabled(true);
                                        canReWrite = true;
                                        showHideRewriteCancel(true);
                                        AppLog.logError("", "最后一个");
                                    } else {
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onTouchUpDrawingFinish(boolean bNewZi) {
        }

        @Override
        public void onTouchUpDrawingFinishSavedOne(boolean b) {
            // When b is true the update runs directly on the calling thread; otherwise it is
            // posted to the UI thread. Both build the same path, e.g. bihuaCount 3 gives
            // ".../temp_writing/3.png".
            if (b) {
                int bihuaCount = mWritingViewTouch.getBihuaCount();
                updateTopModel(currentPosition, FileUtil.getExternalStoragePath()
                        + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + bihuaCount + ".png");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int bihuaCount = mWritingViewTouch.getBihuaCount();
                        updateTopModel(currentPosition, FileUtil.getExternalStoragePath()
                                + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + bihuaCount + ".png");
                    }
                });
            }
            AppLog.logInfo("", "更新展示..." + FileUtil.getExternalStoragePath()
                    + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing/" + mWritingViewTouch.getBihuaCount() + ".png");

        }

        @Override
        public void OnDrawStart() {
            saveDraftAlert = true;
            mIsWritingBeforeDelayed = true;
            AppLog.logError("", "mIsWritingBeforeDelayed = true");
            mBiHuaCountCleard = false;
            // Both branches enable the redo button. Only manual mode allows rewriting
            // mid-character; auto mode sets canReWrite again when the last character is reached.
            if (auto) {
                canReWrite = false;
                if (!mBtnWritingRedo.isEnabled()) {
                    mBtnWritingRedo.setEnabled(true);
                }
            } else {
                canReWrite = true;
                if (!mBtnWritingRedo.isEnabled()) {
                    mBtnWritingRedo.setEnabled(true);
                }

            }
            setCancleBtnState(true);
        }
    };

    private View.OnClickListener mOnClickListenerWriting = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CommonUtils.isRepeatClick()) {
                return;
            }
            if (doingSomething) {
                AppLog.logError("", "OnClickListener  doSomething = true");
                return;
            }
            // In auto mode no button works while unsaved strokes exist, so the automatic save
            // cannot race a manual action.
            if (mIsWritingBeforeDelayed && auto) {
                ToastUtil.showToast(R.string.str_writing_not_deal);
                return;
            }
            switch (v.getId()) {
                case R.id.img_writing_opera:

                    PopupMenuCopyWritingDlg copyWritingDialog = new PopupMenuCopyWritingDlg(CreateCopybookEditActivity.this);
                    copyWritingDialog.show(false, new PopupMenuCopyWritingDlg.PopupMenuCopyWritingDlgInterface() {
                        @Override
                        public void onItemSelected(int idx) {
                            // Items 0, 1, 3 and 4 all toggle the grid; item 2 has no action.
                            switch (idx) {
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    showHideGrid();
                                    break;
                                case 2:

                                    break;
                            }
                        }

                        @Override
                        public void onBgColorClicked() {

                        }

                        @Override
                        public void onContourClicked(boolean bHide) {

                        }
                    });
                    break;
                case R.id.layout_copybookedit_writing_dismiss:
                    clickDismiss();
                    break;
                case R.id.btn_copybookedit_writing_pre:
                    movePrevious();
                    break;
                case R.id.btn_copybookedit_writing_next:
                    moveNext();
                    break;
                case R.id.btn_copybookedit_writing_redo:
                    redo();
                    break;
                case R.id.btn_copybookedit_writing_cancel:
                    undo();
                    break;

            }
        }

        // saveDraftAlert is set even when the rewrite is refused.
        private void redo() {
            saveDraftAlert = true;
            if (canReWrite) {
                canReWrite = false;
                deleteOneChar();
                mWritingViewTouch.setWritenIsShow(false);
                mWritingViewTouch.setWriteEnable(true);
                setCancleBtnState(false);
                mWritingViewTouch.newZi();
                mWritingViewTouch.clear();
                showHideRewriteCancel(false);
                mBiHuaCountCleard = true;
            } else {
                return;
            }
        }

        private void undo() {
            try {
                int undoRet = mWritingViewTouch.undo();
                // undo() result codes: -1 and 0 leave nothing to undo here, so the cancel button
                // is disabled; 1 leaves strokes, so it stays enabled.
                switch (undoRet) {
                    case -1:
                        mBiHuaCountCleard = true;
                        mIsWritingBeforeDelayed = true;
                        // currentPosition + 1 turns the zero-based index into the one-based number
                        // used for the stored image. The toast depends on whether that image
                        // exists.
                        String oldPath = FontCharacterInfo.getWritenImage("-100", currentPosition + 1);
                        File old = new File(oldPath);
                        if (old.exists()) {
                            ToastUtil.showToast(R.string.str_writing_cannot_cancel);
                        } else {
                            ToastUtil.showToast(R.string.str_writing_rewrite);
                        }
                        setCancleBtnState(false);
                        break;
                    case 0:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = true;
                        setCancleBtnState(false);
                        break;
                    case 1:
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void moveNext() {
            setCancleBtnState(false);
            mWritingViewTouch.resetNew();
            // With unsaved strokes the character is saved before moving. At the last character,
            // dismiss is called but the save still runs; moveByDirection then stays in range.
            if (mIsWritingBeforeDelayed) {//未写好，先写好
                if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                    clickDismiss();
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsWritingBeforeDelayed = false;
                                    updateTopModel(currentPosition);
                                    moveByDirection(true);
                                    updateWritingTipPosition(false, true,
                                            false, false);
                                }
                            });
                        }
                    }
                });
            } else {//已经写好
                // With nothing unsaved, moving past the last character dismisses instead of
                // opening a new view.
                if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                    clickDismiss();
                    showHideRewriteCancel(true);
                    return;
                }
                setWritingView(currentPosition + 1, true);
                updateWritingTipPosition(false, true, false, false);
            }
        }

        private void movePrevious() {
            mWritingViewTouch.resetNew();
            setCancleBtnState(false);
            if (mIsWritingBeforeDelayed) {//未写好，先写好
                // At the first character the toast is shown but the save still runs;
                // moveByDirection(false) does not go below index 0.
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.str_writing_first_font);
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsWritingBeforeDelayed = false;
                                    updateTopModel(currentPosition);
                                    moveByDirection(false);
                                    updateWritingTipPosition(false, true,
                                            false, false);
                                }
                            });
                        }
                    }
                });
            } else {//已经写好
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.str_writing_first_font);
                    return;
                }
                setWritingView(currentPosition - 1, true);
                updateWritingTipPosition(false, true, false, false);
            }
        }

        /**
         * @param next true下一个 false pre
         */
        private void moveByDirection(boolean next) {
            mIsWritingBeforeDelayed = false;
            if (next) {
                if (currentPosition + 1 < mLocalFontXmlInfo.fontCount) {
                    setWritingView(currentPosition + 1, true);
                }
            } else {
                if (currentPosition > 0) {
                    setWritingView(currentPosition - 1, true);
                }
            }
            if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                mBtnWritingRedo.setEnabled(true);
                canReWrite = true;
            }
        }
    };

    private void saveWritenFontInfo(int index, int paintType, float paintSize, String content, int state) {
        FontItem info = new FontItem();
        info.text = content;
        info.color = paintType;
        info.spacing = paintSize;
        info.style = state;
        // Keyed by the decimal text of the index; saving the same index again replaces the earlier
        // entry.
        mTempArrayWritenFontInfo.put("" + index, info);
        AppLog.logDebug("", "\u589e\u52a0\u7b2c" + index + "\u4e2a    painttype=" + paintType);
    }

    /**
     * Returns null when nothing was saved for this index.
     */
    private FontItem getWritenFontInfo(int index) {
        if (mTempArrayWritenFontInfo.containsKey("" + index)) {
            return mTempArrayWritenFontInfo.get("" + index);
        }
        return null;
    }

    static final void initData_aroundBody0(CreateCopybookEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.ajc$superDispatch$com_prinerex_function_writing_CreateCopybookEditActivity$initData(savedInstanceState);
        activity.mTempArrayWritenFontInfo = new HashMap<String, FontItem>();
        // Scale factor against a 640-unit-wide layout, e.g. a 1080 px wide screen gives 1080 / 640
        // = 1.6875.
        activity.mScreenScale = DisplayUtils.getScreenWidth() / 640f;
        mNeedRefresh = false;
        mNeedRefreshBg = false;
        mJumpBgGroupName = null;
        mJumpModelGroupName = null;

        // These statics are overwritten from dimension resources on every initData, so the
        // initializer value 50 only holds before then.
        Max_Height_SecondMenuScroll = (int) activity.getResources().getDimension(R.dimen.width_80);
        mBorderSpace = (int) activity.getResources().getDimension(R.dimen.width_10);

        Bundle data = activity.getIntent().getExtras();
        if (null != data) {
            // draftTime is read only when "type" is present. Without "type" the time stays "", and
            // getString gives null when "type" exists without "draftTime".
            if (data.containsKey(TAG_TYPE)) {
                activity.mWritingType = data.getInt(TAG_TYPE);
                activity.mEditDraftSavedTimeLong = data.getString(TAG_DRAFT_NAME);
            }
            activity.isFontSourceBook = data.containsKey("BK_CREATE_FONTBOOK");
        }
        activity.mLogicVideo = StorageManager.create();
        // Type 0 starts from the default model and loads templates; any other type takes the draft
        // path.
        if (activity.mWritingType == CREATE) {
            activity.mLogicVideo.createDefaultModel();
            activity.initPaintTypeDatas();
            activity.initCoverDatas();
            activity.loading();
            LogicLocalModel.loadLocalModelsAsync(true, new CreateCopybookEditLoadListener(activity));
        } else {
            activity.initEditDraft();
        }
    }

    @Override
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void initData(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CreateCopybookInitDataInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = CreateCopybookEditActivity.class.getDeclaredMethod("initData", Bundle.class).getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void ajc$superDispatch$com_prinerex_function_writing_CreateCopybookEditActivity$initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasMusic()) {
            MusicPlayerHelper.getInstance().pause();
        }
    }

    private boolean hasMusic() {
        // An empty or "0" music id means no music, so pause and resume are skipped.
        return (!TextUtils.isEmpty(mMusicId) && !"0".equals(mMusicId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one branch runs per resume, in this priority. A pending jump name waits while a
        // refresh flag is set and is handled on a later resume.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refreshModelsData();
            if (mHasNewBg || mHasNewModel) {
                mImgNewModelBgTip.setVisibility(View.VISIBLE);
            } else {
                mImgNewModelBgTip.setVisibility(View.GONE);
            }
        } else if (mNeedRefreshBg) {
            mNeedRefreshBg = false;
            refreshBgsData();
            if (mHasNewBg || mHasNewModel) {
                mImgNewModelBgTip.setVisibility(View.VISIBLE);
            } else {
                mImgNewModelBgTip.setVisibility(View.GONE);
            }
        } else if (null != mJumpModelGroupName) {
            // Falls back to the first tab when no group carries the requested name.
            mModelTabIndex = 0;
            for (int i = 0; i < mModelGroups.size(); i++) {
                TemplateGroup modelGroup = mModelGroups.get(i);
                // Concatenating with "" keeps a null group name from throwing; a null name
                // compares as the text "null".
                if (("" + modelGroup.name).equals(("" + mJumpModelGroupName))) {
                    mModelTabIndex = i;
                    break;
                }
            }
            // Cleared so the jump runs only once, not on every later resume.
            mJumpModelGroupName = null;
            if (null != mTextModelTopItemLastSelected) {
                mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextModelTopItemLastSelected.setTextColor(0xff666666);
            }
            refreshModelTopItems();
            showMenuModel(mModelTabIndex);
        } else if (null != mJumpBgGroupName) {
            mBgCurrentIndexShowing = 0;
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                LocalBgLibrary localBgLibrary = mFontBgGroups.get(i);
                if (("" + localBgLibrary.name).equals(mJumpBgGroupName)) {
                    mBgCurrentIndexShowing = i;
                    break;
                }
            }
            // The background menu page index is one past the group position, so a match at group 2
            // opens page 3. When no name matches, the reset to 0 above makes this page 1.
            mBgCurrentIndexShowing = mBgCurrentIndexShowing + 1;
            mJumpBgGroupName = null;
            if (null != mTextBgTopItemLastSelected) {
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextBgTopItemLastSelected.setTextColor(0xff666666);
            }
            refreshBgMenuTopItems();
            showMenuBg(mBgCurrentIndexShowing);
        }
        if (hasMusic()) {
            MusicPlayerHelper.getInstance().resume();
        }
    }


    private View.OnClickListener mOnClickListenerCover = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_cover_cancel:
                    cancelCoverMenu();
                    break;
                case R.id.img_copybookedit_cover_ok:
                    // Only one cover style stays active. Confirming the middle style resets the
                    // line settings to their defaults, and the else branch does the reverse.
                    if (mMenuCoverShowMiddle) {
                        mLineColor = "#000000";
                        mLineWidthId = 0;
                        mLineShapeId = 0;
                        // A shape change always marks the draft as changed. Otherwise every middle
                        // property is compared with its snapshot taken when the menu opened, and
                        // floats must match exactly.
                        if (mMiddleShapeId - mMiddleShapeIdTemp != 0) {
                            saveDraftAlert = true;
                        } else if (("" + mMiddleColor).equals(("" + mMiddleColorTemp))
                                && (mMiddleAlpha - mMiddleAlphaTemp == 0)
                                && (mMiddleTranslateX - mMiddleTranslateXTemp == 0)
                                && (mMiddleTranslateY - mMiddleTranslateYTemp == 0)
                                && (mMiddleScale - mMiddleScaleTemp == 0)
                                && (mMiddleRotation - mMiddleRotationTemp == 0)) {
                        } else {
                            saveDraftAlert = true;
                        }
                    } else {
                        // Middle defaults when the line style is kept: white at alpha 30 with
                        // shape 0.
                        mMiddleColor = "#ffffff";
                        mMiddleAlpha = 30;
                        mMiddleShapeId = 0;
                        if (mLineShapeId - mLineShapeIdTemp != 0) {
                            saveDraftAlert = true;
                        } else if (("" + mLineColor).equals(("" + mLineColorTemp))
                                && (mLineWidthId - mLineWidthIdTemp == 0)
                                && (mLineTranslateX - mLineTranslateXTemp == 0)
                                && (mLineTranslateY - mLineTranslateYTemp == 0)
                                && (mLineScale - mLineScaleTemp == 0)
                                && (mLineRotation - mLineRotationTemp == 0)) {

                        } else {
                            saveDraftAlert = true;
                        }
                    }
                    mRandomTempTag = null;
                    showTopLineScaleViews(false);
                    mRandomTempTag = null;
                    showTopMiddleScaleViews(false);
                    bottomShowMenu(false, mLayoutMenuCover);
                    updateLine(true);
                    break;
                // Tab indexes follow menu order. Only the first tab passes false to showMenuLine
                // and showMenuMiddle.
                case R.id.text_copybookedit_line_style_new:
                    mLineTabIndex = 0;
                    showMenuLine(mLineTabIndex, false);
                    break;
                case R.id.text_copybookedit_line_color_new:
                    mLineTabIndex = 1;
                    showMenuLine(mLineTabIndex, true);
                    break;
                case R.id.text_copybookedit_line_width_new:
                    mLineTabIndex = 2;
                    showMenuLine(mLineTabIndex, true);
                    break;
                case R.id.text_copybookedit_middle_shape_new:
                    mMiddleTabIndex = 0;
                    showMenuMiddle(mMiddleTabIndex, false);
                    break;
                case R.id.text_copybookedit_middle_color_new:
                    mMiddleTabIndex = 1;
                    showMenuMiddle(mMiddleTabIndex, true);
                    break;
                case R.id.text_copybookedit_middle_alpha_new:
                    mMiddleTabIndex = 2;
                    showMenuMiddle(mMiddleTabIndex, true);
                    break;

                // Switching between line and middle clears the other style's preview.
                case R.id.text_copybookedit_cover_line:
                    mMenuCoverShowMiddle = false;
                    showHideCoverMenuLineMiddle();
                    clearMiddle();
                    resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                    break;
                case R.id.text_copybookedit_cover_middle:
                    mMenuCoverShowMiddle = true;
                    showHideCoverMenuLineMiddle();
                    clearLine();
                    resetTopMiddleScaleViews(mMiddleShapeId);
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListenerModel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_model_cancel:
                    cancleModelMenu();
                    break;
                case R.id.img_copybookedit_model_ok:
                    bottomShowMenu(false, mLayoutMenuModel);
                    showTopModelScaleViews(false);
                    mRandomTempTag = null;
                    updateModel();
                    //更新选择的模板
                    AppConfig2.getInstance().setModel(mModel.layoutType);
                    // A changed layout type always marks the draft changed. With the same layout,
                    // only a change in rotation, scale or offset does.
                    if (mModel.layoutType != mModelTemp.layoutType) {
                        updateWritingTipPosition(true, true, false, false);
                        saveDraftAlert = true;
                    } else {
                        updateWritingTipPosition(false, true, false, false);
                        if ((mModelRotation - mModelRotationTemp == 0)
                                && (mModelScale - mModelScaleTemp == 0)
                                && (mModelTranslateX - mModelTranslateXTemp == 0)
                                && (mModelTranslateY - mModelTranslateYTemp == 0)) {
                        } else {
                            saveDraftAlert = true;
                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListenerBg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_bg_cancel:
                    cancelBgMenu();
                    break;
                case R.id.img_copybookedit_bg_ok:
                    bottomShowMenu(false, mLayoutMenuBg);
                    updateBgFiles();
                    // Confirming a background always marks the draft changed, with no comparison.
                    saveDraftAlert = true;
                    saveBgSelectedInfo();
                    break;
                case R.id.img_copybookedit_bg_local_camera:
                    doTakeCamera();
                    break;
            }
        }
    };

    /**
     * Teardown order matters: the download callback is detached before super.onDestroy(), while
     * bitmaps, temp files and music are released after it, all inside one try block so a failure
     * there cannot crash the finishing screen.
     */
    @Override
    protected void onDestroy() {
        loadingClose();
        if (downloadCallback != null) {
            MusicDownloadManager.getInstance().removeDownloadCallback(downloadCallback);
        }
        super.onDestroy();
        try {
            if (null != mBgBitmapCurrentShowing)
                mBgBitmapCurrentShowing.recycle();
            if (null != mBitmapLineTemp)
                mBitmapLineTemp.recycle();
            if (null != mBitmapMiddleTemp)
                mBitmapMiddleTemp.recycle();
            if (null != mBitmapImgWritingBoardBg)
                mBitmapImgWritingBoardBg.recycle();
            // 删除进行编辑时的临时文件
            FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100"), true);
            if (hasMusic())
                MusicPlayerHelper.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped here, so one tap can never open two popups or run finish
        // twice.
        if (CommonUtils.isRepeatClick()) {
            AppLog.logError("", "isFastDoubleClick");
            return;
        }
        switch (v.getId()) {
            case R.id.img_copybookedit_titleback:
                clickBack();
                break;
            case R.id.img_copybookedit_titlefinish:
                clickFinish();
                break;
            case R.id.layout_copybookedit_model:
                PopupMenuCopybookEdit menuTop = new PopupMenuCopybookEdit(this,
                        new PopupMenuCopybookEdit.OnOperaSelectedListener() {
                            @Override
                            public void onModelSelected() {
                                // The snapshot below is taken only when the menu goes from hidden
                                // to shown. Reopening a visible menu keeps the earlier snapshot.
                                if (mLayoutMenuModel.getVisibility() == View.GONE) {
                                    // The height is read only once, the first time any
                                    // second-level menu opens. Later opens reuse the cached value
                                    // even if the layout changes size.
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    refreshModelTopItems();
                                    showMenuModel(mModelTabIndex);
                                    bottomShowMenu(true, mLayoutMenuModel);
                                    resetTopModelScaleViews(mModel);
                                    showTopModelScaleViews(true);
                                    mModelTabIndexTemp = mModelTabIndex;
                                    // The snapshot holds the result of copy(), not the mModel
                                    // reference itself.
                                    mModelTemp = mModel.copy();
                                    mModelRotationTemp = mModelRotation;
                                    mModelScaleTemp = mModelScale;
                                    mModelTranslateXTemp = mModelTranslateX;
                                    mModelTranslateYTemp = mModelTranslateY;
                                }
                            }

                            @Override
                            public void onMiddleSelected() {
                                if (mLayoutMenuCover.getVisibility() == View.GONE) {
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    // 调整顶部调整view
                                    resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                                    resetTopMiddleScaleViews(mMiddleShapeId);
                                    // 当前三级菜单应该显示哪一项 纠正设置
                                    if (mMiddleShapeId > 0 && !mMenuCoverShowMiddle) {
                                        mMenuCoverShowMiddle = true;// 中层改变过，但现在需要显示 中层
                                    } else if (mLineShapeId > 0 && mMenuCoverShowMiddle) {
                                        mMenuCoverShowMiddle = false;// 线改变过，但现在需要显示 线
                                    }
                                    // Middle and line are exclusive inside this menu: whichever
                                    // side is shown, the other layer is cleared.
                                    if (!mMenuCoverShowMiddle) {
                                        showHideCoverMenuLineMiddle();
                                        clearMiddle();
                                        resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                                    } else {
                                        showHideCoverMenuLineMiddle();
                                        clearLine();
                                        resetTopMiddleScaleViews(mMiddleShapeId);
                                    }
                                    showHideCoverMenuLineMiddle();
                                    bottomShowMenu(true, mLayoutMenuCover);
                                    // 备份数据
                                    mLineRotationTemp = mLineRotation;
                                    mLineScaleTemp = mLineScale;
                                    mLineTranslateXTemp = mLineTranslateX;
                                    mLineTranslateYTemp = mLineTranslateY;
                                    mLineShapeIdTemp = mLineShapeId;
                                    mLineColorTemp = mLineColor;
                                    mLineWidthIdTemp = mLineWidthId;
                                    mMiddleRotationTemp = mMiddleRotation;
                                    mMiddleScaleTemp = mMiddleScale;
                                    mMiddleTranslateXTemp = mMiddleTranslateX;
                                    mMiddleTranslateYTemp = mMiddleTranslateY;
                                    mMiddleShapeIdTemp = mMiddleShapeId;
                                    mMiddleColorTemp = mMiddleColor;
                                    mMiddleAlphaTemp = mMiddleAlpha;
                                }
                            }

                            @Override
                            public void onBgSelected() {
                                if (mLayoutMenuBg.getVisibility() == View.GONE) {
                                    if (mHeightBottomMenuSecond == 0)
                                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                                    // The tab index is refreshed from the current group before it
                                    // is copied into the backup.
                                    mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();// 读取数据
                                    mBgCurrentIndexShowingTemp = mBgCurrentIndexShowing;
                                    mBgCurrentShowingPathTemp = mBgCurrentShowingPath;
                                    mCurrentBgGroupNameTemp = mCurrentBgGroupName;
                                    refreshBgMenuTopItems();
                                    showMenuBg(mBgCurrentIndexShowing);
                                    bottomShowMenu(true, mLayoutMenuBg);
                                }
                            }
                        });
                menuTop.showAsTopUp(v, (int) getResources().getDimension(R.dimen.width_60), mModel.path, mMiddleShapeId, mLineShapeId, FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/bg.jpg");
                break;
            case R.id.layout_copybookedit_musichow: {
                MusicListFragment fragment = new MusicListFragment();
                // Arguments are attached only when a music id is set. Otherwise the fragment gets
                // no bundle at all.
                if (!TextUtils.isEmpty(mMusicId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BK_MUSIC_ID", mMusicId);
                    fragment.setArguments(bundle);
                }
                commitBackStackFragment(fragment, R.anim.bottom_in, R.anim.bottom_out);
                break;
            }
            case R.id.layout_copybookedit_painttype:
                if (mLayoutMenuPaintType.getVisibility() == View.GONE) {
                    if (mHeightBottomMenuSecond == 0)
                        mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
                    mBrushTypeIdTemp = mBrushTypeId;
                    mBrushTypeTabIndexTemp = mBrushTypeTabIndex;
                    bottomShowPaintTypeMenu(true, mLayoutMenuPaintType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled request, including 555, ends here with no change.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_CAPTURE:
                // 拍照 返回
                mImgBgLastSelectedTemp = null;
                AppLog.logError("", "on activity result capture");
                // With no camera uri, nothing happens beyond the log. No crop is started.
                if (cameraUri != null) {
                    AppLog.logError("", "剪裁   cameraUri=" + cameraUri);

                    startCut(cameraUri);
                } else {
                    AppLog.logError("", "剪裁   cameraUri=" + cameraUri);

                }
                break;
            case REQUEST_CODE_PHOTO_GALLERY:
                // 相册 返回
                mImgBgLastSelectedTemp = null;
                // Some gallery apps return no intent. The user is told and no crop starts.
                if (data == null) {
                    ToastUtil.showToast(R.string.str_writing_getpic_fail);
                    return;
                }
                AppLog.logError("", "on activity result gallery  data=" + data.getDataString());
                startCut(data.getData());
                break;
            case REQUEST_CODE_PHOTO_CUT:
                // 裁剪 返回
                AppLog.logError("", "on activity result REQUEST_CODE_PHOTO_CUT");
                // The crop result is used only if imageUri is set. Otherwise the background stays
                // unchanged.
                if (imageUri != null) {
                    mBgCurrentShowingPath = mCutImgeTemp;
                    // 判断上一次应该还原成哪一张图
                    if (mImgBgLastSelected != null) {
                        try {
                            mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A cropped photo belongs to no background group, so the group name is
                    // cleared.
                    mCurrentBgGroupName = null;
                    AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                    if (mImgBgLastSelectedTemp != null) {
                        mImgBgLastSelectedTemp.setBackgroundResource(R.drawable.create_modle_bg_selected);
                        mImgBgLastSelected = mImgBgLastSelectedTemp;
                    }
                    // Catching Throwable also covers Errors such as OutOfMemoryError while the
                    // cropped image is loaded. The user gets a toast instead of a crash.
                    try {
                        resetBgShowingViews(StoragePaths.TEMP_PHOTO_CUT_FILE, true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        QsToast.show("图片剪裁出现异常");
                    }
                }
                break;
            case 555:
                // outputFontImage(true) is deferred by 800 ms rather than run inside
                // onActivityResult.
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        outputFontImage(true);
                    }
                }, 800);
                break;
            default:
                break;
        }
    }

    /**
     * Finds and sizes the views of the editing screen, wires the brush, contrast and
     * layer-transform listeners, and sets the canvas size. It uses findViewById and casts the
     * layout params, so the content view must already be set when this runs.
     */
    final void initViews(boolean useMusicId) {

        mLayoutTopTitle = (RelativeLayout) findViewById(R.id.layout_copybookedit_title);
        mImgTitleBack = (ImageView) findViewById(R.id.img_copybookedit_titleback);
        mImgTitleFinish = (ImageView) findViewById(R.id.img_copybookedit_titlefinish);
        mTextTopTitleName = (TextView) findViewById(R.id.text_copybookedit_titlename);
        mImgTopModelScaleBorderLine = (ImageView) findViewById(R.id.img_copybookedit_top_model_touch_border_line);

        mImgNewModelBgTip= (ImageView) findViewById(R.id.img_new_tip);

        TempBgUpdateManager.getInstance().checkUpdate(true, mListener);

        mViewBlackBg= findViewById(R.id.view_copybookedit_main_black);
        mTipWriting = (LinearLayout) findViewById(R.id.img_copybookedit_tip_writing);
        mLayoutTop = (RelativeLayout)findViewById(R.id.layout_copybookedit_top);
        // The top editing area is a square whose side is the screen width. The menus below are
        // placed from this size.
        android.view.ViewGroup.LayoutParams para_top = mLayoutTop.getLayoutParams();
        para_top.width = DisplayUtils.getScreenWidth();
        para_top.height = DisplayUtils.getScreenWidth();
        mLayoutTop.setLayoutParams(para_top);

        android.view.ViewGroup.LayoutParams para_top_scale_m = mImgTopModelScaleBorderLine.getLayoutParams();
        para_top_scale_m.width = DisplayUtils.getScreenWidth();
        para_top_scale_m.height = DisplayUtils.getScreenWidth();
        mImgTopModelScaleBorderLine.setLayoutParams(para_top_scale_m);

        mLayoutTopModel = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_model);
        mLayoutBottomMenuSecond = (RelativeLayout)findViewById(R.id.layout_copybookedit_attribute);
        RelativeLayout.LayoutParams para_bottom_second = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(),RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin of one screen width puts this menu just under the square top area.
        para_bottom_second.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutBottomMenuSecond.setLayoutParams(para_bottom_second);
        mLayoutTopModelScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_model_touch);
        mImgTopModelScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_model_touch_border);
        mImgTopModelScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_model_touch_ctrl);
        mImgTopMiddle = (ImageView) findViewById(R.id.img_copybookedit_top_middle);
        mLayoutTopMiddleScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_middle_touch);
        mImgTopMiddleScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_middle_touch_border);
        mImgTopMiddleScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_middle_touch_ctrl);
        mImgTopLine = (ImageView) findViewById(R.id.img_copybookedit_top_line);
        mLayoutTopLineScaleMove = (RelativeLayout)findViewById(R.id.layout_copybookedit_top_line_touch);
        mImgTopLineScaleBorder=(CopybookEditMoveCtrlImageView)findViewById(R.id.img_copybookedit_top_line_touch_border);
        mImgTopLineScaleCtrl = (CopybookEditScaleCtrlImageView)findViewById(R.id.img_copybookedit_top_line_touch_ctrl);


        mLayoutMenuPaintType = (RelativeLayout)findViewById(R.id.layout_copybookedit_painttypes);

        mLayoutMenuNormal = (RelativeLayout)findViewById(R.id.layout_copybookedit_menu_normal);
        RelativeLayout.LayoutParams para_bottom_normal = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(),RelativeLayout.LayoutParams.MATCH_PARENT);
        // The normal menu starts below the square and the width_50 strip, which matches the offset
        // taken out of paintmenu_heigth.
        para_bottom_normal.setMargins(0, DisplayUtils.getScreenWidth() + (int) getResources().getDimension(R.dimen.width_50), 0, 0);
        mLayoutMenuNormal.setLayoutParams(para_bottom_normal);
        mLayoutMenuNormal.setVisibility(View.VISIBLE);
        mTextContrtast = (TextView)findViewById(R.id.text_copybookedit_contrast);
        mImgPaintType = (ImageView)findViewById(R.id.img_copybookedit_painttype);
        mTextPaintType = (TextView)findViewById(R.id.text_copybookedit_painttype);
        mTextPaintPressMode = (TextView)findViewById(R.id.text_copybookedit_paintpressshow);
        mColorPickerPaintColor = (ColorPicker)findViewById(R.id.colorpicker_copybookedit_paintcolor);
        mProgressbarPaintWidth = (CustomProgressBarWidthNew)findViewById(R.id.progress_copybookedit_paintwidth);
        mImgMenuShow = (ImageView) findViewById(R.id.img_copybookedit_menushow);
        // The paint menu gets whatever height is left below the square top area and the width_50
        // strip. For example, with a 1080x1920 screen, a 60 px status bar and width_50 at 75 px,
        // this is 1920 - 60 - 1080 - 75 = 705.
        int paintmenu_heigth =  (int)(DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this) 	- DisplayUtils.getScreenWidth() - getResources().getDimension(R.dimen.width_50));
        // Menu width is the screen width less a width_80 margin on each side.
        int paintmenu_width =  DisplayUtils.getScreenWidth() - (int)getResources().getDimension(R.dimen.width_80) * 2;
        // One ninth of the menu height is used as top padding, and two of these are held back.
        // Each of the three rows below gets (height - 2 * perheight) / 3. With 705 that is
        // perheight 78 and rows of (705 - 156) / 3 = 183. Integer division drops the remainder.
        int perheight = paintmenu_heigth / 9;
        mLayoutMenuNormal.setPadding(0, perheight,0,0);

        LinearLayout layout_presspaint = (LinearLayout) findViewById(R.id.layout_copybookedit_paintpressshow);
        ViewGroup.LayoutParams para_paint_press = layout_presspaint.getLayoutParams();
        para_paint_press.height = (paintmenu_heigth - perheight * 2) / 3;
		layout_presspaint.setLayoutParams(para_paint_press);

        LinearLayout layout_fontShow =(LinearLayout) findViewById(R.id.layout_copybookedit_fontshow);
        ViewGroup.LayoutParams para_fontshow = layout_fontShow.getLayoutParams();
        para_fontshow.height = (paintmenu_heigth - perheight * 2) / 3;
        layout_fontShow.setLayoutParams(para_fontshow);

        final LinearLayout layoutMusicShow =(LinearLayout) findViewById(R.id.layout_copybookedit_musichow);
        ViewGroup.LayoutParams para_musicshow = layoutMusicShow.getLayoutParams();
        para_musicshow.height = (paintmenu_heigth - perheight * 2) / 3;
        layoutMusicShow.setLayoutParams(para_musicshow);
        layoutMusicShow.setOnClickListener(this);

        LinearLayout layoutContrast = (LinearLayout)findViewById(R.id.layout_copybookedit_contrast);
        ViewGroup.LayoutParams para_contrast = layoutContrast.getLayoutParams();
        para_contrast.width = paintmenu_width;
        para_contrast.height = (paintmenu_heigth - perheight * 2) / 3;
        layoutContrast.setLayoutParams(para_contrast);

        mColorPickerPaintColor.show(paintmenu_width, (paintmenu_heigth - perheight * 2) / 3);
        mColorPickerPaintColor.setShowColor(mBrushColor);
        mColorPickerPaintColor.setColorPickerListener(new ColorPicker.ColorPickerListener() {
            @Override
            public void onColorSelected(int lightColor, String color) {
                mBrushColor = color;
				// When the screen is opened from the font source book, the chosen color stays in
				// this screen and is not passed to AppConfig2.
				if(!isFontSourceBook){
					AppConfig2.getInstance().setBrushColor(mBrushColor);
				}
            }

        });

        mProgressbarPaintWidth.show((paintmenu_heigth - perheight * 2) / 3, paintmenu_width, 5, 30);
        mProgressbarPaintWidth.setProgress(mBrushWidth);
        mProgressbarPaintWidth.setOnProgressChangedListener(new CustomProgressBarWidthNew.CustomProgressBarPickerListener() {

            @Override
            public void onCustomProgressBarPicker(int progress) {
                // A width of 0 is stored as 1, so the brush width kept here is never 0.
                if(progress == 0){
                    progress = 1;
                }
                AppLog.logError("","progress="+progress);
                mBrushWidth = progress;
				// Same rule as the color: in font source book mode the width is not passed to
				// AppConfig2.
				if(!isFontSourceBook){
					AppConfig2.getInstance().setBrushWidth((float) mBrushWidth);
				}
            }
        });

        // Without a template the dialog cannot be cancelled, so OK is the only way out, and it
        // finishes the screen. The return skips all of the setup below. The background update
        // check and the color and width listeners are already registered by this point.
        if (null == mModel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.str_writing_tip)
                    .setMessage(R.string.str_writing_try_create)
                    .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isStopedByUserHand = true;
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return ;
        }

        showTopModel(mModel);

        initMenuModelViews();

        initMenuCoverViews();//设置封面保存等

        initMenuBgViews();
        initWritingViews();
        //设置背景显示

        resetBgShowingViews(mBgCurrentShowingPath, false);
        showPaintType();
        initMenuPaintType();
        initMenuPressMode();

        updateWritingTipPosition(useMusicId,true,false,false);

        findViewById(R.id.layout_copybookedit_painttype).setOnClickListener(this);
        mImgTitleFinish.setOnClickListener(this);
		mImgTitleBack.setOnClickListener(this);
        findViewById(R.id.layout_copybookedit_model).setOnClickListener(this);

        // Holding the contrast text shows a preview, and releasing it restores the normal view.
        // CANCEL must be handled as well as UP, or the preview stays on when the gesture is taken
        // away. Returning true consumes ACTION_DOWN, which is what makes the later UP and CANCEL
        // events arrive here.
        mTextContrtast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateTopModelContrast(true);
                        mTipWriting.setVisibility(View.INVISIBLE);
                        showHidePreviewBalckBoard(true);
                        isTouchingPreview = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        updateTopModelContrast(false);
                        mTipWriting.setVisibility(View.VISIBLE);
                        isTouchingPreview = false;
                        showHidePreviewBalckBoard(false);
                        break;
                }

                return true;
            }
        });



        // Each of the three layers (model, middle, line) has a move border and a scale handle.
        // Move deltas are added to the stored translation. The content view and its touch layer
        // always get the same translation and scale, so the handles stay over the content. The
        // shared border line is shown while any layer is dragged or scaled and hidden when the
        // gesture ends.
        mImgTopModelScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mModelTranslateX+=moveX;
                mModelTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mModelTranslateX);
                AppLog.logError("","mTranslateY="+mModelTranslateY);
                mLayoutTopModel.setTranslationX(mModelTranslateX);
                mLayoutTopModel.setTranslationY(mModelTranslateY);
                mLayoutTopModelScaleMove.setTranslationX(mModelTranslateX);
                mLayoutTopModelScaleMove.setTranslationY(mModelTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });
        mImgTopModelScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
                // Scale changes add up and are clamped to [Scale_Min_Model, Scale_Max_Model]. For
                // example, 1.45 + 0.1 = 1.55 becomes 1.5, and 0.55 - 0.1 = 0.45 becomes 0.5.
                mModelScale+=incScale;
                if((mModelScale-Scale_Min_Model)<0){
                    mModelScale = Scale_Min_Model;
                }else if((mModelScale-Scale_Max_Model)>0){
                    mModelScale = Scale_Max_Model;
                }
                mLayoutTopModelScaleMove.setScaleX(mModelScale);
                mLayoutTopModelScaleMove.setScaleY(mModelScale);
                mLayoutTopModel.setScaleX(mModelScale);
                mLayoutTopModel.setScaleY(mModelScale);
            }
        });

        mImgTopMiddleScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mMiddleTranslateX+=moveX;
                mMiddleTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mMiddleTranslateX);
                AppLog.logError("","mTranslateY="+mMiddleTranslateY);
                mLayoutTopMiddleScaleMove.setTranslationX(mMiddleTranslateX);
                mLayoutTopMiddleScaleMove.setTranslationY(mMiddleTranslateY);
                mImgTopMiddle.setTranslationX(mMiddleTranslateX);
                mImgTopMiddle.setTranslationY(mMiddleTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });

        mImgTopMiddleScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                // Same clamping as the model layer, using the middle bounds.
                mMiddleScale+=incScale;
                if((mMiddleScale-Scale_Min_Middle)<0){
                    mMiddleScale = Scale_Min_Middle;
                }else if((mMiddleScale-Scale_Max_Middle)>0){
                    mMiddleScale = Scale_Max_Middle;
                }
                mLayoutTopMiddleScaleMove.setScaleX(mMiddleScale);
                mLayoutTopMiddleScaleMove.setScaleY(mMiddleScale);
                mImgTopMiddle.setScaleX(mMiddleScale);
                mImgTopMiddle.setScaleY(mMiddleScale);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }
        });
        mImgTopLineScaleBorder.setMovingListener(new CopybookEditMoveCtrlImageView.MovingListener() {
            @Override
            public void onMoving(float moveX, float moveY) {
                mLineTranslateX+=moveX;
                mLineTranslateY+=moveY;
                AppLog.logError("","mTranslateX="+mLineTranslateX);
                AppLog.logError("","mTranslateY="+mLineTranslateY);
                mLayoutTopLineScaleMove.setTranslationX(mLineTranslateX);
                mLayoutTopLineScaleMove.setTranslationY(mLineTranslateY);
                mImgTopLine.setTranslationX(mLineTranslateX);
                mImgTopLine.setTranslationY(mLineTranslateY);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMovintFinish() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }
        });
        mImgTopLineScaleCtrl.setScaleRotateListener(new CopybookEditScaleCtrlImageView.ScaleRotateListener() {
            @Override
            public void onScaleRotateFinished() {
                if (mImgTopModelScaleBorderLine.getVisibility() == View.VISIBLE) {
                	mImgTopModelScaleBorderLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScaleRotate(float incScale,float addAngle) {
                // Same clamping as the model layer, using the line bounds.
                mLineScale+=incScale;
                if((mLineScale-Scale_Min_Line)<0){
                    mLineScale = Scale_Min_Line;
                }else if((mLineScale-Scale_Max_Line)>0){
                    mLineScale = Scale_Max_Line;
                }
                mLayoutTopLineScaleMove.setScaleX(mLineScale);
                mLayoutTopLineScaleMove.setScaleY(mLineScale);
                mImgTopLine.setScaleX(mLineScale);
                mImgTopLine.setScaleY(mLineScale);
                if (mImgTopModelScaleBorderLine.getVisibility() == View.GONE) {
                    mImgTopModelScaleBorderLine.setVisibility(View.VISIBLE);
                }
            }
        });

        AppLog.logError("", "canvassize = "
                + (mWrigintViewWH - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_16)));
        // The drawing canvas is the writing view size less width_16. This value is logged just
        // above.
        mLogicVideo.setCanvasSize(mWrigintViewWH - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_16));
        // The DPI from the writing view is passed on as two values, x then y.
        float[] dpi = mWritingViewTouch.getDeviceDpiForDrawing();
        mLogicVideo.setDeviceDpi(dpi[0], dpi[1]);

		// In font source book mode the tip bubble shows the input hint instead of the default
		// text.
		if(isFontSourceBook){
            ((TextView)findViewById(R.id.tv_tip_bubble)).setText(R.string.writing_str_tiptip_input);
		}

        // 界面初始化的时候就应该选择 已经存在的音乐文件
        if (useMusicId) {
            checkMusic(mMusicId);
        } else {
            checkMusic(UserConfig.getInstance().selectedMusicId);
        }
    }

    private void showPaintType() {
        // An out-of-range brush id falls back to 0 so both BrushConfig array lookups stay in
        // bounds.
        if (mBrushTypeId >= BrushConfig.brushIcons.length) {
            mBrushTypeId = 0;
        }
        // Only non-imported books store the brush choice in AppConfig.
        if (!isFontSourceBook) {//不是导入输入的
            AppConfig2.getInstance().setBrushType(mBrushTypeId);
        }
        mImgPaintType.setImageResource(BrushConfig.brushIcons[mBrushTypeId]);
        mTextPaintType.setText(BrushConfig.brushNames[mBrushTypeId]);
        updatePressTagOrFontTagShow();
    }

    private void updateWritingBoardBg() {
        // Reset first so that, when the slot view is missing, the background shows with no
        // leftover transform.
        mImgWritingBoardBg.setImageMatrix(new Matrix());
        Matrix matrix = new Matrix();
        View font = mLayoutTopModel.getChildAt(currentPosition);
        if (font != null) {
            int[] location = new int[2];
            font.getLocationOnScreen(location);
            final int locaX = location[0];
            final int locaY = location[1];
            float size = font.getWidth() * mModelScale;

            if (mLocationWritingView == null) {
                int[] loctionWriteView = new int[2];
                mWriteViewParent.getLocationOnScreen(loctionWriteView);
                // Cache only a location whose x is nonzero. Until then it is looked up again on
                // every call and the screen centre is used.
                if (loctionWriteView[0] != 0) {
                    mLocationWritingView = loctionWriteView;
                }
            }

            int screenCenterX = DisplayUtils.getScreenWidth() / 2;
            int screenCenterY = (DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this)) / 2;
            if (mLocationWritingView != null) {
                int left = mLocationWritingView[0]; //手写板View的边界所对应的x
                int top = mLocationWritingView[1]; //手写板View的边界所对应的y
                screenCenterX = left + mWrigintViewWH / 2;
                screenCenterY = top + mWrigintViewWH / 2;
            } else {
                try {
                    // getActionBar may throw here. The catch keeps the status-bar-only centre
                    // computed above.
                    int actionBarHeight = getActionBar().getHeight();
                    screenCenterY = (DisplayUtils.getScreenHeight() - DensityUtils.getStatusBarHeight(this) - actionBarHeight) / 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            float xCenger = locaX + size / 2;
            float yCenter = locaY + size / 2 - getResources().getDimension(R.dimen.width_50);
            //平移
            float trasnX = screenCenterX - xCenger;
            // Translate first so the slot centre lands on the board centre. The scale is applied
            // after it, about the image view centre. Swapping the two would scale the offset too.
            matrix.postTranslate(trasnX, screenCenterY - yCenter);
            AppLog.logError("", "centerX=" + screenCenterX + "   xCenger=" + xCenger + "  trasnX=" + trasnX);
            //缩放
            matrix.postScale(mWrigintViewWH / size, mWrigintViewWH / size,
                    mImgWritingBoardBg.getWidth() / 2, mImgWritingBoardBg.getHeight() / 2);
            //旋转 当字体的旋转角度不是0时，旋转
            if (mModel.fonts.get(currentPosition).fontSize - 0f != 0f) {//旋转
                matrix.postRotate(mModel.fonts.get(currentPosition).fontSize, screenCenterX - mWrigintViewWH / 2, screenCenterY - mWrigintViewWH / 2 - DensityUtils.getStatusBarHeight(this));
            }

            mImgWritingBoardBg.setImageMatrix(matrix);
        }
    }

    private void updateWritingTipPosition(final boolean reverse, boolean isForCenterTime, final boolean isDismiss, final boolean isShow) {
        // Rerun once after 800 ms with the delay flag cleared, keeping the other flags.
        if (isForCenterTime) {
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateWritingTipPosition(reverse, false, isDismiss, isShow);
                }
            }, 800);
            return;
        }
        // No tip changes while any menu is open or the preview is being touched.
        if (mLayoutMenuModel.getVisibility() == View.VISIBLE || mLayoutMenuCover.getVisibility() == View.VISIBLE || mLayoutMenuBg.getVisibility() == View.VISIBLE || mLayoutMenuPaintType.getVisibility() == View.VISIBLE || isTouchingPreview)
            return;
        // isShow only makes the tip visible and keeps its current position.
        if (isShow) {
            if (mTipWriting.getVisibility() != View.VISIBLE) {
                mTipWriting.setVisibility(View.VISIBLE);
            }
            return;
        }
        int position = currentPosition;
        if (reverse) {
            //指向第一个还没有写过的字
            position = mModel.fontCount;
            for (int i = 0; i < mModel.fontCount; i++) {
                // A character counts as written when either small/N.png or N.png exists under the
                // -100 draft folder. N is the 1-based index, i+1.
                String path = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + (i + 1) + ".png";
                String path2 = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
                File file = new File(path);
                File file2 = new File(path2);
                if (!file.exists() && !file2.exists()) {
                    position = i;
                    break;
                }
            }
        } else {
            if (isDismiss) {
                //下一个字写过则指向下一个字
                position = currentPosition + 1;
                String path = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + position + ".png";
                String path2 = FileUtil.getExternalStoragePath() + "/"
                        + DraftManager.getInstance().getUserDirPath() + "/-100/" + position + ".png";
                File file = new File(path);
                File file2 = new File(path2);
                if (!file.exists() && !file2.exists()) {
                    position = currentPosition;
                }
            }
        }
        // Clamp into 0..fontCount-1. With fontCount 0 it ends at -1, getChildAt returns null and
        // the tip is hidden.
        if (position < 0) {
            position = 0;
        }
        if (position >= mModel.fontCount) {
            position = mModel.fontCount - 1;
        }
        AppLog.logError("", "指向第 " + (position + 1) + " 个字");
        int width = (int) getResources().getDimension(R.dimen.width_60);
        int height = (int) getResources().getDimension(R.dimen.width_30);
        RelativeLayout mFontTextLayout = (RelativeLayout) mLayoutTopModel.getChildAt(position);
        if (mFontTextLayout != null) {
            View childView = mFontTextLayout.getChildAt(2);
            int location[] = new int[2];
            childView.getLocationOnScreen(location);
            int fontSljdioaj = (int) (mFontTextLayout.getWidth() * mModelScale);
            int fontSize = (int) (childView.getWidth() * mModelScale);
            // The two fontSljdioaj/2 terms cancel, so the tip is centred over the glyph view. For
            // example, glyph x=100, fontSize=80 and tip width 60 give 100+40-30=110.
            int mTipLeft = location[0] + fontSize / 2 - fontSljdioaj / 2 + fontSljdioaj / 2 - width / 2;
            // The tip sits its own height above the glyph's vertical centre line, minus the status
            // bar, because the margins are relative to the content area.
            int mTipTop = location[1] + fontSize / 2 - fontSljdioaj / 2 - height - DensityUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.width_60) + 0f), (int) (getResources().getDimension(R.dimen.width_30) + 0f));
            params.setMargins((int) (mTipLeft + 0f), (int) (mTipTop + 0f), 0, 0);
            mTipWriting.setLayoutParams(params);
            if (mTipWriting.getVisibility() != View.VISIBLE) {
                mTipWriting.setVisibility(View.VISIBLE);
            }
            // Capture the slot now so a later change of currentPosition does not alter which slot
            // the click opens.
            final int finalPosition = position;
            mTipWriting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideWritingViews(true, finalPosition);
                }
            });
        } else {
            if (mTipWriting.getVisibility() == View.VISIBLE)
                mTipWriting.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns false only when a slot lies outside the area and has a small/ image. Empty slots
     * outside the area do not block.
     */
    private boolean checkBeforeFinish() {
        //获得top View的位置
        int[] topLocation = new int[2];
        mLayoutTop.getLocationOnScreen(topLocation);
        int topHeight = topLocation[1];//top的y坐标
        // The area is a square under mLayoutTop's top edge, with sides equal to the screen width.
        int bottomHeight = topLocation[1] + DisplayUtils.getScreenWidth();
        int rightWidth = DisplayUtils.getScreenWidth();
        AppLog.logError("", "topY=" + topHeight);
        for (int i = 0; i < mLayoutTopModel.getChildCount(); i++) {
            View font = mLayoutTopModel.getChildAt(i);
            if (font != null) {
                int location[] = new int[2];
                font.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                float size = font.getWidth() * mModelScale;
                AppLog.logError("", i + "    x=" + (x) + "   y=" + (y) + "size=" + size);
                if (x + 0 < 0 || x + size - rightWidth > 0 || y - topHeight < 0 || y + size - bottomHeight > 0) {//超出界限

                    AppLog.logError("", "出界！！！！    ");
                    //判断这个字是否有填写过
                    String path = FileUtil.getExternalStoragePath() + "/"
                            + DraftManager.getInstance().getUserDirPath() + "/-100/" + "small/" + (i + 1) + ".png";
                    // Only the small/ image is checked here, unlike the tip placement, which also
                    // accepts N.png.
                    if (new File(path).exists()) {//有图片，则禁止
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /**
     * 高亮边框
     */
    private void lightBorder(boolean b, CopybookEditMoveCtrlImageView view) {
        // The tag records which background is set, so the resource is replaced only on a state
        // change. A null tag always gets set.
        if (b) {
            if (view.getTag() == null || view.getTag().equals("2131231283")) {
                view.setBackgroundResource(R.drawable.shape_copybookedit_scale_light_bg);
                view.setTag("2131231282");
            }
        } else {
            if (view.getTag() == null || view.getTag().equals("2131231282")) {
                view.setBackgroundResource(R.drawable.shape_copybookedit_scale_normal_bg);
                view.setTag("2131231283");
            }
        }
    }


    private void fullScreen(boolean b) {
        //全屏
        if (b) {
            mLayoutTopTitle.setVisibility(View.GONE);
            // The title bar and status bar are hidden together, and restored together below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mLayoutTopTitle.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


    }

    /**
     * Hides the writing views before any pending character is processed off the UI thread.
     */
    private void clickDismiss() {

        showHideWritingViews(false, currentPosition);
        if (mIsWritingBeforeDelayed) {
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    // If afterWriting returns false, nothing on screen is updated and
                    // mIsWritingBeforeDelayed stays true.
                    if (afterWriting(true)) {//如果后期处理完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //topView中相关更新
                                updateTopModel(currentPosition);
                                mIsWritingBeforeDelayed = false;

                                // In auto mode, the last character enables redo and any other
                                // character opens the next slot.
                                if (auto) {
                                    mIsWritingBeforeDelayed = false;
                                    if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                                        mBtnWritingRedo.setEnabled(true);
                                        canReWrite = true;
                                    } else {
                                        //更新
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            AppLog.logError("", "diss miss + mIsWritingBeforeDelayed = false");
        }

    }

    private void clickFinish() {
        //如果是导入创作
        if (isFontSourceBook) {
            if (mFontBookSourceDataWords == null || mFontBookSourceDataWords.size() <= 0) {
                ToastUtil.showToast("您还没有输入文字，无法继续");
                return;
            }
        } else {
            // Finish is refused when no character has been written and mBiHuaCountCleard is still
            // true.
            if (getUnWriteCount() == mLocalFontXmlInfo.fontCount && mBiHuaCountCleard) {//写字个数为0，且在没有任何写字的情况下，点击过它 mBiHuaCountCleard
                ToastUtil.showToast(R.string.str_writing_no_continue);
                return;
            }
        }
        if (hasMusic()) {
            // UNSET_VALUE is a static field, so this affects every later reader.
            WritingConstants.UNSET_VALUE = 0;
        }

        // A pending character must finish post-processing before outputFontImage runs. Both happen
        // in order on the UI thread.
        if (mIsWritingBeforeDelayed) {
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    if (afterWriting(true)) {//如果后期处理完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHideRewriteCancel(true);
                                //topView中相关更新
                                updateTopModel(currentPosition);
                                mIsWritingBeforeDelayed = false;

                                outputFontImage(true);

                                if (currentPosition + 1 == mLocalFontXmlInfo.fontCount) {
                                    mBtnWritingRedo.setEnabled(true);
                                    canReWrite = true;
                                } else {
                                    if (auto) {//自动续写
                                        //更新
                                        setWritingView(currentPosition + 1, false);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {//如果为false，说明写过了 已经执行了写完的方法了。
            outputFontImage(true);
        }
    }

    /**
     * Publishes the current copybook. With showDialogTip set and checkBeforeFinish() false, the
     * user is asked first. Confirming calls this again with false so the check is skipped. All
     * file and network work runs on a ThreadRunner thread, and every failure ends in the same
     * toast.
     */
    private void outputFontImage(boolean showDialogTip) {
        if (showDialogTip && !checkBeforeFinish()) {
            new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_makesure_release).setPositiveButton(R.string.str_writing_still_release, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passing false here keeps the dialog from reopening in a loop.
                    outputFontImage(false);
                }
            }).setNegativeButton(R.string.str_writing_cancel_release, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
            return;
        }
        if (DeviceUtils.isNetworkConnected(CreateCopybookEditActivity.this)) {
            loading();
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The -101 folder receives this run's standard, contour, fullPath and
                        // linePath images. It is emptied first so files from an earlier publish,
                        // which carry another time prefix, are not left beside the new ones.
                        String strStatuiFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/";
                        File folderStatuiImage = new File(strStatuiFolderPath);
                        if (folderStatuiImage.exists()) {
                            FileUtil.deleteRecursively(folderStatuiImage, false);
                        }
                        // Contour images under -100 are rebuilt for every written word below, so
                        // old ones are cleared first.
                        String strContourFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100" + "/contour";
                        File fileContourFolderPath = new File(strContourFolderPath);
                        if (fileContourFolderPath.exists()) {
                            FileUtil.deleteRecursively(fileContourFolderPath, false);
                        }
                        AppLog.logError("test", "放大.................");
                        // The words are composed on a square canvas scaled by the model scale. For
                        // example, a scale of 1.5 gives 960 by 960 and a scale of 1.0 gives 640 by
                        // 640.
                        int realSize = (int) (640 * mModelScale);
                        Bitmap bmMain = Bitmap.createBitmap(realSize, realSize, Bitmap.Config.ARGB_8888);
                        Canvas canvasMain = new Canvas(bmMain);
                        Paint paintMain = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        // The loop reads words.get(i) for i below wordCount, so wordCount must not
                        // exceed words.size(). Image files are numbered from 1, hence i + 1.
                        int cnt = mLocalFontXmlInfo.fontCount;
                        Bitmap b = null;
                        // Counts only words that were actually drawn, not wordCount.
                        mFontCountWriten = 0;
                        for (int i = 0; i < cnt; i++) {
                            float size = mModelScale * mLocalFontXmlInfo.fonts.get(i).posY;
                            int posX = (int) (mLocalFontXmlInfo.fonts.get(i).fontId * mModelScale);
                            int posY = (int) (mLocalFontXmlInfo.fonts.get(i).posX * mModelScale);
                            String writenSmail = FontCharacterInfo.getWritenSmallImage("-100", (i + 1));
                            String writenOg = FontCharacterInfo.getWritenImage("-100", (i + 1));
                            File writenImagePath = new File(FontCharacterInfo.getWritenImage("-100", (i + 1)));
                            // Words with no written image are skipped and leave a gap on the
                            // canvas.
                            if (writenImagePath.exists()) {
                                File contourImage = new File(FontCharacterInfo.getWritenWordContourImage("-100", (i + 1)));
                                if (!contourImage.getParentFile().exists()) {
                                    contourImage.getParentFile().mkdirs();
                                }
                                if (contourImage.exists()) {
                                    contourImage.delete();
                                }
                                ImageProcess.saveProcessedImage(writenOg, contourImage.getAbsolutePath(), Color.WHITE);
                                b = null;
                                if ((new File(writenSmail)).exists()) {
                                    b = BitmapFactory.decodeFile(writenSmail);
                                }
                                // The small image is reused only when its width equals the scaled
                                // word size. Otherwise the word is rebuilt from the full image.
                                if (b == null || b.isRecycled() || b.getWidth() != size) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(writenOg, options);
                                    // The bounds-only decode reads the original width without
                                    // loading pixels. If it already equals the target size, a
                                    // plain scaled load is enough. Otherwise the image goes
                                    // through StackBlur scaling.
                                    if (options.outWidth - size == 0) {
                                        b = BitmapUtils.loadScaledBitmap(writenOg, (int) size, (int) size);
                                    } else
                                    {
                                        AppLog.logError("", "small尺寸不一致，需重新生成bitmap b.getWidth()=" + options.outWidth + "   size=" + size);
                                        options.inJustDecodeBounds = false;
                                        Bitmap temp=BitmapFactory.decodeFile(writenOg, options);
                                        try {
                                            StackBlur stackBlur = new StackBlur(temp);
                                            b=stackBlur.scaleBitmap((int)size, (int)size);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("error","areaaveragingscale error   size="+size+"   width="+mLocalFontXmlInfo.fonts.get(i).posY+"    scale="+mModelScale);
                                            // Fallback when StackBlur scaling throws. A positive
                                            // size still gets a plain scaled load. A size of zero
                                            // or less uses the small image, or else the full
                                            // original, at whatever size it decodes to.
                                            if((int)size>0)
                                            {
                                                b = BitmapUtils.loadScaledBitmap(writenOg, (int) size, (int) size);
                                            }
                                            else
                                            {
                                                if ((new File(writenSmail)).exists()) {
                                                    b = BitmapFactory.decodeFile(writenSmail);
                                                }
                                                else {
                                                    b = BitmapFactory.decodeFile(writenOg);
                                                }
                                            }
                                        }
                                        temp.recycle();
                                    }

                                }
                                if (b != null) {
                                    // Rotated words are placed first and then turned by the
                                    // negated stored rotation about their box center. Unrotated
                                    // words are drawn directly at the scaled position.
                                    if ((mLocalFontXmlInfo.fonts.get(i).fontScale - 0) != 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postTranslate(posX, posY);
                                        matrix.postRotate(-mLocalFontXmlInfo.fonts.get(i).fontScale, (posX + mLocalFontXmlInfo.fonts.get(i).posY / 2.0f), (posY + mLocalFontXmlInfo.fonts.get(i).width / 2.0f));
                                        canvasMain.drawBitmap(b, matrix, paintMain);
                                    } else {
                                        canvasMain.drawBitmap(b, posX, posY, paintMain);
                                    }
                                    // Each word bitmap is recycled right after drawing, so only
                                    // one is held at a time next to the large canvas.
                                    b.recycle();
                                    mFontCountWriten++;
                                }
                            }
                        }
                        canvasMain.save();

                        // Offset that centers the scaled canvas on the 640 background. The
                        // subtraction and halving are done in int. For example, a scale of 1.5
                        // gives (960 - 640) / 2 = 160, and a scale below 1 gives a negative offset
                        // that shifts the words right and down.
                        float position = (realSize - 640) / 2;
                        // The copy is mutable so a Canvas can draw on it. If the loader returns
                        // another size, the image is stretched to exactly 640 by 640.
                        Bitmap bmBackground = BitmapUtils.loadScaledBitmap(FontCharacterInfo.getCreatingBookBg("-100"), 640, 640).copy(Bitmap.Config.ARGB_8888, true);
                        if ((bmBackground.getWidth() != 640) || (bmBackground.getHeight() != 640)) {
                            Matrix matrix = new Matrix();
                            float sx = 640 / (float) bmBackground.getWidth();
                            float sy = 640 / (float) bmBackground.getHeight();
                            matrix.setScale(sx, sy);
                            bmBackground = Bitmap.createBitmap(bmBackground, 0, 0, bmBackground.getWidth(), bmBackground.getHeight(), matrix, true);
                        }
                        Canvas canvasBackgroundImage = new Canvas(bmBackground);
                        Matrix matrix = new Matrix();
                        // Order matters: center first, then rotate about the background center
                        // (320, 320), then apply the user offset. Because the offset comes after
                        // the rotation, it is not rotated. The offset is divided by mScreenScale before
                        // use.
                        matrix.postTranslate(-position, -position);
                        if (mModelRotation != (float) 0) {
                            matrix.postRotate(mModelRotation, 320, 320);
                        }
                        matrix.postTranslate(mModelTranslateX / mScreenScale, mModelTranslateY / mScreenScale);

                        canvasBackgroundImage.drawBitmap(bmMain, matrix, paintMain);
                        canvasBackgroundImage.save();
                        bmMain.recycle();
                        // The full composed page is saved as show.jpg at quality 100.
                        BitmapUtils.saveBitmap(bmBackground, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/show.jpg", 100);
                        try {
                            Matrix m = new Matrix();
                            float sx = 1;
                            float sy = 1;
                            m.postScale(sx, sy);
                            // The identity matrix makes this a plain crop: full width, rows 170 to
                            // 471. The background must be at least 472 pixels tall, which the 640
                            // resize above ensures. A failed crop is only logged and does not stop
                            // publishing.
                            int startY = 170;
                            int width = bmBackground.getWidth();
                            int height = 302;
                            Bitmap bmpRightMarkTick = Bitmap.createBitmap(bmBackground, 0, startY, width, height, m, true);

                            BitmapUtils.saveBitmap(bmpRightMarkTick,
                                    FontCharacterInfo.getShow_SBgPicPath("-100"), 100);
                            bmpRightMarkTick.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        bmBackground.recycle();
                        // A source book stamps the current brush settings on every word and saves
                        // the template. Otherwise the video model is saved instead.
                        if (isFontSourceBook) {
                            for (int i = 0; i < mLocalFontXmlInfo.fonts.size(); i++) {
                                mLocalFontXmlInfo.fonts.get(i).color = mBrushTypeId;
                                mLocalFontXmlInfo.fonts.get(i).text = mBrushColor;
                                mLocalFontXmlInfo.fonts.get(i).spacing = mBrushWidth;
                                mLocalFontXmlInfo.fonts.get(i).style = 0;
                            }
                            TemplateFile.saveTemplate(mLocalFontXmlInfo, FontCharacterInfo.getTemplateXmlFilePath("-100"));
                        } else {
                            mLogicVideo.saveModel(FontCharacterInfo.getVideoCfgFilePath("-100"));
                        }
                        // Without music, the flow goes straight to FontUploadActivity at the
                        // bottom. With music, the rest builds transform data and fails the whole
                        // publish on any missing piece.
                        if (hasMusic()) {
                            ModelMusic modelMusic = MusicDaoHelper.getInstance().queryById(mMusicId);
                            if (modelMusic == null) {
                                throw new Exception("error");
                            }

                            // The shared static WritingConstants.UNSET_VALUE is used as the music
                            // BPM from here on. Music id "-1" uses 160. Any other id fetches the
                            // BPM from the server, and a missing reply aborts.
                            if ("-1".equals(mMusicId)) {
                                WritingConstants.UNSET_VALUE = 160;
                            } else {
                                BookDetailHttp distributedHelper = QsHelper.getHttpHelper().create(BookDetailHttp.class, "1");
                                HashMap<String, String> pListParams = new HashMap<>();
                                pListParams.put("music_id", mMusicId);
                                ModelMusicDownloadInfo musicDownloadInfo = distributedHelper.requestMusicInfo(pListParams);
                                if (musicDownloadInfo == null || musicDownloadInfo.info == null) {
                                    throw new Exception("error");
                                } else {
                                    WritingConstants.UNSET_VALUE = musicDownloadInfo.info.music_bpm;
                                }
                            }
                            // A BPM of zero or less would make the beat length below invalid or a
                            // division by zero, so 120 is used.
                            if (WritingConstants.UNSET_VALUE <= 0) {
                                WritingConstants.UNSET_VALUE = 120;
                            }
                            // Only written words go into infos. The loop runs from 1, so words are
                            // read at i - 1.
                            ArrayList<FontCharacterInfo> infos = new ArrayList<>();
                            for (int i = 1; i <= mLocalFontXmlInfo.fontCount; i++) {
                                File writenImagePath = new File(FontCharacterInfo.getWritenImage("-100", i));
                                if (writenImagePath.exists()) {
                                    FontCharacterInfo fontCharacterInfo = new FontCharacterInfo("-100", i, "" + i);
                                    fontCharacterInfo.brushType = mLocalFontXmlInfo.fonts.get(i - 1).color;
                                    fontCharacterInfo.brushPressMode = mLocalFontXmlInfo.fonts.get(i - 1).style;
                                    fontCharacterInfo.brushWidth = mLocalFontXmlInfo.fonts.get(i - 1).spacing;
                                    fontCharacterInfo.brushColor = mLocalFontXmlInfo.fonts.get(i - 1).text;

                                    fontCharacterInfo.x = mLocalFontXmlInfo.fonts.get(i - 1).fontId;
                                    fontCharacterInfo.y = mLocalFontXmlInfo.fonts.get(i - 1).posX;

                                    fontCharacterInfo.width = mLocalFontXmlInfo.fonts.get(i - 1).posY;
                                    fontCharacterInfo.height = mLocalFontXmlInfo.fonts.get(i - 1).width;
                                    fontCharacterInfo.rotation = mLocalFontXmlInfo.fonts.get(i - 1).fontScale;
                                    infos.add(fontCharacterInfo);
                                }
                            }
                            // The time prefix gives each publish run unique file names inside the
                            // -101 folders.
                            String strPrefix = System.currentTimeMillis() + "_";
                            StorageModel model = null;
                            if (isFontSourceBook) {
                                //属于书法的一笔一画数据

                                File wordPointImagePath = new File(FontCharacterInfo.getWordInfoFilePath("-100"));
                                if (wordPointImagePath.exists()) {
                                    FileUtil.deleteRecursively(wordPointImagePath, false);
                                }
                                Map<String, Object> linePaths = new LinkedHashMap<>();
                                model = new StorageModel(1, 1, "0", mFontBookSourceDataWords.size());
                                model.setCanvasSzie(500);
                                for (int i = 0; i < mFontBookSourceDataWords.size(); i++) {
                                    if (new File(FontCharacterInfo.getWritenImage("-100", i + 1)).exists()) {
                                        File sourceFolderPath = null;
                                        File wordPointPath = null;
                                        // Among the stored source entries for this word id, the
                                        // one whose text equals mSelectedSourceId is used. Its
                                        // audio path is treated as the folder of stroke images and
                                        // its phonetic field as the stroke point file. If no entry
                                        // matches, or either path is missing on disk, the whole
                                        // publish fails.
                                        List<ModelBookSourceWord> modelBookSourceWords = BookSourceWordDaoHelper.getInstance().queryByProperty(ModelBookSourceWordDao.Properties.wordId, mFontBookSourceDataWords.get(i).pinyin);
                                        for (ModelBookSourceWord modelBookSourceWord : modelBookSourceWords) {
                                            if (modelBookSourceWord.getText().equals(mSelectedSourceId)) {
                                                sourceFolderPath = new File(modelBookSourceWord.getAudioPath());
                                                wordPointPath = new File(modelBookSourceWord.getPhonetic());
                                                break;
                                            }
                                        }
                                        if (wordPointPath == null || sourceFolderPath == null || !sourceFolderPath.exists() || !wordPointPath.exists()) {
                                            //文件丢失
                                            throw new Exception("error  source file gone");
                                        }

                                        Map<String, Object> linePath = new LinkedHashMap<>();
                                        // The stroke count comes from the source data. Stroke
                                        // images must exist as 1.png to N.png in the source
                                        // folder, or the publish aborts.
                                        linePath.put("stroksCount", mFontBookSourceDataWords.get(i).strokes.size());
                                        L.e(initTag(), "stroksCount=" + mFontBookSourceDataWords.get(i).strokes.size() + "   wordpointPath=" + wordPointPath);
                                        Map<?, ?> stroks = FontJsonUtils.parseStrokes(FontJsonUtils.readDecodedWordText(com.prinerex.util.FileUtil.readFile(wordPointPath)));
                                        // Debug dump only, written when logging is on.
                                        if (QsHelper.isLogOpen()) {
                                            //测试
                                            String txt = new Gson().toJson(stroks);
                                            com.prinerex.util.FileUtil.writeFile(txt, new File("/mnt/sdcard/testtest.txt"), false);
                                        }
                                        //原始图
                                        BitmapUtils.applyTint(new File(FontCharacterInfo.getWritenImage("-100", (i + 1))), new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/standard/" + strPrefix + (i + 1) + ".png"), 0xFF808080, 200);
                                        File contourFolder = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/contour");
                                        if (!contourFolder.exists()) {
                                            contourFolder.mkdirs();
                                        }
                                        ImageProcess.saveProcessedImage(FontCharacterInfo.getWritenImage("-100", (i + 1)), (contourFolder.getAbsolutePath() + "/" + strPrefix + (i + 1) + ".png"), 0xFF808080);
                                        //笔顺图
                                        for (int j = 0; j < mFontBookSourceDataWords.get(i).strokes.size(); j++) {
                                            File sourceFile = new File(sourceFolderPath.getAbsolutePath() + "/" + (j + 1) + ".png");
                                            if (!sourceFile.exists()) {
                                                throw new Exception("error  source file gone");
                                            }
                                            FileUtil.copyFile(sourceFile, new File(FontCharacterInfo.getWordInfoStrokeFilePath("-100", (i + 1), (j + 1))));
                                            //描红图
                                            BitmapUtils.applyTint(sourceFile, new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/fullPath/" + (i + 1) + "/" + strPrefix + (j + 1) + ".png"), 0xFF808080, 200);
                                            //线稿图
                                            File linePathFile = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/linePath/" + (i + 1) + "/" + strPrefix + (j + 1) + ".png");
                                            if (!linePathFile.getParentFile().exists()) {
                                                linePathFile.getParentFile().mkdirs();
                                            }
                                            ImageProcess.saveProcessedImage((FontCharacterInfo.getWordInfoStrokeFilePath("-100", (i + 1), (j + 1))), (linePathFile.getAbsolutePath()), 0xFF808080);


                                            //点阵数据
                                            List<?> wordpointsNewFormat = (List<?>) stroks.get("Stroke" + (j + 1));
                                            linePath.put("Stroke" + (j + 1), wordpointsNewFormat);
                                        }
                                        // Keys follow word position, word1, word2 and so on.
                                        // Unwritten words are left out, so numbers can skip.
                                        // LinkedHashMap keeps insertion order.
                                        linePaths.put("word" + (i + 1), linePath);
                                    }
                                }
                                model.setWorks(linePaths);
                                if (QsHelper.isLogOpen()) {
                                    String txt = new Gson().toJson(model);
                                    com.prinerex.util.FileUtil.writeFile(txt, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fontbookpoints.txt"), false);
                                }
                                FontJsonUtils.saveStorageModel(model, FontCharacterInfo.getWordInfoPointsFilePath("-100"));
                            } else {
                                mLogicVideo.serializeModelToMap();
                                model = mLogicVideo.getModel();
                                // A null result, or a zero in either of the first two entries, is
                                // treated as failure.
                                int[] sizeNumber = CharacterDrawUtil.getInstance().doBeforePublish(strStatuiFolderPath, infos, mLogicVideo, 0xFF808080, strPrefix);
                                if (sizeNumber == null || sizeNumber[0] == 0 || sizeNumber[1] == 0) {
                                    throw new Exception("error");
                                }
                            }

                            // A nonpositive player duration aborts, since calculateResult needs a
                            // real length to fit the strokes into.
                            int totalTimeLength = MusicPlayerHelper.getInstance().getDuration();
                            if (totalTimeLength <= 0) {
                                throw new Exception("error");
                            }

                            // one beat in milliseconds
                            final int timeInterval = 60 * 1000 / WritingConstants.UNSET_VALUE;

                            // Values are whole beats converted to milliseconds with integer math.
                            // At 120 BPM one beat is 500 ms; at 160 BPM it is 375 ms.
                            final int staValue_1 = timeInterval * WritingConstants.STAR_MAX;
                            final int staValue_2 = timeInterval * WritingConstants.SCORE_LEVEL_MAX;

                            final int minStrokeTimeLength = timeInterval * WritingConstants.STROKE_MIN_COUNT;//一笔的最小时间
                            // Minimum stroke length and minimum gap between strokes use the same
                            // beat count.
                            final int minStrokeIntervalTimeLength = timeInterval * WritingConstants.STROKE_MIN_COUNT;

                            final CopyTransformData copyTransformData = calculateResult(model, infos, totalTimeLength, timeInterval, minStrokeTimeLength, minStrokeIntervalTimeLength, WritingConstants.FPS_LIMIT, staValue_1, staValue_2, strPrefix);
                            final CopyData copyData = getCopyData(model);

                            copyData.inkPlatShowTimeFirst = WritingConstants.TIMEOUT_MS;
                            copyData.inkPlatShowTimeAfterEvery = WritingConstants.DELAY_MS;
                            copyData.inkPlatShow = WritingConstants.RETRY_COUNT;
                            copyData.backgroundPicPath = FontCharacterInfo.getCreatingBookBg("-100");
                            // A null result means the strokes do not fit into the music. The user
                            // is told and the copybook goes to FontUploadActivity as a plain
                            // copybook, keeping the music id.
                            if (copyTransformData == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingClose();
                                        new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle("异常").setMessage("笔画过多，整首音乐时间放不下，将当做普通字帖发布。").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = getNextPageIntent(FontUploadActivity.class);
                                                if (hasMusic()) {
                                                    intent.putExtra("BK_MUSIC_ID", mMusicId);
                                                }
                                                // The draft save time is forwarded only when
                                                // mWritingType is EDIT.
                                                if (mWritingType == EDIT) {
                                                    intent.putExtra("draft_time_long", mEditDraftSavedTimeLong);
                                                }
                                                isStopedByUserHand = true;
                                                startActivity(intent);
                                            }
                                        }).create().show();
                                    }
                                });

                            } else {
                                // These timing fields are also whole beats in milliseconds,
                                // derived from the same BPM used by calculateResult.
                                copyTransformData.timeComeOutEarly = WritingConstants.STEP_UNIT * timeInterval;
                                copyTransformData.musicBPM = WritingConstants.UNSET_VALUE;
                                copyTransformData.minSpaceTime = WritingConstants.LINE_MIN_COUNT * timeInterval;
                                copyTransformData.markDuration = timeInterval;
                                if (QsHelper.isLogOpen()) {
                                    String txt = copyTransformData.toString();
                                    com.prinerex.util.FileUtil.writeFile(txt, new File(FileUtil.getExternalStoragePath() + "/fontinfotest.txt"), false);                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingClose();
                                        Intent intent = getNextPageIntent(CopybookTransformActivity.class);
                                        if (mWritingType == EDIT) {
                                            intent.putExtra("draft_time_long", mEditDraftSavedTimeLong);
                                        }
                                        intent.putExtra("bk_book_copy_data", copyData);
                                        intent.putExtra("bk_book_transform_data", copyTransformData);
                                        isStopedByUserHand = true;
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingClose();
                                    Intent intent = getNextPageIntent(FontUploadActivity.class);
                                    if (mWritingType == EDIT) {
                                        intent.putExtra("draft_time_long", mEditDraftSavedTimeLong);
                                    }
                                    isStopedByUserHand = true;
                                    startActivity(intent);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                QsToast.show(R.string.str_writing_release_fail);
                            }
                        });
                    }
                }
            });
        } else {
            // Offline, nothing is written or deleted; only the toast is shown.
            QsToast.show(R.string.network_error);
        }
    }

    /**
     * Extras for the next page. font_id is "0" unless the copy comes from a source book.
     */
    private Intent getNextPageIntent(Class nextActivityClass) {
        Intent intent = new Intent(this, nextActivityClass);
        intent.putExtra("brush_color", mBrushColor);
        intent.putExtra("brush_type", mBrushTypeId);
        intent.putExtra("brush_width", mBrushWidth);
        intent.putExtra("subject_id", mLocalFontXmlInfo.type);
        intent.putExtra("font_id", isFontSourceBook ? mSelectedSourceId : "0");
        intent.putExtra("layout_type", mLocalFontXmlInfo.layoutType);
        intent.putExtra("all_counts", mLocalFontXmlInfo.fontCount);
        intent.putExtra("all_counts_writen", mFontCountWriten);
        return intent;
    }

    /**
     * Builds the music timeline for the copy. Every word and every stroke after the first starts
     * on a beat, and each stroke's length is rounded up to whole beats and then clamped to
     * [strokeDurationMin, strokeDurationMax]. If any stroke ends after wordCountIn2Minute, the
     * whole layout is redone with strokeIntervalTime one lower. It returns null once the interval
     * is down to 1 and the strokes still do not fit.
     */
    private CopyTransformData calculateResult(StorageModel model, ArrayList<FontCharacterInfo> wordInfos, int wordCountIn2Minute, int beatTimeMillis, int wordIntervalTime, int charInterval, int strokeIntervalTime,
            int strokeDurationMin, int strokeDurationMax, String strokePrefix) throws Exception {
        CopyTransformData result = new CopyTransformData();
        result.wordList = new ArrayList<>();

        Map works = model.getWorks();
        if (works != null) {
            for (int i = 0; i < wordInfos.size(); i++) {
                int wordId = wordInfos.get(i).n_character_id;
                int wordIndex = wordId;
                int strokeCount;
                // stroksCount may be stored as an Integer or as a String; any other type throws
                // here. Every id in wordInfos needs a "word<id>" entry, because unlike getCopyData
                // there is no containsKey check.
                if (((Map) works.get("word" + String.valueOf(wordId))).get("stroksCount") instanceof Integer) {
                    strokeCount = (Integer) ((Map) works.get("word" + String.valueOf(wordId))).get("stroksCount");
                } else {
                    strokeCount = DisplayUtils.parseInt((String) ((Map) works.get("word" + String.valueOf(wordId))).get("stroksCount"));
                }

                // Words with no strokes get no timeline entry and do not shift later words.
                if (strokeCount > 0) {
                    CopyTransformData.ModelWord modelWord = new CopyTransformData.ModelWord();
                    modelWord.copyIndex = wordId;
                    // 起始时间
                    if (i == 0) {
                        // The first word waits 32 beats (beat x 4 x 8). At a 500 ms beat it starts
                        // at 16000 ms.
                        modelWord.startTime = beatTimeMillis * 4 * 8;
                    } else {
                        modelWord.startTime = result.wordList.get(result.wordList.size() - 1).endTime + wordIntervalTime;
                    }
                    // 调整到最近拍点
                    int mod = modelWord.startTime % beatTimeMillis;
                    if (mod != 0) {
                        modelWord.startTime += beatTimeMillis - mod;
                    }
                    modelWord.imageStandardPath = FontCharacterInfo.getWritenImage("-100", wordId);
                    modelWord.imagePath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + -101 + "/" + "standard" + "/" + strokePrefix + wordId + ".png";
                    modelWord.outlineImagePath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + -101 + "/" + "contour" + "/" + strokePrefix + wordId + ".png";
                    modelWord.lineList = new ArrayList<>();
                    for (int j = 1; j <= strokeCount; j++) {
                        CopyTransformData.ModelLine modelLine = new CopyTransformData.ModelLine();
                        if (j == 1) {
                            modelLine.startTime = modelWord.startTime;
                        } else {
                            modelLine.startTime = modelWord.lineList.get(modelWord.lineList.size() - 1).endTime + charInterval;
                            // 调整到最近拍点
                            int lineStartMod = modelLine.startTime % beatTimeMillis;
                            if (lineStartMod != 0) {
                                modelLine.startTime += beatTimeMillis - lineStartMod;
                            }
                        }
                        modelLine.imagePath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + -101 + "/" + "fullPath" + "/" + wordIndex + "/"
                                + strokePrefix + j + ".png";
                        modelLine.outlineImagePath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + -101 + "/" + "linePath" + "/" + wordIndex + "/"
                                + strokePrefix + j + ".png";
                        int pointCount = ((List) ((Map) works.get("word" + String.valueOf(wordId))).get("Stroke" + j)).size();
                        // 每个笔顺持续的时长
                        int duration = pointCount * strokeIntervalTime;
                        // Example: 7 points at 60 ms give 420 ms; with a 500 ms beat this rounds
                        // up to 500.
                        int durationMod = duration % beatTimeMillis;
                        // 调整到最近拍点
                        if (durationMod != 0) {
                            duration += beatTimeMillis - durationMod;
                        }
                        modelLine.endTime = modelLine.startTime + duration;
                        // 调整到不短于最低时长
                        if (modelLine.endTime - modelLine.startTime < strokeDurationMin) {
                            modelLine.endTime += strokeDurationMin - (modelLine.endTime - modelLine.startTime);
                        } else if (modelLine.endTime - modelLine.startTime > strokeDurationMax) {
                            modelLine.endTime = modelLine.startTime + strokeDurationMax;
                        }
                        modelWord.lineList.add(modelLine);

                        // 检测是否超出整首歌时长
                        if (modelLine.endTime > wordCountIn2Minute) {
                            if (strokeIntervalTime > 1) {
                                int newStrokeIntervalTime = strokeIntervalTime - 1;
                                L.e(initTag(), "按" + strokeIntervalTime + "毫秒一个点，整首音乐放不下，将按" + newStrokeIntervalTime + "毫秒一个点，重新计算。");
                                // Restarts from scratch with a shorter per-point time. This
                                // discards the partial result. Recursion depth is at most
                                // strokeIntervalTime - 1, because each level lowers it by one.
                                return calculateResult(model, wordInfos, wordCountIn2Minute, beatTimeMillis, wordIntervalTime, charInterval, newStrokeIntervalTime, strokeDurationMin, strokeDurationMax,
                                        strokePrefix);
                            } else {
                                L.e(initTag(), "笔画太多，无论如何，整首音乐都放不下，计算结束");
                                return null;
                            }
                        }
                    }
                    modelWord.endTime = modelWord.lineList.get(modelWord.lineList.size() - 1).endTime;
                    result.wordList.add(modelWord);
                }
            }
        }

        result.totalTimeMillis = wordCountIn2Minute;
        // At least one word must have strokes; with an empty wordList this index is -1 and throws.
        result.challengeTimeMillis = result.wordList.get(result.wordList.size() - 1).endTime;

        L.e(initTag(), "按" + strokeIntervalTime + "毫秒一个点，整首音乐能放下，计算完毕！");
        return result;
    }

    /**
     * Builds the copy data from the stored strokes and the template. Words 1..wordCount are always
     * emitted, even when works has no entry for one; such a word gets an empty lineList.
     */
    private CopyData getCopyData(StorageModel model) throws Exception {
        CopyData result = new CopyData();
        result.musicId = mMusicId;
        Map works = model.getWorks();
        Template xmlData = TemplateFile.loadTemplate(FontCharacterInfo.getTemplateXmlFilePath("-100"));
        result.modelCharsCount = xmlData.fontCount;
        result.modeScale = xmlData.scale;
        result.modeAngle = xmlData.angle;
        result.modeOffsetX = xmlData.offsetX;
        result.modeOffsetY = xmlData.offsetY;
        ArrayList<File> modelWords =
                CommonUtils.listImageFiles(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100" + "/" + "contour", true, true);
        result.canvasSize = model.canvasSize;
        result.words = new ArrayList<>();
        try {
            result.dpiX = model.deviceXdpi;
            result.dpiY = model.deviceYdpi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // wordCount is the highest numeric contour file name that does not exceed the template's
        // charCount. Gaps below it still produce words, so fontItems must hold at least wordCount
        // items.
        int wordCount = 0;
        for (int i = 0; i < modelWords.size(); i++) {
            String fileName = CommonUtils.getFileNameWithoutExtension(modelWords.get(i).getPath());
            int wordId = DisplayUtils.parseInt(fileName);
            if (wordId <= xmlData.fontCount) {
                if (wordId > wordCount) {
                    wordCount = wordId;
                }
            }
        }

        for (int i = 1; i <= wordCount; i++) {
            CopyData.ModelWord modelWord = new CopyData.ModelWord();
            modelWord.copyIndex = i;
            // copyIndex is 1-based and fontItems is 0-based, hence i - 1.
            modelWord.brushType = xmlData.fonts.get(i - 1).color;
            modelWord.brushPressMode = xmlData.fonts.get(i - 1).style;
            modelWord.brushWidth = xmlData.fonts.get(i - 1).spacing;
            modelWord.brushColor = xmlData.fonts.get(i - 1).text;
            modelWord.x = xmlData.fonts.get(i - 1).fontId;
            modelWord.y = xmlData.fonts.get(i - 1).posX;
            modelWord.width = xmlData.fonts.get(i - 1).posY;
            modelWord.height = xmlData.fonts.get(i - 1).width;
            modelWord.rotation = xmlData.fonts.get(i - 1).fontScale;
            modelWord.lineList = new ArrayList<>();
            if (works.containsKey("word" + i)) {
                int strokeCount;
                if (((Map) works.get("word" + i)).get("stroksCount") instanceof Integer) {
                    strokeCount = (Integer) ((Map) works.get("word" + i)).get("stroksCount");
                } else {
                    strokeCount = DisplayUtils.parseInt((String) ((Map) works.get("word" + i)).get("stroksCount"));
                }

                for (int j = 1; j <= strokeCount; j++) {
                    CopyData.ModelLine modelLine = new CopyData.ModelLine();
                    modelLine.linePoints = new ArrayList<>();
                    List strokeList = (List) ((Map) works.get("word" + String.valueOf(i))).get("Stroke" + j);
                    for (int k = 0; k < strokeList.size(); k++) {
                        // Source-book strokes are StoragePointXY and are converted with width 0f.
                        // Other strokes must already be StoragePoint, or the cast throws.
                        if (isFontSourceBook) {
                            StoragePointXY pointXml = (StoragePointXY) strokeList.get(k);
                            StoragePoint point = new StoragePoint(pointXml.point_x, pointXml.point_y, 0f, pointXml.point_tag);
                            modelLine.linePoints.add(point);
                        } else {
                            StoragePoint point = (StoragePoint) strokeList.get(k);
                            // 笔型 3~6 的点按设备 dpi 换算
                            if (modelWord.brushType != 3 && modelWord.brushType != 4 && modelWord.brushType != 5 && modelWord.brushType != 6) {
                                modelLine.linePoints.add(point);
                            } else {
                                // Scales by device dpi over the DemoPath reference dpi. Example:
                                // dpiX 480 over a reference of 320 multiplies x by 1.5.
                                modelLine.linePoints.add(new StoragePoint(point.point_x * result.dpiX / DemoPath.cxdpi_xiaomi3, point.point_y * result.dpiY / DemoPath.cydpi_xiaomi3, point.getPoint_w()));
                            }
                        }
                    }
                    modelWord.lineList.add(modelLine);
                }
            }
            result.words.add(modelWord);
        }
        return result;
    }

    /**
     * Back handling goes from the innermost layer outward. Open menus close first, then the music
     * list, then the writing layer, and only after that does the page decide between a save prompt
     * and exiting.
     */
    private void clickBack() {
        if (mLayoutMenuModel.getVisibility() == View.VISIBLE) {
            cancleModelMenu();
        } else if (mLayoutMenuBg.getVisibility() == View.VISIBLE) {
            cancelBgMenu();
        } else if (mLayoutMenuCover.getVisibility() == View.VISIBLE) {
            cancelCoverMenu();
        } else if (mLayoutMenuPaintType.getVisibility() == View.VISIBLE) {
            bottomShowPaintTypeMenu(false, mLayoutMenuPaintType);
        } else if (mlayoutMenuPressMode.getVisibility() == View.VISIBLE) {
            bottomShowPaintTypeMenu(false, mlayoutMenuPressMode);
        } else if (getSupportFragmentManager().findFragmentByTag(MusicListFragment.class.getSimpleName()) != null) {
            super.onBackPressed();
        } else if (mLayoutWritingMain.getVisibility() == View.VISIBLE) {
            clickDismiss();
        } else if (mLocalFontXmlInfo == null) {
            isStopedByUserHand = true;
            finish();
        } else if (getUnWriteCount() != mLocalFontXmlInfo.fontCount || mIsWritingBeforeDelayed || saveDraftAlert) {
            if (mIsWritingBeforeDelayed) {
                saveDraftAlert = true;
                // Repeated back presses while the background save runs only show a toast. They do
                // not start a second afterWriting.
                if (mRuningback) {
                    ToastUtil.showToast(R.string.str_writing_backing);
                    return;
                }
                mRuningback = true;
                // afterWriting runs off the UI thread, so all view updates that follow are posted
                // back with runOnUiThread.
                ThreadRunner.create().execute(new Runnable() {
                    @Override public void run() {
                        if (afterWriting(true)) {
                            CreateCopybookEditActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {

                                    showSaveAlert();

                                    showHideRewriteCancel(true);
                                    updateTopModel(currentPosition);

                                    mIsWritingBeforeDelayed = false;
                                    // 自动模式下继续下一个字
                                    if (auto) {
                                        mIsWritingBeforeDelayed = false;
                                        // In auto mode, the last character re-enables rewriting
                                        // instead of advancing.
                                        if (currentPosition + 1 >= mLocalFontXmlInfo.fontCount) {
                                            mBtnWritingRedo.setEnabled(true);
                                            canReWrite = true;
                                        } else {
                                            setWritingView(currentPosition + 1, false);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (mWritingType == EDIT && !saveDraftAlert) {
                isStopedByUserHand = true;
                finish();
            } else {
                showSaveAlert();
            }
        } else {
            isStopedByUserHand = true;
            finish();
        }
    }

    /**
     * While a fade is running the request is not applied. It is retried after 150 ms using the
     * current isTouchingPreview rather than the value passed, so the latest touch state wins.
     */
    private void showHidePreviewBalckBoard(boolean show) {
        if (mIsPreviewBalckboardAniming) {
            QsHelper.postDelayed(new Runnable() {
                @Override public void run() {
                    showHidePreviewBalckBoard(isTouchingPreview);
                }
            }, 150);
        } else if (mViewBlackBg == null) {
            return;
        } else if (show) {
            // The view is made visible before the fade-in so the animation can be seen. On hide,
            // GONE is set only in onAnimationEnd.
            if (mViewBlackBg.getVisibility() != View.VISIBLE) {
                mViewBlackBg.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(150);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override public void onAnimationStart(Animation animation) {
                        mIsPreviewBalckboardAniming = true;
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        mIsPreviewBalckboardAniming = false;
                    }
                });
                mViewBlackBg.startAnimation(animation);
            }
        } else {
            if (mViewBlackBg.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(150);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override public void onAnimationStart(Animation animation) {
                        mIsPreviewBalckboardAniming = true;
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        mIsPreviewBalckboardAniming = false;
                        mViewBlackBg.setVisibility(View.GONE);
                    }
                });
                mViewBlackBg.startAnimation(animation);
            }
        }
    }

    /**
     * Calls made while a slide is running are dropped, not queued. This flag is shared with
     * bottomShowPaintTypeMenu, so either menu's slide blocks the other.
     */
    private void bottomShowMenu(boolean show, final RelativeLayout menuLayout) {
        if (mIsBottomMenuAniming) {
            return;
        }
        // 0 means not yet measured. The height is read on first use because it is 0 before layout;
        // if it is still 0, the slide distance is 0 and the next call measures again.
        if (mHeightBottomMenuSecond == 0) {
            mHeightBottomMenuSecond = mLayoutBottomMenuSecond.getHeight();
        }

        if (show) {
            if (menuLayout.getVisibility() == View.GONE) {
                // Full screen is switched on first, and the menu appears 200 ms later. The busy
                // flag is only set when the animation starts, not during that delay.
                fullScreen(true);
                mTipWriting.setVisibility(View.INVISIBLE);
                QsHelper.postDelayed(new Runnable() {
                    @Override public void run() {
                        menuLayout.setVisibility(View.VISIBLE);
                        AppLog.logError("", "visitable");
                        Animation.AnimationListener listener = new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {
                                mIsBottomMenuAniming = true;
                            }

                            @Override public void onAnimationRepeat(Animation animation) {

                            }

                            @Override public void onAnimationEnd(Animation animation) {
                                mIsBottomMenuAniming = false;
                            }
                        };
                        TranslateAnimation animation = new TranslateAnimation(0f, 0f, mHeightBottomMenuSecond, 0f);
                        animation.setDuration(200);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setAnimationListener(listener);
                        menuLayout.startAnimation(animation);
                    }
                }, 200);
            }
        } else {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        mIsBottomMenuAniming = true;
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }

                    // GONE, leaving full screen and repositioning the tip all wait for the
                    // slide-out to finish, so the menu stays drawn while it moves.
                    @Override public void onAnimationEnd(Animation animation) {
                        mIsBottomMenuAniming = false;
                        menuLayout.setVisibility(View.GONE);
                        AppLog.logError("", "gone");
                        fullScreen(false);
                        updateWritingTipPosition(false, true, false, true);
                    }
                };
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, mHeightBottomMenuSecond);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                menuLayout.startAnimation(animation);
            }
        }
    }

    /**
     * Same slide logic as bottomShowMenu, but the distance is the full screen height and full
     * screen mode is not toggled.
     */
    private void bottomShowPaintTypeMenu(boolean show, final RelativeLayout menuLayout) {
        if (mIsBottomMenuAniming) {
            return;
        }
        if (show) {
            if (menuLayout.getVisibility() == View.GONE) {
                menuLayout.setVisibility(View.VISIBLE);
                mTipWriting.setVisibility(View.INVISIBLE);
                AppLog.logError("", "visitable");
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        mIsBottomMenuAniming = true;
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        mIsBottomMenuAniming = false;
                    }
                };
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, DisplayUtils.getScreenHeight(), 0f);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                menuLayout.startAnimation(animation);
            }
        } else {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        mIsBottomMenuAniming = true;
                    }

                    @Override public void onAnimationRepeat(Animation animation) {

                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        mIsBottomMenuAniming = false;
                        menuLayout.setVisibility(View.GONE);
                        AppLog.logError("", "gone");
                        updateWritingTipPosition(false, true, false, true);
                    }
                };
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, DisplayUtils.getScreenHeight());
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                menuLayout.startAnimation(animation);
            }
        }
    }

    final void initCreatingPath() throws Exception {
        // An existing draft folder is handed to deleteRecursively before reuse. A missing one is
        // created.
        File dir = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (dir.exists()) {
            FileUtil.deleteRecursively(dir, false);
        } else {
            dir.mkdirs();
        }

        File dirSmall = new File(dir.getAbsolutePath() + "/small");
        // mkdirs also creates the parent, so this recreates "-100" if it was removed above.
        if (!dirSmall.exists()) {
            dirSmall.mkdirs();
        }
        File writeBitPath = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing");
        if (writeBitPath.exists()) {
            FileUtil.deleteRecursively(writeBitPath, false);
        }
        mLocalFontXmlInfo = new Template();
        mLocalFontXmlInfo.type = mModel.type;
        mLocalFontXmlInfo.layoutType = mModel.layoutType;
        mLocalFontXmlInfo.fontCount = mModel.fontCount;
        mLocalFontXmlInfo.angle = (int) mModelRotation;
        mLocalFontXmlInfo.innerBox = new int[]{-1, -1, -1, -1};
        mLocalFontXmlInfo.offsetX = (int) mModelTranslateX;
        mLocalFontXmlInfo.offsetY = (int) mModelTranslateY;
        mLocalFontXmlInfo.scale = mModelScale;
        mLocalFontXmlInfo.fonts = new ArrayList<>();
        for (FontInfo2 fontInfo : mModel.fonts) {

            FontItem per = new FontItem();
            per.fontId = fontInfo.fontX;
            per.posX = fontInfo.fontY;
            per.posY = fontInfo.fontWidth;
            per.width = fontInfo.fontHeight;
            per.fontScale = fontInfo.fontSize;
            mLocalFontXmlInfo.fonts.add(per);
        }

        File dirTemplate = new File(dir.getAbsolutePath() + "/" + "template.xml");
        TemplateFile.saveTemplate(mLocalFontXmlInfo, dirTemplate.getAbsolutePath());

        // The word count is pushed only after template.xml is written with the same fontCount.
        mLogicVideo.setWordCount(mLocalFontXmlInfo.fontCount);

        // The same bitmap goes to both files. small/bg.jpg is the clean base that updateMiddle and
        // updateLine redraw from, so repeated redraws never stack layers.
        if (mBgBitmapCurrentShowing != null) {
            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dir.getAbsolutePath() + "/" + "bg.jpg", 100);
            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dirSmall.getAbsolutePath() + "/" + "bg.jpg", 100);
        }

    }

    /**
     * Rewrites template.xml from the current model. mLocalFontXmlInfo must already be set by
     * initCreatingPath.
     */
    private void updateModel() {
        File dirPath = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");

        File dir = new File(dirPath.getAbsolutePath() + "/small");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        mLocalFontXmlInfo.type = mModel.type;
        mLocalFontXmlInfo.layoutType = mModel.layoutType;
        mLocalFontXmlInfo.fontCount = mModel.fontCount;
        // Unlike initCreatingPath, which stores raw int-cast values, the angle is negated here and
        // the offsets are divided by mScreenScale.
        mLocalFontXmlInfo.angle = -mModelRotation;
        mLocalFontXmlInfo.offsetX = mModelTranslateX / mScreenScale;
        mLocalFontXmlInfo.offsetY = mModelTranslateY / mScreenScale;
        mLocalFontXmlInfo.scale = mModelScale;

        // Existing items are reused by index so fields not overwritten below (color, text,
        // spacing, style) survive a layout change. Items beyond the new font count are dropped.
        ArrayList<FontItem> old = mLocalFontXmlInfo.fonts;

        ArrayList<FontItem> newA = new ArrayList<>();
        for (int i = 0; i < mModel.fonts.size(); i++) {
            if (i < old.size()) {
                FontItem per = old.get(i);
                per.fontId = mModel.fonts.get(i).fontX;
                per.posX = mModel.fonts.get(i).fontY;
                per.posY = mModel.fonts.get(i).fontWidth;
                per.width = mModel.fonts.get(i).fontHeight;
                per.fontScale = mModel.fonts.get(i).fontSize;
                newA.add(per);
            } else {// 多出来的。。
                // Extra slots start fresh but take color, text, spacing and style from
                // getWritenFontInfo(i) when it returns non-null.
                FontItem per = new FontItem();
                per.fontId = mModel.fonts.get(i).fontX;
                per.posX = mModel.fonts.get(i).fontY;
                per.posY = mModel.fonts.get(i).fontWidth;
                per.width = mModel.fonts.get(i).fontHeight;
                per.fontScale = mModel.fonts.get(i).fontSize;

                FontItem localPer = getWritenFontInfo(i);
                if (localPer != null) {
                    per.color = localPer.color;
                    per.text = localPer.text;
                    per.spacing = localPer.spacing;
                    per.style = localPer.style;
                    AppLog.logError("", "第" + i + "个字已写过，使用此字信息");
                }

                newA.add(per);
            }
        }

        // The rebuilt list replaces the old one only after every index is processed, so the
        // template is saved with exactly mModel.fonts.size() items.
        mLocalFontXmlInfo.fonts = newA;
        File dirTemplate = new File(dirPath.getAbsolutePath() + "/" + "template.xml");
        TemplateFile.saveTemplate(mLocalFontXmlInfo, dirTemplate.getAbsolutePath());

        mLogicVideo.setWordCount(mLocalFontXmlInfo.fontCount);
    }

    private void updateBgFiles() {
        File dir = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (!dir.exists()) {
            FileUtil.deleteRecursively(dir, false);
            dir.mkdirs();
        }

        File dirSmall = new File(dir.getAbsolutePath() + "/small");
        if (!dirSmall.exists()) {
            dirSmall.mkdirs();
        }

        // Only the small base is written here. updateMiddle(true) then composes the frame and
        // middle layers into the full bg.jpg.
        String dirSmallName = dirSmall.getAbsolutePath() + "/" + "bg.jpg";
        try {

            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dirSmallName, 100);
            updateMiddle(true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 绘制中间图层(第一步是绘制框线)
     */
    private void updateMiddle(boolean isDrawLine) {
        // Output always goes to the full bg.jpg and input always comes from small/bg.jpg.
        File dirSmallBg = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/small/bg.jpg");
        File dirBgn = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/bg.jpg");
        if (mMiddleShapeId == 0) {// 不画中间
            // Passing false stops updateLine from calling back here. It either draws the frame
            // alone or copies the base.
            if (isDrawLine) {// 画框线
                updateLine(false);
            } else {// 将背景复制
                try {
                    FileUtil.copyFile(dirSmallBg, dirBgn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The decoded base is copied to a mutable bitmap so a Canvas can draw on it.
                // RGB_565 has no alpha, which JPEG output does not need.
                Bitmap bgBitmap = BitmapUtils.loadScaledBitmap(dirSmallBg.getAbsolutePath(), 640, 640)
                        .copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(bgBitmap);

                // The frame is drawn before the middle layer, so the middle layer covers it where
                // they overlap.
                if (mLineShapeId > 0) {// 画框线
                    AppLog.logError("", "绘制框线");

                    // Sizes are divided by mScreenScale to bring them onto the 640-pixel canvas.
                    int midlew = (int) (mLineW / mScreenScale);
                    int middleh = (int) (mLineH / mScreenScale);

                    AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);

                    Bitmap middleBmpTempA = BitmapUtils.loadScaledBitmap(FrameResources.framePatterns[mLineShapeId][mLineWidthId], midlew, middleh);

                    // A color string that Color.parseColor rejects throws here. The catch below
                    // then skips writing bg.jpg.
                    Bitmap middleBmpTemp = BitmapUtils.tintBitmap(middleBmpTempA,
                            Color.parseColor(mLineColor));

                    // The sampled decode may not match the target size, so it is rescaled to
                    // exactly midlew x middleh before placement.
                    if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                        Matrix matrixs = new Matrix();
                        matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                                / (float) middleBmpTemp.getHeight());

                        middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                                middleBmpTemp.getHeight(), matrixs, false);
                    }
                    Matrix matrix = new Matrix();
                    // The frame is first centred on the 640x640 canvas (for midlew 200 it moves by
                    // 220), then scaled and rotated about the centre (320,320), and only then
                    // shifted by the user offset. Reordering these calls changes the pivot the
                    // scale and rotation use.
                    matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                    // Scale and rotation use the same centre, so the frame stays centred whatever
                    // scale or angle is applied.
                    matrix.postScale(mLineScale, mLineScale, 320, 320);
                    matrix.postRotate(mLineRotation, 320, 320);
                    matrix.postTranslate(mLineTranslateX / mScreenScale, mLineTranslateY / mScreenScale);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(middleBmpTemp, matrix, paint);

                    canvas.save();
                    middleBmpTemp.recycle();
                }

                AppLog.logError("", "绘制中间层");
                // 绘制中间层
                int midlew = (int) (mMiddleW / mScreenScale);
                int middleh = (int) (mMiddleH / mScreenScale);

                AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);
                Bitmap middleBmpTempA = BitmapUtils.loadScaledBitmap(ToolIconIds.normalIcons[mMiddleShapeId], midlew,
                        middleh);

                Bitmap middleBmpTemp = BitmapUtils.tintBitmapWithAlpha(middleBmpTempA,
                        Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));

                if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                    Matrix matrixs = new Matrix();
                    matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                            / (float) middleBmpTemp.getHeight());

                    middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                            middleBmpTemp.getHeight(), matrixs, false);
                }
                Matrix matrix = new Matrix();
                // Same order as the frame layer: centre, scale and rotate about (320,320), then
                // offset. Offsets are divided by mScreenScale like the sizes.
                matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                matrix.postScale(mMiddleScale, mMiddleScale, 320, 320);
                matrix.postRotate(mMiddleRotation, 320, 320);
                matrix.postTranslate(mMiddleTranslateX / mScreenScale, mMiddleTranslateY / mScreenScale);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(middleBmpTemp, matrix, paint);

                canvas.save();
                middleBmpTemp.recycle();

                // bg.jpg is written only when every layer drew without an exception.
                BitmapUtils.saveBitmap(bgBitmap, dirBgn.getAbsolutePath(), 100);

                bgBitmap.recycle();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Mirror of updateMiddle with the frame as the primary layer.
     */
    private void updateLine(boolean isDrawMid) {
        File dirSmallBg = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/small/bg.jpg");
        File dirBgn = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/bg.jpg");

        if (mLineShapeId == 0) {
            AppLog.logError("", "mCurrentShowingLineShapeIndex == 0");

            if (isDrawMid) {// 画中间
                // Passing false stops updateMiddle from calling back here.
                updateMiddle(false);
            } else {// 将背景复制
                try {
                    FileUtil.copyFile(dirSmallBg, dirBgn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Bitmap bgBitmap = BitmapUtils.loadScaledBitmap(dirSmallBg.getAbsolutePath(), 640, 640)
                        .copy(Bitmap.Config.RGB_565, true);

                AppLog.logError("", "绘制框线");
                Canvas canvas = new Canvas(bgBitmap);

                // 绘制框线
                int midlew = (int) (mLineW / mScreenScale);
                int middleh = (int) (mLineH / mScreenScale);

                AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);

                Bitmap middleBmpTempA = BitmapUtils.loadScaledBitmap(FrameResources.framePatterns[mLineShapeId][mLineWidthId], midlew, middleh);

                Bitmap middleBmpTemp = BitmapUtils.tintBitmap(middleBmpTempA,
                        Color.parseColor(mLineColor));

                if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                    Matrix matrixs = new Matrix();
                    matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                            / (float) middleBmpTemp.getHeight());

                    middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                            middleBmpTemp.getHeight(), matrixs, false);
                }
                Matrix matrix = new Matrix();
                matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                matrix.postScale(mLineScale, mLineScale, 320, 320);
                matrix.postRotate(mLineRotation, 320, 320);
                matrix.postTranslate(mLineTranslateX / mScreenScale, mLineTranslateY / mScreenScale);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(middleBmpTemp, matrix, paint);

                canvas.save();
                middleBmpTemp.recycle();

                // The middle layer is drawn after the frame, so it covers the frame where they
                // overlap.
                if (mMiddleShapeId > 0) {// 画中间层
                    AppLog.logError("", "绘制中间层");

                    int midlew1 = (int) (mMiddleW / mScreenScale);
                    int middleh1 = (int) (mMiddleH / mScreenScale);

                    AppLog.logError("", "middlew=" + midlew1 + "   middleh=" + middleh1);

                    Bitmap middleBmpTempA1 = BitmapUtils.loadScaledBitmap(ToolIconIds.normalIcons[mMiddleShapeId], midlew1, middleh1);

                    Bitmap middleBmpTemp1 = BitmapUtils.tintBitmapWithAlpha(middleBmpTempA1,
                            Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));

                    if (middleBmpTemp1.getWidth() != midlew1 || middleBmpTemp1.getHeight() != middleh1) {
                        Matrix matrixs1 = new Matrix();
                        matrixs1.setScale((float) midlew1 / (float) middleBmpTemp1.getWidth(), (float) middleh1
                                / (float) middleBmpTemp1.getHeight());

                        middleBmpTemp1 = Bitmap.createBitmap(middleBmpTemp1, 0, 0, middleBmpTemp1.getWidth(),
                                middleBmpTemp1.getHeight(), matrixs1, false);
                    }
                    Matrix matrix1 = new Matrix();
                    matrix1.postTranslate(320 - midlew1 / 2, 320 - middleh1 / 2);
                    matrix1.postScale(mMiddleScale, mMiddleScale, 320, 320);
                    matrix1.postRotate(mMiddleRotation, 320, 320);
                    matrix1.postTranslate(mMiddleTranslateX / mScreenScale, mMiddleTranslateY / mScreenScale);
                    Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(middleBmpTemp1, matrix1, paint1);

                    canvas.save();
                    middleBmpTemp1.recycle();
                }

                BitmapUtils.saveBitmap(bgBitmap, dirBgn.getAbsolutePath(), 100);
                bgBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private int getAlphaByPercent(int percent) {
        if (percent == 100)
            return 8;
        // The percent is a transparency: 0 gives 255, 50 gives 255 - 127 = 128, and 100 is handled
        // above as 8. The result never drops below 8. The 255 cap only matters for negative input.
        int result = 255 - percent * 255 / 100;
        if (result > 255)
            result = 255;
        if (result <= 8)
            result = 8;
        return result;
    }

    private void startCut(Uri uri) {
        try {

            if ("content".equalsIgnoreCase(uri.getScheme())) {
                mCutImgeTemp = FileUtil.getFilePathFromUri(CreateCopybookEditActivity.this, uri);
            } else {
                mCutImgeTemp = uri.toString().replace("file://", "");
            }
            AppLog.logError("", "mCutImgeTemp=" + mCutImgeTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);

        // The crop is not returned in the Intent. It is written to imageUri instead, so imageUri
        // must be set before this call.
        intent.putExtra("return-data", false);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边

        intent.putExtra("output", imageUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true);
        // From API 24 the crop app needs an explicit read grant on the passed URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Set before leaving, so the stop caused by opening the crop screen can be told apart.
        isStopedByUserHand = true;
        // 44 is the request code the crop result comes back with.
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);

    }

    /**
     * Returns the largest N among "N.png" files in the draft folder with N no greater than
     * fontCount, or 0 if there is none.
     */
    private int getLastWritenCount() {
        int lastWritenCount = 0;
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (f.getName().endsWith("png")) {
                        try {
                            // Names that are not numeric are skipped. A numeric name too large for
                            // an int throws in parseInt and is caught below.
                            if (NumberFormatUtils.isNumeric(f.getName().replace(".png", ""))) {
                                int writenSeq = Integer.parseInt((f.getName().replace(".png", "")));
                                // Numbers above fontCount are ignored, so pages beyond the current
                                // font count do not count.
                                if (writenSeq > lastWritenCount && writenSeq <= mModel.fontCount) {
                                    lastWritenCount = writenSeq;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return lastWritenCount;
    }

    private void initWritingViews() {
        mLayoutWritingMain = (RelativeLayout) findViewById(R.id.layout_copybookedit_writingviews);
        // 写字控制区域
        mViewBoardCtrl = findViewById(R.id.view_copyedit_dismiss_writingbord_ctrl);
        mImgBoardCtrlUp = (ImageView) findViewById(R.id.img_copybookedit_writing_dismiss_ctrl_up);
        mImgBoardCtrl = (ImageView) findViewById(R.id.img_copybookedit_writing_dismiss_ctrl);
        // 写字背景
        mImgWritingBoardBg = (ImageView) findViewById(R.id.img_copybookedit_writingviews_bg);

        mLayoutWritingDismiss = (LinearLayout) findViewById(R.id.layout_copybookedit_writing_dismiss);
        // 主写字区域
        mWritingViewTouch = (DemoPath) findViewById(R.id.demopath_copybookedit_writing);
        mWritingViewTouch.setInsertMd5(false);
        mWritingViewTouch.setAutoSaveReplayInfo(true);
        // 上一个、下一个、重写、取消
        mBtnWritingPre = (ImageView) findViewById(R.id.btn_copybookedit_writing_pre);
        mBtnWritingNext = (ImageView) findViewById(R.id.btn_copybookedit_writing_next);
        mBtnWritingRedo = (ImageView) findViewById(R.id.btn_copybookedit_writing_redo);
        mBtnWritingCancel = (ImageView) findViewById(R.id.btn_copybookedit_writing_cancel);
        // The tag records which cancel drawable is shown. setCancleBtnState compares against it,
        // so it must be set before the first call.
        mBtnWritingCancel.setTag(R.drawable.ic_copywriting_cancel_p);
        //进度条-text
        mTextWritingCountShow = (TextView) findViewById(R.id.text_copybookedit_writingmiddle_count);
        mTextWritingCountAllShow = (TextView) findViewById(R.id.text_copybookedit_writingmiddle_countall);

        // 书写模式本身的动作处理
        mWritingViewTouch.setOnPathShowListener(mPathViewShowListener);

        // 左右上下控制按钮
        mBtnWritingCancel.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingRedo.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingPre.setOnClickListener(mOnClickListenerWriting);
        mBtnWritingNext.setOnClickListener(mOnClickListenerWriting);
        // 取消键
        mLayoutWritingDismiss.setOnClickListener(mOnClickListenerWriting);
        findViewById(R.id.img_writing_opera).setOnClickListener(mOnClickListenerWriting);

        // 写字Grid
        mWrigintViewWH = DisplayUtils.getScreenWidth() - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_60);
        mWriteViewParent = (RelativeLayout) findViewById(R.id.layout_copybookedit_writingdemopath);
        ViewGroup.LayoutParams params = mWriteViewParent.getLayoutParams();
        params.width = mWrigintViewWH;
        params.height = mWrigintViewWH;
        mWriteViewParent.setLayoutParams(params);
        showHideGrid();

        // 自定义拖动启动
        mViewBoardCtrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a slide animation runs, touches are refused. Returning false on
                // ACTION_DOWN also drops the rest of that gesture.
                if (mIsWritingMenuAniming) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBoardCtrlY = event.getRawY();
                        mBoardCtrlYStart = mBoardCtrlY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release, a visible up arrow means the last clear movement was upward,
                        // so the board snaps back to the top. Otherwise it is dismissed.
                        onSlideFinish(mImgBoardCtrlUp.getVisibility() == View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getRawY();
                        final float distance = currentY - mBoardCtrlY;
                        AppLog.logVerbose("", "distance=" + distance + "     y=" + currentY);
                        // A 5 px dead zone keeps jitter from flipping the arrow. mBoardCtrlY only
                        // advances past the threshold, so the arrow shows the last clear direction
                        // of movement.
                        if (distance + 5.f < 0) {
                            // 向上拖动时显示向上箭头
                            updateWritingboardTopArrow(true);
                            mBoardCtrlY = currentY;
                        } else if (distance - 5.f > 0) {
                            updateWritingboardTopArrow(false);
                            mBoardCtrlY = currentY;
                        }
                        onSlidingWritingBoard(event.getY() - mBoardCtrlYStart);
                        break;
                }
                return true;
            }
        });

        // 3D-Touch功能
        // 是否支持3Dtouch
        if (TouchSupportHelper.getInstance().isSupport3DTouch() && BrushConfig.isPressureBrush(mBrushTypeId)) {
            switch (mPressType) {
                case PRESS_MODE_NORMAL:
                    mWritingViewTouch.setPress_type(DemoPath.press_type_onlySpeed);
                    break;
                case PRESS_MODE_PRESS:
                    mWritingViewTouch.setPress_type(DemoPath.press_type_onlyPress);
                    break;
                case PRESS_MODE_PRESS_SPEED:
                    mWritingViewTouch.setPress_type(DemoPath.press_type_Press_and_Speed);
                    break;
            }
        }



    }

    /**
     * 改变向上、下箭头显示
     */
    private void updateWritingboardTopArrow(boolean isUpShow) {
        if (isUpShow) {
            // Exactly one of the two arrows is visible at a time. Nothing changes when the
            // requested one is already shown.
            if (mImgBoardCtrlUp.getVisibility() != View.VISIBLE) {
                mImgBoardCtrlUp.setVisibility(View.VISIBLE);
                mImgBoardCtrl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mImgBoardCtrl.getVisibility() != View.VISIBLE) {
                mImgBoardCtrlUp.setVisibility(View.INVISIBLE);
                mImgBoardCtrl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化书写板
     */
    private void initWriting(int startPosition) {
        //书写相关
        mWritingViewTouch.setBrushType(mBrushTypeId);
        // Color.parseColor throws IllegalArgumentException for a malformed colour string.
        mWritingViewTouch.setBrushColor(Color.parseColor(mBrushColor));
        mWritingViewTouch.setBrushThickness(BrushConfig.getBrushSize(mBrushTypeId, mBrushWidth));
        setWritingView(startPosition, true);
        mIsWritingBeforeDelayed = false;
        SharedPreferences sharedPreferences =
                getSharedPreferences("writing_sp", Context.MODE_PRIVATE);
        // The auto settings are read after setWritingView. Defaults are auto off and a 0 s delay.
        auto = sharedPreferences.getBoolean("auto", false);
        auto_seconds = sharedPreferences.getFloat("auto_time", 0.0f);
        mWritingViewTouch.setTimeDelay(auto_seconds);
        mWritingViewTouch.setTimeDelayAuto(auto);
    }

    /**
     * 初始化第position个字的相关内容
     *
     * @param position 汉字的位置
     */
    private void setWritingView(int position, boolean isShowLoading) {
        // Negative positions are clamped to 0. There is no upper bound check here, and an empty
        // template returns before currentPosition changes.
        if (position < 0) {
            position = 0;
        }
        if (mLocalFontXmlInfo == null || mLocalFontXmlInfo.fontCount <= 0) {
            return;
        }
        currentPosition = position;
        if (isShowLoading) {
            updateWritingBoardBg();
        }
        // Files are numbered from 1, so position 0 reads image 1. The same position + 1 key is
        // used for the word data in mLogicVideo and for both image files.
        String myfontImage = FontCharacterInfo.getWritenImage("-100", position + 1);
        File file = new File(myfontImage);
        // A non-empty image means the character is already written. It is shown read-only and only
        // redo is offered. A zero-length file counts as unwritten.
        if (file.exists() && file.length() > 0) {
            mWritingViewTouch.setWritenIsShow(true); // 重新设置
            mWritingViewTouch.setWriteEnable(false);// 重新设置
            mWritingViewTouch.setImageWriten(myfontImage);
            mBtnWritingRedo.setEnabled(true);
            canReWrite = true;
            AppLog.logInfo("", "exit  setWritingView:position=" + position);
            showHideRewriteCancel(true);
        } else {
            showHideRewriteCancel(false);
            mWritingViewTouch.setWritenIsShow(false);
            mWritingViewTouch.setWriteEnable(true);
            mWritingViewTouch.newZi();
            mWritingViewTouch.clear();
            mBtnWritingRedo.setEnabled(false);
            // A leftover empty file is removed. getUnWriteCount treats any existing big image as
            // written, so an empty one would otherwise skew the count.
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logInfo("", "notexitORbad  setWritingView:position=" + position);
        }
        setCancleBtnState(false);
        // The counter shows 1-based progress, e.g. position 2 of 10 reads "3" and "/10".
        mTextWritingCountShow.setText("" + (position + 1));
        mTextWritingCountAllShow.setText("/" + mLocalFontXmlInfo.fontCount);
    }

    /**
     * 书写之后的处理
     */
    private boolean afterWriting(boolean isNeedNext) {
        // doingSomething stays true for the whole save and is cleared on every return path,
        // including after an exception.
        doingSomething = true;
        // The brush attributes and XML save have their own try, so a failure there does not stop
        // the stroke data and images from being saved below.
        try {
            //颜色和笔刷属性
            mLocalFontXmlInfo.fonts.get(currentPosition).text = mBrushColor;
            mLocalFontXmlInfo.fonts.get(currentPosition).spacing = mBrushWidth;
            mLocalFontXmlInfo.fonts.get(currentPosition).color = mBrushTypeId;
            mLocalFontXmlInfo.fonts.get(currentPosition).style = mPressType;
            // 单字保存--修改xml文件
            TemplateFile.saveTemplate(mLocalFontXmlInfo, FontCharacterInfo.getTemplateXmlFilePath("-100"));
            // 单字保存-- 修改fontInfo
            saveWritenFontInfo(currentPosition, mBrushTypeId, mBrushWidth, mBrushColor, mPressType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When moving on to the next character with auto mode off, the board is locked so no
            // strokes land on the finished character.
            if (isNeedNext && !auto) {
                mWritingViewTouch.setWriteEnable(false);
            }
            // 加入词数据
            if (mBiHuaCountCleard) {
                mLogicVideo.removeWord(currentPosition + 1);
            } else {
                Map map0 = new LinkedHashMap<>();
                map0.putAll(mWritingViewTouch.getWordMap());
                mLogicVideo.addWord(currentPosition + 1, map0);
                AppLog.logError("", "add new word" + currentPosition);
            }
            // 保存或删除书写图片
            mWritingViewTouch.saveOrDeleteWritenBitmap(
                    FontCharacterInfo.getWritenImage("-100", currentPosition + 1),
                    FontCharacterInfo.getWritenSmallImage("-100", currentPosition + 1),
                    mLocalFontXmlInfo.fonts.get(currentPosition).width,  mBiHuaCountCleard);
            if (mBiHuaCountCleard) {
                doingSomething = false;
                return true;
            } else {
                // The flag is reset after a save, so the next character starts as cleared until
                // new strokes are drawn.
                mBiHuaCountCleard = true;
                String temp = FontCharacterInfo.getWritenImage("-100", currentPosition + 1);
                if (temp != null) {
                    doingSomething = false;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        doingSomething = false;
        // False is reached only after an exception or when the image path is null.
        return false;
    }

    private int getUnWriteCount() {
        // A character counts as unwritten only when neither its small nor its big image exists.
        // Either file alone marks it as written.
        int count = 0;
        for (int i = 0 ; i < mLocalFontXmlInfo.fontCount; i++) {
            if (!new File(FontCharacterInfo.getWritenSmallImage("-100", i + 1)).exists()
                    && !new File(FontCharacterInfo.getWritenImage("-100", i + 1)).exists()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除单个字"取消"--删除保存的笔画
     */
    private void deleteOneChar() {
        mIsWritingBeforeDelayed = false;
        // If neither image exists there is nothing to clear, so fontinfo, word data and previews
        // are left untouched.
        if (!new File(FontCharacterInfo.getWritenSmallImage("-100", currentPosition + 1)).exists()
                && !new File(FontCharacterInfo.getWritenImage("-100", currentPosition + 1)).exists()) {
            AppLog.logInfo("", "无需刷新大预览、小预览、分数");
            return;
        }

        // 删除fontinfo
        FontInfo.clearWritenOneChar("-100", currentPosition, currentPosition + 1, false);

        // 从词设置中删除
        mLogicVideo.removeWord(currentPosition + 1);

        // 更新模式XML
        updateTopModel(currentPosition);
        // 更新书法板
        updateWritingBoardBg();
    }

    private void onSlidingWritingBoard(float locationY) {
        AppLog.logInfo("", "locationY=" + locationY + "mLayoutWritingMain.getTop()=" + mLayoutWritingMain.getTop());
        // Once the board is at or above the top, further upward drags are ignored so it cannot
        // move off the top of the screen.
        if (mLayoutWritingMain.getTop() <= 0 && locationY <= 0) {
            return;
        }
        // offsetTopAndBottom moves the board relative to its current position.
        mLayoutWritingMain.offsetTopAndBottom((int) locationY);
    }

    private void onSlideFinish(boolean isClickDismiss) {
        if (isClickDismiss) {
            final int start = mLayoutWritingMain.getTop();
            // The final bounds are set first and the animation starts from the old top offset.
            // This makes the board appear to slide back from where the finger left it.
            mLayoutWritingMain.layout(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
            TranslateAnimation animation = new TranslateAnimation(0, 0, start, 0.0f);
            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsWritingMenuAniming = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsWritingMenuAniming = false;
                    updateWritingboardTopArrow(false);
                    // Full-screen bounds are applied again after the animation, so the board ends
                    // at top 0 whatever layout happened meanwhile.
                    mLayoutWritingMain.layout(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                }
            });
            mLayoutWritingMain.startAnimation(animation);
        } else {
            clickDismiss();
            updateWritingboardTopArrow(false);
        }

    }

    /**
     * 显示或隐藏书写区域
     */
    private void showHideWritingViews(boolean isShow, final int startPosition) {
        // Show and hide calls are ignored while a slide is animating, so two animations never
        // overlap.
        if (mIsWritingMenuAniming) {
            return;
        }
        // In source-book mode, showing the board opens BookSourceActivity instead and passes the
        // selected id, the template count and the chosen words.
        if (isShow && isFontSourceBook) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_source_id", mSelectedSourceId);
            bundle.putInt("bundle_key_source_max_count", mModel.fontCount);
            bundle.putParcelableArrayList("bundle_key_creation_source_select", mFontBookSourceDataWords);
            intent2Activity(BookSourceActivity.class, bundle);
            return;
        }
        final int writeStart = startPosition < 0 ? 0 : startPosition;
        // The slide distance is computed once and then cached. It is the menu height plus the
        // screen width, so it is at least the screen width and never 0 again.
        if (mHeightWritingContent == 0) {
            mHeightWritingContent = mLayoutMenuNormal.getHeight() + DisplayUtils.getScreenWidth();
        }
        if (isShow) {
            // Showing an already visible board, or hiding an already gone one, does nothing.
            if (mLayoutWritingMain.getVisibility() == View.GONE) {
                mLayoutWritingMain.setVisibility(View.VISIBLE);
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsWritingMenuAniming = false;
                        // The board is initialised only after the slide-in finishes.
                        initWriting(writeStart);
                    }
                };
                TranslateAnimation animation = null;
                animation = new TranslateAnimation(0, 0, mHeightWritingContent, 0.0f);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                mLayoutWritingMain.startAnimation(animation);
            }
        } else {
            if (mLayoutWritingMain.getVisibility() == View.VISIBLE) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsWritingMenuAniming = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsWritingMenuAniming = false;
                        // The view is set to GONE only after the slide-out ends, so the animation
                        // stays visible.
                        mLayoutWritingMain.setVisibility(View.GONE);
                    }
                };
                TranslateAnimation animation = null;
                animation = new TranslateAnimation(0, 0, 0.0f, mHeightWritingContent);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                mLayoutWritingMain.startAnimation(animation);
            }

        }

    }

    private void showHideRewriteCancel(boolean isRewriteShow) {
        findViewById(R.id.layout_writing_cancel).setVisibility(isRewriteShow?View.GONE: View.VISIBLE);
        findViewById(R.id.layout_writing_rewrite).setVisibility(isRewriteShow?View.VISIBLE: View.GONE);
    }

    /**
     * 绘制书写视图的格子背景
     */
    private void showHideGrid() {
        try {
            // The previous grid bitmap is recycled before it is replaced, so repeated calls do not
            // pile up bitmaps.
            if (mBitmapCanvasGrid != null) {
                mBitmapCanvasGrid.recycle();
            }
            mBitmapCanvasGrid = Bitmap.createBitmap(mWrigintViewWH, mWrigintViewWH, Bitmap.Config.ARGB_8888);
            // With no grid style enabled, the new bitmap stays fully transparent and the board has
            // a blank background.
            if (AppConfig2.getInstance().isCopyWriting11() || AppConfig2.getInstance().isCopyWriting2() || AppConfig2.getInstance().isCopyWritingGrid() || AppConfig2.getInstance().isCopyWritingMi()) {
                //得到画布，将背景绘制到画布上
                final Canvas bgCanvas = new Canvas(mBitmapCanvasGrid);
                final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Layers are drawn in a fixed order: grid, mi, 2, then 11. Later layers paint over
                // earlier ones, and each is decoded at the board's square size.
                if (AppConfig2.getInstance().isCopyWritingGrid()) {
                    Bitmap bm = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg_grid, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWritingMi()) {
                    Bitmap bm = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWriting2()) {
                    Bitmap bm = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg_2, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                if (AppConfig2.getInstance().isCopyWriting11()) {
                    Bitmap bm = BitmapUtils.loadScaledBitmap(R.drawable.writing_demopath_bg_11, mWrigintViewWH, mWrigintViewWH);
                    bgCanvas.drawBitmap(bm, 0, 0, p);
                    bm.recycle();
                }
                bgCanvas.save();
                bgCanvas.restore();
            }

            mWriteViewParent.setBackgroundDrawable(new BitmapDrawable(mBitmapCanvasGrid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCancleBtnState(boolean b){
        try {
            if (b){
                // The image is reset only when the state actually changes.
                if (!mBtnWritingCancel.getTag().equals(R.drawable.selector_copywriting_cancel)){
                    mBtnWritingCancel.setTag(R.drawable.selector_copywriting_cancel);
                    mBtnWritingCancel.setImageResource(R.drawable.selector_copywriting_cancel);
                }
            }else {
                if (!mBtnWritingCancel.getTag().equals(R.drawable.ic_copywriting_cancel_p)) {
                    mBtnWritingCancel.setTag(R.drawable.ic_copywriting_cancel_p);
                    mBtnWritingCancel.setImageResource(R.drawable.ic_copywriting_cancel_p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a saved draft into a working copy and restores its template, brush, background and the
     * transforms of the model, middle and line layers.
     */
    private void initEditDraft() {
        loading();
        // Runs on a worker thread; every view and dialog call below goes through runOnUiThread.
        // Each failure path closes the loading indicator and shows a dialog that cannot be
        // cancelled, whose OK button sets isStopedByUserHand and finishes the activity.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogicLocalFontBg.loadBgLibraries(false, new LogicLocalFontBg.LogicLocalFontBgListener() {
                        @Override
                        public void onBgGetFinished(ArrayList<LocalBgLibrary> xmlDetails) {
                            mFontBgGroups = xmlDetails;
                        }
                    });
                    LogicLocalModel.loadLocalModelsAsync(false, new LogicLocalModel.LogicLocalModelListener() {
                        @Override
                        public void onLocalModelGetFinished(ArrayList<TemplateGroup> xmlDetails) {
                            mModelGroups = xmlDetails;
                        }
                    });
                    String fileToSaveTo;
                    String fileToSaveFrom;
                    // A positive user hash reads the draft from the user's own drafts folder.
                    // Otherwise it comes from the shared DRAFTS_DIR. In both cases the working
                    // copy goes to <user dir>/-100.
                    if (DraftManager.getInstance().getUserIdNumberOrZero() > 0) {
                        fileToSaveTo = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath()
                                + "/-100";
                        fileToSaveFrom = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath()
                                + "/drafts/" + mEditDraftSavedTimeLong;
                    } else {
                        fileToSaveFrom = StoragePaths.DRAFTS_DIR + mEditDraftSavedTimeLong;
                        fileToSaveTo = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath()
                                + "/-100";
                    }

                    AppLog.logError("", "检查背景文件：" + fileToSaveFrom + "/bg.jpg");

                    // All five of these files must exist in the source draft. If any one is
                    // missing, the draft is reported as damaged and nothing is copied.
                    if (!new File(fileToSaveFrom).exists() || !new File(fileToSaveFrom + "/bg.jpg").exists()
                            || !new File(fileToSaveFrom + "/template.xml").exists()
                            ||
                            !new File(fileToSaveFrom + "/small/bg.jpg").exists()
                            || !new File(fileToSaveFrom + "/small/description.xml").exists()
                    ) {
                        AppLog.logError("", "找不到文件");
                        //不存在文件，请重新编辑。
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                new AlertDialog.Builder(CreateCopybookEditActivity.this)
                                        .setTitle(R.string.str_writing_tip)
                                        .setMessage(R.string.str_writing_paper_demage)
                                        .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isStopedByUserHand = true;
                                                finish();
                                            }
                                        }).setCancelable(false).create().show();
                            }
                        });
                        return;
                    }
                    // File.list() returns null when the path is not a readable directory. An
                    // existing plain file passes the exists() checks above but is rejected here.
                    if (new File(fileToSaveFrom).list() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                new AlertDialog.Builder(CreateCopybookEditActivity.this)
                                        .setTitle(R.string.str_writing_tip)
                                        .setMessage(R.string.str_writing_paper_demage)
                                        .setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isStopedByUserHand = true;
                                                finish();
                                            }
                                        }).setCancelable(false).create().show();
                            }
                        });
                        return;
                    }
                    // 复制草稿到临时目录
                    try {
                        // The -100 working directory is emptied before the copy, so files left by
                        // an earlier draft cannot mix into this one. The source draft is only
                        // read, never changed.
                        FileUtil.deleteRecursively(new File(fileToSaveTo), false);
                        FileUtil.copyDirectory(new File(fileToSaveFrom), new File(fileToSaveTo));

                    } catch (Exception e) {
                        AppLog.logError("", "无法复制文件");
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_cannot_edit).setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isStopedByUserHand = true;
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                            }
                        });
                        return;
                    }
                    AppLog.logError("", "fileToSaveFrom=" + fileToSaveFrom);
                    AppLog.logError("", "fileToSaveTo=" + fileToSaveTo);

                    // 加载show
                    String videof = fileToSaveTo + "/show_i.cfg.gz";
                    AppLog.logError("", "videof=" + videof);
                    // A missing show file is not an error; the draft opens without it.
                    if (new File(videof).exists()) {
                        mLogicVideo.loadModel(videof);
                        AppLog.logError("", "存在show");
                    } else {
                        AppLog.logError("", "不存在show");
                    }

                    // The presence of this file is what marks the draft as a font-source book.
                    String xmlPath = fileToSaveTo + "/small/selectedfont.cfg";
                    if (new File(xmlPath).exists()) {
                        isFontSourceBook = true;
                        FontBookLocalDraftsInfo mSelectInfo = FontCharacterInfo.getFontSelectedInfo(xmlPath);
                        // With no word list, mFontBookSourceDataWords keeps its previous value.
                        // With a list, it gets its own ArrayList copy.
                        if (mSelectInfo.wordList != null) {
                            mFontBookSourceDataWords = new ArrayList<>(mSelectInfo.wordList); // 从草稿读取
                        }
                        mSelectedSourceId = mSelectInfo.sourceId;
                        mBrushColor = mSelectInfo.brushColor;
                        mBrushTypeId = mSelectInfo.brushType;
                        mBrushWidth = mSelectInfo.brushWidth;
                    }

                    String idsFile = fileToSaveTo + "/small/description.xml";
                    String xmlFile = fileToSaveTo + "/template.xml";

                    // This checks the copy, not the source. A copy that succeeded but lacks
                    // template.xml is reported as a draft too old to edit.
                    if (!new File(xmlFile).exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_paper_too_old).setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isStopedByUserHand = true;
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                            }
                        });
                        return;
                    }

                    // Only text, color, style and spacing are kept per character. They are keyed
                    // by list index as a string: "0", "1", and so on.
                    mLocalFontXmlInfo = TemplateFile.loadTemplate(xmlFile);
                    if (mLocalFontXmlInfo.fonts != null) {
                        for (int i = 0; i < mLocalFontXmlInfo.fonts.size(); i++) {
                            FontItem temp = new FontItem();
                            temp.text = mLocalFontXmlInfo.fonts.get(i).text;
                            temp.color = mLocalFontXmlInfo.fonts.get(i).color;
                            temp.style = mLocalFontXmlInfo.fonts.get(i).style;
                            temp.spacing = mLocalFontXmlInfo.fonts.get(i).spacing;
                            mTempArrayWritenFontInfo.put(String.valueOf(i), temp);
                            //把字信息存入临时数组中。
                        }
                    }
                    // The preview is decoded from the small copy at a requested size of 640×640,
                    // not from the full-size bg.jpg.
                    mBgBitmapCurrentShowing = BitmapUtils.loadScaledBitmap(fileToSaveTo + "/small/bg.jpg", 640, 640);
                    //找出模式。
                    for (int i = 0; i < mModelGroups.size(); i++) {
                        for (int ii = 0; ii < mModelGroups.get(i).templates.size(); ii++) {
                            if (mLocalFontXmlInfo.layoutType == mModelGroups.get(i).templates.get(ii).layoutType) {
                                mModelTabIndex = i;
                                mModel = mModelGroups.get(i).templates.get(ii);
                            }
                        }
                    }
                    // No stored template matched, so a model is built from the draft's own font
                    // boxes. Its innerBox is all -1. If the draft has no fonts list, the for-each
                    // throws, and the outer catch shows the read-fail dialog.
                    if (mModel == null) {
                        mModel = new TemplateModel();
                        mModel.type = mLocalFontXmlInfo.type;
                        mModel.layoutType = mLocalFontXmlInfo.layoutType;
                        mModel.fontCount = mLocalFontXmlInfo.fontCount;
                        mModel.innerBox = new int[]{-1, -1, -1, -1};
                        mModel.fonts = new ArrayList<FontInfo2>();
                        for (FontItem f : mLocalFontXmlInfo.fonts) {
                            FontInfo2 fontInfo = new FontInfo2();
                            fontInfo.fontX = f.fontId;
                            fontInfo.fontY = f.posX;
                            fontInfo.fontWidth = f.posY;
                            fontInfo.fontHeight = f.width;
                            fontInfo.fontSize = f.fontScale;
                            mModel.fonts.add(fontInfo);
                        }
                    }
                    com.prinerex.local.settings.BrushConfig mBrushConfig = ConfigFiles.loadConfig(idsFile);
                    mBgCurrentShowingPath = fileToSaveTo + "/small/bg.jpg";
                    mBrushColor = mBrushConfig.brushColor;
                    mBrushTypeId = mBrushConfig.brushType;
                    mBrushWidth = (int) mBrushConfig.brushThickness;
                    mPressType = mBrushConfig.pressType;
                    mMusicId = mBrushConfig.musicId;
                    //是否参加比赛、活动
                    FontUploadActivity.mBookgroupTakepartId = mBrushConfig.bookGroupId;
                    FontUploadActivity.mEventTakepartId = mBrushConfig.eventId;
                    // A font-source book keeps its brush in these fields only. Other drafts also
                    // write brush type, width, color and press mode into the shared AppConfig2.
                    if (!isFontSourceBook) {
                        AppConfig2.getInstance().setBrushType(mBrushTypeId);
                        AppConfig2.getInstance().setBrushWidth((float) mBrushWidth);
                        AppConfig2.getInstance().setBrushColor(mBrushColor);
                        AppConfig2.getInstance().setPressMode(mPressType);
                    }
                    mMiddleShapeId = mBrushConfig.middleId;
                    mMiddleColor = mBrushConfig.middleColor;
                    mMiddleAlpha = mBrushConfig.middleAlpha;
                    mMiddleScale = mBrushConfig.middleScale;
                    mMiddleTranslateX = mBrushConfig.middleTransX;
                    mMiddleTranslateY = mBrushConfig.middleTransY;
                    mMiddleRotation = mBrushConfig.middleAngle;
                    mLineShapeId = mBrushConfig.lineId;
                    mLineColor = mBrushConfig.lineColor;
                    mLineWidthId = mBrushConfig.lineWidth;
                    mLineScale = mBrushConfig.lineScale;
                    mLineTranslateX = mBrushConfig.lineTransX;
                    mLineTranslateY = mBrushConfig.lineTransY;
                    mLineRotation = mBrushConfig.lineAngle;
                    // The stored offset is scaled by mScreenScale into view pixels. For example, an
                    // offsetX of 10 with mScreenScale 1.5 gives a translation of 15. If mScreenScale is 0,
                    // the model is not moved.
                    mModelTranslateX = mLocalFontXmlInfo.offsetX * mScreenScale;
                    mModelTranslateY = mLocalFontXmlInfo.offsetY * mScreenScale;
                    mModelScale = mLocalFontXmlInfo.scale;
                    // The stored angle has the opposite sign of the view rotation, so a saved 30
                    // becomes setRotation(-30).
                    mModelRotation = -mLocalFontXmlInfo.angle;
                    AppLog.logError("", "mModelTranslateX ==" + mModelTranslateX + "   mModelTranslateY==" + mModelTranslateY);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingClose();
                            new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_paper_read_fail).setPositiveButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isStopedByUserHand = true;
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        }
                    });
                    return;
                }
                // The views are set up before any saved transform is applied to them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingClose();
                        initViews(true);
                        AppLog.logError("", "mModelTranslateX ===" + mModelTranslateX + "   mModelTranslateY===" + mModelTranslateY);

                        // Each layer's translation, rotation and scale is set on both the content
                        // view and its scale/move frame, so the frame stays over the content.
                        mLayoutTopModel.setTranslationX(mModelTranslateX);
                        mLayoutTopModel.setTranslationY(mModelTranslateY);
                        mLayoutTopModelScaleMove.setTranslationX(mModelTranslateX);
                        mLayoutTopModelScaleMove.setTranslationY(mModelTranslateY);
                        mLayoutTopModel.setRotation(mModelRotation);
                        mLayoutTopModelScaleMove.setRotation(mModelRotation);
                        // This is an exact float comparison on the absolute angle. Only 0, ±90,
                        // ±180 and ±270 light the border; 360 or 90.5 do not.
                        if (Math.abs(mModelRotation) == 0 || Math.abs(mModelRotation) == 90 || Math.abs(mModelRotation) == 180 || Math.abs(mModelRotation) == 270) {
                            lightBorder(true, mImgTopModelScaleBorder);
                        } else {
                            lightBorder(false, mImgTopModelScaleBorder);
                        }
                        mLayoutTopModelScaleMove.setScaleX(mModelScale);
                        mLayoutTopModelScaleMove.setScaleY(mModelScale);
                        mLayoutTopModel.setScaleX(mModelScale);
                        mLayoutTopModel.setScaleY(mModelScale);


                        // The middle shape is reset before its saved transform is applied. Its
                        // scale frame is then hidden until the user selects it.
                        resetTopMiddleScaleViews(mMiddleShapeId);
                        mLayoutTopMiddleScaleMove.setTranslationX(mMiddleTranslateX);
                        mLayoutTopMiddleScaleMove.setTranslationY(mMiddleTranslateY);
                        mImgTopMiddle.setTranslationX(mMiddleTranslateX);
                        mImgTopMiddle.setTranslationY(mMiddleTranslateY);
                        mImgTopMiddle.setRotation(mMiddleRotation);
                        mLayoutTopMiddleScaleMove.setRotation(mMiddleRotation);
                        if (Math.abs(mMiddleRotation) == 0 || Math.abs(mMiddleRotation) == 90 || Math.abs(mMiddleRotation) == 180 || Math.abs(mMiddleRotation) == 270) {
                            lightBorder(true, mImgTopMiddleScaleBorder);
                        } else {
                            lightBorder(false, mImgTopMiddleScaleBorder);
                        }
                        mLayoutTopMiddleScaleMove.setScaleX(mMiddleScale);
                        mLayoutTopMiddleScaleMove.setScaleY(mMiddleScale);
                        mImgTopMiddle.setScaleX(mMiddleScale);
                        mImgTopMiddle.setScaleY(mMiddleScale);
                        showTopMiddleScaleViews(false);

                        // The line layer is restored in the same order as the middle layer: shape
                        // and width first, then transform, then the frame is hidden.
                        resetTopLineScaleViews(mLineShapeId, mLineWidthId);

                        mLayoutTopLineScaleMove.setTranslationX(mLineTranslateX);
                        mLayoutTopLineScaleMove.setTranslationY(mLineTranslateY);
                        mImgTopLine.setTranslationX(mLineTranslateX);
                        mImgTopLine.setTranslationY(mLineTranslateY);
                        mImgTopLine.setRotation(mLineRotation);
                        mLayoutTopLineScaleMove.setRotation(mLineRotation);
                        if (Math.abs(mLineRotation) == 0 || Math.abs(mLineRotation) == 90 || Math.abs(mLineRotation) == 180 || Math.abs(mLineRotation) == 270) {
                            lightBorder(true, mImgTopLineScaleBorder);
                        } else {
                            lightBorder(false, mImgTopLineScaleBorder);
                        }
                        mLayoutTopLineScaleMove.setScaleX(mLineScale);
                        mLayoutTopLineScaleMove.setScaleY(mLineScale);
                        mImgTopLine.setScaleX(mLineScale);
                        mImgTopLine.setScaleY(mLineScale);
                        showTopLineScaleViews(false);
                    }
                });
            }
        });
    }

    private void initMenuCoverViews() {
        mLayoutMenuCover = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_cover);
        mTextMenuCoverLine = (TextView) findViewById(R.id.text_copybookedit_cover_line);
        mTextMenuCoverMiddle = (TextView) findViewById(R.id.text_copybookedit_cover_middle);

        mMenuCoverLine = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_line_new);
        mMenuCoverMiddle = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_middle_new);
        mImgCoverOk = (ImageView) findViewById(R.id.img_copybookedit_cover_ok);
        mImgCoverCancel = (ImageView) findViewById(R.id.img_copybookedit_cover_cancel);
        mImgCoverOk.setOnClickListener(mOnClickListenerCover);
        mImgCoverCancel.setOnClickListener(mOnClickListenerCover);
        mTextMenuCoverLine.setOnClickListener(mOnClickListenerCover);
        mTextMenuCoverMiddle.setOnClickListener(mOnClickListenerCover);

        //-------中景子菜单
        mTextMiddleShapeNew = (TextView) findViewById(R.id.text_copybookedit_middle_shape_new);
        mTextMiddleColorNew = (TextView) findViewById(R.id.text_copybookedit_middle_color_new);
        mTextMiddleAlphaNew = (TextView) findViewById(R.id.text_copybookedit_middle_alpha_new);

        mScrollMiddleStyleNew = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_middle_layoutscroll_new);
        mLayoutMiddleStyleNew = (LinearLayout) findViewById(R.id.layout_copybookedit_middle_layoutscroll_new);
        mLayoutMiddleColorNew = (LinearLayout) findViewById(R.id.layout_copybookedit_middle_color_new);
        mColorpickerMiddleNew = (ColorPicker) findViewById(R.id.colorpicker_copybookedit_middle_new);
        mLayoutMiddleAlphaNew = (LinearLayout) findViewById(R.id.layout_copybookedit_middle_alpha_new);
        mProgressbarMiddleAlphaNew = (CustomProgressBarAlpha) findViewById(R.id.customprogressbar_copybookedit_middle_new);

        mTextMiddleShapeNew.setOnClickListener(mOnClickListenerCover);
        mTextMiddleColorNew.setOnClickListener(mOnClickListenerCover);
        mTextMiddleAlphaNew.setOnClickListener(mOnClickListenerCover);
        //-------笔刷 子菜单
        mTextLineStyleNew = (TextView) findViewById(R.id.text_copybookedit_line_style_new);
        mTextLineColorNew = (TextView) findViewById(R.id.text_copybookedit_line_color_new);
        mTextLineWdithNew = (TextView) findViewById(R.id.text_copybookedit_line_width_new);

        mScrollLineStyleNew = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_line_layoutscroll_new);
        mScrollLineWidthNew = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_line_width_new);
        mLayoutLineStyleNew = (LinearLayout) findViewById(R.id.layout_copybookedit_line_layoutscroll_new);
        mLayoutLineColorNew = (LinearLayout) findViewById(R.id.layout_copybookedit_line_color_new);
        mColorpickerLineNew = (ColorPicker) findViewById(R.id.colorpicker_copybookedit_line_new);
        mLayoutLineWdithNew = (LinearLayout) findViewById(R.id.layout_copybookedit_line_width_new);

        mTextLineStyleNew.setOnClickListener(mOnClickListenerCover);
        mTextLineColorNew.setOnClickListener(mOnClickListenerCover);
        mTextLineWdithNew.setOnClickListener(mOnClickListenerCover);
        mImgCoverOk.setOnClickListener(mOnClickListenerCover);
        mImgCoverCancel.setOnClickListener(mOnClickListenerCover);

        // The menu spans the screen width and fills the height (-1 is MATCH_PARENT). Its top
        // margin equals the screen width, so it starts just below a square area as wide as the
        // screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), -1);
        layoutParams.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutMenuCover.setLayoutParams(layoutParams);
    }

    /*显示或隐藏书写封面的 笔刷或者中景*/
    private void showHideCoverMenuLineMiddle() {
        if (mMenuCoverShowMiddle) {
            mMenuCoverLine.setVisibility(View.GONE);
            mMenuCoverMiddle.setVisibility(View.VISIBLE);
            showMenuMiddle(mMiddleTabIndex, false);
            mTextMenuCoverMiddle.setTextColor(0xffdc4335);
            mTextMenuCoverLine.setTextColor(0xff666666);
        } else {
            mMenuCoverMiddle.setVisibility(View.GONE);
            mMenuCoverLine.setVisibility(View.VISIBLE);
            showMenuLine(mLineTabIndex, false);
            mTextMenuCoverMiddle.setTextColor(0xff666666);
            mTextMenuCoverLine.setTextColor(0xffdc4335);
        }
    }

    /**
     * Builds the cover image and config, then stores the draft on a worker thread. When isReverse
     * is true, no loading view, toast, event or finish happens, either on success or on failure.
     */
    private void saveDrafts(final boolean isReverse) {
        if (!isReverse) loading();
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    String oldTimeLong = "null";
                    String successMsg = getString(R.string.str_writing_paper_save_success);
                    // The first save switches to edit state (2) and gets a new timestamp. Later
                    // saves pass the previous timestamp as oldTimeLong, so saveDraftAs gets both
                    // the old and the new key. On the first save the literal "null" is passed
                    // instead.
                    if (mWritingType == CREATE) {
                        mWritingType = EDIT;
                        mEditDraftSavedTimeLong = "" + System.currentTimeMillis();
                    } else {
                        oldTimeLong = "" + mEditDraftSavedTimeLong;
                        mEditDraftSavedTimeLong = "" + System.currentTimeMillis();
                        successMsg = getString(R.string.str_writing_reverse_success);
                    }

                    com.prinerex.local.settings.BrushConfig brushConfig = new com.prinerex.local.settings.BrushConfig();
                    brushConfig.mBgLocalPath = mBgCurrentShowingPath;
                    brushConfig.musicId = mMusicId;
                    brushConfig.bookGroupId = FontUploadActivity.mBookgroupTakepartId;
                    brushConfig.eventId = FontUploadActivity.mEventTakepartId;

                    brushConfig.brushColor = mBrushColor;
                    brushConfig.brushType = mBrushTypeId;
                    brushConfig.pressType = mPressType;
                    brushConfig.brushThickness = mBrushWidth;

                    brushConfig.middleColor = mMiddleColor;
                    brushConfig.middleAlpha = mMiddleAlpha;
                    brushConfig.middleId = mMiddleShapeId;
                    brushConfig.middleScale = mMiddleScale;
                    brushConfig.middleTransX = mMiddleTranslateX;
                    brushConfig.middleTransY = mMiddleTranslateY;
                    brushConfig.middleAngle = mMiddleRotation;

                    brushConfig.lineColor = mLineColor;
                    brushConfig.lineWidth = mLineWidthId;
                    brushConfig.lineId = mLineShapeId;
                    brushConfig.lineScale = mLineScale;
                    brushConfig.lineTransX = mLineTranslateX;
                    brushConfig.lineTransY = mLineTranslateY;
                    brushConfig.lineAngle = mLineRotation;

                    //生成封面
                    int newWidth = (int) (640f * mModelScale);
                    Bitmap backgroundBitmap;
                    Bitmap finalBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
                    Canvas canvasFont = new Canvas(finalBitmap);
                    //画字
                    Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    final int fontSize = mLocalFontXmlInfo.fontCount;
                    // Character files are numbered from 1 while the template list is indexed from
                    // 0. A character with neither file on disk is skipped.
                    for (int i = 0; i < fontSize; i++) {
                        final float bitmapItemSize = mLocalFontXmlInfo.fonts.get(i).width * mModelScale;
                        final int x = (int) (mLocalFontXmlInfo.fonts.get(i).fontId * mModelScale), y = (int) (mLocalFontXmlInfo.fonts.get(i).posX * mModelScale);
                        String filePathSmall = FontCharacterInfo.getWritenSmallImage("-100", i + 1);
                        String filePathScale = FontCharacterInfo.getWritenImage("-100", i + 1);

                        if (new File(filePathSmall).exists() || new File(filePathScale).exists()) {
                            Bitmap b;
                            if (new File(filePathSmall).exists()) {
                                b = BitmapFactory.decodeFile(filePathSmall);
                            } else {
                                b = null;
                            }

                            // The small image is used only if it decoded and its width equals the
                            // scaled cell size. The int width is compared with a float, so 100 *
                            // 1.5 = 150 matches a 150px image, but 100 * 1.25 = 125 must match
                            // exactly too.
                            if (b == null || b.isRecycled() || b.getWidth() != bitmapItemSize) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(filePathScale, options);
                                // If the full image already has the target width, it is decoded at
                                // that size. Otherwise it is decoded whole and resized with
                                // StackBlur.
                                if (options.outWidth == bitmapItemSize) {
                                    b = BitmapUtils.loadScaledBitmap(filePathScale, (int) bitmapItemSize, (int) bitmapItemSize);
                                } else {
                                    AppLog.logError("", "small尺寸不一致，需重新生成bitmap");
                                    options.inJustDecodeBounds = false;
                                    final Bitmap bb = BitmapFactory.decodeFile(filePathScale, options);
                                    try {
                                        StackBlur stackBlur = new StackBlur(bb);
                                        b = stackBlur.scaleBitmap((int) bitmapItemSize, (int) bitmapItemSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("error", "areaaveragingscale error   size=" + bitmapItemSize + "   width=" + mLocalFontXmlInfo.fonts.get(i).width + "    scale=" + mModelScale);
                                        if ((int) bitmapItemSize > 0)
                                            b = BitmapUtils.loadScaledBitmap(filePathScale, (int) bitmapItemSize, (int) bitmapItemSize);
                                        else if (new File(filePathSmall).exists())
                                            b = BitmapFactory.decodeFile(filePathSmall);
                                        else
                                            b = BitmapFactory.decodeFile(filePathScale);
                                    }
                                    // The full-size source is recycled on both paths, once b has
                                    // been produced from it.
                                    bb.recycle();
                                }
                            }
                            if (b != null) {
                                // For a rotated character, move it to x,y, then rotate by the
                                // negated stored angle. The pivot is x,y plus half the unscaled
                                // width and height.
                                if (mLocalFontXmlInfo.fonts.get(i).fontScale - 0f != 0) {
                                    Matrix mm = new Matrix();
                                    mm.postTranslate(x, y);
                                    //对划入的文字图片进行旋转
                                    mm.postRotate(-mLocalFontXmlInfo.fonts.get(i).fontScale, x + mLocalFontXmlInfo.fonts.get(i).posY / 2.0f, y + mLocalFontXmlInfo.fonts.get(i).width / 2.0f);
                                    canvasFont.drawBitmap(b, mm, paint1);
                                } else {
                                    canvasFont.drawBitmap(b, x, y, paint1);

                                }
                                // Each character bitmap is recycled right after drawing, so only
                                // one is held at a time.
                                b.recycle();
                            }
                        }
                    }
                    canvasFont.save();

                    //画背景
                    float dxTranslate = (newWidth - 640) / 2;
                    backgroundBitmap = BitmapUtils.loadScaledBitmap(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/bg.jpg", 640, 640);
                    // A Canvas needs a mutable bitmap, so the decoded background is copied as
                    // mutable ARGB_8888 before drawing onto it.
                    backgroundBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasBack = new Canvas(backgroundBitmap);

                    // The order of steps matters: shift back by half the growth, then rotate about
                    // 320,320 (the centre of the 640 canvas), then apply the model offset divided
                    // by mScreenScale. Reordering changes where the text layer lands.
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(-dxTranslate, -dxTranslate);

                    if (mModelRotation != 0f) {
                        matrix.postRotate(mModelRotation, 320, 320);
                    }
                    matrix.postTranslate(mModelTranslateX / mScreenScale, mModelTranslateY / mScreenScale);
                    canvasBack.drawBitmap(finalBitmap, matrix, paint1);
                    canvasBack.save();

                    finalBitmap.recycle();

                    BitmapUtils.saveBitmap(backgroundBitmap, FontCharacterInfo.getShowBgPicPath("-100"), 100);
                    //删掉临时字文件
                    deleteExtraFontsPic();
                    // A draft copied from a source book stores its selected words and brush. Any
                    // other draft stores the recorded model from mLogicVideo.
                    if (isFontSourceBook) {
                        FontBookLocalDraftsInfo draftsInfo = new FontBookLocalDraftsInfo();
                        draftsInfo.brushType = mBrushTypeId;
                        draftsInfo.brushColor = mBrushColor;
                        draftsInfo.brushWidth = mBrushWidth;
                        draftsInfo.sourceId = mSelectedSourceId;
                        draftsInfo.wordList = mFontBookSourceDataWords;
                        FontCharacterInfo.saveFontSelectedInfo(draftsInfo, FontCharacterInfo.getFontSelectedInfoFilePath("-100"));
                    } else {
                        mLogicVideo.saveModel(FontCharacterInfo.getVideoCfgFilePath("-100"));
                    }
                    // The draft is written only after the cover image and the extra data are on
                    // disk. An exception before this point leaves the draft unsaved.
                    DraftManager.getInstance().saveDraftAs(oldTimeLong, mEditDraftSavedTimeLong, brushConfig);

                    if (!isReverse) {
                        final String successMsgCopy = successMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();

                                ToastUtil.showToast(successMsgCopy);
                                // This is marked before finish, the same as in the discard branch
                                // of the save dialog.
                                isStopedByUserHand = true;
                                QsHelper.eventPost(new CommentEvents.DraftSavedEvent());
                                finish();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isReverse)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                ToastUtil.showToast(R.string.str_writing_save_paper_fail);
                            }
                        });
                }
            }
        });
    }

    private void showSaveAlert() {
        // The dialog is built once and reused. Its message is picked from mWritingType only at
        // that first build. It cannot be dismissed by back or an outside touch, so one of the
        // three buttons must be chosen.
        if (mAlertSaveDrafts == null) {
            mAlertSaveDrafts = new AlertDialog.Builder(this)
                    .setTitle(R.string.str_writing_tip)
                    .setMessage(getString(mWritingType == EDIT ? R.string.draft_changed_tip : R.string.draft_save_tip))
                    .setPositiveButton(R.string.str_writing_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveDrafts(false);
                        }
                    }).setNeutralButton(R.string.str_writing_not_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isStopedByUserHand = true;
                            finish();
                        }
                    })

                    .setNegativeButton(R.string.str_writing_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
            mAlertSaveDrafts.show();
        } else if (!mAlertSaveDrafts.isShowing()) {
            mAlertSaveDrafts.show();
        }
    }

    /**
     * Defaults for a new cover: white background layer at alpha 30, black lines, and shape and
     * width ids 0.
     */
    private void initCoverDatas() {
        mMiddleColor = "#ffffff";
        mMiddleAlpha = 30;
        mMiddleShapeId = 0;

        mLineColor = "#000000";
        mLineWidthId = 0;
        mLineShapeId = 0;

    }

    /**
     * Hides both the line transform frame and its preview image.
     */
    private void clearLine() {
        mLayoutTopLineScaleMove.setVisibility(View.GONE);
        mImgTopLine.setVisibility(View.GONE);
    }

    /**
     * Hides both the background layer transform frame and its preview image.
     */
    private void clearMiddle() {
        mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
        mImgTopMiddle.setVisibility(View.GONE);
    }

    /**
     * Restores every middle-layer and line-layer setting from its Temp snapshot. The layer bitmap
     * is rebuilt only when the shape, colour, alpha or line width differs. Rotation, scale and
     * translation are always reapplied.
     */
    private void cancelCoverMenu() {
        boolean isMiddleChange = false, isMiddleAlphaChange = false;
        // A new shape needs a full rebuild, so both flags are set and the colour and alpha checks
        // are skipped.
        if (mMiddleShapeId != mMiddleShapeIdTemp) {
            isMiddleChange = true;
            isMiddleAlphaChange = true;
        } else {
            if (mMiddleColor != mMiddleColorTemp) {
                isMiddleChange = true;
            }
            if (mMiddleAlpha != mMiddleAlphaTemp) {
                isMiddleAlphaChange = true;
            }
        }
        mMiddleShapeId = mMiddleShapeIdTemp;
        mMiddleRotation = mMiddleRotationTemp;
        mMiddleScale = mMiddleScaleTemp;
        mMiddleTranslateX = mMiddleTranslateXTemp;
        mMiddleTranslateY = mMiddleTranslateYTemp;
        mMiddleColor = mMiddleColorTemp;
        mMiddleAlpha = mMiddleAlphaTemp;

        resetTopMiddleScaleViews(mMiddleShapeId);

        if (isMiddleChange || isMiddleAlphaChange) {
            if (mMiddleShapeId == 0) {
                mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
                mImgTopMiddle.setVisibility(View.GONE);
            } else {
                if (mBitmapMiddleTemp != null) {
                    mBitmapMiddleTemp.recycle();
                }
                Bitmap tmp = BitmapUtils.loadScaledBitmap(ToolIconIds.normalIcons[mMiddleShapeId], 640, 640);
                // Color.parseColor throws IllegalArgumentException on an unparseable string.
                // mMiddleColor must hold a colour string it accepts.
                mBitmapMiddleTemp = BitmapUtils.tintBitmapWithAlpha(tmp, Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));
                mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
            }
        }
        // The image and its scale/move frame get identical rotation, scale and translation so the
        // frame stays over the image.
        mImgTopMiddle.setRotation(mMiddleRotation);
        mLayoutTopMiddleScaleMove.setRotation(mMiddleRotation);

        mLayoutTopMiddleScaleMove.setScaleX(mMiddleScale);
        mLayoutTopMiddleScaleMove.setScaleY(mMiddleScale);
        mImgTopMiddle.setScaleX(mMiddleScale);
        mImgTopMiddle.setScaleY(mMiddleScale);

        mImgTopMiddle.setTranslationX(mMiddleTranslateX);
        mImgTopMiddle.setTranslationY(mMiddleTranslateY);
        mLayoutTopMiddleScaleMove.setTranslationX(mMiddleTranslateX);
        mLayoutTopMiddleScaleMove.setTranslationY(mMiddleTranslateY);

        // After a cancel the image keeps showing, but its edit controls are hidden.
        showTopMiddleScaleViews(false);

        boolean isLineChange = false, isLineWChange = false;
        if (mLineShapeId != mLineShapeIdTemp) {
            isLineChange = true;
            isLineWChange = true;
        } else {
            // Compares string contents. mLineColor must be non-null here.
            if (!mLineColor.equals("" + mLineColorTemp)) {
                isLineChange = true;
            }
            if (mLineWidthId != mLineWidthIdTemp) {
                isLineWChange = true;
            }
        }
        mLineShapeId = mLineShapeIdTemp;
        mLineRotation = mLineRotationTemp;
        mLineScale = mLineScaleTemp;
        mLineTranslateX = mLineTranslateXTemp;
        mLineTranslateY = mLineTranslateYTemp;
        mLineColor = mLineColorTemp;
        mLineWidthId = mLineWidthIdTemp;

        resetTopLineScaleViews(mLineShapeId, mLineWidthId);

        if (isLineChange || isLineWChange) {
            if (mLineShapeId == 0) {
                mLayoutTopLineScaleMove.setVisibility(View.GONE);
                mImgTopLine.setVisibility(View.GONE);
            } else {
                if (mBitmapLineTemp != null) {
                    mBitmapLineTemp.recycle();
                }
                // Line art is indexed first by shape, then by width id. Both ids must be in range
                // for that table.
                Bitmap tmp = BitmapUtils.loadScaledBitmap(FrameResources.framePatterns[mLineShapeId][mLineWidthId], 640, 640);
                mBitmapLineTemp = BitmapUtils.tintBitmap(tmp, Color.parseColor(mLineColor));
                mImgTopLine.setImageBitmap(mBitmapLineTemp);
            }
        }
        mImgTopLine.setRotation(mLineRotation);
        mLayoutTopLineScaleMove.setRotation(mLineRotation);

        mLayoutTopLineScaleMove.setScaleX(mLineScale);
        mLayoutTopLineScaleMove.setScaleY(mLineScale);
        mImgTopLine.setScaleX(mLineScale);
        mImgTopLine.setScaleY(mLineScale);

        mImgTopLine.setTranslationX(mLineTranslateX);
        mImgTopLine.setTranslationY(mLineTranslateY);
        mLayoutTopLineScaleMove.setTranslationX(mLineTranslateX);
        mLayoutTopLineScaleMove.setTranslationY(mLineTranslateY);

        showTopLineScaleViews(false);

        bottomShowMenu(false, mLayoutMenuCover);
    }

    private void showTopMiddleScaleViews(boolean isShow) {
        if (isShow) {
            mLayoutTopMiddleScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
        }
    }

    /**
     * An index of 0 or less means no shape: both the image and its controls are hidden, and
     * nothing is decoded.
     */
    private void resetTopMiddleScaleViews(int index) {
        if (index <= 0) {
            mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
            mImgTopMiddle.setVisibility(View.GONE);
            return;
        }
        mImgTopMiddle.setVisibility(View.VISIBLE);
        mLayoutTopMiddleScaleMove.setVisibility(View.VISIBLE);

        // Centre is horizontally mid-screen and half a screen width below the line layer's top,
        // i.e. the middle of the square edit area.
        mImgTopMiddleScaleCtrl.setCenterXY(DisplayUtils.getScreenWidth() / 2,
                mLayoutTopLineScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2);

        // Stores the shape index as a string.
        mLayoutTopMiddleScaleMove.setTag("" + index);
        ViewGroup.LayoutParams params0 = mLayoutTopMiddleScaleMove.getLayoutParams();
        // The edit area is a square as wide as the screen.
        params0.width = DisplayUtils.getScreenWidth();
        params0.height = DisplayUtils.getScreenWidth();
        mLayoutTopMiddleScaleMove.setLayoutParams(params0);

        // 只读取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size into options.outWidth and outHeight; no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), ToolIconIds.normalIcons[index], options);

        // The shape is fitted into 70% of the screen width.
        int W = DisplayUtils.getScreenWidth() * 70 / 100;
        int imgW = options.outWidth;
        int imgH = options.outHeight;

        int newImgW = 0;
        int newImgH = 0;
        // Fit the longer side to W and keep the aspect ratio. The multiply comes before the divide
        // so integer division keeps precision. With a 1080 px screen, W = 756, and a 400x200 image
        // becomes 756x378.
        if (imgW > imgH) {
            newImgW = W;
            newImgH = imgH * W / imgW;
        } else {
            newImgH = W;
            newImgW = imgW * W / imgH;
        }

        mMiddleW = newImgW;
        mMiddleH = newImgH;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(newImgW + mBorderSpace * 2,
                newImgH + mBorderSpace * 2);
        // The border is mBorderSpace larger on each side than the image, so its top-left margin is
        // the image margin minus mBorderSpace. Example: (1080 - 756) / 2 - mBorderSpace = 162 -
        // mBorderSpace.
        params2.setMargins((DisplayUtils.getScreenWidth() - newImgW) / 2 - mBorderSpace,
                (DisplayUtils.getScreenWidth() - newImgH) / 2 - mBorderSpace, 0, 0);
        mImgTopMiddleScaleBorder.setLayoutParams(params2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newImgW, newImgH);
        // Centres the image in the screenW x screenW square. Example: margins (1080 - 756) / 2 =
        // 162 and (1080 - 378) / 2 = 351.
        params.setMargins((DisplayUtils.getScreenWidth() - newImgW) / 2, (DisplayUtils.getScreenWidth() - newImgH) / 2, 0, 0);
        mImgTopMiddle.setLayoutParams(params);
        if (mBitmapMiddleTemp != null) {
            mBitmapMiddleTemp.recycle();
        }

        Bitmap tmp = BitmapUtils.loadScaledBitmap(ToolIconIds.normalIcons[index], 640, 640);
        mBitmapMiddleTemp = BitmapUtils.tintBitmapWithAlpha(tmp, Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));
        mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);

        AppLog.logError("", "reset middle id=" + index);
        int menuSize = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(menuSize, menuSize);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int marginR = ((DisplayUtils.getScreenWidth() - newImgW) / 2) - menuSize / 2 - mBorderSpace;
        int marginB = (DisplayUtils.getScreenWidth() - newImgH) / 2 - menuSize / 2 - mBorderSpace;
        AppLog.logError("", "marginR=" + marginR + "  marginB=" + marginB);
        // Android padding cannot be negative, so a negative margin is clamped to 0. The padding
        // pushes the bottom-right-aligned control inward until its centre sits on the border's
        // bottom-right corner: marginR = (screenW - newImgW) / 2 - menuSize / 2 - mBorderSpace.
        mLayoutTopMiddleScaleMove.setPadding(0, 0, marginR < 0 ? 0 : marginR, marginB < 0 ? 0 : marginB);
        mImgTopMiddleScaleCtrl.setLayoutParams(params1);
    }

    /**
     * menuID 0, 1 and 2 pick the shape, colour and alpha panels. It also indexes the children of
     * layout_copybookedit_middle_top_new, so the tab order there must match.
     */
    private void showMenuMiddle(int menuID, boolean isShwole) {
        mTextMiddleShapeNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleShapeNew.setTextColor(0xff666666);
        mTextMiddleColorNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleColorNew.setTextColor(0xff666666);
        mTextMiddleAlphaNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleAlphaNew.setTextColor(0xff666666);

        TextView selectedMenu = (TextView) ((LinearLayout) findViewById(R.id.layout_copybookedit_middle_top_new)).getChildAt(menuID);
        selectedMenu.setBackgroundResource(R.drawable.ic_copybookedit_selected);
        selectedMenu.setTextColor(0xffdc4335);

        int imgMargin = (int) getResources().getDimension(R.dimen.width_2);
        // mHeightBottomMenuScroll is used below as the thumbnail size and must be computed first.
        getHeightMenuScroll();
        switch (menuID) {
            case 0:
                mScrollMiddleStyleNew.setVisibility(View.VISIBLE);
                mLayoutMiddleColorNew.setVisibility(View.GONE);
                mLayoutMiddleAlphaNew.setVisibility(View.GONE);

                // Thumbnails are rebuilt every time the tab opens. Clearing first keeps them from
                // piling up.
                mLayoutMiddleStyleNew.removeAllViews();
                for (int i = 0; i < ToolIconIds.normalIcons.length; i++) {
                    LinearLayout tmp = new LinearLayout(this);
                    tmp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tmp.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = mHeightBottomMenuScroll;
                    layoutParams.height = mHeightBottomMenuScroll;
                    // Only the first thumbnail omits the extra width_10 gap on its left.
                    int left = i == 0 ? imgMargin : (int) getResources().getDimension(R.dimen.width_10) + imgMargin;
                    layoutParams.setMargins(left, imgMargin, imgMargin, imgMargin);

                    final ImageView img = new ImageView(this);
                    img.setLayoutParams(layoutParams);
                    img.setPadding(imgMargin, imgMargin, imgMargin, imgMargin);
                    img.setImageResource(ToolIconIds.selectedIcons[i]);
                    final int indexShape = i;
                    // The Integer tag lets the click handler pick the right background for the
                    // previously selected thumbnail.
                    img.setTag(i);
                    if (mMiddleShapeId == indexShape) {
                        // Index 0 is the empty shape and uses its own background pair.
                        img.setBackgroundResource(indexShape == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                        mImgMiddleLastSelected = img;
                    } else {
                        img.setBackgroundResource(indexShape == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                    }
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the already-selected shape does nothing, so the preview is
                            // not rebuilt.
                            if (indexShape == mMiddleShapeId)
                                return;

                            if (mImgMiddleLastSelected != null) {
                                try {
                                    mImgMiddleLastSelected.setBackgroundResource((Integer) mImgMiddleLastSelected.getTag() == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgMiddleLastSelected = (ImageView) v;
                            mImgMiddleLastSelected.setBackgroundResource((Integer) mImgMiddleLastSelected.getTag() == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                            // Edits the live shape id. The Temp snapshot stays as it was, so
                            // cancelCoverMenu can revert.
                            mMiddleShapeId = indexShape;
                            AppLog.logError("", "mMiddleShapeId=" + mMiddleShapeId + "   indexShape=" + indexShape);
                            // 更新导图图片
                            resetTopMiddleScaleViews(mMiddleShapeId);
                        }
                    });
                    tmp.addView(img);
                    mLayoutMiddleStyleNew.addView(tmp);
                }
                break;
            case 1:
                mScrollMiddleStyleNew.setVisibility(View.GONE);
                mLayoutMiddleColorNew.setVisibility(View.VISIBLE);
                mLayoutMiddleAlphaNew.setVisibility(View.GONE);
                mColorpickerMiddleNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50),
                        mHeightBottomMenuScroll * 5 / 10);
                mColorpickerMiddleNew.setShowColor(mMiddleColor);
                // Each time the tab opens, a new listener replaces the previous one.
                mColorpickerMiddleNew.setColorPickerListener(new ColorPicker.ColorPickerListener() {
                    @Override
                    public void onColorSelected(int colorInt, String colorStr) {
                        AppLog.logError("", "onColorMiddleSelected =" + colorStr);
                        mMiddleColor = colorStr;
                        // Colour changes reach the preview only while a real shape (id > 0) has a
                        // bitmap.
                        if (mBitmapMiddleTemp != null && mMiddleShapeId > 0) {
                            mBitmapMiddleTemp = BitmapUtils.tintBitmap(mBitmapMiddleTemp, colorInt);
                            mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
                        } else {
                            AppLog.logError("", "mBitmapMiddleTemp == null");
                        }
                    }
                });
                break;
            case 2:
                mScrollMiddleStyleNew.setVisibility(View.GONE);
                mLayoutMiddleColorNew.setVisibility(View.GONE);
                mLayoutMiddleAlphaNew.setVisibility(View.VISIBLE);

                // Alpha is a percentage from 0 to 100, converted by getAlphaByPercent before it is
                // applied.
                mProgressbarMiddleAlphaNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50),
                        0, 100);
                mProgressbarMiddleAlphaNew.setProgress(mMiddleAlpha);
                mProgressbarMiddleAlphaNew.setOnProgressChangedListener(new CustomProgressBarAlpha.CustomProgressBarPickerListener() {
                    @Override
                    public void onCustomProgressBarPicker(int alpha) {
                        mMiddleAlpha = alpha;
                        if (mBitmapMiddleTemp != null && mMiddleShapeId > 0) {
                            mBitmapMiddleTemp = BitmapUtils.changeAlpha(mBitmapMiddleTemp, getAlphaByPercent(mMiddleAlpha));
                            mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
                        } else {
                            AppLog.logError("", "mBitmapMiddleTemp == null");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Computed once and reused while non-zero. Example: a second-menu height of 300 with width_30
     * = 30 and width_50 = 50 gives (300 - 80) * 80 / 100 = 176, capped at
     * Max_Height_SecondMenuScroll.
     */
    private void getHeightMenuScroll() {
        if (mHeightBottomMenuScroll == 0) {
            mHeightBottomMenuScroll = mHeightBottomMenuSecond -
                    (int) getResources().getDimension(R.dimen.width_30) -
                    ((int) getResources().getDimension(R.dimen.width_50));
            mHeightBottomMenuScroll = mHeightBottomMenuScroll * 80 / 100;
            if (mHeightBottomMenuScroll > Max_Height_SecondMenuScroll)
                mHeightBottomMenuScroll = Max_Height_SecondMenuScroll;
            // A zero result falls back to the maximum size.
            if (mHeightBottomMenuScroll == 0)
                mHeightBottomMenuScroll = Max_Height_SecondMenuScroll;
        }
        AppLog.logError("", "mHeightBottomMenuScroll=" + mHeightBottomMenuScroll);
    }

    private void showTopLineScaleViews(boolean isShow) {
        if (isShow) {
            mLayoutTopLineScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopLineScaleMove.setVisibility(View.GONE);
        }
    }

    /**
     * 设置外框缩放控制与顶部线条视图边框
     */
    private void resetTopLineScaleViews(int lineShapeId, int lineWidthId) {
        // Shape index 0 means no frame, so both views are hidden and no bitmap is decoded.
        if (lineShapeId <= 0) { //无外框
            mLayoutTopLineScaleMove.setVisibility(View.GONE);
            mImgTopLine.setVisibility(View.GONE);
            return;
        }
        mImgTopLine.setVisibility(View.VISIBLE);
        mLayoutTopLineScaleMove.setVisibility(View.VISIBLE);
        // The centre is the middle of the square layout: half the screen width across, and the
        // layout top plus half the screen width down.
        mImgTopLineScaleCtrl.setCenterXY(DisplayUtils.getScreenWidth() / 2, mLayoutTopLineScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2);
        // The tag records the current pattern as "shape-width", e.g. "3-1".
        mLayoutTopLineScaleMove.setTag(lineShapeId + "-" + lineWidthId);
        ViewGroup.LayoutParams vlp = mLayoutTopLineScaleMove.getLayoutParams();
        vlp.width = DisplayUtils.getScreenWidth();
        vlp.height = vlp.width;
        mLayoutTopLineScaleMove.setLayoutParams(vlp);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read here, with no pixel memory allocated; outWidth and outHeight feed
        // the aspect ratio below.
        options.inJustDecodeBounds = true; //只解码图片宽高
        BitmapFactory.decodeResource(getResources(), FrameResources.framePatterns[lineShapeId][lineWidthId], options);
        // The longer side of the pattern is fitted to 70% of the screen width and the other side
        // keeps the aspect ratio. For example, a 1080 px screen gives 756, so a 400x200 pattern
        // gets lw=756 and lh=756*200/400=378, and a square pattern keeps lw==lh.
        int lw = DisplayUtils.getScreenWidth() * 70 / 100, lh = lw;
        if (options.outWidth > options.outHeight) {
            lh = lw * options.outHeight / options.outWidth;
        } else {
            lw = lh * options.outWidth / options.outHeight;
        }
        mLineW = lw;
        mLineH = lh;
        // The border view is mBorderSpace larger on each side and shifted up-left by the same
        // amount, so its padding frames the pattern exactly. With lw=756 and a border of 10 it is
        // 776 wide, with a left margin of (1080-756)/2-10=152.
        RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(lw + mBorderSpace * 2, lh + mBorderSpace * 2);
        lpb.setMargins((DisplayUtils.getScreenWidth() - lw) / 2 - mBorderSpace, (DisplayUtils.getScreenWidth() - lh) / 2 - mBorderSpace, 0, 0);
        mImgTopLineScaleBorder.setLayoutParams(lpb);
        mImgTopLineScaleBorder.setPadding(mBorderSpace, mBorderSpace, mBorderSpace, mBorderSpace);
        RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(lw, lh);
        // Centres the pattern inside the square layout, which is screen width on both sides.
        lpl.setMargins((DisplayUtils.getScreenWidth() - lw) / 2, (DisplayUtils.getScreenWidth() - lh) / 2, 0, 0);
        mImgTopLine.setLayoutParams(lpl);
        // Each call decodes a fresh bitmap, so the previous one is released first.
        if (mBitmapLineTemp != null) {
            mBitmapLineTemp.recycle();
        }
        // The decode is capped at 640x640 whatever the screen size; the ImageView scales it to lw
        // x lh.
        mBitmapLineTemp = BitmapUtils.loadScaledBitmap(FrameResources.framePatterns[lineShapeId][lineWidthId], 640, 640);
        // mLineColor must already hold a colour string that Color.parseColor accepts before any
        // non-zero shape is shown, or parseColor throws.
        mBitmapLineTemp = BitmapUtils.tintBitmap(mBitmapLineTemp, Color.parseColor(mLineColor));
        mImgTopLine.setImageBitmap(mBitmapLineTemp);

        int iconSize = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The control icon is pinned to the bottom-right of the square layout, and the
        // right/bottom padding moves it inward so its centre sits on the border corner. With a
        // 1080 screen, lw=756, a 40 icon and a 10 border, the padding is 162-20-10=132. Negative
        // values are clamped to 0 so the icon stays inside the layout.
        int left = (DisplayUtils.getScreenWidth() - lw) / 2 - iconSize / 2 - mBorderSpace;
        int bottom = (DisplayUtils.getScreenWidth() - lh) / 2 - iconSize / 2 - mBorderSpace;
        AppLog.logError("", "marginR=" + left + "  marginB=" + bottom);
        mLayoutTopLineScaleMove.setPadding(0, 0, left < 0 ? 0 : left, bottom < 0 ? 0 : bottom);
        mImgTopLineScaleCtrl.setLayoutParams(lpIcon);
    }

    /**
     * menuId is a child index of layout_copybookedit_line_top_new: 0 pattern, 1 colour, 2 width.
     * Any child index highlights that item, but only 0 to 2 fill a list.
     */
    private void showMenuLine(int menuId, boolean scrollToLastSelected) {
        //重置一级菜单显示
        mTextLineStyleNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineStyleNew.setTextColor(0xFF666666);
        mTextLineColorNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineColorNew.setTextColor(0xFF666666);
        mTextLineWdithNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextLineWdithNew.setTextColor(0xFF666666);
        LinearLayout linearLayoutList = (LinearLayout) findViewById(R.id.layout_copybookedit_line_top_new); //获取所有一级菜单项
        TextView textMenu = (TextView) linearLayoutList.getChildAt(menuId); //获取当前点击菜单项
        textMenu.setBackgroundResource(R.drawable.ic_copybookedit_selected); //菜单项选中样式
        textMenu.setTextColor(0xFFDC4335); //菜单项选中文字颜色
        int immg = (int) getResources().getDimension(R.dimen.width_2); //菜单项缩略图内边距
        // This runs before the lists are built, because every item is sized from
        // mHeightBottomMenuScroll.
        getHeightMenuScroll();
        switch (menuId) { //根据模块显示分别处理
            case 0: //外框图案
                mScrollLineStyleNew.setVisibility(View.VISIBLE);
                mLayoutLineColorNew.setVisibility(View.GONE);
                mScrollLineWidthNew.setVisibility(View.GONE);
                // The list is rebuilt each time, so the highlight follows mLineShapeId and items
                // never pile up.
                mLayoutLineStyleNew.removeAllViews();
                for (int i = 0; i < FrameResources.framePatterns.length; i++) { //添加所有外框图案项
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = mHeightBottomMenuScroll;
                    lp.height = mHeightBottomMenuScroll;
                    // Only the first item gets the bare immg left margin; the rest add width_10 as
                    // spacing.
                    lp.setMargins(i == 0 ? immg : immg + (int) getResources().getDimension(R.dimen.width_10), immg, immg, immg);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(lp);
                    imageView.setPadding(immg, immg, immg, immg);
                    imageView.setImageResource(FrameResources.frameSmallIcons[i]);
                    // The index is kept in the tag so deselection can choose the "null" background
                    // for item 0.
                    imageView.setTag(i);
                    if (mLineShapeId == i) {
                        imageView.setBackgroundResource(i == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                        mImgLineShapeLastSelected = imageView;
                    } else {
                        imageView.setBackgroundResource(i == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                    }
                    final int itemIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the item that is already selected would only decode the
                            // same bitmap again.
                            if (itemIndex == mLineShapeId) { //与上次点击相同，则不处理
                                return;
                            }
                            if (mImgLineShapeLastSelected != null) { //重置上次被选项显示
                                try {
                                    mImgLineShapeLastSelected.setBackgroundResource(((int) mImgLineShapeLastSelected.getTag()) == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgLineShapeLastSelected = (ImageView) v;
                            mImgLineShapeLastSelected.setBackgroundResource(((int) mImgLineShapeLastSelected.getTag()) == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                            mLineShapeId = itemIndex;
                            // The new shape is drawn with the current width choice.
                            resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                        }
                    });
                    linearLayout.addView(imageView);
                    mLayoutLineStyleNew.addView(linearLayout);
                }
                break;
            case 1: //外框色彩
                mScrollLineStyleNew.setVisibility(View.GONE);
                mLayoutLineColorNew.setVisibility(View.VISIBLE);
                mScrollLineWidthNew.setVisibility(View.GONE);
                mColorpickerLineNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50), mHeightBottomMenuScroll * 5 / 10);
                mColorpickerLineNew.setShowColor(mLineColor);
                mColorpickerLineNew.setColorPickerListener(new ColorPicker.ColorPickerListener() {

                    @Override
                    public void onColorSelected(int colorResId, String colorStr) {
                        AppLog.logError("", "onLineColorSelected = " + colorStr);
                        mLineColor = colorStr;
                        // The existing bitmap is re-tinted only while a frame is shown. With shape
                        // 0 only mLineColor is stored, and it is applied by the next
                        // resetTopLineScaleViews.
                        if (mBitmapLineTemp != null && mLineShapeId > 0) { //改变外框图案颜色
                            mBitmapLineTemp = BitmapUtils.tintBitmap(mBitmapLineTemp, colorResId);
                            mImgTopLine.setImageBitmap(mBitmapLineTemp);
                        }
                    }
                });
                break;
            case 2: //外框粗细
                mScrollLineStyleNew.setVisibility(View.GONE);
                mLayoutLineColorNew.setVisibility(View.GONE);
                mScrollLineWidthNew.setVisibility(View.VISIBLE);
                mLayoutLineWdithNew.removeAllViews();
                // lineWidthSelected is read with the same index, so it must be at least as long as
                // lineWidthNormal.
                for (int i = 0; i < FrameResources.lineWidthNormal.length; i++) { //添加所有线条宽度粗细项
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = mHeightBottomMenuScroll;
                    lp.height = mHeightBottomMenuScroll;
                    lp.setMargins(i == 0 ? immg : immg + (int) getResources().getDimension(R.dimen.width_10), immg, immg, immg);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(lp);
                    imageView.setPadding(immg, immg, immg, immg);
                    // Only the selected item and clicked items carry a tag, and the handler reads
                    // the tag only from the last selected view.
                    if (mLineWidthId == i) {
                        imageView.setImageResource(FrameResources.lineWidthSelected[i]);
                        mImgLineWidthLastSelected = imageView;
                        mImgLineWidthLastSelected.setTag(i);
                    } else {
                        imageView.setImageResource(FrameResources.lineWidthNormal[i]);
                    }
                    final int itemIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemIndex == mLineWidthId) {
                                return;
                            }
                            if (mImgLineWidthLastSelected != null) {
                                try {
                                    mImgLineWidthLastSelected.setImageResource(FrameResources.lineWidthNormal[(int) mImgLineWidthLastSelected.getTag()]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgLineWidthLastSelected = (ImageView) v;
                            mImgLineWidthLastSelected.setTag(itemIndex);
                            mImgLineWidthLastSelected.setImageResource(FrameResources.lineWidthSelected[itemIndex]);
                            mLineWidthId = itemIndex;
                            resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                        }
                    });
                    linearLayout.addView(imageView);
                    mLayoutLineWdithNew.addView(linearLayout);
                }
                break;
        }
    }

    /**
     * 初始化版式类型数据列表
     */
    final boolean initModelsData() {
        // With no groups this returns false and leaves mModel as it was. Every group reached here
        // must hold at least one template.
        if (mModelGroups.size() > 0) {
            mModelTabIndex = 0;
            mModel = mModelGroups.get(mModelTabIndex).templates.get(0); //默认第一个模板
            int modelType = AppConfig2.getInstance().getModel(); //获取上次记忆的模式样式的
            // A remembered layoutType is searched across all groups and the first match wins. With
            // no match, the first template of group 0 stays selected.
            if (modelType > -1) { //处理记忆点
                boolean findModel = false;
                for (int i = 0; i < mModelGroups.size(); i++) {
                    for (int j = 0; j < mModelGroups.get(i).templates.size(); j++) {
                        if (modelType == mModelGroups.get(i).templates.get(j).layoutType) {
                            mModelTabIndex = i;
                            mModel = mModelGroups.get(mModelTabIndex).templates.get(j); //上次选中模式
                            AppLog.logError("", "---------------mModel.namegroup=" + mModel.name);
                            findModel = true;
                            break;
                        }
                    }
                    if (findModel) {
                        break;
                    }
                }
            } else {
                // With nothing remembered, a random template from the group named "新人报道" is picked
                // and stored, so the next call takes the remembered branch. nextInt throws if that
                // group is empty.
                for (int i = 0; i < mModelGroups.size(); i++) {
                    if ("新人报道".equals(mModelGroups.get(i).name)) {
                        mModelTabIndex = i;
                        mModel = mModelGroups.get(mModelTabIndex).templates.get(
                                new Random().nextInt(mModelGroups.get(mModelTabIndex).templates.size())); //随机一个
                        AppConfig2.getInstance().setModel(mModel.layoutType);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 刷新模板数据列表
     */
    private void refreshModelsData() {
        loading();
        // The list is stored on the callback's thread, but views are touched only inside
        // runOnUiThread.
        LogicLocalModel.loadLocalModelsAsync(true, new LogicLocalModel.LogicLocalModelListener() { //本地加载模板数据
            @Override
            public void onLocalModelGetFinished(final ArrayList<TemplateGroup> modelsGroup) {
                mModelGroups = modelsGroup;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingClose();
                        mModelTabIndex = 0;
                        // mJumpModelGroupName is used once and then cleared, so later refreshes
                        // fall back to matching the current template. The "" + prefix lets null
                        // names compare as text without throwing.
                        if (mJumpModelGroupName != null) {
                            for (int i = 0; i < mModelGroups.size(); i++) {
                                if (("" + mModelGroups.get(i).name).equals("" + mJumpModelGroupName)) {
                                    mModelTabIndex = i;
                                    break;
                                }
                            }
                            mJumpModelGroupName = null;
                        } else {
                            // mLocalFontXmlInfo must be non-null here; its layoutType picks the
                            // tab to show.
                            for (int i = 0; i < mModelGroups.size(); i++) {
                                for (int j = 0; j < mModelGroups.get(i).templates.size(); j++) {
                                    if (mLocalFontXmlInfo.layoutType == mModelGroups.get(i).templates
                                            .get(j).layoutType) {
                                        mModelTabIndex = i;
                                        break;
                                    }
                                }
                                if (mModelTabIndex > 0) {
                                    break;
                                }
                            }
                        }
                        // The old top item's highlight is cleared before refreshModelTopItems
                        // rebuilds the row.
                        if (mTextModelTopItemLastSelected != null) {
                            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextModelTopItemLastSelected.setTextColor(0xFF666666);
                        }
                        refreshModelTopItems();
                        showMenuModel(mModelTabIndex);
                    }
                });
            }
        });
    }

    /**
     * 初始化模板菜单的ui
     */
    private void initMenuModelViews() {
        mLayoutMenuModel = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_model);
        // The menu spans the screen width and is pushed down by one screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutMenuModel.setLayoutParams(params);

        mLayoutModelTopItems = (LinearLayout) findViewById(R.id.layout_copybookedit_model_top_items);
        mScrollMenuModel = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_model_layoutscroll);
        mLayoutModelScroll = (LinearLayout) findViewById(R.id.layout_copybookedit_model_layoutscroll);
        mImgModelOk = (ImageView) findViewById(R.id.img_copybookedit_model_ok);
        mImgModelCancel = (ImageView) findViewById(R.id.img_copybookedit_model_cancel);
        mImgModelOk.setOnClickListener(mOnClickListenerModel);
        mImgModelCancel.setOnClickListener(mOnClickListenerModel);

        refreshModelTopItems();

        mScrollMenuModel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 滑动到了最左边，则可以滑动到上一组
                        // 滑动到了最右边，则可以滑动到下一组
                        int scrollX = mScrollMenuModel.getScrollX();
                        int scrollViewWidth = mScrollMenuModel.getWidth();
                        int width = mLayoutModelScroll.getMeasuredWidth();
                        // When the content is narrower than the scroll view there is nothing to
                        // scroll, so both directions are armed together from the first move. Both
                        // flags must be false, so this runs only once per gesture until UP or
                        // CANCEL clears them.
                        if (scrollViewWidth > width && mMenuDragNextOk == false && mMenuDragPreOk == false) {
                            // 支持滑动
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();

                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        } else if (scrollX == 0 && mMenuDragPreOk == false) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        } else if ((scrollX + scrollViewWidth) == width && mMenuDragNextOk == false) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX + "");
                        }

                        // 右滑超过1/3屏幕宽度出发
                        if (mMenuDragPreOk && (event.getRawX() - mMenuDragNextPreOkStartX - (DisplayUtils.getScreenWidth() / 3)) >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextModelGroup(true);
                        }
                        // 左滑超过1/3屏幕宽度出发
                        if (mMenuDragNextOk && (mMenuDragNextPreOkStartX - event.getRawX() - (DisplayUtils.getScreenWidth() / 3)) >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextModelGroup(false);
                        }
                        break;
                }
                // Returning false lets the HorizontalScrollView keep handling its own scrolling.
                // This listener only watches the gesture.
                return false;
            }
        });
    }

    /**
     * 显示前一组，后一组
     */
    private void preNextModelGroup(boolean preNext) {
        // preNext true means "previous". If mModelGroups is empty, size() - 1 is -1, so "next" is
        // always refused.
        if ((mModelTabIndex <= 0 && preNext == true) || (mModelTabIndex >= mModelGroups.size() - 1 && preNext == false)) {
            AppLog.logError("", "--------------无法继续展示下一组了");
            return;
        }

        if (preNext)
            mModelTabIndex = mModelTabIndex - 1;
        else
            mModelTabIndex = mModelTabIndex + 1;
        showMenuModel(mModelTabIndex);

        if (mTextModelTopItemLastSelected != null) {
            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            mTextModelTopItemLastSelected.setTextColor(0xff666666);
        }
        // Tab index equals group index because refreshModelTopItems adds one tab per group before
        // the "more" and "new" items. Outside the range, getChildAt returns null and no tab is
        // highlighted.
        View view = mLayoutModelTopItems.getChildAt(mModelTabIndex);
        if (view != null) {
            view.setBackgroundResource(R.drawable.ic_copybookedit_selected);
            mTextModelTopItemLastSelected = (TextView) view;
            mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
        }
        // Each newly shown group starts at its left edge. This also makes scrollX 0, which the
        // touch listener reads as the left edge.
        mScrollMenuModel.scrollTo(0, 0);
    }

    /**
     * 刷新模板的菜单
     */
    private void refreshModelTopItems() {
        // Cleared before the rebuild so no reference survives to a tab that removeAllViews has
        // detached.
        mTextModelTopItemLastSelected = null;
        mLayoutModelTopItems.removeAllViews();

        if (mModelGroups != null) {
            for (int i = 0; i < mModelGroups.size(); i++) {
                TemplateGroup group = mModelGroups.get(i);
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
                textView.setText("  " + group.name + "  ");
                textView.setTextColor((mModelTabIndex == i ? 0xffdc4335 : 0xff666666));
                textView.setBackgroundResource((mModelTabIndex == i ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected));
                if (mModelTabIndex == i) {
                    mTextModelTopItemLastSelected = textView;
                }
                final int pos = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does nothing.
                        if (mModelTabIndex == pos)
                            return;

                        mModelTabIndex = pos;
                        showMenuModel(mModelTabIndex);

                        if (mTextModelTopItemLastSelected != null) {
                            mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextModelTopItemLastSelected.setTextColor(0xff666666);
                        }
                        v.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                        mTextModelTopItemLastSelected = (TextView) v;
                        mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
                    }

                });

                mLayoutModelTopItems.addView(textView);
            }
        }

        // 进入模板库的按钮
        LinearLayout layoutTo = new LinearLayout(this);
        LinearLayout.LayoutParams paramsTo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        paramsTo.setMargins((int) getResources().getDimension(R.dimen.width_10), 0, 0, 0);
        layoutTo.setLayoutParams(paramsTo);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
        int padding = (int) getResources().getDimension(R.dimen.width_5);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.str_writing_more);
        textView.setTextColor(0xff666666);
        layoutTo.addView(textView);
        layoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStopedByUserHand = true;
                startActivity(new Intent(CreateCopybookEditActivity.this, TemplateLibActivity.class));
            }
        });

        mLayoutModelTopItems.addView(layoutTo);

        if (mHasNewModel) {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
            params2.setMargins(0, 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            layout.setLayoutParams(params2);
            layout.setGravity(Gravity.CENTER);

            MarqueeTextView newText = new MarqueeTextView(this);
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newText.setPadding((int) getResources().getDimension(R.dimen.width_5), 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            newText.setGravity(Gravity.CENTER);
            newText.setLayoutParams(newParams);
            newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) getResources().getDimensionPixelSize(R.dimen.size_16)));
            newText.setText("new");
            newText.setTextColor(Color.WHITE);
            newText.setBackgroundColor(0xffdc4335);

            layout.addView(newText);

            mLayoutModelTopItems.addView(layout);
        }

        // Delayed so the tabs have been laid out. Before layout getLeft() is 0. The catch covers
        // mModelTabIndex having no child, where getChildAt returns null.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int left = mLayoutModelTopItems.getChildAt(mModelTabIndex).getLeft();
                    findViewById(R.id.scroll_copybookedit_model_top_items).scrollTo(left, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 500);
    }

    private void updateTopModel(int position) {
        try {
            // A position beyond the cell count is skipped, but the tip position and board
            // background below are still refreshed.
            if (mLayoutTopModel.getChildCount() > position) {
                View child = mLayoutTopModel.getChildAt(position);
                if (child != null) {
                    int dir = position + 1;
                    // Files are numbered from 1: position 0 reads "1.png" from the small folder.
                    String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/" + dir + ".png";
                    // Child order is fixed by showTopModel: 0 is the ImageView, 1 the number
                    // TextView, 2 the centre view.
                    ImageView image = (ImageView) ((RelativeLayout) child).getChildAt(0);
                    TextView text = (TextView) ((RelativeLayout) child).getChildAt(1);
                    if (new File(path).exists()) {
                        image.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        // Both caches are off, so a file replaced at the same path shows its new
                        // content instead of a cached copy.
                        QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(path)).into(image);
                    } else {
                        image.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logError("", "更新第" + position + "个字的展示");
        updateWritingTipPosition(false, false, true, false);
        updateWritingBoardBg();
    }

    /**
     * Same as updateTopModel(int) but with an explicit path. It does not refresh the tip position
     * or the board background.
     */
    private void updateTopModel(int position, String path) {
        try {
            if (mLayoutTopModel.getChildCount() > position) {
                View child = mLayoutTopModel.getChildAt(position);
                if (child != null) {
                    ImageView image = (ImageView) ((RelativeLayout) child).getChildAt(0);
                    TextView text = (TextView) ((RelativeLayout) child).getChildAt(1);
                    if (new File(path).exists()) {
                        image.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().load(new File(path)).into(image);
                    } else {
                        image.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logError("", "更新第" + position + "个字的展示");
    }

    /**
     * 当写字功能进行的时候，检查是否需要隐藏模板上所有的字
     */
    private void updateTopModelContrast(boolean hide) {
        try {
            // The layer is made visible first, so with hide false it always ends visible.
            if (mLayoutTopModel.getVisibility() != View.VISIBLE) {
                mLayoutTopModel.setVisibility(View.VISIBLE);
            }

            int emptyCount = 0;
            for (int i = 0; i < mLayoutTopModel.getChildCount(); i++) {
                String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/small/" + (i + 1) + ".png";
                String pathNormal = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
                View child = mLayoutTopModel.getChildAt(i);
                if (child != null) {
                    int visibility = child.getVisibility();
                    if (hide) {
                        // A cell counts as empty only when neither the small nor the normal file
                        // exists.
                        if (!new File(path).exists() && !new File(pathNormal).exists()) {
                            emptyCount++;
                            if (visibility != View.INVISIBLE)
                                child.setVisibility(View.INVISIBLE);
                        } else {
                            if (visibility != View.VISIBLE)
                                child.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (visibility != View.VISIBLE)
                            child.setVisibility(View.VISIBLE);
                    }
                }
            }
            // When every cell is empty the whole layer is hidden. With zero cells, emptyCount 0
            // equals the child count 0, so the layer is hidden too.
            if (hide && emptyCount == mLayoutTopModel.getChildCount()) {
                mLayoutTopModel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示顶部的图片
     *
     * @param model 组对象
     */
    private void showTopModel(TemplateModel model) {
        mCurrentModelGroupName = model.name;
        AppLog.logError("", "当前使用的模板库：" + mCurrentModelGroupName);
        // The typeface is created once and reused. If TypefaceManager returns null, the platform
        // loader is tried with the same asset.
        if (mTyperfaceNumbers == null) {
            mTyperfaceNumbers = TypefaceManager.getInstance().createFromAsset(getAssets(), "number.mp3");
        }
        if (mTyperfaceNumbers == null) {
            mTyperfaceNumbers = Typeface.createFromAsset(getAssets(), "number.mp3");
        }
        mLayoutTopModel.removeAllViews();
        ViewGroup.LayoutParams lp = mLayoutTopModel.getLayoutParams();
        // The layer is a square one screen width on each side. initMenuModelViews gives the menu a
        // top margin of the same length.
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = DisplayUtils.getScreenWidth();
        mLayoutTopModel.setLayoutParams(lp);

        int len = model.fonts.size();
        for (int i = 0; i < len; i++) {
            // Model coordinates are multiplied by mScreenScale. With size 100, left 50 and mScreenScale
            // 2.16, the cell is 216 px wide at l 108, r 324. r and b only feed the log line.
            int size = (int) (model.fonts.get(i).fontWidth * mScreenScale);
            int cellLeft = model.fonts.get(i).fontX;
            int cellTop = model.fonts.get(i).fontY;

            int l = (int) (cellLeft * mScreenScale);
            int t = (int) (cellTop * mScreenScale);
            int r = (int) (cellLeft * mScreenScale + size);
            int b = (int) (cellTop * mScreenScale + size);

            RelativeLayout layoutModelFont = new RelativeLayout(this);
            RelativeLayout.LayoutParams modelViewParams = new RelativeLayout.LayoutParams(size, size);
            modelViewParams.setMargins(l, t, 0, 0);
            layoutModelFont.setLayoutParams(modelViewParams);
            layoutModelFont.setClickable(true);
            layoutModelFont.setBackgroundResource(R.drawable.selector_bg_copybookedit_modelfont);

            ImageView modelFont = new ImageView(this);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size, size);
            modelFont.setLayoutParams(imageParams);
            layoutModelFont.addView(modelFont);

            TextView modelText = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(size, size);
            modelText.setLayoutParams(textParams);
            // The label is 15% of the cell size, but setTextSize without a unit is in sp, not px.
            // A 216 px cell gives 32.4 sp.
            modelText.setTextSize(size * 0.15f);
            modelText.setTextColor(0xff666666);
            modelText.setTypeface(mTyperfaceNumbers);
            modelText.setGravity(Gravity.CENTER);
            modelText.setShadowLayer(1, 1, 1, Color.WHITE);
            modelText.setText((i + 1) + "");
            layoutModelFont.addView(modelText);

            View center = new View(this);
            // A 1x1 view centred in the cell, added after the image and the text so those keep
            // indices 0 and 1.
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(1, 1);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            center.setLayoutParams(centerParams);
            layoutModelFont.addView(center);

            final int position = i;
            // The large cell reads the file outside the small folder, with the same 1-based
            // numbering.
            String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/" + (i + 1) + ".png";
            if (new File(path).exists()) {
                modelFont.setVisibility(View.VISIBLE);
                modelText.setVisibility(View.GONE);
                QsHelper.getImageHelper().createRequest()
                        .noDiskCache().noMemoryCache().enableHolder(false)
                        .load(new File(path)).into(modelFont);
            } else {
                modelFont.setVisibility(View.GONE);
                modelText.setVisibility(View.VISIBLE);
            }
            layoutModelFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while doingSomething is set. They open the writing views
                    // only while the title bar is visible.
                    if (doingSomething) {
                        AppLog.logError("", "OnClickListener  doSomething = true");
                        return;
                    }
                    if (mLayoutTopTitle.getVisibility() == View.VISIBLE) {
                        showHideWritingViews(true, position);
                    }
                }
            });

            // 当前默认顺时针旋转，如果要逆时针旋转，则图片 旋转角度 * -1
            if ((model.fonts.get(i).fontSize - 0.0f) != 0) {
                layoutModelFont.setRotation(-model.fonts.get(i).fontSize);
            }
            // 展示新字
            mLayoutTopModel.addView(layoutModelFont);
            AppLog.logVerbose("", "展示第" + i + "个imageview   l=" + l + "  t=" + t + " r=" + r + "  b=" + b);
        }
        // Keeps currentPosition inside the new cell count. With no cells it becomes -1.
        if (currentPosition >= len) {
            currentPosition = len - 1;
        }
    }

    /**
     * 选择模板库中的字，用于缩放和移动
     */
    private void showTopModelScaleViews(boolean selected) {
        if (selected) {
            mLayoutTopModelScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopModelScaleMove.setVisibility(View.GONE);
            AppLog.logError("", "showTopModelScaleViews  false");
        }
    }



    /**
     * 重置和显示模板的移动缩放控件
     */
    private void resetTopModelScaleViews(TemplateModel model) {
        mLayoutTopModelScaleMove.setVisibility(View.VISIBLE);

        mImgTopModelScaleCtrl.setCenterXY(
                DisplayUtils.getScreenWidth() / 2,
                mLayoutTopModelScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2
        );

        // The tag holds the layout type as a string.
        mLayoutTopModelScaleMove.setTag(model.layoutType + "");

        // The scale-and-move layer is a square as wide as the screen.
        ViewGroup.LayoutParams params = mLayoutTopModelScaleMove.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth();
        params.height = DisplayUtils.getScreenWidth();
        mLayoutTopModelScaleMove.setLayoutParams(params);

        //计算图片移动的边界
        float lastL = model.fonts.get(0).fontX * mScreenScale;
        float lastT = model.fonts.get(0).fontY * mScreenScale;
        float lastR = model.fonts.get(0).fontX * mScreenScale + model.fonts.get(0).fontWidth * mScreenScale;
        float lastB = model.fonts.get(0).fontY * mScreenScale + model.fonts.get(0).fontHeight * mScreenScale;

        //计算图片缩放的边界(最大值和最小值)
        int MaxFontSize = model.fonts.get(0).fontWidth;
        int MinFontSize = model.fonts.get(0).fontWidth;
        for (int i = 1; i < model.fonts.size(); i++) {
            if (model.fonts.get(i).fontWidth > MaxFontSize) {
                MaxFontSize = model.fonts.get(i).fontWidth;
            }
            if (model.fonts.get(i).fontWidth < MinFontSize) {
                MinFontSize = model.fonts.get(i).fontWidth;
            }

            // Keeps the smaller left edge. The negated test also takes the new value when the
            // difference is not a number. The next three tests keep the smallest top and the
            // largest right and bottom the same way.
            if (!(model.fonts.get(i).fontX * mScreenScale - lastL > 0)) {
                lastL = model.fonts.get(i).fontX * mScreenScale;
            }
            if (!(model.fonts.get(i).fontY * mScreenScale - lastT > 0)) {
                lastT = model.fonts.get(i).fontY * mScreenScale;
            }
            if (!(model.fonts.get(i).fontX * mScreenScale + model.fonts.get(i).fontWidth * mScreenScale - lastR < 0)) {
                lastR = model.fonts.get(i).fontX * mScreenScale + model.fonts.get(i).fontWidth * mScreenScale;
            }
            if (!(model.fonts.get(i).fontY * mScreenScale + model.fonts.get(i).fontHeight * mScreenScale - lastB < 0)) {
                lastB = model.fonts.get(i).fontY * mScreenScale + model.fonts.get(i).fontHeight * mScreenScale;
            }
        }//对比求出l,t,r,b
        AppLog.logError("", "l=" + lastL + "  t=" + lastT + "  r=" + lastR + "  b=" + lastB);

        // Scale limits come from font widths in template units. A widest font of 200 gives 340/200
        // = 1.7, which is then capped to 1.5. A narrowest font of 100 gives 40/100 = 0.4, which is
        // raised to 0.5. A width of 0 gives float infinity here, not an exception.
        Scale_Max_Model = 340f / MaxFontSize;
        Scale_Min_Model = 40f / MinFontSize;

        if (!(Scale_Min_Model - 0.5f > 0)) {
            Scale_Min_Model = 0.5f;
        }
        if (Scale_Max_Model - 1.5f > 0) {
            Scale_Max_Model = 1.5f;
        }

        AppLog.logError("", "maxSize=" + MaxFontSize + "   minSize=" + MinFontSize + "  maxscale=" + Scale_Max_Model + "   minscale=" + Scale_Min_Model);

        int minSpo = 0;
        int w = (int) (lastR - lastL) - minSpo;
        int h = (int) (lastB - lastT) - minSpo;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        param.setMargins((int) lastL, (int) lastT, 0, 0);
        mImgTopModelScaleBorder.setLayoutParams(param);

        int p = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(p, p);
        param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Puts the center of the resize handle on the bottom-right corner of the box. The layout
        // is screenWidth on both sides, so screen width serves for both axes. Negative values are
        // clamped to 0 so the padding is never negative.
        int marginR = DisplayUtils.getScreenWidth() - (int) lastR - p / 2 - minSpo / 2;
        int marginB = DisplayUtils.getScreenWidth() - (int) lastB - p / 2 + minSpo / 2;
        AppLog.logError("", "marginR=" + marginR + "  marginB=" + marginB);
        mLayoutTopModelScaleMove.setPadding(0, 0, marginR < 0 ? 0 : marginR, marginB < 0 ? 0 : marginB);

        mImgTopModelScaleCtrl.setLayoutParams(param2);


        //缩放比例超出边界时限制到边界内
        if (mModelScale - Scale_Min_Model < 0) {
            mModelScale = Scale_Min_Model;
            mLayoutTopModelScaleMove.setScaleX(mModelScale);
            mLayoutTopModelScaleMove.setScaleY(mModelScale);
            mLayoutTopModel.setScaleX(mModelScale);
            mLayoutTopModel.setScaleY(mModelScale);
        } else if (mModelScale - Scale_Max_Model > 0) {
            mModelScale = Scale_Max_Model;
            mLayoutTopModelScaleMove.setScaleX(mModelScale);
            mLayoutTopModelScaleMove.setScaleY(mModelScale);
            mLayoutTopModel.setScaleX(mModelScale);
            mLayoutTopModel.setScaleY(mModelScale);
        }
    }

    private void showMenuModel(int index) {
        TemplateGroup tab = mModelGroups.get(index);
        mLayoutModelScroll.removeAllViews();

        int p = (int) getResources().getDimension(R.dimen.width_2);

        getHeightMenuScroll();
        for (int i = 0; i < tab.templates.size(); i++) {
            final String name = tab.name;
            final TemplateModel model = tab.templates.get(i);

            LinearLayout layout = new LinearLayout(this);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutparams);
            layout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams modelTopPicparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            modelTopPicparams.width = mHeightBottomMenuScroll;
            modelTopPicparams.height = mHeightBottomMenuScroll;
            // Only the first thumbnail skips the extra width_10 left gap.
            modelTopPicparams.setMargins(i == 0 ? p : ((int) getResources().getDimension(R.dimen.width_10) + p), p, p, p);
            ImageView imgmodelItem = new ImageView(CreateCopybookEditActivity.this);
            imgmodelItem.setLayoutParams(modelTopPicparams);
            // Both caches are off, so a changed file at the same path is read again each time the
            // menu is built.
            QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache()
                    .enableHolder(false).load(new File(model.path)).into(imgmodelItem);

            // Marks the thumbnail of the current model and remembers it, so the next selection can
            // clear its highlight.
            if (model.equals(mModel)) {
                imgmodelItem.setBackgroundResource(R.drawable.create_modle_bg_selected);
                mImgModelLastSelected = imgmodelItem;
            } else {
                imgmodelItem.setBackgroundResource(R.drawable.create_modle_bg);
            }
            imgmodelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the template already in use does nothing.
                    if (model.equals(mModel)) {
                        return;
                    }

                    // Switching to a template with at least as many slots as the written fonts
                    // happens at once, with no dialog.
                    int lastCount = getLastWritenCount();

                    //新模板字数少于已写字数时，确认后删除多出的字
                    if (model.fontCount < lastCount) {
                        // The positive button is labelled cancel and does nothing. The negative
                        // button, labelled ok, applies the new template and removes the extra
                        // fonts.
                        new AlertDialog.Builder(CreateCopybookEditActivity.this).setTitle(R.string.str_writing_tip).setMessage(R.string.str_writing_font_too_more).setPositiveButton(R.string.str_writing_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).setNegativeButton(R.string.str_writing_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showTopModel(model);
                                resetTopModelScaleViews(model);
                                showTopModelScaleViews(true);

                                if (mImgModelLastSelected != null) {
                                    try {
                                        mImgModelLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mImgModelLastSelected = (ImageView) v;
                                mModel = model;
                                v.setBackgroundResource(R.drawable.create_modle_bg_selected);

                                try {
                                    int delCount = 0;
                                    // Deletes the written images numbered from lastCount down to
                                    // fontCount + 1. With lastCount 8 and fontCount 5 this tries
                                    // 8, 7 and 6. Only files that exist are counted, so the list
                                    // is cut to 5 only if all three were present.
                                    for (int i = lastCount; i > model.fontCount; i--) {
                                        File delFile = new File(FontCharacterInfo.getWritenImage("-100", i));
                                        if (delFile.exists()) {
                                            delFile.delete();
                                            delCount++;
                                        }
                                    }

                                    // If this throws, for example because the list is shorter than
                                    // the computed end, the catch leaves the list unchanged and
                                    // any files already deleted stay deleted.
                                    mFontBookSourceDataWords = new ArrayList<>(mFontBookSourceDataWords.subList(0, lastCount - delCount));
                                } catch (Exception e) {
                                }
                            }
                        }).setCancelable(false).create().show();
                        return;
                    }


                    showTopModel(model);
                    resetTopModelScaleViews(model);
                    showTopModelScaleViews(true);

                    if (mImgModelLastSelected != null) {
                        try {
                            mImgModelLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    mImgModelLastSelected = (ImageView) v;
                    mModel = model;
                    v.setBackgroundResource(R.drawable.create_modle_bg_selected);
                }
            });

            layout.addView(imgmodelItem);
            mLayoutModelScroll.addView(layout);
        }
    }

    /**
     * Restores the template, its tab, rotation, scale and translation saved when editing began.
     */
    private void cancleModelMenu() {
        //因为取消所以选中的tabIndex改回来
        boolean flag = false;
        // The top tab highlight only has to move when the tab index actually changes.
        if (mModelTabIndex != mModelTabIndexTemp) {
            flag = true;
        }
        mModelTabIndex = mModelTabIndexTemp;
        mModel = mModelTemp;

        mModelRotation = mModelRotationTemp;
        mModelScale = mModelScaleTemp;
        mModelTranslateX = mModelTranslateXTemp;
        mModelTranslateY = mModelTranslateYTemp;

        if (flag) {
            if (mTextModelTopItemLastSelected != null) {
                mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextModelTopItemLastSelected.setTextColor(0xff666666);
            }

            try {
                mTextModelTopItemLastSelected = (TextView) mLayoutModelTopItems.getChildAt(mModelTabIndex);
                if (mTextModelTopItemLastSelected != null) {
                    mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                    mTextModelTopItemLastSelected.setTextColor(0xffdc4335);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // mModel must be restored before this call. resetTopModelScaleViews may clamp mModelScale
        // to the restored model's limits, and the scale applied below is that clamped value.
        showTopModel(mModel);
        resetTopModelScaleViews(mModel);


        bottomShowMenu(false, mLayoutMenuModel);

        // Both layouts get the same rotation, scale and translation, so the border and handles
        // stay on top of the template.
        mLayoutTopModel.setRotation(mModelRotation);
        mLayoutTopModelScaleMove.setRotation(mModelRotation);
        mLayoutTopModelScaleMove.setScaleX(mModelScale);
        mLayoutTopModelScaleMove.setScaleY(mModelScale);
        mLayoutTopModel.setScaleX(mModelScale);
        mLayoutTopModel.setScaleY(mModelScale);
        mLayoutTopModel.setTranslationX(mModelTranslateX);
        mLayoutTopModel.setTranslationY(mModelTranslateY);
        mLayoutTopModelScaleMove.setTranslationX(mModelTranslateX);
        mLayoutTopModelScaleMove.setTranslationY(mModelTranslateY);


        showTopModelScaleViews(false);
    }






    /**
     * 初始化是否有历史底图，没有则随机分配底图
     */
    final boolean initBgData() {
        // Returns true when a background is chosen from the groups. Returns false when there are
        // no groups and the bundled default image is used instead.
        if (mFontBgGroups.size() > 0) {
            try {
                // The saved value is expected to be "groupName=fileName".
                String bgId = AppConfig2.getInstance().getWritingBgIdInfo();
                if (bgId != null && bgId.contains("=")) {
                    // "name=" splits into one element, so ss[1] throws. The catch then falls
                    // through to a random choice.
                    String[] ss = bgId.split("=");
                    for (int i = 0; i < mFontBgGroups.size(); i++) {
                        LocalBgLibrary group = mFontBgGroups.get(i);
                        if (group.name.equals(ss[0])) {
                            for (LocalBgPic pic : group.pictures) {
                                // The file name is taken after the last backslash. A path without
                                // one is compared whole.
                                if (pic.path.substring(pic.path.lastIndexOf("\\") + 1).equals(ss[1])) {
                                    mCurrentBgGroupName = group.name;
                                    mBgCurrentIndexShowing = i;
                                    AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                                    mBgCurrentShowingPath = pic.path;
                                    mBgBitmapCurrentShowing = BitmapUtils.loadScaledBitmap(mBgCurrentShowingPath, 640, 640);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picks a random group, then a random picture in it. A group with no pictures makes
            // nextInt throw outside the try.
            Random rd = new Random();
            int i = rd.nextInt(mFontBgGroups.size());
            mCurrentBgGroupName = mFontBgGroups.get(i).name;
            mBgCurrentIndexShowing = i + 1;
            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
            mBgCurrentShowingPath = mFontBgGroups.get(i).pictures.get(rd.nextInt(mFontBgGroups.get(i).pictures.size())).path;
            mBgBitmapCurrentShowing = BitmapUtils.loadScaledBitmap(mBgCurrentShowingPath, 640, 640);
            saveBgSelectedInfo();
            return true;
        }
        else {
            try {
                FileUtil.replaceAssetFile("bg_def.png", StoragePaths.IMG_TEMP_DIR);
                mBgCurrentShowingPath = StoragePaths.IMG_TEMP_DIR + "bg_def.png";
                mBgBitmapCurrentShowing = BitmapUtils.loadScaledBitmap(mBgCurrentShowingPath, 640, 640);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Sets up the menu views, then wires the swipe-to-switch touch handling onto both background
     * lists.
     */
    private void initMenuBgViews() {
        mLayoutMenuBg = (RelativeLayout) findViewById(R.id.layout_copybookedit_menu_bg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.getScreenWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the screen width, so the menu starts below a square region as tall
        // as the screen is wide. With a 1080 px wide screen, the margin is 1080 px.
        params.setMargins(0, DisplayUtils.getScreenWidth(), 0, 0);
        mLayoutMenuBg.setLayoutParams(params);

        mLayoutBgTopItems = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_top_items);
        mScrollBg = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_bg);
        mLayoutBgScroll = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_layoutscroll);


        mScrollBgLocal = (HorizontalScrollView) findViewById(R.id.scroll_copybookedit_bg_local);
        mLayoutBgLocal = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_local);
        mLayoutBgLocalInner = (LinearLayout) findViewById(R.id.layout_copybookedit_bg_local_scroll); // 用来计算 mScrollBgLocal 是否可滚动
        mImgBgLocalCamera = (ImageView) findViewById(R.id.img_copybookedit_bg_local_camera);
        mLayoutBgLocalPics = (LinearLayout) findViewById(R.id.layout_copybookedit_bglocal_layoutscroll);

        mImgBgOk = (ImageView) findViewById(R.id.img_copybookedit_bg_ok);
        mImgBgCancel = (ImageView) findViewById(R.id.img_copybookedit_bg_cancel);

        mImgBgLocalCamera.setOnClickListener(mOnClickListenerBg);
        mImgBgOk.setOnClickListener(mOnClickListenerBg);
        mImgBgCancel.setOnClickListener(mOnClickListenerBg);


        // This must run after mLayoutBgTopItems is found, because the refresh writes into it.
        refreshBgMenuTopItems();

        // Touch positions use getRawX, which is in screen coordinates, so the list's own scrolling
        // does not shift the measured drag distance.
        mScrollBgLocal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;

                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        int scrollX = mScrollBgLocal.getScrollX();
                        int mScrollBgLocalWidth = mScrollBgLocal.getWidth();
                        int mLayoutBgScrollWidth = mLayoutBgLocalInner.getMeasuredWidth();
                        // When the content is narrower than the viewport, the list cannot scroll,
                        // so both directions are armed at once from this point.
                        if (mScrollBgLocalWidth > mLayoutBgScrollWidth && !mMenuDragNextOk && !mMenuDragPreOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX == 0 && !mMenuDragPreOk) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX + mScrollBgLocalWidth == mLayoutBgScrollWidth && !mMenuDragNextOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        }
                        // The threshold is a third of the screen width in integer division. For
                        // example, 1080 / 3 = 360 px of travel past the arming point. After
                        // switching, the flag is cleared, and a later move can re-arm it at the
                        // edge, so one long drag can step several groups.
                        if (mMenuDragPreOk && event.getRawX() - mMenuDragNextPreOkStartX - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextBgGroup(true);
                        }

                        if (mMenuDragNextOk && mMenuDragNextPreOkStartX - event.getRawX() - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextBgGroup(false);
                        }

                    }
                    break;
                }
                // Returning false leaves the event to the HorizontalScrollView, so normal
                // scrolling still works.
                return false;
            }
        });
        // Same edge-drag logic as the local list, measured against mLayoutBgScroll.
        mScrollBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.logVerbose("", "touch event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        mMenuDragNextOk = false;
                        mMenuDragPreOk = false;

                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        int scrollX = mScrollBg.getScrollX();
                        int mScrollBgWidth = mScrollBg.getWidth();
                        int mLayoutBgScrollWidth = mLayoutBgScroll.getMeasuredWidth();
                        if (mScrollBgWidth > mLayoutBgScrollWidth && !mMenuDragNextOk && !mMenuDragPreOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX == 0 && !mMenuDragPreOk) {
                            mMenuDragNextOk = false;
                            mMenuDragPreOk = true;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragPreOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        } else if (scrollX + mScrollBgWidth == mLayoutBgScrollWidth && !mMenuDragNextOk) {
                            mMenuDragNextOk = true;
                            mMenuDragPreOk = false;
                            mMenuDragNextPreOkStartX = event.getRawX();
                            AppLog.logError("", "mMenuDragNextOk  mMenuDragNextPreOkStartX=" + mMenuDragNextPreOkStartX);
                        }
                        if (mMenuDragPreOk && event.getRawX() - mMenuDragNextPreOkStartX - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragPreOk = false;
                            AppLog.logError("", "右滑, 显示前一组");
                            preNextBgGroup(true);
                        }

                        if (mMenuDragNextOk && mMenuDragNextPreOkStartX - event.getRawX() - DisplayUtils.getScreenWidth() / 3 >= 0) {
                            mMenuDragNextOk = false;
                            AppLog.logError("", "左滑，显示后一组");
                            preNextBgGroup(false);
                        }

                    }
                    break;
                }
                return false;
            }
        });

    }

    /**
     * Moves the selection one tab back (pre) or forward. It restyles the old and new tabs and
     * shows the new content.
     */
    private void preNextBgGroup(boolean pre) {

        // Stops at tab 0 going back and at tab mFontBgGroups.size(), the last group, going
        // forward.
        if ((mBgCurrentIndexShowing <= 0 && pre) || (mBgCurrentIndexShowing >= mFontBgGroups.size() && !pre)) {
            // 已经是首尾， 返回
            AppLog.logError("", "--------------无法继续展示下一组了");
            return;
        }
        mBgCurrentIndexShowing = pre ? mBgCurrentIndexShowing - 1 : mBgCurrentIndexShowing + 1;
        if (mTextBgTopItemLastSelected != null) {
            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            mTextBgTopItemLastSelected.setTextColor(0xff666666);
        }
        showMenuBg(mBgCurrentIndexShowing);

        // getChildAt returns null when no tab exists at this index, so the selection highlight is
        // then left unset.
        View v = mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
        if (v != null) {
            mTextBgTopItemLastSelected = (TextView) v;
            mTextBgTopItemLastSelected.setTextColor(0xffdc4335);
            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
        }

        // Both lists are reset to the start, so the new content begins unscrolled and edge arming
        // starts from the left.
        mScrollBg.scrollTo(0, 0);
        mScrollBgLocal.scrollTo(0, 0);
    }

    /**
     * Rebuilds the tab strip in this order: photo tab, one tab per group, "more", and an optional
     * "new" badge. The position of each child must stay equal to its tab index.
     */
    private void refreshBgMenuTopItems() {
        mLayoutBgTopItems.removeAllViews();
        // The old views were just removed, so the reference is dropped until a rebuilt tab matches
        // the current index.
        mTextBgTopItemLastSelected = null;
        {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
            textView.setText(R.string.str_writing_photo);
            // Highlight state comes from mBgCurrentIndexShowing, so a rebuild keeps the current
            // selection.
            textView.setTextColor(mBgCurrentIndexShowing == 0 ? 0xffdc4335 : 0xff666666);
            textView.setBackgroundResource(mBgCurrentIndexShowing == 0 ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected);
            if (mBgCurrentIndexShowing == 0) {
                mTextBgTopItemLastSelected = textView;
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected tab does nothing, which avoids reloading the
                    // same content.
                    if (mBgCurrentIndexShowing == 0) {
                        return;
                    }

                    mBgCurrentIndexShowing = 0;
                    if (mTextBgTopItemLastSelected != null) {
                        mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                        mTextBgTopItemLastSelected.setTextColor(0xff666666);
                    }
                    mTextBgTopItemLastSelected = (TextView) v;
                    mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                    mTextBgTopItemLastSelected.setTextColor(0xffdc4335);


                    showMenuBg(mBgCurrentIndexShowing);
                }
            });
            mLayoutBgTopItems.addView(textView);
        }
        if (mFontBgGroups != null) {
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                // Offset by one because child 0 is the photo tab.
                final int groupIndex = i + 1;
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
                textView.setText("  " + mFontBgGroups.get(i).name + "  ");
                textView.setTextColor(mBgCurrentIndexShowing == groupIndex ? 0xffdc4335 : 0xff666666);
                textView.setBackgroundResource(mBgCurrentIndexShowing == groupIndex ? R.drawable.ic_copybookedit_selected : R.drawable.ic_copybookedit_unselected);
                if (mBgCurrentIndexShowing == groupIndex) {
                    mTextBgTopItemLastSelected = textView;
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBgCurrentIndexShowing == groupIndex) {
                            return;
                        }

                        mBgCurrentIndexShowing = groupIndex;
                        if (mTextBgTopItemLastSelected != null) {
                            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextBgTopItemLastSelected.setTextColor(0xff666666);
                        }
                        mTextBgTopItemLastSelected = (TextView) v;
                        mTextBgTopItemLastSelected.setTextColor(0xffdc4335);
                        mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);

                        showMenuBg(mBgCurrentIndexShowing);
                    }
                });
                mLayoutBgTopItems.addView(textView);
                Log.e("", "add bg group");
            }
        }
        // "More" is not a selectable tab. It never changes mBgCurrentIndexShowing.
        LinearLayout layoutMore = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParamsLayM = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        layoutParamsLayM.setMargins((int) getResources().getDimension(R.dimen.width_10), 0, 0, 0);
        getResources().getDimension(R.dimen.width_10);
        layoutMore.setLayoutParams(layoutParamsLayM);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
        textView.setLayoutParams(layoutParams);
        int moreTxtPadding = (int) getResources().getDimension(R.dimen.width_5);
        textView.setPadding(moreTxtPadding, 0, moreTxtPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.str_writing_more);
        textView.setTextColor(0xff666666);
        layoutMore.addView(textView);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that leaving this screen was the user's choice before the library screen
                // opens.
                isStopedByUserHand = true;
                startActivity(new Intent(CreateCopybookEditActivity.this, BgpicLibActivity.class));
            }
        });
        mLayoutBgTopItems.addView(layoutMore);

        // The badge comes after "more", so it never shifts the indices of the selectable tabs.
        if (mHasNewBg) {
            LinearLayout layoutNew = new LinearLayout(this);
            LinearLayout.LayoutParams layoutNewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.width_40));
            layoutNewParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            layoutNew.setLayoutParams(layoutNewParams);
            layoutNew.setGravity(Gravity.CENTER);
            TextView newText = new MarqueeTextView(this);
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newText.setPadding((int) getResources().getDimension(R.dimen.width_5), 0, (int) getResources().getDimension(R.dimen.width_5), 0);
            newText.setGravity(Gravity.CENTER);
            newText.setLayoutParams(newParams);
            newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
            newText.setText("new");
            newText.setTextColor(Color.WHITE);
            newText.setBackgroundColor(0xffdc4335);
             layoutNew.addView(newText);
            mLayoutBgTopItems.addView(layoutNew);
        }


        // This is delayed so the new tabs have been laid out. Before layout, getLeft would still
        // report 0.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View select = mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
                    int scrollPistion = select.getLeft();
                    AppLog.logError("", "scrollPistion=" + scrollPistion);
                    View scrollView = findViewById(R.id.scroll_copybookedit_bg_top_items);
                    scrollView.scrollTo(scrollPistion, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500L);
    }

    private void refreshBgsData() {
        loading();
        LogicLocalFontBg.loadBgLibraries(true, new LogicLocalFontBg.LogicLocalFontBgListener() {
            @Override
            public void onBgGetFinished(final ArrayList<LocalBgLibrary> groups) {
                mFontBgGroups = groups;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingClose();
                        mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();

                        if (mJumpBgGroupName != null) {
                            for (int i = 0; i < mFontBgGroups.size(); i++) {
                                // Concatenating with "" turns a null name into "null" instead of
                                // throwing in equals.
                                if (("" + mFontBgGroups.get(i).name).equals(mJumpBgGroupName)) {
                                    mBgCurrentIndexShowing = i;
                                    break;
                                }
                            }
                            // Converts the found list position into tab numbering, where 0 is the
                            // gallery.
                            mBgCurrentIndexShowing = mBgCurrentIndexShowing + 1;
                            // The jump name is used only once, so later refreshes go back to the
                            // tab of the showing picture.
                            mJumpBgGroupName = null;
                        }
                        // Resets the previously highlighted top tab before the tab row is rebuilt.
                        if (null != mTextBgTopItemLastSelected) {
                            mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                            mTextBgTopItemLastSelected.setTextColor(0xff666666);
                        }
                        refreshBgMenuTopItems();

                        AppLog.logInfo("", "show mBgCurrentIndexShowing=" + mBgCurrentIndexShowing);
                        showMenuBg(mBgCurrentIndexShowing);

                        // On first load nothing is showing yet, so a random group and a random
                        // picture inside it become the background.
                        if (mBgCurrentShowingPath == null && mFontBgGroups.size() > 0) {
                            Random random = new Random();
                            int i = random.nextInt(mFontBgGroups.size());
                            mCurrentBgGroupName = mFontBgGroups.get(i).name;
                            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                            mBgCurrentShowingPath = mFontBgGroups.get(i).pictures.get(random.nextInt(mFontBgGroups.get(i).pictures.size())).path;
                            resetBgShowingViews(mBgCurrentShowingPath, false);
                            // If the creation path cannot be prepared, the screen closes. The flag
                            // is set before finish() so the exit counts as user-driven.
                            try {
                                initCreatingPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                                isStopedByUserHand = true;
                                finish();
                                ToastUtil.showToast(R.string.str_writing_cannot_create);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the picture as the top-area background and a copy scaled by mScreenScale for the writing
     * board. A null path leaves both views unchanged.
     */
    private void resetBgShowingViews(String path, boolean isResetBgs) {
        if (path == null) {
            return;
        }
        try {
            // The previous bitmaps are recycled before being replaced, so each field holds at most
            // one live bitmap.
            if (mBgBitmapCurrentShowing != null) {
                mBgBitmapCurrentShowing.recycle();
            }
            // Loaded with 640 by 640 as the size bounds, to limit memory use.
            mBgBitmapCurrentShowing = BitmapUtils.loadScaledBitmap(path, 640, 640);

            mLayoutTop.setBackgroundDrawable(new BitmapDrawable(mBgBitmapCurrentShowing));
            if (mBitmapImgWritingBoardBg != null) {
                mBitmapImgWritingBoardBg.recycle();
            }

            AppLog.logError("", "更新书写板背景");
            // The same factor is used on both axes, e.g. 640x480 with mScreenScale 0.5 gives 320x240.
            Matrix matrix = new Matrix();
            matrix.setScale(mScreenScale, mScreenScale);
            mBitmapImgWritingBoardBg = Bitmap.createBitmap(mBgBitmapCurrentShowing, 0, 0,
                    mBgBitmapCurrentShowing.getWidth(), mBgBitmapCurrentShowing.getHeight(), matrix, false);
            mImgWritingBoardBg.setImageBitmap(mBitmapImgWritingBoardBg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showMenuBg(int groupIndex) {
        int padding = (int) getResources().getDimension(R.dimen.width_2);
        getHeightMenuScroll();

        // index 0 is the local gallery, other indexes are background libraries (shifted by one)
        if (0 == groupIndex) {
            ViewGroup.LayoutParams layoutParams = mImgBgLocalCamera.getLayoutParams();
            layoutParams.height = mHeightBottomMenuScroll;
            layoutParams.width = mHeightBottomMenuScroll;
            mImgBgLocalCamera.setLayoutParams(layoutParams);
            mImgBgLocalCamera.setPadding(padding, padding, padding, padding);

            mLayoutBgLocal.setVisibility(View.VISIBLE);
            mScrollBg.setVisibility(View.GONE);

            mLayoutBgLocalPics.removeAllViews();
            // The MediaStore query runs off the UI thread. Views are only created inside
            // runOnUiThread.
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME};
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    // With a null or empty cursor, no thumbnails and no gallery button are added.
                    if (cursor != null && cursor.getCount() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cursor.moveToFirst();
                                int i = 0;
                                // At most 10 visible images are shown, newest first because of
                                // DATE_ADDED DESC. Hidden ones do not count toward the 10, and the
                                // loop also stops when the cursor runs out.
                                while (i < 10) {//最多加载10张图片
                                    final String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    AppLog.logError("", "imagePath=" + imagePath);
                                    boolean isSystemImg = false;
                                    // An image is treated as hidden when any path segment starts
                                    // with a dot, e.g. /sdcard/.thumbnails/a.jpg.
                                    String[] pathArr = imagePath.split("/");
                                    for (String string : pathArr) {
                                        if (string.startsWith(".")) {
                                            AppLog.logError("", "隐藏图片，不展示");
                                            isSystemImg = true;
                                            break;
                                        }
                                    }
                                    if (!isSystemImg) {
                                        LinearLayout linearLayout = new LinearLayout(CreateCopybookEditActivity.this);
                                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        linearLayout.setGravity(Gravity.CENTER);
                                        //add to scroll
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.width = mHeightBottomMenuScroll;
                                        layoutParams.height = mHeightBottomMenuScroll;
                                        // The first item gets only the base margin on the left.
                                        // Later items add width_10 to space them apart.
                                        layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);
                                        final ImageView imageView = new ImageView(CreateCopybookEditActivity.this);
                                        imageView.setLayoutParams(layoutParams);
                                        imageView.setPadding(padding, padding, padding, padding);
                                        // Thumbnails bypass the memory and disk cache.
                                        QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().enableHolder(false).load(new File(imagePath)).into(imageView);

                                        if (("" + imagePath).equals(mBgCurrentShowingPath)) {
                                            imageView.setBackgroundResource(R.drawable.create_modle_bg_selected);
                                            mImgBgLastSelected = imageView;
                                        } else {
                                            imageView.setBackgroundResource(R.drawable.create_modle_bg);
                                        }
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Kept separately from mImgBgLastSelected so the
                                                // gallery thumbnail is only highlighted later, not
                                                // at click time.
                                                mImgBgLastSelectedTemp = (ImageView) v;

                                                File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
                                                if (!cutFile.getParentFile().exists()) {
                                                    cutFile.getParentFile().mkdirs();
                                                }
                                                // The crop output always goes to the same temporary
                                                // file, which is overwritten on each pick.
                                                imageUri = Uri.fromFile(cutFile);

                                                Uri uri = Uri.parse("file://" + imagePath);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    uri = FileProvider.getUriForFile(CreateCopybookEditActivity.this,
                                                            "com.prinerex.FileProvider", new File(imagePath));
                                                }
                                                startCut(uri);
                                            }
                                        });
                                        linearLayout.addView(imageView);
                                        mLayoutBgLocalPics.addView(linearLayout);
                                        i++;
                                    }
                                    if (!cursor.moveToNext()) {
                                        break;
                                    }
                                }
                                LinearLayout linearLayout = new LinearLayout(CreateCopybookEditActivity.this);
                                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                linearLayout.setGravity(Gravity.CENTER);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.width = mHeightBottomMenuScroll;
                                layoutParams.height = mHeightBottomMenuScroll;
                                // Here i equals the number of thumbnails added, so the gallery
                                // button gets the first-item margin only when no thumbnail was
                                // shown.
                                layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);
                                ImageView imageView = new ImageView(CreateCopybookEditActivity.this);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setPadding(padding, padding, padding, padding);
                                imageView.setBackgroundResource(R.drawable.create_modle_bg);
                                imageView.setImageResource(R.drawable.ic_gallery);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
                                        if (!cutFile.getParentFile().exists()) {
                                            cutFile.getParentFile().mkdirs();
                                        }
                                        imageUri = Uri.fromFile(cutFile);
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                        // The flag is set before leaving for the picker; request
                                        // code 43 identifies the gallery result.
                                        isStopedByUserHand = true;
                                        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
                                    }
                                });
                                linearLayout.addView(imageView);
                                mLayoutBgLocalPics.addView(linearLayout);
                            }
                        });
                    }
                }
            });

        } else {
            // With 3 groups the valid library tabs are 1 to 3, so size == groupIndex is still in
            // range; anything larger falls back to the gallery tab and redraws the top items to
            // match.
            if (mFontBgGroups.size() < groupIndex) {
                mBgCurrentIndexShowing = 0;
                refreshBgMenuTopItems();
                showMenuBg(0);
                return;
            }
            mLayoutBgLocal.setVisibility(View.GONE);
            mScrollBg.setVisibility(View.VISIBLE);

            mLayoutBgScroll.removeAllViews();

            // Each rebuild clears the row first, so only the selected group's pictures are listed.
            for (int i = 0; i < mFontBgGroups.get(groupIndex - 1).pictures.size(); i++) {
                final String groupName = mFontBgGroups.get(groupIndex - 1).name;
                final LocalBgPic pic = mFontBgGroups.get(groupIndex - 1).pictures.get(i);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER);
                //add to scroll
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = mHeightBottomMenuScroll;
                layoutParams.height = mHeightBottomMenuScroll;
                layoutParams.setMargins(i == 0 ? padding : padding + (int) getResources().getDimension(R.dimen.width_10), padding, padding, padding);

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(padding, padding, padding, padding);
                QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().enableHolder(false).load(new File(pic.path)).into(imageView);
                // The thumbnail of the showing picture is highlighted and remembered so the next
                // pick can clear it.
                if (("" + pic.path).equals(mBgCurrentShowingPath)) {
                    imageView.setBackgroundResource(R.drawable.create_modle_bg_selected);
                    mImgBgLastSelected = imageView;
                } else {
                    imageView.setBackgroundResource(R.drawable.create_modle_bg);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture that is already showing does nothing, which avoids
                        // reloading the same bitmaps.
                        if (("" + pic.path).equals(mBgCurrentShowingPath)) {
                            return;
                        }
                        if (mImgBgLastSelected != null) {

                            try {
                                mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A library pick replaces any gallery thumbnail remembered from a crop.
                        mImgBgLastSelectedTemp = null;
                        mBgCurrentShowingPath = pic.path;
                        mCurrentBgGroupName = groupName;
                        AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
                        mImgBgLastSelected = (ImageView) v;
                        mImgBgLastSelected.setBackgroundResource(R.drawable.create_modle_bg_selected);
                        resetBgShowingViews(mBgCurrentShowingPath, true);
                    }
                });
                linearLayout.addView(imageView);
                mLayoutBgScroll.addView(linearLayout);
            }
        }
    }

    /**
     * Returns the 1-based tab of the first group holding mBgCurrentShowingPath, or 0 when the
     * groups are null or nothing matches. Groups with null pictures are skipped. A null path
     * becomes "null" through concatenation, so it only matches a picture whose path is literally
     * "null".
     */
    private int getCurrentBgCroupIndexTab() {
        int index = 0;
        if (mFontBgGroups != null) {
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                if (mFontBgGroups.get(i).pictures == null)
                    continue;
                for (int j = 0; j < mFontBgGroups.get(i).pictures.size(); j++) {
                    AppLog.logInfo("", "mBgCurrentShowingPath=" + mBgCurrentShowingPath + "     mFontBgGroups.get(i).bgs.get(j).path=" + mFontBgGroups.get(i).pictures.get(j).path);
                    if (mFontBgGroups.get(i).pictures.get(j).path.equals("" + mBgCurrentShowingPath)) {
                        index = i + 1;
                        AppLog.logError("", "equal");
                        break;
                    }
                }
                if (index > 0)
                    break;
            }
        }
        return index;
    }

    /**
     * Annotated to require the CAMERA permission.
     */
    static final void doTakeCamera_aroundBody2(CreateCopybookEditActivity activity, JoinPoint joinPoint) {
        // The crop target is prepared here too, because the captured photo is cropped into the
        // same file as gallery picks.
        File cutFile = new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
        if (!cutFile.getParentFile().exists()) {
            cutFile.getParentFile().mkdirs();
        }
        activity.imageUri = Uri.fromFile(cutFile);
        // 调用系统的拍照功能
        File cameraFile = new File(StoragePaths.TEMP_CAMERA_FILE);
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.cameraUri = Uri.fromFile(cameraFile);
        // From API 24 the capture target must be a content URI, and the camera app needs read
        // permission on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.cameraUri = FileProvider.getUriForFile(activity, "com.prinerex.FileProvider", cameraFile);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
        // Request code 42 identifies the camera result; the flag marks the pause as user-driven.
        activity.isStopedByUserHand = true;
        activity.startActivityForResult(camera, REQUEST_CODE_PHOTO_CAPTURE);
    }

    @Permission(Manifest.permission.CAMERA)
    private void doTakeCamera() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CreateCopybookDoTakeCameraInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = CreateCopybookEditActivity.class.getDeclaredMethod("doTakeCamera").getAnnotation(Permission.class);
                ajc$anno$1 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Closing the background menu commits the pending choice only if its file still exists;
     * otherwise the previous background is shown again.
     */
    private void cancelBgMenu() {
        bottomShowMenu(false, mLayoutMenuBg);
        // This must be computed before the pending choice is committed, because the commit below
        // overwrites mBgCurrentIndexShowing.
        boolean reqChangeBgGroup = mBgCurrentIndexShowing != mBgCurrentIndexShowingTemp;
        if (mBgCurrentShowingPathTemp != null && new File(mBgCurrentShowingPathTemp).exists()) {
            mBgCurrentShowingPath = mBgCurrentShowingPathTemp;
            mBgCurrentIndexShowing = getCurrentBgCroupIndexTab();
            mCurrentBgGroupName = mCurrentBgGroupNameTemp;
            AppLog.logError("", "当前使用的底图库：" + mCurrentBgGroupName);
        }
        resetBgShowingViews(mBgCurrentShowingPath, true);
        updateBgFiles();

        if (reqChangeBgGroup) {
            if (mTextBgTopItemLastSelected != null) {
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextBgTopItemLastSelected.setTextColor(0xFF666666);
            }

            // getChildAt returns null for an index outside the tab row, so the calls below throw;
            // the catch leaves the old highlight cleared and the field holding whatever was
            // assigned.
            try {
                mTextBgTopItemLastSelected = (TextView) mLayoutBgTopItems.getChildAt(mBgCurrentIndexShowing);
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_selected);
                mTextBgTopItemLastSelected.setTextColor(0xFFDC4335);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without 3D touch support the press mode is forced to 0, whatever was saved.
     */
    private void initPaintTypeDatas() {
        if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {
            mPressType = PRESS_MODE_NORMAL;
        } else {
            mPressType = AppConfig2.getInstance().getPressMode();
        }

        // This path never reads the saved brush settings.
        if (isFontSourceBook) {//识图造字使用固定的笔型、粗细和颜色
            mBrushTypeId = 6;
            mBrushWidth = 17;
            mBrushColor = "#000000";
        } else {
            mBrushTypeId = AppConfig2.getInstance().getBrushType();//获取保存的笔型
            mBrushWidth = (int) AppConfig2.getInstance().getBrushWidth();
            mBrushColor = AppConfig2.getInstance().getBrushColor();
        }
    }

    /**
     * Each call sets a new click listener on the press tag, replacing the previous one. A press
     * type outside 0 to 2 leaves the label text unchanged.
     */
    public void updatePressTagOrFontTagShow() {
        if (isFontSourceBook) {//识图造字不显示
            findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.GONE);
            findViewById(R.id.layout_copybookedit_fontshow).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_copybookedit_fontshow)).setText("凌氏随手体");
        } else {
            findViewById(R.id.layout_copybookedit_fontshow).setVisibility(View.GONE);
            //只有特定的笔型才有压感设置
            if (BrushConfig.isPressureBrush(mBrushTypeId)) {//支持压感
                findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.VISIBLE);

                switch (mPressType) {
                    case PRESS_MODE_NORMAL://无压感
                        mTextPaintPressMode.setText(R.string.str_writing_no_press_mode);
                        break;
                    case PRESS_MODE_PRESS://压感
                        mTextPaintPressMode.setText(R.string.str_writing_press_mode);
                        break;
                    case PRESS_MODE_PRESS_SPEED://变速压感
                        mTextPaintPressMode.setText(R.string.str_writing_press_v_mode);
                        break;
                }
                findViewById(R.id.layout_copybookedit_paintpressshow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomShowPaintTypeMenu(true, mlayoutMenuPressMode);
                    }
                });
            } else {//不支持压感
                findViewById(R.id.layout_copybookedit_paintpressshow).setVisibility(View.GONE);
            }
        }
    }

    private void initMenuPaintType() {
        mImgLayoutMenuPaintTypeCancel = (ImageView) findViewById(R.id.img_copybookedit_painttypescancel);
        mImgLayoutMenuPaintTypeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomShowPaintTypeMenu(false, mLayoutMenuPaintType);
            }
        });

        mTextMenuPaintTypePress = findViewById(R.id.text_copybookedit_painttypepress);
        mTextMenuMusicName = findViewById(R.id.text_copybookedit_musicshow);
        // This caps the music name at the measured width of this five-character sample in the
        // view's current paint.
        mTextMenuMusicName.setMaxWidth((int) mTextMenuMusicName.getPaint().measureText("爱我中华啊"));
        mTextMenuPaintTypePress.setVisibility(View.GONE);

        int marginHorizontal = (int) getResources().getDimension(R.dimen.width_10);
        int marginLeft = (int) getResources().getDimension(R.dimen.width_15);
        int gap = (int) getResources().getDimension(R.dimen.width_30);
        // The brush grid has two columns. With a 1080 px screen, marginLeft 45, marginHorizontal
        // 30, gap 90 and width_20 60: width = 495, blockW = 155, blockImgHright = 155*87/54 - 60 =
        // 189, showImgWidth = 310, showImgHeight = 310*72/297 = 75, needHeight = 279,
        // checkedImgHeight = 114. All divisions truncate.
        final int width = (DisplayUtils.getScreenWidth() - marginLeft * 2) / 2;
        int blockW = (width - marginHorizontal) / 3;
        int blockImgHright = blockW * 87 / 54 - (int) getResources().getDimension(R.dimen.width_20);
        int showImgWidth = blockW * 2;
        int showImgHeight = showImgWidth * 72 / 297;
        int needHeight = gap + blockImgHright;
        int checkedImgHeight = blockImgHright - showImgHeight;

        for (int i = 0; i < BrushConfig.brushOrder.length; i++) {
            final int brushType = BrushConfig.brushOrder[i];
            // Item i goes to row i/2 and column i%2. Its top offset is row*needHeight plus
            // width_65.
            int row = i / 2;
            int colume = i % 2;

            final LinearLayout contains = new LinearLayout(this);
            contains.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams containsParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containsParams.setMargins(colume * width + marginLeft, row * needHeight + (int) getResources().getDimension(R.dimen.width_65), 0, 0);
            contains.setLayoutParams(containsParams);
            contains.setPadding(0, 0, marginHorizontal, 0);
            //1、选择项
            LinearLayout choiceRoot = new LinearLayout(this);
            choiceRoot.setOrientation(LinearLayout.VERTICAL);
            choiceRoot.setLayoutParams(new LinearLayout.LayoutParams(blockW, needHeight));
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(blockW, blockImgHright));
            imageView.setPadding((int) getResources().getDimension(R.dimen.width_13_5), (int) getResources().getDimension(R.dimen.width_15), (int) getResources().getDimension(R.dimen.width_13_5), (int) getResources().getDimension(R.dimen.width_5));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(BrushConfig.brushIcons[BrushConfig.brushOrder[i]]);
            choiceRoot.addView(imageView);
            MarqueeTextView textView = new MarqueeTextView(this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(blockW, gap);
            textParams.setMargins((int) getResources().getDimension(R.dimen.width_2), 0, 0, 0);
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_13));
            textView.setTextColor(0xFF666666);
            textView.setText(BrushConfig.brushNamesByOrder[i] + " ");
            choiceRoot.addView(textView);
            textView.requestFocus();
            contains.addView(choiceRoot);
            //2、展示项，含压感
            LinearLayout contentRoot = new LinearLayout(this);
            contentRoot.setOrientation(LinearLayout.VERTICAL);
            contentRoot.setLayoutParams(new LinearLayout.LayoutParams(showImgWidth, needHeight));
            contentRoot.setPadding(0, (int) getResources().getDimension(R.dimen.width_20), 0, 0);
            ImageView imageShowShow = new ImageView(this);
            imageShowShow.setLayoutParams(new LinearLayout.LayoutParams(showImgWidth, showImgHeight));
            imageShowShow.setScaleType(ImageView.ScaleType.FIT_XY);
            imageShowShow.setImageResource(BrushConfig.brushShowIcons[BrushConfig.brushOrder[i]]);
            contentRoot.addView(imageShowShow);

            if (BrushConfig.isPressureBrush(brushType)) {
                TextView imageShowText = new TextView(this);
                LinearLayout.LayoutParams textPressParams = new LinearLayout.LayoutParams(showImgWidth, gap);
                // This pulls the label up by the top padding of contentRoot so that it sits
                // directly under the preview image.
                textPressParams.setMargins(0, checkedImgHeight - (int) getResources().getDimension(R.dimen.width_20), 0, 0);
                imageShowText.setLayoutParams(textPressParams);
                imageShowText.setPadding(0, (int) getResources().getDimension(R.dimen.width_3), 0, 0);
                imageShowText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                imageShowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_10));
                imageShowText.setTextColor(0xFF666666);
                imageShowText.setText(R.string.str_writing_support_press);
                contentRoot.addView(imageShowText);
            }
            contains.addView(contentRoot);

            // Only the item that matches the current brush is recorded as the last selection. If
            // none matches, the first click finds no previous item to clear.
            if (mBrushTypeId == brushType) {
                contains.setBackgroundResource(R.drawable.create_painttype_bg_selected);
                mLayoutLastSelectedPaintType = contains;
            } else {
                contains.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
            }

            contains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the brush that is already selected does nothing, so the press mode
                    // is not reapplied.
                    if (mBrushTypeId == brushType) {
                        return;
                    }

                    if (mLayoutLastSelectedPaintType != null) {
                        mLayoutLastSelectedPaintType.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                    }

                    mBrushTypeId = brushType;
                    view.setBackgroundResource(R.drawable.create_painttype_bg_selected);
                    mLayoutLastSelectedPaintType = (LinearLayout) view;

                    showPaintType();

                    // A pressure brush takes over the current press mode. A brush without pressure
                    // support forces mode 0, saves it, and rebuilds the press menu so its
                    // selection shows "none".
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        switch (mPressType) {//更新压感选择
                            case PRESS_MODE_NORMAL://无压感
                                mWritingViewTouch.setPress_type(DemoPath.press_type_onlySpeed);
                                break;
                            case PRESS_MODE_PRESS://压感
                                mWritingViewTouch.setPress_type(DemoPath.press_type_onlyPress);
                                break;
                            case PRESS_MODE_PRESS_SPEED://变速压感
                                mWritingViewTouch.setPress_type(DemoPath.press_type_Press_and_Speed);
                                break;
                        }
                    } else {
                        mWritingViewTouch.setPress_type(DemoPath.press_type_onlySpeed);
                        mPressType = PRESS_MODE_NORMAL;
                        AppConfig2.getInstance().setPressMode(PRESS_MODE_NORMAL);
                        initMenuPressMode();
                    }
                }
            });
            contains.setTag(brushType);
            mLayoutMenuPaintType.addView(contains);
            mLayoutMenuPaintType.requestFocus();
        }
    }

    /**
     * This removes written-character images numbered above the template's fontCount, along with
     * the copy of the same name under small/. For example, with fontCount 20, "21.png" is deleted
     * and "20.png" is kept.
     */
    private void deleteExtraFontsPic() {
        File src = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath()
                + "/-100");

        File[] fonts = src.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (fonts != null) {
            for (File font : fonts) {
                if (font.getName().endsWith(".png")) {
                    // Names that are not numeric are skipped. Any exception, such as a number too
                    // large for an int, is ignored for that file only.
                    try {
                        if (NumberFormatUtils.isNumeric(font.getName().replace(".png", ""))) {
                            if (Integer.parseInt(font.getName().replace(".png", "")) > mModel.fontCount) {
                                AppLog.logError("", "由于切换模板造成的写过的字多余，保存草稿时需删除  name=" + Integer.parseInt(font.getName().replace(".png", "")) + ".png");
                                font.delete();
                                File smallFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath()
                                        + "/-100/small/" + font.getName());
                                if (smallFile.exists()) {
                                    smallFile.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * This can run more than once (it is also called from the brush click handler). Each run looks
     * up the views again and replaces their listeners.
     */
    public void initMenuPressMode() {
        mlayoutMenuPressMode = findViewById(R.id.layout_copybookedit_pressmodes);
        mImgMenuPressModeTop = findViewById(R.id.img_copybookedit_pressmodestop);
        mImgMenuPressModeCancel = findViewById(R.id.img_copybookedit_pressmodescancel);
        mLayoutMenuPressModeNormal = findViewById(R.id.layout_copybookedit_pressmodes_normal);
        mLayoutMenuPressModePress = findViewById(R.id.layout_copybookedit_pressmodes_press);
        mLayoutMenuPressModePressSpeed = findViewById(R.id.layout_copybookedit_pressmodes_pressspeed);
        mTextMenuPressEnabledFalse = findViewById(R.id.text_copybookedit_pressmodes_enabledfalse);

        int gapw = (int) getResources().getDimension(R.dimen.width_100);
        int imgWidth = DisplayUtils.getScreenWidth() - gapw;//图片宽
        // The image keeps a 573:392 aspect. For example, a 1080 px screen minus a 300 px gap gives
        // 780 x 533.
        int imgHeight = imgWidth * 392 / 573;//图片高
        ViewGroup.LayoutParams params = mImgMenuPressModeTop.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        mImgMenuPressModeTop.setLayoutParams(params);

        // In this branch no listener is attached to the three options, so only the cancel button
        // responds.
        if (!TouchSupportHelper.getInstance().isSupport3DTouch()) {//不支持3Dtouch，禁用压感设置
            mTextMenuPressEnabledFalse.setVisibility(View.VISIBLE);
            mLayoutMenuPressModeNormal.setEnabled(true);
            mLayoutMenuPressModePress.setEnabled(false);
            mLayoutMenuPressModePressSpeed.setEnabled(false);
            mLayoutMenuPressModeNormal.setSelected(true);
            mLayoutMenuPressModePress.setSelected(false);
            mLayoutMenuPressModePressSpeed.setSelected(false);
        } else {//根据设置的压感模式，设置当前模式显示状态
            switch (mPressType) {
                case PRESS_MODE_NORMAL://无压感
                    mLayoutMenuPressModeNormal.setSelected(true);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    break;
                case PRESS_MODE_PRESS://压感
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(true);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    break;
                case PRESS_MODE_PRESS_SPEED://变速压感
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(true);
                    break;
            }

            // "None" always reaches the writing view. The two pressure modes below are saved in
            // every case but reach the view only when the current brush supports pressure.
            mLayoutMenuPressModeNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(true);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    mPressType = PRESS_MODE_NORMAL;
                    // The tag must be refreshed after mPressType changes, because it reads that
                    // field.
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(PRESS_MODE_NORMAL);
                    mWritingViewTouch.setPress_type(DemoPath.press_type_onlySpeed);
                }
            });

            mLayoutMenuPressModePress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(true);
                    mLayoutMenuPressModePressSpeed.setSelected(false);
                    mPressType = PRESS_MODE_PRESS;
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(PRESS_MODE_PRESS);
                    //只有支持压感的笔型才设置压感
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        mWritingViewTouch.setPress_type(DemoPath.press_type_onlyPress);
                    }
                }
            });

            mLayoutMenuPressModePressSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayoutMenuPressModeNormal.setSelected(false);
                    mLayoutMenuPressModePress.setSelected(false);
                    mLayoutMenuPressModePressSpeed.setSelected(true);
                    mPressType = PRESS_MODE_PRESS_SPEED;
                    updatePressTagOrFontTagShow();
                    AppConfig2.getInstance().setPressMode(PRESS_MODE_PRESS_SPEED);
                    if (BrushConfig.isPressureBrush(mBrushTypeId)) {
                        mWritingViewTouch.setPress_type(DemoPath.press_type_Press_and_Speed);
                    }
                }
            });
        }

        mImgMenuPressModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomShowPaintTypeMenu(false, mlayoutMenuPressMode);
            }
        });
    }

    /**
     * 尝试拷贝模板文件
     *
     * @param finish 完成回调
     */
    final void tryCopyModelTemplates(final OnCopyedFinish finish) {
        // The copy and the callback run on the thread ThreadRunner supplies. Any UI work in
        // onFinish must switch to the main thread itself. A null callback is allowed.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                LogicLocalModel.copyTemplatesToSdcard();
                if (finish != null) {
                    finish.onFinish();
                }
            }
        });
    }

    /**
     * 保存当前选择的底图
     */
    private void saveBgSelectedInfo() {
        try {
            // This is stored as "group=file", where file is the text after the last backslash. If
            // the path has no backslash, lastIndexOf gives -1 and the whole path is kept.
            if ((mCurrentBgGroupName != null) && (mBgCurrentShowingPath != null)) {
                String content = mCurrentBgGroupName + "=" + mBgCurrentShowingPath.substring(mBgCurrentShowingPath.lastIndexOf("\\") + 1);
                AppConfig2.getInstance().setWritingBgIdInfo(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null ids mean no music ("0"); "-1" is the built-in track and any other id must
     * exist in the music database.
     */
    static final void checkMusic_aroundBody4(CreateCopybookEditActivity activity, String musicId, JoinPoint joinPoint) {
        if (TextUtils.isEmpty(musicId)) {
            musicId = "0";
        }

        if ("0".equals(musicId)) {
            activity.mTextMenuMusicName.setText("无");
            activity.mMusicId = "0";
        } else {
            // The default track is swapped for "9" at most once: the version flag is committed as
            // 1 before anything else, and the swap waits until the network is up.
            boolean needToExchangeDefaultMusic = "-1".equals(musicId) && AppConfig.getInstance().defaultMusicVersion == 0 && QsHelper.isNetworkAvailable();
            if (needToExchangeDefaultMusic) {
                L.i(activity.initTag(), "默认音乐：'高山流水' -> '江山清风游'");
                AppConfig.getInstance().defaultMusicVersion = 1;
                AppConfig.getInstance().commit();

                musicId = "9";
                UserConfig.getInstance().selectedMusicId = musicId;
                UserConfig.getInstance().commit();

                activity.mTextMenuMusicName.setText("音乐加载中");
                activity.mMusicId = musicId;
            }

            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(musicId);
            if (musicDb != null) {//音乐存在
                if (musicDb.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {//音乐完整，下载成功
                    MusicPlayerHelper.getInstance().displayMusicFile(musicDb.getUnZipDir());
                    activity.mTextMenuMusicName.setText(musicDb.getMusicName());
                    activity.mMusicId = musicId;
                } else {//音乐不完整，重新下载
                    L.i(activity.initTag(), "音乐文件丢失，触发重新下载....");
                    activity.mTextMenuMusicName.setText("音乐加载中");
                    activity.mMusicId = musicId;
                    activity.requestDownloadMusic(musicId);
                }
            } else {//音乐不存在
                // The swapped-in default was never downloaded, so it is fetched now instead of
                // falling back to none.
                if (needToExchangeDefaultMusic) {
                    L.i(activity.initTag(), "默认音乐丢失，重新下载....");
                    activity.mTextMenuMusicName.setText("音乐加载中");
                    activity.mMusicId = musicId;
                    activity.requestDownloadMusic(musicId);
                } else if ("-1".equals(musicId)) {/*内置音乐*/
                    InitUtil.copyBuiltInMusic();
                    ModelMusic msc = MusicDaoHelper.getInstance().queryById(musicId);
                    if (msc != null) {
                        MusicPlayerHelper.getInstance().displayMusicFile(msc.getUnZipDir());
                        activity.mTextMenuMusicName.setText(msc.getMusicName());
                        activity.mMusicId = musicId;
                    } else {
                        activity.mTextMenuMusicName.setText("无");
                        activity.mMusicId = "0";
                    }
                } else {
                    activity.mTextMenuMusicName.setText("无");
                    activity.mMusicId = "0";
                }
            }
        }
    }

    /**
     * The body hands the call to ThreadAspect's main executor, so the work runs on the main thread
     * whichever thread calls it. Any failure is rethrown unchanged.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void checkMusic(String path) {
        try {
            //切换到主线程执行
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, path);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] os = {this, path, point};
            aspect.onMainExecutor(new CreateCopybookCheckMusicInvoker(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * onFinish runs on the thread that performed the template copy, not necessarily the main
     * thread.
     */
    public interface OnCopyedFinish {
        void onFinish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_create_copybook;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * mMusicId must already hold musicId before this is called, because each callback ignores any
     * tagId other than the current mMusicId. Progress from an earlier download is thus dropped
     * once the user picks other music.
     */
    private void requestDownloadMusic(final String musicId) {
        loading("音乐加载中", false);
        ModelMusic modelMusic = new ModelMusic();
        modelMusic.setMusicId(musicId);
        downloadCallback = new DefaultDownloadCallback() {

            @Override
            public void onDownloadComplete(String tagId) {
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loadingClose();
            }

            @Override
            public void onDownloadFailed(String tagId, int lastProgress, String errorMsg) {
                // A failed download falls back to no music rather than keeping a track that cannot
                // play.
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loadingClose();
                mTextMenuMusicName.setText("无");
                mMusicId = "0";
            }

            @Override
            public void onDownloading(String tagId, int progress) {
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loading("加载中:" + progress + "/100", false);
            }
        };
        MusicDownloadManager.getInstance().addDownloadCallback(downloadCallback);
        MusicDownloadManager.getInstance().requestDownload(modelMusic);
    }

    @Subscribe
    public void onEvent(CommentEvents.MusicSelectedEvent event) {
        // After a manual pick, later download-complete events no longer replace the selection.
        mIsSelectedMusicBeforeDownloadOldMucic = true;
        saveDraftAlert = true;
        if ("0".equals(event.musicId)) {
            mTextMenuMusicName.setText("无");
            mMusicId = "0";
        } else {
            mMusicId = event.musicId;
            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(event.musicId);
            // If the id is not in the database yet, mMusicId changes but the label keeps its old
            // text.
            if (musicDb != null) {
                mTextMenuMusicName.setText(musicDb.getMusicName());
            }
        }
    }

    @Subscribe
    public void onEvent(CommentEvents.MusicDownloadEvent event) {
        L.i(initTag(), "onEvent...... music download complete, musicId:" + event.musicId);
        if (!mIsSelectedMusicBeforeDownloadOldMucic) {
            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(event.musicId);
            // Applies the download only if it is still the current selection.
            if (musicDb != null && event.musicId.equals(mMusicId)) {
                mMusicId = event.musicId;
                mTextMenuMusicName.setText(musicDb.getMusicName());
                MusicPlayerHelper.getInstance().displayMusicFile(musicDb.getUnZipDir());
            }
        }
    }

    @Subscribe
    public void onEvent(CreationEvents.WordSourceSelectedEvent event) {
        mFontBookSourceDataWords = event.words;
        updateWordsAfterSourceSelected();

        updateWritingTipPosition(true, true, false, false);

        // Picking an empty source does not trigger the save-draft prompt.
        if (event.words != null && event.words.size() > 0) {
            saveDraftAlert = true;
        }
    }

    /**
     * The aspect runs this on the main thread, so the view update is safe from whichever thread
     * delivered the event.
     */
    static final void updateWordsAfterSourceSelected_aroundBody6(CreateCopybookEditActivity activity, JoinPoint joinPoint) {
        activity.showTopModel(activity.mModel);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateWordsAfterSourceSelected() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CreateCopybookUpdateWordsInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
