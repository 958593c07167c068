/*
 * Estimates the pixel width of an integer's decimal text for a given Paint by adding up
 * per-character widths. On first use a fixed symbol string is measured once and stored in a map.
 * Later calls only look widths up, so a later change to the Paint's text size is not reflected.
 */
package com.prinerex.common.widget;

import android.graphics.Paint;

import java.util.HashMap;

public class TextWidthMeasurer {
    /**
     * Held by reference and only read when the cache is first filled.
     */
    private final Paint paint;

    // 计算一个值可能会用它去算别的 所以换种方案来让它只计算一次 然后值可以存起来被调用
    private HashMap<Character, Float> widthCache;

    public TextWidthMeasurer(Paint paint) {
        this.paint = paint;
    }

    /**
     * Example: 305 becomes "305", and its width is the cached widths of '3', '0' and '5' added
     * together; for a negative number the '-' width also comes from the cache.
     */
    public float measureWidth(int value) {
        return measureStringWidth(String.valueOf(value));
    }

    /**
     * 先存储常用字符的宽度到缓存，计算的时候按字符类型取出值直接相加：
     * 数字直接查表，英文字母按'a'的宽度，汉字按'汉'的宽度，
     * 其他字符先查缓存，查不到按'汉'的宽度计算
     */
    private float measureStringWidth(String value) {
        // Filled on the first measurement rather than in the constructor.
        if (widthCache == null) {    // 懒加载
            widthCache = new HashMap<>();
            // 第一次初始化这个字符集的时候
            final String symbols = "0123456789.汉，。；！？a ,.;'!+-/";
            float[] widths = new float[symbols.length()];
            // One getTextWidths call yields a width for each char of the string; a char listed
            // twice, such as '.', simply overwrites its entry with its own width.
            paint.getTextWidths(symbols, widths);
            for (int i = 0; i < widths.length; i++) {
                widthCache.put(symbols.charAt(i), widths[i]);
            }
        }
        float result = 0;
        int len = value.length();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            if (isDigitOrDot(ch)) {
                Float digitWidth = widthCache.get(ch);
                if (digitWidth != null) {
                    result += digitWidth;
                }
            } else if (isAsciiLetter(ch)) {
                Float aWidth = widthCache.get('a');
                if (aWidth != null) {
                    result += aWidth;
                }
            } else if (isChineseChar(ch)) {
                Float zWidth = widthCache.get('汉');
                if (zWidth != null) {
                    result += zWidth;
                }
            } else {                            // 其他字符先查缓存，查不到按汉字宽度计算
                // Punctuation from the symbol string is found here; anything else is counted as
                // one ideograph wide.
                Float cachedWidth = widthCache.get(ch);
                if (cachedWidth != null) {
                    result += cachedWidth;
                } else {
                    Float zWidth = widthCache.get('汉');
                    if (zWidth != null) {
                        result += zWidth;
                    }
                }
            }
        }
        return result;
    }

    private boolean isDigitOrDot(char ch) {
        return (ch >= '0' && ch <= '9') || ch == '.';
    }

    private boolean isAsciiLetter(char ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    private boolean isChineseChar(char ch) {
        // 0x4E00 to 0x9FA5 is the common range of the CJK Unified Ideographs block.
        return ch >= 0x4e00 && ch <= 0x9fa5;
    }
}
