package com.prinerex.mrwritenative;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prinerex.practice.write.model.FontBookTemplete;
import com.prinerex.practice.write.util.FontBookUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

//图片处理
public class ImageProcess {
    /**
     * 保存处理后生成的png图片
     *
     * @param sourcePath 原图片路径
     * @param destPath   处理后路径
     */
    public static int saveProcessedImage(final String sourcePath, final String destPath, int strokeIndex) {
        // Returns -1 when a path is null, decoding or processing yields no bitmap, or writing the
        // file fails; every other path returns 0.
        if (sourcePath == null || destPath == null) return -1;

        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap == null) return -1;
        Bitmap retBitmap = processBitmap(bitmap, strokeIndex);
        if (retBitmap == null) return -1;

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            // PNG is lossless, so the quality value 100 has no effect.
            retBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            bitmap.recycle();
            retBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(out);
        }
        return 0;
    }

    /**
     * 处理图片
     */
    public static Bitmap processBitmap(Bitmap sourceBitmap, int strokeIndex) {
        if (sourceBitmap == null) return null;

        int W = sourceBitmap.getWidth();
        int H = sourceBitmap.getHeight();

        // calPixel starts all zero, so every pixel that is not marked stays fully transparent in
        // the result.
        int[] sourcePixel = new int[W * H];
        int[] calPixel = new int[W * H];

        sourceBitmap.getPixels(sourcePixel, 0, W, 0, 0, W, H);

        //标记已知点
        if (markTransitions(sourcePixel, calPixel, W, strokeIndex) == 0) {
            return Bitmap.createBitmap(calPixel, W, H, Bitmap.Config.ARGB_8888);
        }

        return null;
    }

    /** Long side of the downscaled frame the paper is looked for in. */
    private static final int DETECT_SIZE = 320;
    /** Least correlation between the frame and a page image for the page to count as found. */
    private static final double MIN_PAGE_MATCH = 0.3;

    /**
     * 裁剪图片: finds the practice page in a camera frame and cuts the characters written on it.
     * The sheet of paper is the bright region around the centre of the frame, its corners are the
     * locating points, and the page is the one of the book whose image matches the frame best.
     * Each character cell with handwriting (ink darker than the printed page there) is saved as
     * black ink on transparent to cutPath, named "x-y.png" after the cell centre in page image
     * pixels.
     *
     * @param beforePixels the NV21 frame, already turned upright
     * @param afterPixels  {width, height} of the frame
     * @param sourcePath   the font book, whose template and page images are in its book folder
     * @param cutPath      folder for the cut characters
     * @return {1, page number} when cut; {2, 0} when no page of the book matches; {3, 0} when
     * the paper is not found; {4, 0} when the book's files are missing or unreadable
     */
    public static int[] cutImage(byte[] beforePixels, int[] afterPixels, String sourcePath, String cutPath) {
        int width = afterPixels[0], height = afterPixels[1];
        FontBookTemplete template = FontBookUtil.loadTemplate(sourcePath);
        if (template == null || template.pages == null || template.pages.isEmpty()) return new int[]{4, 0};

        int step = Math.max(1, Math.max(width, height) / DETECT_SIZE);
        int sw = width / step, sh = height / step;
        int[] small = new int[sw * sh];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) small[y * sw + x] = beforePixels[y * step * width + x * step] & 0xFF;
        }
        int threshold = otsuThreshold(small);
        float[] corners = paperCorners(small, sw, sh, threshold);
        if (corners == null) return new int[]{3, 0};
        for (int i = 0; i < 4; i++) refineCorner(corners, i, beforePixels, width, height, threshold, step);

        int bestPage = 0;
        double bestMatch = Double.NEGATIVE_INFINITY;
        for (int page = 1; page <= template.pages.size(); page++) {
            double match = pageMatch(FontBookUtil.getPageImagePath(sourcePath, page), beforePixels, width, height, corners);
            if (match > bestMatch) {
                bestMatch = match;
                bestPage = page;
            }
        }
        if (bestPage == 0) return new int[]{4, 0};
        if (bestMatch < MIN_PAGE_MATCH) return new int[]{2, 0};

        Bitmap pageBitmap = BitmapFactory.decodeFile(FontBookUtil.getPageImagePath(sourcePath, bestPage));
        if (pageBitmap == null) return new int[]{4, 0};
        double[] h = homography(pageBitmap.getWidth(), pageBitmap.getHeight(), corners);
        new File(cutPath).mkdirs();
        for (FontBookTemplete.FontBookTempletePagerChar c : template.pages.get(bestPage - 1).chars) {
            Bitmap cut = cutCharacter(c, pageBitmap, beforePixels, width, height, h);
            if (cut == null) continue;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(cutPath, (int) (c.x + c.size / 2) + "-" + (int) (c.y + c.size / 2) + ".png"));
                cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
                cut.recycle();
            }
        }
        pageBitmap.recycle();
        return new int[]{1, bestPage};
    }

    private static int otsuThreshold(int[] gray) {
        int[] histogram = new int[256];
        for (int g : gray) histogram[g]++;
        long sumAll = 0;
        for (int i = 0; i < 256; i++) sumAll += (long) i * histogram[i];
        long sumBelow = 0;
        int countBelow = 0, best = 128;
        double bestVariance = -1;
        for (int t = 0; t < 256; t++) {
            countBelow += histogram[t];
            sumBelow += (long) t * histogram[t];
            int countAbove = gray.length - countBelow;
            if (countBelow == 0 || countAbove == 0) continue;
            double meanBelow = (double) sumBelow / countBelow, meanAbove = (double) (sumAll - sumBelow) / countAbove;
            double variance = (double) countBelow * countAbove * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (variance > bestVariance) {
                bestVariance = variance;
                best = t;
            }
        }
        return best;
    }

    /**
     * Corners (top left, top right, bottom right, bottom left, as x/y pairs) of the bright region
     * holding the centre of the frame, or null when that region is not the paper: the centre is
     * dark or the region covers under a quarter of the frame.
     */
    private static float[] paperCorners(int[] gray, int w, int h, int threshold) {
        int start = h / 2 * w + w / 2;
        if (gray[start] <= threshold) return null;
        boolean[] seen = new boolean[gray.length];
        int[] queue = new int[gray.length];
        int head = 0, tail = 0;
        queue[tail++] = start;
        seen[start] = true;
        int tl = start, tr = start, br = start, bl = start;
        while (head < tail) {
            int i = queue[head++];
            int x = i % w, y = i / w;
            if (x + y < tl % w + tl / w) tl = i;
            if (x + y > br % w + br / w) br = i;
            if (x - y > tr % w - tr / w) tr = i;
            if (x - y < bl % w - bl / w) bl = i;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && gray[n] > threshold) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        if (tail < gray.length / 4) return null;
        return new float[]{tl % w, tl / w, tr % w, tr / w, br % w, br / w, bl % w, bl / w};
    }

    /**
     * Moves corner i (found on the downscaled frame) to the outermost paper pixel of the full
     * frame near it, in the same diagonal direction.
     */
    private static void refineCorner(float[] corners, int i, byte[] nv21, int width, int height, int threshold, int step) {
        int dx = i == 1 || i == 2 ? 1 : -1, dy = i >= 2 ? 1 : -1;
        int cx = (int) corners[2 * i] * step, cy = (int) corners[2 * i + 1] * step;
        int best = Integer.MIN_VALUE;
        for (int y = Math.max(0, cy - 2 * step); y < Math.min(height, cy + 3 * step); y++) {
            for (int x = Math.max(0, cx - 2 * step); x < Math.min(width, cx + 3 * step); x++) {
                if ((nv21[y * width + x] & 0xFF) > threshold && dx * x + dy * y > best) {
                    best = dx * x + dy * y;
                    corners[2 * i] = x;
                    corners[2 * i + 1] = y;
                }
            }
        }
    }

    /**
     * Maps page image coordinates onto the frame: the page corners go to the paper corners.
     * Returns h0..h7 of X = (h0 u + h1 v + h2) / (h6 u + h7 v + 1), Y = (h3 u + h4 v + h5) / (...).
     */
    private static double[] homography(int pageW, int pageH, float[] corners) {
        double[][] src = {{0, 0}, {pageW, 0}, {pageW, pageH}, {0, pageH}};
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double u = src[i][0], v = src[i][1], x = corners[2 * i], y = corners[2 * i + 1];
            a[2 * i] = new double[]{u, v, 1, 0, 0, 0, -u * x, -v * x, x};
            a[2 * i + 1] = new double[]{0, 0, 0, u, v, 1, -u * y, -v * y, y};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) pivot = r;
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            for (int r = 0; r < 8; r++) {
                if (r == col || a[col][col] == 0) continue;
                double f = a[r][col] / a[col][col];
                for (int k = col; k < 9; k++) a[r][k] -= f * a[col][k];
            }
        }
        double[] h = new double[8];
        for (int i = 0; i < 8; i++) h[i] = a[i][8] / a[i][i];
        return h;
    }

    /**
     * Frame brightness (0..255) at page point (u, v), bilinear; -1 outside the frame.
     */
    private static float frameGray(byte[] nv21, int width, int height, double[] h, double u, double v) {
        double d = h[6] * u + h[7] * v + 1;
        double x = (h[0] * u + h[1] * v + h[2]) / d, y = (h[3] * u + h[4] * v + h[5]) / d;
        if (x < 0 || y < 0 || x >= width - 1 || y >= height - 1) return -1;
        int x0 = (int) x, y0 = (int) y;
        double fx = x - x0, fy = y - y0;
        int i = y0 * width + x0;
        double top = (nv21[i] & 0xFF) * (1 - fx) + (nv21[i + 1] & 0xFF) * fx;
        double bottom = (nv21[i + width] & 0xFF) * (1 - fx) + (nv21[i + width + 1] & 0xFF) * fx;
        return (float) (top * (1 - fy) + bottom * fy);
    }

    private static int gray(int argb) {
        return (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
    }

    /**
     * Correlation of a page image with the frame laid onto it, compared as the mean brightness of
     * the cells of a 48 x 48 grid, which a few pixels of misplacement do not upset; NaN when the
     * page image cannot be read.
     */
    private static double pageMatch(String pagePath, byte[] nv21, int width, int height, float[] corners) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return Double.NaN;
        int pageW = options.outWidth, pageH = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(pageW, pageH) / 200);
        Bitmap page = BitmapFactory.decodeFile(pagePath, options);
        if (page == null) return Double.NaN;
        double[] h = homography(pageW, pageH, corners);
        int grid = 48, sub = 4;
        double sp = 0, sf = 0, spp = 0, sff = 0, spf = 0;
        int n = 0;
        for (int gy = 0; gy < grid; gy++) {
            for (int gx = 0; gx < grid; gx++) {
                double pg = 0, f = 0;
                int k = 0;
                for (int s = 0; s < sub * sub; s++) {
                    double u = (gx + (s % sub + 0.5) / sub) * pageW / grid, v = (gy + (s / sub + 0.5) / sub) * pageH / grid;
                    float frame = frameGray(nv21, width, height, h, u, v);
                    if (frame < 0) continue;
                    f += frame;
                    pg += gray(page.getPixel((int) (u * page.getWidth() / pageW), (int) (v * page.getHeight() / pageH)));
                    k++;
                }
                if (k == 0) continue;
                pg /= k;
                f /= k;
                sp += pg;
                sf += f;
                spp += pg * pg;
                sff += f * f;
                spf += pg * f;
                n++;
            }
        }
        page.recycle();
        if (n == 0) return 0;
        double cov = spf - sp * sf / n, varP = spp - sp * sp / n, varF = sff - sf * sf / n;
        return varP <= 0 || varF <= 0 ? 0 : cov / Math.sqrt(varP * varF);
    }

    /**
     * The handwriting in one character cell: pixels clearly darker, relative to the paper's white
     * in the cell, than the printed page at the same place. Null when the cell has too little ink
     * to be written.
     */
    private static Bitmap cutCharacter(FontBookTemplete.FontBookTempletePagerChar c, Bitmap page, byte[] nv21, int width, int height, double[] h) {
        int size = Math.round(c.size);
        if (size <= 0) return null;
        float[] frame = new float[size * size];
        float[] sorted = new float[size * size];
        int n = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float f = frameGray(nv21, width, height, h, c.x + x + 0.5, c.y + y + 0.5);
                frame[y * size + x] = f;
                if (f >= 0) sorted[n++] = f;
            }
        }
        if (n == 0) return null;
        Arrays.sort(sorted, 0, n);
        float white = Math.max(1, sorted[n * 9 / 10]);
        int[] pixels = new int[size * size];
        int ink = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int px = Math.min(page.getWidth() - 1, (int) c.x + x), py = Math.min(page.getHeight() - 1, (int) c.y + y);
                float f = frame[y * size + x];
                if (f >= 0 && f / white < gray(page.getPixel(px, py)) / 255f - 0.3f) {
                    pixels[y * size + x] = Color.BLACK;
                    ink++;
                }
            }
        }
        if (ink < size * size / 100) return null;
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * 标记已知点
     */
    private static int markTransitions(int[] srcData, int[] resultData, final int width, int strokeIndex) {
        int h = srcData.length / width;
        int col = -1;
        boolean preIsFillRow = false;
        boolean preIsFillCol = false;
        for (int i = 0; i < srcData.length; i++) {//扫描行
            // Each new row starts outside a run, so a run that touches the right edge is never
            // closed at its last pixel.
            if (i % width == 0) {
                preIsFillRow = false;
            }
            if (srcData[i] != 0) {
                if (!preIsFillRow) {
                    resultData[i] = strokeIndex;
                    preIsFillRow = true;
                }
            } else if (preIsFillRow) {
                resultData[i - 1] = strokeIndex;
                preIsFillRow = false;
            }

            // This reuses the same loop for a column-major walk. With width 4 and height 3, i%3
            // wraps at i=0, 3, 6 and 9, so col runs from 0 to 3.
            int thisCol = i % h;
            if (thisCol == 0) {
                col++;
                preIsFillCol = false;
            }
            int thisColIndex = thisCol * width + col;
            if (srcData[thisColIndex] != 0) {
                if (!preIsFillCol) {
                    resultData[thisColIndex] = strokeIndex;
                    preIsFillCol = true;
                }
            } else if (preIsFillCol) {
                // This marks the pixel directly above, which was the last filled pixel of the
                // vertical run.
                resultData[thisColIndex - width] = strokeIndex;
                preIsFillCol = false;
            }
        }
        return 0;
    }

    // 关闭io
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
