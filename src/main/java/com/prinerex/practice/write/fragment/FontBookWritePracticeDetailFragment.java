/*
 * Runs on-screen practice of a font book. After the presenter's start call returns, the font,
 * template and record are loaded, and one character at a time is shown over an outline built on a
 * worker. Leaving a character with new strokes copies the canvas into mSnapshots; a worker then
 * saves it as a PNG, scores it against a 500 x 500 rendering of the character and starts a chain
 * of uploads. Each upload callback starts the next step: the character picture, then the record
 * ini with the character in state 2, then the character update. When every character of a page is
 * in state 2, the page picture is saved and uploaded, and the next back press shows the share card
 * instead of leaving.
 */
package com.prinerex.practice.write.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;
import com.prinerex.common.model.CopyWritingSettingsArgs;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.FreeTypeGlyphRenderer;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.practice.resource.PracticeResourceIds;
import com.prinerex.practice.write.FontBookWritePracticeReviewActivity;
import com.prinerex.practice.write.adapter.FontBookPracticeHeaderAdapter;
import com.prinerex.practice.write.model.FontBookRecordInfo;
import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.practice.write.presenter.FontBookWritePracticeDetailFragmentPresenter;
import com.prinerex.practice.write.util.FontBookUpdateUtil;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.OperaShareLogic;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字帖屏写练字: the characters of a font book are written one by one on the screen over their
 * outline. Leaving a character with new strokes saves, scores and uploads it; a page whose
 * characters are all uploaded is uploaded as a picture, and leaving after that shows the share
 * card.
 */
@Presenter(FontBookWritePracticeDetailFragmentPresenter.class)
public class FontBookWritePracticeDetailFragment extends BaseFragment<FontBookWritePracticeDetailFragmentPresenter> implements FontBookUpdateUtil.FontBookUploadOssListener {
    /**
     * Join point descriptors for the three methods handed to ThreadAspect. Each is built once in
     * the static block and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart showContourPart;
    private static JoinPoint.StaticPart createContourPart;
    private static JoinPoint.StaticPart checkNotSavePart;

    static {
        // Each makeMethodSig names its method, the int parameter types and names and a void
        // return. Renaming one of those methods or changing its parameters must be mirrored here.
        Factory factory = new Factory("FontBookWritePracticeDetailFragment.java", FontBookWritePracticeDetailFragment.class);
        String type = "com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment";
        showContourPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showCountourAfterCreated", type, "", "", "", "void"), 0);
        createContourPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createCharacterCountourPic", type, "int:int", "pageIndex:charIndex", "", "void"), 0);
        checkNotSavePart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkIfNotSaveCharacterPic", type, "int:int", "pageIndex:charIndex", "", "void"), 0);
    }

    TextView tv_actionbar_title;
    TextView tv_fontbookpractice_scoreshow;
    RelativeLayout layout_fontbookpractice_scoreshow;
    DemoPath fontbookpractice_demopath;
    ImageView iv_fontbookpractice_demopath_countour;
    ImageView iv_fontbookpractice_demopath_bg;
    ImageView iv_fontbookpractice_demopath_bgmi;
    TextView tv_fontbookpractice_writing_ctrl;
    TextView tv_fontbookpractice_position;
    ImageView iv_writing_next;
    ImageView iv_writing_pre;
    LinearLayout layout_fontbook_writing_bottombtns;
    View fontbookpractice_writing_settings;
    View vg_actionbar_right;
    CopyWritingSettingsMenu menu_fontbookpractice_settings;
    LinearLayout latyou_fontbookpractice_share_result;
    TextView tv_fontbookpractice_share_result_nick;
    TextView tv_fontbookpractice_share_result_days;
    TextView tv_fontbookpractice_share_result_counts;
    LinearLayout layout_share_content;
    RelativeLayout layout_result_share_show;
    LinearLayout layout_share_content1;
    TextView tv_fontbookpractice_share_result_nick1;
    TextView tv_fontbookpractice_share_result_days1;
    TextView tv_fontbookpractice_share_result_counts1;
    View layout_longclick_tip;
    ImageView iv_tip_show;
    ImageView iv_tip_ok;
    QsViewPager pager;
    CirclePageIndicator cpi_header;

    private String mFontBookId;
    private String mFontBookType;
    private String mFontBookName;
    /**
     * Upload base built in onInitStartFinished and passed to every upload call.
     */
    private String mOssPath;
    private Typeface mTypeface;
    private FontBookTemplete mTempleteInfo;
    private FontBookRecordInfo mRecordInfo;
    private FontBookPracticeHeaderAdapter mHeaderAdapter;
    private CopyWritingSettingsArgs.CopyWritingSettingsArg mWritingArgs;
    /**
     * Page and character index of the character on screen, both 0-based; file paths add one to
     * each.
     */
    private int mPage;
    private int mChar;
    /**
     * True once the canvas holds strokes not yet kept. It is volatile so that a write from one
     * thread is seen by the others.
     */
    private volatile boolean mHasNewStrokes;
    /** Writing of a character taken when it is left, keyed "page-char", until it is saved. */
    private final Map<String, Bitmap> mSnapshots = new ConcurrentHashMap<>();
    /**
     * Set once a page is completed in this session. Together with mShowResultWhenExit it decides
     * whether back shows the share card or leaves.
     */
    private boolean mNeedShowResult;
    private boolean mShowResultWhenExit;
    /**
     * Set after any character update succeeds, so that leaving posts a FontBookChangeEvent.
     */
    private boolean mIsCharacterUpdated;
    /**
     * Day and total counts from the last character update, shown on the share card.
     */
    private String mPracticeDays;
    private String mPracticeCounts;

    @Override
    public int layoutId() {
        return R.layout.fragment_fontbook_write_practice;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        Bundle argument = getArguments();
        // Without arguments no book id is known, so no start request is made.
        if (argument == null) return;
        mFontBookId = argument.getString("bundle_key_font_book_id");
        mFontBookType = argument.getString("bundle_key_font_book_type");
        mFontBookName = argument.getString("bundle_key_font_book_name");
        // Clears the shared uploader's task list before this book's start request.
        FontBookUpdateUtil.getInstance().clearTaskList();
        getPresenter().initStartPractice(mFontBookId, mFontBookType);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void onInitStartFinished(boolean success, String fontBookId, ModelFontBookStartPractice info) {
        // The result names its book; a result for any id other than the one this fragment opened
        // is ignored.
        if (!fontBookId.equals(mFontBookId)) return;
        if (!success || info == null || info.info == null) {
            QsToast.show("无法练字，请重试");
            activityFinish();
            return;
        }
        mTypeface = TypefaceManager.getInstance().createFromFile(FontBookUtil.getFontFilePath(mFontBookId));
        mRecordInfo = FontBookUtil.loadRecordInfo(mFontBookId, mFontBookType);
        mTempleteInfo = FontBookUtil.loadTemplate(mFontBookId);
        // A book with no pages can't be shown, because showChar always reads a page.
        if (mRecordInfo == null || mTempleteInfo == null || mTempleteInfo.pages.isEmpty()) {
            QsToast.show("无法练字，请重试");
            activityFinish();
            return;
        }
        showContentView();
        // As in camera practice: the host of ini_path, then oss_path without its leading slash.
        Uri iniUri = Uri.parse(info.info.ini_path);
        String ossPathUse = info.info.oss_path.startsWith("/") ? info.info.oss_path.substring(1) : info.info.oss_path;
        mOssPath = info.info.ini_path.replace(iniUri.getPath(), "") + "/" + ossPathUse;
        // Stores the server's date for this book in the local history.
        FontBookHistoryConfig.getInstance().insertUpdateTime(mFontBookId, mFontBookType, info.info.date);

        tv_actionbar_title.setText(mFontBookName);
        vg_actionbar_right.setVisibility(View.GONE);
        fontbookpractice_demopath.setOnPathShowListener(mPathShowListener);
        // A long press wipes the whole character and its pending-stroke state, while a click on
        // the same control undoes one stroke.
        tv_fontbookpractice_writing_ctrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fontbookpractice_demopath.newZi();
                fontbookpractice_demopath.clear();
                mHasNewStrokes = false;
                vg_actionbar_right.setVisibility(View.GONE);
                QsToast.show("已清除");
                return true;
            }
        });
        initWritingArgs();

        mHeaderAdapter = new FontBookPracticeHeaderAdapter(getContext());
        mHeaderAdapter.setTabTypeface(mTypeface);
        pager.setAdapter(mHeaderAdapter);
        cpi_header.setViewPager(pager);
        cpi_header.updateView();
        // Resume point as {page, char}, as last stored by showChar.
        int[] last = FontBookHistoryConfig.getInstance().getLastPosition(mFontBookId);
        if (getArguments().containsKey("bundle_key_font_book_selection_page")) {
            // A character picked in the review opens at that character.
            last = new int[]{getArguments().getInt("bundle_key_font_book_selection_page"), getArguments().getInt("bundle_key_font_book_selection_position")};
        }
        // A stored position may no longer fit the template, so anything out of range starts at the
        // first character. Example: with 3 pages, {3, 0} fails the page check and 0, 0 is used.
        boolean lastValid = last[0] >= 0 && last[0] < mTempleteInfo.pages.size() && last[1] >= 0 && last[1] < mTempleteInfo.pages.get(last[0]).chars.size();
        mHeaderAdapter.setData(mTempleteInfo, lastValid ? last[0] : 0, lastValid ? last[1] : 0);
        // The tip stays up until its OK button sets fontBookWritingTipShown.
        if (!UserConfig.getInstance().fontBookWritingTipShown) layout_longclick_tip.setVisibility(View.VISIBLE);
        // showChar also stores this position and starts the outline build.
        showChar(lastValid ? last[0] : 0, lastValid ? last[1] : 0);
    }

    private void initWritingArgs() {
        // Brush settings are kept per font book. Without saved settings the defaults below are
        // used, and they are only stored when the menu saves.
        mWritingArgs = FontBookHistoryConfig.getInstance().getFontBookBrushSettings(mFontBookId);
        if (mWritingArgs == null) {
            mWritingArgs = new CopyWritingSettingsArgs.CopyWritingSettingsArg();
            mWritingArgs.brushType = BrushConfig.brushOrder[0];
            mWritingArgs.brushThinkness = 50;
            mWritingArgs.countour = true;
            mWritingArgs.biankuang = true;
            mWritingArgs.mi = true;
        }
        menu_fontbookpractice_settings.setCopyWritingSettingsMenuListener(mSettingsListener);
        menu_fontbookpractice_settings.initArgs(mWritingArgs, true, CopyWritingSettingsMenu.FromPageType_FontBook);
        applyWritingArgs();
    }

    private void applyWritingArgs() {
        fontbookpractice_demopath.setBrushType(mWritingArgs.brushType);
        fontbookpractice_demopath.setBrushColor(Color.BLACK);
        // Pressure mode applies only to pressure brushes; every other brush gets 0.
        fontbookpractice_demopath.setPress_type(BrushConfig.isPressureBrush(mWritingArgs.brushType) ? mWritingArgs.brushPressMode : 0);
        // The stored thickness is mapped through BrushConfig for the chosen brush type.
        fontbookpractice_demopath.setBrushThickness(BrushConfig.getBrushSize(mWritingArgs.brushType, mWritingArgs.brushThinkness));
        iv_fontbookpractice_demopath_countour.setVisibility(mWritingArgs.countour ? View.VISIBLE : View.GONE);
        iv_fontbookpractice_demopath_bg.setVisibility(mWritingArgs.biankuang ? View.VISIBLE : View.GONE);
        // The grid image shows for either mi or tian. Mi wins when both are set, since the image
        // choice tests it first.
        iv_fontbookpractice_demopath_bgmi.setVisibility(mWritingArgs.mi || mWritingArgs.tian ? View.VISIBLE : View.GONE);
        iv_fontbookpractice_demopath_bgmi.setImageResource(mWritingArgs.mi ? R.mipmap.bg_writing_demopath_mi : R.mipmap.bg_writing_demopath_tian);
    }

    /**
     * Each change callback ignores the args passed in and re-applies mWritingArgs.
     */
    private final CopyWritingSettingsMenu.CopyWritingSettingsMenuListener mSettingsListener = new CopyWritingSettingsMenu.CopyWritingSettingsMenuListener() {
        @Override
        public void onBrushTypeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            applyWritingArgs();
        }

        @Override
        public void onBrushThinknessChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            applyWritingArgs();
        }

        @Override
        public void onPressModeChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            applyWritingArgs();
        }

        @Override
        public void onLineShowChanged(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            applyWritingArgs();
        }

        @Override
        public void onArgsCancel(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            // Cancel replaces the settings with the ones the menu hands back, then re-initialises
            // the menu from them so that a later open starts from these.
            mWritingArgs = args;
            applyWritingArgs();
            toggleSettings();
            menu_fontbookpractice_settings.initArgs(mWritingArgs, true, CopyWritingSettingsMenu.FromPageType_FontBook);
        }

        @Override
        public void onArgsSave(CopyWritingSettingsArgs.CopyWritingSettingsArg args) {
            applyWritingArgs();
            // Only save persists settings for this book; it stores the passed args, while the
            // canvas is set from mWritingArgs.
            FontBookHistoryConfig.getInstance().insertFontBookBrushSettings(mFontBookId, args);
            toggleSettings();
        }
    };

    private final DemoPath.OnPathShowListener mPathShowListener = new DemoPath.OnPathShowListener() {
        @Override
        public void OnDrawStart() {
            // Both the start of a stroke and drawing progress mark the character as changed;
            // repeat calls return at once.
            onStrokesChanged();
        }

        @Override
        public void OnDrawingInThreadCallBack() {
            onStrokesChanged();
        }

        // The shown bitmap isn't used, because saveCurrentChar reads the canvas itself.
        @Override
        public void OnPathShown(Bitmap bitmap) {
        }

        @Override
        public void onTouchEvent(int action, float x, float y) {
        }

        @Override
        public void onTouchUpDrawingFinish(boolean isPointerUp) {
        }

        @Override
        public void onTouchUpDrawingFinishSavedOne(boolean isPointerUp) {
        }
    };

    private void onStrokesChanged() {
        // Runs only on the first change after a reset, so the upload button is posted to the main
        // thread once per character.
        if (mHasNewStrokes) return;
        mHasNewStrokes = true;
        QsHelper.post(new Runnable() {
            @Override
            public void run() {
                vg_actionbar_right.setVisibility(View.VISIBLE);
            }
        });
    }

    private int charCount(int page) {
        return mTempleteInfo.pages.get(page).chars.size();
    }

    /**
     * Shows one character: its earlier writing and score if any, and its outline.
     */
    private void showChar(int page, int charIndex) {
        mPage = page;
        mChar = charIndex;
        // Every visit stores the position, so the next open resumes here.
        FontBookHistoryConfig.getInstance().insertLastPosition(mFontBookId, page, charIndex);
        // Index across the whole book. Example: pages of 4, 6 and 5 characters, at page 1, char 2,
        // give index 2 + 4 = 6 and total 15, shown as 7/15.
        int index = charIndex, total = 0;
        for (int p = 0; p < mTempleteInfo.pages.size(); p++) {
            if (p < page) index += charCount(p);
            total += charCount(p);
        }
        tv_fontbookpractice_position.setText((index + 1) + "/" + total);
        mHeaderAdapter.setTabSelectedIndex(page, charIndex);

        // The canvas and the pending-stroke flag are reset here. saveCurrentChar must run before
        // this, as moveBy does, or the strokes are lost.
        mHasNewStrokes = false;
        vg_actionbar_right.setVisibility(View.GONE);
        fontbookpractice_demopath.newZi();
        fontbookpractice_demopath.clear();
        FontBookRecordInfo.FontBookPracticeInfoPagerChar record = mRecordInfo.pages.get(page).chars.get(charIndex);
        String written = FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, page + 1, charIndex + 1);
        // Earlier writing shows only if the record marks it as written (state not 0) and its PNG
        // is still on disk. Otherwise the header gets null for both picture and score.
        boolean hasWritten = record.state != 0 && new File(written).exists();
        if (hasWritten) fontbookpractice_demopath.setImageWriten(written);
        mHeaderAdapter.updateCharShow(hasWritten ? written : null);
        mHeaderAdapter.showScoreInChar(hasWritten ? record.recordParts : null);
        // The old outline is cleared at once, because the new one is built on a worker and arrives
        // later.
        iv_fontbookpractice_demopath_countour.setImageBitmap(null);
        createCharacterCountourPic(page, charIndex);
    }

    private String standardPicPath(int page, int charIndex) {
        // Standard pictures are keyed by the character, so one file serves every cell with the
        // same character.
        return FontBookUtil.getStandardPngPath(mFontBookId, mTempleteInfo.pages.get(page).chars.get(charIndex).character);
    }

    /**
     * Draws the character in the book's font on 500 x 500, inset by the template padding, for
     * scoring and for the outline.
     */
    private boolean createCharacterStandardPic(int page, int charIndex) {
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Example: a padding of 50 gives text size 400, drawn from (50, 50) on the 500 square.
        paint.setTextSize(500 - mTempleteInfo.padding * 2);
        FreeTypeGlyphRenderer.drawTextWithFont(new Canvas(bitmap), mTempleteInfo.pages.get(page).chars.get(charIndex).character,
                mTempleteInfo.padding, mTempleteInfo.padding, paint, FontBookUtil.getFontFilePath(mFontBookId), mFontBookId, mTypeface);
        // Returns the save result. The bitmap is recycled either way, so callers use the file, not
        // the bitmap.
        boolean saved = BitmapUtils.saveBitmap(bitmap, standardPicPath(page, charIndex), 100);
        bitmap.recycle();
        return saved;
    }

    /**
     * Builds the outline, also keyed by character, only when it is missing, working from the
     * standard picture and first creating that if absent. If the creation fails the method returns
     * without showing anything, and the cleared outline stays empty.
     */
    static final void createCharacterCountourPic_aroundBody6(FontBookWritePracticeDetailFragment fragment, int pageIndex, int charIndex, JoinPoint joinPoint) {
        String character = fragment.mTempleteInfo.pages.get(pageIndex).chars.get(charIndex).character;
        File contour = new File(FontBookUtil.getCountourPngPath(fragment.mFontBookId, character));
        if (!contour.exists()) {
            if (!new File(fragment.standardPicPath(pageIndex, charIndex)).exists() && !fragment.createCharacterStandardPic(pageIndex, charIndex)) return;
            // Reads the standard PNG and writes the processed outline to the contour path.
            ImageProcess.saveProcessedImage(fragment.standardPicPath(pageIndex, charIndex), contour.getPath(), 0xFF808080);
        }
        fragment.showCountourAfterCreated();
    }

    /**
     * Marked for a worker thread. This, both indexes as boxed ints and a join point are packed in
     * that order into a closure for ThreadAspect's work executor, and the work itself is in
     * createCharacterCountourPic_aroundBody6.
     */
    @ThreadPoint(ThreadType.WORK)
    private void createCharacterCountourPic(int pageIndex, int charIndex) {
        try {
            JoinPoint joinPoint = Factory.makeJP(createContourPart, this, this, Conversions.intObject(pageIndex), Conversions.intObject(charIndex));
            Object[] state = {this, Conversions.intObject(pageIndex), Conversions.intObject(charIndex), joinPoint};
            ThreadAspect.aspectOf().onWorkExecutor(new CreateContourPicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    static final void showCountourAfterCreated_aroundBody4(FontBookWritePracticeDetailFragment fragment, JoinPoint joinPoint) {
        // A fragment without an activity is detached, so its views are left alone.
        if (fragment.getActivity() == null) return;
        // Reads mPage and mChar, not the indexes the outline was built for. If the user has moved
        // on, it shows the current character's outline, or clears the image when that file doesn't
        // exist yet, since decodeFile then gives null.
        String character = fragment.mTempleteInfo.pages.get(fragment.mPage).chars.get(fragment.mChar).character;
        File contour = new File(FontBookUtil.getCountourPngPath(fragment.mFontBookId, character));
        fragment.iv_fontbookpractice_demopath_countour.setImageBitmap(BitmapFactory.decodeFile(contour.getPath()));
        fragment.mHeaderAdapter.updateCharCountourShow(contour);
    }

    /**
     * Marked for the main thread because it sets views; the worker that built the outline calls
     * it.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void showCountourAfterCreated() {
        try {
            JoinPoint joinPoint = Factory.makeJP(showContourPart, this, this);
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new ShowContourAfterCreatedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Keeps the new strokes of the character shown, if any, and saves them off the main thread.
     */
    private void saveCurrentChar() {
        // Does nothing without new strokes, so moving or leaving never rescores an unchanged
        // character.
        if (!mHasNewStrokes) return;
        mHasNewStrokes = false;
        vg_actionbar_right.setVisibility(View.GONE);
        // The canvas is copied because showChar clears it right after. The copy goes under the key
        // page-char, such as 0-3 for page 0, char 3, and the worker picks it up by the same key.
        mSnapshots.put(mPage + "-" + mChar, fontbookpractice_demopath.getNowBitmap().copy(Bitmap.Config.ARGB_8888, false));
        checkIfNotSaveCharacterPic(mPage, mChar);
    }

    /**
     * Saves and scores the writing kept for a character, then starts its upload. Nothing happens
     * when no writing was kept.
     */
    static final void checkIfNotSaveCharacterPic_aroundBody8(FontBookWritePracticeDetailFragment fragment, int pageIndex, int charIndex, JoinPoint joinPoint) {
        // remove means each kept writing is saved once; a second run for the same key finds
        // nothing and returns.
        Bitmap snapshot = fragment.mSnapshots.remove(pageIndex + "-" + charIndex);
        if (snapshot == null) return;
        // Paths are 1-based: page 0, char 3 is written as page 1, char 4.
        String written = FontBookUtil.getCameraPngPath(fragment.mFontBookId, fragment.mFontBookType, pageIndex + 1, charIndex + 1);
        String standard = fragment.standardPicPath(pageIndex, charIndex);
        boolean saved = BitmapUtils.saveBitmap(snapshot, written, 100);
        snapshot.recycle();
        // Stops if the PNG can't be written or if no standard picture exists or can be made. The
        // record is then left as it was.
        if (!saved || (!new File(standard).exists() && !fragment.createCharacterStandardPic(pageIndex, charIndex))) {
            QsToast.show("保存失败，请重试");
            return;
        }
        // scoreFiles fills five part scores, and the record total is their sum; for example, 18,
        // 20, 15, 17 and 19 give 89.
        int[] scores = new int[5];
        Arithmetic.scoreFiles(written, standard, scores);
        FontBookRecordInfo.FontBookPracticeInfoPagerChar record = fragment.mRecordInfo.pages.get(pageIndex).chars.get(charIndex);
        record.recordParts = scores;
        record.record = scores[0] + scores[1] + scores[2] + scores[3] + scores[4];
        // 0 -> 1 for a first writing, 2 -> 3 for a rewriting; the upload sets 2.
        if (record.state == 0) record.state = 1;
        else if (record.state == 2) record.state = 3;
        // Saved before the upload starts because onCharPicUploadFinished reloads the record from
        // disk to tell a first writing (state 1) apart.
        FontBookUtil.saveRecordInfo(fragment.mFontBookId, fragment.mFontBookType, fragment.mRecordInfo);
        fragment.showScore(pageIndex, charIndex);
        // Starts the upload chain: the character picture first, then the ini, then the character
        // update, each started from the previous callback.
        FontBookUpdateUtil.getInstance().uploadCharacterPic(fragment.mFontBookId, fragment.mFontBookType, pageIndex, charIndex, fragment.mOssPath, fragment);
    }

    /**
     * Runs on a worker in the same way as createCharacterCountourPic; the work itself is in
     * checkIfNotSaveCharacterPic_aroundBody8.
     */
    @ThreadPoint(ThreadType.WORK)
    private void checkIfNotSaveCharacterPic(int pageIndex, int charIndex) {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkNotSavePart, this, this, Conversions.intObject(pageIndex), Conversions.intObject(charIndex));
            Object[] state = {this, Conversions.intObject(pageIndex), Conversions.intObject(charIndex), joinPoint};
            ThreadAspect.aspectOf().onWorkExecutor(new CheckNotSaveContourPicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Marked for the main thread. Shows the total for 1500 ms, and changes the header only if the
     * scored character is still the one on screen.
     */
    @ThreadPoint(ThreadType.MAIN)
    void showScore(int pageIndex, int charIndex) {
        if (getActivity() == null) return;
        FontBookRecordInfo.FontBookPracticeInfoPagerChar record = mRecordInfo.pages.get(pageIndex).chars.get(charIndex);
        tv_fontbookpractice_scoreshow.setText(record.record + "分");
        layout_fontbookpractice_scoreshow.setVisibility(View.VISIBLE);
        layout_fontbookpractice_scoreshow.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_fontbookpractice_scoreshow.setVisibility(View.GONE);
            }
        }, 1500);
        if (pageIndex == mPage && charIndex == mChar) {
            mHeaderAdapter.updateCharShow(FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, pageIndex + 1, charIndex + 1));
            mHeaderAdapter.showScoreInChar(record.recordParts);
        }
    }

    @Override
    public void onCharPicUploadFinished(boolean success, String fontBookId, int pagePosition, int charPosition) {
        // A failed upload stops the chain here, and the character keeps state 1 or 3.
        if (!success) {
            QsToast.show("上传失败，请检查网络");
            return;
        }
        // The uploaded record counts this character as done (state 2) before it is sent.
        FontBookRecordInfo temp = FontBookUtil.loadRecordInfo(mFontBookId, mFontBookType);
        // State 1 means a first writing and 3 a rewriting. The flag is passed on to the ini upload
        // and then to the character update.
        boolean isNew = temp.pages.get(pagePosition).chars.get(charPosition).state == 1;
        temp.pages.get(pagePosition).chars.get(charPosition).state = 2;
        // The done state goes only into the temp record that is uploaded. The main record changes
        // once the ini upload succeeds.
        FontBookUtil.saveRecordTempInfo(mFontBookId, mFontBookType, temp);
        FontBookUpdateUtil.getInstance().uploadIniFile(mFontBookId, pagePosition, charPosition, mOssPath,
                FontBookUtil.getRecordTempIniPath(mFontBookId, mFontBookType), isNew, this);
    }

    @Override
    public void onIniFileUploadFinished(boolean success, String fontBookId, int pagePosition, int charPosition, boolean isNewChar) {
        if (!success) {
            QsToast.show("上传失败，请检查网络");
            return;
        }
        // Only now is the local record marked as done.
        mRecordInfo.pages.get(pagePosition).chars.get(charPosition).state = 2;
        FontBookUtil.saveRecordInfo(mFontBookId, mFontBookType, mRecordInfo);
        FontBookUpdateUtil.getInstance().updateFontBookChar(mFontBookId, mFontBookType, pagePosition, charPosition, isNewChar, this);
    }

    @Override
    public void onUpdateFontBookCharFinished(boolean success, String fontBookId, int pagePosition, int charPosition, String dayCount, String totalCount) {
        // A failed update is dropped without a message.
        if (!success) return;
        mPracticeDays = dayCount;
        mPracticeCounts = totalCount;
        mIsCharacterUpdated = true;
        QsHelper.eventPost(new TypefaceEvents.CharacterUpdatedEvent(mFontBookId, pagePosition, charPosition));
        // Returns at the first character of the page not in state 2, so the rest runs only when
        // the whole page is done.
        int sum = 0;
        for (FontBookRecordInfo.FontBookPracticeInfoPagerChar c : mRecordInfo.pages.get(pagePosition).chars) {
            if (c.state != 2) return;
            sum += c.record;
        }
        // The whole page is done: its picture goes up with the page score, rounded up.
        mNeedShowResult = true;
        // Example: three characters scoring 90, 85 and 81 sum to 256. 256 / 3 = 85 with remainder
        // 1, so 86 is sent.
        int count = charCount(pagePosition);
        // The page picture is saved at quality 90 and uploaded only if saving works;
        // mNeedShowResult is set either way.
        if (BitmapUtils.saveBitmap(createPageBitmap(pagePosition), FontBookUtil.getCameraPageJpgPath(mFontBookId, mFontBookType, pagePosition + 1), 90)) {
            FontBookUpdateUtil.getInstance().uploadPagePicFile(mFontBookId, mFontBookType, pagePosition, mOssPath,
                    String.valueOf(sum / count + (sum % count > 0 ? 1 : 0)), this);
        }
    }

    /**
     * Nothing follows a page upload, whatever its result.
     */
    @Override
    public void onPagePicUploadFinished(boolean success, String fontBookId, int pagePosition) {
    }

    /**
     * The page image with the written characters drawn into their cells.
     */
    private Bitmap createPageBitmap(int page) {
        Bitmap background = BitmapFactory.decodeFile(FontBookUtil.getPageImagePath(mFontBookId, page + 1));
        // The page's own image is copied as a mutable bitmap to draw on. Without one, a white 720
        // x 1024 sheet is used.
        Bitmap result = background == null ? Bitmap.createBitmap(720, 1024, Bitmap.Config.ARGB_8888) : background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        if (background == null) canvas.drawColor(Color.WHITE);
        for (int i = 0; i < charCount(page); i++) {
            FontBookTemplete.FontBookTempletePagerChar c = mTempleteInfo.pages.get(page).chars.get(i);
            Bitmap written = BitmapFactory.decodeFile(FontBookUtil.getCameraPngPath(mFontBookId, mFontBookType, page + 1, i + 1));
            if (written == null) continue;
            // Each writing is scaled into its cell's square, with its corner at (x, y) and side
            // size. Characters without a PNG were skipped above.
            canvas.drawBitmap(written, null, new Rect((int) c.x, (int) c.y, (int) (c.x + c.size), (int) (c.y + c.size)), null);
            written.recycle();
        }
        return result;
    }

    /**
     * Example: at page 1, char 0, a step of -1 goes to the last character of page 0. At the last
     * character of the last page, a step of 1 only shows a toast and saves nothing.
     */
    private void moveBy(int step) {
        int page = mPage, charIndex = mChar + step;
        if (charIndex < 0) {
            if (--page < 0) {
                QsToast.show("已经是第一个字了");
                return;
            }
            charIndex = charCount(page) - 1;
        } else if (charIndex >= charCount(page)) {
            if (++page >= mTempleteInfo.pages.size()) {
                QsToast.show("已经是最后一个字了");
                return;
            }
            charIndex = 0;
        }
        // Must come before showChar, which clears the canvas and the pending-stroke flag.
        saveCurrentChar();
        showChar(page, charIndex);
    }

    private void toggleSettings() {
        // The menu and the pager with the bottom buttons take turns on screen.
        boolean show = menu_fontbookpractice_settings.getVisibility() != View.VISIBLE;
        menu_fontbookpractice_settings.setVisibility(show ? View.VISIBLE : View.GONE);
        pager.setVisibility(show ? View.GONE : View.VISIBLE);
        layout_fontbook_writing_bottombtns.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(View v) {
        // Until the template has loaded, only the back button works.
        if (mTempleteInfo == null && v.getId() != R.id.vg_actionbar_left) return;
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                goBack();
                break;
            case R.id.tv_actionbar_update:
                // Saves and scores the character without moving.
                saveCurrentChar();
                break;
            case R.id.fontbookpractice_writing_pre:
                moveBy(-1);
                break;
            case R.id.fontbookpractice_writing_next:
                moveBy(1);
                break;
            case R.id.fontbookpractice_writing_settings:
                toggleSettings();
                break;
            case R.id.fontbookpractice_preview:
                // Keeps the current writing, then opens the review with the same arguments.
                saveCurrentChar();
                intent2Activity(FontBookWritePracticeReviewActivity.class, getArguments());
                break;
            case R.id.tv_fontbookpractice_writing_ctrl:
                // -1: nothing left to undo, 0: the last stroke went, 1: strokes remain.
                if (fontbookpractice_demopath.undo() == 0) {
                    mHasNewStrokes = false;
                    vg_actionbar_right.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_tip_ok:
                layout_longclick_tip.setVisibility(View.GONE);
                // Once dismissed, the tip is not shown again, because onInitStartFinished checks
                // this flag.
                UserConfig.getInstance().fontBookWritingTipShown = true;
                UserConfig.getInstance().commit();
                break;
            case R.id.iv_result_show_close:
                goBack();
                break;
            // Each share entry passes its channel number to sharePic and on to OperaShareLogic.
            case R.id.layout_popmenus_share_wechat:
                sharePic(3);
                break;
            case R.id.layout_popmenus_share_sina:
                sharePic(0);
                break;
            case R.id.layout_popmenus_share_circle:
                sharePic(4);
                break;
            case R.id.layout_popmenus_share_qqzone:
                sharePic(1);
                break;
            case R.id.layout_popmenus_share_qqfriend:
                sharePic(2);
                break;
        }
    }

    private void sharePic(int channel) {
        // A time-stamped file name keeps each share image separate.
        String path = getActivity().getExternalCacheDir().getAbsolutePath() + "/sharefontbookresult_" + System.currentTimeMillis() + ".png";
        // The card is rendered at its measured size, so it must already be laid out, as it is once
        // goBack has shown it.
        Bitmap bitmap = FontBookCameraPracticeDetailFragment.convertViewToBitmap(latyou_fontbookpractice_share_result,
                latyou_fontbookpractice_share_result.getMeasuredWidth(), latyou_fontbookpractice_share_result.getMeasuredHeight());
        if (bitmap != null && BitmapUtils.saveBitmap(bitmap, path, 100)) {
            new OperaShareLogic(getActivity(), path, true).doSharePic(channel);
        } else {
            QsToast.show("创建图片失败，暂时无法分享");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack, which may close the menu or show the card instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back first closes the settings, then saves the current character; once a page was
     * completed here, the share card is shown before leaving.
     */
    private void goBack() {
        if (menu_fontbookpractice_settings.getVisibility() == View.VISIBLE) {
            toggleSettings();
        } else if (layout_result_share_show.getVisibility() == View.VISIBLE || !mNeedShowResult || mShowResultWhenExit) {
            // Without a template there is nothing to save.
            if (mTempleteInfo != null) saveCurrentChar();
            if (mIsCharacterUpdated) QsHelper.eventPost(new TypefaceEvents.FontBookChangeEvent(mFontBookId));
            activityFinish();
        } else {
            // Set so the card shows only once and the next back leaves. Pending strokes are not
            // saved in this branch; they are saved on that later back.
            mShowResultWhenExit = true;
            String nick = "/" + UserConfig.getInstance().nikeName + "/";
            tv_fontbookpractice_share_result_nick.setText(nick);
            tv_fontbookpractice_share_result_days.setText(mPracticeDays);
            tv_fontbookpractice_share_result_counts.setText(mPracticeCounts);
            tv_fontbookpractice_share_result_nick1.setText(nick);
            tv_fontbookpractice_share_result_days1.setText(mPracticeDays);
            tv_fontbookpractice_share_result_counts1.setText(mPracticeCounts);
            // One random background from PracticeResourceIds is used for both copies of the card.
            int background = PracticeResourceIds.resourceIds[new Random().nextInt(PracticeResourceIds.resourceIds.length)];
            layout_share_content.setBackgroundResource(background);
            layout_share_content1.setBackgroundResource(background);
            layout_result_share_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast targets a type variable erased at runtime, so it is unchecked and any Throwable,
     * checked ones included, escapes without a throws clause. The declared return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
