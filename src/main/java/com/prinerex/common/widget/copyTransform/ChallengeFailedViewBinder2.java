/*
 * Binds the views of an inflated layout onto the fields of a ChallengeFailedView and routes its
 * clicks back to it. bindView casts the target and hands off to bindFields. bindFields looks up
 * every id first and then copies each found view into the matching target field through
 * forceCastView. A single shared listener forwards clicks from the close view, the again view and
 * the treasure box to target.onViewClick.
 */
package com.prinerex.common.widget.copyTransform;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.BloodReduceImageView;
import com.prinerex.common.widget.imageview.StarScoreImageView;
import com.prinerex.common.widget.imageview.TreasureBoxImageView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeFailedViewBinder2 extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object o, View v) {
        // Throws ClassCastException if o is not a ChallengeFailedView, so the binder must only be
        // paired with that view type.
        bindFields((ChallengeFailedView) o, v);
    }

    public final void bindFields(final ChallengeFailedView target, View view) {
        // All lookups search the subtree of view. An id absent from the inflated layout yields
        // null.
        View _ssiv_star = view.findViewById(R.id.ssiv_star);
        View _tv_score = view.findViewById(R.id.tv_score);
        View _tv_max_combo = view.findViewById(R.id.tv_max_combo);
        View _tv_count1 = view.findViewById(R.id.tv_count1);
        View _tv_count2 = view.findViewById(R.id.tv_count2);
        View _tv_count3 = view.findViewById(R.id.tv_count3);
        View _tv_count4 = view.findViewById(R.id.tv_count4);
        View _tv_count5 = view.findViewById(R.id.tv_count5);
        View _tv_failed_progress = view.findViewById(R.id.tv_failed_progress);
        View _iv_treasure_box = view.findViewById(R.id.iv_treasure_box);
        View _iv_blood_reduce = view.findViewById(R.id.iv_blood_reduce);
        View _iv_close = view.findViewById(R.id.iv_close);
        View _view_again = view.findViewById(R.id.view_again);

        // Each null check leaves the target field with its previous value when the id is missing,
        // instead of writing null into it.
        if (_ssiv_star != null) {
            target.ssiv_star = (StarScoreImageView) forceCastView(_ssiv_star);
        }
        if (_tv_score != null) {
            target.tv_score = (TextView) forceCastView(_tv_score);
        }
        if (_tv_max_combo != null) {
            target.tv_max_combo = (TextView) forceCastView(_tv_max_combo);
        }
        if (_tv_count1 != null) {
            target.tv_count1 = (TextView) forceCastView(_tv_count1);
        }
        if (_tv_count2 != null) {
            target.tv_count2 = (TextView) forceCastView(_tv_count2);
        }
        if (_tv_count3 != null) {
            target.tv_count3 = (TextView) forceCastView(_tv_count3);
        }
        if (_tv_count4 != null) {
            target.tv_count4 = (TextView) forceCastView(_tv_count4);
        }
        if (_tv_count5 != null) {
            target.tv_count5 = (TextView) forceCastView(_tv_count5);
        }
        if (_tv_failed_progress != null) {
            target.tv_failed_progress = (TextView) forceCastView(_tv_failed_progress);
        }
        if (_iv_treasure_box != null) {
            target.iv_treasure_box = (TreasureBoxImageView) forceCastView(_iv_treasure_box);
        }
        if (_iv_blood_reduce != null) {
            target.iv_blood_reduce = (BloodReduceImageView) forceCastView(_iv_blood_reduce);
        }

        // One listener instance serves all three clickable views. onViewClick receives the clicked
        // view, so the target can tell the sources apart.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        // iv_close and view_again are never stored in target fields; they only get the click
        // listener.
        if (_iv_close != null) {
            _iv_close.setOnClickListener(listener);
        }
        if (_view_again != null) {
            _view_again.setOnClickListener(listener);
        }
        // The treasure box is both stored in a field and made clickable.
        if (_iv_treasure_box != null) {
            _iv_treasure_box.setOnClickListener(listener);
        }
    }
}
