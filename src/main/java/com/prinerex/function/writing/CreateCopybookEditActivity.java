package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.R;
import com.prinerex.bean.TempBgUpdateStatus;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import com.prinerex.view.CustomProgressBarAlpha;
import com.prinerex.view.CustomProgressBarWidthNew;
import com.prinerex.view.DemoPath;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Editing screen for practising and for making copybooks; it handles its own view clicks.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Starts at 1, the same value as PRESS_MODE_PRESS.
     */
    private int mPressType = 1;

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
    private float mMartix;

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
}
