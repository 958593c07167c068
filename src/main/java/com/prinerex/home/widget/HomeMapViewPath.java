/*
 * Draws a horizontally scrolling level map from a ModelMapInfo point list, in which points with T
 * == 1 are the level stops and are numbered left to right from 0 to match the entries of the child
 * score list. setData stores the map and the levels, works out which levels are unlocked and which
 * one is selected, and widens the layout to reach the last level. onDraw then draws the route,
 * grey with a gold overlay up to the first locked level, and on top of it the level badges and
 * stars. A click is tested against each level's badge-and-stars box at the last recorded touch
 * point. The unlock animation state is set by the caller through startUnlockAnim or
 * resetJustUnlockedLevelIndex and cleared by stopUnlockAnim.
 */
package com.prinerex.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.model.ModelMapInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.List;

/**
 * 关卡地图：绘制关卡之间的路径、关卡标签与星级，并处理关卡的点击选择。
 */
public class HomeMapViewPath extends View implements View.OnClickListener {
    /**
     * Both axes of the grey path are shifted by this amount in drawPath, so the grey line sits
     * slightly below and to the right of the gold one.
     */
    private final float PathOffset =
            getResources().getDimension(R.dimen.width_2); // offset for path

    /**
     * Vertical gap added below a level point before its row of stars.
     */
    private final float StarYOffset =
            getResources().getDimension(R.dimen.width_4); // offset for star

    private float PointSizeHighLight;
    private float PointSizeGrey;
    private final float PointXOffset = 0;
    /**
     * Negative, so level badges and labels are raised above their map point.
     */
    private final float LabelYOffset =
            -getResources().getDimension(R.dimen.width_3); // offset for level label

    private final int ColorPathHighLight = 0xffC1A76B;
    private final int ColorPathGrey = 0xff6B4D21;

    private ModelMapInfo mMapInfo;
    private List<ModelUserHomePractise.ChildTaskScoreInfo> mChildList;

    private HomeMapViewPathListener mListener;

    /**
     * Last touch x/y recorded by onTouchEvent, which onClick hit-tests because a click event
     * carries no coordinates.
     */
    private float[] mTouchingLocation = new float[2];

    private Paint mPaint;
    private Path pathHighLight = new Path();
    private Path pathGrey = new Path();
    private Paint mPaintText;
    private Bitmap mBitmapLevel;
    private Bitmap mBitmapLevelLocked;
    private Bitmap mBitmapStarFull;
    private Bitmap mBitmapStarEmpty;
    /**
     * level_id of the first level of the current data, used by setData to tell a refresh of the
     * same map from a different map.
     */
    private String mTag;
    /**
     * Selected level index, with -1 meaning none yet; getViewWidth picks a default while it is -1.
     */
    private int mCurrentIndex = -1;

    private int mJustUnlockedLevelIndex = -1;//打开即时关卡解锁动画
    private int mUnlockingIndex = -1;//点击关卡即时解锁动画
    /**
     * Set in getViewWidth to one past the last unlocked level, so the gold path covers the route
     * to levels below this index.
     */
    private int mLockedIndex;//第一个未解锁关卡的index

    public void setmListener(HomeMapViewPathListener mListener) {
        this.mListener = mListener;
    }

    public HomeMapViewPath(Context context) {
        super(context);
        initView();
    }

    public HomeMapViewPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * fromPrepreview forces the selection back to the default level even when the map is
     * unchanged.
     */
    public void setData(ModelMapInfo mapInfo, final List<ModelUserHomePractise.ChildTaskScoreInfo> newChildList, boolean fromPrepreview) {
        boolean isUiNeedStatusChange = false;
        mJustUnlockedLevelIndex = -1;

        // Same map when the old and new lists have the same size and the first level_id matches
        // mTag; only then can a newly unlocked level be detected by comparing the two lists.
        if (mChildList != null && !mChildList.isEmpty() && newChildList != null && mChildList.size() == newChildList.size() && newChildList.get(0).level_id.equals(mTag)) {
            for (int i = 0; i < mChildList.size(); i++) {
                // Only a level directly after the selected one counts; for example, with
                // mCurrentIndex 2, a level 3 that was locked and is now unlocked becomes the
                // just-unlocked level, and the listener scrolls to its x.
                if (!mChildList.get(i).isUnlocked() && newChildList.get(i).isUnlocked() && mCurrentIndex == i - 1 && i > 0) {
                    mJustUnlockedLevelIndex = i;
                    if (mListener != null) {
                        mListener.onCurrentLocationChanged(getLocation(mJustUnlockedLevelIndex)[0]);
                    }
                    L.i("zgytest", i + "  old unlock=" + mChildList.get(i).unlock_state + "   now unlock=" + newChildList.get(i).unlock_state + "    mCurrentIndex=" + mCurrentIndex + "   mJustUnlockedLevelIndex=" + mJustUnlockedLevelIndex);
                    break;
                }
            }
        } else {
            // Different or first map: remember its first level_id and reset the selection to the
            // default level in getViewWidth.
            if (newChildList != null && !newChildList.isEmpty()) {
                mTag = newChildList.get(0).level_id;
            } else {
                mTag = null;
            }
            isUiNeedStatusChange = true;
        }
        mMapInfo      = mapInfo;
        mChildList    = newChildList;
        // Must run after the new list is stored, since it walks mChildList and also updates
        // mLockedIndex and possibly mCurrentIndex.
        float width = getViewWidth(isUiNeedStatusChange, fromPrepreview);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Width reaches the x of the last level plus a margin, so that level's badge and stars are
        // not clipped.
        layoutParams.width  = (int) width + (int) getResources().getDimension(R.dimen.width_40);
        // Keeps the measured height, because every map coordinate is scaled by getHeight() /
        // canvas.
        if (getHeight() > 0) {
            layoutParams.height = getHeight();
        }
        setLayoutParams(layoutParams);
    }

    public String getCurrentIndexId() {
        ModelUserHomePractise.ChildTaskScoreInfo pointInfo = getSelectedItem();
        if (pointInfo != null) {
            return pointInfo.level_id;
        }
        return null;
    }

    /**
     * While an unlock animation runs, the level being unlocked is reported instead of
     * mCurrentIndex; that index must also be valid for the list.
     */
    public ModelUserHomePractise.ChildTaskScoreInfo getSelectedItem() {
        if (mChildList != null && !mChildList.isEmpty() && mCurrentIndex >= 0 && mCurrentIndex < mChildList.size()) {
            if (mUnlockingIndex != -1) {
                return mChildList.get(mUnlockingIndex);
            } else {
                return mChildList.get(mCurrentIndex);
            }

        }
        return null;
    }

    /**
     * With mLockedIndex 0 the whole route draws grey until the next setData recomputes it.
     */
    public void reset() {
        mJustUnlockedLevelIndex = -1;
        mUnlockingIndex = -1;
        mCurrentIndex = -1;
        mLockedIndex = 0;
    }

    public int getJustUnlockedLevelIndex() {
        return mJustUnlockedLevelIndex;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Turns the just-unlocked state into the unlocking state without a redraw.
     */
    public void resetJustUnlockedLevelIndex(int index) {
        mJustUnlockedLevelIndex = -1;
        mUnlockingIndex         = index;
    }

    public void startUnlockAnim(int index) {
        mUnlockingIndex         = index;
        mJustUnlockedLevelIndex = -1;
        invalidate();
    }
    /**
     * Index 0 is never treated as an unlocking level here. A level above 0 is marked unlocked in
     * the shared list and then selected through onSelect; otherwise only a redraw is requested.
     */
    public void stopUnlockAnim() {
        int selectIndex = -1;
        if (mUnlockingIndex > 0) {
            selectIndex   = mUnlockingIndex;
            mChildList.get(mUnlockingIndex).unlock_state = "1";
        }
        mUnlockingIndex = -1;

        if (selectIndex >= 0) {
            onSelect(selectIndex);
        } else {
            invalidate();
        }
    }

    /**
     * Scales map units to pixels by view height over the map's canvas size. For example, with 5
     * levels of which 0 to 2 are unlocked, the result is the scaled X of the fifth level point and
     * mLockedIndex becomes 3. It returns 0 when not laid out or when the map has fewer level
     * points than the list.
     */
    private float getViewWidth(boolean isUiNeedStatusChange, boolean fromPrepreview) {
        float desiredWidth = 0f;
        int lastUnlockedIndex = -1;
        if (mMapInfo != null && mChildList != null && !mChildList.isEmpty() && getHeight() > 0) {
            final float scale = ((float) getHeight()) / mMapInfo.canvas;
            int currentIndex = 0;
            for (ModelMapInfo.ModelMapInfoPoint point : mMapInfo.points) {
                if (point.T == 1) {
                    if (mChildList.get(currentIndex).isUnlocked()) {
                        lastUnlockedIndex = currentIndex;
                    }
                    if (currentIndex == mChildList.size() - 1) {
                        desiredWidth = PointXOffset + scale * point.X;
                        break;
                    }
                    currentIndex++;
                }
            }
        }
        // With no unlocked level or no layout, level 0 is treated as unlocked, giving mLockedIndex
        // 1.
        if (lastUnlockedIndex == -1) {
            lastUnlockedIndex = 0;
        }
        mLockedIndex = lastUnlockedIndex + 1;
        // A new map always starts at level 0 rather than at the last unlocked level.
        if (isUiNeedStatusChange) {
            lastUnlockedIndex = 0;
        }
        if (mCurrentIndex == -1 || fromPrepreview || isUiNeedStatusChange) {
            mCurrentIndex = lastUnlockedIndex;
            if (mListener != null) {
                // getLocation returns -1 here if the view has no height yet.
                mListener.onCurrentLocationChanged(getLocation(mCurrentIndex)[0]);
                mListener.onCurrentSelecetd(mCurrentIndex);
            }
        }

        return desiredWidth;
    }

    /**
     * @param index 关卡位置(从左到右)
     * @return 返回中心点
     */
    public float[] getLocation(final int index) {
        // Returns {-1, -1} when the view is not laid out or the index has no matching level point;
        // y includes LabelYOffset, so it is the raised label position rather than the raw point.
        float[] point = new float[]{-1, -1};
        if (mMapInfo != null && mChildList != null && !mChildList.isEmpty() && getHeight() > 0) {
            final float scale = ((float) getHeight()) / mMapInfo.canvas;
            int currentIndex  = 0;
            for (ModelMapInfo.ModelMapInfoPoint point1 : mMapInfo.points) {
                if (point1.T == 1) {
                    if (currentIndex == index) {
                        point[0] = point1.X * scale + PointXOffset;
                        point[1] = point1.Y * scale + LabelYOffset;
                        return point;
                    } else {
                        currentIndex++;
                    }
                }
            }
        }
        return point;
    }

    private void initView() {
        PointSizeHighLight = DisplayUtils.dpToPx(1.4f);
        PointSizeGrey      = DisplayUtils.dpToPx(1);
        PathEffect[] pathArr = new PathEffect[]{
                new CornerPathEffect(50), new DiscretePathEffect(6, 6),
                new DashPathEffect(new float[]{2, 2}, 0)
        };

        // Stroke paint for the route: dashes and gaps are both width_2 long, with round joins and
        // caps.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        float offset4Path = getResources().getDimension(R.dimen.width_2);
        mPaint.setPathEffect(new DashPathEffect(new float[]{offset4Path, offset4Path}, offset4Path)); // 设置画笔的间隔
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(getResources().getDimension(R.dimen.size_10));
        mPaintText.setColor(0xfff5efe3);

        mBitmapLevel        =
                BitmapFactory.decodeResource(getResources(), R.mipmap.index_map_level);
        mBitmapLevelLocked  =
                BitmapFactory.decodeResource(getResources(), R.mipmap.index_map_level_locked);
        mBitmapStarFull  =
                BitmapFactory.decodeResource(getResources(), R.mipmap.index_task_star_p);
        mBitmapStarEmpty =
                BitmapFactory.decodeResource(getResources(), R.mipmap.index_task_star_n);
        // The view is its own click listener, so taps reach onClick, which uses the coordinates
        // saved in onTouchEvent.
        this.setOnClickListener(this);
    }

    public ModelMapInfo getMapInfo() {
        return mMapInfo;
    }

    @Override
    public void onClick(View v) {
        onSelect(getIndex(mTouchingLocation[0], mTouchingLocation[1]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super handles the event, since super is what turns the touch into the
        // click that reads these values.
        mTouchingLocation[0] = event.getX();
        mTouchingLocation[1] = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMapInfo != null && mChildList != null && !mChildList.isEmpty() && getHeight() > 0) {
            final long start = System.nanoTime();
            drawMap(canvas);
            L.i("HomeMapViewPath", "onDraw........use time:" + (System.nanoTime() - start) / 1000000f);
        }
    }

    /**
     * Ignores re-selecting the same level and indexes outside the list, including -1 from a missed
     * tap. A locked level shows a toast with the unlock rule. An unlocked level is selected only
     * when a listener is set.
     */
    private void onSelect(int currentIndex) {
        if (currentIndex == this.mCurrentIndex) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < mChildList.size()) {
            if (mChildList.get(currentIndex).isUnlocked()) {
                if (mListener != null) {
                    mCurrentIndex = currentIndex;
                    mListener.onCurrentSelecetd(currentIndex);
                    invalidate();
                }
            } else {
                QsToast.show("上一关达成两星解锁");
            }
        }
    }

    /**
     * The hit box spans 1.5 star widths on each side of the level x, and from the top of the badge
     * down past the stars. The first box containing the point wins; the count covers every level
     * point, so onSelect does the list range check.
     */
    private int getIndex(float x, float y) {
        int currentIndex = 0;
        if (mMapInfo != null && mChildList != null && !mChildList.isEmpty() && getHeight() > 0) {
            final float scale = ((float) getHeight()) / mMapInfo.canvas;
            float left        = -1;
            float top         = -1;
            float right       = -1;
            float bottom      = -1;
            for (ModelMapInfo.ModelMapInfoPoint point : mMapInfo.points) {
                if (point.T == 1) {
                    left   = point.X * scale + PointXOffset -
                            mBitmapStarFull.getWidth() * 3f / 2f;
                    top    = point.Y * scale - mBitmapLevel.getHeight() + LabelYOffset;
                    right  = point.X * scale + PointXOffset +
                            mBitmapStarFull.getWidth() * 3f / 2f;
                    bottom = point.Y * scale + LabelYOffset + mBitmapStarFull.getHeight() +
                            StarYOffset;
                    L.i("zgytest", "left=" + left + "  top=" + top + "   right=" + right + "   bottom=" + bottom + "   x=" + x + "  y=" + y);
                    if (x - left >= 0 && x - right <= 0 && y - top >= 0 && y - bottom <= 0) { // in touch range
                        L.e("zgytest", "success！    index = " + currentIndex);
                        return currentIndex;
                    } else {
                        currentIndex++;
                    }
                }
            }
        }
        return -1;
    }

    private void drawMap(Canvas canvas) {
        Log.e("HomeMapViewPath", "=======>>" + getX() + ", " + getScrollX());
        final float scale = ((float) getHeight()) / mMapInfo.canvas;

        // The route is drawn first so badges and stars cover it.
        drawLine(canvas, scale);

        drawLevelLabel(canvas, scale);
    }

    private void drawLine(Canvas canvas, float scale) {
        // The just-unlocked index and then the unlocking index override the boundary, so a level
        // being animated still shows a grey route leading to it.
        int lockedIndex = mLockedIndex;//变灰的开始
        if (mJustUnlockedLevelIndex != -1) {
            lockedIndex = mJustUnlockedLevelIndex;
        }
        if (mUnlockingIndex != -1) {
            lockedIndex = mUnlockingIndex;
        }
        int currentIndex = 0;
        // Points are added in chunks of 100: at each chunk start the previous chunk is drawn and
        // both paths are reset. The new chunk starts from the previous point so the line stays
        // continuous.
        int step         = 100;
        // currentIndex goes up just after each level point, so the points leading up to and
        // including level k are added while it equals k. For example, with lockedIndex 3, the
        // route through levels 0 to 2 is gold and everything after level 2 is grey only.
        for (int i = 0; i < mMapInfo.points.size(); i++) {
            ModelMapInfo.ModelMapInfoPoint point = mMapInfo.points.get(i);
            final float x                        = point.X * scale + PointXOffset;
            final float y                        = point.Y * scale;
            int currentPoint                     = i % step;
            if (currentPoint == 0) {
                if (i != 0) {
                    drawPath(canvas);
                }
                pathHighLight.reset();
                pathGrey.reset();
                if (i > 0) {
                    ModelMapInfo.ModelMapInfoPoint point1 = mMapInfo.points.get(i - 1);
                    float x2                 = point1.X * scale + PointXOffset;
                    float y2                 = point1.Y * scale;
                    // The grey path gets every point and the gold path only the unlocked part, so
                    // gold is drawn over grey where both exist.
                    if (currentIndex < lockedIndex) {
                        pathHighLight.moveTo(x2 - PointSizeHighLight /
                                2, y2 - PointSizeHighLight / 2); // set the initial point of path
                        pathGrey.moveTo(x2 - PointSizeHighLight / 2, y2 -
                                PointSizeHighLight / 2);
                        pathHighLight.lineTo(x - PointSizeHighLight /
                                2, y - PointSizeHighLight / 2);
                        pathGrey.lineTo(x - PointSizeHighLight /
                                2, y - PointSizeHighLight / 2);
                    } else {
                        pathGrey.moveTo(x2 - PointSizeHighLight / 2, y2 -
                                PointSizeHighLight / 2);
                        pathGrey.lineTo(x - PointSizeHighLight /
                                2, y - PointSizeHighLight / 2);
                    }
                } else {
                    if (currentIndex < lockedIndex) {
                        pathHighLight.moveTo(x - PointSizeHighLight /
                                2, y - PointSizeHighLight / 2);
                        pathGrey.moveTo(x - PointSizeHighLight / 2, y -
                                PointSizeHighLight / 2);
                    } else {
                        pathGrey.moveTo(x - PointSizeHighLight / 2, y -
                                PointSizeHighLight / 2);
                    }
                }
            } else {
                ModelMapInfo.ModelMapInfoPoint point1 = mMapInfo.points.get(i - 1);
                int x2                                    = point1.X;
                int y2                                    = point1.Y;
                if (currentIndex < lockedIndex) {
                    pathHighLight.lineTo(x - PointSizeHighLight / 2, y -
                            PointSizeHighLight / 2);
                    pathGrey.lineTo(x - PointSizeHighLight / 2, y -
                            PointSizeHighLight / 2);
                } else {
                    pathGrey.lineTo(x - PointSizeHighLight / 2, y -
                            PointSizeHighLight / 2);
                }
            }
            if (point.T == 1) {
                // Stops at the list's last level so route points past it are not drawn, and the
                // final chunk is drawn before leaving.
                if (currentIndex >= mChildList.size() - 1) {
                    if (i != 0) {
                        drawPath(canvas);
                    }
                    break;
                }
                currentIndex++;
            }
        }
    }

    /**
     * The grey path is shifted in place before drawing; this does not build up over chunks,
     * because drawLine resets it at each new chunk.
     */
    private void drawPath(Canvas canvas) {
        mPaint.setColor(ColorPathGrey);
        mPaint.setStrokeWidth(PointSizeGrey);
        pathGrey.offset(PathOffset, PathOffset);
        canvas.drawPath(pathGrey, mPaint);

        mPaint.setColor(ColorPathHighLight);
        mPaint.setStrokeWidth(PointSizeHighLight);
        canvas.drawPath(pathHighLight, mPaint);
    }

    /**
     * The selected level gets no badge or number here. Other levels get a badge with its bottom at
     * the raised label line, the two stacked label characters and the 1-based level number. A lock
     * overlay is added while the level is locked or just unlocked.
     */
    private void drawLevelLabel(Canvas canvas, float scale) {
        int currentIndex = 0;
        mPaint.setColor(ColorPathHighLight);
        mPaint.setStrokeWidth(PointSizeHighLight);
        float widthGuan = mPaintText.measureText("关");
        float widthKa   = mPaintText.measureText("卡");
        float x         = -1;
        float y         = -1;
        for (int i = 0; i < mMapInfo.points.size(); i++) {
            ModelMapInfo.ModelMapInfoPoint point = mMapInfo.points.get(i);
            x = point.X * scale + PointXOffset;
            y = point.Y * scale;
            if (point.T == 1) {
                if (mCurrentIndex != currentIndex) {
                    canvas.drawBitmap(mBitmapLevel, (int) (x - mBitmapLevel.getWidth() / 2f),
                            (int) (y - mBitmapLevel.getHeight() + LabelYOffset), mPaint);
                    canvas.drawText("关", (int) (x - widthGuan / 2f),
                            (int) (y - mBitmapLevel.getHeight() / 4f - getResources().getDimension(R.dimen.width_24) + LabelYOffset), mPaintText);
                    canvas.drawText("卡", (int) (x - widthKa / 2f),
                            (int) (y - mBitmapLevel.getHeight() / 4f - getResources().getDimension(R.dimen.width_12) + LabelYOffset), mPaintText);
                    canvas.drawText((currentIndex + 1) + "", (int) (x - mPaintText.measureText(
                            (currentIndex + 1) + "") / 2f),
                            (int) (y - mBitmapLevel.getHeight() / 4f + LabelYOffset), mPaintText);
                    if (!mChildList.get(currentIndex).isUnlocked() || mJustUnlockedLevelIndex == currentIndex) { //开始解锁动画
                        canvas.drawBitmap(mBitmapLevelLocked, (int) (x - mBitmapLevel.getWidth() / 2f),
                                (int) (y - mBitmapLevel.getHeight() + LabelYOffset), mPaint);
                    }
                }
                // Stars show for unlocked levels not mid-animation, and always for the selected
                // level.
                if ((mChildList.get(currentIndex).isUnlocked() && mUnlockingIndex != currentIndex && mJustUnlockedLevelIndex != currentIndex) || mCurrentIndex == currentIndex) {
                    float starY = y + StarYOffset;
                    // The three stars start 1.5 star widths left of x, so the row is centered on
                    // the level.
                    float lX    = x - mBitmapStarEmpty.getWidth() * 3 / 2f;
                    float cX    = lX + mBitmapStarFull.getWidth();
                    float rX    = cX + mBitmapStarFull.getWidth();
                    // max_star is parsed to a number that sets how many stars are full; for
                    // example "2" gives full, full, empty.
                    canvas.drawBitmap((DisplayUtils.parseInt(mChildList.get(currentIndex).max_star) >= 1 ? mBitmapStarFull : mBitmapStarEmpty),
                            lX, starY, mPaint);
                    canvas.drawBitmap(DisplayUtils.parseInt(mChildList.get(currentIndex).max_star) >= 2 ? mBitmapStarFull : mBitmapStarEmpty,
                            cX, starY, mPaint);
                    canvas.drawBitmap(DisplayUtils.parseInt(mChildList.get(currentIndex).max_star) >= 3 ? mBitmapStarFull : mBitmapStarEmpty,
                            rX, starY, mPaint);
                }
                // Stops at the list's last level, so extra level points in the map are neither
                // drawn nor indexed.
                if (currentIndex < mChildList.size() - 1) {
                    currentIndex++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * onCurrentLocationChanged gets a level's x in view pixels; onCurrentSelecetd gets the
     * selected level index.
     */
    public interface HomeMapViewPathListener {
        void onCurrentLocationChanged(float offsetX);

        void onCurrentSelecetd(int currentIndex);
    }

    public float getOffsetX() {
        return 0;
    }
}
