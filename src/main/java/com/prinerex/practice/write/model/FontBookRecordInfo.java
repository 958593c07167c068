/*
 * Holds a practice record as pages, each a list of characters that carry a record value, a state
 * and recordParts.
 */
package com.prinerex.practice.write.model;

import java.util.List;

public class FontBookRecordInfo {
    public List<FontBookPracticeInfoPager> pages;

    public static class FontBookPracticeInfoPager {
        public List<FontBookPracticeInfoPagerChar> chars;
    }

    public static class FontBookPracticeInfoPagerChar {
        public int record;
        public int state;
        public int[] recordParts;
    }
}
