package com.prinerex.mrwritenative;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//图片处理
public class ImageProcess {
    static {
        // opencv_java3 is loaded before imageProcess-lib.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("imageProcess-lib");
    }

    /**
     * 保存处理后生成的png图片
     *
     * @param sourcePath 原图片路径
     * @param destPath   处理后路径
     */
    public static int saveProcessedImage(final String sourcePath, final String destPath, int strokeIndex) {
        // Returns -1 when a path is null or decoding or processing yields no bitmap; every other
        // path returns 0.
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
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * 裁剪图片
     */
    public static native int[] cutImage(byte[] beforePixels, int[] afterPixels, String sourcePath, String cutPath);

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
