/*
 * Lays out every child in the largest square that fits in this frame, centred along the longer
 * side. Measuring is left entirely to FrameLayout, so only the final child bounds are made square.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ChallengeSquareLayout extends FrameLayout {
    public ChallengeSquareLayout(@NonNull Context context) {
        super(context);
    }

    public ChallengeSquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeSquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        int minSize = Math.min(width, height);

        // For example, a 300x200 frame gives a 200 px square at left 50, top 0. Child margins,
        // gravity and this layout's padding are not applied.
        int left_real = (width - minSize) / 2;
        int top_real = (height - minSize) / 2;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(left_real, top_real, left_real + minSize, top_real + minSize);
        }
    }
}
