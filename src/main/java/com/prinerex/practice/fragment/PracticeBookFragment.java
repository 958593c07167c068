/*
 * Lets the user enter up to 90 characters of practice text, pick a downloaded font, and start a
 * writing exercise in ExerciseWritingActivity with that font and text. On start, the input is
 * validated and filtered. If the text or font changed, or the glyph images are incomplete,
 * applyMagicLogic runs on the work executor: it renders each character into a standard folder and
 * a contour folder as PNGs, records the text and font id in AppConfig, and then opens the
 * exercise. selectedTypeface and the last text and font id saved in AppConfig are the state these
 * steps share. EventBus events can replace the text or the chosen font.
 */
package com.prinerex.practice.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.FreeTypeGlyphRenderer;
import com.prinerex.common.widget.typefaceview.TypefaceManager;
import com.prinerex.personalfont.CharacterGlyph;
import com.prinerex.personalfont.ExerciseWritingActivity;
import com.prinerex.practice.TypefaceManagerActivity;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class PracticeBookFragment extends BaseFragment implements TextWatcher {
    /**
     * Join point description for applyMagicLogic, filled once by ajc$preClinit from the static
     * initializer and reused by every applyMagicLogic call to build its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PracticeBookFragment.java", PracticeBookFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "applyMagicLogic", "com.prinerex.practice.fragment.PracticeBookFragment", "java.lang.String", "filterText", "", "void"), 265);
    }

    /**
     * Upper bound on input length, enforced in afterTextChanged by cutting the text back and shown
     * as the second number of the counter; if 95 characters are pasted, the first 90 are kept and
     * the counter reads 90 of 90.
     */
    private              int                  maxTextSize       = 90;
    /**
     * Every glyph image is a square bitmap of this size, with the glyph drawn at offset 25, 25
     * using text size TEXT_SIZE_SYSTEM.
     */
    private static final int                  MAX_IMAGE_WIDTH   = 500;
    private static final int                  MAX_IMAGE_HEIGHT  = 500;
    private static final int                  TEXT_SIZE_SYSTEM  = 450;
    private static final int                  STROKE_WIDTH      = 1;
    ImageView iv_typeface_name;
    EditText          et_input;
    TextView tv_start_practise;
    TextView    tv_input_count;
    private FontDownloadModel selectedTypeface;

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_practice_book;
    }

    @Override
    public void onActionBar() {
        super.onActionBar();
        setActivityTitle("练习本");
    }

    @Override
    public void initData(Bundle bundle) {
        // Registered before the saved text is restored, so setText below runs afterTextChanged,
        // which fills the counter and enables the start button; the else branch only has to set
        // the counter for an empty field.
        et_input.addTextChangedListener(this);

        String practiceBookLastInputText = AppConfig.getInstance().practiceBookLastInputText;
        if (!TextUtils.isEmpty(practiceBookLastInputText)) {
            et_input.setText(practiceBookLastInputText);
            et_input.setSelection(practiceBookLastInputText.length());
        } else {
            tv_input_count.setText(getString(R.string.ratio_replace, 0, maxTextSize));
        }

        //selectedTypeface
        FontDownloadModel defaultTypeface = getDefaultTypeface();
        // Falls back to the first downloaded font and flags it as in use; if there is none, a
        // dialog is shown and null comes back, leaving selectedTypeface null so pressing start
        // reports a load error.
        if (defaultTypeface == null) {
            defaultTypeface = setDefaultTypefaceIfEmpty();
        }
        updateTypefaceItem(defaultTypeface);
    }

    /**
     * Returns the first fully downloaded font among those flagged IsSystemUsing, or null when the
     * query gives null, nothing, or only unfinished downloads.
     */
    private FontDownloadModel getDefaultTypeface() {
        List<FontDownloadModel> modelList = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.IsSystemUsing, true);
        if (modelList != null && !modelList.isEmpty()) {
            for (FontDownloadModel fontModel : modelList) {
                if (fontModel.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                    return fontModel;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first completed download from all stored fonts, persists its in-use flag and
     * returns it. If there is none, it shows a dialog whose button 1 finishes the activity and
     * whose other button opens TypefaceManagerActivity; null is returned right after show(),
     * without waiting for a choice.
     */
    private FontDownloadModel setDefaultTypefaceIfEmpty() {
        List<FontDownloadModel> modelList = TypefaceDaoHelper.getInstance().loadAll();
        for (FontDownloadModel fontModel : modelList) {
            if (fontModel.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                fontModel.setSystemUsing(true);
                TypefaceDaoHelper.getInstance().update(fontModel);
                return fontModel;
            }
        }

        CommonDialog.createBuilder().setMessage("没有可用字体，是否进入下载字体页面？")
                .setPositiveButton(0, R.string.ok)
                .setNegativeButton(1, R.string.cancel)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 1) {
                            activityFinish();
                        } else {
                            intent2Activity(TypefaceManagerActivity.class);
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练习本_字体);
                        }
                    }
                })
                .show();
        return null;
    }

    /**
     * Stores the font as selectedTypeface and loads its name image into iv_typeface_name,
     * preferring the local file when its path is set and the file exists and using the remote URL
     * otherwise; a null argument keeps the current selection.
     */
    private void updateTypefaceItem(FontDownloadModel downloadModel) {
        if (downloadModel == null) return;

        this.selectedTypeface = downloadModel;
        if (!TextUtils.isEmpty(selectedTypeface.getFontNameImagePath())) {
            File file = new File(selectedTypeface.getFontNameImagePath());
            if (file.exists()) {
                QsHelper.getImageHelper().createRequest().load(file).into(iv_typeface_name);
            } else {
                QsHelper.getImageHelper().createRequest().load(selectedTypeface.getFontNameImageUrl()).into(iv_typeface_name);
            }
        } else {
            QsHelper.getImageHelper().createRequest().load(selectedTypeface.getFontNameImageUrl()).into(iv_typeface_name);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_start_practise:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练习本_开始);
                String inputText = et_input.getText().toString();

                // The checks run in order, and each one stops with a toast or dialog: empty input,
                // nothing left after filtering, no completed font, then a brush type above 6.
                if (TextUtils.isEmpty(inputText)) {
                    QsToast.show(R.string.please_input_text);
                    return;
                }

                String filterText = NumberFormatUtils.filterText(inputText);
                if (TextUtils.isEmpty(filterText)) {
                    QsToast.show(R.string.persinalfont_exercise_format_null);
                    return;
                }
                if (selectedTypeface == null || selectedTypeface.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
                    QsToast.show(R.string.persinalfont_loaderror);
                    L.i(initTag(), "字体未下载完成或本地字体被删除....fontName:" + (selectedTypeface == null ? null : selectedTypeface.getFontName()));
                    return;
                }

                if (selectedTypeface.getBrushType() > 6) {
                    CommonDialog.createBuilder().setTitle(R.string.str_writing_tip).setMessage(R.string.tip_brush_type_too_new).setPositiveButton(0, R.string.str_writing_known).setCancelable(true).show();
                    return;
                }
                L.i(initTag(), "start practice........" + selectedTypeface.toString());
                // A rebuild resets this user's stored exercise character index to 0 before the
                // glyph images are rendered again; otherwise the existing images are reused and
                // the exercise opens at once.
                if (checkShouldCreateNewPic(filterText)) {
                    int userId = DisplayUtils.parseInt(UserConfig.getInstance().getUserId());
                    AppConfig2.getInstance().setExerciseCharIndex(userId, 0);
                    applyMagicLogic(filterText);
                } else {
                    startPractice(filterText);
                }
                break;
            case R.id.tv_recommend:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练习本_好文推荐);
                commitBackStackFragment(new PracticeContentRecommendFragment());
                break;
            case R.id.vg_typeface_choose:
                intent2Activity(TypefaceManagerActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练习本_字体);
                break;
        }
    }

    /**
     * Returns true when glyph images must be rebuilt: the text differs from the last rendered
     * text, the font id differs from the last rendered font, or either folder holds fewer PNG
     * files than there are characters. Example: with last text "abc", the same font and 3 files in
     * each folder, it returns false; with only 2 contour files, it returns true.
     */
    private boolean checkShouldCreateNewPic(String filterText) {
        //不一样，肯定要生成单字
        if (!filterText.equals(AppConfig.getInstance().practiceBookLastInputText)) return true;
        //如果有新字体选了，也要生成单字
        if (!selectedTypeface.getFontId().equals(AppConfig.getInstance().practiceBookLastFontId)) return true;

        int contourFileCount = FileUtil.countMatchingFiles(CharacterGlyph.getContourDir(selectedTypeface.getFontId()) + "/", ".png");
        int standFileCount = FileUtil.countMatchingFiles(CharacterGlyph.getStandardDir(selectedTypeface.getFontId()) + "/", ".png");
        if (contourFileCount < filterText.length() || standFileCount < filterText.length()) {
            L.e(initTag(), "contourFileCount:" + contourFileCount + "  standFileCount:" + standFileCount + "  filterText:" + filterText.length());
            return true;
        }
        return false;
    }

    /**
     * Body of applyMagicLogic, run through the ThreadAspect work executor. The font id and text go
     * into AppConfig only after rendering, so later starts are compared with what was rendered; if
     * rendering stopped early, fewer files than characters remain and the count check asks for a
     * rebuild.
     */
    static final void applyMagicLogic_aroundBody0(PracticeBookFragment fragment, String filterText, JoinPoint joinPoint) {
        //准备图片等
        fragment.loading();

        fragment.doBeforeWriting(filterText);

        //准备结束，保存一些数据
        AppConfig.getInstance().practiceBookLastFontId = fragment.selectedTypeface.getFontId();
        AppConfig.getInstance().practiceBookLastInputText = filterText;
        AppConfig.getInstance().commit();

        //最后，继续下一步
        fragment.loadingClose();
        fragment.startPractice(filterText);
    }

    /**
     * Packs this fragment, the text and a JoinPoint built from ajc$tjp_0 into an
     * ApplyMagicLogicClosure and hands it to ThreadAspect's work executor, which runs
     * applyMagicLogic_aroundBody0; any Throwable is rethrown unchecked through sneakyThrow.
     */
    @ThreadPoint(ThreadType.WORK)
    private void applyMagicLogic(String filterText) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, filterText);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, filterText, joinPoint};
            aspect.onWorkExecutor(new ApplyMagicLogicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Opens ExerciseWritingActivity with the selected font id and the filtered text;
     * selectedTypeface must be non-null here, which the checks in onViewClick ensure before either
     * path reaches this method.
     */
    private void startPractice(String filterText) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_typeface_id", selectedTypeface.getFontId());
        bundle.putString("bundle_key_practice_text", filterText);
        intent2Activity(ExerciseWritingActivity.class, bundle);
    }

    /**
     * Recursively deletes the given folder if it exists; a failure is printed and ignored, so
     * rendering still goes ahead.
     */
    private void cleanOldFile(File oldParentFile) {
        if (!oldParentFile.exists()) return;
        try {
            FileUtil.deleteRecursively(oldParentFile, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each character of filterText twice with the font at ttfPath: a black filled pass
     * into the standard folder and a stroked pass into the contour folder. Files are named by
     * character position, so "abc" yields 0.png, 1.png and 2.png in each folder.
     */
    private void doBeforeWriting(String filterText) {
        String ttfPath = selectedTypeface.getTypefacePath();
        String folderPath_stand = CharacterGlyph.getStandardDir(selectedTypeface.getFontId());
        String folderPath_coutour = CharacterGlyph.getContourDir(selectedTypeface.getFontId());
        // Deletes the parent directory of the standard folder before drawing, so files left under
        // it by an earlier run do not add to the counts in checkShouldCreateNewPic.
        cleanOldFile(new File(folderPath_stand).getParentFile());

        Typeface typeface = TypefaceManager.getInstance().createFromFile(ttfPath);
        try {
            // 绘制标准字，系统字
            Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            contourPaint.setStrokeWidth(STROKE_WIDTH);
            contourPaint.setColor(Color.BLACK);
            contourPaint.setTextSize(TEXT_SIZE_SYSTEM);
            contourPaint.setStyle(Paint.Style.FILL);

            int index = 0;
            // save standardFontText to local
            for (int i = 0; i < filterText.length(); i++) {
                Bitmap sourceBitmap = Bitmap.createBitmap(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBitmap);
                FreeTypeGlyphRenderer.drawTextWithFont(canvas, String.valueOf(filterText.charAt(i)), 25, 25, contourPaint, ttfPath, null, typeface);

                String filename = folderPath_stand + "/" + index + ".png";
                BitmapUtils.saveBitmap(sourceBitmap, filename, 100);
                // Recycling right after each save keeps only one 500 by 500 ARGB bitmap alive at a
                // time.
                sourceBitmap.recycle();
                index++;
            }
            // 绘制轮廓字
            contourPaint.setStyle(Paint.Style.STROKE);

            // Only the style changes, from FILL to STROKE, on the reused Paint, so this pass draws
            // outlines; the width stays STROKE_WIDTH and round joins smooth the corners.
            contourPaint.setStrokeWidth(STROKE_WIDTH);
            contourPaint.setStrokeJoin(Paint.Join.ROUND);
            contourPaint.setColor(0xFFDC4335);

            for (int i = 0; i < filterText.length(); i++) {
                Bitmap sourceBitmap = Bitmap.createBitmap(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBitmap);
                FreeTypeGlyphRenderer.drawTextWithFont(canvas, String.valueOf(filterText.charAt(i)), 25, 25, contourPaint, ttfPath, null, typeface);

                String uniCodeFile = folderPath_coutour + "/" + i + ".png";
                BitmapUtils.saveBitmap(sourceBitmap, uniCodeFile, 100);
                sourceBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) return;

        int length = s.length();
        // Calling setText here runs this method again with the cut text; that nested call finds
        // the length within the limit and updates the counter, so the recursion goes no deeper.
        if (length > maxTextSize) {
            CharSequence newSeq = s.subSequence(0, maxTextSize);//去掉多的字符
            et_input.setText(newSeq);
            et_input.setSelection(newSeq.length());
        }

        tv_input_count.setText(getString(R.string.ratio_replace, et_input.getText().length(), maxTextSize));

        // Uses the length from before cutting, which is positive exactly when the field is
        // non-empty.
        tv_start_practise.setEnabled(length > 0);
    }

    /**
     * Text chosen elsewhere replaces the input; afterTextChanged then applies the 90-character
     * limit and updates the counter.
     */
    @Subscribe
    public void onEvent(TypefaceEvents.PracticeContentEvent event) {
        et_input.setText(event.text);
        et_input.setSelection(event.text.length());
    }

    /**
     * Reloads the font by id and shows it; if the lookup returns null, updateTypefaceItem keeps
     * the previous selection.
     */
    @Subscribe
    public void onEvent(TypefaceEvents.TypefaceUsedEvent event) {
        FontDownloadModel model = TypefaceDaoHelper.getInstance().queryById(event.fontId);
        updateTypefaceItem(model);
    }

    /**
     * Throws any Throwable without declaring it by casting to the type parameter; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
