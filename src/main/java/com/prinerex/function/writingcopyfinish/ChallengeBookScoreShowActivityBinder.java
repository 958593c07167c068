/*
 * Copies views and intent extras into fields of ChallengeBookScoreShowActivity and routes clicks
 * back to it. bindView and bindBundle cast the target and hand off to bindViewFields and
 * bindBundleFields, so the target must be that activity. Views are found by id under the given
 * root, and a field is assigned only when its view or extra is present; otherwise the field keeps
 * its previous value. One shared listener forwards clicks from four of the views to
 * activity.onViewClick.
 */
package com.prinerex.function.writingcopyfinish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.view.zgyscoreshow.ScoreShowingView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeBookScoreShowActivityBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        // Any other target type fails here with a ClassCastException.
        ChallengeBookScoreShowActivity activity = (ChallengeBookScoreShowActivity) target;
        bindBundleFields(activity, bundle);
    }

    @Override
    public void bindView(Object target, View view) {
        ChallengeBookScoreShowActivity activity = (ChallengeBookScoreShowActivity) target;
        bindViewFields(activity, view);
    }

    /**
     * All ids are looked up first, then fields are assigned, then listeners are attached. Each
     * found view passes through forceCastView before it is cast to the field's declared type.
     */
    public final void bindViewFields(final ChallengeBookScoreShowActivity activity, View rootView) {
        View copyPicShowView = rootView.findViewById(R.id.img_copypicshow);
        View actionbarRightIconView = rootView.findViewById(R.id.iv_actionbar_right);
        View actionbarLeftIconView = rootView.findViewById(R.id.iv_actionbar_left);
        View hideHeaderView = rootView.findViewById(R.id.img_hide_header);
        View recopyView = rootView.findViewById(R.id.btn_copypicshow_recopy);
        View rankCountView = rootView.findViewById(R.id.text_copypicshow_rankcount);

        View allRankCountView = rootView.findViewById(R.id.text_copypicshow_allrankcount);
        View writtenCountView = rootView.findViewById(R.id.text_copypicshow_writtencount);

        View allCountView = rootView.findViewById(R.id.text_copypicshow_allcount);
        View scoreShowView = rootView.findViewById(R.id.scoreshow_copypicshow);

        // The left actionbar group is only a click target and is not stored on the activity,
        // unlike the left icon inside it.
        View actionbarLeftView = rootView.findViewById(R.id.vg_actionbar_left);
        if (copyPicShowView != null) {
            activity.img_copypicshow = (ImageView) forceCastView(copyPicShowView);
        }
        if (actionbarRightIconView != null) {
            activity.iv_actionbar_right = (ImageView) forceCastView(actionbarRightIconView);
        }
        if (actionbarLeftIconView != null) {
            activity.iv_actionbar_left = (ImageView) forceCastView(actionbarLeftIconView);
        }
        if (hideHeaderView != null) {
            activity.img_hide_header = (ImageView) forceCastView(hideHeaderView);
        }
        if (recopyView != null) {
            activity.btn_copypicshow_recopy = (TextView) forceCastView(recopyView);
        }
        if (rankCountView != null) {
            activity.text_copypicshow_rankcount = (TextView) forceCastView(rankCountView);
        }
        if (allRankCountView != null) {
            activity.text_copypicshow_allrankcount = (TextView) forceCastView(allRankCountView);
        }
        if (writtenCountView != null) {
            activity.text_copypicshow_writtencount = (TextView) forceCastView(writtenCountView);
        }
        if (allCountView != null) {
            activity.text_copypicshow_allcount = (TextView) forceCastView(allCountView);
        }
        if (scoreShowView != null) {
            activity.scoreshow_copypicshow = (ScoreShowingView) forceCastView(scoreShowView);
        }

        // One listener instance serves the recopy button, the left actionbar group, the copy
        // picture and the right icon. onViewClick receives the clicked view itself and must tell
        // the sources apart from it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };

        // Listeners go on the raw views found above, so a view missing from the layout gets no
        // listener instead of causing a failure.
        if (recopyView != null) {
            recopyView.setOnClickListener(clickListener);
        }
        if (actionbarLeftView != null) {
            actionbarLeftView.setOnClickListener(clickListener);
        }
        if (copyPicShowView != null) {
            copyPicShowView.setOnClickListener(clickListener);
        }
        if (actionbarRightIconView != null) {
            actionbarRightIconView.setOnClickListener(clickListener);
        }
    }

    /**
     * Extras are read with bundle.get, so no type is assumed at lookup. A missing key gives null
     * and leaves the field unchanged, and a value of another type fails at the cast. bundle itself
     * must be non-null, because get is called on it directly.
     */
    public final void bindBundleFields(ChallengeBookScoreShowActivity activity, Bundle bundle) {
        Object data = bundle.get("copy_transform_data");
        if (data != null) {
            activity.mCopyTransformData = (CopyTransformData) forceCastObject(data);
        }
        Object copyData = bundle.get("copy_data");
        if (copyData != null) {
            activity.mCopyData = (CopyData) forceCastObject(copyData);
        }
    }
}
