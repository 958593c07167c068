/*
 * Shared contract for both ink plate views: callers show the plate, push score and blood updates,
 * check visibility and the tip, pause and resume, and attach the calculator.
 */
package com.prinerex.common.widget.copyTransform;

public interface ChallengeInkPlateViewParent {
    void show(int countDown, int maxBlood, int score, int blood, int maxScore, int[] location);

    void updateScore(int serverScore, int score);

    void updateBlood(int serverBlood, int blood);

    boolean isShowing();

    boolean isTipsViewShowing();

    void pause();

    void resume();

    void setVisibility(int visibility);

    void setCalculator(ChallengeCalculator calculator);
}
