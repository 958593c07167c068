/*
 * Shares an existing image to a third-party platform, or renders a written copybook page into a
 * 640x640 picture. initData picks the mode: if the extras hold share_platform, it sets up the
 * preview and text and stops. Otherwise it reads the draft settings, shows a loading dialog and
 * starts drawShowJPG on a worker thread. drawShowJPG lays each written character over the
 * background through toConformBitmap and reports back by posting to ShareHandler, which was
 * created on the UI thread in initData. The share button sends the edited text through
 * PlatformLogic, and mShareListener reports the outcome on the UI thread.
 */
package com.prinerex.function.writingcopyfinish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.FileRecordIndex;
import com.prinerex.commonlogic.GlyphLayout;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.openplatform.ShareCallback;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;

/**
 * 已学书法后，分享到社交平台，新浪，qq空间，微信
 */
public class ShareBookActivity extends BaseABActivity {

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_sharebook_activity;
    }

    private static final String TAG = "ShareBookActivity";

    /**
     * Platform codes read from the share_platform extra. thirdShareInitView and
     * shareToThirdPlatform switch on them; any other value keeps the default title and sends
     * nothing.
     */
    public static final int SHARE_SINA = 0;
    public static final int SHARE_QQ = 1;
    public static final int SHARE_WEICHAT = 2;
    public static final int SHARE_QQ_FRIEND = 3;

    public static int mEventTakepartId = -1;
    /**
     * Codes switched on by ShareHandler. drawShowJPG sends MSG_DRAW_FINISH after a full render,
     * and MSG_DRAW_ERROR_CHECK_FAILED when a character image fails the index check.
     */
    private static final int MSG_DRAW_FINISH = 336;
    private static final int MSG_SAVE_SUCCESS = 337;
    private static final int MSG_SAVE_FAILED = 338;
    private static final int MSG_NET_FALSE = 339;
    private static final int MSG_NET_EXCEPTION = 341;
    private static final int MSG_DRAW_ERROR_CHECK_FAILED = 342;
    private Context mContext;
    private ShareHandler handler;

    private Button shareButton;
    private ImageView showView;
    private EditText editText;
    /**
     * The composed page. drawShowJPG writes it on the worker thread, ShareHandler shows it on
     * MSG_DRAW_FINISH, and onDestroy recycles it.
     */
    private Bitmap mBitmapBackground;

    private String pic_files;
    private String font_description;
    /**
     * Stays empty unless the extras contain jump_url.
     */
    private String mJumpUrl = "";
    private String mShareImgUrl;
    /**
     * When true, mShareImgUrl is a file path decoded with BitmapFactory; when false, it is loaded
     * through QsHelper's image helper.
     */
    private boolean mShareImgLocal;
    private int mSharePlatform;
    private boolean mShareApp = false;
    private boolean mShareEvent = false;
    private boolean mIsShareThirdPltform;
    private boolean mRedrawLogo;
    private boolean mIsShownTip;
    private String mTimeDraftLong;
    private String mFontId;
    /**
     * Selects the GlyphLayout grid that gives the cell count and each cell's position and
     * rotation.
     */
    private int layout_type;
    private int brush_type;
    private float brush_width;
    private int brush_color;
    private int subject_id;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mContext = this;
        Bundle bundle = getIntent().getExtras();

        // Without extras neither mode can be set up, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }

        // In third-party mode the image is supplied rather than drawn, so the early return below
        // skips creating the handler and drawing.
        if (bundle.containsKey("share_platform")) {
            mIsShareThirdPltform = true;
            mShareImgUrl = bundle.getString("img_url");
            mSharePlatform = bundle.getInt("share_platform");
            mShareImgLocal = bundle.getBoolean("img_local");
            // thirdShareInitView calls initViews, so editText exists before the text below is
            // written into it.
            thirdShareInitView();

            if (bundle.containsKey("jump_url")) {
                mJumpUrl = bundle.getString("jump_url");
            }

            // This default text is replaced when share_app or share_event is present. share_app is
            // checked first, so it wins when both keys are present.
            String shareTitle = getString(R.string.finish_share_title);
            editText.setText(shareTitle);
            editText.setSelection(shareTitle.length());

            if (bundle.containsKey("share_app")) {
                String shareContent = getString(R.string.finish_shareapp_content);
                mShareApp = true;
                editText.setText(shareContent);
                editText.setSelection(shareContent.length());
            } else if (bundle.containsKey("share_event")) {
                mShareEvent = true;
                // The share_conetnt extra must be present, because its length is read to place the
                // cursor.
                String shareContent = bundle.getString("share_conetnt");
                editText.setText(shareContent);
                editText.setSelection(shareContent.length());
            }
            return;
        }

        mTimeDraftLong = bundle.getString("timelong");
        mFontId = bundle.getString("font_id");
        layout_type = bundle.getInt("layout_type");
        brush_type = bundle.getInt("brush_type");
        brush_width = bundle.getFloat("brush_width");
        brush_color = bundle.getInt("brush_color");
        subject_id = bundle.getInt("subject_id");

        // An empty timelong extra is normalised to null.
        if (mTimeDraftLong != null && mTimeDraftLong.length() <= 0) {
            mTimeDraftLong = null;
        }
        // ShareHandler dismisses this dialog when drawing ends or the check fails.
        LoadingDialog.getInstance(this).show(null, false, false, null, null);

        initViews();

        // The handler is created on the UI thread before drawShowJPG starts, so the worker thread
        // can post to it.
        handler = new ShareHandler();

        GlyphLayout glyphLayout = GlyphLayout.getInstance();
        // Number of cells in this layout. drawShowJPG tries one written character per cell,
        // numbered from 1.
        int count = glyphLayout.getRowLength(layout_type);
        drawShowJPG(count);
    }

    private void initViews() {
        showView = (ImageView) findViewById(R.id.share_show);
        editText = (EditText) findViewById(R.id.description);
        shareButton = (Button) findViewById(R.id.share_upload);
        shareButton.setOnClickListener(mListener);
        titleShow();
    }

    private void titleShow() {
        TextView titleview = findViewById(R.id.tv_actionbar_title);
        titleview.setText(R.string.finish_share_send);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(mListener);
        if (!mIsShareThirdPltform) {
        }
    }

    private void thirdShareInitView() {
        initViews();
        switch (mSharePlatform) {
            case SHARE_SINA:
                ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.finish_share_sina);
                break;
            case SHARE_QQ:
                ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.finish_share_qqspace);
                break;
            case SHARE_WEICHAT:
                ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.finish_share_wechat);
                break;
            case SHARE_QQ_FRIEND:
                ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.finish_share_qqfriend);
                break;
        }

        if (mShareImgLocal) {
            // Copied to a mutable ARGB_8888 bitmap. A decode failure returns null from decodeFile,
            // in which case no image is shown.
            Bitmap decoded = BitmapFactory.decodeFile(mShareImgUrl);
            if (decoded != null) {
                Bitmap showBitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
                showView.setImageBitmap(showBitmap);
            }
        } else {
            // For a remote URL, QsHelper's image helper loads the image and fills showView.
            QsHelper.getImageHelper().createRequest()
                    .load(mShareImgUrl)
                    .into(showView);
        }

    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.vg_actionbar_left:
                    finish();
                    break;
                case R.id.share_upload:
                    // The network check runs before the text is read, so nothing is attempted
                    // offline.
                    if (!DeviceUtils.isNetworkConnected(mContext)) {
                        ToastUtil.showToast(R.string.network_bad);
                        break;
                    }

                    font_description = editText.getText().toString();

                    // Only third-party mode sends anything, and text that is blank after trimming
                    // is rejected with a toast first.
                    if (mIsShareThirdPltform) {
                        if (font_description.trim().equals("")) {
                            if (mIsShareThirdPltform) {
                                ToastUtil.showToast(R.string.finish_share_content_null);
                                break;
                            }
                        }
                        shareToThirdPlatform(font_description);
                    }
                    break;
            }
        }

    };

    private class ShareHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DRAW_FINISH:
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();

                    if (mBitmapBackground != null) {
                        showView.setImageBitmap(mBitmapBackground);

                        Matrix matrix = new Matrix();
                        matrix.postScale(1, 1);
                        // Cuts a full-width band 302 pixels high starting at row 170, that is rows
                        // 170 to 471 of the 640-high page. The scale is identity, and a copy of
                        // the band is saved as show_s at quality 60.
                        Bitmap band = Bitmap.createBitmap(mBitmapBackground, 0, 170, mBitmapBackground.getWidth(), 302, matrix, true);
                        BitmapUtils.saveBitmap(band.copy(Bitmap.Config.ARGB_8888, true), "show_s", 60);

                    } else {
                        ToastUtil.showToast("null");
                    }
                    break;
                case MSG_SAVE_SUCCESS:
                    shareButton.setClickable(true);
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_upload_book_success);
                    try {
                        // Deletes the -100 directory under the user's draft directory. A failure
                        // is only printed, so the return to HomeActivity still happens.
                        FileUtil.deleteRecursively(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100"), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    QsHelper.getScreenHelper().popAllActivityExceptMain(HomeActivity.class);
                    break;
                case MSG_SAVE_FAILED:
                    shareButton.setClickable(true);
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_upload_book_failed);
                    break;
                case MSG_NET_FALSE:
                    shareButton.setClickable(true);
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.network_bad);
                    break;
                case MSG_NET_EXCEPTION:
                    shareButton.setClickable(true);
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_upload_book_retry);
                    break;
                case MSG_DRAW_ERROR_CHECK_FAILED:
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    // The button is disabled here, not just made unclickable. The dialog cannot be
                    // cancelled, and its only button pops back to HomeActivity.
                    shareButton.setEnabled(false);
                    new AlertDialog.Builder(mContext).setTitle(R.string.tip_dlg_title)
                            .setMessage(R.string.finish_upload_error_picreplaced)
                            .setPositiveButton(R.string.tip_dlg_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    QsHelper.getScreenHelper().popAllActivityExceptMain(HomeActivity.class);
                                }
                            }).setCancelable(false).create().show();

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 第三方平台分享
     */
    private void shareToThirdPlatform(String content) {
        // The title is chosen by mode: event first, then app, otherwise the book title.
        String shareTitle = getString(R.string.finish_share_book_title);
        if (mShareEvent) {
            shareTitle = getString(R.string.finish_share_event_title);
        } else if (mShareApp) {
            shareTitle = getString(R.string.view_opera_dlgshare_shareapptitle);
        }

        switch (mSharePlatform) {
            case SHARE_SINA:
                PlatformLogic.getInstance().shareToSina(shareTitle, content, mJumpUrl, mShareImgUrl, mShareImgLocal, mShareListener);
                break;
            case SHARE_QQ:   //QQ空间
                String thirdshare = mShareImgUrl;
                // The three Qzone calls differ only in the jump URL: app and event shares pass
                // mJumpUrl, and a plain book share passes null.
                if (mShareApp) {
                    PlatformLogic.getInstance().shareToQzone(this, true, mShareApp, shareTitle, content,
                            mShareImgUrl, mJumpUrl, mShareImgLocal, mShareListener);
                } else if (mShareEvent) {
                    PlatformLogic.getInstance().shareToQzone(this, true, mShareApp, shareTitle, content,
                            mShareImgUrl, mJumpUrl, mShareImgLocal, mShareListener);
                } else {
                    PlatformLogic.getInstance().shareToQzone(this, true, mShareApp, shareTitle, content,
                            mShareImgUrl, null, mShareImgLocal, mShareListener);
                }
                break;
            case SHARE_WEICHAT:// 微信
                // Both calls post to WeChat Moments. Event shares pass a fixed site URL and true
                // for the trailing flag; other shares pass mJumpUrl and false.
                if (mShareEvent) {
                    PlatformLogic.getInstance().shareToWeChat(this, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, shareTitle, content,
                            "http://www.calligraphy-app.example", mShareImgUrl, mShareImgLocal, true, mShareListener);
                } else {
                    PlatformLogic.getInstance().shareToWeChat(this, PlatformLogic.WECHAT_SHARE_TYPE_MOMENT, shareTitle, content,
                            mJumpUrl, mShareImgUrl, mShareImgLocal, false, mShareListener);
                }
                break;
            case SHARE_QQ_FRIEND: // QQ好友
                // Only app and event shares reach shareToQQ; a plain book share to a QQ friend
                // makes no call.
                if (mShareApp) {
                    PlatformLogic.getInstance().shareToQQ(true, shareTitle, content,
                            mShareImgUrl, mJumpUrl, mShareImgLocal, mShareListener);
                } else if (mShareEvent) {
                    PlatformLogic.getInstance().shareToQQ(true, shareTitle, content,
                            mShareImgUrl, mJumpUrl, mShareImgLocal, mShareListener);
                }
                break;
        }
    }

    /**
     * Each callback switches to the UI thread with runOnUiThread before touching the dialog and
     * the toast. Only success closes the screen.
     */
    private ShareCallback mShareListener = new ShareCallback() {
        @Override
        public void onShareSuccess(String platform) {
            super.onShareSuccess(platform);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_share_success);
                    finish();
                }
            });
        }

        @Override
        public void onShareFailed(String platform) {
            super.onShareFailed(platform);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_share_failed);
                }
            });
        }

        @Override
        public void onShareCanceled(String platform) {
            super.onShareCanceled(platform);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(ShareBookActivity.this).dismiss();
                    ToastUtil.showToast(R.string.finish_share_canceled);
                }
            });
        }
    };


    @Override
    protected void onDestroy() {
        // The null check covers third-party mode, where no page is ever drawn.
        if (mBitmapBackground != null && !mBitmapBackground.isRecycled()) {
            mBitmapBackground.recycle();
            mBitmapBackground = null;
        }
        System.gc();

        //判断是否登录，未登录，要删除鉴权信息
        try {
            // A user id of zero or less counts as logged out, so the Sina Weibo authorisation is
            // removed. Exceptions are only printed, so destruction continues.
            if (DraftManager.getInstance().getUserIdNumberOrZero() <= 0) {
                PlatformLogic.getInstance().unbind(SinaWeibo.NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Runs the whole composition on a ThreadRunner worker. It loads or creates the background,
     * draws each written character into a transparent 640x640 layer, lays that layer over the
     * background, saves the result as show and posts MSG_DRAW_FINISH. It reads mFontId,
     * layout_type and handler, so initData must set those first.
     */
    public void drawShowJPG(final int count) {

        AppLog.logError("", "drawShowJPGdrawShowJPGdrawShowJPGdrawShowJPG");
        ThreadRunner.create().execute(new Runnable() {
            public void run() {
                String pathBackgroundJPG = TFontsInfo.getPathBg(mFontId, false);
                AppLog.logInfo(TAG, pathBackgroundJPG);
                Bitmap bitmapBG = BitmapFactory.decodeFile(pathBackgroundJPG);
                // A missing or undecodable background is replaced by a blank 640x640 RGB_565
                // bitmap. That bitmap is also saved to the same path, so later runs find a file.
                if (bitmapBG == null) {
                    bitmapBG = Bitmap.createBitmap(640, 640, Bitmap.Config.RGB_565);
                    try {
                        BitmapUtils.saveBitmap(bitmapBG, pathBackgroundJPG, 90);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Scales to exactly 640x640 so the cell coordinates line up. For example, a
                // 320x480 image gets factors 2.0 and about 1.333.
                if (bitmapBG.getWidth() != 640 || bitmapBG.getHeight() != 640) {
                    AppLog.logError("", "size of copybook bg pic file is not 640x640");
                    Matrix matrix = new Matrix();
                    matrix.postScale(640.0f / bitmapBG.getWidth(), 640.0f / bitmapBG.getHeight());
                    bitmapBG = Bitmap.createBitmap(bitmapBG, 0, 0, bitmapBG.getWidth(), bitmapBG.getHeight(), matrix, true);
                }

                // Transparent layer that collects the characters; it is later drawn over the
                // background at 0,0.
                Bitmap resultBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);

                Bitmap tempBitmap;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inScaled = true;

                // The index is loaded once from the user's directory and then checked for each
                // character's pair of image paths.
                FileRecordIndex indexFile = FileRecordIndex.getInstance();
                indexFile.load(DraftManager.getInstance().getUserDirPath());
                for (int i = 0; i < count; i++) {

                    String writtenSmallImagePath = FontCharacterInfo.getWritenSmallImage(mFontId, i + 1);
                    // Cells with no written image are skipped rather than treated as errors.
                    if (!new File(writtenSmallImagePath).exists()) {
                        AppLog.logVerbose("drawShowJPG", "没有写过此字，或找不到图片，忽略");
                        continue;
                    }

                    String woringImagePath = FontCharacterInfo.getWritenImage(mFontId, i + 1);
                    // If any written character's image pair is not recorded, rendering stops at
                    // once without setting mBitmapBackground, and the handler shows the blocking
                    // dialog.
                    if (!indexFile.isRecorded(DraftManager.getInstance().getUserDirPath(), woringImagePath, writtenSmallImagePath)) {
                        AppLog.logError("", "++++++++++++++++++++++++++++++++++\r\n        图片校验失败，怀疑作弊\r\n+++++++++++++++++++++++++++++++");
                        handler.sendEmptyMessage(MSG_DRAW_ERROR_CHECK_FAILED);
                        return;
                    } else {
                        AppLog.logInfo("", "++++++++++++++++++++++++++++++++++\r\n        图片校验成功\r\n+++++++++++++++++++++++++++++++" + i);
                    }


                    opts.inJustDecodeBounds = false;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;

                    // toConformBitmap recycles the previous result and returns a new bitmap, so
                    // resultBitmap must take the returned value. An image that fails to decode is
                    // skipped.
                    tempBitmap = BitmapFactory.decodeFile(writtenSmallImagePath, opts);
                    if (tempBitmap != null) {
                        resultBitmap = toConformBitmap(resultBitmap, tempBitmap, i);
                        tempBitmap.recycle();
                    }
                }
                AppLog.logVerbose("drawShowJPG", "  bg   bg w=" + bitmapBG.getWidth() + "  bg h=" + bitmapBG.getHeight());
                // A cellIndex of -1 draws the character layer at the origin. toConformBitmap
                // recycles bitmapBG during this call.
                mBitmapBackground = toConformBitmap(bitmapBG, resultBitmap, -1);
                BitmapUtils.saveBitmap(mBitmapBackground, "show", 100);

                // resultBitmap was only the foreground, which toConformBitmap does not recycle, so
                // it is released here.
                resultBitmap.recycle();
                bitmapBG.recycle();
                Message message = new Message();
                message.what = MSG_DRAW_FINISH;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap of bg's size with bg drawn first and fg on top, and recycles
     * bg, so callers must use the return value instead of bg. fg stays owned by the caller, and a
     * null bg returns null. A cellIndex of -1 draws fg at 0,0; any other index places fg at that
     * layout cell's position from GlyphLayout.
     */
    private Bitmap toConformBitmap(Bitmap bg, Bitmap fg, int cellIndex) {

        if (bg == null) {
            return null;
        }
        int w = bg.getWidth();
        int h = bg.getHeight();
        AppLog.logVerbose("", "bg w=" + bg.getWidth() + "  bg h=" + bg.getHeight());

        Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(bg, 0, 0, null);
        // Turns on anti-aliasing and bitmap filtering for the draws that follow, so rotated
        // characters are smoothed.
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (cellIndex == -1) {
            cv.drawBitmap(fg, 0, 0, null);
        } else {
            int x = GlyphLayout.getInstance().getCellX(layout_type, cellIndex);
            int y = GlyphLayout.getInstance().getCellY(layout_type, cellIndex);
            // The value from getPadding is applied below as a rotation in degrees.
            int orientation = GlyphLayout.getInstance().getPadding(layout_type, cellIndex);

            if (orientation != 0) {
                Matrix matrix = new Matrix();
                // Rotates around the bitmap centre. createBitmap sizes the result to the rotated
                // bounds, so at 90 degrees width and height swap, and the image is drawn with its
                // new top-left at x,y.
                matrix.setRotate(orientation, fg.getWidth() / 2f, fg.getHeight() / 2f);
                Bitmap tempBitmap = Bitmap.createBitmap(fg, 0, 0, fg.getWidth(), fg.getHeight(), matrix, true);
                cv.drawBitmap(tempBitmap, x, y, null);
                tempBitmap.recycle();
            } else {
                cv.drawBitmap(fg, x, y, null);
            }
        }
        cv.save();
        cv.restore();
        bg.recycle();
        return newbmp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否登录，未登录，要删除鉴权信息
        try {
            // Same logged-out check as in onDestroy, repeated on every resume.
            if (DraftManager.getInstance().getUserIdNumberOrZero() <= 0) {
                PlatformLogic.getInstance().unbind(SinaWeibo.NAME);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logError("", "on activity result, result=" + resultCode);
    }
}
