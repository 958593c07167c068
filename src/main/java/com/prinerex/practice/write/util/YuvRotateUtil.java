/*
 * Rotates a YUV 4:2:0 frame 90 degrees clockwise into a new buffer of the same size, so a w by h
 * frame becomes h by w. It reads chroma as interleaved pairs after the luma plane.
 */
package com.prinerex.practice.write.util;

public class YuvRotateUtil {
    private static YuvRotateUtil instance;

    //顺时针旋转90度
    public static byte[] rotateYuv420(byte[] src, int w, int h) {
        int y_size = w * h;
        int buffser_size = (int) (y_size * 1.5);
        byte[] result = new byte[buffser_size];
        int i = 0;

        int maxWidth = w / 2;
        int maxHeight = h / 2;

        for (int j = 0; j < w; j++) {// 列
            for (int k = h - 1; k >= 0; k--) {// 行
                // Reads each source column from bottom to top, so the bottom-left pixel becomes
                // the new top-left.
                result[i++] = src[k * w + j];
            }
        }

        for (int j = 0; j < w; j += 2) {
            for (int k = maxHeight - 1; k >= 0; k--) {
                result[i++] = src[w * h + k * w + j];
                result[i++] = src[w * h + k * w + j + 1];
            }
        }
        return result;
    }
}
