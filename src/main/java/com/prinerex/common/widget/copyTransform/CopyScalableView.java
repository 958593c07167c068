/*
 * Stacks one CopyScalableItem per ModelLine and places each at its model's top and bottom pixel
 * values, in a view exactly markTotalSize tall. After a long press, dragging a tile moves its line
 * in whole markSize steps and shifts its times at markDuration per markSize. Later lines are
 * pushed down when needed, neighbours stay at least minItemSpace apart, and lines stay within 0 to
 * markTotalSize. On release the line snaps to the nearest markSize boundary, and word start and
 * end times plus challengeTimeMillis are recomputed. Moves edit the ModelLine objects shared with
 * CopyTransformData, and requestLayout then repositions the tiles.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.copyTransform.CopyTransformData.ModelLine;
import com.prinerex.common.widget.copyTransform.CopyTransformData.ModelWord;
import com.garletix.qsbase.common.log.L;

import java.util.ArrayList;
import java.util.List;

public class CopyScalableView extends FrameLayout {
    private String TAG = "CopyScalableView";
    private OnAnyEventListener mAnyClickListener;
    private CopyTransformData mData;
    private List<CopyScalableItem> itemList;
    private OnScalableItemTouchListener itemClickListener;
    /**
     * Raw screen Y of the last drag step that was applied.
     */
    private float lastY;
    /**
     * Minimum pixel gap between neighbouring lines, derived from minSpaceTime in setData.
     */
    private float minItemSpace;

    public CopyScalableView(Context context) {
        super(context);
        init();
    }

    public CopyScalableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyScalableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        itemList = new ArrayList<>();
        itemClickListener = new OnScalableItemTouchListener() {
            @Override public void onClick(int index, boolean fromDown) {
                if (CopyTransformView.isDebug) L.i(TAG, "onClick.......fromTouch:" + fromDown);
                // Both a touch down and a completed click end up as onAnyEvent(0).
                if (mAnyClickListener != null) {
                    mAnyClickListener.onAnyEvent(0);
                }
            }

            @Override public boolean onItemTouchEvent(CopyScalableItem item, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ModelLine model = item.getModelLine();
                        // Snaps the released line to the nearest markSize boundary. With markSize
                        // 20, top 47 gives offset 7 and moves up 7 to 40; top 55 gives 15 and
                        // moves down 5 to 60. The snap goes through onTouchMove, so its limits
                        // still apply.
                        float offset = model.top % mData.markSize;
                        if (offset != 0) {
                            if (offset >= mData.markSize / 2f) {
                                offset = mData.markSize - offset;
                            }else if(offset < mData.markSize / 2f){
                                offset = -offset;
                            }
                            onTouchMove(offset, model);
                        }
                        // Word times are recomputed only on release, not on each drag step.
                        calculateWordTime();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float touchY = event.getRawY();
                        // Steps are whole multiples of markSize, and Java's % keeps the sign, so
                        // with markSize 20 a move of 47 becomes 40 and -47 becomes -40. lastY
                        // jumps to the current touch, so the leftover 7 px is dropped rather than
                        // carried into the next step.
                        float move = touchY - lastY;
                        if (Math.abs(move) >= mData.markSize) {
                            float moveY = move - move % mData.markSize;
                            ModelLine model = item.getModelLine();
                            onTouchMove(moveY, model);
                            lastY = touchY;
                        }
                        break;
                    }
                }
                return true;
            }
        };
    }


    /**
     * Shifts a line by moveY pixels and its start and end times by moveY × markDuration /
     * markSize. Neighbours are looked up through model.index, so each line's index must match its
     * position in itemList.
     */
    private void onTouchMove(final float moveY, final ModelLine model) {
        List<CopyScalableItem> allItem = itemList;
         if (moveY > 0) {
            // For the last line, the move is clamped so its bottom does not pass markTotalSize.
            if (model.index == allItem.size() - 1) {
                ModelLine item = allItem.get(allItem.size() - 1).getModelLine();
                float moveLimit = mData.markTotalSize - item.bottom;
                float allowMove = moveY > moveLimit ? moveLimit : moveY;
                float time = allowMove * mData.markDuration / mData.markSize;
                model.startTime += time;
                model.endTime += time;
                model.top += allowMove;
                model.bottom += allowMove;
                requestLayout();
            } else {
                final ModelLine lastItem = allItem.get(allItem.size() - 1).getModelLine();
                final ModelLine nextItem = allItem.get(model.index + 1).getModelLine();
                // How far the line can move before it comes within minItemSpace of the next line.
                float distance = nextItem.top - model.bottom - minItemSpace;
                if (moveY > distance) {
                    // The tail can move only as far as the free gap plus the room left below the
                    // last line. This line moves by move and every later line by move - distance,
                    // which leaves exactly minItemSpace to the next one; with distance 30, moveY
                    // 50 and enough room, the line moves 50 and the rest move 20.
                    float maxAllowMove = distance + mData.markTotalSize - lastItem.bottom;
                    float move = moveY > maxAllowMove ? maxAllowMove : moveY;
                    if (move > 0) {
                        float time1 = move * mData.markDuration / mData.markSize;

                        model.startTime += time1;
                        model.endTime += time1;
                        model.top += move;
                        model.bottom += move;

                        float move2 = move - distance;
                        float time = move2 * mData.markDuration / mData.markSize;
                        for (int i = nextItem.index; i < allItem.size(); i++) {
                            ModelLine item = allItem.get(i).getModelLine();
                            item.startTime += time;
                            item.endTime += time;
                            item.top += move2;
                            item.bottom += move2;
                        }
                        requestLayout();
                    }
                } else {
                    // The move fits within the gap, so only this line moves.
                    float time1 = moveY * mData.markDuration / mData.markSize;
                    model.startTime += time1;
                    model.endTime += time1;
                    model.top += moveY;
                    model.bottom += moveY;
                    requestLayout();
                }
            }
        } else if (moveY < 0) {
            // Upward moves never push other lines; they stop at the top edge for the first line,
            // or at minItemSpace below the previous line.
            float realMove = moveY;
            if (model.index == 0) {
                if (model.top < -moveY) {
                    realMove = -model.top;
                }
            } else {
                ModelLine preItem = allItem.get(model.index - 1).getModelLine();
                // The limit is zero or negative: with a previous bottom of 100, this top at 160
                // and minItemSpace 20 it is -40, so a move of -60 becomes -40.
                if (realMove < preItem.bottom - model.top + minItemSpace) {
                    realMove = preItem.bottom - model.top + minItemSpace;
                }
            }

            // Nothing moves when the line is already at its limit.
            if (realMove < 0) {
                float time1 = realMove * mData.markDuration / mData.markSize;
                model.startTime += time1;
                model.endTime += time1;
                model.top += realMove;
                model.bottom += realMove;
                requestLayout();
            }
        }
    }

    /**
     * Walks tiles in list order and starts a new word whenever wordIndex changes, so a word's
     * lines must be adjacent, as setData adds them. A word's startTime comes from its first line,
     * and its endTime is the largest line end. challengeTimeMillis takes the last tile's endTime;
     * the list cannot be empty here because a tile was just touched.
     */
    private void calculateWordTime() {
        int wIndex = -1;
        ModelWord model = null;
        for (CopyScalableItem s : itemList) {
            final ModelLine item = s.getModelLine();
            if (item.wordIndex != wIndex) {
                wIndex = item.wordIndex;
                model = mData.wordList.get(item.wordIndex);
                model.startTime = item.startTime;
                model.endTime = 0;
            }
            if (model != null) model.endTime = Math.max(item.endTime, model.endTime);
        }
        mData.challengeTimeMillis = itemList.get(itemList.size() - 1).getModelLine().endTime;
    }


    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child heights come from the models, and this view's height is forced to markTotalSize
        // whatever the parent asks for.
        for (CopyScalableItem item : itemList) {
            item.getLayoutParams().height = (int) (item.getModelLine().bottom - item.getModelLine().top);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) mData.markTotalSize, MeasureSpec.EXACTLY));
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each tile spans the full width at its model's top and bottom, and padding is ignored.
        for (CopyScalableItem item : itemList) {
            item.layout(0, (int) item.getModelLine().top, right - left, (int) item.getModelLine().bottom);
        }
    }

    void setData(CopyTransformData data) {
        // Rebuilds all tiles; null data leaves the view empty.
        itemList.clear();
        removeAllViews();
        this.mData = data;
        if (mData != null) {
            // Pixels per time unit times minSpaceTime: with markSize 20, markDuration 10 and
            // minSpaceTime 50 this is 2 × 50 = 100 px.
            minItemSpace = (mData.markSize / mData.markDuration) * (mData.minSpaceTime);
            int screenHeight = DisplayUtils.getScreenHeight();

            for (int i = 0, size = data.wordList.size(); i < size; i++) {
                final ModelWord modelWord = data.wordList.get(i);
                // Null words and words without lines get no tiles, but they keep their slots in
                // wordList, so wordIndex values still match wordList.
                if (modelWord != null && modelWord.lineList != null && !modelWord.lineList.isEmpty()) {
                    for (int line = 0, lineSize = modelWord.lineList.size(); line < lineSize; line++) {

                        final ModelLine modelLine = modelWord.lineList.get(line);
                        CopyScalableItem item = new CopyScalableItem(getContext());
                        item.setModelLine(modelLine);
                        item.setCustomClickListener(itemClickListener);
                        // Model coordinates are compared with the screen height; tiles outside
                        // that band start without a bitmap.
                        if (modelLine.top < screenHeight && modelLine.bottom > 0) {//在可视区域
                            item.showImage();
                        }
                        itemList.add(item);
                        addView(item);
                    }
                }
            }
        }
    }


    /**
     * Returns the word's first tile in list order, or null when the word has none.
     */
    public CopyScalableItem getFirstScalableItem(int wordIndex) {
        if (itemList != null) {
            for (CopyScalableItem item : itemList) {
                if (item.getModelLine().wordIndex == wordIndex) return item;
            }
        }
        return null;
    }


    public void setOnAnyClickListener(OnAnyEventListener listener) {
        this.mAnyClickListener = listener;
    }

    List<CopyScalableItem> getScalableItemList() {
        return itemList;
    }

    /**
     * Copies each word's selected flag onto its lines and refreshes the matching tile, which is
     * found by line.index.
     */
    public void updateItemViewSelectedState() {
        if(mData== null || mData.wordList== null) return;
        for(ModelWord word: mData.wordList){
            if(word== null || word.lineList== null) continue;
            for(ModelLine line: word.lineList){
                line.selected=word.selected;
                itemList.get(line.index).updateSelectedState();
            }
        }
    }
}
