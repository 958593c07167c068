/*
 * Holds one character's outline at one size as a list of contours plus an advance width. Each
 * contour measures its length once, so getSegmentPath can return the leading share set by ratio,
 * e.g. ratio 0.5 gives the first half.
 */
package com.prinerex.common.widget.textview.colortext;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.ArrayList;

class GlyphPath {
    float width;
    ArrayList<PathContour> contours = new ArrayList<>();

    static class PathContour {
        Path path;
        private float[] point;
        private Path   cachedPath;
        PathMeasure measure;
        private float length;

        PathContour(Path path) {
            this.path = path;
            measure = new PathMeasure();
            measure.setPath(path, false);
            length = measure.getLength();
            point = new float[2];
        }

        Path getSegmentPath(float ratio) {
            // The same Path object is reset and returned on every call, so a caller must finish
            // using it before asking again.
            if (cachedPath == null) cachedPath = new Path();
            cachedPath.reset();
            measure.getSegment(0, length * ratio, cachedPath, true);
            return cachedPath;
        }
    }
}
