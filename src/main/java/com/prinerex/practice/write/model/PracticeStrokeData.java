/*
 * Plain data holder: a count plus an array of segments, each with position, size and text.
 */
package com.prinerex.practice.write.model;

public class PracticeStrokeData {

    public int count;

    public StrokeSegment[] segments;

    public static class StrokeSegment {

        public int x;

        public int y;

        public int width;

        public int height;

        public String text;
    }
}
