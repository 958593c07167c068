/*
 * Two int arrays of eight entries each, read by index; both start with the same value, and every
 * later index holds a different value in each array.
 */
package com.prinerex.commonlogic;

public class ToolIconIds {
    public static final int[] normalIcons = new int[]{
            2131230908,
            2131231181,
            2131231173,
            2131231169,
            2131231179,
            2131231175,
            2131231171,
            2131231177
    };
    public static final int[] selectedIcons = new int[]{
            2131230908,
            2131231182,
            2131231174,
            2131231170,
            2131231180,
            2131231176,
            2131231172,
            2131231178
    };
}
