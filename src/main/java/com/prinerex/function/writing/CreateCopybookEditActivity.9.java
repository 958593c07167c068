package com.prinerex.function.writing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import com.prinerex.AppLog;
import com.prinerex.commonlogic.FrameConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.commonlogic.ToolIconIds;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.local.modelxml.FontInfo2;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.template.FontItem;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.DraftManager;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.NumberFormatUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Edits a copybook draft kept in the "-100" folder under the user directory. That folder holds
 * template.xml, the full bg.jpg and small/bg.jpg.
 */
public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    boolean isStopedByUserHand;
    private Bitmap mBgBitmapCurrentShowing;
    private String mCutImgeTemp;
    private String mLineColor;
    private int mLineH;
    private int mLineShapeId;
    private int mLineW;
    private int mLineWidthId;
    public StorageManager mLogicVideo;
    private float mMartix;
    private int mMiddleAlpha;
    private String mMiddleColor;
    private int mMiddleH;
    private int mMiddleShapeId;
    private int mMiddleW;
    private TemplateModel mModel;
    private float mModelRotation = 0.0F;
    private float mModelScale = 1.0F;
    private float mModelTranslateX = 0.0F;
    private float mModelTranslateY = 0.0F;
    private float mMiddleRotation = 0.0F;
    private float mMiddleScale = 1.0F;
    private float mMiddleTranslateX = 0.0F;
    private float mMiddleTranslateY = 0.0F;
    private float mLineRotation = 0.0F;
    private float mLineScale = 1.0F;
    private float mLineTranslateX = 0.0F;
    private float mLineTranslateY = 0.0F;
    private Template mLocalFontXmlInfo;

    private Uri imageUri = null;

    final void initCreatingPath() throws Exception {
        // An existing draft folder is handed to deleteRecursively before reuse. A missing one is
        // created.
        File dir = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (dir.exists()) {
            FileUtil.deleteRecursively(dir, false);
        } else {
            dir.mkdirs();
        }

        File dirSmall = new File(dir.getAbsolutePath() + "/small");
        // mkdirs also creates the parent, so this recreates "-100" if it was removed above.
        if (!dirSmall.exists()) {
            dirSmall.mkdirs();
        }
        File writeBitPath = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/temp_writing");
        if (writeBitPath.exists()) {
            FileUtil.deleteRecursively(writeBitPath, false);
        }
        mLocalFontXmlInfo = new Template();
        mLocalFontXmlInfo.type = mModel.type;
        mLocalFontXmlInfo.layoutType = mModel.layoutType;
        mLocalFontXmlInfo.fontCount = mModel.fontCount;
        mLocalFontXmlInfo.angle = (int) mModelRotation;
        mLocalFontXmlInfo.innerBox = new int[]{-1, -1, -1, -1};
        mLocalFontXmlInfo.offsetX = (int) mModelTranslateX;
        mLocalFontXmlInfo.offsetY = (int) mModelTranslateY;
        mLocalFontXmlInfo.scale = mModelScale;
        mLocalFontXmlInfo.fonts = new ArrayList<>();
        for (FontInfo2 fontInfo : mModel.fonts) {

            FontItem per = new FontItem();
            per.fontId = fontInfo.fontX;
            per.posX = fontInfo.fontY;
            per.posY = fontInfo.fontWidth;
            per.width = fontInfo.fontHeight;
            per.fontScale = fontInfo.fontSize;
            mLocalFontXmlInfo.fonts.add(per);
        }

        File dirTemplate = new File(dir.getAbsolutePath() + "/" + "template.xml");
        TemplateFile.saveTemplate(mLocalFontXmlInfo, dirTemplate.getAbsolutePath());

        // The word count is pushed only after template.xml is written with the same fontCount.
        mLogicVideo.setWordCount(mLocalFontXmlInfo.fontCount);

        // The same bitmap goes to both files. small/bg.jpg is the clean base that updateMiddle and
        // updateLine redraw from, so repeated redraws never stack layers.
        if (mBgBitmapCurrentShowing != null) {
            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dir.getAbsolutePath() + "/" + "bg.jpg", 100);
            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dirSmall.getAbsolutePath() + "/" + "bg.jpg", 100);
        }

    }

    /**
     * Rewrites template.xml from the current model. mLocalFontXmlInfo must already be set by
     * initCreatingPath.
     */
    private void updateModel() {
        File dirPath = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");

        File dir = new File(dirPath.getAbsolutePath() + "/small");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        mLocalFontXmlInfo.type = mModel.type;
        mLocalFontXmlInfo.layoutType = mModel.layoutType;
        mLocalFontXmlInfo.fontCount = mModel.fontCount;
        // Unlike initCreatingPath, which stores raw int-cast values, the angle is negated here and
        // the offsets are divided by mMartix.
        mLocalFontXmlInfo.angle = -mModelRotation;
        mLocalFontXmlInfo.offsetX = mModelTranslateX / mMartix;
        mLocalFontXmlInfo.offsetY = mModelTranslateY / mMartix;
        mLocalFontXmlInfo.scale = mModelScale;

        // Existing items are reused by index so fields not overwritten below (color, text,
        // spacing, style) survive a layout change. Items beyond the new font count are dropped.
        ArrayList<FontItem> old = mLocalFontXmlInfo.fonts;

        ArrayList<FontItem> newA = new ArrayList<>();
        for (int i = 0; i < mModel.fonts.size(); i++) {
            if (i < old.size()) {
                FontItem per = old.get(i);
                per.fontId = mModel.fonts.get(i).fontX;
                per.posX = mModel.fonts.get(i).fontY;
                per.posY = mModel.fonts.get(i).fontWidth;
                per.width = mModel.fonts.get(i).fontHeight;
                per.fontScale = mModel.fonts.get(i).fontSize;
                newA.add(per);
            } else {// 多出来的。。
                // Extra slots start fresh but take color, text, spacing and style from
                // getWritenFontInfo(i) when it returns non-null.
                FontItem per = new FontItem();
                per.fontId = mModel.fonts.get(i).fontX;
                per.posX = mModel.fonts.get(i).fontY;
                per.posY = mModel.fonts.get(i).fontWidth;
                per.width = mModel.fonts.get(i).fontHeight;
                per.fontScale = mModel.fonts.get(i).fontSize;

                FontItem localPer = getWritenFontInfo(i);
                if (localPer != null) {
                    per.color = localPer.color;
                    per.text = localPer.text;
                    per.spacing = localPer.spacing;
                    per.style = localPer.style;
                    AppLog.logError("", "第" + i + "个字已写过，使用此字信息");
                }

                newA.add(per);
            }
        }

        // The rebuilt list replaces the old one only after every index is processed, so the
        // template is saved with exactly mModel.fonts.size() items.
        mLocalFontXmlInfo.fonts = newA;
        File dirTemplate = new File(dirPath.getAbsolutePath() + "/" + "template.xml");
        TemplateFile.saveTemplate(mLocalFontXmlInfo, dirTemplate.getAbsolutePath());

        mLogicVideo.setWordCount(mLocalFontXmlInfo.fontCount);
    }

    private void updateBgFiles() {
        File dir = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (!dir.exists()) {
            FileUtil.deleteRecursively(dir, false);
            dir.mkdirs();
        }

        File dirSmall = new File(dir.getAbsolutePath() + "/small");
        if (!dirSmall.exists()) {
            dirSmall.mkdirs();
        }

        // Only the small base is written here. updateMiddle(true) then composes the frame and
        // middle layers into the full bg.jpg.
        String dirSmallName = dirSmall.getAbsolutePath() + "/" + "bg.jpg";
        try {

            BitmapUtils.saveBitmap(mBgBitmapCurrentShowing, dirSmallName, 100);
            updateMiddle(true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 绘制中间图层(第一步是绘制框线)
     */
    private void updateMiddle(boolean isDrawLine) {
        // Output always goes to the full bg.jpg and input always comes from small/bg.jpg.
        File dirSmallBg = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/small/bg.jpg");
        File dirBgn = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/bg.jpg");
        if (mMiddleShapeId == 0) {// 不画中间
            // Passing false stops updateLine from calling back here. It either draws the frame
            // alone or copies the base.
            if (isDrawLine) {// 画框线
                updateLine(false);
            } else {// 将背景复制
                try {
                    FileUtil.copyFile(dirSmallBg, dirBgn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The decoded base is copied to a mutable bitmap so a Canvas can draw on it.
                // RGB_565 has no alpha, which JPEG output does not need.
                Bitmap bgBitmap = BitmapUtils.decodeSampledFile(dirSmallBg.getAbsolutePath(), 640, 640)
                        .copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(bgBitmap);

                // The frame is drawn before the middle layer, so the middle layer covers it where
                // they overlap.
                if (mLineShapeId > 0) {// 画框线
                    AppLog.logError("", "绘制框线");

                    // Sizes are divided by mMartix to bring them onto the 640-pixel canvas.
                    int midlew = (int) (mLineW / mMartix);
                    int middleh = (int) (mLineH / mMartix);

                    AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);

                    Bitmap middleBmpTempA = BitmapUtils.decodeSampledResource(FrameConfig.framePatterns[mLineShapeId][mLineWidthId], midlew, middleh);

                    // A color string that Color.parseColor rejects throws here. The catch below
                    // then skips writing bg.jpg.
                    Bitmap middleBmpTemp = BitmapUtils.tintBitmap(middleBmpTempA,
                            Color.parseColor(mLineColor));

                    // The sampled decode may not match the target size, so it is rescaled to
                    // exactly midlew x middleh before placement.
                    if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                        Matrix matrixs = new Matrix();
                        matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                                / (float) middleBmpTemp.getHeight());

                        middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                                middleBmpTemp.getHeight(), matrixs, false);
                    }
                    Matrix matrix = new Matrix();
                    // The frame is first centred on the 640x640 canvas (for midlew 200 it moves by
                    // 220), then scaled and rotated about the centre (320,320), and only then
                    // shifted by the user offset. Reordering these calls changes the pivot the
                    // scale and rotation use.
                    matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                    // Scale and rotation use the same centre, so the frame stays centred whatever
                    // scale or angle is applied.
                    matrix.postScale(mLineScale, mLineScale, 320, 320);
                    matrix.postRotate(mLineRotation, 320, 320);
                    matrix.postTranslate(mLineTranslateX / mMartix, mLineTranslateY / mMartix);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(middleBmpTemp, matrix, paint);

                    canvas.save();
                    middleBmpTemp.recycle();
                }

                AppLog.logError("", "绘制中间层");
                // 绘制中间层
                int midlew = (int) (mMiddleW / mMartix);
                int middleh = (int) (mMiddleH / mMartix);

                AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);
                Bitmap middleBmpTempA = BitmapUtils.decodeSampledResource(ToolIconIds.normalIcons[mMiddleShapeId], midlew,
                        middleh);

                Bitmap middleBmpTemp = BitmapUtils.tintBitmapWithAlpha(middleBmpTempA,
                        Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));

                if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                    Matrix matrixs = new Matrix();
                    matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                            / (float) middleBmpTemp.getHeight());

                    middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                            middleBmpTemp.getHeight(), matrixs, false);
                }
                Matrix matrix = new Matrix();
                // Same order as the frame layer: centre, scale and rotate about (320,320), then
                // offset. Offsets are divided by mMartix like the sizes.
                matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                matrix.postScale(mMiddleScale, mMiddleScale, 320, 320);
                matrix.postRotate(mMiddleRotation, 320, 320);
                matrix.postTranslate(mMiddleTranslateX / mMartix, mMiddleTranslateY / mMartix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(middleBmpTemp, matrix, paint);

                canvas.save();
                middleBmpTemp.recycle();

                // bg.jpg is written only when every layer drew without an exception.
                BitmapUtils.saveBitmap(bgBitmap, dirBgn.getAbsolutePath(), 100);

                bgBitmap.recycle();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Mirror of updateMiddle with the frame as the primary layer.
     */
    private void updateLine(boolean isDrawMid) {
        File dirSmallBg = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/small/bg.jpg");
        File dirBgn = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100/bg.jpg");

        if (mLineShapeId == 0) {
            AppLog.logError("", "mCurrentShowingLineShapeIndex == 0");

            if (isDrawMid) {// 画中间
                // Passing false stops updateMiddle from calling back here.
                updateMiddle(false);
            } else {// 将背景复制
                try {
                    FileUtil.copyFile(dirSmallBg, dirBgn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Bitmap bgBitmap = BitmapUtils.decodeSampledFile(dirSmallBg.getAbsolutePath(), 640, 640)
                        .copy(Bitmap.Config.RGB_565, true);

                AppLog.logError("", "绘制框线");
                Canvas canvas = new Canvas(bgBitmap);

                // 绘制框线
                int midlew = (int) (mLineW / mMartix);
                int middleh = (int) (mLineH / mMartix);

                AppLog.logError("", "middlew=" + midlew + "   middleh=" + middleh);

                Bitmap middleBmpTempA = BitmapUtils.decodeSampledResource(FrameConfig.framePatterns[mLineShapeId][mLineWidthId], midlew, middleh);

                Bitmap middleBmpTemp = BitmapUtils.tintBitmap(middleBmpTempA,
                        Color.parseColor(mLineColor));

                if (middleBmpTemp.getWidth() != midlew || middleBmpTemp.getHeight() != middleh) {
                    Matrix matrixs = new Matrix();
                    matrixs.setScale((float) midlew / (float) middleBmpTemp.getWidth(), (float) middleh
                            / (float) middleBmpTemp.getHeight());

                    middleBmpTemp = Bitmap.createBitmap(middleBmpTemp, 0, 0, middleBmpTemp.getWidth(),
                            middleBmpTemp.getHeight(), matrixs, false);
                }
                Matrix matrix = new Matrix();
                matrix.postTranslate(320 - midlew / 2, 320 - middleh / 2);
                matrix.postScale(mLineScale, mLineScale, 320, 320);
                matrix.postRotate(mLineRotation, 320, 320);
                matrix.postTranslate(mLineTranslateX / mMartix, mLineTranslateY / mMartix);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(middleBmpTemp, matrix, paint);

                canvas.save();
                middleBmpTemp.recycle();

                // The middle layer is drawn after the frame, so it covers the frame where they
                // overlap.
                if (mMiddleShapeId > 0) {// 画中间层
                    AppLog.logError("", "绘制中间层");

                    int midlew1 = (int) (mMiddleW / mMartix);
                    int middleh1 = (int) (mMiddleH / mMartix);

                    AppLog.logError("", "middlew=" + midlew1 + "   middleh=" + middleh1);

                    Bitmap middleBmpTempA1 = BitmapUtils.decodeSampledResource(ToolIconIds.normalIcons[mMiddleShapeId], midlew1, middleh1);

                    Bitmap middleBmpTemp1 = BitmapUtils.tintBitmapWithAlpha(middleBmpTempA1,
                            Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));

                    if (middleBmpTemp1.getWidth() != midlew1 || middleBmpTemp1.getHeight() != middleh1) {
                        Matrix matrixs1 = new Matrix();
                        matrixs1.setScale((float) midlew1 / (float) middleBmpTemp1.getWidth(), (float) middleh1
                                / (float) middleBmpTemp1.getHeight());

                        middleBmpTemp1 = Bitmap.createBitmap(middleBmpTemp1, 0, 0, middleBmpTemp1.getWidth(),
                                middleBmpTemp1.getHeight(), matrixs1, false);
                    }
                    Matrix matrix1 = new Matrix();
                    matrix1.postTranslate(320 - midlew1 / 2, 320 - middleh1 / 2);
                    matrix1.postScale(mMiddleScale, mMiddleScale, 320, 320);
                    matrix1.postRotate(mMiddleRotation, 320, 320);
                    matrix1.postTranslate(mMiddleTranslateX / mMartix, mMiddleTranslateY / mMartix);
                    Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(middleBmpTemp1, matrix1, paint1);

                    canvas.save();
                    middleBmpTemp1.recycle();
                }

                BitmapUtils.saveBitmap(bgBitmap, dirBgn.getAbsolutePath(), 100);
                bgBitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private int getAlphaByPercent(int percent) {
        if (percent == 100)
            return 8;
        // The percent is a transparency: 0 gives 255, 50 gives 255 - 127 = 128, and 100 is handled
        // above as 8. The result never drops below 8. The 255 cap only matters for negative input.
        int result = 255 - percent * 255 / 100;
        if (result > 255)
            result = 255;
        if (result <= 8)
            result = 8;
        return result;
    }

    private void startCut(Uri uri) {
        try {

            if ("content".equalsIgnoreCase(uri.getScheme())) {
                mCutImgeTemp = FileUtil.getFilePathFromUri(CreateCopybookEditActivity.this, uri);
            } else {
                mCutImgeTemp = uri.toString().replace("file://", "");
            }
            AppLog.logError("", "mCutImgeTemp=" + mCutImgeTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);

        // The crop is not returned in the Intent. It is written to imageUri instead, so imageUri
        // must be set before this call.
        intent.putExtra("return-data", false);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边

        intent.putExtra("output", imageUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true);
        // From API 24 the crop app needs an explicit read grant on the passed URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Set before leaving, so the stop caused by opening the crop screen can be told apart.
        isStopedByUserHand = true;
        // 44 is the request code the crop result comes back with.
        startActivityForResult(intent, 44);

    }

    /**
     * Returns the largest N among "N.png" files in the draft folder with N no greater than
     * fontCount, or 0 if there is none.
     */
    private int getLastWritenCount() {
        int lastWritenCount = 0;
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "-100");
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (f.getName().endsWith("png")) {
                        try {
                            // Names that are not numeric are skipped. A numeric name too large for
                            // an int throws in parseInt and is caught below.
                            if (NumberFormatUtils.isNumeric(f.getName().replace(".png", ""))) {
                                int writenSeq = Integer.parseInt((f.getName().replace(".png", "")));
                                // Numbers above fontCount are ignored, so pages beyond the current
                                // font count do not count.
                                if (writenSeq > lastWritenCount && writenSeq <= mModel.fontCount) {
                                    lastWritenCount = writenSeq;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return lastWritenCount;
    }
}
