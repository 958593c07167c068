/*
 * Scores a handwritten character against a model image in five parts. The three public entry
 * points either decode bitmaps or accept them, free only the ones they decoded, and all pass
 * through computeScore. computeScore scales the handwriting to the model's size, reads both into
 * ARGB arrays and hands them to calculateScore. calculateScore turns each array into an ink mask,
 * measures both with Shape, and maps size, centre, angle, stroke overlap and grid layout each onto
 * 0..20. The five parts come back through the caller's array, and the return value is 1 on success
 * and -1 otherwise.
 */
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

    // 评测结果
    public static int scoreFiles(String manuscriptPath, String standardPath, int[] resultArr) {
        // A bitmap that fails to decode is not checked here; it reaches computeScore as null,
        // which returns -1.
        if (TextUtils.isEmpty(manuscriptPath) || TextUtils.isEmpty(standardPath)) return -1;

        Bitmap standardBitmap = BitmapFactory.decodeFile(standardPath, null);
        Bitmap playWriteBitmap = BitmapFactory.decodeFile(manuscriptPath, null);

        int result = computeScore(playWriteBitmap, standardBitmap, resultArr);

        // Both bitmaps were decoded by this method, so it recycles them whatever the score result.
        if (standardBitmap != null && !standardBitmap.isRecycled()) standardBitmap.recycle();
        if (playWriteBitmap != null && !playWriteBitmap.isRecycled())
            playWriteBitmap.recycle();
        return result;
    }

    // 评测结果
    public static int scoreFile(Bitmap playWriteBitmap, String standardPath, int[] resultArr) {
        if (TextUtils.isEmpty(standardPath)) return -1;

        // Only the model is decoded and recycled here; the handwriting bitmap stays with the
        // caller.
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

            // Both arrays take the model's size, so the handwriting is scaled to it below when the
            // sizes differ.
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
            int[] resultArr = calculateScore(beforePixels, afterPixels, standardW);
            long after = System.nanoTime();

            L.i("CalculateScore", "计算得分.........." + Arrays.toString(resultArr) + ", use time:" + (after - now) / 1000000f + "ms");

            // Copies results.length entries, so results must hold at most five; a longer array
            // makes arraycopy throw, and the catch turns that into -1.
            System.arraycopy(resultArr, 0, results, 0, results.length);
            return 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static final int PART_MAX = 20;

    /**
     * 评分: five parts of 0..20 each, so their sum is out of 100. Ink is the opaque pixels of an
     * image drawn on a transparent ground, or the dark pixels of an opaque one.
     *
     * @param beforePixels 手写图片像素
     * @param afterPixels  标准图片像素
     * @param width        图片宽度
     * @return 得分结果: size (大小), centre (重心), angle (角度), stroke (运笔), structure (结构)
     */
    private static int[] calculateScore(int[] beforePixels, int[] afterPixels, int width) {
        // Height follows from the array length, which computeScore sets to width times height.
        int height = afterPixels.length / width;
        boolean[] written = inkMask(beforePixels);
        boolean[] model = inkMask(afterPixels);
        Shape w = new Shape(written, width, height);
        Shape m = new Shape(model, width, height);
        // With no ink in either image every part scores 0; returning here also keeps the empty
        // boxes and zero counts out of the sums below.
        if (w.count == 0 || m.count == 0) return new int[5];

        // Geometric mean of the width and height ratios, each taken as smaller over larger: a 50 x
        // 40 box against a 100 x 80 model gives sqrt(0.5 x 0.5) = 0.5, which scores 10.
        float sizeRatio = (float) Math.sqrt(ratio(w.boxWidth(), m.boxWidth()) * ratio(w.boxHeight(), m.boxHeight()));
        // A centre half a model diagonal away scores 0.
        double shift = Math.hypot(w.cx - m.cx, w.cy - m.cy) / (0.5 * Math.hypot(m.boxWidth(), m.boxHeight()));
        // The axis of a nearly round model means little, so it weighs in with the model's
        // elongation; 30 degrees off costs the whole part.
        double angleOff = Math.abs(w.axis() - m.axis());
        // An axis is a direction without sense, so 170 and 10 degrees count as 20 apart.
        angleOff = Math.min(angleOff, Math.PI - angleOff);
        // For example, a model elongation of 0.15 weighs in at half, and 15 degrees off is half of
        // 30, so the penalty is 0.25 and the part scores 15.
        double anglePenalty = Math.min(1, m.elongation() / 0.3) * Math.min(1, angleOff / (Math.PI / 6));
        // Strokes count where they lie within a small distance of the model's ink, both ways.
        int reach = Math.max(2, Math.min(width, height) * 3 / 100);
        // Precision is the share of written ink near model ink, and recall is the share of model
        // ink near written ink. A 200 x 300 image gives a reach of 6, and any side under 67 pixels
        // gives the floor of 2.
        double precision = coveredFraction(written, dilate(model, width, height, reach), w.count);
        double recall = coveredFraction(model, dilate(written, width, height, reach), m.count);
        // Harmonic mean of the two: 0.8 and 0.6 give 0.96 / 1.4 ≈ 0.69, which scores 14.
        double stroke = precision + recall == 0 ? 0 : 2 * precision * recall / (precision + recall);
        // Ink spread over a grid laid on each character's own box compares the layout of the
        // strokes whatever the position and size.
        float[] wGrid = w.grid(written);
        float[] mGrid = m.grid(model);
        double common = 0;
        // Each grid sums to 1, so the summed minimums measure the overlap of the two in 0..1.
        for (int i = 0; i < wGrid.length; i++) common += Math.min(wGrid[i], mGrid[i]);

        return new int[]{part(sizeRatio), part(1 - shift), part(1 - anglePenalty), part(stroke), part(common)};
    }

    private static int part(double fraction) {
        // Clamps to 0..1 before scaling, so a shift or penalty above 1 scores 0; 0.83 gives
        // round(16.6) = 17.
        return (int) Math.round(PART_MAX * Math.max(0, Math.min(1, fraction)));
    }

    private static double ratio(int a, int b) {
        return (double) Math.min(a, b) / Math.max(a, b);
    }

    private static boolean[] inkMask(int[] pixels) {
        int transparent = 0;
        for (int p : pixels) if ((p >>> 24) < 128) transparent++;
        // If more than a tenth of the pixels have alpha under 128, the ground is taken as
        // transparent and alpha decides ink; otherwise luminance does.
        boolean alphaGround = transparent > pixels.length / 10;
        boolean[] mask = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if (alphaGround) {
                mask[i] = (p >>> 24) >= 128;
            } else {
                int luminance = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
                mask[i] = luminance < 128;
            }
        }
        return mask;
    }

    /**
     * Marks every pixel with ink within reach in x and y, using a summed-area table.
     */
    private static boolean[] dilate(boolean[] mask, int width, int height, int reach) {
        // At (y + 1, x + 1), sum holds the ink count of the rectangle from (0, 0) to (x, y); a
        // zero row and a zero column sit in front.
        int[] sum = new int[(width + 1) * (height + 1)];
        for (int y = 0; y < height; y++) {
            int row = 0;
            for (int x = 0; x < width; x++) {
                if (mask[y * width + x]) row++;
                sum[(y + 1) * (width + 1) + x + 1] = sum[y * (width + 1) + x + 1] + row;
            }
        }
        boolean[] out = new boolean[mask.length];
        for (int y = 0; y < height; y++) {
            int y0 = Math.max(0, y - reach), y1 = Math.min(height, y + reach + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - reach), x1 = Math.min(width, x + reach + 1);
                // Four lookups give the ink in the window of side 2 reach + 1 around (x, y),
                // clipped at the edges; any ink there marks the pixel.
                out[y * width + x] = sum[y1 * (width + 1) + x1] - sum[y0 * (width + 1) + x1] - sum[y1 * (width + 1) + x0] + sum[y0 * (width + 1) + x0] > 0;
            }
        }
        return out;
    }

    private static double coveredFraction(boolean[] mask, boolean[] cover, int count) {
        int covered = 0;
        for (int i = 0; i < mask.length; i++) if (mask[i] && cover[i]) covered++;
        // count is the ink of mask itself, and it is above 0 because calculateScore returns early
        // otherwise.
        return (double) covered / count;
    }

    /**
     * Box, centroid and second moments of the ink of one image.
     */
    private static class Shape {
        private static final int GRID = 8;
        final int width;
        /**
         * These extreme start values leave the box undefined when no ink is found; callers check
         * count first.
         */
        int count, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        double cx, cy, mu20, mu02, mu11;

        Shape(boolean[] mask, int width, int height) {
            this.width = width;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (!mask[y * width + x]) continue;
                    count++;
                    cx += x;
                    cy += y;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
            if (count == 0) return;
            cx /= count;
            cy /= count;
            for (int i = 0; i < mask.length; i++) {
                if (!mask[i]) continue;
                double dx = i % width - cx, dy = i / width - cy;
                mu20 += dx * dx;
                mu02 += dy * dy;
                mu11 += dx * dy;
            }
            mu20 /= count;
            mu02 /= count;
            mu11 /= count;
        }

        int boxWidth() {
            return maxX - minX + 1;
        }

        int boxHeight() {
            return maxY - minY + 1;
        }

        /** Direction of the principal axis, 0..PI. */
        double axis() {
            double a = 0.5 * Math.atan2(2 * mu11, mu20 - mu02);
            // Halving atan2 gives an angle in -PI/2..PI/2, which is then shifted into 0..PI.
            return a < 0 ? a + Math.PI : a;
        }

        /** 0 for a round spread of ink, towards 1 for a line. */
        double elongation() {
            double spread = mu20 + mu02;
            // The difference of the moment matrix's eigenvalues over their sum; a single pixel has
            // zero spread and counts as round.
            return spread == 0 ? 0 : Math.sqrt((mu20 - mu02) * (mu20 - mu02) + 4 * mu11 * mu11) / spread;
        }

        /** Share of the ink in each cell of a GRID x GRID grid over the box. */
        float[] grid(boolean[] mask) {
            float[] cells = new float[GRID * GRID];
            for (int i = 0; i < mask.length; i++) {
                if (!mask[i]) continue;
                // x - minX is at most boxWidth - 1, so the cell stays within 0..7: with a box 10
                // wide, offset 9 gives 72 / 10 = 7.
                int gx = (i % width - minX) * GRID / boxWidth();
                int gy = (i / width - minY) * GRID / boxHeight();
                cells[gy * GRID + gx] += 1f / count;
            }
            return cells;
        }
    }
}
