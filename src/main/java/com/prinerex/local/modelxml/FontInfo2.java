/*
 * Plain holder for one font entry's box and size, filled by the template XML handler.
 */
package com.prinerex.local.modelxml;

public class FontInfo2 {
    public int fontX;
    public int fontY;
    public int fontWidth;
    public int fontHeight;
    public float fontSize;
}
