package com.prinerex.mrwritenative;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;

import java.util.Arrays;

//评测算法
public class Arithmetic {
    public static int defaultFlag;
    public static int lastScore = 1;

    static {
        // Loaded once at class initialisation; if the library is missing, the first use of this
        // class throws UnsatisfiedLinkError.
        System.loadLibrary("Arithmetic");
    }

    // 评测结果
    public static int scoreFiles(String manuscriptPath, String standardPath, int[] resultArr) {
        if (TextUtils.isEmpty(manuscriptPath) || TextUtils.isEmpty(standardPath)) return -1;

        Bitmap standardBitmap = BitmapFactory.decodeFile(standardPath, null);
        Bitmap playWriteBitmap = BitmapFactory.decodeFile(manuscriptPath, null);

        // Either decode may return null; computeScore turns that into -1, and the null checks
        // below skip recycling.
        int result = computeScore(playWriteBitmap, standardBitmap, resultArr);

        if (standardBitmap != null && !standardBitmap.isRecycled()) standardBitmap.recycle();
        if (playWriteBitmap != null && !playWriteBitmap.isRecycled())
            playWriteBitmap.recycle();
        return result;
    }

    // 评测结果
    public static int scoreFile(Bitmap playWriteBitmap, String standardPath, int[] resultArr) {
        if (TextUtils.isEmpty(standardPath)) return -1;

        // Only the standard bitmap is decoded and recycled here; the caller keeps ownership of
        // playWriteBitmap.
        Bitmap standardBitmap = BitmapFactory.decodeFile(standardPath);

        int result = computeScore(playWriteBitmap, standardBitmap, resultArr);

        if (standardBitmap != null && !standardBitmap.isRecycled()) standardBitmap.recycle();

        return result;
    }

    // 评测结果
    public static int scoreBitmaps(Bitmap playWriteBitmap, Bitmap standardBitmap, int[] resultArr) {
        return computeScore(playWriteBitmap, standardBitmap, resultArr);
    }

    // 评测结果
    private static int computeScore(Bitmap playWriteBitmap, Bitmap standardBitmap, int[] results) {
        try {
            //这里需要做空判断
            if (playWriteBitmap == null || standardBitmap == null || playWriteBitmap.isRecycled() || standardBitmap.isRecycled() || results == null) {
                return -1;
            }

            int playW = playWriteBitmap.getWidth();
            int playH = playWriteBitmap.getHeight();
            int standardW = standardBitmap.getWidth();
            int standardH = standardBitmap.getHeight();

            if (playW == 0 || playH == 0 || standardW == 0 || standardH == 0) return -1;

            // Both arrays use the standard bitmap's size, so a 300x200 standard gives 60000
            // pixels, whatever the handwritten size.
            int[] beforePixels = new int[standardW * standardH];
            int[] afterPixels = new int[standardW * standardH];

            if (playW == standardW && playH == standardH) {
                playWriteBitmap.getPixels(beforePixels, 0, standardW, 0, 0, standardW, standardH);
            } else {
                //手写未处理好
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(playWriteBitmap, standardW, standardH, true);
                scaledBitmap.getPixels(beforePixels, 0, standardW, 0, 0, standardW, standardH);
                scaledBitmap.recycle();
            }

            standardBitmap.getPixels(afterPixels, 0, standardW, 0, 0, standardW, standardH);


            long now = System.nanoTime();
            int[] resultArr = calculateScore(beforePixels, afterPixels, playW);
            long after = System.nanoTime();

            L.i("CalculateScore", "计算得分.........." + Arrays.toString(resultArr) + ", use time:" + (after - now) / 1000000f + "ms");

            // Copies exactly results.length entries, so results must be no longer than the native
            // array, or the exception path returns -1.
            System.arraycopy(resultArr, 0, results, 0, results.length);
            return 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 评分
     *
     * @param beforePixels 手写图片像素
     * @param afterPixels  标准图片像素
     * @param width        图片宽度
     * @return 得分结果
     */
    private static native int[] calculateScore(int[] beforePixels, int[] afterPixels, int width);
}
