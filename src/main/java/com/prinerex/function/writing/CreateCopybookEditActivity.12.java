package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.function.writing.model.FontBookLocalDraftsInfo;
import com.prinerex.local.settings.BrushConfig;
import com.prinerex.local.template.Template;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.StackBlur;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CustomProgressBarAlpha;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private int mBrushTypeId; // 自定义笔触
    private String mBgCurrentShowingPath; // 背景图保存路径
    private float mMartix;
    private String mBrushColor;
    private int mBrushWidth;

    private String mMiddleColor;         //中景颜色
    private int mMiddleAlpha;            //中景透明度
    private int mMiddleShapeId;          //中景形状ID
    private int mLineTabIndex;           //选中的笔触tabIndex
    private int mLineWidthId;            //笔触宽度ID
    private int mLineShapeId;            //笔触形状ID
    private String mLineColor;           //笔触颜色

    public StorageManager mLogicVideo;

    //cover menu
    private boolean mMenuCoverShowMiddle;         //是否显示中景工具
    private RelativeLayout mLayoutMenuCover;      //菜单view
    private TextView mTextMenuCoverLine;          //顶部菜单 笔刷
    private TextView mTextMenuCoverMiddle;        //顶部菜单 中景
    private RelativeLayout mMenuCoverLine;        //笔刷子菜单
    private RelativeLayout mMenuCoverMiddle;      //中景子菜单
    private ImageView mImgCoverOk;                //顶部 确认
    private ImageView mImgCoverCancel;            //顶部 取消

    private AlertDialog mAlertSaveDrafts;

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

    private String mMusicId;
    private Template mLocalFontXmlInfo;

    boolean isStopedByUserHand;
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;
    private boolean isFontSourceBook;// 是否是名人临摹
    private String mSelectedSourceId = "-1";// 选中的名人id
    private int mPressType = 1;
    private float mModelRotation = 0f; //旋转
    private float mModelScale = 1f;   //缩放
    private float mModelTranslateX = 0f; //X轴移动
    private float mModelTranslateY = 0f;//Y轴移动

    private float mMiddleRotation = 0f; //旋转
    private float mMiddleScale = 1f;   //缩放
    private float mMiddleTranslateX = 0f; //X轴移动
    private float mMiddleTranslateY = 0f;//Y轴移动

    private float mLineRotation = 0f; //旋转
    private float mLineScale = 1f;   //缩放
    private float mLineTranslateX = 0f; //X轴移动
    private float mLineTranslateY = 0f;//Y轴移动

    private int mWritingType = 0;//0:最初书写状态  2:书写编辑了的编辑状态
    private String mEditDraftSavedTimeLong = "";

    /**
     * Builds the cover image and config, then stores the draft on a worker thread. When isReverse
     * is true, no loading view, toast, event or finish happens, either on success or on failure.
     */
    private void saveDrafts(final boolean isReverse) {
        if (!isReverse) loading();
        ThreadRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    String oldTimeLong = "null";
                    String successMsg = getString(R.string.str_writing_paper_save_success);
                    // The first save switches to edit state (2) and gets a new timestamp. Later
                    // saves pass the previous timestamp as oldTimeLong, so saveDraftAs gets both
                    // the old and the new key. On the first save the literal "null" is passed
                    // instead.
                    if (mWritingType == 0) {
                        mWritingType = 2;
                        mEditDraftSavedTimeLong = "" + System.currentTimeMillis();
                    } else {
                        oldTimeLong = "" + mEditDraftSavedTimeLong;
                        mEditDraftSavedTimeLong = "" + System.currentTimeMillis();
                        successMsg = getString(R.string.str_writing_reverse_success);
                    }

                    BrushConfig brushConfig = new BrushConfig();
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
                        final int x = (int) (mLocalFontXmlInfo.fonts.get(i).x * mModelScale), y = (int) (mLocalFontXmlInfo.fonts.get(i).y * mModelScale);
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
                                    b = BitmapUtils.decodeSampledBitmap(filePathScale, (int) bitmapItemSize, (int) bitmapItemSize);
                                } else {
                                    AppLog.b("", "small尺寸不一致，需重新生成bitmap");
                                    options.inJustDecodeBounds = false;
                                    final Bitmap bb = BitmapFactory.decodeFile(filePathScale, options);
                                    try {
                                        StackBlur stackBlur = new StackBlur(bb);
                                        b = stackBlur.scaleBitmap((int) bitmapItemSize, (int) bitmapItemSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("error", "areaaveragingscale error   size=" + bitmapItemSize + "   width=" + mLocalFontXmlInfo.fonts.get(i).width + "    scale=" + mModelScale);
                                        if ((int) bitmapItemSize > 0)
                                            b = BitmapUtils.decodeSampledBitmap(filePathScale, (int) bitmapItemSize, (int) bitmapItemSize);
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
                                if (mLocalFontXmlInfo.fonts.get(i).rotation - 0f != 0) {
                                    Matrix mm = new Matrix();
                                    mm.postTranslate(x, y);
                                    //对划入的文字图片进行旋转
                                    mm.postRotate(-mLocalFontXmlInfo.fonts.get(i).rotation, x + mLocalFontXmlInfo.fonts.get(i).width / 2.0f, y + mLocalFontXmlInfo.fonts.get(i).height / 2.0f);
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
                    backgroundBitmap = BitmapUtils.decodeSampledBitmap(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100" + "/bg.jpg", 640, 640);
                    // A Canvas needs a mutable bitmap, so the decoded background is copied as
                    // mutable ARGB_8888 before drawing onto it.
                    backgroundBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasBack = new Canvas(backgroundBitmap);

                    // The order of steps matters: shift back by half the growth, then rotate about
                    // 320,320 (the centre of the 640 canvas), then apply the model offset divided
                    // by mMartix. Reordering changes where the text layer lands.
                    Matrix mValzi = new Matrix();
                    mValzi.postTranslate(-dxTranslate, -dxTranslate);

                    if (mModelRotation != 0f) {
                        mValzi.postRotate(mModelRotation, 320, 320);
                    }
                    mValzi.postTranslate(mModelTranslateX / mMartix, mModelTranslateY / mMartix);
                    canvasBack.drawBitmap(finalBitmap, mValzi, paint1);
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
                    .setMessage(getString(mWritingType == 2 ? R.string.draft_changed_tip : R.string.draft_save_tip))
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


    private int mMiddleTabIndex;         //选中的中景tabIndex

    private TextView mTextMiddleShapeNew, mTextMiddleColorNew, mTextMiddleAlphaNew;
    private HorizontalScrollView mScrollMiddleStyleNew;
    private LinearLayout mLayoutMiddleStyleNew;
    private LinearLayout mLayoutMiddleColorNew;
    private ColorPicker mColorpickerMiddleNew;
    private LinearLayout mLayoutMiddleAlphaNew;
    private CustomProgressBarAlpha mProgressbarMiddleAlphaNew;

    private TextView mTextLineStyleNew, mTextLineColorNew, mTextLineWdithNew;
    private HorizontalScrollView mScrollLineStyleNew, mScrollLineWidthNew;
    private LinearLayout mLayoutLineStyleNew;
    private LinearLayout mLayoutLineColorNew;
    private ColorPicker mColorpickerLineNew;
    private LinearLayout mLayoutLineWdithNew;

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

    private RelativeLayout mLayoutTopLineScaleMove;
    private RelativeLayout mLayoutTopMiddleScaleMove;
    private ImageView mImgTopLine;
    private ImageView mImgTopMiddle;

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
}
