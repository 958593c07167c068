/*
 * Copies views and arguments into ChallengeSuccessRankingFragment's package-private fields;
 * bindView and bindBundle cast the target and delegate to bindViews and bindExtras. Each lookup is
 * null-checked, so an id missing from the layout or a missing argument leaves the field as it was.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeSuccessRankingViewBinder extends ViewAnnotationExecutor {
    public ChallengeSuccessRankingViewBinder() {
    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        this.bindExtras((ChallengeSuccessRankingFragment)target, bundle);
    }

    @Override
    public void bindView(Object target, View view) {
        this.bindViews((ChallengeSuccessRankingFragment)target, view);
    }

    public final void bindViews(final ChallengeSuccessRankingFragment fragment, View view) {
        // All lookups are done first; each view found is then cast with forceCastView and stored
        // in the matching fragment field.
        View rankView = view.findViewById(R.id.tv_rank);
        View userNameView = view.findViewById(R.id.tv_user_name);
        View scoreView = view.findViewById(R.id.tv_score);
        View userHeaderView = view.findViewById(R.id.iv_user_header);
        View kingHatView = view.findViewById(R.id.iv_king_hat);
        View starsView = view.findViewById(R.id.ssv_stars);
        View nextView = view.findViewById(R.id.tv_next);
        if (rankView != null) {
            fragment.tv_rank = (TextView)this.forceCastView(rankView);
        }

        if (userNameView != null) {
            fragment.tv_user_name = (TextView)this.forceCastView(userNameView);
        }

        if (scoreView != null) {
            fragment.tv_score = (TextView)this.forceCastView(scoreView);
        }

        if (userHeaderView != null) {
            fragment.iv_user_header = (ImageView)this.forceCastView(userHeaderView);
        }

        if (kingHatView != null) {
            fragment.iv_king_hat = (ImageView)this.forceCastView(kingHatView);
        }

        if (starsView != null) {
            fragment.ssv_stars = (StarsShowView)this.forceCastView(starsView);
        }

        // Only tv_next gets this listener, which forwards the clicked view to onViewClick, and
        // that finishes the activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                fragment.onViewClick(clicked);
            }
        };
        if (nextView != null) {
            nextView.setOnClickListener(listener);
        }

    }

    public final void bindExtras(ChallengeSuccessRankingFragment fragment, Bundle bundle) {
        // The value is cast to String and later sent by initData to both ranking requests.
        Object levelId = bundle.get("bk_level_id");
        if (levelId != null) {
            fragment.levelId = (String)this.forceCastObject(levelId);
        }

    }
}
