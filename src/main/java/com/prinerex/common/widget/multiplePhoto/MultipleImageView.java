/*
 * A public grid of removable, reorderable images made of two stacked children: the
 * MultipleImageLayout that shows the tiles and a full-size MultipleTouchLayout above it. The two
 * are linked before they are added, and every public method forwards to one of them: data, column,
 * padding and delete calls go to the image layout, and the touch-move listener goes to the touch
 * layer.
 */
package com.prinerex.common.widget.multiplePhoto;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class MultipleImageView extends FrameLayout {

    private MultipleImageLayout imageLayout;
    private MultipleTouchLayout touchLayout;

    public MultipleImageView(Context context) {
        super(context);
        init();
    }

    public MultipleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Turning off clipping lets children draw outside their own bounds without being cut off.
        setClipToPadding(false);
        setClipChildren(false);

        imageLayout = new MultipleImageLayout(getContext());
        touchLayout = new MultipleTouchLayout(getContext());

        // Must run before any input can arrive, because the image layout sends touches and long
        // clicks straight to the touch layer.
        imageLayout.bindView(touchLayout);

        addView(imageLayout);
        // Added second, so the touch layer is drawn above the grid.
        addView(touchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setColumn(int column) {
        imageLayout.setColumn(column);
    }

    public void setChildPadding(int padding) {
        imageLayout.setChildPadding(padding);
    }

    public void setData(List data) {
        imageLayout.setData(data);
    }

    public void addData(Object imageData) {
        imageLayout.addData(imageData);
    }

    public void removeData(int position) {
        imageLayout.removeData(position);
    }

    public void removeData(Object imageData) {
        // The cast picks the overload that removes that exact tile. Any other object is looked up
        // by reference among the tiles' data.
        if (imageData instanceof MultipleImageItem) {
            imageLayout.removeData((MultipleImageItem) imageData);
        } else {
            imageLayout.removeData(imageData);
        }
    }

    public List getData() {
        return imageLayout.getData();
    }

    /**
     * 监听图片触摸位置变化
     */
    public void setOnTouchMoveListener(OnTouchMoveListener listener) {
        touchLayout.setOnTouchMoveListener(listener);
    }

    /**
     * 监听图片item删除回调
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        imageLayout.setOnItemDeleteListener(listener);
    }
}
