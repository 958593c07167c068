/*
 * Groups several single key points into one unit that passes touch, miss, reset and draw calls to
 * each child. It also tracks whether the children were triggered in list order. Once every child
 * is triggered the group marks itself completed and ignores further touches. If the order also
 * matched, each drawNextFrame call then draws the next bitmap of frames into bounds, which
 * setPosition sets. The frames play once until reset.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class ChallengeGuideKeyPointGroup implements ChallengeGuideKeyPointParent {

    private List<Bitmap> frames;
    /**
     * Index of the next group frame to draw. It stops at frames.size(), so the animation plays
     * only once per reset.
     */
    private int playIndex;
    private int matchedIndex;//按顺序触发的关键点数量, -1表示顺序被打乱
    /**
     * Set once every child is triggered. After that, checkTouchPosition returns at once.
     */
    private boolean completed;
    private RectF bounds;
    private ArrayList<ChallengeGuideSingleKeyPoint> items;

    ChallengeGuideKeyPointGroup(List<Bitmap> frames) {
        this.items = new ArrayList<>(3);
        this.bounds = new RectF();
        this.frames = frames;
    }

    void addKeyPoint(ChallengeGuideSingleKeyPoint point) {
        items.add(point);
    }

    @Override
    public int getKeyPointSize() {
        return items.size();
    }

    @Override
    public int getTriggeredKeyPointSize() {
        int size = 0;
        for (ChallengeGuideSingleKeyPoint point : items) {
            size += point.getTriggeredKeyPointSize();
        }
        return size;
    }

    @Override
    public boolean isAnimComplete() {
        boolean complete = true;
        for (ChallengeGuideSingleKeyPoint point : items) {
            // Reports false if any child is still animating. An empty group reports true.
            if (!point.isAnimComplete()) complete = false;
        }
        return complete;
    }

    @Override
    public void reset() {
        completed = false;
        matchedIndex = 0;
        playIndex = 0;
        for (ChallengeGuideSingleKeyPoint point : items) {
            point.reset();
        }
    }

    @Override
    public void checkMissKeyPoint() {
        for (ChallengeGuideSingleKeyPoint point : items) {
            point.checkMissKeyPoint();
        }
    }

    @Override
    public boolean checkTouchPosition(float x, float y) {
        if (completed) return false;
        boolean fullTriggered = true;
        for (int i = 0; i < items.size(); i++) {
            ChallengeGuideSingleKeyPoint point = items.get(i);
            // The index i is passed to playAt, so each child position in the group gets its own
            // sound slot.
            if (point.checkTouchPosition(x, y)) {
                CopySoundPool.getInstance().playAt(CopySoundPool.Music.CHALLENGE_TRIGGER_KEY_POINT, i);
            }
            // Every call rescans all children, so earlier triggers are seen again. With three
            // points, triggering 0 and then 1 moves matchedIndex 0→1→2. Triggering 2 while
            // matchedIndex is 1 sets it to -1. Once it is -1, no i equals it, and any triggered i
            // is greater, so it stays -1 until reset.
            if (!point.isTriggered()) {
                fullTriggered = false;
            } else if (i == matchedIndex) {
                matchedIndex++;
            } else if (i > matchedIndex) {
                matchedIndex = -1;//跳跃时本组将永远无法激活
            }
        }
        if (fullTriggered) completed = true;
        // Returns false in every case, so CopyStrokeHandler plays no sound for a group; the
        // per-child sound above is used instead.
        return false;
    }

    @Override
    public void drawNextFrame(Canvas canvas) {
        for (ChallengeGuideSingleKeyPoint point : items) {
            point.drawNextFrame(canvas);
        }
        // Group frames play only when every child is triggered and the order matched.
        if (completed && isSequenceComplete() && playIndex < frames.size()) {
            Bitmap bitmap = frames.get(playIndex);
            // A null source rect scales the whole bitmap into bounds.
            canvas.drawBitmap(bitmap, null, bounds, null);
            playIndex++;
        }
    }

    boolean isSequenceComplete() {
        // This is true only when all children were triggered in list order. An empty group is true
        // from the start, and -1 never matches.
        return matchedIndex == items.size();
    }

    void setPosition(int centerX, int centerY) {
        // With no frames, bounds stays empty and nothing is positioned.
        if (frames == null || frames.isEmpty()) return;
        Bitmap firstBitmap = frames.get(0);
        int realWidth = firstBitmap.getWidth();
        int realHeight = firstBitmap.getHeight();
        int startX = centerX - realWidth / 2;
        // The bitmap hangs 67% of its height above the centre. For a 100x120 frame at centre
        // (200,300): startX=150 and startY=(int)(300-80.4)=219, giving bounds (150,219,250,339).
        int startY = (int) (centerY - 0.67f * (realHeight));
        bounds.set(startX, startY, startX + realWidth, startY + realHeight);
    }
}
