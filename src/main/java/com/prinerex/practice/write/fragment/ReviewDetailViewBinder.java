/*
 * Binds the views of a FontBookWritePracticeReviewDetailFragment: bindView casts the target and
 * delegates, then each id is looked up under rootView and, when found, stored in the matching
 * fragment field. Unlike the other binders here, it attaches no click listeners.
 */
package com.prinerex.practice.write.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Reached through the ViewAnnotationExecutor base type; bindView is the entry point.
 */
public final class ReviewDetailViewBinder extends ViewAnnotationExecutor {

    /**
     * A target that is not a FontBookWritePracticeReviewDetailFragment throws ClassCastException
     * at this cast.
     */
    @Override
    public void bindView(Object target, View rootView) {
        bindReviewDetailViews((FontBookWritePracticeReviewDetailFragment) target, rootView);
    }

    public final void bindReviewDetailViews(final FontBookWritePracticeReviewDetailFragment fragment, View rootView) {
        // The list comes from the framework id android.R.id.list, not the app's R, so the layout
        // must declare that framework id.
        View view_list = rootView.findViewById(android.R.id.list);
        View view_layout_header = rootView.findViewById(R.id.layout_header);
        View view_layout_fontbook_reviewdetail_top = rootView.findViewById(R.id.layout_fontbook_reviewdetail_top);
        View view_tv_fontbook_reviewdetail_headerscoremin = rootView.findViewById(R.id.tv_fontbook_reviewdetail_headerscoremin);
        View view_tv_fontbook_reviewdetail_headerscore = rootView.findViewById(R.id.tv_fontbook_reviewdetail_headerscore);
        View view_tv_fontbook_reviewdetail_headerscoremax = rootView.findViewById(R.id.tv_fontbook_reviewdetail_headerscoremax);
        View view_tv_fontbook_reviewdetail_scoremin = rootView.findViewById(R.id.tv_fontbook_reviewdetail_scoremin);
        View view_tv_fontbook_reviewdetail_score = rootView.findViewById(R.id.tv_fontbook_reviewdetail_score);
        View view_tv_fontbook_reviewdetail_scoremax = rootView.findViewById(R.id.tv_fontbook_reviewdetail_scoremax);
        View view_reviewscrollctrl = rootView.findViewById(R.id.reviewscrollctrl);
        View view_layout_reviewscrollctrl = rootView.findViewById(R.id.layout_reviewscrollctrl);
        // Missing views leave their fields unchanged instead of nulling them; found ones pass
        // through forceCastView from the base class.
        if (view_list != null) {//list
            fragment.list = forceCastView(view_list);
        }
        if (view_layout_header != null) {//layout_header
            fragment.layout_header = forceCastView(view_layout_header);
        }
        if (view_layout_fontbook_reviewdetail_top != null) {//layout_fontbook_reviewdetail_top
            fragment.layout_fontbook_reviewdetail_top = forceCastView(view_layout_fontbook_reviewdetail_top);
        }
        if (view_tv_fontbook_reviewdetail_headerscoremin != null) {//tv_fontbook_reviewdetail_headerscoremin
            fragment.tv_fontbook_reviewdetail_headerscoremin = forceCastView(view_tv_fontbook_reviewdetail_headerscoremin);
        }
        if (view_tv_fontbook_reviewdetail_headerscore != null) {//tv_fontbook_reviewdetail_headerscore
            fragment.tv_fontbook_reviewdetail_headerscore = forceCastView(view_tv_fontbook_reviewdetail_headerscore);
        }
        if (view_tv_fontbook_reviewdetail_headerscoremax != null) {//tv_fontbook_reviewdetail_headerscoremax
            fragment.tv_fontbook_reviewdetail_headerscoremax = forceCastView(view_tv_fontbook_reviewdetail_headerscoremax);
        }
        if (view_tv_fontbook_reviewdetail_scoremin != null) {//tv_fontbook_reviewdetail_scoremin
            fragment.tv_fontbook_reviewdetail_scoremin = forceCastView(view_tv_fontbook_reviewdetail_scoremin);
        }
        if (view_tv_fontbook_reviewdetail_score != null) {//tv_fontbook_reviewdetail_score
            fragment.tv_fontbook_reviewdetail_score = forceCastView(view_tv_fontbook_reviewdetail_score);
        }
        if (view_tv_fontbook_reviewdetail_scoremax != null) {//tv_fontbook_reviewdetail_scoremax
            fragment.tv_fontbook_reviewdetail_scoremax = forceCastView(view_tv_fontbook_reviewdetail_scoremax);
        }
        if (view_reviewscrollctrl != null) {//reviewscrollctrl
            fragment.reviewscrollctrl = forceCastView(view_reviewscrollctrl);
        }
        // Last assignment; reviewscrollctrl and its layout are stored as separate fields.
        if (view_layout_reviewscrollctrl != null) {//layout_reviewscrollctrl
            fragment.layout_reviewscrollctrl = forceCastView(view_layout_reviewscrollctrl);
        }
    }
}
