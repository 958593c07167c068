/*
 * Shows coin-mode progress as "coins/total". setTotalCoinInCoinMode stores the target and redraws
 * the display at 0, and every later setCurrentUserCoin formats against that stored target, so the
 * total should be set before coin updates arrive.
 */
package com.prinerex.common.widget.copyTransform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;

/**
 * 挑战模式顶部排名view
 */
public class ChallengeGoalsCoinView extends ChallengeRankingViewParent {
    /**
     * Stays 0 until setTotalCoinInCoinMode runs, so earlier updates render as e.g. "5/0".
     */
    private int totalCoin;
    private TextView tv_score;

    public ChallengeGoalsCoinView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeGoalsCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGoalsCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = inflate(getContext(), R.layout.view_copy_challenge_goals_coin, this);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tv_score.setTypeface(typeface);
        }
    }

    @Override
    public void resetView() {
        // Reset shows "0/" followed by the stored total, e.g. "0/30".
        setCurrentUserCoin(0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCurrentUserCoin(int coin) {
        tv_score.setText(coin + "/" + totalCoin);
    }

    @Override
    public void setTotalCoinInCoinMode(int totalCoin) {
        this.totalCoin = totalCoin;
        setCurrentUserCoin(0);
    }

    @Override
    public void release() {

    }
}
