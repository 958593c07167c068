/*
 * Describes a template: a padding value and pages of characters, each with its text, an x, y
 * position and a size.
 */
package com.prinerex.practice.write.model;

import java.util.List;

public class FontBookTemplete {
    public int padding;
    public List<FontBookTempletePager> pages;

    public static class FontBookTempletePager {
        public List<FontBookTempletePagerChar> chars;
    }

    public static class FontBookTempletePagerChar {
        public String character;
        public float x;
        public float y;
        public float size;
    }
}
