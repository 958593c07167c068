package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.function.writing.model.CopyData;

import java.util.List;

/**
 * Goals panel at the side of the challenge screen. Each game mode shows its own goals, so a
 * subclass overrides only the updates of its mode; the others are ignored.
 */
public abstract class ChallengeRankingViewParent extends FrameLayout {

    public ChallengeRankingViewParent(Context context) {
        super(context);
    }

    public ChallengeRankingViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeRankingViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void resetView();

    public abstract void setCurrentUserCoin(int coin);

    public abstract void release();

    public void setTypeface(Typeface typeface) {
    }

    public void setData(List<ModelBookCopyUserList.CopiesModel> list) {
    }

    public void setCurrentUserScore(int score, int combo) {
    }

    public void setGoalsInChallengeMode(List<CopyData.ModelLineGoal> lineGoals) {
    }

    public void updateGoalsInChallengeMode(SparseIntArray goalsUpdate) {
    }

    public void setTotalCoinInCoinMode(int totalCoin) {
    }

    public void setCountDownInLiveMode(int total, int remaining) {
    }

    /**
     * Only the challenge mode has goals to reach; in the other modes playing to the end succeeds.
     */
    public boolean isChallengeSuccess() {
        return true;
    }
}
