/*
 * Live-mode header showing the user's coins and a countdown. setCountDownInLiveMode writes the
 * remaining seconds as text and passes both total and remaining to the lightning ball. release
 * hands cleanup to the ball, so it should be called when the view is no longer used.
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
import com.garletix.qsbase.common.log.L;

/**
 * 直播模式顶部排名view
 */
public class ChallengeGoalsLiveView extends ChallengeRankingViewParent {
    private TextView tv_coin;
    private TextView tv_count_down;
    private ChallengeLiveLightningBall lightning_ball;

    public ChallengeGoalsLiveView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChallengeGoalsLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGoalsLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // With clipping off, children can draw beyond this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        View rootView = inflate(getContext(), R.layout.view_copy_challenge_goals_live, this);
        tv_coin = (TextView) rootView.findViewById(R.id.tv_coin);
        tv_count_down = (TextView) rootView.findViewById(R.id.tv_count_down);
        lightning_ball = (ChallengeLiveLightningBall) rootView.findViewById(R.id.lightning_ball);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tv_coin.setTypeface(typeface);
            tv_count_down.setTypeface(typeface);
        }
    }

    @Override
    public void resetView() {
        // Only the coin text is reset; the countdown text and the ball keep their last state.
        tv_coin.setText("0");
    }

    @Override
    public void setCurrentUserCoin(int coin) {
        tv_coin.setText(String.valueOf(coin));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCountDownInLiveMode(int total, int remaining) {
        if (L.isEnable()) L.i("ChallengeGoalsLiveView", "setCountDownInLiveMode......." + remaining + "/" + total);
        // Shows the remaining time with an "s" suffix, e.g. remaining 12 gives "12s".
        tv_count_down.setText(remaining + "s");
        lightning_ball.setCountDown(total, remaining);
    }

    @Override
    public void release() {
        // The only live-mode view whose release does work; it forwards to the ball.
        lightning_ball.release();
    }
}
