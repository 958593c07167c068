/*
 * Copies views and arguments into ChallengeSuccessFragment's fields; bindView and bindBundle cast
 * the target and delegate to bindViews and bindExtras. bindViews looks up every id first and
 * stores each non-null view with forceCastView. It then attaches one shared listener, which
 * forwards clicks to the fragment's onViewClick, to the continue, share and treasure box views.
 * bindExtras copies the transform data and copy data arguments when present; a missing id or
 * argument leaves the field unchanged.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.imageview.AchievementReceiveImageView;
import com.prinerex.common.widget.imageview.StarScoreImageView;
import com.prinerex.common.widget.imageview.TreasureBoxImageView;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeSuccessViewBinder extends ViewAnnotationExecutor {
    public ChallengeSuccessViewBinder() {
    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        this.bindExtras((ChallengeSuccessFragment)target, bundle);
    }

    @Override
    public void bindView(Object target, View view) {
        this.bindViews((ChallengeSuccessFragment)target, view);
    }

    public final void bindViews(final ChallengeSuccessFragment fragment, View view) {
        // Ids shared with the ranking layout (tv_rank, iv_user_header, tv_user_name, ssv_stars,
        // iv_king_hat) go into the copy_rank, copy_photo, copy_name, copy_stars and ic_king_hat
        // fields here.
        View starView = view.findViewById(R.id.ssiv_star);
        View scoreView = view.findViewById(R.id.tv_score);
        View count1View = view.findViewById(R.id.tv_count1);
        View count2View = view.findViewById(R.id.tv_count2);
        View count3View = view.findViewById(R.id.tv_count3);
        View count4View = view.findViewById(R.id.tv_count4);
        View count5View = view.findViewById(R.id.tv_count5);
        View maxComboView = view.findViewById(R.id.tv_max_combo);
        View rankView = view.findViewById(R.id.tv_rank);
        View userHeaderView = view.findViewById(R.id.iv_user_header);
        View userNameView = view.findViewById(R.id.tv_user_name);
        View starsView = view.findViewById(R.id.ssv_stars);
        View kingHatView = view.findViewById(R.id.iv_king_hat);
        View achievementView = view.findViewById(R.id.iv_achievement_receive);
        View treasureBoxView = view.findViewById(R.id.iv_treasure_box);
        View continueView = view.findViewById(R.id.tv_continue);
        // img_share is not stored in any field; it only receives the click listener below.
        View shareView = view.findViewById(R.id.img_share);
        // Each view is stored only when found, so the field keeps its earlier value when the
        // layout lacks the id.
        if (starView != null) {
            fragment.ssiv_star = (StarScoreImageView)this.forceCastView(starView);
        }

        if (scoreView != null) {
            fragment.tv_score = (TextView)this.forceCastView(scoreView);
        }

        // The five count views map one to one onto tv_count1 through tv_count5 by their numeric
        // suffix.
        if (count1View != null) {
            fragment.tv_count1 = (TextView)this.forceCastView(count1View);
        }

        if (count2View != null) {
            fragment.tv_count2 = (TextView)this.forceCastView(count2View);
        }

        if (count3View != null) {
            fragment.tv_count3 = (TextView)this.forceCastView(count3View);
        }

        if (count4View != null) {
            fragment.tv_count4 = (TextView)this.forceCastView(count4View);
        }

        if (count5View != null) {
            fragment.tv_count5 = (TextView)this.forceCastView(count5View);
        }

        if (maxComboView != null) {
            fragment.tv_max_combo = (TextView)this.forceCastView(maxComboView);
        }

        if (rankView != null) {
            fragment.copy_rank = (TextView)this.forceCastView(rankView);
        }

        if (userHeaderView != null) {
            fragment.copy_photo = (ImageView)this.forceCastView(userHeaderView);
        }

        if (userNameView != null) {
            fragment.copy_name = (TextView)this.forceCastView(userNameView);
        }

        // Reuses the view found for R.id.tv_score, so copy_score and tv_score refer to the same
        // TextView, and text set through either appears in that one view.
        if (scoreView != null) {
            fragment.copy_score = (TextView)this.forceCastView(scoreView);
        }

        if (starsView != null) {
            fragment.copy_stars = (StarsShowView)this.forceCastView(starsView);
        }

        if (kingHatView != null) {
            fragment.ic_king_hat = (ImageView)this.forceCastView(kingHatView);
        }

        if (achievementView != null) {
            fragment.iv_achievement_receive = (AchievementReceiveImageView)this.forceCastView(achievementView);
        }

        if (treasureBoxView != null) {
            fragment.iv_treasure_box = (TreasureBoxImageView)this.forceCastView(treasureBoxView);
        }

        // tv_continue is stored here and also receives the listener below.
        if (continueView != null) {
            fragment.tv_continue = (TextView)this.forceCastView(continueView);
        }

        // One listener serves the continue, share and treasure box views; onViewClick receives the
        // clicked view as its argument.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                fragment.onViewClick(clicked);
            }
        };
        if (continueView != null) {
            continueView.setOnClickListener(listener);
        }

        if (shareView != null) {
            shareView.setOnClickListener(listener);
        }

        // The treasure box view is stored as iv_treasure_box above and becomes clickable only
        // through this listener.
        if (treasureBoxView != null) {
            treasureBoxView.setOnClickListener(listener);
        }

    }

    public final void bindExtras(ChallengeSuccessFragment fragment, Bundle bundle) {
        // Reads "copy_transform_data" and "copy_data" and casts each value to its field type,
        // CopyTransformData or CopyData.
        Object transformData = bundle.get("copy_transform_data");
        if (transformData != null) {
            fragment.mCopyTransformData = (CopyTransformData)this.forceCastObject(transformData);
        }

        Object copyData = bundle.get("copy_data");
        if (copyData != null) {
            fragment.mCopyData = (CopyData)this.forceCastObject(copyData);
        }

    }
}
