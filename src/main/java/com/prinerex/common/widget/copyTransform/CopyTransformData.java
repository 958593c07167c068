/*
 * Serializable model of a timed copying exercise: total and challenge duration, a list of words,
 * and for each word its lines, each with start and end times in milliseconds and image paths. The
 * package-private fields are not supplied by callers but filled by CopyTransformView.setData,
 * which turns times into pixel offsets (markSize, markTotalSize, top, bottom, millisHeight) and
 * records indices and selection state.
 */
package com.prinerex.common.widget.copyTransform;

import java.io.Serializable;
import java.util.List;

public class CopyTransformData implements Serializable {
    public int      totalTimeMillis;
    public int      challengeTimeMillis;
    /**
     * Milliseconds covered by one marker diameter; setData replaces 0 with 100.
     */
    public int      markDuration;         //每个标记物对应的时长
    /**
     * Always overwritten by setData with 15dp converted to pixels.
     */
    float           markSize;             //标记物直径，默认15dp
    /**
     * Total pixel height of the timeline: totalTimeMillis * markSize / markDuration, e.g. 60000 ms
     * at 30 px per 100 ms gives 18000 px.
     */
    float           markTotalSize;        //标记物所需总的Size
    public int      minSpaceTime;         //最小间距时间
    public int      musicBPM;             //音乐BPM
    public int      status;
    public int      timeComeOutEarly;
    public List<ModelWord> wordList;

    @Override
    public String toString() {
        // Prints only a subset of the fields.
        return "CopyTransformData{" +
                "totalTimeMillis=" + totalTimeMillis +
                ", challengeTimeMillis=" + challengeTimeMillis +
                ", markTotalSize=" + markTotalSize +
                ", minSpaceTime=" + minSpaceTime +
                ", markDuration=" + markDuration +
                ", status=" + status +
                ", wordList=" + wordList +
                '}';
    }

    public static class ModelWord implements Serializable {
        public  String         imagePath;
        public  String         imageStandardPath;
        public  String         outlineImagePath;
        public  String         outlineBigImagePath;
        public  int            startTime;
        public  int            endTime;
        public  int            copyIndex;
        /**
         * Position of this word in wordList, set by setData and used to find its thumbnail in the
         * right column.
         */
        int                    wordIndex;
        /**
         * Switched by CopyTransformView as the scroll position enters or leaves the word's time
         * range.
         */
        boolean                selected;//当前是否被选中
        public  List<ModelLine> lineList;

        @Override
        public String toString() {
            return "\nword{" +
                    startTime + "->" + endTime +
                    ", lineList='" + lineList + '\'' +
                    '}';
        }
    }

    public static class ModelLine implements Serializable {
        public  String imagePath;
        public  String outlineImagePath;
        public  int    startTime;
        public  int    endTime;
        /**
         * startTime times millisHeight, e.g. 2000 ms at 0.3 px/ms gives 600 px.
         */
        float          top;         //根据时间换算后的top值
        float          bottom;      //根据时间换算后的bottom值
        int            wordIndex;
        int            lineIndex;
        int            lineType;
        /**
         * Running index across the lines of all words, not within one word.
         */
        int            index;
        int            costCount;
        boolean        selected;//当前是否被选中
        /**
         * Pixels per millisecond, shared by every line of one data set.
         */
        float          millisHeight;

        @Override
        public String toString() {
            return "\n\tline{" +
                    startTime + "->" + endTime +
                    '}';
        }
    }
}
