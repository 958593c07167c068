/*
 * Timing data: a bpm and a total time, then characters each with a start and end, and strokes
 * nested inside with their own start and end.
 */
package com.prinerex.function.writing.model;

import java.util.List;

public class CopyMusicTransformData {
    public int bpm;
    public int allTime;
    public int lineEarlyTime;
    public List<ModelWord> characters;

    public static class ModelWord {
        public int index;
        public int start;
        public int end;
        public List<ModelLine> strokes;
    }

    public static class ModelLine {
        public int start;
        public int end;
    }
}
