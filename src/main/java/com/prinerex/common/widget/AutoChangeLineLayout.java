/*
 * Shows a list of strings as TextView tags that flow left to right and wrap onto a new line when
 * the current row is full. setData fills mItemList, reusing existing TextViews where it can.
 * onMeasure works out each item's position and the total height and stores them in ItemInfo, and
 * onLayout places the children from those stored values, so a layout pass relies on the measure
 * pass before it. New items receive the text, size, color, background and padding. Reused items
 * have only their text, size, tag and background updated.
 */
package com.prinerex.common.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 自动换行布局实现
 */
public class AutoChangeLineLayout extends FrameLayout {
    /**
     * Kept in the same order as the data. Each entry owns one TextView child that has been added
     * to this layout.
     */
    private List<ItemInfo>     mItemList;
    /**
     * Background resource ids by item position. Positions past the end of the array reuse the last
     * id.
     */
    private int[]              bgIds;
    private OnItemClickListener mListener;
    private float mTextSize;
    private int mTextColor;
    private int itemMarginH;
    private int itemMarginV;
    /**
     * One value is used on all four sides. Otherwise the values are taken as left, top, right,
     * bottom, and any missing ones become 0.
     */
    private int[] padding;

    public AutoChangeLineLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AutoChangeLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoChangeLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mItemList = new ArrayList<>();
        // Passed to TextView.setTextSize(float), which reads it as sp.
        mTextSize = 14;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no items the view falls back to FrameLayout's default measuring.
        if (mItemList.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        float viewWidth = measureWidth - paddingLeft - paddingRight;
        // If padding leaves no room there is no width to wrap against, so the default measuring is
        // used.
        if (viewWidth <= 0) {// 至少要有1px的宽度
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // itemWidthSum is the width still free in the current row. itemLeft and itemTop are where
        // the next item would go.
        float itemWidthSum = viewWidth;
        float itemLeft = paddingLeft;
        float itemTop = paddingTop;
        int size = mItemList.size();
        int measureHeight = paddingTop + paddingBottom;
        for (int i = 0; i < size; i++) {// 遍历所有子项，一行一行布局
            ItemInfo item = mItemList.get(i);
            // measure(0, 0) is an UNSPECIFIED spec, so each tag takes its natural size whatever
            // the row width. A tag wider than the row still gets a line of its own and overflows
            // it.
            item.view.measure(0, 0);
            item.width = item.view.getMeasuredWidth();
            item.height = item.view.getMeasuredHeight();
            // The height starts with the first item's height. After that, each wrap adds the
            // height of the item that wraps, not the tallest item in the row.
            if (i == 0) {
                measureHeight += item.height;
            }
            // The check is strict and counts the trailing margin. Example: width 300, margin 10,
            // tags 100 wide. The first leaves 190 free, the second fits and leaves 80, and the
            // third fails 80 > 100 and wraps. The first item is always placed on the first row.
            if (i == 0 || itemWidthSum > item.width) {// 按照在这一行的逻辑来布局
                item.left = itemLeft;
                item.top = itemTop;
                itemLeft += item.width + itemMarginH;
                itemWidthSum -= item.width + itemMarginH;
            } else {// 换一行来布局
                // The new row's top moves down by the height of the wrapping item plus the
                // vertical margin.
                itemTop = item.height + itemMarginV+itemTop;
                item.left = paddingLeft;
                item.top = itemTop;
                itemLeft = paddingLeft + item.width + itemMarginH;
                itemWidthSum = viewWidth - item.width - itemMarginH;
                measureHeight += item.height + itemMarginV;
            }
        }
        // The height is forced to the computed total, and the width spec is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));// 确定高度
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the coordinates stored by the last onMeasure, so gravity and layout params are
        // ignored.
        for (ItemInfo item : mItemList) {
            item.view.layout((int) item.left, (int) item.top, (int) (item.left + item.width), (int) (item.top + item.height));
        }
    }

    public void setData(List<String> data) {
        // A snapshot of the current items, used as a pool to take reusable views from.
        ArrayList<ItemInfo> oldItems = new ArrayList<>(mItemList);
        mItemList.clear();
        if (data != null && !data.isEmpty()) {// 这里要尽量复用之前的item
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ItemInfo item;
                if (!oldItems.isEmpty()) {// 优先从老数据里面选取item，并重置
                    // Old items are taken from the front, so item i tends to reuse the view that
                    // showed position i before.
                    item = oldItems.remove(0);
                    resetItem(item, i, data.get(i));
                } else {// 新建item
                    item = createNewItem(i, data.get(i));
                    addView(item.view);
                }
                mItemList.add(item);
            }
        }
        // Old items left over after the new data is placed are removed from the layout.
        for (ItemInfo item : oldItems) {
            removeView(item.view);
        }
        requestLayout();
    }

    /**
     * The ids are applied only when items are created or reset. requestLayout alone does not
     * restyle them, so the change shows after the next setData.
     */
    public void setItemBackgroundIds(int... ids) {
        this.bgIds = ids;
        requestLayout();
    }

    /**
     * The size is applied only when an item is created or reset. Setting the same value does
     * nothing.
     */
    public void setTextSize(float textSize) {
        if (mTextSize != textSize) {
            mTextSize = textSize;
            requestLayout();
        }
    }

    /**
     * No relayout is requested. The color is read only by createNewItem, so only newly created
     * tags get it.
     */
    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
    }

    /**
     * Read only by createNewItem, so existing tags keep their old padding.
     */
    public void setItemPadding(int... itemPadding) {
        padding = itemPadding;
        requestLayout();
    }

    private ItemInfo createNewItem(int index, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(mTextSize);
        view.setTextColor(mTextColor);
        if (getItemBgId(index) > 0) {
            view.setBackgroundResource(getItemBgId(index));
        }
        if(padding!=null){
            if(padding.length==1){
                view.setPadding(padding[0],padding[0],padding[0],  padding[0]);
            }else{
                view.setPadding(padding.length>0?padding[0]:0,padding.length>1?padding[1]:0,padding.length>2?padding[2]:0,padding.length>3?padding[3]:0);
            }
        }
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The tag holds the position that the click handler reports. resetItem rewrites it so
        // reused views report their new index.
        view.setTag(index);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClick((Integer) v.getTag());
            }
        });
        // The geometry stays at zero until onMeasure fills it in.
        return new ItemInfo(index, view, 0, 0, 0, 0);
    }

    private void resetItem(ItemInfo item, int index, String text) {
        item.index = index;
        item.left = 0;
        item.top = 0;
        item.width = 0;
        item.height = 0;
        item.view.setText(text);
        item.view.setTextSize(mTextSize);
        item.view.setTag(index);
        if (getItemBgId(index) > 0) item.view.setBackgroundResource(getItemBgId(index));
    }

    /**
     * Example with two ids {a, b}: index 0 gives a, index 1 gives b, and index 5 gives b. With no
     * ids set it returns 0, which means no background.
     */
    private int getItemBgId(int index) {
        if (bgIds == null) return 0;
        if (index < bgIds.length) return bgIds[index];
        return bgIds[bgIds.length - 1];
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setItemMargin(int marginH, int marginV) {
        itemMarginH = marginH;
        itemMarginV = marginV;
        requestLayout();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Per-item layout record. onMeasure writes left, top, width and height, and onLayout reads
     * them.
     */
    private class ItemInfo {
        int   index;
        float left;
        float top;
        float width;
        float height;
        TextView view;

        ItemInfo(int index, TextView view, float left, float top, float width, float height) {
            this.index = index;
            this.view = view;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "index=" + index +
                    ", left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
