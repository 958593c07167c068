/*
 * Draws text on a Canvas, either with a Typeface or, when none is given, by building Paths from
 * outline points that FreeTypeLib.getCharGlyph fills in for the first character from a font file.
 * drawTextWithFont walks the packed x,y coordinates and tags one point at a time. It opens a new
 * Path at each contour start and hands every later point to appendOutlinePoint, which adds a line
 * or a cubic segment. Each contour is drawn as soon as it closes, and the Canvas state and the
 * Paint's old Xfermode are put back at the end.
 */
package com.prinerex.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.Log;

import com.example.freetypejnidemo.FreeTypeLib;
import com.garletix.qsbase.common.log.L;

import java.io.File;

///////////////////////////////////////////////////////////////////////////
// 使用 Typeface 或 FreeType 轮廓数据绘制字符
///////////////////////////////////////////////////////////////////////////

public class FreeTypeGlyphRenderer {

    /**
     * fontPath is checked only when typeface is null; if that file does not exist, nothing is
     * drawn.
     */
    public static void drawTextWithFont(Canvas canvas, String text, float xOffset, float yOffset, Paint paint, String fontPath, String flagType, Typeface typeface) {
        if (typeface == null) {
            L.e("test", "tf == null!!!!!!!!!!!!!!!!!!!!!!");
            File freeTypeFile = new File(fontPath);
            if (!freeTypeFile.exists()) return;
        } else {
            paint.setTypeface(typeface);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative: with textSize 40, ascent -37 and descent 10, rectHeight is 40 -
            // 10 - 37 = -7, so the baseline lands at -3.5 + 37 + yOffset = 33.5 + yOffset.
            float rectHeight = paint.getTextSize() - fm.descent + fm.ascent;
            float baseYOffset = rectHeight / 2 - fm.ascent + yOffset;
            int saveCount = canvas.save();
            canvas.drawText(text, xOffset, baseYOffset, paint);
            canvas.restoreToCount(saveCount);
            return;
        }

        Xfermode oldXfermode = paint.getXfermode();
        int pathSaveCount = canvas.save();
        // In XOR mode, overlapping areas of separately drawn contours cancel, so a contour drawn
        // inside another clears that area instead of filling it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // coords holds x,y pairs, so 8192 ints give room for 4096 points, and tags has one entry
        // per point.
        int MAX_POINTS = 8192;
        int MAX_INDEX = MAX_POINTS / 2;
        int coords[] = new int[MAX_POINTS];
        int tags[] = new int[MAX_INDEX];
        int metainfoUpem[] = new int[2];
        //如果支持 外部加载多个字体 请在这里传入想要加载的字体
        int ret = FreeTypeLib.getCharGlyph(fontPath, text.charAt(0), coords, tags, metainfoUpem);

        // The native result is used as the contour count that ends the loop below. Only
        // text.charAt(0) is rendered, so empty text throws.
        int c6Num = ret;
        int upem = metainfoUpem[0]; //em值
        Log.e("testtag", String.format("轮廓数：%d\n", c6Num));
        // Scales font units to pixels: textSize 48 with upem 2048 gives about 0.0234 per unit.
        float ratio = paint.getTextSize() / upem;

        int startPoint[] = new int[2];
        Path path = null;
        boolean needMoveTo = true;
        int outlineCount = 0;

        int curPointTag = tags[0];

        startPoint[0] = coords[0];
        startPoint[1] = coords[1];

        // Keeps the smallest scaled y of tag-1 points, counting only values below 500. If it is
        // -60, yOffset grows by 60, so that point lands exactly on the caller's yOffset.
        int firstPointY = 500;
        for (int i = 0; i < MAX_INDEX; i++) {
            if (tags[i] == 1) {
                if ((coords[i * 2 + 1]) * ratio < firstPointY) {
                    firstPointY = (int) ((coords[i * 2 + 1]) * ratio);
                }
            }
        }

        if (firstPointY < 0) {
            yOffset = yOffset + -(firstPointY);
            L.e("test", "y 坐标有负数， 做矫正增加最大偏移" + -firstPointY + "    后 yOffrest=" + yOffset);
        }

        for (int coordIndex = 0; coordIndex < MAX_INDEX; coordIndex++) {
            int coordX;
            int coordY;

            // A point that repeats the previous point and tag, and also equals the current contour
            // start, is skipped only when flagType is "8".
            if (coordIndex > 0 && coords[coordIndex * 2] == coords[(coordIndex - 1) * 2] && coords[coordIndex * 2 + 1] == coords[(coordIndex - 1) * 2 + 1]
                    && tags[coordIndex] == tags[coordIndex - 1]) {
                if (coords[coordIndex * 2] == startPoint[0] && coords[coordIndex * 2 + 1] == startPoint[1]
                        && tags[coordIndex] == curPointTag) {

                    L.e("test", "----连续两个相等的点， 并且与开始点一致了。");

                    if (!TextUtils.isEmpty(flagType) && flagType.equals("8")) {
                        continue;
                    }
                }
            }

            // Each contour gets a fresh Path. Once more contours start than the native call
            // reported, the loop breaks, so the remaining array slots are never drawn.
            if (needMoveTo) {
                outlineCount++;
                if (outlineCount > c6Num) break;
                Log.e("testtag", "outline count============================" + outlineCount);
                coordX = coords[coordIndex * 2];
                coordY = coords[coordIndex * 2 + 1];
                curPointTag = tags[coordIndex];
                Log.e("testtag", String.format("X：%d --- Y : %d --- Tag : %d\n", coordX, coordY, curPointTag));

                startPoint[0] = coords[coordIndex * 2];
                startPoint[1] = coords[coordIndex * 2 + 1];
                path = new Path();
                path.moveTo(xOffset + startPoint[0] * ratio, yOffset + startPoint[1] * ratio); //贝塞尔曲线起始点
                needMoveTo = false;

            } else {
                coordX = coords[coordIndex * 2];
                coordY = coords[coordIndex * 2 + 1];
                int currentClipType = tags[coordIndex];
                Log.e("testtag", String.format("X：%d --- Y : %d --- Tag : %d\n", coordX, coordY, currentClipType));

                // 回到起始点或遇到 (0, 0) 时闭合当前轮廓并绘制
                if ((coords[coordIndex * 2] == startPoint[0] && coords[coordIndex * 2 + 1] == startPoint[1] && tags[coordIndex] == curPointTag) ||
                        (coords[coordIndex * 2] == 0 && coords[coordIndex * 2 + 1] == 0)) {
                    // A (0, 0) point also ends a contour. It is overwritten in coords with the
                    // start point and tag 1, so a straight line is drawn back to the start.
                    if ((coords[coordIndex * 2] == 0 && coords[coordIndex * 2 + 1] == 0)) {
                        // 用起始点替换 (0, 0)
                        coords[coordIndex * 2] = startPoint[0];
                        coords[coordIndex * 2 + 1] = startPoint[1];
                        tags[coordIndex] = 1;
                    }

                    appendOutlinePoint(coords, tags, path, coordIndex, ratio, xOffset, yOffset);
                    canvas.drawPath(path, paint);

                    needMoveTo = true;
                    continue;
                }

                appendOutlinePoint(coords, tags, path, coordIndex, ratio, xOffset, yOffset);
            }
        }
        canvas.restoreToCount(pathSaveCount);
        paint.setXfermode(oldXfermode);
    }

    /**
     * pointIndex is at least 1 here, because index 0 always takes the moveTo branch. Tag 1 adds a
     * line. Any other tag adds a cubic that uses the previous and current points as controls and
     * ends at the next point, and it is left out when the next point lies past the array.
     */
    private static void appendOutlinePoint(int coords[], int tags[], Path path, int pointIndex, float ratio, float xOffset, float yOffset) {
        if (tags[pointIndex] == 1) {
            path.lineTo(xOffset + coords[pointIndex * 2] * ratio, yOffset + coords[pointIndex * 2 + 1] * ratio);
        } else {
            if ((pointIndex + 1) * 2 + 1 < coords.length) {
                path.cubicTo(xOffset + coords[(pointIndex - 1) * 2] * ratio, yOffset + coords[(pointIndex - 1) * 2 + 1] * ratio,
                        xOffset + coords[pointIndex * 2] * ratio, yOffset + coords[pointIndex * 2 + 1] * ratio,
                        xOffset + coords[(pointIndex + 1) * 2] * ratio, yOffset + coords[(pointIndex + 1) * 2 + 1] * ratio);
            }
        }
    }
}
