/*
 * Collects the key points of one stroke, either single points or groups, and passes touch, miss,
 * draw and reset calls to each. It sums their key point and trigger counts and reports whether all
 * animations are done. It also carries the stroke's metadata: a type (0 for a normal stroke), a
 * deduction value, a combo flag and optional model lines for combined strokes.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Canvas;

import com.prinerex.function.writing.model.CopyData;

import java.util.ArrayList;

/**
 * 笔画处理类
 *  这里实现了 "普通笔画" "特殊笔画" "组合笔画" 三种情况
 *  注意, 这里并不是直接进行hit判定的类 而是组合各种关键点，交给其逻辑对象判定的
 */

class CopyStrokeHandler {

    private final int type;//笔画类型: 特殊笔画的类型, 普通笔画的类型为0
    private final int deduction;//抵扣
    private final boolean combo;//是否组合笔画
    private ArrayList<CopyData.ModelLine> modelLines;//组合笔画的modelLines
    private final ArrayList<ChallengeGuideKeyPointParent> keyPoints;
    /**
     * Lazily computed total. A value of 0 means not computed yet.
     */
    private int cachedKeyPointSize;
    private int lineCount;//组合笔画时可用

    CopyStrokeHandler(int type, int deduction, boolean combo) {
        this.type = type;
        this.deduction = deduction;
        this.combo = combo;
        this.keyPoints = new ArrayList<>();
    }

    void addKeyPoint(ChallengeGuideKeyPointParent kp) {
        keyPoints.add(kp);
    }

    /**
     * 把触摸点交给每个关键点判定, 触发时播放音效
     */
    void checkTouchPosition(float x, float y) {
        // The index i selects the sound slot. Groups always return false, so only single points
        // play a sound from here.
        for (int i = 0; i < keyPoints.size(); i++) {
            ChallengeGuideKeyPointParent k = keyPoints.get(i);
            if (k.checkTouchPosition(x, y)) {
                CopySoundPool.getInstance().playAt(CopySoundPool.Music.CHALLENGE_TRIGGER_KEY_POINT, i);
            }
        }
    }

    void checkMissKeyPoints() {
        for (int i = 0; i < keyPoints.size(); i++) {
            keyPoints.get(i).checkMissKeyPoint();
        }
    }

    void drawFrame(Canvas canvas) {
        for (ChallengeGuideKeyPointParent k : keyPoints) {
            k.drawNextFrame(canvas);
        }
    }

    boolean isAllAnimComplete() {
        for (ChallengeGuideKeyPointParent k : keyPoints) {
            if (!k.isAnimComplete()) return false;
        }
        return true;
    }

    boolean hasNoKeyPoints() {
        return keyPoints.isEmpty();
    }

    int getKeyPointSize() {
        // The sum is taken once, when the cache is first non-zero. Key points added after that are
        // not counted. With no key points the loop runs again on every call.
        if (cachedKeyPointSize == 0) {
            for (ChallengeGuideKeyPointParent k : keyPoints) {
                cachedKeyPointSize += k.getKeyPointSize();
            }
        }
        return cachedKeyPointSize;
    }

    int getTriggeredKeyPointSize() {
        int size = 0;
        for (ChallengeGuideKeyPointParent k : keyPoints) {
            size += k.getTriggeredKeyPointSize();
        }
        return size;
    }

    boolean isGroupComplete() {
        // Only special strokes (type > 0) can complete. The first group found decides the result,
        // and any later groups are ignored. Strokes without a group report false.
        if (type > 0) {
            for (ChallengeGuideKeyPointParent kp : keyPoints) {
                if (kp instanceof ChallengeGuideKeyPointGroup) {
                    ChallengeGuideKeyPointGroup g = (ChallengeGuideKeyPointGroup) kp;
                    return g.isSequenceComplete();
                }
            }
        }
        return false;
    }

    int getType() {
        return type;
    }

    int getDeduction() {
        return deduction;
    }

    boolean isCombo() {
        return combo;
    }

    boolean hasModelLines() {
        return modelLines != null;
    }

    void setModelLines(ArrayList<CopyData.ModelLine> modelLines) {
        this.modelLines = modelLines;
        // lineCount is the size at the time of setting, and modelLines must be non-null.
        this.lineCount = modelLines.size();
    }

    ArrayList<CopyData.ModelLine> getModelLines() {
        return modelLines;
    }

    void resetAll() {
        for (ChallengeGuideKeyPointParent k : keyPoints) {
            k.reset();
        }
    }

    String describe(boolean success) {
        if (hasModelLines()) {
            // For a combo stroke this shows the success flag. Otherwise it shows "wait..." with
            // lineCount and the current size of modelLines.
            return "组合笔划" + ", type:" + getType() + ", 抵扣:" + deduction + ", 组合达成:" + (isCombo() ? success : "wait..." + lineCount + "/" + modelLines.size());
        } else if (getType() > 0) {
            return "特殊笔划" + ", type:" + getType() + ", 抵扣:" + deduction + ", 达成:" + success;
        } else {
            return "普通笔划";
        }
    }
}
