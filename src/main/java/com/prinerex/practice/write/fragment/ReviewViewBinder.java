/*
 * Binds a FontBookWritePracticeReviewFragment to its layout. bindView casts the target and
 * delegates; bindReviewViews looks up each id, stores the views found in fragment fields, then
 * looks up two more views and hands clicks on them and on the empty-banner text to
 * fragment.onViewClick. Ids missing from the layout are skipped without error.
 */
package com.prinerex.practice.write.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ReviewViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View rootView) {
        // A target of another class throws ClassCastException before any lookup.
        bindReviewViews((FontBookWritePracticeReviewFragment) target, rootView);
    }

    public final void bindReviewViews(final FontBookWritePracticeReviewFragment fragment, View rootView) {
        View view_layout_fontbook_review_finished = rootView.findViewById(R.id.layout_fontbook_review_finished);
        View view_tv_fontbook_review_finished_rate = rootView.findViewById(R.id.tv_fontbook_review_finished_rate);
        View view_layout_fontbook_review_unfinished = rootView.findViewById(R.id.layout_fontbook_review_unfinished);
        View view_tv_fontbook_review_unfinished_countfinish = rootView.findViewById(R.id.tv_fontbook_review_unfinished_countfinish);
        View view_tv_fontbook_review_unfinished_countall = rootView.findViewById(R.id.tv_fontbook_review_unfinished_countall);
        View view_tv_fontbook_review_score = rootView.findViewById(R.id.tv_fontbook_review_score);
        View view_tv_fontbook_review_bookname = rootView.findViewById(R.id.tv_fontbook_review_bookname);
        // The banner is found by id asvp_banner_fontbook_review but stored in the field
        // asvp_banner; renaming either side must keep this pairing.
        View view_asvp_banner = rootView.findViewById(R.id.asvp_banner_fontbook_review);
        View view_layout_asvp_banner_fontbook_review_null = rootView.findViewById(R.id.layout_asvp_banner_fontbook_review_null);
        View view_tv_asvp_banner_fontbook_review_null = rootView.findViewById(R.id.tv_asvp_banner_fontbook_review_null);

        // A null lookup leaves the field as it was; found views are stored via forceCastView from
        // the base class.
        if (view_layout_fontbook_review_finished != null) {//layout_fontbook_review_finished
            fragment.layout_fontbook_review_finished = forceCastView(view_layout_fontbook_review_finished);
        }
        if (view_tv_fontbook_review_finished_rate != null) {//tv_fontbook_review_finished_rate
            fragment.tv_fontbook_review_finished_rate = forceCastView(view_tv_fontbook_review_finished_rate);
        }
        if (view_layout_fontbook_review_unfinished != null) {//layout_fontbook_review_unfinished
            fragment.layout_fontbook_review_unfinished = forceCastView(view_layout_fontbook_review_unfinished);
        }
        if (view_tv_fontbook_review_unfinished_countfinish != null) {//tv_fontbook_review_unfinished_countfinish
            fragment.tv_fontbook_review_unfinished_countfinish = forceCastView(view_tv_fontbook_review_unfinished_countfinish);
        }
        if (view_tv_fontbook_review_unfinished_countall != null) {//tv_fontbook_review_unfinished_countall
            fragment.tv_fontbook_review_unfinished_countall = forceCastView(view_tv_fontbook_review_unfinished_countall);
        }
        if (view_tv_fontbook_review_score != null) {//tv_fontbook_review_score
            fragment.tv_fontbook_review_score = forceCastView(view_tv_fontbook_review_score);
        }
        if (view_tv_fontbook_review_bookname != null) {//tv_fontbook_review_bookname
            fragment.tv_fontbook_review_bookname = forceCastView(view_tv_fontbook_review_bookname);
        }
        if (view_asvp_banner != null) {//asvp_banner
            fragment.asvp_banner = forceCastView(view_asvp_banner);
        }

        if (view_layout_asvp_banner_fontbook_review_null != null) {//layout_asvp_banner_fontbook_review_null
            fragment.layout_asvp_banner_fontbook_review_null = forceCastView(view_layout_asvp_banner_fontbook_review_null);
        }
        if (view_tv_asvp_banner_fontbook_review_null != null) {//tv_asvp_banner_fontbook_review_null
            fragment.tv_asvp_banner_fontbook_review_null = forceCastView(view_tv_asvp_banner_fontbook_review_null);
        }

        // These two are looked up only after the fields are set and are never stored; they exist
        // solely as click sources.
        View view_vg_fontbook_review_score = rootView.findViewById(R.id.vg_fontbook_review_score);
        View view_vg_share = rootView.findViewById(R.id.vg_share);
        // One shared listener passes the clicked view, so onViewClick must distinguish the score
        // area, share area and banner text by v.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        if (view_vg_fontbook_review_score != null) {
            view_vg_fontbook_review_score.setOnClickListener(onClickListener);//vg_fontbook_review_score
        }
        if (view_vg_share != null) {
            view_vg_share.setOnClickListener(onClickListener);//vg_share
        }

        // The empty-banner text is both stored in a field above and made clickable here.
        if (view_tv_asvp_banner_fontbook_review_null != null) {
            view_tv_asvp_banner_fontbook_review_null.setOnClickListener(onClickListener);//tv_asvp_banner_fontbook_review_null
        }
    }
}
