// Stands in for the qsbase framework: the pull distance of a PtrFrameLayout relative to its header.
package com.garletix.qsbase.common.widget.ptr.indicator;

public class PtrIndicator {
    private int   headerHeight;
    private int   currentPosY;
    private float ratioOfHeaderToHeightRefresh = 1.2f;

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setCurrentPosY(int currentPosY) {
        this.currentPosY = currentPosY;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    /**
     * Pull distance over header height (1 = header fully shown).
     */
    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPosY * 1f / headerHeight;
    }

    public void setRatioOfHeaderToHeightRefresh(float ratio) {
        this.ratioOfHeaderToHeightRefresh = ratio;
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return ratioOfHeaderToHeightRefresh;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * ratioOfHeaderToHeightRefresh);
    }
}
