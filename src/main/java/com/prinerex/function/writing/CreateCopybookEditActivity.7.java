package com.prinerex.function.writing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.ThreadRunner;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.BookSourceWordDaoHelper;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.ModelBookSourceWord;
import com.prinerex.common.download.model.ModelBookSourceWordDao;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.resp.ModelMusicDownloadInfo;
import com.prinerex.common.utils.CharacterDrawUtil;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.old.DraftManager;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.FontJsonUtils;
import com.prinerex.util.StackBlur;
import com.prinerex.util.TextFileUtils;
import com.prinerex.view.bean.StorageModel;
import com.google.gson.Gson;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private int mBrushWidth;
    private String mBrushColor;
    private float mModelRotation = 0;
    private float mModelScale = 1.0f;
    private float mModelTranslateX = 0;
    private float mModelTranslateY = 0;
    private int mFontCountWriten;
    private int mBrushTypeId;
    private boolean isFontSourceBook;
    private String mMusicId;
    private Template mLocalFontXmlInfo;
    private float mMartix;
    private String mSelectedSourceId = "-1";
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;
    private int mWritingType = 0;
    private String mEditDraftSavedTimeLong = "";
    boolean isStopedByUserHand;
    public StorageManager mLogicVideo;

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
            ThreadRunner.getInstance().execute(new Runnable() {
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
                        Bitmap bmMain = Bitmap.createBitmap((int) realSize, (int) realSize, Bitmap.Config.ARGB_8888);
                        Canvas canvasMain = new Canvas(bmMain);
                        Paint paintMain = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        // The loop reads words.get(i) for i below wordCount, so wordCount must not
                        // exceed words.size(). Image files are numbered from 1, hence i + 1.
                        int cnt = mLocalFontXmlInfo.wordCount;
                        Bitmap b = null;
                        // Counts only words that were actually drawn, not wordCount.
                        mFontCountWriten = 0;
                        for (int i = 0; i < cnt; i++) {
                            float size = mModelScale * mLocalFontXmlInfo.words.get(i).width;
                            int posX = (int) (mLocalFontXmlInfo.words.get(i).x * mModelScale);
                            int posY = (int) (mLocalFontXmlInfo.words.get(i).y * mModelScale);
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
                                            Log.e("error","areaaveragingscale error   size="+size+"   width="+mLocalFontXmlInfo.words.get(i).width+"    scale="+mModelScale);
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
                                    if ((mLocalFontXmlInfo.words.get(i).rotation - 0) != 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postTranslate(posX, posY);
                                        matrix.postRotate(-mLocalFontXmlInfo.words.get(i).rotation, (posX + mLocalFontXmlInfo.words.get(i).width / 2.0f), (posY + mLocalFontXmlInfo.words.get(i).height / 2.0f));
                                        canvasMain.drawBitmap(b, matrix, paintMain);
                                    } else {
                                        canvasMain.drawBitmap(b, (int) posX, (int) posY, paintMain);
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
                        if ((bmBackground.getWidth() != (int) 640) || (bmBackground.getHeight() != (int) 640)) {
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
                        // the rotation, it is not rotated. The offset is divided by mMartix before
                        // use.
                        matrix.postTranslate(-position, -position);
                        if (mModelRotation != (float) 0) {
                            matrix.postRotate((float) mModelRotation, 320, 320);
                        }
                        matrix.postTranslate(mModelTranslateX / mMartix, mModelTranslateY / mMartix);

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
                            for (int i = 0; i < mLocalFontXmlInfo.words.size(); i++) {
                                mLocalFontXmlInfo.words.get(i).brushType = mBrushTypeId;
                                mLocalFontXmlInfo.words.get(i).brushColor = mBrushColor;
                                mLocalFontXmlInfo.words.get(i).brushWidth = mBrushWidth;
                                mLocalFontXmlInfo.words.get(i).brushPressMode = 0;
                            }
                            TemplateFile.saveTemplate(mLocalFontXmlInfo, FontCharacterInfo.getTemplateXmlFilePath("-100"));
                        } else {
                            mLogicVideo.saveModel(FontCharacterInfo.getVideoCfgFilePath("-100"));
                        }
                        // Without music, the flow goes straight to FontUploadActivity at the
                        // bottom. With music, the rest builds transform data and fails the whole
                        // publish on any missing piece.
                        if (hasMusic()) {
                            ModelMusic modelMusic = (ModelMusic) MusicDaoHelper.resetUnfinishedTasks().queryById(mMusicId);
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
                            for (int i = 1; i <= mLocalFontXmlInfo.wordCount; i++) {
                                File writenImagePath = new File(FontCharacterInfo.getWritenImage("-100", i));
                                if (writenImagePath.exists()) {
                                    FontCharacterInfo fontCharacterInfo = new FontCharacterInfo("-100", i, "" + i);
                                    fontCharacterInfo.brushType = mLocalFontXmlInfo.words.get(i - 1).brushType;
                                    fontCharacterInfo.brushPressMode = mLocalFontXmlInfo.words.get(i - 1).brushPressMode;
                                    fontCharacterInfo.brushWidth = mLocalFontXmlInfo.words.get(i - 1).brushWidth;
                                    fontCharacterInfo.brushColor = mLocalFontXmlInfo.words.get(i - 1).brushColor;

                                    fontCharacterInfo.x = mLocalFontXmlInfo.words.get(i - 1).x;
                                    fontCharacterInfo.y = mLocalFontXmlInfo.words.get(i - 1).y;

                                    fontCharacterInfo.width = mLocalFontXmlInfo.words.get(i - 1).width;
                                    fontCharacterInfo.height = mLocalFontXmlInfo.words.get(i - 1).height;
                                    fontCharacterInfo.rotation = mLocalFontXmlInfo.words.get(i - 1).rotation;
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
                                        List<ModelBookSourceWord> modelBookSourceWords = BookSourceWordDaoHelper.resetUnfinishedTasks().queryByProperty(ModelBookSourceWordDao.Properties.wordId, mFontBookSourceDataWords.get(i).wordId);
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
                                        Map<?, ?> stroks = FontJsonUtils.parseStrokes(FontJsonUtils.readDecodedWordText(TextFileUtils.readText(wordPointPath)));
                                        // Debug dump only, written when logging is on.
                                        if (QsHelper.isLogOpen()) {
                                            //测试
                                            String txt = new Gson().toJson(stroks);
                                            TextFileUtils.writeText(txt, new File("/mnt/sdcard/testtest.txt"), false);
                                        }
                                        //原始图
                                        BitmapUtils.copyTintedImage(new File(FontCharacterInfo.getWritenImage("-100", (i + 1))), new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/standard/" + strPrefix + (i + 1) + ".png"), 0xFF808080, 200);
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
                                            BitmapUtils.copyImage(sourceFile, new File(FontCharacterInfo.getWordInfoStrokeFilePath("-100", (i + 1), (j + 1))));
                                            //描红图
                                            BitmapUtils.copyTintedImage(sourceFile, new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-101" + "/fullPath/" + (i + 1) + "/" + strPrefix + (j + 1) + ".png"), 0xFF808080, 200);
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
                                    TextFileUtils.writeText(txt, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fontbookpoints.txt"), false);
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
                                                // mWritingType is 2.
                                                if (mWritingType == 2) {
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
                                    TextFileUtils.writeText(txt, new File(FileUtil.getExternalStoragePath() + "/fontinfotest.txt"), false);                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingClose();
                                        Intent intent = getNextPageIntent(CopybookTransformActivity.class);
                                        if (mWritingType == 2) {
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
                                    if (mWritingType == 2) {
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
}
