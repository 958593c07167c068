/*
 * Computes where each cell of a numbered layout (ids 1 to 16) sits and how big it is, reading the
 * tables below at index layoutId − 1. Layouts 6, 7, 8, 10, 11, 14, 15 and 16 are grids whose cells
 * share one size and whose positions are computed from a start point and the cell id; every other
 * layout lists each cell's position and size explicitly. getRowLength gives the number of cells to
 * iterate over, getCellX, getCellY and getCellSize give each cell's geometry, and hasVariant
 * checks cellVariants.
 */
package com.prinerex.commonlogic;

public class GlyphLayout {
    //偏移点的数组
    public static final int[][][] cellPositions = new int[][][]{
            {{162, 190}, {260, 190}, {358, 164}, {206, 288}, {330, 288}, {270, 412}, {339, 412}}, //7个点
            {{260, 142}, {272, 230}, {182, 286}, {272, 298}, {322, 306}, {372, 286}, {272, 351}, {260, 428}},//8个点
            {{214, 144}, {322, 144}, {118, 288}, {220, 288}, {322, 288}, {424, 288}, {192, 408}, {278, 408}, {364, 408}},//9个点
            {{150, 150}},
            {{92, 208}, {322, 208}},
            {{524, 104}},
            {{384, 170}},
            {{106, 256}},
            {{62, 180}, {188, 180}, {314, 180}, {440, 180}, {62, 334}, {188, 334}, {314, 334}, {440, 334}},
            {{457, 161}, {128, 161}, {377, 92}},//3个点
            {{443, 106}, {149, 106}, {369, 44}},
            {{42, 228}, {226, 228}, {410, 228}},
            {{42, 252}, {179, 252}, {316, 252},{453,252}},
            {{424, 128}, {272, 80}, {120, 80}},
            {{370, 89}, {204, 89}},
            {{366, 20}, {214, 20}}
    };
    //pattern ID对应的格子大小
    public static final int cellSizes[][] = new int[][]{
            {94, 94, 120, 120, 120, 64, 64},
            {86, 62, 86, 50, 42, 86, 72, 72},
            {106, 106, 100, 100, 100, 100, 84, 84, 84},
            {340},
            {226, 226},
            {40},
            {40}, {50}, {126, 126, 126, 126, 126, 126, 126, 126},
            {56}, {48}, {184, 184, 184}, {137, 137, 137, 137},
            {96}, {66}, {60}
    };
    //变体字配置，hasVariant 按每项的第一个值查找
    public static final Integer[][][] cellVariants = new Integer[][][]{
            {{1, 0, 0}, {2, 0, 0}, {3, 0, 0}},
            {{4, 0, 0}, {5, 0, 0}, {12, 0, 0}, {13, 0, 0}},
            {{6, 0, 0}, {7, 0, 0}},
            {{8, 0, 0}, {9, 0, 0}},
            {{11, 0, 0}, {14, 0, 0},
                    {15, 0, 0}, {16, 0, 0}},
            new Integer[][]{}
    };

    private static GlyphLayout instance = null;
    /**
     * Created on the first call and reused after that; the class has no instance fields, so every
     * method reads only the static tables.
     */
    public static GlyphLayout getInstance(){
        if(instance == null){
            instance = new GlyphLayout();
        }
        return instance;
    }

    /**
     * 获取某一个cell的大小
     */
    public int getCellSize(int layoutId, int cellId) {
        // Grid layouts: every cell uses the single size stored at cellSizes[layoutId − 1][0], so
        // cellId is ignored, e.g. layout 10 always gives 56.
        if (layoutId == 6 || layoutId == 7 || layoutId == 8 || layoutId == 10 || layoutId == 11 || layoutId == 14 || layoutId == 15 || layoutId == 16) {//每个cell的大小都是一样的
            return cellSizes[layoutId - 1][0];
        } else {//cell的大小是不等的
            // Other layouts index by cellId directly; a cellId beyond that layout's entries, or a
            // layoutId outside 1 to 16, throws ArrayIndexOutOfBoundsException.
            return cellSizes[layoutId - 1][cellId];
        }
    }

    /**
     * 获取某个布局中cell的数量
     */
    public int getRowLength(int layoutId) {
        // Grid layouts return a fixed cell count that has to agree with the id ranges in getCellX
        // and getCellY, e.g. layout 10 has 7 + 7 + 4 = 18 cells and layout 14 has 4 + 5 + 5 = 14.
        int rowLenght;
        if (layoutId == 6) {
            rowLenght = 90;
        } else if (layoutId == 7) {
            rowLenght = 28;
        } else if (layoutId == 8) {
            rowLenght = 16;
        } else if (layoutId == 10) {
            rowLenght = 18;
        } else if (layoutId == 11) {
            rowLenght = 24;
        } else if (layoutId == 14 || layoutId == 15) {
            rowLenght = 14;
        } else if (layoutId == 16) {
            rowLenght = 20;
        } else {
            rowLenght = cellSizes[layoutId - 1].length;
        }
        return rowLenght;
    }

    /**
     * 获取某一个cell的位置
     */
    public int getCellX(int layoutId, int cellId) {
        // Layout 6 fills columns of 10 from right to left, each column moving left by the size 40
        // plus a gap of 16; cellId 23 gets x = 524 − 2 × 56 = 412.
        int cellX = 0;
        if (layoutId == 6) {
            cellX = cellPositions[layoutId - 1][0][0] - (cellId / 10 * (getCellSize(layoutId, cellId) + 16));
        } else if (layoutId == 7) {
            cellX = cellPositions[layoutId - 1][0][0] - (cellId / 7 * (getCellSize(layoutId, cellId) + 16));
        } else if (layoutId == 8) {
            // Layout 8 lays out rows of 8 from left to right in steps of 50 starting at x 106,
            // e.g. cellId 9 gets x = 156.
            cellX = cellPositions[layoutId - 1][0][0] + (cellId % 8 * getCellSize(layoutId, cellId));
        } else if (layoutId == 10) {
            // Layout 10 uses two columns of 7 at the first two start points, then places cells 14
            // to 17 in one row stepping left from the third start point; any cellId above 17 falls
            // through and returns 0.
            if (cellId <= 6) {
                cellX = cellPositions[layoutId - 1][0][0];
            } else if (cellId <= 13) {
                cellX = cellPositions[layoutId - 1][1][0];
            } else if (cellId <= 17) {
                cellX = cellPositions[layoutId - 1][2][0] - (cellId % 14 * getCellSize(layoutId, cellId));
            }
        } else if (layoutId == 11) {
            // Layout 11 follows the same scheme with columns of 10 and cells 20 to 23 in the
            // closing row; a cellId above 23 returns 0.
            if (cellId <= 9) {
                cellX = cellPositions[layoutId - 1][0][0];
            } else if (cellId <= 19) {
                cellX = cellPositions[layoutId - 1][1][0];
            } else if (cellId <= 23) {
                cellX = cellPositions[layoutId - 1][2][0] - (cellId % 20 * getCellSize(layoutId, cellId));
            }
        } else if (layoutId == 14) {
            // Layout 14 spreads cells 0–3, 4–8 and 9 onward over three start points; ids past 13
            // still take the third x rather than 0.
            if (cellId <= 3) {
                cellX = cellPositions[layoutId - 1][0][0];
            } else if (cellId <= 8) {
                cellX = cellPositions[layoutId - 1][1][0];
            } else {
                cellX = cellPositions[layoutId - 1][2][0];
            }
        } else if (layoutId == 15) {
            if (cellId <= 6) {
                cellX = cellPositions[layoutId - 1][0][0];
            } else {
                cellX = cellPositions[layoutId - 1][1][0];
            }
        } else if (layoutId == 16) {
            if (cellId <= 9) {
                cellX = cellPositions[layoutId - 1][0][0];
            } else {
                cellX = cellPositions[layoutId - 1][1][0];
            }
        } else {
            cellX = cellPositions[layoutId - 1][cellId][0];
        }
        return cellX;
    }

    /**
     * Mirrors getCellX: the same layout and cellId ranges choose the start point, and the id's
     * place within its column or row sets the offset; fall-through ids in layouts 10 and 11 again
     * return 0.
     */
    public int getCellY(int layoutId, int cellId) {
        int cellY = 0;
        if (layoutId == 6) {
            // Layout 6 steps down by 40 plus a gap of 4 within each column; cellId 23 gets y = 104
            // + 3 × 44 = 236.
            cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 10) * (getCellSize(layoutId, cellId) + 4));
        } else if (layoutId == 7) {
            cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 7) * getCellSize(layoutId, cellId));
        } else if (layoutId == 8) {
            // Layout 8 moves to the next row every 8 cells with a gap of 28; cellId 9 gets y = 256
            // + 78 = 334.
            cellY = cellPositions[layoutId - 1][0][1] + ((cellId / 8) * (getCellSize(layoutId, cellId) + 28));
        } else if (layoutId == 10) {
            if (cellId <= 6) {
                cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 7) * getCellSize(layoutId, cellId));
            } else if (cellId <= 13) {
                cellY = cellPositions[layoutId - 1][1][1] + ((cellId % 7) * getCellSize(layoutId, cellId));
            } else if (cellId <= 17) {
                cellY = cellPositions[layoutId - 1][2][1];
            }
        } else if (layoutId == 11) {
            if (cellId <= 9) {
                cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 10) * getCellSize(layoutId, cellId));
            } else if (cellId <= 19) {
                cellY = cellPositions[layoutId - 1][1][1] + ((cellId % 10) * getCellSize(layoutId, cellId));
            } else if (cellId <= 23) {
                cellY = cellPositions[layoutId - 1][2][1];
            }
        } else if (layoutId == 14) {
            if (cellId <= 3) {
                cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 4) * getCellSize(layoutId, cellId));
            } else if (cellId <= 8) {
                // Subtracting 4 restarts the count for the second column, so cell 4 sits at that
                // column's start y of 80.
                cellY = cellPositions[layoutId - 1][1][1] + (((cellId - 4) % 5) * getCellSize(layoutId, cellId));
            } else {
                cellY = cellPositions[layoutId - 1][2][1] + (((cellId - 9) % 5) * getCellSize(layoutId, cellId));
            }
        } else if (layoutId == 15) {
            if (cellId <= 6) {
                cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 7) * getCellSize(layoutId, cellId));
            } else {
                cellY = cellPositions[layoutId - 1][1][1] + (((cellId - 7) % 7) * getCellSize(layoutId, cellId));
            }
        } else if (layoutId == 16) {
            if (cellId <= 9) {
                cellY = cellPositions[layoutId - 1][0][1] + ((cellId % 10) * getCellSize(layoutId, cellId));
            } else {
                cellY = cellPositions[layoutId - 1][1][1] + (((cellId - 10) % 10) * getCellSize(layoutId, cellId));
            }
        } else {
            cellY = cellPositions[layoutId - 1][cellId][1];
        }
        return cellY;
    }

    /**
     * 判断是否使用了变体字
     */
    public boolean hasVariant(int layoutId) {
        // Scans every group of cellVariants and returns true if any entry's first value equals
        // layoutId; the other two values and the grouping are never read. The first values cover 1
        // to 16 except 10, so hasVariant(10) is false and every other id in that range gives true.
        for (int i = 0; i < cellVariants.length; i++) {
            for (int j = 0; j < cellVariants[i].length; j++) {
                if (cellVariants[i][j][0] == layoutId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取padding，目前固定为0
     */
    public int getPadding(int layoutId, int cellId) {
        return 0;
    }
}
