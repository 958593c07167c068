/*
 * Holds a group of settings as plain mutable fields: a font id, three string values, several
 * integer spacing, count, size and padding values, and a two-dimensional int array. Every field is
 * public and also has a getter and setter, so callers may use either access path interchangeably;
 * nothing here validates or derives values.
 */
package com.prinerex.bean;

public class TypySettingInfo {
    public int fontId;
    /**
     * Kept as strings rather than numbers, so they start null and are never parsed here.
     */
    public String left2right, top2bottom, charPerLine;
    /**
     * Unset int fields stay 0.
     */
    public int
    charGap,
    lineGap, lines,
    type,
    size, paddingLeft,paddingTop;

    public int[][] typeModle;

    public int[][] getTypeModle() {
        return typeModle;
    }

    /**
     * Keeps the caller's array reference without copying, so later edits to that array are seen
     * through getTypeModle.
     */
    public void setTypeModle(int[][] typeModle) {
        this.typeModle = typeModle;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLeft2right() {
        return left2right;
    }

    public void setLeft2right(String left2right) {
        this.left2right = left2right;
    }

    public String getTop2bottom() {
        return top2bottom;
    }

    public void setTop2bottom(String top2bottom) {
        this.top2bottom = top2bottom;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int lineGap) {
        this.lineGap = lineGap;
    }

    public int getCharGap() {
        return charGap;
    }

    public void setCharGap(int charGap) {
        this.charGap = charGap;
    }

    public String getCharPerLine() {
        return charPerLine;
    }

    public void setCharPerLine(String charPerLine) {
        this.charPerLine = charPerLine;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
