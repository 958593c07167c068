/*
 * Lays the image tiles out as a square-celled grid and animates them when one is removed or
 * dragged onto another slot. childContainer is kept sorted by each tile's index, so list position
 * equals slot. onMeasure computes every tile's slot and size, onLayout draws tiles at their
 * current positions, and ItemAnimator moves current positions toward slots over 300 ms. Touches
 * and long clicks go first to the bound MultipleTouchLayout, so bindView must run before any input
 * arrives. While an animation runs, removals and reorders are ignored.
 */
package com.prinerex.common.widget.multiplePhoto;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description image展示区域容器
 */
class MultipleImageLayout extends FrameLayout {
    private static final String TAG = "MultipleImageLayout";
    /**
     * Tiles in slot order; every reorder or removal re-sorts this list by index.
     */
    private List<MultipleImageItem> childContainer = new ArrayList<>();

    private int mColumn = 3;
    /**
     * Gap in pixels between neighbouring tiles, both across and down.
     */
    private int mChildPadding = 10;

    /**
     * With factor 1.5 the progress p maps to 1 - (1 - p)^3, so tiles move fast at first and then
     * slow down.
     */
    private Interpolator mInterpolator = new DecelerateInterpolator(1.5f);

    private ItemAnimator itemRunnable;
    private Comparator<MultipleImageItem> comparator;
    private OnItemDeleteListener globalItemDeleteListener;
    private OnItemDeleteListener listener;
    private OnLongClickListener globalLongClickListener;

    private MultipleTouchLayout mTouchView;


    public MultipleImageLayout(Context context) {
        super(context);
        init();
    }

    public MultipleImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemRunnable = new ItemAnimator();
        // Sorts tiles in ascending index order.
        comparator = new Comparator<MultipleImageItem>() {
            @Override
            public int compare(MultipleImageItem o1, MultipleImageItem o2) {
                return compareByIndex(o1, o2);
            }

            public int compareByIndex(MultipleImageItem left, MultipleImageItem rhs) {
                if (left.index == rhs.index) {
                    return 0;
                } else if (left.index > rhs.index) {
                    return 1;
                } else {
                    return -1;
                }
            }
        };
        // Every tile's delete icon routes here, so a tap removes that tile through the same path
        // as a removal made in code.
        globalItemDeleteListener = new OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position, MultipleImageItem item) {
                removeData(item);
            }
        };

        //在layout接收长按事件
        globalLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops parents from taking over the gesture once a long press begins, so a drag
                // that follows stays with this view.
                MultipleImageLayout.this.requestDisallowInterceptTouchEvent(true);
                return mTouchView.parseOnLongClick();
            }
        };
        setOnLongClickListener(globalLongClickListener);

    }

    /**
     * 删除指定position的数据
     */
    void removeData(int position) {
        // Out-of-range positions, including negative ones, are ignored.
        if (position >= 0 && position < childContainer.size()) {
            removeData(childContainer.get(position));
        }
    }

    /**
     * 删除指定数据
     */
    void removeData(Object imageData) {
        // Matching is by reference (==), not equals, and only the first tile holding that exact
        // object is removed.
        if (imageData == null) {
            return;
        }
        MultipleImageItem dataItem = null;
        for (MultipleImageItem item : childContainer) {
            if (imageData == item.getImageData()) {
                dataItem = item;
                break;
            }
        }
        if (dataItem != null) {
            removeData(dataItem);
        }
    }

    /**
     * 删除指定数据item
     */
    void removeData(MultipleImageItem dataItem) {
        // A removal that arrives during an animation is dropped, not queued.
        if (itemRunnable.isRunning()) return;

        Log.i(TAG, "removeData........." + dataItem.index + "/" + childContainer.size());

        int position = childContainer.indexOf(dataItem);
        // Runs from the end downward, so each later tile copies its predecessor's index and slot
        // before that predecessor is changed. Removing slot 1 of four moves the tile in slot 3 to
        // slot 2, and the tile in slot 2 to slot 1.
        for (int i = childContainer.size() - 1; i > position; i--) {
            MultipleImageItem item = childContainer.get(i);
            if (i - 1 >= 0) {
                MultipleImageItem temp = childContainer.get(i - 1);
                item.index = temp.index;
                item.endLeft = temp.endLeft;
                item.endTop = temp.endTop;
            }
        }

        childContainer.remove(dataItem);
        removeView(dataItem);
        // Re-sorting restores the rule that list position equals index.
        Collections.sort(childContainer, comparator);

        if (listener != null) {
            listener.onItemDelete(position, dataItem);
        }

        // start records where every tile is now, so the survivors glide from their old spots to
        // the slots they just inherited.
        itemRunnable.start();
        postAnimation(this, itemRunnable);
    }

    void setColumn(int column) {
        // A changed value forces lastViewSize to -1, so the next measure treats the grid as
        // changed.
        if (mColumn != column) {
            mColumn = column;
            lastViewSize = -1;
            requestLayout();
        }
    }

    void setChildPadding(int padding) {
        if (mChildPadding != padding) {
            mChildPadding = padding;
            lastViewSize = -1;
            requestLayout();
        }
    }

    void setData(List data) {
        childContainer.clear();
        removeAllViews();
        // -1 forces a full slot recompute even when the new list is as long as the old one.
        lastChildCount = -1;
        if (data != null) {
            for (Object imageData : data) {
                createItem(imageData);
            }
        }
    }

    public void addData(Object imageUrl) {
        if (imageUrl != null) {
            createItem(imageUrl);
        }
    }

    List<Object> getData() {
        // Returns a new list in slot order; changing it does not touch the tiles.
        List<Object> ids = new ArrayList<>();
        for (MultipleImageItem item : childContainer) {
            ids.add(item.getImageData());
        }
        return ids;
    }

    /**
     * Grid slots and sizes are recomputed only when the item count or the width differs from the
     * last measure, or after setData, setColumn or setChildPadding. A new width, column count or
     * padding also moves the items straight to their new slots.
     */
    private int lastChildCount;
    private int lastViewSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewSize = MeasureSpec.getSize(widthMeasureSpec);
        int itemSize = childContainer.size();
        // For a width of 1000, 3 columns and a padding of 10: (1000 - 2 * 10) / 3 = 326. Cells are
        // square because childHeight equals childWidth.
        int childWidth = (viewSize - (mColumn - 1) * mChildPadding) / mColumn;
        int childHeight = (int) (childWidth * 1.0f);

        boolean gridChanged = lastViewSize != viewSize;
        if (lastChildCount != itemSize || gridChanged) {
            lastChildCount = itemSize;
            lastViewSize = viewSize;
            for (int i = 0; i < itemSize; i++) {
                MultipleImageItem item = childContainer.get(i);
                int row = i % mColumn;
                int column = i / mColumn;

                // For i = 4 in 3 columns: i % 3 = 1 and i / 3 = 1, so the slot is at (336, 336)
                // with 326-pixel cells.
                item.endLeft = row * (childWidth + mChildPadding);
                item.endTop = column * (childHeight + mChildPadding);
                item.width = childWidth;
                item.height = childHeight;
                item.index = i;

                // Tiles never placed, or every tile after a grid change, jump straight to their
                // slots. Otherwise the current position is kept, so a running animation or drag is
                // not interrupted.
                if (item.currentLeft == -1 || gridChanged) {
                    item.currentLeft = item.endLeft;
                }
                if (item.currentTop == -1 || gridChanged) {
                    item.currentTop = item.endTop;
                }

                ViewGroup.LayoutParams params = item.getLayoutParams();
                params.width = childWidth;
                params.height = childHeight;
            }
        }
        // The number of rows is rounded up: 4 tiles in 3 columns give 2 rows, so the height is 2 *
        // 326 + 10 = 662.
        int row = itemSize / mColumn + (itemSize % mColumn > 0 ? 1 : 0);
        int totalHeight = 0;
        if (row > 0) {
            totalHeight = row * childHeight + (row - 1) * mChildPadding;
        }
        Log.i(TAG, "onMeasure....... viewSize(" + viewSize + "," + totalHeight + ")");
        // With no tiles the total is 0, and the parent's height spec is used unchanged.
        super.onMeasure(widthMeasureSpec, totalHeight > 0 ? MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (MultipleImageItem item : childContainer) {
            // Tiles are placed at their current, not their end, positions, so a layout pass during
            // a drag or animation keeps them where they are drawn.
            int l = (int) item.currentLeft;
            int t = (int) item.currentTop;
            int r = l + item.width;
            int b = t + item.height;
            item.layout(l, t, r, b);
        }
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch layer gets the first chance to handle the event; this view's own handling runs
        // only when it declines.
        return mTouchView.parseTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * image layout触发移动
     */
    void onTouchMove(MultipleImageItem touchItem) {
        // Given the dragged tile's drawn position, find the slot it hovers over; -1 means none,
        // and nothing moves.
        int position = getMoveToIndex(touchItem.currentLeft, touchItem.currentTop);
        if (position >= 0) {
            displayStaticItemAnimation(touchItem, position);
        }
    }

    /**
     * 移动item到新下标，动画展示其他item的位置变化
     */
    private void displayStaticItemAnimation(MultipleImageItem animatingItem, int index) {
        if (itemRunnable.isRunning()) {//动画播放中，不承接子view的响应事件
            return;
        }
        int oldIndex = animatingItem.index;
        if (oldIndex == index) {
            return;
        }
        Log.i(TAG, "displayStaticItemAnimation...... " + oldIndex + ", " + index);
        int startIndex = Math.min(oldIndex, index);
        int endIndex = Math.max(oldIndex, index);
        // Because the list is sorted by index, the tile at oldIndex is the dragged tile itself;
        // both references receive the target slot.
        MultipleImageItem oldData = childContainer.get(oldIndex);
        MultipleImageItem targetData = childContainer.get(index);

        int animIndex = oldData.index;
        float animLeft = oldData.endLeft;
        float animTop = oldData.endTop;

        oldData.index = targetData.index;
        oldData.endLeft = targetData.endLeft;
        oldData.endTop = targetData.endTop;
        animatingItem.index = targetData.index;
        animatingItem.endLeft = targetData.endLeft;
        animatingItem.endTop = targetData.endTop;

        // Moving from slot 4 to slot 1: tiles in slots 1 to 3 each take the next slot, ascending
        // so that each source is still unchanged, and the tile in slot 3 takes the freed slot 4.
        if (oldIndex > index) {
            while (startIndex < endIndex) {
                MultipleImageItem item1 = childContainer.get(startIndex);
                if (startIndex == endIndex - 1) {
                    item1.index = animIndex;
                    item1.endLeft = animLeft;
                    item1.endTop = animTop;
                } else {
                    MultipleImageItem item2 = childContainer.get(startIndex + 1);
                    item1.index = item2.index;
                    item1.endLeft = item2.endLeft;
                    item1.endTop = item2.endTop;
                }
                startIndex++;
            }
        } else {
            // Moving from slot 1 to slot 4: tiles in slots 4 down to 2 each take the previous
            // slot, descending for the same reason, and the tile in slot 2 takes the freed slot 1.
            while (endIndex > startIndex) {
                MultipleImageItem item1 = childContainer.get(endIndex);
                if (endIndex == startIndex + 1) {
                    item1.index = animIndex;
                    item1.endLeft = animLeft;
                    item1.endTop = animTop;
                } else {
                    MultipleImageItem item2 = childContainer.get(endIndex - 1);
                    item1.index = item2.index;
                    item1.endLeft = item2.endLeft;
                    item1.endTop = item2.endTop;
                }
                endIndex--;
            }
        }

        Collections.sort(childContainer, comparator);
        itemRunnable.start();
        postAnimation(this, itemRunnable);
    }

    /**
     * 添加一个图片item
     */
    private void createItem(Object imageData) {
        MultipleImageItem item = new MultipleImageItem(getContext());
        item.setImageData(imageData);
        item.setOnItemDeleteListener(globalItemDeleteListener);
        // The new tile has index -1 and no size until the next measure gives it the next slot.
        childContainer.add(item);
        addView(item);
    }

    /**
     * 根据当前的位置，计算移动到的位置下标
     */
    int getMoveToIndex(float left, float top) {
        int size = childContainer.size();
        for (int i = 0; i < size; i++) {
            MultipleImageItem item = childContainer.get(i);
            // A tile's target zone runs from a quarter of a cell before its slot to half a cell
            // after it, on both axes. For 326-pixel cells and a slot at x = 336, any left edge
            // between 255 and 499 counts; item.width / 4 uses integer division.
            if (left > item.endLeft - item.width / 4 && left < item.endLeft + item.width / 2
                    && top > item.endTop - item.height / 4 && top < item.endTop + item.height / 2) {
                return item.index;
            } else if (i == size - 1) {
                // The last tile also accepts drops from three quarters of a cell to two cells to
                // its right, and down to a full cell below, so dragging past the end still lands
                // in the last slot.
                if (left > item.endLeft + item.width - item.width / 4 && left < item.endLeft + item.width * 2.0f
                        && top > item.endTop - item.height / 4 && top < item.endTop + item.height) {
                    return item.index;
                }
            }
        }
        return -1;
    }

    void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 根据触点获取到对应的item
     */
    MultipleImageItem getImageItemByPosition(float rawX, float rawY) {
        for (MultipleImageItem item : childContainer) {
            // Tests against each tile's slot rectangle rather than its drawn position, and returns
            // the first match or null.
            if (rawX >= item.endLeft && rawX <= item.endLeft + item.getMeasuredWidth() && rawY >= item.endTop && rawY <= item.endTop + item.getMeasuredHeight()) {
                return item;
            }
        }
        return null;
    }

    private void postAnimation(View view, Runnable animation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(animation);
        } else {
            // Before API 16 a fixed 16 ms delay stands in for the next frame, about one frame at
            // 60 fps.
            view.postDelayed(animation, 16);
        }
    }

    /**
     * item的处理动画
     */
    private class ItemAnimator implements Runnable {
        private long startTime;
        private boolean running;

        void start() {
            // Snapshotting every tile's current position as its start lets an animation begin from
            // wherever tiles are, even part way through a previous move.
            startTime = System.currentTimeMillis();
            for (MultipleImageItem item : childContainer) {
                item.startLeft = item.currentLeft;
                item.startTop = item.currentTop;
            }
        }

        @Override
        public void run() {
            // running becomes true on the first frame, not in start, and false once progress
            // reaches 1.
            running = true;
            float timeFactor = computeProgress();
            for (MultipleImageItem item : childContainer) {
                item.currentLeft = item.startLeft + (item.endLeft - item.startLeft) * timeFactor;
                item.currentTop = item.startTop + (item.endTop - item.startTop) * timeFactor;
                // Lays tiles out directly each frame instead of requesting a layout, moving each
                // one by linear interpolation between its start and its slot.
                item.layout((int) item.currentLeft, (int) item.currentTop, (int) item.currentLeft + item.width, (int) item.currentTop + item.height);
            }
            if (timeFactor < 1.0f) {
                postAnimation(MultipleImageLayout.this, this);
            } else {
                running = false;
            }
        }

        private float computeProgress() {
            // Elapsed time over 300 ms, capped at 1: after 150 ms the raw progress is 0.5, which
            // the interpolator turns into 0.875.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) * 1.0f / 300);
            progress = mInterpolator.getInterpolation(progress);
            return progress;
        }

        boolean isRunning() {
            return running;
        }
    }

    public void bindView(MultipleTouchLayout touchView) {
        mTouchView = touchView;
        // Links both ways, so the touch layer can call back into this layout as well.
        touchView.bindImageLayout(this);
    }
}
