package com.prinerex.function.writing;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.fragment.MusicListFragment;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.DraftManager;
import com.prinerex.util.CommonUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.ToastUtil;
import com.prinerex.view.bean.StorageModel;
import com.prinerex.view.bean.StoragePoint;
import com.prinerex.view.bean.StoragePointXY;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 until bottomShowMenu first reads the layout height.
     */
    private int mHeightBottomMenuSecond;
    private boolean mIsPreviewBalckboardAniming;
    private boolean mIsBottomMenuAniming;
    private boolean isTouchingPreview;

    private RelativeLayout mLayoutMenuModel;
    private RelativeLayout mLayoutMenuCover;
    private RelativeLayout mLayoutMenuBg;
    private RelativeLayout mLayoutMenuPaintType;
    private RelativeLayout mlayoutMenuPressMode;
    private RelativeLayout mLayoutBottomMenuSecond;

    private Template mLocalFontXmlInfo;

    private ImageView mBtnWritingRedo;

    private View mViewBlackBg;

    private int mFontCountWriten;

    private boolean canReWrite;
    private int currentPosition;
    private boolean mIsWritingBeforeDelayed;
    private boolean mRuningback;
    private int mWritingType = 0;
    private boolean auto = false;
    private String mMusicId;
    private int mBrushTypeId;
    private String mBrushColor;
    private int mBrushWidth;
    /**
     * Only sent as font_id when isFontSourceBook is true.
     */
    private String mSelectedSourceId = "-1";
    private RelativeLayout mLayoutWritingMain;
    private LinearLayout mTipWriting;
    private boolean isFontSourceBook;
    private boolean saveDraftAlert;

    boolean isStopedByUserHand;

    /**
     * Extras for the next page. font_id is "0" unless the copy comes from a source book.
     */
    private Intent getNextPageIntent(Class nextActivityClass) {
        Intent intent = new Intent(this, nextActivityClass);
        intent.putExtra("brush_color", mBrushColor);
        intent.putExtra("brush_type", mBrushTypeId);
        intent.putExtra("brush_width", mBrushWidth);
        intent.putExtra("subject_id", mLocalFontXmlInfo.subjectId);
        intent.putExtra("font_id", isFontSourceBook ? mSelectedSourceId : "0");
        intent.putExtra("layout_type", mLocalFontXmlInfo.layoutType);
        intent.putExtra("all_counts", mLocalFontXmlInfo.charCount);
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
        result.modelCharsCount = xmlData.charCount;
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
            if (wordId <= xmlData.charCount) {
                if (wordId > wordCount) {
                    wordCount = wordId;
                }
            }
        }

        for (int i = 1; i <= wordCount; i++) {
            CopyData.ModelWord modelWord = new CopyData.ModelWord();
            modelWord.copyIndex = i;
            // copyIndex is 1-based and fontItems is 0-based, hence i - 1.
            modelWord.brushType = xmlData.fontItems.get(i - 1).brushType;
            modelWord.brushPressMode = xmlData.fontItems.get(i - 1).brushPressMode;
            modelWord.brushWidth = xmlData.fontItems.get(i - 1).brushWidth;
            modelWord.brushColor = xmlData.fontItems.get(i - 1).brushColor;
            modelWord.x = xmlData.fontItems.get(i - 1).x;
            modelWord.y = xmlData.fontItems.get(i - 1).y;
            modelWord.width = xmlData.fontItems.get(i - 1).width;
            modelWord.height = xmlData.fontItems.get(i - 1).height;
            modelWord.rotation = xmlData.fontItems.get(i - 1).rotation;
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
        } else if (getUnWriteCount() != mLocalFontXmlInfo.charCount || mIsWritingBeforeDelayed || saveDraftAlert) {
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
                ThreadRunner.create().execute2(new Runnable() {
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
                                        if (currentPosition + 1 >= mLocalFontXmlInfo.charCount) {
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
            } else if (mWritingType == 2 && !saveDraftAlert) {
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
}
