/*
 * Arranges the children in a grid of equal squares with a set number of columns, five by default.
 * Each square is sized so the columns and the gaps between them fill the width, and the layout's
 * own height is set to fit all the rows. onMeasure stores the square size in itemSize and onLayout
 * reads it, so a layout pass relies on the measure pass before it.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description : 正方形自动换行布局
 */
public class AutoChangeLineSquareChildLayout extends FrameLayout {
    private int column;
    /**
     * The gap in pixels, used both between columns and between rows.
     */
    private int itemSpace;// itemView之间的空隙
    private int itemSize; // itemView的宽高

    public AutoChangeLineSquareChildLayout(Context context) {
        super(context);
        init();
    }

    public AutoChangeLineSquareChildLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoChangeLineSquareChildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float scale = getResources().getDisplayMetrics().density;
        column = 5;
        // A gap of 10 dp, which is 20 px at density 2.
        itemSpace = (int) (10 * scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Example: width 360, no padding, 5 columns, gap 20. Then (360 - 4×20) / 5 = 56 px per
        // square, and integer division drops any remainder.
        itemSize = (measureWidth - paddingLeft - paddingRight - (column - 1) * itemSpace) / column;
        // Rounds the division up. 7 children in 5 columns give 1 + 1 = 2 rows, so the height is
        // 56×2 + 20 = 132 plus padding.
        int row = (childCount / column) + (childCount % column == 0 ? 0 : 1);
        int height = itemSize * row + (row - 1) * itemSpace + paddingTop + paddingBottom;

        // Only the height is forced. The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));// 确定高度
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) return;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Fills row by row: child 6 of 5 columns lands in column 1 of row 1.
            int itemColumn = i % column;
            int itemRow = i / column;
            int itemLeft = paddingLeft + itemColumn * (itemSize + itemSpace);
            int itemTop = paddingTop + itemRow * (itemSize + itemSpace);
            child.layout(itemLeft, itemTop, itemLeft + itemSize, itemTop + itemSize);
        }
    }

    // 设置列数
    public void setColumn(int column) {
        // A relayout is requested only when the column count actually changes.
        if (this.column != column) {
            this.column = column;
            requestLayout();
        }
    }

}
