package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.function.writing.model.FontBookLocalDraftsInfo;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.local.modelxml.FontInfo2;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.settings.BrushConfig;
import com.prinerex.local.settings.ConfigFiles;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.CopybookEditMoveCtrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 编辑的草稿保存的时间
     */
    private String mEditDraftSavedTimeLong = "";
    private String mBgCurrentShowingPath;//当前显示的背景path
    public StorageManager mLogicVideo;

    private RelativeLayout mLayoutTopLineScaleMove, mLayoutTopMiddleScaleMove, mLayoutTopModelScaleMove, mLayoutTopModel;
    private ImageView mImgTopMiddle, mImgTopLine;
    private CopybookEditMoveCtrlImageView mImgTopMiddleScaleBorder, mImgTopModelScaleBorder, mImgTopLineScaleBorder;
    private float mModelRotation = 0f;
    private float mModelScale = 1.0f;
    private float mModelTranslateX = 0.0f;
    private float mModelTranslateY = 0.0f;
    private float mMiddleRotation = 0f;
    private float mMiddleScale = 1.0f;
    private float mMiddleTranslateX = 0.0f;
    private float mMiddleTranslateY = 0.0f;
    private float mLineRotation = 0f;
    private float mLineScale = 1.0f;
    private float mLineTranslateX = 0.0f;
    private float mLineTranslateY = 0.0f;
    private TemplateModel mModel;//当前模板
    private Template mLocalFontXmlInfo;
    HashMap<String, FontItem> mTempArrayWritenFontInfo;//存储字体信息
    private Bitmap mBgBitmapCurrentShowing;
    private int mPressType = 1;//笔锋效果
    private String mMusicId;//音乐

    private float mMartix;//矩阵


    private int mBrushWidth;// 笔刷宽度
    private String mBrushColor;// 笔刷颜色
    private int mBrushTypeId;// 笔刷类型

    private int mMiddleShapeId;
    private String mMiddleColor;
    private int mMiddleAlpha;
    private int mLineShapeId;
    private int mLineWidthId;
    private String mLineColor;
    boolean isStopedByUserHand;
    private boolean isFontSourceBook;

    ArrayList<LocalBgLibrary> mFontBgGroups;
    ArrayList<TemplateGroup> mModelGroups;
    private int mModelTabIndex;
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;
    /**
     * This stays "-1" unless the draft has a selectedfont.cfg.
     */
    private String mSelectedSourceId = "-1";


    /**
     * Loads a saved draft into a working copy and restores its template, brush, background and the
     * transforms of the model, middle and line layers.
     */
    private void initEditDraft() {
        loading();
        // Runs on a worker thread; every view and dialog call below goes through runOnUiThread.
        // Each failure path closes the loading indicator and shows a dialog that cannot be
        // cancelled, whose OK button sets isStopedByUserHand and finishes the activity.
        ThreadRunner.create().execute2(new Runnable() {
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
                    if (DraftManager.getInstance().getUserIdHash() > 0) {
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
                    mBgBitmapCurrentShowing = BitmapUtils.decodeSampledBitmap(fileToSaveTo + "/small/bg.jpg", 640, 640);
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
                            fontInfo.fontX = f.posX;
                            fontInfo.fontY = f.posY;
                            fontInfo.fontWidth = f.width;
                            fontInfo.fontHeight = f.height;
                            fontInfo.fontSize = f.fontScale;
                            mModel.fonts.add(fontInfo);
                        }
                    }
                    BrushConfig mBrushConfig = ConfigFiles.loadConfig(idsFile);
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
                    // The stored offset is scaled by mMartix into view pixels. For example, an
                    // offsetX of 10 with mMartix 1.5 gives a translation of 15. If mMartix is 0,
                    // the model is not moved.
                    mModelTranslateX = mLocalFontXmlInfo.offsetX * mMartix;
                    mModelTranslateY = mLocalFontXmlInfo.offsetY * mMartix;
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

}
