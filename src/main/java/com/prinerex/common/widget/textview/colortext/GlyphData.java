/*
 * Raw outline buffers for one character, filled by the native glyph call.
 */
package com.prinerex.common.widget.textview.colortext;

class GlyphData {
    int contourCount;
    int[] coords  = new int[128 * 64];
    int[] verbs   = new int[128 * 32];
    int[] bounds  = new int[2];
}
