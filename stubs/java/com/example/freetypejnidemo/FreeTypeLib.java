package com.example.freetypejnidemo;

import org.apache.fontbox.ttf.GlyphData;
import org.apache.fontbox.ttf.GlyphDescription;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the FreeType JNI demo's glyph reader, in Java over Apache FontBox's TrueType parser.
 * getCharGlyph fills, for the outline of ch in the font file: coords with x,y per point in font
 * units, y growing downwards from the font's ascender; tags with 1 for on-curve points and 0 for
 * off-curve (quadratic control) points; each contour followed by a repeat of its first point; the
 * rest of both arrays zero. metrics[0] gets the units per em. It returns the number of contours
 * written, 0 when the font has no outline for ch or cannot be read.
 */
public class FreeTypeLib {
    private static final int ON_CURVE = 1;
    private static String openPath;
    private static TrueTypeFont openFont;

    public static synchronized int getCharGlyph(String fontFilePath, char ch, int[] coords, int[] tags, int[] metrics) {
        Arrays.fill(coords, 0);
        Arrays.fill(tags, 0);
        try {
            TrueTypeFont font = open(fontFilePath);
            metrics[0] = font.getUnitsPerEm();
            int glyphId = font.getUnicodeCmapLookup().getGlyphId(ch);
            GlyphData glyph = glyphId > 0 ? font.getGlyph().getGlyph(glyphId) : null;
            if (glyph == null) return 0;
            GlyphDescription outline = glyph.getDescription();
            int ascender = font.getHorizontalHeader().getAscender();
            int room = Math.min(coords.length / 2, tags.length);
            int out = 0;
            int first = 0;
            for (int contour = 0; contour < outline.getContourCount(); contour++) {
                int last = outline.getEndPtOfContours(contour);
                if (out + last - first + 2 > room) return contour;
                for (int p = first; p <= last + 1; p++) {
                    int point = p <= last ? p : first;
                    coords[out * 2] = outline.getXCoordinate(point);
                    coords[out * 2 + 1] = ascender - outline.getYCoordinate(point);
                    tags[out] = outline.getFlags(point) & ON_CURVE;
                    out++;
                }
                first = last + 1;
            }
            return outline.getContourCount();
        } catch (IOException e) {
            return 0;
        }
    }

    private static TrueTypeFont open(String path) throws IOException {
        if (!path.equals(openPath)) {
            if (openFont != null) openFont.close();
            openFont = null;
            openPath = null;
            openFont = new TTFParser(false, true).parse(new File(path));
            openPath = path;
        }
        return openFont;
    }
}
