/*
 * Static brush tables indexed by brush id 0 to 6: brushNames, brushIcons, brushShowIcons and
 * brushSelectors each hold seven entries that line up by index, while brushNamesByOrder and
 * brushOrder give a display ordering. getBrushSize turns a raw size into a drawing size for some
 * ids, and isPressureBrush picks out a subset of ids.
 */
package com.prinerex.commonlogic;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.util.CommonUtils;

public class BrushConfig {
    /**
     * The name arrays are filled from the application's string resources when the class is first
     * loaded, so any use of BrushConfig depends on FontApplication.getInstance() being usable at
     * that moment.
     */
    public static final String[] brushNames = {FontApplication.getInstance().getResources().getString(R.string.brush_pencil),
            FontApplication.getInstance().getResources().getString(R.string.brush_gangbi),
            FontApplication.getInstance().getResources().getString(R.string.brush_round),
            FontApplication.getInstance().getResources().getString(R.string.brush_langhao),
            FontApplication.getInstance().getResources().getString(R.string.brush_yanghao),
            FontApplication.getInstance().getResources().getString(R.string.brush_labi),
            FontApplication.getInstance().getResources().getString(R.string.brush_xiuli),
    };
    public static final int[] brushIcons = {
            R.drawable.ic_pen_qianbi,
            R.drawable.ic_pen_gangbi,
            R.drawable.ic_pen_maobi,
            R.drawable.ic_pen_maobi,
            R.drawable.ic_pen_maobi,
            R.drawable.ic_pen_labi,
            R.drawable.ic_pen_maobi_xiuli,
    };
    public static final int[] brushShowIcons = {
            R.drawable.ic_pen_show_qianbi,
            R.drawable.ic_pen_show_gangbi,
            R.drawable.ic_pen_show_maobi_yuantou,
            R.drawable.ic_pen_show_maobi_langhao,
            R.drawable.ic_pen_show_maobi_yanghao,
            R.drawable.ic_pen_show_labi,
            R.drawable.ic_pen_show_xiuli,
    };
    //brushNamesByOrder 中每一项在 brushNames 中的下标
    public static final int[] brushOrder = {2, 3, 4, 1, 0, 5, 6};
    /**
     * The same seven strings as brushNames, rearranged so that entry k equals
     * brushNames[brushOrder[k]]; for example, entry 0 is brushNames[2] and entry 3 is
     * brushNames[1].
     */
    public static final String[] brushNamesByOrder = {FontApplication.getInstance().getResources().getString(R.string.brush_round),
            FontApplication.getInstance().getResources().getString(R.string.brush_langhao),
            FontApplication.getInstance().getResources().getString(R.string.brush_yanghao),
            FontApplication.getInstance().getResources().getString(R.string.brush_gangbi),
            FontApplication.getInstance().getResources().getString(R.string.brush_pencil),
            FontApplication.getInstance().getResources().getString(R.string.brush_labi),
            FontApplication.getInstance().getResources().getString(R.string.brush_xiuli),
    };
    public static final int[] brushOrderByName = {2, 6, 3, 4, 1, 0, 5};

    public static final int[] brushSelectors = {
            R.drawable.selector_brush_qianbi,
            R.drawable.selector_brush_gangbi,
            R.drawable.selector_brush_yuantou,
            R.drawable.selector_brush_langhao,
            R.drawable.selector_brush_yanghao,
            R.drawable.selector_brush_labi,
            R.drawable.selector_brush_xiuli,
    };

    /**
     * Ids 0, 1 and 2 multiply brushSize by a factor and by half the screen density, then truncate
     * to int; any other id returns brushSize unchanged as a float. At density 2 the density factor
     * is exactly 1.
     */
    public static final float getBrushSize(int brushId, int brushSize) {
        if (brushId == 2) {
            // Id 2 works out to brushSize × density, e.g. size 10 at density 3 gives (int)(10 × 2
            // × 1.5) = 30.
            brushSize = (int) (brushSize * 2 * (CommonUtils.getScreenDensity() / 2.0f));
        } else if (brushId == 1) {
            // For id 1 the multiplier drops from 4 to 3 above size 22, so at density 2 size 22
            // gives 88 while 23 gives only 69.
            if (brushSize > 22) {
                brushSize = (int) (brushSize * 3 * (CommonUtils.getScreenDensity() / 2.0f));
            } else {
                brushSize = (int) (brushSize * 4 * (CommonUtils.getScreenDensity() / 2.0f));
            }
        } else if (brushId == 0) {
            // Id 0 goes the other way, ×2 up to 22 and ×3 above it, so at density 2 size 22 gives
            // 44 and 23 gives 69.
            if (brushSize > 22) {
                brushSize = (int) (brushSize * 3 * (CommonUtils.getScreenDensity() / 2.0f));
            } else {
                brushSize = (int) (brushSize * 2 * (CommonUtils.getScreenDensity() / 2.0f));
            }
        }
        return brushSize;
    }

    public static boolean isPressureBrush(int brushType) {
        return brushType == 2 || brushType == 3 || brushType == 4 || brushType == 6;
    }
}
