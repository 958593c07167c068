/*
 * Turns a character and a font size into a GlyphPath built from the outline in a font file. Raw
 * glyph data is cached per character (30 entries) and built paths per character-and-size (10
 * entries). The singleton is created when the class is first used, and its constructor picks one
 * of the downloaded typefaces at random. When no typeface is found, every lookup that misses both
 * caches returns null. ColorFullTextView calls getWordPath for each character it draws.
 */
package com.prinerex.common.widget.textview.colortext;

import android.graphics.Path;
import android.text.TextUtils;
import android.util.LruCache;

import com.example.freetypejnidemo.FreeTypeLib;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.FontDownloadModel;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GlyphPathCache {
    private                     String          tag          = "ColorFullDataHolder";
    private                     LruCache<Character, GlyphData> glyphCache   = new LruCache<>(30);
    private                     LruCache<String, GlyphPath> pathCache    = new LruCache<>(10);
    private static GlyphPathCache instance = new GlyphPathCache();

    public static GlyphPathCache getInstance() {
        return instance;
    }

    private String typefacePath;

    private GlyphPathCache() {
        List<FontDownloadModel> list = TypefaceDaoHelper.getInstance().loadAll();
        L.i(tag, "get typeface list, size:" + list.size());
        if (list.isEmpty()) return;

        int i;
        if (list.size() > 1) i = new Random().nextInt(list.size());
        else i = 0;
        FontDownloadModel model = list.get(i);
        typefacePath = model.getTypefacePath();
    }

    GlyphPath getWordPath(char word, float fontSize) {
        // The key joins the character and the size, e.g. 'A' at 24.0f gives "A24.0".
        String key = String.valueOf(word) + fontSize;
        GlyphPath path = pathCache.get(key);
        if (path == null) {
            path = new GlyphPath();
            // Every glyph advances by the font size, so characters sit in square cells.
            path.width = fontSize;

            GlyphData glyph = glyphCache.get(word);
            if (glyph == null) {
                if (TextUtils.isEmpty(typefacePath)) return null;
                glyph = new GlyphData();
                glyph.contourCount = FreeTypeLib.getCharGlyph(typefacePath, word, glyph.coords, glyph.verbs, glyph.bounds);

                glyphCache.put(word, glyph);
            }
            // The path is cached before its contours are added; the cache holds this same
            // instance, which is filled below, so later hits see the finished path.
            pathCache.put(key, path);
            int[] coords = glyph.coords;
            int[] verbs = glyph.verbs;
            int[] bounds = glyph.bounds;
            // A non-positive bounds[0] is replaced so the scale division cannot divide by zero or
            // flip sign; e.g. bounds[0] 240 at fontSize 48 gives a scale of 0.2.
            if (bounds[0] <= 0) bounds[0] = 255;
            int pathCount = 0;
            boolean preClose = false;
            float lastX = 0;
            float lastY = 0;
            int preFlag = 1;
            Path innerPath = null;
            ArrayList<GlyphPath.PathContour> contours = path.contours;
            float scale = fontSize / bounds[0];
            for (int j = 0; j < verbs.length; j++) {
                // Starts a contour at the first point or right after a close; lastX and lastY keep
                // that start point for the close test below.
                if (j == 0 || preClose) {
                    preClose = false;
                    innerPath = new Path();
                    lastX = coords[j * 2];
                    lastY = coords[j * 2 + 1];
                    preFlag = verbs[j];
                    innerPath.moveTo(lastX * scale + 0, lastY * scale + 0);
                    continue;
                }
                // A contour ends when a point returns to its start with the same verb, or at a
                // (0,0) point; the loop stops once contourCount contours are built.
                if ((coords[j * 2] == lastX && coords[j * 2 + 1] == lastY && verbs[j] == preFlag) || (coords[j * 2] == 0 && coords[j * 2 + 1] == 0)) {
                    innerPath.close();
                    contours.add(new GlyphPath.PathContour(innerPath));
                    preClose = true;
                    pathCount++;
                    if (pathCount >= glyph.contourCount) break;
                    continue;
                }
                // Verb 1 draws a straight line; any other verb draws a cubic curve that uses the
                // previous point and this point as controls and the next point as its end.
                if (verbs[j] == 1) {
                    innerPath.lineTo(coords[j * 2] * scale + 0, coords[j * 2 + 1] * scale + 0);
                } else {
                    // Skips the curve when the next point would lie past the end of coords.
                    if ((j + 1) * 2 + 1 < coords.length) {
                        float x1 = coords[(j - 1) * 2] * scale + 0;
                        float y1 = coords[(j - 1) * 2 + 1] * scale + 0;
                        float x2 = coords[(j + 1) * 2] * scale + 0;
                        float y2 = coords[(j + 1) * 2 + 1] * scale + 0;
                        float x3 = coords[j * 2] * scale + 0;
                        float y3 = coords[j * 2 + 1] * scale + 0;
                        innerPath.cubicTo(x1, y1, x3, y3, x2, y2);
                    }
                }
            }
            L.i(tag, "getWordPath....... stroke count:" + glyph.contourCount + ", path list size:" + contours.size());
        }
        return path;
    }
}
