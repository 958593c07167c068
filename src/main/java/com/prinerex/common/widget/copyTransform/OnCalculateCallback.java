/*
 * Declares the callbacks of a scoring session: game end, ink plate score, blood and display
 * changes, score and blood updates, goal view updates in challenge and live modes, touch events
 * and stroke translation; the interface carries no behaviour of its own.
 */
package com.prinerex.common.widget.copyTransform;

import android.graphics.Bitmap;
import android.util.SparseIntArray;

public interface OnCalculateCallback {
    void onGameEnd();

    void onInkPlateScoreAdded(int index, int penId, int score, int combo, boolean penOrBrush);

    void onInkPlateBloodAdded(int changeCount, int existBlood, int eliminateRow, boolean penOrBrush);

    void onScoreCallback(boolean isBrush, int[] colors, int backgroundId, int textHeight, Bitmap textColor, int textWidth, int continuity, int drawScoreMax);

    void onBloodCallback(int blood, boolean once);

    void updateGoalsViewInChallengeMode(SparseIntArray allDigest);

    void updateGoalsViewInLiveMode(int showCount, int index);

    void onTouchEvent(int action, float x, float y);

    void onInkPlateShow(int index, int bloodExist, int penBlood, int brushBlood, int combo,int errorCount);

    void onStrokeTranslate(int categoryId, int[] allStrokeIds);
}
