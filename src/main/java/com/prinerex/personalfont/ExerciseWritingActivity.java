/*
 * Runs a handwriting practice screen for one personal font: the user copies each character of a
 * practice text onto a drawing view, and each written character is saved, scored and composited
 * into a 640x640 preview sheet. initData reads the font record and the stored character index,
 * builds the views, loads the font's info list and a layout template, creates one CharacterGlyph
 * per character and renders the sheet on a worker thread. Navigation, undo, rewrite and back all
 * coordinate through the shared flags mIsWritingBeforeDelayed, doingSomething and canReWrite,
 * which mark unsaved strokes, a save in progress and whether rewriting is allowed. Saves and sheet
 * redraws run on ThreadRunner workers and hand their results back through runOnUiThread.
 */
package com.prinerex.personalfont;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.model.CopyWritingSettingsArgs.CopyWritingSettingsArg;
import com.prinerex.common.model.FontBookHistoryConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.mrwritenative.Arithmetic;
import com.prinerex.old.DraftManager;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu;
import com.prinerex.practice.write.views.CopyWritingSettingsMenu.CopyWritingSettingsMenuListener;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.util.ZipUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.DialogProgress;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.QsViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ExerciseWritingActivity extends BaseABActivity {

    private static String TAG = "ExerciseWritingActivity";
    /**
     * Shared by all instances; setIndex writes only slot 0, so the array must already be allocated
     * before setIndex is called.
     */
    public static int[] record;
    RelativeLayout layout_fontbookpractice_scoreshow;

    ImageView iv_fontbookpractice_demopath_countour;
    ImageView iv_fontbookpractice_demopath_bg;
    ImageView iv_fontbookpractice_demopath_bgmi;
    ImageView writing_preview_imageview;
    ImageView iv_writing_pre;
    ImageView iv_writing_next;
    LinearLayout fontbookpractice_preview;
    LinearLayout fontbookpractice_writing_settings;
    RelativeLayout layout_preview;
    LinearLayout layout_fontbook_writing_bottombtns;
    LinearLayout layout_bookpic;
    TextView tv_writing_ctrl;
    TextView tv_fontbookpractice_position;
    TextView tv_fontbookpractice_scoreshow;

    /**
     * One glyph per practice-text character, built in initCopy only when CharacterGlyph.isValid
     * accepts the font id. Every position used by navigation, saving and scoring indexes into this
     * list, and it stays empty otherwise.
     */
    private ArrayList<CharacterGlyph> mCharacters;
    /**
     * The composited 640x640 practice sheet, kept in RGB_565. It is replaced on every drawShowJPG2
     * run and is what the preview shows and what save and share write out.
     */
    private Bitmap mBitmapBackground;
    private int wrigintHeight;
    private ProgressHandler writingHandler;
    private DialogProgress mProgressDlg;
    private String mUrlDownload;
    private boolean zipNeedDownload;
    /**
     * True once undo has removed every stroke of the current character. It is passed to
     * saveOrDeleteWritenBitmap as the cleared flag, and backKeyWriting skips scoring while it is
     * set.
     */
    private boolean mBiHuaCountCleard;
    /**
     * Copy of the current character's writing, scaled to at most 500 px. It feeds the header tab
     * and the scorer, and it is recycled before each replacement.
     */
    private Bitmap mBitmapNowWriten;
    /**
     * Set while the canvas holds strokes that are not yet saved. Navigation, preview and back then
     * save first on a worker, and in auto mode it also blocks taps.
     */
    private boolean mIsWritingBeforeDelayed;
    /**
     * Sum of the five score parts of the current character, or -1 after the preview has been
     * cleared.
     */
    private int mCurrentCharScore;
    /**
     * Written-picture path of the first character that has a small picture. It is reset at the
     * start of each drawShowJPG2 run.
     */
    private String mFirstCharPicPath;
    /**
     * Set only at the end of a successful initData. onDestroy stores currentPosition only when
     * this is true, so a launch without extras leaves the stored index alone.
     */
    private boolean mSaveSelectionIndex;
    /**
     * Brush settings taken from the font's download record. They serve as defaults when no
     * per-font settings are stored, and they are written into a newly created info file.
     */
    private int mBrushType;
    private int mBrushWidth;
    private int mPressMode;
    /**
     * Whether the rewrite button may erase the current character. rewriteChar returns at once
     * while this is false, as happens during auto writing.
     */
    private boolean canReWrite;
    CirclePageIndicator cpi_header;
    QsViewPager pager;
    private String mFontPath;

    public static void setIndex(int i) {
        record[0] = i;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_writing_copy;
    }

    /**
     * Result handed back to the caller on every exit path; it stays 0 in this class.
     */
    private int RESULT_CODE = 0;

    TemplateModel mLocalModleXml;

    CopyWritingSettingsMenu menu_fontbookpractice_settings;


    /**
     * The only message code ProgressHandler reacts to.
     */
    private static final int MSG_DOWNLOAD_UPDATE = 338;

    /**
     * Auto-writing switch and delay, read from the writing_sp preferences in initStart and passed
     * on to the drawing view.
     */
    private boolean auto = false;
    private float auto_seconds;

    /**
     * Set once back has started a save-then-finish, so any later back press is ignored.
     */
    private boolean isFinish = false;
    /**
     * True while a save runs on a worker. onClick drops taps meanwhile, and each save path clears
     * it when it is done.
     */
    private boolean doingSomething = false;
    /**
     * Colour string read from slot 6 of the font info list; a newly created info file stores
     * #000000 there.
     */
    private String brushColor;
    /**
     * Side of the top-left image, taken from the width_60 dimension in initViews.
     */
    private int mLeftTopImgWH = 0;
    private DemoPath writeView;
    /**
     * Index into mCharacters of the character being written. It is restored per user in initData,
     * clamped when shown, and saved per user in onDestroy.
     */
    private int currentPosition;
    private TextView mNameTextView;
    private String mExerciseText;
    private String mFontId;
    private String mFontName;
    /**
     * Reset in initCopy, and set the first time a standard picture is found to be missing.
     */
    private boolean mImageUnfindCtrl;

    /**
     * Reads the font id and the practice text from the extras, and the font's record from
     * TypefaceDaoHelper, then sets up in a fixed order. initViews must run before initCopy,
     * because initCopy applies brush settings to writeView. initCopy's preview worker posts
     * setWritingView back to the UI thread, so it only runs after this method returns, by which
     * time initViewPager has set the pager adapter it uses. Without extras the screen just
     * finishes.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViewById(R.id.tv_writing_ctrl).setOnClickListener(mListener);
        fontbookpractice_preview.setOnClickListener(mListener);
        findViewById(R.id.tv_save).setOnClickListener(mListener);
        findViewById(R.id.tv_share).setOnClickListener(mListener);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mFontId = bundle.getString("bundle_key_typeface_id");
            mExerciseText = bundle.getString("bundle_key_practice_text");
            FontDownloadModel fontDownloadModel = TypefaceDaoHelper.getInstance().queryById(mFontId);
            fontDownloadModel.getFontId();
            mFontName = fontDownloadModel.getFontName();
            mFontPath = fontDownloadModel.getTypefacePath();
            mBrushType = fontDownloadModel.getBrushType();
            mBrushWidth = fontDownloadModel.getBrushWidth();
            mPressMode = fontDownloadModel.getPressMode();

            // The last practised index is stored per user id (0 when there is no user), and the
            // call takes no font id. It is clamped later to this font's character count.
            currentPosition = AppConfig2.getInstance().getExerciseCharIndex(DraftManager.getInstance().getUserIdNumberOrZero());
            AppLog.logError("", "font_id=" + mFontId);
            AppLog.logError("", "currentPosition=" + currentPosition);


            initProgressDlg();
            titleShow();

            //初始化界面
            initViews();
            //读取字帖信息和模板
            initCopy();

            initStart();

            initViewPager();
            mSaveSelectionIndex = true;
        } else {
            finish();
        }

    }

    /**
     * Shows the font name as the title and routes the action bar's left group to the shared click
     * listener, which treats it as back.
     */
    private void titleShow() {
        mNameTextView = (TextView) findViewById(R.id.tv_actionbar_title);
        mNameTextView.setText("" + mFontName);
        View back = findViewById(R.id.vg_actionbar_left);
        back.setOnClickListener(mListener);
    }

    /**
     * Callback raised when a character's standard picture file is missing; the only instance here
     * is mImageFileUnfind.
     */
    public interface ImageFileUnFind {
        void imageFileUnFind();
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // The handler is kept so that download-progress messages can update mProgressDlg; see
        // ProgressHandler.
        this.writingHandler = new ProgressHandler();
        writeView = (DemoPath) findViewById(R.id.writing_demopath);
        writeView.setOnPathShowListener(mPathViewShowListener);
        writeView.setInsertMd5(false);

        // Screen width minus the width_20 margin.
        wrigintHeight = DisplayUtils.getScreenWidth() - (int) FontApplication.getInstance().getResources().getDimension(R.dimen.width_20);

        // Sets the initial pressure mode. On 3D-touch devices with brush type 2, 3 or 4, it
        // follows the app-wide personal-font press mode: 1 means pressure only, 2 means pressure
        // and speed, and anything else means speed only. Other brush types on such devices keep
        // the view's own setting. updateWritingArgs later replaces this value from the per-font
        // settings.
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            if (Integer.valueOf(mBrushType) == 2 ||
                    Integer.valueOf(mBrushType) == 3 ||
                    Integer.valueOf(mBrushType) == 4) {
                switch (AppConfig2.getInstance().getPersonalFontPressMode()) {
                    case 0:
                        writeView.setPress_type(DemoPath.press_type_onlySpeed);
                        break;
                    case 1:
                        writeView.setPress_type(DemoPath.press_type_onlyPress);
                        break;
                    case 2:
                        writeView.setPress_type(DemoPath.press_type_Press_and_Speed);
                        break;
                    default:
                        writeView.setPress_type(DemoPath.press_type_onlySpeed);
                        break;
                }
            }
        } else {
            writeView.setPress_type(DemoPath.press_type_onlySpeed);
        }

        // A long press while the button reads undo (撤销) wipes every stroke of the current
        // character at once instead of one stroke, and resets the shown preview and score.
        tv_writing_ctrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if ("撤销".equals(tv_writing_ctrl.getText().toString())) {
                    writeView.newZi();
                    writeView.clear();
                    clearWritenPreview();
                    QsToast.show("已清除");
                }
                return true;
            }
        });

        findViewById(R.id.writing_pre).setOnClickListener(mListener);
        findViewById(R.id.writing_next).setOnClickListener(mListener);
        findViewById(R.id.writing_settings).setOnClickListener(mListener);
        findViewById(R.id.writing_pre).setOnClickListener(mListener);

        //设置左侧帖子的边距和预览图大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_bookpic.getLayoutParams();
        params.setMargins((int) QsHelper.getDimension(R.dimen.width_10), 0, (int) QsHelper.getDimension(R.dimen.width_10), 0);
        layout_bookpic.setLayoutParams(params);
        // The preview image is a square whose side is the screen width minus width_60. For
        // example, if width_60 resolves to 90 px on a 1080 px screen, the square is 990 x 990.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) writing_preview_imageview.getLayoutParams();
        params1.width = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        params1.height = DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_60);
        params1.setMargins((int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_20), (int) QsHelper.getDimension(R.dimen.width_50));
        writing_preview_imageview.setLayoutParams(params1);

        mLeftTopImgWH = (int) getResources().getDimension(R.dimen.width_60);

    }

    /**
     * Fills the header pager with the practice text, starting at currentPosition and drawn in the
     * font itself. TypefaceManager is tried first; if it yields null, the file is loaded directly
     * with Typeface.createFromFile.
     */
    private void initViewPager() {
        ExerciseWritingHeaderAdapter adapter = new ExerciseWritingHeaderAdapter(getContext());
        adapter.setData(mExerciseText, currentPosition);

        Typeface typeface = TypefaceManager.getInstance().createFromFile(mFontPath);
        if (typeface == null) {
            typeface = Typeface.createFromFile(mFontPath);
        }
        adapter.setTabTypeface(typeface);
        pager.setAdapter(adapter);
        cpi_header.setViewPager(pager);
        cpi_header.updateView();
        // The header page shown is restored from UserConfig. It is written back only when a
        // different page is selected, so reselecting the same page commits nothing.
        int practiceHeaderIndex = UserConfig.getInstance().practiceHeaderIndex;
        pager.setCurrentItem(practiceHeaderIndex, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (UserConfig.getInstance().practiceHeaderIndex != position) {
                    UserConfig.getInstance().practiceHeaderIndex = position;
                    UserConfig.getInstance().commit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 读取字帖信息和模板，初始化字符列表
     */
    private void initCopy() {
        AppLog.logInfo(TAG, "readFromDb");
        ArrayList<String> res = null;
        //判断字帖的路径是否存在，存在读取字帖信息，不存在重新创建
        mImageUnfindCtrl = false;
        // The font's info list must exist and be non-empty. A missing file or an empty list is
        // recreated from the download record and read again. If reading still fails or throws, a
        // dialog closes the screen.
        try {
            File file = new File(FontInfoStore.getInfoFile(mFontId));
            if (!file.exists()) {
                CreateFontInfoFile();
            }
            res = FontInfoStore.loadInfo(mFontId);
            if (res == null || res.size() <= 0) {
                CreateFontInfoFile();
                res = FontInfoStore.loadInfo(mFontId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFontError();
            return;
        }


        if (res == null || res.size() <= 0) {
            showFontError();
            return;
        }
        int status = 0;
        float brushThickness = 0;
        try {
            // Slots 4, 5 and 6 hold the brush type, brush width and colour that CreateFontInfoFile
            // writes. A non-numeric slot 4 or 5, or a list that is too short, ends in the same
            // error dialog.
            status = Integer.parseInt(res.get(4));
            brushThickness = Float.parseFloat(res.get(5));
            AppLog.logError("", "brushThickness=" + brushThickness);
            brushColor = res.get(6);
        } catch (Exception e) {
            e.printStackTrace();
            showFontError();
            return;
        }
        // mModelGroups is cleared here and checked right after loadLocalModels returns, so only a
        // listener call made before that check counts. The listener also chooses mLocalModleXml
        // through getSuitableModel.
        mModelGroups = null;
        LogicLocalModel.loadLocalModels(new LogicLocalModel.LogicLocalModelListener() {
            @Override
            public void onLocalModelGetFinished(ArrayList<TemplateGroup> modelGroups) {
                if (modelGroups != null && modelGroups.size() > 0) {
                    mModelGroups = modelGroups;
                    getSuitableModel();
                }
            }
        });

        if (mModelGroups == null || mModelGroups.size() == 0) {
            //未读取到模板时，解压默认模板后重新读取
            String path = Environment.getExternalStorageDirectory().toString() + "/writing/img_temp/templates_default/";
            File defFile = new File(path);
            if (defFile.exists()) {
                FileUtil.deleteRecursively(defFile, true);
            }
            defFile.mkdir();
            File file = new File(StoragePaths.ROOT_DIR + "templates.mp3");
            if (!file.exists()) {
                try {
                    FileUtil.replaceAssetFile("templates.mp3", StoragePaths.ROOT_DIR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ZipUtils.unzip(StoragePaths.ROOT_DIR + "templates.mp3", path, false)) {
                LogicLocalModel.loadLocalModels(new LogicLocalModel.LogicLocalModelListener() {
                    @Override
                    public void onLocalModelGetFinished(ArrayList<TemplateGroup> modelGroups) {
                        if (modelGroups != null && modelGroups.size() > 0) {
                            mModelGroups = modelGroups;
                            getSuitableModel();
                        }
                    }
                });
            }

            if (mModelGroups == null || mModelGroups.size() == 0) {
                new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinalfont_exercise_readmodelerror).setPositiveButton(R.string.tip_dlg_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).create().show();
                return;
            }
        }
        // 初始化字符列表
        mCharacters = new ArrayList<>();
        // Characters are built only for fonts that CharacterGlyph.isValid accepts. i is raised
        // before use, so glyph indexes are 1-based while the third constructor argument and the
        // template slots are 0-based. For a two-character text the glyphs get indexes 1 and 2,
        // arguments "0" and "1", and template fonts 0 and 1. A glyph whose template slot is
        // missing throws and is skipped, so the list can end up shorter than the text.
        if (CharacterGlyph.isValid(mFontId)) {
            //新字帖
            AppLog.logError("", "新字帖");
            for (int i = 0; i < mExerciseText.length(); ) {
                try {
                    i++;
                    CharacterGlyph data = new CharacterGlyph(mFontId, i, "" + (i - 1));
                    // The info list's brush type, width and colour are stored in the glyph's
                    // status, rotation and fontName fields.
                    data.status = status;
                    data.rotation = brushThickness;
                    data.fontName = brushColor;
                    // Template values go into fields with other names: fontX and fontY become
                    // pixelWidth and pixelHeight (the draw position), fontWidth becomes
                    // strokeCount (the small picture size), fontHeight becomes score, and fontSize
                    // becomes scale, which drawShowJPG2 draws as a negative rotation.
                    data.pixelWidth = mLocalModleXml.fonts.get(i - 1).fontX;
                    data.pixelHeight = mLocalModleXml.fonts.get(i - 1).fontY;
                    data.strokeCount = mLocalModleXml.fonts.get(i - 1).fontWidth;
                    data.score = mLocalModleXml.fonts.get(i - 1).fontHeight;
                    data.scale = mLocalModleXml.fonts.get(i - 1).fontSize;
                    mCharacters.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, TAG + "-init");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;


        // Applies the stored or default brush settings before the first character is shown.
        initWritingArgs();
        // 后台生成预览图
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                drawShowJPG2();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stored index past the end is clamped to the last character: index 9
                        // with 5 characters shows index 4. With no characters this passes -1,
                        // which setWritingView raises to 0 before returning early.
                        setWritingView(Math.min(currentPosition, mCharacters.size() - 1));
                        writing_preview_imageview.setImageBitmap(mBitmapBackground);
                    }
                });
            }
        });
        // 记录最后一次临摹时间
        try {
            // Saves the last practice time as an 11-slot list with only slot 10 set, to the
            // current time in milliseconds.
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(new String[11]));
            list.set(10, "" + System.currentTimeMillis());
            AppLog.logError("", "更新字帖最后一次临摹时间：" + System.currentTimeMillis());
            FontInfoStore.saveInfo(mFontId, list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Template groups loaded by LogicLocalModel; null or empty means no template was found.
     */
    private ArrayList<TemplateGroup> mModelGroups;

    /**
     * Chooses the template whose fontCount is at least the text length with the smallest surplus,
     * accepting only a surplus below 100 and starting from the first template of the first group.
     * For 7 characters and templates of 6, 8 and 12, 6 is too small, 8 leaves 1 and 12 leaves 5,
     * so 8 wins. When two surpluses are equal, the first one found is kept. If no template fits,
     * the first template is kept.
     */
    private void getSuitableModel() {
        int iTextCount = mExerciseText.length();
        mLocalModleXml = mModelGroups.get(0).templates.get(0);
        int iResult = 100;
        for (int i = 0; i < mModelGroups.size(); i++) {
            TemplateGroup mGroupTemp = mModelGroups.get(i);
            for (int j = 0; j < mGroupTemp.templates.size(); j++) {
                if (mGroupTemp.templates.get(j).fontCount >= iTextCount && mGroupTemp.templates.get(j).fontCount - iTextCount < iResult) {
                    iResult = mGroupTemp.templates.get(j).fontCount - iTextCount;
                    mLocalModleXml = mGroupTemp.templates.get(j);
                }
            }
        }
    }

    /**
     * Writes a fresh 11-slot info list: slot 4 holds the brush type, slot 5 the brush width, slot
     * 6 the colour #000000, slots 7 and 8 are empty, and the rest are left unset.
     */
    private void CreateFontInfoFile() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(new String[11]));
        list.set(4, "" + mBrushType);
        list.set(5, "" + mBrushWidth);
        list.set(6, "#000000");
        list.set(7, "");
        list.set(8, "");
        FontInfoStore.saveInfo(mFontId, list);
    }

    /**
     * Toggles the full-size preview. The title reads 预览 while the preview is open and the font
     * name otherwise, and backKeyWriting checks the same visibility to close the preview first.
     */
    private void changePreveState() {
        if (layout_preview.getVisibility() == View.VISIBLE) {
            layout_preview.setVisibility(View.GONE);
            mNameTextView.setText("" + mFontName);
        } else {
            layout_preview.setVisibility(View.VISIBLE);
            mNameTextView.setText("预览");
        }
    }

    //计算前 len 个字的总分
    private int getAllScore(int len) {
        int charScore[] = new int[len];
        int allScore = 0;
        for (int i = 0; i < len; i++) {
            charScore[i] = AppConfig2.getInstance().getExerciseCharValue(mFontId, i);
            // Stored values of 0 or below, such as the -1 written after clearing, are not counted:
            // values 80, -1 and 95 give 175.
            if (charScore[i] > 0) {
                allScore += charScore[i];
            }
        }
        return allScore;
    }

    /**
     * Removes the -100 folder under the user's draft directory on a worker. Without waiting for
     * that, it sets the result and finishes. onDestroy calls it as well.
     */
    private void deleteBackWriting() {
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100";
                    File file = new File(path);
                    FileUtil.deleteRecursively(file, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 返回
        setResult(RESULT_CODE);
        finish();
    }

    // 设置字帖位置
    private void setWritingView(int position) {
        // Negative positions become 0. The header tab selection sits in its own try, so a missing
        // adapter does not stop the rest. Both dialogs are dismissed before the empty-list check.
        if (position < 0) position = 0;
        try {
            ((ExerciseWritingHeaderAdapter) pager.getAdapter()).setTabSelectedIndex(position);
        } catch (Exception ignore) {

        }
        dismissProgressDlg(true);
        currentPosition = position;
        if (mCharacters.size() <= 0) {
            return;
        }
        if (mCharacters != null && mCharacters.size() > 0) {
            // When the contour view is visible, the contour picture is loaded with both caches
            // off, so a file rewritten under the same path shows fresh; a missing file shows the
            // empty placeholder. The header adapter gets the file in either case.
            File charCountour = new File(mCharacters.get(position).getContourPath());

            if (iv_fontbookpractice_demopath_countour.getVisibility() == View.VISIBLE) {
                if (charCountour.exists()) {
                    QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache()
                            .load(charCountour).into(iv_fontbookpractice_demopath_countour);
                } else {
                    iv_fontbookpractice_demopath_countour.setImageResource(R.mipmap.pic_empty);
                }
            }
            ((ExerciseWritingHeaderAdapter) pager.getAdapter()).updateCharCountourShow(charCountour);
            AppLog.logInfo(TAG, "setWritingView:position=" + position);
            String strokePath = CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(position).getIndex());
            File strokeFile = new File(strokePath);
            // A non-empty written picture means the character is done. The canvas shows it
            // read-only, the button turns to rewrite, and a 500x500 scaled copy goes to the header
            // and is scored again. A zero-length file is deleted, and the character is opened for
            // writing.
            if (strokeFile.exists() && strokeFile.length() > 0) {
                writeView.setWritenIsShow(true);
                writeView.setWriteEnable(false);
                writeView.setImageWriten(strokePath);
                canReWrite = true;
                showHideRewriteCancel(true);
                try {
                    if (mBitmapNowWriten != null) {
                        mBitmapNowWriten.recycle();
                    }

                    mBitmapNowWriten = BitmapUtils.loadScaledBitmap(strokeFile.getAbsolutePath(), 500, 500);
                    ((ExerciseWritingHeaderAdapter) pager.getAdapter()).updateCharShow(mBitmapNowWriten);
                    updateWritenScoresChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 没写
                clearWritenPreview();
                showHideRewriteCancel(false);
                writeView.setWritenIsShow(false);
                writeView.setWriteEnable(true);
                writeView.newZi();
                writeView.clear();
                try {
                    if (strokeFile.exists()) {
                        strokeFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.logDebug(TAG, "writeView color" + writeView.brushColor);
            AppLog.logDebug(TAG, "writeView thich" + writeView.brushThickness);
            AppLog.logDebug(TAG, "writeView type" + writeView.brushType);

            // 更新position显示
            tv_fontbookpractice_position.setText(String.format("%d/%d", position + 1, mCharacters.size()));
            // 更新上一步按钮显示
            mIsWritingBeforeDelayed = false;
            // The position label is 1-based, so index 2 of 10 shows 3/10. The pending flag is
            // cleared because the new character starts clean, and the previous button is greyed
            // only at index 0.
            iv_writing_pre.setImageResource(currentPosition == 0 ? R.mipmap.ic_fontbook_writing_pre_grey : R.mipmap.ic_fontbook_writing_pre);
        }

    }

    /**
     * 清除写在预览视图上的字
     */
    private void clearWritenPreview() {
        // Marks the current score as none (-1) and shows 0. Only the screen is reset; the stored
        // per-character value is untouched. Each adapter call is wrapped so that a failure does
        // not stop the rest.
        mCurrentCharScore = -1;
        tv_fontbookpractice_scoreshow.setText("0");

        try {
            ((ExerciseWritingHeaderAdapter) pager.getAdapter()).updateCharShow((Bitmap) null);

            try {
                ((ExerciseWritingHeaderAdapter) pager.getAdapter()).showScoreInChar(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler. A tap is dropped when it repeats too quickly, while a save is running,
     * or while auto mode has unsaved strokes; in the last case a toast is shown.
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
                ToastUtil.showToast(R.string.persinalfont_exercise_doingwriting);
                return;
            }
            switch (v.getId()) {
                case R.id.vg_actionbar_left://返回
                    backKeyWriting();
                    break;
                case R.id.tv_save://保存
                    // Writes the composited sheet through BitmapUtils with no path given.
                    BitmapUtils.saveBitmap(mBitmapBackground, null);
                    break;
                case R.id.tv_share://分享
                    // Sharing first writes the sheet as a timestamped PNG in the external cache,
                    // then opens ExerciseShareActivity with the font name and the file path. A
                    // failed write shows a toast instead.
                    String picPath = getExternalCacheDir().getAbsolutePath() + "/sharefontbookexercise_" + System.currentTimeMillis() + ".png";
                    try {
                        BitmapUtils.saveBitmap(mBitmapBackground, picPath, 100);
                        Bundle bundle = new Bundle();
                        bundle.putString("font_name", mFontName);
                        bundle.putString("pic_path", picPath);
                        intent2Activity(ExerciseShareActivity.class, bundle);
                        L.e(initTag(), "font_name=  mFontName" + mFontName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        QsToast.show("保存图片失败，无法分享");
                    }

                    break;
                case R.id.fontbookpractice_preview://预览

                    AppLog.logError("", "mIsWritingBeforeDelayed=" + mIsWritingBeforeDelayed);

                    // Opening or closing the preview also saves any pending strokes, so the sheet
                    // reflects them.
                    changePreveState();
                    finishPendingWriting();
                    break;
                case R.id.writing_settings: //设置
                    changeSettingsState();
                    break;
                case R.id.writing_next:
                    nextChar();
                    break;
                case R.id.writing_pre:
                    previousChar();
                    break;
                // The single control button acts on its label: undo (撤销) removes one stroke, and
                // any other label erases the character for rewriting.
                case R.id.tv_writing_ctrl:
                    if ("撤销".equals(tv_writing_ctrl.getText().toString())) {
                        undoStroke();
                    } else {
                        rewriteChar();
                    }
                    break;
            }
        }

        // Saves pending strokes on a worker and redraws the sheet if afterWriting reports success.
        // Then, on the UI thread, it clears doingSomething and shows the sheet. In auto mode it
        // also moves to the next character, or at the last one it turns the button to rewrite.
        // With nothing pending it does nothing.
        private void finishPendingWriting() {
            if (mIsWritingBeforeDelayed) {
                AppLog.logError("", "mIsWritingBeforeDelayed = true");
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(false)) {
                            drawShowJPG2();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doingSomething = false;//防止在执行上一个操作完成前，执行下一个操作出现的错误；
                                writing_preview_imageview.setImageBitmap(mBitmapBackground);
                                if (auto) {
                                    mIsWritingBeforeDelayed = false;
                                    if (currentPosition + 1 >= mCharacters.size()) {

                                        showHideRewriteCancel(true);
                                        canReWrite = true;
                                        return;
                                    }
                                    setWritingView(currentPosition + 1);

                                }
                            }
                        });
                    }
                });
            }
        }

        // Runs only while canReWrite is set, and clears it so a second tap does nothing until
        // writing starts again. deleteOneChar removes the stored files on a worker, and the canvas
        // is then emptied and opened for writing.
        private void rewriteChar() {
            if (!canReWrite) {
                return;
            }
            canReWrite = false;
            deleteOneChar();
            writeView.setWritenIsShow(false);
            writeView.setWriteEnable(true);
            writeView.newZi();
            writeView.clear();
            showHideRewriteCancel(false);
            clearWritenPreview();
        }

        // Acts on the value of writeView.undo(). -1 means nothing to undo, with a toast that
        // depends on whether the character was already saved. 0 means the last stroke is gone, so
        // the cleared flag is passed to saveOrDeleteWritenBitmap and the stored score is set to
        // -1. 1 means strokes remain, so the preview is refreshed and rescored.
        private void undoStroke() {
            try {
                switch (writeView.undo()) {
                    case -1:
                        try {
                            File file = new File(CharacterGlyph.getWrittenPath(mFontId, mCharacters.get((currentPosition)).getIndex()));
                            if (file.exists()) {
                                ToastUtil.showToast(R.string.persinalfont_exercise_cannot_cancel);
                            } else {
                                ToastUtil.showToast(R.string.persinalfont_exercise_no_cancel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0:
                        //笔画已清空
                        mIsWritingBeforeDelayed = false;
                        mBiHuaCountCleard = true;
                        try {
                            clearWritenPreview();
                            writeView.saveOrDeleteWritenBitmap(
                                    CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                                    CharacterGlyph.getSmallPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                                    getSmallPicSize(currentPosition),
                                    mBiHuaCountCleard);
                            //清空笔画后重置该字分数
                            AppConfig2.getInstance().setExerciseCharValue(mFontId, currentPosition, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        //可以编辑；
                        mIsWritingBeforeDelayed = true;
                        mBiHuaCountCleard = false;
                        updateWritenPreview();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void nextChar() {
            // With unsaved strokes the character is saved on a worker and the move happens in
            // onDrawFinished. At the last character it also opens the preview, which that one
            // save refreshes when done.
            writeView.resetNew();
            if (mIsWritingBeforeDelayed) {
                if (currentPosition + 1 >= mCharacters.size()) {
                    changePreveState();
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDrawFinished(true);
                            }
                        });
                    }
                });
            } else {
                // With nothing pending, the last character opens the preview instead of moving.
                // The finishPendingWriting call then does nothing, because the pending flag is
                // false in this branch.
                if (currentPosition + 1 >= mCharacters.size()) {
                    changePreveState();
                    finishPendingWriting();
                    return;
                }
                currentPosition += 1;
                setWritingView(currentPosition);
            }


        }

        /**
         * 点上一步时候的按钮
         */
        private void previousChar() {
            // Mirrors nextChar. With pending strokes at the first character, a toast is shown but
            // the save still runs, and onDrawFinished(false) then stays at index 0.
            writeView.resetNew();
            if (mIsWritingBeforeDelayed) {
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.persinalfont_exercise_already_first);
                    showHideRewriteCancel(true);
                }
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDrawFinished(false);
                            }
                        });
                    }
                });
            } else {
                if (currentPosition <= 0) {
                    ToastUtil.showToast(R.string.persinalfont_exercise_already_first);
                    return;
                }
                currentPosition -= 1;
                setWritingView(currentPosition);
            }

        }

        private void onDrawFinished(boolean isNext) {
            //绘制结束后切换到相邻的字
            doingSomething = false;//防止在执行上一个操作完成前，执行下一个操作出现的错误；
            // Moves only within bounds: forward stops at the last index and backward stops at 0,
            // so a save at either end leaves the position unchanged.
            mIsWritingBeforeDelayed = false;
            writing_preview_imageview.setImageBitmap(mBitmapBackground);
            AppLog.logInfo(TAG, "MSG_DRAW_FINISH--" + currentPosition);
            if (isNext) {
                if (currentPosition + 1 < mCharacters.size()) {
                    setWritingView(currentPosition + 1);
                }
            } else {
                if (currentPosition > 0) {
                    setWritingView(currentPosition - 1);
                }
            }
            if (currentPosition + 1 > mCharacters.size()) {
                showHideRewriteCancel(true);

                canReWrite = true;
            }
        }
    };


    /**
     * Closes both dialogs and records that a standard picture was missing.
     */
    private ImageFileUnFind mImageFileUnfind = new ImageFileUnFind() {
        @Override
        public void imageFileUnFind() {
            dismissProgressDlg(true);
            if (!mImageUnfindCtrl) {
                mImageUnfindCtrl = true;
            }
        }
    };

    /**
     * Drawing-view callbacks that keep the pending and cleared flags in step with the canvas.
     */
    private DemoPath.OnPathShowListener mPathViewShowListener = new DemoPath.OnPathShowListener() {

        // The first stroke marks strokes as pending. In auto mode the button shows rewrite but
        // canReWrite is false, so tapping it does nothing while the character is being written; in
        // manual mode the button shows undo.
        @Override
        public void OnDrawStart() {
            //可以编辑；
            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;

            if (auto) {
                canReWrite = false;
                showHideRewriteCancel(true);
            } else {
                canReWrite = true;
                showHideRewriteCancel(false);
            }
        }


        // Keeps strokes marked as pending and not cleared while drawing continues.
        @Override
        public void OnDrawingInThreadCallBack() {

            mIsWritingBeforeDelayed = true;
            mBiHuaCountCleard = false;
        }

        // Only auto mode reacts here. The character is saved and the sheet redrawn on a worker,
        // and then the next character is shown. At the last index the button turns to rewrite
        // instead, and after moving it does the same if the new position is the last one.
        @Override
        public void OnPathShown(final Bitmap newPreviewBitmap) {
            if (auto) {//自动写字时，保存后更新预览并跳到下一个字
                ThreadRunner.create().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (afterWriting(true)) {
                            drawShowJPG2();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //防止在执行上一个操作完成前，执行下一个操作出现的错误；
                                doingSomething = false;
                                mIsWritingBeforeDelayed = false;
                                writing_preview_imageview.setImageBitmap(mBitmapBackground);
                                if (currentPosition + 1 == mCharacters.size()) {

                                    mIsWritingBeforeDelayed = false;
                                    canReWrite = true;
                                    showHideRewriteCancel(true);
                                    return;
                                }
                                setWritingView(currentPosition + 1);
                                if (currentPosition + 1 >= mCharacters.size()) {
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

        @Override
        public void onTouchEvent(int numTouchs, float avgX, float avgY) {

        }

        @Override
        public void onTouchUpDrawingFinishSavedOne(boolean needSave) {

        }

        // Refreshes the writing preview and score when a stroke ends. When needSave is false the
        // refresh is posted to the UI thread; otherwise it runs on the calling thread.
        @Override
        public void onTouchUpDrawingFinish(boolean needSave) {
            if (needSave) {
                updateWritenPreview();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWritenPreview();
                    }
                });
            }
        }
    };

    // 后台线程更新、删除写的字
    private boolean afterWriting(boolean isNeedSave) {
        // Runs on a worker. Outside auto mode, a save locks the canvas so the saved character
        // cannot gain strokes. doingSomething stays set for the duration of the save. The method
        // returns true, which makes callers redraw the sheet, when the strokes were cleared or a
        // written path is obtained, and false if the save throws.
        try {
            if (isNeedSave && !auto) {//自动写字 会默认写完就是下一个状态
                writeView.setWriteEnable(false);
            }
            doingSomething = true;
            writeView.saveOrDeleteWritenBitmap(
                    CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                    CharacterGlyph.getSmallPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                    getSmallPicSize(currentPosition),
                    mBiHuaCountCleard);//笔画清空了就是没写字
            if (mBiHuaCountCleard) {
                doingSomething = false;
                return true;
            }
            if (CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex()) != null) {
                doingSomething = false;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        doingSomething = false;
        return false;
    }

    // 更新写完的预览图
    private void updateWritenPreview() {
        // The previous scaled bitmap is recycled first. The new one is the view's current bitmap
        // scaled to 500, and it feeds both the header and the scorer.
        try {
            if (mBitmapNowWriten != null) {
                mBitmapNowWriten.recycle();
            }
            mBitmapNowWriten = BitmapUtils.scaleBitmap(writeView.getNowBitmap(), 500);

            ((ExerciseWritingHeaderAdapter) pager.getAdapter()).updateCharShow(mBitmapNowWriten);
            updateWritenScoresChart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新分数图和分数
     */
    private void updateWritenScoresChart() {
        if (mBitmapNowWriten == null || mBitmapNowWriten.isRecycled()) {
            AppLog.logVerbose("", "*****************************mBitmapNowWriten == null***************************");
            return;
        }
        // The position is captured now, so a score that finishes after the user has moved on is
        // still stored for the character that was written.
        final int position = currentPosition;
        ThreadRunner.create().execute(new Runnable() {

            @Override
            public void run() {
                if (mBitmapNowWriten == null || mBitmapNowWriten.isRecycled()) {
                    AppLog.logVerbose("", "*****************************mBitmapNowWriten == null***************************");
                    return;
                }
                try {
                    // Scores a private ARGB_8888 copy, because mBitmapNowWriten may be recycled
                    // and replaced on the UI thread while this runs. The five parts, logged as
                    // size, centre of gravity, angle, stroke movement and structure, are summed
                    // (for example 18+20+15+17+19 = 89) and stored per font and position.
                    Bitmap mTemp = mBitmapNowWriten.copy(Bitmap.Config.ARGB_8888, false);
                    final int[] mScores = new int[5];
                    Arithmetic.scoreFile(mTemp, mCharacters.get(position).getStandardPath(), mScores);
                    AppLog.logError("", "大小" + mScores[0] + "   重心" + mScores[1] + "   角度" + mScores[2] + "   运笔" + mScores[3] + "    结构" + mScores[4]);
                    mCurrentCharScore = mScores[0] + mScores[1] + mScores[2] + mScores[3] + mScores[4];
                    AppLog.logDebug(TAG, "mFontId:" + mFontId + "-" + "currentPosition:" + position + "-" + "mCurrentCharScore:" + mCurrentCharScore);
                    AppConfig2.getInstance().setExerciseCharValue(mFontId, position, mCurrentCharScore);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((ExerciseWritingHeaderAdapter) pager.getAdapter()).showScoreInChar(mScores);
                                tv_fontbookpractice_scoreshow.setText("" + mCurrentCharScore);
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
     * The progress dialog cannot be dismissed by the user.
     */
    private void initProgressDlg() {
        mProgressDlg = new DialogProgress.DialogProgressBuilder(this).setCancelable2(false).build();
    }

    /**
     * The loading dialog is always dismissed. The progress dialog is dismissed only when isDismiss
     * is true and it is showing, so onPause leaves it up.
     */
    private void dismissProgressDlg(boolean isDismiss) {
        AppLog.logError("", "dismissProgressDlg 1");
        LoadingDialog.getInstance(this).dismiss();
        if (isDismiss) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
        }
    }


    /**
     * Only moves the progress bar forward: with 45 shown, an arg1 of 60 sets 60, but a later 30 is
     * ignored.
     */
    private class ProgressHandler extends Handler {
        public ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DOWNLOAD_UPDATE) {
                if (msg.arg1 > mProgressDlg.getProgress()) {
                    mProgressDlg.setProgress(msg.arg1);
                }
            }
        }
    }


    //生成预览图
    private void drawShowJPG2() {
        // Both branches build the sheet the same way. Each character that has a small picture is
        // drawn on a transparent 640x640 canvas at (pixelWidth, pixelHeight), turned by -scale
        // degrees. That canvas is then laid over the exercise_bg drawable, which is stretched to
        // 640x640 if needed. The valid-font branch loads small pictures as strokeCount squares;
        // the other branch loads them at strokeCount by score. Unreadable pictures are skipped.
        if (CharacterGlyph.isValid(mFontId)) {
            Bitmap bitmapPreview = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
            mFirstCharPicPath = null;
            for (int i = 0; i < mCharacters.size(); i++) {
                AppLog.logInfo("", "i=" + i + " mCharacters.get(i).getN_character_id()=" + mCharacters.get(i).getIndex());
                Bitmap charImg = null;
                String picPath = CharacterGlyph.getSmallPath(mFontId, mCharacters.get(i).getIndex());
                if (new File(picPath).exists()) {
                    if (mFirstCharPicPath == null) {
                        mFirstCharPicPath = CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(i).getIndex());
                    }
                    charImg = BitmapUtils.loadScaledBitmap(picPath, mCharacters.get(i).strokeCount, mCharacters.get(i).strokeCount);
                    if (charImg == null) {
                        AppLog.logInfo("drawShowJPG", "无法读取小图，忽略" + i);
                    } else {
                        AppLog.logInfo("drawShowJPG", "绘制文字" + i);
                        bitmapPreview = toConformFontBitmap(bitmapPreview, charImg,
                                mCharacters.get(i).pixelWidth, mCharacters.get(i).pixelHeight, -mCharacters.get(i).scale);
                        charImg.recycle();
                    }
                }
            }
            Bitmap tempBmp = null;
            Bitmap copyBmp = null;
            tempBmp = BitmapFactory.decodeResource(getResources(), R.drawable.exercise_bg);
            // A mutable copy is needed to draw on; if copying fails, the previous sheet stays in
            // place.
            copyBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (copyBmp == null) {
                return;
            }

            tempBmp.recycle();
            Bitmap copyZeropic = copyBmp;
            // A background of another size is stretched per axis: a 320x480 picture is scaled by
            // 2.0 horizontally and 1.333 vertically.
            if (copyZeropic.getWidth() != 640 || copyZeropic.getHeight() != 640) {
                AppLog.logError("", "size of copybook bg pic file is not 640x640");
                Matrix matrix = new Matrix();
                matrix.postScale((640.0f / copyZeropic.getWidth()), (640.0f / copyZeropic.getHeight()));
                copyZeropic = Bitmap.createBitmap(copyZeropic, 0, 0, copyZeropic.getWidth(), copyZeropic.getHeight(), matrix, true);
            }

            Canvas canvas = new Canvas(copyZeropic);
            Matrix matrix = new Matrix();
            float moveLength = -0;
            matrix.postTranslate(moveLength, moveLength);
            matrix.postTranslate(0, 0);
            canvas.drawBitmap(bitmapPreview, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.save();

            // The result is kept as an RGB_565 copy, which takes half the memory of ARGB_8888, and
            // both working bitmaps are recycled.
            mBitmapBackground = copyZeropic.copy(Bitmap.Config.RGB_565, false);
            bitmapPreview.recycle();
            copyZeropic.recycle();
        } else {
            Bitmap bitmapPreview = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
            mFirstCharPicPath = null;
            for (int i = 0; i < mCharacters.size(); i++) {
                AppLog.logInfo("", "i=" + i + " mCharacters.get(i).getN_character_id()=" + mCharacters.get(i).getIndex());
                Bitmap charImg = null;
                String picPath = CharacterGlyph.getSmallPath(mFontId, mCharacters.get(i).getIndex());
                if (new File(picPath).exists()) {
                    if (mFirstCharPicPath == null) {
                        mFirstCharPicPath = CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(i).getIndex());
                    }
                    charImg = BitmapUtils.loadScaledBitmap(picPath, mCharacters.get(i).strokeCount, mCharacters.get(i).score);
                    if (charImg == null) {
                        AppLog.logInfo("drawShowJPG", "无法读取小图，忽略" + i);
                    } else {
                        AppLog.logInfo("drawShowJPG", "绘制文字" + i);
                        bitmapPreview = toConformFontBitmap(bitmapPreview, charImg,
                                mCharacters.get(i).pixelWidth, mCharacters.get(i).pixelHeight, -mCharacters.get(i).scale);
                        charImg.recycle();
                    }
                }

            }
            Bitmap copyZeropic;
            Bitmap tempBmp = BitmapFactory.decodeResource(getResources(), R.drawable.exercise_bg);
            if ((copyZeropic = tempBmp.copy(Bitmap.Config.ARGB_8888, true)) == null) {
                return;
            }

            if (copyZeropic.getWidth() != 640 || copyZeropic.getHeight() != 640) {
                AppLog.logError("", "size of copybook bg pic file is not 640x640");
                Matrix matrix = new Matrix();
                matrix.postScale((640.0f / copyZeropic.getWidth()), (640.0f / copyZeropic.getHeight()));
                copyZeropic = Bitmap.createBitmap(copyZeropic, 0, 0, copyZeropic.getWidth(), copyZeropic.getHeight(), matrix, true);
            }
            Canvas canvas = new Canvas(copyZeropic);
            canvas.drawBitmap(bitmapPreview, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.save();

            mBitmapBackground = copyZeropic.copy(Bitmap.Config.RGB_565, false);
            bitmapPreview.recycle();
            copyZeropic.recycle();
        }
    }

    /**
     * Counts characters from the start until the first one that has a small picture. If only the
     * third character has one, the result is 2.
     */
    private int getUnWriteCount(ArrayList<CharacterGlyph> list, int pos) {
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            String picPath = CharacterGlyph.getSmallPath(mFontId, mCharacters.get(i).getIndex());
            if (new File(picPath).exists()) {
                break;
            }
            result++;
        }
        return result;
    }


    /**
     * Draws bitmapFont onto src in place and returns src itself, or null when src is null. With a
     * non-zero angle, the glyph is moved to its position and turned about its own centre: a
     * 100x100 glyph at (40, 60) turns about (90, 110).
     */
    private Bitmap toConformFontBitmap(Bitmap src, Bitmap bitmapFont,
                                       int postionX, int postionY, float rotateAngle) {
        if (src == null) {
            return null;
        }
        float left = 0;
        float top = 0;
        Canvas canvas = new Canvas(src);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (rotateAngle - 0 != 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(left + postionX, top + postionY);//将原图绘制到对应位置
            matrix.postRotate(rotateAngle, left + postionX + (bitmapFont.getWidth() / 2.0f), top + postionY + (bitmapFont.getHeight() / 2.0f));//按图片中心进行旋转
            canvas.drawBitmap(bitmapFont, matrix, paint);
        } else {
            canvas.drawBitmap(bitmapFont, left + postionX, top + postionY, paint);
        }
        canvas.save();
        return src;
    }

    /**
     * Back goes through backKeyWriting, so an open preview or settings menu closes before the
     * screen is left.
     */
    @Override
    public void onBackPressed() {
        // 返回键
        backKeyWriting();
    }


    /**
     * 开始临摹，加载全局配置
     */
    private void initStart() {
        // Resets the busy and pending flags, and reads the auto-writing switch and delay from the
        // writing_sp preferences into the drawing view; they default to off and 0.
        doingSomething = false;//防止在执行上一个操作完成前，执行下一个操作出现的错误；
        mIsWritingBeforeDelayed = false;
        isFinish = false;
        SharedPreferences sharedPreferences = getSharedPreferences("writing_sp", MODE_PRIVATE);
        auto = sharedPreferences.getBoolean("auto", false);
        auto_seconds = sharedPreferences.getFloat("auto_time", 0);
        writeView.setTimeDelay(auto_seconds);
        writeView.setTimeDelayAuto(auto);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.logError("", "has focus=" + hasFocus);

    }

    /**
     * 重写时删除当前字
     */
    private void deleteOneChar() {
        // Clears the pending flag even when nothing is deleted. If neither the small nor the
        // written picture exists, it returns. Otherwise a worker deletes the character's files,
        // redraws the sheet and then shows it on the UI thread. The worker reads currentPosition
        // when it runs, not when it is scheduled.
        mIsWritingBeforeDelayed = false;
        if (mCharacters.size() > 0 && currentPosition < mCharacters.size() && currentPosition >= 0) {
            File smallImageFile = new File(CharacterGlyph.getSmallPath(mFontId, mCharacters.get(currentPosition).getIndex()));
            File previewImageFile = new File(CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex()));
            if (!smallImageFile.exists() && !previewImageFile.exists()) {
                //未写；无需删除小预览，大预览；
                AppLog.logInfo("", "无需刷新大预览、小预览、分数");
                return;
            }
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CharacterGlyph.deleteFiles(mFontId, currentPosition, mCharacters.get(currentPosition).getIndex(), true);
                        drawShowJPG2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            writing_preview_imageview.setImageBitmap(mBitmapBackground);
                        }
                    });
                }
            });
        }
    }

    /**
     * Non-cancelable alert about a missing brush; OK sets the result and finishes.
     */
    private void checkModleBrushError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dlg_alarm))
                .setMessage(getString(R.string.alarm_unfind_brush))
                .setPositiveButton(R.string.tip_dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CODE);
                        finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logError(TAG, "on onCancel");
                setResult(RESULT_CODE);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the loading dialog is closed on pause; the progress dialog stays up.
        dismissProgressDlg(false);
    }

    /**
     * Returns the current character's strokeCount, which holds the template's fontWidth, as the
     * side of the small picture. It returns 0 if the lookup throws, for example with an empty
     * list.
     */
    private int getSmallPicSize(int pos) {
        try {
            if (CharacterGlyph.isValid(mFontId)) {
                return mCharacters.get(currentPosition).strokeCount;
            }
            return mCharacters.get(currentPosition).strokeCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Tells that the font's info could not be read; OK closes the screen. */
    private void showFontError() {
        new AlertDialog.Builder(this).setTitle(R.string.tip_dlg_title).setMessage(R.string.persinalfont_exercise_fonterror).setPositiveButton(R.string.tip_dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).create().show();
    }

    private void backKeyWriting() {
        // Back closes the preview first, then the settings menu, and only then leaves the
        // activity. Once leaving has begun, a further back is ignored.
        if (isFinish) return;
        if (layout_preview.getVisibility() == View.VISIBLE) {
            changePreveState();
            return;
        }
        if (menu_fontbookpractice_settings.getVisibility() == View.VISIBLE) {
            changeSettingsState();
            return;
        }

        // 保存字符路径
        if (mIsWritingBeforeDelayed) {
            // Pending strokes are saved and scored on a worker, and the activity finishes once it
            // is done. If the model picture is missing, scoring is skipped and the progress dialog
            // is dismissed. Taps are blocked meanwhile.
            isFinish = doingSomething = true;
            ThreadRunner.create().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        writeView.saveOrDeleteWritenBitmap(
                                CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                                CharacterGlyph.getSmallPath(mFontId, mCharacters.get(currentPosition).getIndex()),
                                getSmallPicSize(currentPosition),
                                mBiHuaCountCleard);
                        // A return inside the try still runs finally, so the activity finishes on
                        // every path: after clearing, after a missing standard picture, after
                        // scoring, and after an exception.
                        if (mBiHuaCountCleard) {
                            return;
                        }
                        // Scoring here reads the saved written picture from disk through
                        // scoreFiles, not the in-memory bitmap, and stores the sum for the current
                        // position.
                        String path = CharacterGlyph.getWrittenPath(mFontId, mCharacters.get(currentPosition).getIndex());
                        final int[] scores = new int[5];
                        File file1 = new File(mCharacters.get(currentPosition).getStandardPath());
                        if (!file1.exists()) {
                            mImageFileUnfind.imageFileUnFind();
                            return;
                        }
                        Arithmetic.scoreFiles(path, mCharacters.get(currentPosition).getStandardPath(), scores);
                        mCurrentCharScore = scores[0] + scores[1] + scores[2] + scores[3] + scores[4];
                        AppLog.logDebug(TAG, "mFontId:" + mFontId + "-" + "currentPosition:" + currentPosition + "-" + "mCurrentCharScore:" + mCurrentCharScore);
                        AppConfig2.getInstance().setExerciseCharValue(mFontId, currentPosition, mCurrentCharScore);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_CODE);
                                finish();
                            }
                        });
                    }
                }
            });
            return;
        }
        // 返回
        AppLog.logError("", "RESULT_CODE=" + RESULT_CODE);
        // With nothing pending, back leaves at once with RESULT_CODE.
        setResult(RESULT_CODE);
        finish();
    }

    /**
     * 重写或者撤销切换
     */
    private void showHideRewriteCancel(boolean flag) {
        // true shows 重写 (rewrite) and false shows 撤销 (undo). The click and long-click handlers
        // compare against this label, so the strings must match theirs.
        L.e(initTag(),"show  rewrite"+flag);
        tv_writing_ctrl.setText(flag ? "重写" : "撤销");
    }

    @Override
    protected void onDestroy() {
        // The index is saved first. Then the loading dialog is closed and removal of the -100
        // folder is started. Finally the sheet, the view's bitmaps and the scaled writing are
        // recycled.
        saveSelectedIndex();
        LoadingDialog.getInstance(this).dismiss();
        deleteBackWriting();
        try {
            if (mBitmapBackground != null && !mBitmapBackground.isRecycled()) {
                mBitmapBackground.recycle();
                mBitmapBackground = null;
            }
            writeView.recyle();

            if (mBitmapNowWriten != null) {
                mBitmapNowWriten.recycle();
                mBitmapNowWriten = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Stores currentPosition under the user id, the same key initData reads it from.
     */
    protected void saveSelectedIndex() {
        // 保存当前字帖选中状态
        if (mSaveSelectionIndex) {
            AppLog.logVerbose(TAG, "saveSelectedIndex");
            AppConfig2.getInstance().setExerciseCharIndex(DraftManager.getInstance().getUserIdNumberOrZero(), currentPosition);
        }
    }

    //设置界面隐藏或显示
    private void changeSettingsState() {
        // Swaps the settings menu with the pager, the score row and the bottom buttons, so only
        // one of the two sides is visible at a time.
        if (menu_fontbookpractice_settings.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.VISIBLE);
            layout_fontbookpractice_scoreshow.setVisibility(View.VISIBLE);
            layout_fontbook_writing_bottombtns.setVisibility(View.VISIBLE);
            menu_fontbookpractice_settings.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.GONE);
            layout_fontbookpractice_scoreshow.setVisibility(View.GONE);
            layout_fontbook_writing_bottombtns.setVisibility(View.GONE);
            menu_fontbookpractice_settings.setVisibility(View.VISIBLE);
        }
    }

    // 书写设置监听
    private CopyWritingSettingsMenuListener mListenerSettingsArgs = new CopyWritingSettingsMenuListener() {

        // Every change applies to the canvas at once. Cancel and save both close the menu and
        // reset it to the given arguments, and only save stores them for this font.
        @Override
        public void onBrushThinknessChanged(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
        }

        @Override
        public void onPressModeChanged(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
        }

        @Override
        public void onLineShowChanged(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
            // Turning the contour on reloads the current character's contour with both caches off.
            if (arg.countour) {
                QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(mCharacters.get(currentPosition).getContourPath()))
                        .into(iv_fontbookpractice_demopath_countour);
            }
        }

        @Override
        public void onArgsCancel(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
            changeSettingsState();
            menu_fontbookpractice_settings.initArgs(arg, true, CopyWritingSettingsMenu.FromPageType_Exercise);
        }

        @Override
        public void onArgsSave(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
            FontBookHistoryConfig.getInstance().insertFontExerciseBookBrushSettings(mFontId, arg);
            changeSettingsState();
            menu_fontbookpractice_settings.initArgs(arg, true, CopyWritingSettingsMenu.FromPageType_Exercise);
        }

        @Override
        public void onBrushTypeChanged(CopyWritingSettingsArg arg) {
            updateWritingArgs(arg);
        }

    };

    /**
     * 初始化书写设置菜单和书写参数
     */
    private void initWritingArgs() {
        // Uses this font's stored settings, or else defaults from the download record with
        // contour, border and mi grid on and tian grid off. It then applies them and fills the
        // menu.
        menu_fontbookpractice_settings.setCopyWritingSettingsMenuListener(mListenerSettingsArgs);
        CopyWritingSettingsArg copyWritingSettingsArg = FontBookHistoryConfig.getInstance().getFontExerciseBookBrushSettings(mFontId);
        if (copyWritingSettingsArg == null) {
            copyWritingSettingsArg = new CopyWritingSettingsArg();
            copyWritingSettingsArg.brushType = mBrushType;
            copyWritingSettingsArg.brushPressMode = mPressMode;
            copyWritingSettingsArg.brushThinkness = mBrushWidth;
            copyWritingSettingsArg.countour = true;
            copyWritingSettingsArg.biankuang = true;
            copyWritingSettingsArg.mi = true;
            copyWritingSettingsArg.tian = false;
        }
        updateWritingArgs(copyWritingSettingsArg);
        menu_fontbookpractice_settings.initArgs(copyWritingSettingsArg, true, CopyWritingSettingsMenu.FromPageType_Exercise);
    }

    /**
     * @param arg 书写状态等相关参数
     */
    private void updateWritingArgs(CopyWritingSettingsArg arg) {
        // Ink is always black. Pressure modes apply only on 3D-touch devices with a pressure
        // brush: 1 means pressure only, 2 means pressure and speed, and anything else means speed
        // only. Every other case uses speed only. Thickness is mapped through BrushConfig for the
        // brush type.
        writeView.setBrushColor(Color.BLACK);
        writeView.setBrushType(arg.brushType);
        if (TouchSupportHelper.getInstance().isSupport3DTouch()) {
            if (BrushConfig.isPressureBrush(arg.brushType)) {
                switch (arg.brushPressMode) {
                    case 0:
                        writeView.setPress_type(DemoPath.press_type_onlySpeed);
                        break;
                    case 1:
                        writeView.setPress_type(DemoPath.press_type_onlyPress);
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
        writeView.setBrushThickness(BrushConfig.getBrushSize(arg.brushType, arg.brushThinkness));//在下一次写字时更新画笔粗细等信息；
        iv_fontbookpractice_demopath_countour.setVisibility(arg.countour ? View.VISIBLE : View.GONE);

        iv_fontbookpractice_demopath_bg.setVisibility(arg.biankuang ? View.VISIBLE : View.GONE);

        // The grid image shows when either grid is on, and mi wins when both are: mi=false with
        // tian=true shows the tian picture.
        if (arg.mi || arg.tian) {
            iv_fontbookpractice_demopath_bgmi.setVisibility(View.VISIBLE);
            iv_fontbookpractice_demopath_bgmi.setImageResource(arg.mi ? R.mipmap.bg_writing_demopath_mi : R.mipmap.bg_writing_demopath_tian);
        } else {
            iv_fontbookpractice_demopath_bgmi.setVisibility(View.GONE);
        }

    }

    private void CreateBgContourPic() {
    }
}
