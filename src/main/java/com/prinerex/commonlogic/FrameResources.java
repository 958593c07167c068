/*
 * Static drawable tables: framePatterns row r lists the drawable variants for pattern r,
 * frameSmallIcons gives one small icon per row at the same index, and lineWidthNormal and
 * lineWidthSelected hold paired normal and selected drawables for five widths. Callers index these
 * arrays directly, so they must keep lengths and orders aligned.
 */
package com.prinerex.commonlogic;

import com.prinerex.R;

public class FrameResources {
    /**
     * Eleven rows. Row 0 holds a single drawable, the same one as frameSmallIcons[0], so any
     * second index above 0 on that row throws ArrayIndexOutOfBoundsException. Rows 1 to 10 each
     * hold five drawables. In rows 6 to 8 the resource suffixes run 1 to 5 instead of 0 to 4, so
     * array index i there refers to the resource with suffix i + 1.
     */
    public static final int[][] framePatterns = {
            {R.drawable.fontmiddle_null},
            {
                    R.drawable.res_kuangxian_yuan_0,
                    R.drawable.res_kuangxian_yuan_1,
                    R.drawable.res_kuangxian_yuan_2,
                    R.drawable.res_kuangxian_yuan_3,
                    R.drawable.res_kuangxian_yuan_4,
            },
            {
                    R.drawable.res_kuangxian_fang_0,
                    R.drawable.res_kuangxian_fang_1,
                    R.drawable.res_kuangxian_fang_2,
                    R.drawable.res_kuangxian_fang_3,
                    R.drawable.res_kuangxian_fang_4
            },
            {
                    R.drawable.res_kuangxian_chang_0,
                    R.drawable.res_kuangxian_chang_1,
                    R.drawable.res_kuangxian_chang_2,
                    R.drawable.res_kuangxian_chang_3,
                    R.drawable.res_kuangxian_chang_4,
            },
            {
                    R.drawable.res_kuangxian_xin_0,
                    R.drawable.res_kuangxian_xin_1,
                    R.drawable.res_kuangxian_xin_2,
                    R.drawable.res_kuangxian_xin_3,
                    R.drawable.res_kuangxian_xin_4,
            },
            {
                    R.drawable.res_kuangxian_shan_0,
                    R.drawable.res_kuangxian_shan_1,
                    R.drawable.res_kuangxian_shan_2,
                    R.drawable.res_kuangxian_shan_3,
                    R.drawable.res_kuangxian_shan_4
            },
            {
                    R.drawable.res_kuangxian_74_1,
                    R.drawable.res_kuangxian_74_2,
                    R.drawable.res_kuangxian_74_3,
                    R.drawable.res_kuangxian_74_4,
                    R.drawable.res_kuangxian_74_5
            },
            {
                    R.drawable.res_kuangxian_910_1,
                    R.drawable.res_kuangxian_910_2,
                    R.drawable.res_kuangxian_910_3,
                    R.drawable.res_kuangxian_910_4,
                    R.drawable.res_kuangxian_910_5
            },
            {
                    R.drawable.res_kuangxian_108_1,
                    R.drawable.res_kuangxian_108_2,
                    R.drawable.res_kuangxian_108_3,
                    R.drawable.res_kuangxian_108_4,
                    R.drawable.res_kuangxian_108_5
            },
            {
                    R.drawable.res_kuangxian_changconner_0,
                    R.drawable.res_kuangxian_changconner_1,
                    R.drawable.res_kuangxian_changconner_2,
                    R.drawable.res_kuangxian_changconner_3,
                    R.drawable.res_kuangxian_changconner_4,
            },
            {
                    R.drawable.res_kuangxian_shuconner_0,
                    R.drawable.res_kuangxian_shuconner_1,
                    R.drawable.res_kuangxian_shuconner_2,
                    R.drawable.res_kuangxian_shuconner_3,
                    R.drawable.res_kuangxian_shuconner_4,
            }
    };
    /**
     * Eleven entries, one per framePatterns row in the same order; each name matches the base name
     * of the row at that index, and entry 0 reuses the drawable of framePatterns[0][0].
     */
    public static final int[] frameSmallIcons = {
            R.drawable.fontmiddle_null,
            R.drawable.res_kuangxian_yuan_small,
            R.drawable.res_kuangxian_fang_small,
            R.drawable.res_kuangxian_chang_small,
            R.drawable.res_kuangxian_xin_small,
            R.drawable.res_kuangxian_shan_small,
            R.drawable.res_kuangxian_74_small,
            R.drawable.res_kuangxian_910_small,
            R.drawable.res_kuangxian_108_small,
            R.drawable.res_kuangxian_changconner_small,
            R.drawable.res_kuangxian_shuconner_small
    };

    /**
     * Five entries, the same count as the drawables in each of framePatterns rows 1 to 10; index i
     * here pairs with lineWidthSelected[i].
     */
    public static final int[] lineWidthNormal = {
            R.drawable.res_linewidth_0_n,
            R.drawable.res_linewidth_1_n,
            R.drawable.res_linewidth_2_n,
            R.drawable.res_linewidth_3_n,
            R.drawable.res_linewidth_4_n,
    };
    /**
     * Selected counterpart of lineWidthNormal, with the same length and order and the suffix _p in
     * place of _n.
     */
    public static final int[] lineWidthSelected = {
            R.drawable.res_linewidth_0_p,
            R.drawable.res_linewidth_1_p,
            R.drawable.res_linewidth_2_p,
            R.drawable.res_linewidth_3_p,
            R.drawable.res_linewidth_4_p,
    };
}
