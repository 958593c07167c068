/*
 * Scans handwritten copybook pages with the camera, scores each written character and uploads the
 * results. Once onInitStartFinished has loaded paths, typeface, record and template, it registers
 * SurfaceStateCallback; surfaceCreated opens the camera and starts preview. PreviewFrameCallback
 * then hands at most one frame per 500 ms to doAboutPic, which runs the native cutter on a single
 * worker thread. On a recognised page, afterCut matches the cut images to template character
 * boxes. afterCutCheck scores and saves each character, then doUploadOneCharSynchro uploads it and
 * reports totals to the server, and a finished page also gets a page image and a dynamic. The
 * annotated wrapper methods move work between main and worker threads, and the fields
 * mIsPreviewDoing, isShowingAlert, mCurrentScanTime, frameCounter and bRotate shared across those
 * threads decide when scanning may restart.
 */
package com.prinerex.practice.write.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.TypefaceEvents.CharacterUpdatedEvent;
import com.prinerex.common.event.TypefaceEvents.DynamicUpdateCreatedEvent;
import com.prinerex.common.event.TypefaceEvents.FontBookChangeEvent;
import com.prinerex.common.event.CopyEvents.GenericEvent;
import com.prinerex.common.http.FontBookHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.req.ModelFontBookUpdateDynamicReq;
import com.prinerex.common.http.model.req.ModelFontBookUpdateReq;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.common.http.model.resp.ModelFontBookUpdate;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.FreeTypeGlyphRenderer;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.practice.resource.PracticeResourceIds;
import com.prinerex.practice.write.model.FontBookRecordInfo;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.practice.write.presenter.FontBookCameraPracticeDetailFragmentPresenter;
import com.prinerex.practice.write.util.FontBookUpdateUtil;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.practice.write.util.OssDownloadUtil;
import com.prinerex.practice.write.util.YuvRotateUtil;
import com.prinerex.practice.write.views.CameraScanAnim;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.SignUtil;
import com.prinerex.util.StackBlur;
import com.prinerex.view.OperaShareLogic;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import org.aspectj.lang.ProceedingJoinPoint;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 字帖相机练字
 */
public class FontBookCameraPracticeDetailFragment extends BaseFragment<FontBookCameraPracticeDetailFragmentPresenter> {
    /**
     * Static join-point descriptors, one per intercepted method. ajc$preClinit fills them once,
     * and each wrapper passes its own to Factory.makeJP when it builds the runtime join point.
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
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$0;

    static {
        // Runs in the static initializer, so every descriptor is set before any instance wrapper
        // can call Factory.makeJP with it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP call records the join-point kind and the method signature: modifier flags
        // as a string, name, declaring type, parameter types and names, and return type. The flags
        // follow java.lang.reflect.Modifier, so "1" is public, "2" private and "16" final,
        // matching the methods' declarations below.
        Factory factory = new Factory("FontBookCameraPracticeDetailFragment.java", FontBookCameraPracticeDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initData", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "android.os.Bundle", "bundle", "", "void"), 195);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onInitStartFinished", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "boolean:java.lang.String:com.prinerex.common.http.model.resp.ModelFontBookStartPractice", "success:fontBookId:info", "", "void"), 215);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "refreshShareResultShow", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "", "", "", "void"), 461);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doAboutPic", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "byte[]", "data", "", "void"), 492);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterDoAboutPic", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "int[]:byte[]", "result:data", "", "void"), 529);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterCut", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "int:int[]", "pageIndex:pagePrSize", "", "void"), 884);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterCutNotAll", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "java.lang.String[]:int:java.util.HashMap", "unCutedChars:pageIndex:cutedChars", "", "void"), 966);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("16", "afterCutCheck", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "int:java.util.HashMap", "pageIndex:cutedChars", "", "void"), 1001);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("16", "doTakeInMain", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "boolean", "isResetCount", "", "void"), 1342);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterCutError", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "java.lang.String", "error", "", "void"), 1361);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterCutSuccessUploaded", "com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment", "", "", "", "void"), 1375);
    }

    /**
     * Minimum gap in milliseconds between two preview frames that PreviewFrameCallback accepts. A
     * frame that arrives sooner after the last accepted one is dropped before any other check
     * runs.
     */
    private static final long MinTime = 500;

    ImageView mImgLT;
    ImageView mImgLB;
    ImageView mImgRB;
    ImageView mImgRT;
    SurfaceView surfaceView;
    ImageView sfvReplaceIv;
    CameraScanAnim mAnimView;
    RelativeLayout layout_result_share_show;
    TextView tv_fontbookpractice_share_result_nick;
    TextView tv_fontbookpractice_share_result_days;
    TextView tv_fontbookpractice_share_result_counts;
    TextView tv_fontbookpractice_share_result_nick1;
    TextView tv_fontbookpractice_share_result_days1;
    TextView tv_fontbookpractice_share_result_counts1;
    LinearLayout layout_share_content;
    LinearLayout layout_share_content1;
    LinearLayout latyou_fontbookpractice_share_result;
    /**
     * Opened in surfaceCreated, then released and set to null in surfaceDestroyed. doTake,
     * stopTake and surfaceDestroyed all check for null, so they do nothing while no camera is
     * held.
     */
    public Camera camera;
    private Camera.Parameters parameters = null;
    /**
     * Rotated copy of the last frame passed to the cutter. The error-5 debug dump encodes it, and
     * every restart path sets it back to null.
     */
    byte[] bRotate = null;
    private String mFontBookType;
    private String mFontBookId;
    public boolean mOnStopInBack;
    private String mFontBookName;
    private FragmentWeakHandler mHandler;
    /**
     * Incremented for each processed frame, each upload batch and each onPause. A delayed 273
     * message carries the value from when it was sent, and FragmentWeakHandler ignores the message
     * once this counter has moved on.
     */
    public int mCurrentScanTime;
    /**
     * True while a blocking dialog is open. It stops afterDoAboutPic from acting on a success,
     * stops the delayed loading message and stops onResume from restarting the scan; the dialog's
     * own button clears it through doTakeInMain.
     */
    private boolean isShowingAlert;
    private Typeface mTypeface;
    private FontBookRecordInfo mRecordInfo;
    private String mOssPathStart;
    private String mOssPathUse;
    private FontBookTemplete mTempleteInfo;
    /**
     * Ratio of 720 to a page image width, for example 720 / 1440 = 0.5. getPagePreviewBitmap
     * overwrites it with the ratio for the page it draws.
     */
    private float mScale;
    private boolean mIsCharacterUpdated;
    /**
     * Only whether the argument key is present matters. When set, afterCut uploads a partial page
     * without asking about the characters that were not written.
     */
    private boolean mIsUpdateSingle;//是否从点评详情进入
    int previewHeight;
    int previewWidth;
    private long mLastScanTimeMills = 0;
    private String mPracticeDays;
    private String mPracticeCounts;
    /**
     * Set by doUploadOneCharSynchro when an upload finishes the current page and that page
     * received a new character in this session. doActivityFinish then shows the share panel
     * instead of closing.
     */
    private boolean mNeedShowResult;
    /**
     * Set once the share panel has been opened on exit, so closing that panel with the button or
     * back key finishes the screen instead of returning to the scan.
     */
    private boolean mShowResultWhenExit;
    /**
     * Sticky flag, never cleared here. It becomes true as soon as any upload finds its character
     * was in state 1 before the upload.
     */
    private boolean mCurrentPageCharsHasNew;
    /**
     * Multiplier for the side length of the four corner markers, which initPointsPosition derives
     * from the scan frame height.
     */
    private static final float MAX_DISTANCE_RATE = 2.5f;
    /**
     * Holds only the frame decoded for the error-5 debug dump; nothing else reads it.
     */
    private Bitmap mBmp;
    /**
     * Decided once in initData from the stored first-use flag. When true, the notes dialog appears
     * first and neither surfaceCreated nor initPointsPosition starts scanning or the animation;
     * the dialog's button does.
     */
    private boolean mShowAlertDlgFirst;
    /**连续扫描Max_time次仍未识别成功时，提示扫描注意事项*/
    private int Max_time = 500;
    /**
     * Counts frames accepted by PreviewFrameCallback. It is reset when a page is recognised, when
     * a page shows no written characters, and when the notes dialog's button is pressed.
     */
    private int frameCounter = 0;
    private FontBookHttp fontBookHttp;
    /**
     * Height of the scan frame set by initPointsPosition. showAnim uses it, minus a dimension
     * resource, as the distance the scan animation travels.
     */
    private int heightScancer;
    /**
     * Path of the PNG that getShareResultPic last rendered. Each call makes a new name from the
     * current time.
     */
    private String mShareResultPicPath;

    @Subscribe
    public void onEvent(CharacterUpdatedEvent event) {
        // doUploadOneCharSynchro posts this event after every successful upload, so uploads made
        // on this screen set the flag too. finish then broadcasts FontBookChangeEvent for the
        // book.
        if (event.fontBookId.equals(mFontBookId)) {
            mIsCharacterUpdated = true;
        }
    }

    @Subscribe
    public void onEvent(GenericEvent event) {
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isShowBackButtonInDefaultView() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_fontbook_practicedetail_camera;
    }

    static final void initData_aroundBody0(FontBookCameraPracticeDetailFragment fragment, Bundle bundle, JoinPoint joinPoint) {
        // Cleared so that onResume does not auto-restart scanning until a real onPause has
        // happened.
        fragment.mOnStopInBack = false;
        Bundle argument = fragment.getArguments();
        // Without arguments nothing is read and the presenter is never asked to start, so the rest
        // of the setup never begins.
        if (argument == null) return;
        fragment.mFontBookId = argument.getString("bundle_key_font_book_id");
        fragment.mFontBookType = argument.getString("bundle_key_font_book_type");
        fragment.mFontBookName = argument.getString("bundle_key_font_book_name");
        if (argument.containsKey("bundle_key_font_book_from_review_detail")) {
            fragment.mIsUpdateSingle = true;
        }
        // Clears the update utility's pending tasks before a new practice session starts.
        FontBookUpdateUtil.getInstance().clearTaskList();
        // Starts the server-side practice start for this book. onInitStartFinished ignores any
        // reply whose book id differs from mFontBookId.
        fragment.getPresenter().initStartPractice(fragment.mFontBookId, fragment.mFontBookType);
        // Read here, before onInitStartFinished stores isNotFirstCamera as true, so the decision
        // reflects the stored value at entry.
        fragment.mShowAlertDlgFirst = !UserConfig.getInstance().isNotFirstCamera;
    }

    @Override
    @Permission(android.Manifest.permission.CAMERA)
    public void initData(Bundle bundle) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, bundle, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new InitDataClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = FontBookCameraPracticeDetailFragment.class.getDeclaredMethod("initData", Bundle.class).getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked or not, without wrapping it, so the
            // aspect's exceptions surface unchanged.
            throw sneakyThrow(throwable);
        }
    }

    static final void onInitStartFinished_aroundBody2(FontBookCameraPracticeDetailFragment fragment, boolean success, String fontBookId, ModelFontBookStartPractice info, JoinPoint joinPoint) {
        // Replies for another book are dropped without touching the UI.
        if (!fontBookId.equals(fragment.mFontBookId)) {
            return;
        }
        // Failure closes the screen with a toast. Success shows the content view before the setup
        // below runs.
        if (!success) {
            QsToast.show("无法扫描，请重试");
            fragment.finish();
            return;
        } else {
            fragment.showContentView();
        }
        try {
            // The handler is created before the surface callback is registered. Frames can only
            // arrive after the camera opens, so PreviewFrameCallback and showTakeErrorAlert never
            // see a null handler.
            fragment.mHandler = fragment.new FragmentWeakHandler(fragment);
            // The animation surface is placed above the camera surface with a translucent format,
            // so the preview stays visible behind the scan line.
            fragment.mAnimView.setZOrderOnTop(true);
            fragment.mAnimView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            //设置surfaceview不维护自己的缓冲区
            fragment.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            fragment.surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
            // Registering the callback here means the camera is opened only after a successful
            // start reply.
            fragment.surfaceView.getHolder().addCallback(fragment.new SurfaceStateCallback());
            Uri uriBook = Uri.parse(info.info.ini_path);
            // Removes the URI path from ini_path, leaving the scheme and host part that comes
            // before it. Every OSS path is then built as mOssPathStart + "/" + mOssPathUse + name.
            fragment.mOssPathStart = info.info.ini_path.replace(uriBook.getPath(), "");
            L.e(fragment.initTag(), "mOssPathStart =" + fragment.mOssPathStart);
            fragment.mOssPathUse = info.info.oss_path;
            // The leading slash is stripped so the "/" join above does not produce a double slash.
            if (info.info.oss_path.startsWith("/")) {
                fragment.mOssPathUse = info.info.oss_path.substring(1, info.info.oss_path.length());
            }
            L.e(fragment.initTag(), "oss path = " + fragment.mOssPathUse);
            // Typeface loaded from the downloaded font file. createCharacterStandardPic passes it
            // to the glyph renderer.
            fragment.mTypeface = TypefaceManager.getInstance().createFromFile(FontBookUtil.getFontFilePath(fragment.mFontBookId));
            fragment.mRecordInfo = FontBookUtil.loadRecordInfo(fragment.mFontBookId, fragment.mFontBookType);
            fragment.mTempleteInfo = FontBookUtil.loadTemplate(fragment.mFontBookId);
            // Every later step indexes both the record and the template, so a missing one ends the
            // screen here rather than failing during a scan.
            if (fragment.mRecordInfo == null || fragment.mTempleteInfo == null) {
                QsToast.show("无法扫描，请重试");
                fragment.finish();
                return;
            }
            FontBookHistoryConfig.getInstance().insertUpdateTime(fragment.mFontBookId, fragment.mFontBookType, info.info.date);

            // Based on the width of page 1: a 1440-pixel-wide page gives 720 / 1440 = 0.5.
            fragment.mScale = 720.0f / FontBookUtil.getPageImageSize(fragment.mFontBookId, 1)[0];
            // Stored as true immediately, so the notes dialog appears automatically only on the
            // first visit.
            UserConfig.getInstance().isNotFirstCamera = true;
            UserConfig.getInstance().commit();
            if (fragment.mShowAlertDlgFirst) {
                fragment.showTakeErrorAlert(false);
            }
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传_展示页);
            // Starts downloads for characters already recorded as written whose images are missing
            // locally.
            fragment.checkPageWritenCharsPic();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            QsToast.show("无法扫描，请重试");
            fragment.finish();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onInitStartFinished(boolean success, String fontBookId, ModelFontBookStartPractice info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.booleanObject(success), fontBookId, info});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(success), fontBookId, info, joinPoint};
            aspect.onMainExecutor(new CameraStartFinishedAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$throwable) {
            throw sneakyThrow(ajc$throwable);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Clicks that CommonUtils reports as repeated are ignored before dispatch.
        if (CommonUtils.isRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.head_back_img:
                goBack();
                break;
            case R.id.iv_result_show_close:
                // If the panel was opened on exit, closing it leaves the screen; otherwise it only
                // hides the panel and scanning stays paused until restarted.
                if (mShowResultWhenExit) {
                    finish();
                } else {
                    layout_result_share_show.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_popmenus_share_wechat:
                //  分享 微信好友
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_微信好友);
                // Each share button first checks the network, then renders the share layout to a
                // PNG and passes that path with its own channel code to OperaShareLogic. If
                // rendering fails, nothing is shared.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                } else {
                    if (getShareResultPic()) {
                        new OperaShareLogic(getActivity(), mShareResultPicPath, true).doSharePic(3);
                    }
                }
                break;
            case R.id.layout_popmenus_share_sina:
                //  分享 微博
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_微博);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                } else {
                    if (getShareResultPic()) {
                        new OperaShareLogic(getActivity(), mShareResultPicPath, true).doSharePic(0);
                    }
                }
                break;
            case R.id.layout_popmenus_share_circle:
                //  分享 朋友圈
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_朋友圈);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                } else {
                    if (getShareResultPic()) {
                        new OperaShareLogic(getActivity(), mShareResultPicPath, true).doSharePic(4);
                    }
                }
                break;
            case R.id.layout_popmenus_share_qqzone:
                //  分享 qq空间
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_QQ空间);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                } else {
                    if (getShareResultPic()) {
                        new OperaShareLogic(getActivity(), mShareResultPicPath, true).doSharePic(1);
                    }
                }
                break;
            case R.id.layout_popmenus_share_qqfriend:
                //  分享 qq好友
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_QQ);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                } else {
                    if (getShareResultPic()) {
                        new OperaShareLogic(getActivity(), mShareResultPicPath, true).doSharePic(2);
                    }
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by goBack, so the share panel and the exit logic apply to
        // the hardware key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // With the share panel visible, back either closes the screen or hides the panel,
        // following mShowResultWhenExit; otherwise it goes to the exit logic.
        if (layout_result_share_show.getVisibility() == View.VISIBLE) {
            if (mShowResultWhenExit) {
                finish();
            } else {
                layout_result_share_show.setVisibility(View.GONE);
            }
        } else {
            doActivityFinish();
        }
    }

    private void doActivityFinish() {
        // When a page was completed, leaving first shows the share panel with fresh stats and
        // stops the scan. A second stop runs after 1000 ms; by then the panel is visible, so
        // doTake and showAnim(true) refuse to start again.
        if (mNeedShowResult) {
            refreshShareResultShow();
            layout_result_share_show.setVisibility(View.VISIBLE);
            stopTake();
            showAnim(false);
            mShowResultWhenExit = true;
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.结果分享_弹出);
            layout_result_share_show.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTake();
                    showAnim(false);
                }
            }, 1000);
        } else {
            finish();
        }
    }

    private void finish() {
        // Stops the animation and the preview callback. It posts the book change event only if a
        // character of this book was updated during the session.
        mAnimView.SetRunning(false);
        if (mIsCharacterUpdated) {
            QsHelper.eventPost(new FontBookChangeEvent(mFontBookId));
        }
        stopTake();
        activityFinish();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传_展示页_返回);
    }

    /**
     * Renders the template character at 0-based page fromPageIndex and position into a 500×500
     * black PNG at the standard path. The text size is 500 minus twice the padding (padding 50
     * gives 400) and it is drawn at (padding, padding). It returns false on any exception, and
     * afterCutCheck then stops with a scoring error.
     */
    private boolean createCharacterStandardPic(int fromPageIndex, int position) {
        String path = FontBookUtil.getStandardPngPath(mFontBookId, mTempleteInfo.pages.get(fromPageIndex).chars.get(position).character);
        try {
            // 1.创建一个空的Bitmap
            int width = 500;
            int height = 500;
            int padding = mTempleteInfo.padding;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 2.创建一个画布
            Canvas canvas = new Canvas(bitmap);

            // 3.创建画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setColor(Color.BLACK);
            paint.setTextSize(500 - padding * 2);

            // 4.绘制标准字
            FreeTypeGlyphRenderer.drawTextWithFont(canvas,""+mTempleteInfo.pages.get(fromPageIndex).chars.get(position).character,padding,padding,paint,FontBookUtil.getFontFilePath(mFontBookId),mFontBookId,mTypeface);
            // 5.保存
            if (null != bitmap) {
                BitmapUtils.saveBitmap(bitmap, path, 100);
            }
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Draws the view onto a white bitmap of the given size. On OutOfMemoryError it returns null
     * after requesting garbage collection, and the caller's catch then reports the failure.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    static final void refreshShareResultShow_aroundBody4(FontBookCameraPracticeDetailFragment fragment, JoinPoint joinPoint) {
        // Both copies of the nickname, days and counts are filled, and the background is picked at
        // random from PracticeResourceIds. The same resource is used for both layouts so they look
        // alike.
        fragment.tv_fontbookpractice_share_result_nick.setText("/" + UserConfig.getInstance().nikeName + "/");
        fragment.tv_fontbookpractice_share_result_days.setText(fragment.mPracticeDays);
        fragment.tv_fontbookpractice_share_result_counts.setText(fragment.mPracticeCounts);
        fragment.tv_fontbookpractice_share_result_nick1.setText("/" + UserConfig.getInstance().nikeName + "/");
        fragment.tv_fontbookpractice_share_result_days1.setText(fragment.mPracticeDays);
        fragment.tv_fontbookpractice_share_result_counts1.setText(fragment.mPracticeCounts);
        int background = PracticeResourceIds.resourceIds[(new Random()).nextInt(PracticeResourceIds.resourceIds.length)];
        fragment.layout_share_content.setBackgroundResource(background);
        fragment.layout_share_content1.setBackgroundResource(background);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void refreshShareResultShow() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CameraShareResultShowAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private boolean getShareResultPic() {
        try {
            // The timestamp in the name gives each share a new file in the external cache.
            mShareResultPicPath = getActivity().getExternalCacheDir().getAbsolutePath() + "/sharefontbookresult_" + System.currentTimeMillis() + ".png";
            // Uses the measured size of the share layout. If it has not been measured, the width
            // or height is zero, createBitmap throws, and the catch shows the failure toast.
            Bitmap bitmap = convertViewToBitmap(latyou_fontbookpractice_share_result, latyou_fontbookpractice_share_result.getMeasuredWidth(), latyou_fontbookpractice_share_result.getMeasuredHeight());
            BitmapUtils.saveBitmap(bitmap, mShareResultPicPath, 100);
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            QsToast.show("创建图片失败，暂时无法分享");
        }
        return false;
    }

    /**
     * Runs on the single worker. The NV21 frame of previewWidth × previewHeight is rotated into
     * bRotate, so the cutter receives the dimensions swapped as {previewHeight, previewWidth}. The
     * cut directory is emptied first, so afterCut only finds images from this frame. result[0] is
     * a status code and result[1] a 1-based page number.
     */
    static final void doAboutPic_aroundBody6(FontBookCameraPracticeDetailFragment fragment, byte[] data, JoinPoint joinPoint) {
        try {
            fragment.bRotate = YuvRotateUtil.rotateYuv420(data, fragment.previewWidth, fragment.previewHeight);
            File pngDir = new File(FontBookUtil.getCutPicsDir(fragment.mFontBookId));
            if (!pngDir.exists()) {
                pngDir.mkdirs();
            }
            File[] children = pngDir.listFiles();
            if (children != null) {
                FileUtil.deleteRecursively(pngDir, false);
                L.e(fragment.initTag(), "deleteFile:" + pngDir.getAbsolutePath());
            }
            long beginTime = System.currentTimeMillis();

            Log.e("-------isDataEligible", "begin...");
            int[] result = ImageProcess.cutImage(fragment.bRotate, new int[]{fragment.previewHeight, fragment.previewWidth}, fragment.mFontBookId, FontBookUtil.getCutPicsDir(fragment.mFontBookId));
            Log.e("-------isDataEligible", "end..." + Arrays.toString(result) + "    time=" + (System.currentTimeMillis() - beginTime));
            // A result that arrives after the screen changed or the share panel opened is
            // discarded. mIsPreviewDoing stays true then, until doTake runs again.
            if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;

            fragment.afterDoAboutPic(result, data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            fragment.bRotate = null;
            L.e(fragment.initTag(), "调用底层算法出现错误");
            fragment.doTakeInMain(false);
        }
    }

    @ThreadPoint(ThreadType.SINGLE_WORK)
    private void doAboutPic(byte[] data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onSingleWorkExecutor(new CameraAboutPicAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable ajc$throwable) {
            throw sneakyThrow(ajc$throwable);
        }
    }

    static final void afterDoAboutPic_aroundBody8(FontBookCameraPracticeDetailFragment fragment, int[] result, byte[] data, JoinPoint joinPoint) {
        if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;

        // Status 1 means a page was recognised. The other codes only report or log the reason and
        // then restart the scan.
        if (result[0] == 1) {
            // While a dialog is open, the success is dropped without restarting; that dialog's own
            // button restarts scanning.
            if (fragment.isShowingAlert) return;
            fragment.frameCounter = 0;
            fragment.changeTheVisable(true);
            fragment.stopTake();
            fragment.showAnim(false);
            fragment.loading("正在处理...");
            // afterCut divides this same page's image width by pagePrSize[0] to map cut
            // coordinates into template coordinates.
            int[] pagePrSize = FontBookUtil.getPageImageSize(fragment.mFontBookId, result[1]);
            fragment.afterCut(result[1], pagePrSize);
        } else {
            fragment.loadingClose();
            switch (result[0]) {
                case 2:
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传_扫描错误);
                    QsToast.show(String.format("扫描错误：请扫描%s字帖", fragment.mFontBookName));
                    break;
                case 3:
                    L.e(fragment.initTag(), "定位点采集不到，切分失败");
                    break;
                case 4:
                    L.e(fragment.initTag(), "其他异常情况导致的切分失败");
                    break;
                case 5:
                    L.e(fragment.initTag(), "条码无法识别，切分失败");
                    // Only with logging open, and only if the dump does not exist yet, the rotated
                    // frame is encoded as a full-quality JPEG and saved. The width and height are
                    // swapped to match the rotation.
                    if (QsHelper.isLogOpen()) {
                        File image = new File(FontBookUtil.getCameraDir(fragment.mFontBookId) + "bigpic-error5.jpg");
                        if (!image.exists()) {
                            YuvImage newImage = new YuvImage(fragment.bRotate, ImageFormat.NV21, fragment.previewHeight, fragment.previewWidth, null);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
                            newImage.compressToJpeg(new Rect(0, 0, fragment.previewHeight, fragment.previewWidth), 100, baos);
                            byte[] jpegBytes = baos.toByteArray();
                            if (jpegBytes != null && jpegBytes.length > 0) {
                                fragment.mBmp = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                            }
                            try {
                                BitmapUtils.saveBitmap(fragment.mBmp, FontBookUtil.getCameraDir(fragment.mFontBookId) + "bigpic-error5.jpg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            // Every failure code, including unknown ones, resumes scanning and keeps frameCounter
            // counting toward the notes dialog.
            fragment.doTakeInMain(false);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterDoAboutPic(int[] result, byte[] data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, result, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, result, data, joinPoint};
            aspect.onMainExecutor(new CameraAfterDoAboutPicAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 根据相机预览尺寸调整预览控件的大小
     */
    private void initSurfaceView(int width, int height) {
        // Called with the preview size already swapped for portrait. If the preview scaled to full
        // screen height fits the width, height is kept; else if scaled to full width it fits the
        // height, width is kept; otherwise nothing is resized. Example: screen 1080×1800 and
        // preview 720×1280 give 1800 × 720 / 1280 = 1012 ≤ 1080, so w=1012 and h=1800.
        int h = 0;
        int screenHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
        int screenWidth = DisplayUtils.getScreenWidth();
        int w = 0;

        int heightFixWidth = screenHeight * width / height;
        int widthFixHeight = height * screenWidth / width;
        int type = 0;
        if (heightFixWidth <= screenWidth) {
            h = screenHeight;
            w = heightFixWidth;
            Log.e("", "高度为屏幕高度");
        } else if (widthFixHeight <= screenHeight) {
            w = screenWidth;
            h = widthFixHeight;
            Log.e("", "宽度为屏幕宽度");
            type = 1;
        } else {
            h = 0;
            w = 0;
            Log.e("", "都不合适========================");
        }
        if (w > 0) {
            // When the fitted size already covers the screen, the surface and its placeholder
            // image take it directly and the markers are laid out in that size.
            if (w >= screenWidth && h >= screenHeight) {
                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                surfaceView.setLayoutParams(lp);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sfvReplaceIv.getLayoutParams();
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
                sfvReplaceIv.setLayoutParams(layoutParams);
                initPointsPosition(w, h, type);
            } else {
                // Otherwise the larger of the two scale factors is applied so the surface covers
                // the screen. In the example above, 1080 / 1012 ≈ 1.067 wins over 1800 / 1800 = 1,
                // giving about 1080×1920, and the markers use the full screen size.
                float scalex = screenWidth / (float) w;
                float scaley = screenHeight / (float) h;
                if (!(scaley - scalex > 0)) {
                    scaley = scalex;
                }
                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                lp.width = (int) (w * scaley);
                lp.height = (int) (h * scaley);
                surfaceView.setLayoutParams(lp);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sfvReplaceIv.getLayoutParams();
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
                sfvReplaceIv.setLayoutParams(layoutParams);
                initPointsPosition(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight(), type);
            }
            Log.e("", "相机预览:" + width + "x" + height);
            Log.e("", "surfaceview :" + w + "x" + h);
        }
    }

    /**
     * Fits a scan frame with width to height 126.5 : 200 into the area, then sizes the corner
     * markers and the animation from it. Example 1080×1920: a full-height frame would be 1214
     * wide, more than 1080, so the width is kept and h = (int)(200 × 1080 / 126.5) = 1707.
     */
    private void initPointsPosition(int width, int height, int type) {
        RelativeLayout layout_main_camera_pos = (RelativeLayout) getView().findViewById(R.id.layout_main_camera_pos);
        float scancerH = (int) (height * 126.5f / 200);
        float scancerW = (int) (200f * width / 126.5f);
        float w = 0;
        float h = 0;
        if ((scancerH - width) <= 0) {
            Log.e("", "高度为预览高度");
            w = scancerH;
            h = height;
        } else if ((scancerW - height) <= 0) {
            Log.e("", "宽度为预览宽度");
            h = scancerW;
            w = width;
        } else {
            h = 0;
            w = 0;
            Log.e("", "都不合适========================");
        }
        if (w > 0) {
            RelativeLayout.LayoutParams layoutParams = null;
            layoutParams = new RelativeLayout.LayoutParams((int) w, (int) h);
            // The frame is top-aligned with a width_55 margin and centred horizontally, and its
            // height is stored for the animation travel.
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.width_55), 0, 0);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout_main_camera_pos.setLayoutParams(layoutParams);
            heightScancer = (int) h;

            // Marker side is h / 192 × 10 × MAX_DISTANCE_RATE; for h = 1707 that is 8.89 × 25 ≈
            // 222 pixels, applied to all four markers.
            int wh = (int) ((h / 192) * 10 * MAX_DISTANCE_RATE);
            ViewGroup.LayoutParams pdlp = mImgLT.getLayoutParams();
            pdlp.width = wh;
            pdlp.height = wh;
            mImgLT.setLayoutParams(pdlp);
            ViewGroup.LayoutParams pdlp1 = mImgLB.getLayoutParams();
            pdlp1.width = wh;
            pdlp1.height = wh;
            mImgLB.setLayoutParams(pdlp1);
            ViewGroup.LayoutParams pdlp2 = mImgRB.getLayoutParams();
            pdlp2.width = wh;
            pdlp2.height = wh;
            mImgRB.setLayoutParams(pdlp2);
            ViewGroup.LayoutParams pdlp3 = mImgRT.getLayoutParams();
            pdlp3.width = wh;
            pdlp3.height = wh;
            mImgRT.setLayoutParams(pdlp3);

            mAnimView.initAnim((int) w);

            // With the first-use dialog pending, the animation stays off until the dialog's button
            // starts scanning.
            if (!mShowAlertDlgFirst) {
                showAnim(true);
            }
        }
    }

    /**
     * Restarts frame delivery: it clears the busy flag and installs a new PreviewFrameCallback. It
     * refuses while the screen is inactive or the share panel is visible.
     */
    private void doTake() {
        if (picDoingThreadFinishedButActivityIsFinished()) return;
        if (layout_result_share_show.getVisibility() == View.VISIBLE) return;
        mIsPreviewDoing = false;
        if (camera != null) {
            camera.setPreviewCallback(new PreviewFrameCallback());
        }
    }

    /**
     * Stops frame delivery by clearing the preview callback; the preview itself keeps running.
     */
    private void stopTake() {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
    }

    private void changeTheVisable(boolean visable) {
    }

    private void showTakeErrorAlert(final boolean isError) {
        if (picDoingThreadFinishedButActivityIsFinished()) return;
        // Removes any pending 273 message so the delayed "processing" loading cannot open over
        // this dialog.
        mHandler.removeMessages(273);
        showAnim(false);
        // The ImageGetter parses each img src as a drawable resource id and sets its bounds to the
        // intrinsic size. A non-numeric src would throw NumberFormatException.
        CommonDialog.createBuilder().setTitle("扫描注意事项").setMessage(Html.fromHtml("1.手机上三个 <img src='2131230921'> 对准字帖三个 <img src='2131230920'> <br/><br/>2.纸张摆放平整<br/><br/>3.确认扫描字帖为对应字帖", new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Log.d("test", "项目图片测试_source:" + source);
                        int id = Integer.parseInt(source);
                        Drawable drawable = getResources().getDrawable(id);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }, null
        )).setPositiveButton(100, "继续").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 100) {
                    // The button restarts scanning and resets frameCounter, so the next notes
                    // dialog comes only after another Max_time frames.
                    doTakeInMain(true);
                    if (isError) {
                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传_展示页_继续);
                    }
                }
            }
        }).show();
        // The extra event is logged only when the dialog came from reaching the frame limit, not
        // on the first visit.
        if (isError){
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_扫描上传_扫描失败);
        }
    }

    private void showErrorAlertWhileScan(String error) {
        if (picDoingThreadFinishedButActivityIsFinished()) return;
        // Marks an alert as open, so the delayed loading and onResume's restart stay out until a
        // button is chosen.
        isShowingAlert = true;
        loadingClose();
        showAnim(false);
        CommonDialog.createBuilder().setMessage(error).setPositiveButton(100, "重试").setNegativeButton(101, "返回").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 100) {
                    // Retry resumes scanning without resetting frameCounter; the other button goes
                    // through goBack, as the back key does.
                    doTakeInMain(false);
                } else {
                    goBack();
                }
            }
        }).show();
    }

    private void showAnim(boolean show) {
        // Does nothing before the views exist. Showing is refused while the share panel is
        // visible.
        if (layout_result_share_show == null || mAnimView == null) return;
        if (show) {
            if (layout_result_share_show.getVisibility() == View.VISIBLE) return;
            mAnimView.setVisibility(View.VISIBLE);
            // The animation runs over the scan frame height minus the width_60 dimension.
            mAnimView.startRun(heightScancer - (int) getResources().getDimension(R.dimen.width_60));
        } else {
            mAnimView.setVisibility(View.GONE);
        }
        // Suspended exactly when hidden.
        mAnimView.SetSuspend(!show);
    }

    private final class SurfaceStateCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                // 判断当前系统为Android 2.2及以上是才能使用setDisplayOrientation方法
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                    camera.setDisplayOrientation(90);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                L.e(initTag(), "suface  Created !!!!!!!!!!!!!!!!!!!!!!!!");
                // Camera.open() opens the first back-facing camera and returns null if there is
                // none. The calls that follow then throw, and the catch reports the error and
                // leaves through goBack.
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);// 连续自动对焦
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                int width = 0, height = 0;
                // Walks the supported sizes in list order and keeps a size when both its width and
                // height are at least the current best, stopping at the first kept width of 1920
                // or more. For 640×480, 1280×720, 1920×1080, 3840×2160 it stops at 1920×1080. With
                // only one size, the camera default is kept.
                if (previewSizes.size() > 1) {
                    for (Camera.Size previewSize : previewSizes) {
                        if (previewSize.width >= width && previewSize.height >= height) {
                            width = previewSize.width;
                            height = previewSize.height;
                            if (width >= 1920) {
                                break;
                            }

                        }
                    }
                    parameters.setPreviewSize(width, height);
                    camera.setParameters(parameters);
                }
                camera.startPreview();
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                // The swapped order matches the 90-degree display rotation applied from API level
                // 8 on.
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                    initSurfaceView(previewSize.height, previewSize.width);
                } else {
                    initSurfaceView(previewSize.width, previewSize.height);
                }
                // Scanning starts as soon as the surface exists, unless the first-use dialog is
                // pending or a frame is still being processed.
                if (!mShowAlertDlgFirst && !mIsPreviewDoing) {
                    changeTheVisable(false);
                    doTake();
                } else {
                    showAnim(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                QsToast.show("无法启动相机");
                goBack();
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the preview before clearing the callback and releasing, then nulls the field
            // so doTake and stopTake skip the released camera.
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 标记是否正在处理预览图
     * true -正在处理，忽略新的预览帧
     * false -空闲，可以处理新的预览帧
     */
    boolean mIsPreviewDoing;

    /**
     * Runs on a worker. Each cut image is named "x-y.png" after its centre in page pixels; the
     * centre is scaled into template coordinates and matched to the first character box that
     * contains it. Example: "150-210.png" at scale 1 falls in a box with x=100, y=180, size 80,
     * because 100 ≤ 150 ≤ 180 and 180 ≤ 210 ≤ 260.
     */
    static final void afterCut_aroundBody10(FontBookCameraPracticeDetailFragment fragment, int pageIndex, int[] pagePrSize, JoinPoint joinPoint) {
        final float scale = (float) FontBookUtil.getPageImageSize(fragment.mFontBookId, pageIndex)[0] / pagePrSize[0];
        L.e(fragment.initTag(), "scale=" + scale);
        File file = new File(FontBookUtil.getCutPicsDir(fragment.mFontBookId));
        File[] pics = file.listFiles();
        // 切图文件名为字的中心坐标"x-y"，按坐标匹配模板中对应的字
        HashMap<String, Integer> cutedChars = new HashMap<>();
        if (pics != null) {
            L.e(fragment.initTag(), "pics=" + pics.length);
            for (File item : pics) {
                L.e(fragment.initTag(), "pics=" + item.getAbsolutePath());
                // Names without "-" are skipped, and images that fall in no box are dropped. The
                // map is keyed by file path, so two images in the same box both remain.
                if (item.getName().contains("-")) {
                    String[] xy = item.getName().replace(".png", "").split("-");
                    int[] charCenterXY = new int[]{(int) (DisplayUtils.parseInt(xy[0]) * scale), (int) (DisplayUtils.parseInt(xy[1]) * scale)};
                    L.e(fragment.initTag(), "charCenterXY=" + charCenterXY[0] + "-" + charCenterXY[1]);
                    for (int i = 0; i < fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.size(); i++) {
                        FontBookTemplete.FontBookTempletePagerChar charinfo = fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.get(i);
                        L.e(fragment.initTag(), "charinfo.x=" + charinfo.x + "-charinfo.y=" + charinfo.y + "-charinfo.size=" + charinfo.size);
                        if ((charCenterXY[0] >= charinfo.x) && (charCenterXY[0] <= (charinfo.x + charinfo.size))
                                && (charCenterXY[1] >= charinfo.y) && (charCenterXY[1] <= (charinfo.y + charinfo.size))) {
                            cutedChars.put(item.getAbsolutePath(), i);
                            L.e(fragment.initTag(), "识别当前页 " + pageIndex + " 的第几个字  position=" + i);
                            break;
                        }
                    }
                }
            }
        }
        // Starts with every template character of the page and nulls each matched position. The
        // non-empty entries left are the characters that were not written.
        String[] unCutedChars = new String[fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.size()];
        for (int i = 0; i < fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.size(); i++) {
            unCutedChars[i] = fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.get(i).character;
        }
        Iterator<Map.Entry<String, Integer>> iterator = cutedChars.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> item = iterator.next();
            System.out.println("Key: " + item.getKey() + " Value: " + item.getValue());
            unCutedChars[item.getValue()] = null;
        }
        int unWritenChars = fragment.getUnNullCount(unCutedChars);
        if (unWritenChars > 0) {
            // If nothing on the page matched, scanning restarts quietly with frameCounter reset.
            if (unWritenChars == fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.size()) {
                fragment.doTakeInMain(true);
                fragment.loadingClose();
                return;
            }
            // A partial page goes to the confirmation dialog, unless mIsUpdateSingle is set; then
            // it falls through and uploads what was found.
            if (!fragment.mIsUpdateSingle) {
                fragment.afterCutNotAll(unCutedChars, pageIndex, cutedChars);
                return;
            }
        }
        // Incrementing the scan counter makes any pending 273 message stale before the
        // non-cancellable upload loading opens.
        fragment.mCurrentScanTime++;
        fragment.loading("正在上传...", false);
        fragment.afterCutCheck(pageIndex, cutedChars);
    }

    @ThreadPoint(ThreadType.WORK)
    private void afterCut(int pageIndex, int[] pagePrSize) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, Conversions.intObject(pageIndex), pagePrSize);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(pageIndex), pagePrSize, joinPoint};
            aspect.onWorkExecutor(new CameraAfterCutAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Counts entries that are neither null nor empty, so an empty template character counts as
     * matched.
     */
    private int getUnNullCount(String[] items) {
        int result = 0;
        for (int i = 0; i < items.length; i++) {
            if (!TextUtils.isEmpty(items[i])) {
                result++;
            }
        }
        return result;
    }

    /**
     * Lists the unwritten characters and asks the user. Continue uploads the matched ones exactly
     * as a full page would. Rescan repeats doTakeInMain's reset steps except for frameCounter, so
     * the frame limit keeps counting.
     */
    static final void afterCutNotAll_aroundBody12(FontBookCameraPracticeDetailFragment fragment, String[] unCutedChars, final int pageIndex, final HashMap<String, Integer> cutedChars, JoinPoint joinPoint) {
        if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;

        fragment.isShowingAlert = true;
        fragment.loadingClose();
        String result = "";
        for (String item : unCutedChars) {
            if (!TextUtils.isEmpty(item)) {
                result += item;
            }
        }
        CommonDialog.createBuilder().setTitle("提示").setMessage("还有没写的字：" + result + "\r\n是否写完整，重新扫描？").setPositiveButton(100, "继续").setNegativeButton(101, "重新扫描").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 100) {
                    fragment.mCurrentScanTime++;
                    fragment.loading("正在上传...", false);
                    fragment.afterCutCheck(pageIndex,cutedChars);
                } else {
                    fragment.isShowingAlert = false;
                    if (fragment.sfvReplaceIv != null) {
                        fragment.sfvReplaceIv.setImageBitmap(null);
                    }
                    fragment.changeTheVisable(false);
                    fragment.showAnim(true);
                    fragment.bRotate = null;
                    fragment.doTake();
                }
            }
        }).show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterCutNotAll(String[] unCutedChars, final int pageIndex, final HashMap<String, Integer> cutedChars) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[]{unCutedChars, Conversions.intObject(pageIndex), cutedChars});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, unCutedChars, Conversions.intObject(pageIndex), cutedChars, joinPoint};
            aspect.onMainExecutor(new CameraAfterCutNotAllAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Processes the matched images in HashMap iteration order, which is unspecified. For each one
     * it makes sure the standard glyph image exists, scores the cut against it, copies the cut to
     * the camera PNG path, records the scores and uploads synchronously. The first failure shows
     * an error and stops, while characters already uploaded stay uploaded.
     */
    static final void afterCutCheck_aroundBody14(FontBookCameraPracticeDetailFragment fragment, int pageIndex, HashMap<String, Integer> cutedChars, JoinPoint joinPoint) {
        int i = 0;
        Iterator<Map.Entry<String, Integer>> iterator = cutedChars.entrySet().iterator();
        while (iterator.hasNext()) {
            // i counts processed entries, so i == size marks the last entry for
            // doUploadOneCharSynchro.
            i++;
            Map.Entry<String, Integer> item = iterator.next();
            AppLog.logError(fragment.initTag(), "do about Key: " + item.getKey() + " Value: " + item.getValue());
            File corpPic = new File(item.getKey());

            int[] scores = new int[5];
            File fMatrixPic = new File(FontBookUtil.getStandardPngPath(fragment.mFontBookId, fragment.mTempleteInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).character));
            // 标准字图片不存在时先生成
            if (!fMatrixPic.exists()) {
                if (!fragment.createCharacterStandardPic(pageIndex - 1, item.getValue())) {
                    fragment.afterCutError("评分异常，请重试");
                    return;
                }
            }

            // Fills the five scores in place; they are logged as size, centre of gravity, angle,
            // stroke and structure.
            Arithmetic.scoreFiles(corpPic.getAbsolutePath(), fMatrixPic.getAbsolutePath(), scores);
            L.e(fragment.initTag(), "大小" + scores[0] + "   " + "重心" + scores[1] + "   " + "角度" + scores[2] + "   " + "运笔" + scores[3] + "    " + "结构" + scores[4]);

            // Converts the 0-based template position to the 1-based number used in file names and
            // OSS names.
            int charNum = item.getValue() + 1;
            File standardPic = new File(FontBookUtil.getCameraPngPath(fragment.mFontBookId, fragment.mFontBookType, pageIndex, charNum));
            if (FileUtil.copyFileWithOverwrite(corpPic.getAbsolutePath(), standardPic.getAbsolutePath(), true)) {
                fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).recordParts = scores;
                // The total is the sum of the five parts; for example 18+20+15+17+19 gives 89.
                fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).record = scores[0] + scores[1] + scores[2] + scores[3] + scores[4];
                // State 0 becomes 1 and state 2 becomes 3, other states are left as they are.
                // doUploadOneCharSynchro then reads the saved state to decide whether this
                // character counts as new.
                if (fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).state == 0) {
                    fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).state = 1;
                } else if (fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).state == 2) {
                    fragment.mRecordInfo.pages.get(pageIndex - 1).chars.get(item.getValue()).state = 3;
                }

                if (FontBookUtil.saveRecordInfo(fragment.mFontBookId, fragment.mFontBookType, fragment.mRecordInfo)) {
                    if (!fragment.doUploadOneCharSynchro((i == cutedChars.size()), pageIndex, charNum)) {
                        fragment.afterCutError("提交失败，请重试");
                        return;
                    }
                } else {
                    fragment.afterCutError("扫描记录保存失败，请重试");
                    return;
                }

            } else {
                fragment.afterCutError("图片保存失败，请重试");
                return;
            }
        }

        // The cut images are kept for inspection while logging is open; otherwise the directory is
        // emptied before the success dialog.
        if (!QsHelper.isLogOpen()) {
            FileUtil.deleteRecursively(new File(FontBookUtil.getCutPicsDir(fragment.mFontBookId)), false);
        }
        fragment.afterCutSuccessUploaded();
    }

    @ThreadPoint(ThreadType.WORK)
    final void afterCutCheck(int pageIndex, HashMap<String, Integer> cutedChars){
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, Conversions.intObject(pageIndex), cutedChars);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(pageIndex), cutedChars, joinPoint};
            aspect.onWorkExecutor(new CameraAfterCutCheckAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 当在扫描的同步线程中将一个字迹图片和对比后的分数都保存后，同步上传
     *
     * @param isLastChar 本次是否是最后一个字的上传判断
     */
    private boolean doUploadOneCharSynchro(boolean isLastChar, int pageIndex, int charIndex) {
        boolean result = false;
        try {
            OSSClient oss;
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(1800000); // Socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // The token is refreshed only when the endpoint or bucket is still empty. The client
            // is then built from whatever DeviceInfo holds.
            if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
                TokenRefresher.refreshToken();
            }
            oss = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), conf);
            Uri ossPic = Uri.parse(mOssPathStart + "/" + mOssPathUse + FontBookUtil.getPointPngName(pageIndex, charIndex));
            boolean hasNewFlag = false;
            L.e("test", "上传智能字帖拍照扫描单字图result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + ossPic.getPath().substring(1, ossPic.getPath().length()) + "    fileLocalPath=" + FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageIndex, charIndex));
            // The object key is the URI path without its leading slash. DeviceInfo.ossBucket
            // goes in the bucket-name position of PutObjectRequest, and
            // DeviceInfo.ossEndpoint goes in the endpoint position of the OSSClient
            // constructor.
            PutObjectResult resultPic = oss.putObject(new PutObjectRequest(DeviceInfo.ossBucket, ossPic.getPath().substring(1, ossPic.getPath().length()), FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageIndex, charIndex)));
            // 打印ETag
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", resultPic.getETag());
            Log.d("RequestId", resultPic.getRequestId());
            // The record is reloaded from disk, so the state that afterCutCheck just saved decides
            // the new flag: only state 1 counts as new.
            FontBookRecordInfo tempInfo = FontBookUtil.loadRecordInfo(mFontBookId, mFontBookType);
            if (tempInfo.pages.get(pageIndex - 1).chars.get((charIndex - 1)).state == 1) {
                hasNewFlag = true;
            }
            if (hasNewFlag) {
                mCurrentPageCharsHasNew = true;
            }
            tempInfo.pages.get(pageIndex - 1).chars.get((charIndex - 1)).state = 2;


            FontBookUtil.saveRecordTempInfo(mFontBookId, mFontBookType, tempInfo);
            Uri uri = Uri.parse(mOssPathStart + "/" + mOssPathUse + "record.ini");
            L.e("test", "上传智能字帖拍照扫描record.ini   result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + uri.getPath().substring(1, uri.getPath().length()) + "    fileLocalPath=" + FontBookUtil.getRecordTempIniPath(mFontBookId, mFontBookType));
            PutObjectResult resultIni = oss.putObject(new PutObjectRequest(DeviceInfo.ossBucket, uri.getPath().substring(1, uri.getPath().length()), FontBookUtil.getRecordTempIniPath(mFontBookId, mFontBookType)));
            // 打印ETag
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", resultIni.getETag());
            Log.d("RequestId", resultIni.getRequestId());
            mRecordInfo.pages.get(pageIndex - 1).chars.get((charIndex - 1)).state = 2;
            FontBookUtil.saveRecordInfo(mFontBookId, mFontBookType, mRecordInfo);

            if (fontBookHttp == null) {
                fontBookHttp = QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis());
            }

            // Scans every page of the temporary record: each character in state 2 adds to the
            // count and to the score sum, and a page is finished when all its characters are in
            // state 2. Finished pages are listed 1-based, so pages 1 and 3 give "1,3," before
            // trimming.
            int recordSum = 0;
            int charCount = 0;
            boolean isAllPagesFinished = true;
            boolean isCurrentPageAllFinished = false;
            String completePages = "";
            for (int page = 0; page < tempInfo.pages.size(); page++) {
                boolean isPageFinished = true;
                for (int chars = 0; chars < tempInfo.pages.get(page).chars.size(); chars++) {
                    if (tempInfo.pages.get(page).chars.get(chars).state == 2) {
                        charCount++;
                        recordSum += tempInfo.pages.get(page).chars.get(chars).record;
                    } else {
                        isPageFinished = false;
                        isAllPagesFinished = false;
                    }
                }
                if (isPageFinished) {
                    if (page == (pageIndex - 1)) {
                        if (mCurrentPageCharsHasNew) {
                            mNeedShowResult = true;
                        }
                        isCurrentPageAllFinished = true;
                    }
                    completePages += (page + 1) + ",";
                }
            }
            // Integer average rounded up: a sum of 250 over 3 characters gives 83 + 1 = 84.
            // charCount is at least 1 because the current character was just set to 2.
            float averageScore = (recordSum / charCount) + ((recordSum % charCount > 0) ? 1 : 0);
            ModelFontBookUpdateReq request = new ModelFontBookUpdateReq();
            request.book_id = mFontBookId;
            request.new_count = hasNewFlag ? "1" : "0";
            request.complete_count = charCount + "";
            request.average_score = averageScore + "";
            request.complete_state = isAllPagesFinished ? "1" : "0";
            request.complete_page = TextUtils.isEmpty(completePages) ? "" : completePages.substring(0, completePages.length() - 1);
            L.e("test", "complete_count = " + request.complete_count + "  state=" + request.complete_state + "   pages=" + request.complete_page);
            // The token signs the new count, book id, a nested signature of average score and user
            // id, and sys, in that order.
            request.token = SignUtil.sign(request.new_count + request.book_id + SignUtil.sign(request.average_score + request.user_id) + request.sys);
            final ModelFontBookUpdate modelUp = fontBookHttp.requesFontBookUpdateCamera(request);
            // Comparing the result as a string accepts it whether it arrives as a number or as
            // text.
            if (modelUp != null && ("0".equals(modelUp.result + ""))) {
                FontBookHistoryConfig.getInstance().insertUpdateTime(mFontBookId, mFontBookType, modelUp.date);
                result = true;
                {
                    mPracticeDays = modelUp.day_count;
                    mPracticeCounts = modelUp.total_count;
                    QsHelper.eventPost(new CharacterUpdatedEvent(mFontBookId, pageIndex - 1, charIndex - 1));
                }
                // A dynamic is attempted only once per batch, after its last character, and only
                // when the current page is finished.
                if (isLastChar && isCurrentPageAllFinished) {
                    L.e(initTag(), "最后一个字上传完成，并且当前页都已完成，尝试生成动态");
                    boolean isCurrentPageAllFinishedAndExist = true;
                    int pageScores = 0;
                    // Requires every character of the page to be in state 2 in memory and to have
                    // its camera PNG on disk, summing their totals. Four characters scoring 80,
                    // 90, 85 and 86 give 341, and 341 / 4 = 85 rounded up is 86.
                    for (int i = 0; i < mRecordInfo.pages.get(pageIndex - 1).chars.size(); i++) {
                        if (mRecordInfo.pages.get(pageIndex - 1).chars.get(i).state != 2) {
                            isCurrentPageAllFinishedAndExist = false;
                            Log.e("init", " isCurrentPageAllFinishedAndExist = false");
                            break;
                        }
                        File nowFile = new File(FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageIndex, (i + 1)));
                        if (nowFile.exists()) {
                            pageScores += mRecordInfo.pages.get(pageIndex - 1).chars.get(i).record;
                            continue;
                        } else {
                            isCurrentPageAllFinishedAndExist = false;
                            Log.e("init", " isCurrentPageAllFinishedAndExist = false  notexit" + FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageIndex, (i + 1)));
                            break;
                        }
                    }
                    if (isCurrentPageAllFinishedAndExist) {
                        int currentPageScore = (pageScores / mRecordInfo.pages.get(pageIndex - 1).chars.size()) + ((pageScores % mRecordInfo.pages.get(pageIndex - 1).chars.size()) > 0 ? 1 : 0);
                        L.e(initTag(), "saveCurrentPagePicBeforeUploadOneChar pageIndex=" + pageIndex + "  savePagePic  ");
                        // The page preview is saved at quality 90 and uploaded under the page JPG
                        // name before the dynamic is requested.
                        Bitmap bmp = getPagePreviewBitmap(pageIndex);
                        BitmapUtils.saveBitmap(bmp, FontBookUtil.getCameraPageJpgPath(mFontBookId, mFontBookType, pageIndex), 90);

                        String urlPage = mOssPathStart + "/" + mOssPathUse + FontBookUtil.getPageJpgName(mFontBookId, pageIndex);
                        Uri urlPageOss = Uri.parse(urlPage);
                        L.e("test", "上传当页大图pagePicOssPath=" + urlPage + "        result.Bucket=" + DeviceInfo.ossBucket + "endpoint" + DeviceInfo.ossEndpoint + "      ossPath=" + urlPageOss.getPath().substring(1, urlPageOss.getPath().length()) + "    fileLocalPath=" + FontBookUtil.getCameraPageJpgPath(mFontBookId, mFontBookType, pageIndex));
                        PutObjectResult resultPage = oss.putObject(new PutObjectRequest(DeviceInfo.ossBucket, urlPageOss.getPath().substring(1, urlPageOss.getPath().length()), FontBookUtil.getCameraPageJpgPath(mFontBookId, mFontBookType, pageIndex)));
                        // 打印ETag
                        Log.d("pagePicOssPath", "UploadSuccess");
                        Log.d("ETag", resultPage.getETag());
                        Log.d("RequestId", resultPage.getRequestId());
                        if (fontBookHttp == null) {
                            fontBookHttp = QsHelper.getHttpHelper().create(FontBookHttp.class, System.currentTimeMillis());
                        }
                        ModelFontBookUpdateDynamicReq requestDymanic = new ModelFontBookUpdateDynamicReq();
                        requestDymanic.book_id = mFontBookId;
                        requestDymanic.page_num = pageIndex + "";
                        requestDymanic.score = currentPageScore + "";
                        // Keeps the part of the page URL after the first "zitie"; the 5 skips that
                        // word. If it is absent, indexOf gives -1 and the cut starts at index 4.
                        requestDymanic.pic_url = urlPage.substring(urlPage.indexOf("zitie") + 5, urlPage.length());
                        Log.e("init", " request.pic_url=" + requestDymanic.pic_url + "  request.page_num=" + requestDymanic.page_num);
                        Log.e("init", " 创建动态");
                        requestDymanic.token = SignUtil.sign(requestDymanic.user_id + requestDymanic.score + SignUtil.sign(requestDymanic.t + requestDymanic.page_num) + requestDymanic.book_id);
                        try {
                            BaseModel model = fontBookHttp.requesFontBookDynamicCameraUpdate(requestDymanic);
                            // An answer that is not "0", or an exception, triggers exactly one
                            // more request whose outcome is ignored. The dynamic event is posted
                            // only on a first-try success.
                            if (model != null && model.result != null && "0".equals(model.result)) {
                                QsHelper.eventPost(new DynamicUpdateCreatedEvent(mFontBookId));
                            } else {
                                fontBookHttp.requesFontBookDynamicCameraUpdate(requestDymanic);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                fontBookHttp.requesFontBookDynamicCameraUpdate(requestDymanic);
                            } catch (Exception retryError) {
                                retryError.printStackTrace();
                            }
                        }
                    } else {
                        Log.e("init", " 不创建动态");
                    }
                }
            } else {
                result = false;
            }
        } catch (ClientException e) {
            e.printStackTrace();
            result = false;
        } catch (ServiceException se) {
            Log.e("RequestId", se.getRequestId());
            Log.e("ErrorCode", se.getErrorCode());
            Log.e("HostId", se.getHostId());
            Log.e("RawMessage", se.getRawMessage());
            se.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Draws the page at 720 pixels wide, then overlays each written character. It uses the small
     * PNG scaled to the box, else the full PNG rescaled through StackBlur, else it queues a
     * download and skips the character this time. Example: a 1440×2036 page gives scale 0.5 and a
     * 720×1018 bitmap, and a 160-pixel box at (200,300) is drawn 80 pixels wide at (100,150).
     */
    private Bitmap getPagePreviewBitmap(int pageInedx) {
        Paint paintMemery = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] pageSize = FontBookUtil.getPageImageSize(mFontBookId, pageInedx);
        float scalePage = (float) 720 / pageSize[0];
        // Overwrites the shared mScale with this page's ratio.
        mScale = scalePage;
        int newHeight = (int) (scalePage * pageSize[1]);
        Bitmap result = Bitmap.createBitmap(720, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap bmpTemp = BitmapUtils.loadScaledBitmap(FontBookUtil.getPageImagePath(mFontBookId, pageInedx), 720, newHeight);
        canvas.drawBitmap(bmpTemp, 0, 0, paintMemery);
        bmpTemp.recycle();
        FontBookRecordInfo.FontBookPracticeInfoPager pagerRecord = mRecordInfo.pages.get(pageInedx - 1);
        FontBookTemplete.FontBookTempletePager pagerTemplate = mTempleteInfo.pages.get(pageInedx - 1);
        for (int i = 0; i < pagerTemplate.chars.size(); i++) {
            FontBookTemplete.FontBookTempletePagerChar charTemplate = pagerTemplate.chars.get(i);
            int charSize = (int) (charTemplate.size * mScale);
            int state = pagerRecord.chars.get(i).state;
            Bitmap bmpLittle = null;
            switch (state) {
                case 0:
                    break;
                case 1:
                case 2:
                case 3:
                    int charNum = i + 1;
                    File png1 = new File(FontBookUtil.getCameraSmallPngPath(mFontBookId, mFontBookType, pageInedx, charNum));
                    if (png1.exists()) {
                        bmpLittle = BitmapUtils.loadScaledBitmap(png1.getAbsolutePath(), charSize, charSize);
                    } else {
                        File png = new File(FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageInedx, charNum));
                        if (png.exists()) {
                            bmpLittle = BitmapFactory.decodeFile(png.getAbsolutePath());
                            if (bmpLittle != null && bmpLittle.getWidth() != charSize) {
                                StackBlur sb = new StackBlur(bmpLittle);
                                bmpLittle = sb.scaleBitmap(charSize, charSize);
                            }
                        } else {
                            L.e(initTag(), "downloadFile    1");
                            OssDownloadUtil.getInstance().downloadFile(mOssPathStart + "/" + mOssPathUse + FontBookUtil.getPointPngName(pageInedx, charNum), FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageInedx, charNum), "pageCharDownload-" + pageInedx + "-" + charNum, null);
                        }
                    }
                    break;
            }
            if (bmpLittle != null) {
                canvas.drawBitmap(bmpLittle, (int) (charTemplate.x * mScale), (int) (charTemplate.y * mScale), paintMemery);
                bmpLittle.recycle();
            }
        }
        return result;
    }

    /**
     * 在主线程开启拍照
     */
    static final void doTakeInMain_aroundBody16(FontBookCameraPracticeDetailFragment fragment, boolean isResetCount, JoinPoint joinPoint) {
        if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;

        fragment.isShowingAlert = false;
        if (fragment.sfvReplaceIv != null) {
            fragment.sfvReplaceIv.setImageBitmap(null);
        }
        fragment.changeTheVisable(false);
        fragment.showAnim(true);
        fragment.bRotate = null;
        if (isResetCount) {
            fragment.frameCounter = 0;
        }
        fragment.doTake();
    }

    @ThreadPoint(ThreadType.MAIN)
    final void doTakeInMain(boolean isResetCount) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, Conversions.booleanObject(isResetCount));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isResetCount), joinPoint};
            aspect.onMainExecutor(new CameraTakeInMainAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows the error in a non-cancellable dialog, and its button resumes scanning without
     * resetting frameCounter.
     */
    static final void afterCutError_aroundBody18(FontBookCameraPracticeDetailFragment fragment, String error, JoinPoint joinPoint) {
        if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;
        fragment.isShowingAlert = true;
        fragment.loadingClose();
        CommonDialog.createBuilder().setTitle("提示").setMessage(error).setPositiveButton(100, "好的").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                fragment.bRotate = null;
                fragment.doTakeInMain(false);
            }
        }).show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterCutError(String error) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, error);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, error, joinPoint};
            aspect.onMainExecutor(new CameraAfterCutErrorAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Confirms a completed batch; the button resumes scanning the same way as after an error.
     */
    static final void afterCutSuccessUploaded_aroundBody20(FontBookCameraPracticeDetailFragment fragment, JoinPoint joinPoint) {
        if (fragment.picDoingThreadFinishedButActivityIsFinished()) return;
        fragment.isShowingAlert = true;
        fragment.loadingClose();
        CommonDialog.createBuilder().setTitle("提示").setMessage("提交成功").setPositiveButton(100, "好的").setCancelable(false).setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                fragment.bRotate = null;
                fragment.doTakeInMain(false);
            }
        }).show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterCutSuccessUploaded() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CameraAfterCutSuccessUploadedAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * True when another activity is current or the share panel is visible. Background results and
     * dialogs check it and do nothing in either case.
     */
    public boolean picDoingThreadFinishedButActivityIsFinished() {
        if (QsHelper.getScreenHelper().currentActivity() != getActivity())
            return true;
        return (layout_result_share_show.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(initTag(), "onMediaStop----------------");
        // Incrementing the scan counter makes a pending 273 message stale; the flag lets onResume
        // know the screen really went to the background.
        mCurrentScanTime++;
        mOnStopInBack = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(initTag(), "onResume----------------");
        // After coming back, scanning restarts 2000 ms later, but only if no dialog is open;
        // otherwise the dialog's button restarts it.
        if (mOnStopInBack) {
            mOnStopInBack = false;
            if (!isShowingAlert) {
                L.e(initTag(), "onResume----------------自动触发扫描");
                QsHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doTakeInMain(false);
                    }
                }, 2000);
            }
        }
    }

    /**
     * 已写过但本地没有图片的字，从OSS下载
     */
    private void checkPageWritenCharsPic() {
        for (int page = 0; page < mRecordInfo.pages.size(); page++) {
            FontBookRecordInfo.FontBookPracticeInfoPager pagerRecord = mRecordInfo.pages.get(page);
            for (int i = 0; i < pagerRecord.chars.size(); i++) {
                switch (pagerRecord.chars.get(i).state) {
                    case 1:
                    case 2:
                    case 3: {
                        int pageNum = page + 1;
                        int charNum = i + 1;
                        if (new File(FontBookUtil.getCameraSmallPngPath(mFontBookId, mFontBookType, pageNum, charNum)).exists()
                                || new File(FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageNum, charNum)).exists()) {
                            break;
                        }
                        L.e(initTag(), "downloadFile    2");
                        OssDownloadUtil.getInstance().downloadFile(mOssPathStart + "/" + mOssPathUse + FontBookUtil.getPointPngName(pageNum, charNum), FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageNum, charNum), "pageCharDownload-" + pageNum + "-" + charNum, null);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Checks run in this order: busy, throttle, frame limit, network. Only a frame that passes all
     * four reaches the cutter.
     */
    private class PreviewFrameCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mIsPreviewDoing) {
                AppLog.logError("", "pic doing------------ ");
                return;
            }
            long currentTimeMills = System.currentTimeMillis();
            if ((currentTimeMills - mLastScanTimeMills) < MinTime) {
                AppLog.logError("", "啊~~太快啦~~ ");
                return;
            }
            mLastScanTimeMills = currentTimeMills;
            try {
                // Frames 1 to 500 just count. The 501st sees the counter equal to Max_time and
                // opens the notes dialog once; later frames return early until a reset.
                if (frameCounter < Max_time){
                    frameCounter++;
                } else {
                    if (frameCounter == Max_time) {
                        if (!isShowingAlert) {
                            isShowingAlert = true;
                            stopTake();
                            showTakeErrorAlert(true);
                        }
                    }
                    frameCounter++;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preview size is read on every frame and stored for doAboutPic's rotation and
            // cut.
            Camera.Parameters parameters = camera.getParameters();
            final Camera.Size preSize = parameters.getPreviewSize();
            previewWidth = preSize.width;
            previewHeight = preSize.height;

            // Without network the scan stops and the retry dialog opens, because a successful scan
            // would upload.
            if (!QsHelper.isNetworkAvailable()) {
                bRotate = null;
                stopTake();
                showErrorAlertWhileScan("网络不可用，请检查网络");
                return;
            }

            AppLog.logError("", "w=" + previewWidth + " h=" + previewHeight);

            if (!mIsPreviewDoing) {
                mHandler.removeMessages(273);
                AppLog.logError("", "处理当前预览图~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
                // Marks the scan busy before the hand-off, so frames that arrive while doAboutPic
                // runs are dropped.
                mIsPreviewDoing = true;
                doAboutPic(data);
                mCurrentScanTime++;
                // Sends a 273 message that fires after 2000 ms carrying the new scan count. If no
                // newer frame, upload or pause has changed the count by then, the handler shows
                // the processing loading.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = mCurrentScanTime;
                msg.what = 273;
                mHandler.removeMessages(273);
                mHandler.sendMessageDelayed(msg, 2000);
            } else {
                AppLog.logError("", "已经在线程处理，不处理当前预览图~~ ");
            }
        }
    }

    /**
     * Holds the fragment weakly. It is built with Handler's default constructor during
     * onInitStartFinished on the main thread, so its messages arrive on that thread's looper.
     */
    private class FragmentWeakHandler extends Handler {
        public WeakReference<FontBookCameraPracticeDetailFragment> fragmentRef;

        public FragmentWeakHandler(FontBookCameraPracticeDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                // Acts only if the count in the message is still current and the screen is active.
                // With no dialog open, it hides the animation and shows the loading.
                if (msg.arg1 == fragmentRef.get().mCurrentScanTime && !fragmentRef.get().picDoingThreadFinishedButActivityIsFinished()) {
                    if (fragmentRef.get().isShowingAlert) return;
                    fragmentRef.get().showAnim(false);
                    fragmentRef.get().loading("正在处理...");
                }
            }
        }
    }

    /**
     * The cast to T is unchecked, so the original Throwable is thrown as is. The method never
     * returns normally; its return type only lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
