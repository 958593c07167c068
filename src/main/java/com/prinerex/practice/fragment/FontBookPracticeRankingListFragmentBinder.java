/*
 * Attaches FontBookPracticeRankingListFragment to its layout: bindView casts the target and calls
 * bindViews, which looks up a fixed set of ids under the root, stores the found views in the
 * fragment's fields and sends clicks on five views to onViewClick through one shared listener. The
 * fields form two groups: three numbered slots, each with a container, avatar, name, state and
 * score, and an unnumbered set of ranking, avatar, name and description views beside two
 * my-practice containers. There is no bundle step, and absent ids are skipped, leaving their
 * fields unchanged.
 */
package com.prinerex.practice.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the views and click listeners of FontBookPracticeRankingListFragment. */
public final class FontBookPracticeRankingListFragmentBinder extends ViewAnnotationExecutor {

    /**
     * The view must be the fragment's inflated root, since each lookup searches only that view and
     * its descendants.
     */
    public final void bindViews(final FontBookPracticeRankingListFragment fontBookPracticeRankingListFragment, View view) {
        android.view.View vgTopThree = view.findViewById(R.id.vg_top_three);
        android.view.View vgContainer1 = view.findViewById(R.id.vg_container_1);
        android.view.View vgContainer2 = view.findViewById(R.id.vg_container_2);
        android.view.View vgContainer3 = view.findViewById(R.id.vg_container_3);
        android.view.View ivUserHeader1 = view.findViewById(R.id.iv_user_header_1);
        android.view.View ivUserHeader2 = view.findViewById(R.id.iv_user_header_2);
        android.view.View ivUserHeader3 = view.findViewById(R.id.iv_user_header_3);
        android.view.View tvUserName1 = view.findViewById(R.id.tv_user_name_1);
        android.view.View tvUserName2 = view.findViewById(R.id.tv_user_name_2);
        android.view.View tvUserName3 = view.findViewById(R.id.tv_user_name_3);
        android.view.View tvCompleteState1 = view.findViewById(R.id.tv_complete_state_1);
        android.view.View tvCompleteState2 = view.findViewById(R.id.tv_complete_state_2);
        android.view.View tvCompleteState3 = view.findViewById(R.id.tv_complete_state_3);
        android.view.View tvScore1 = view.findViewById(R.id.tv_score_1);
        android.view.View tvScore2 = view.findViewById(R.id.tv_score_2);
        android.view.View tvScore3 = view.findViewById(R.id.tv_score_3);
        android.view.View vgMyPracticeContainerOut = view.findViewById(R.id.vg_my_practice_container_out);
        android.view.View vgMyPracticeContainerIn = view.findViewById(R.id.vg_my_practice_container_in);
        android.view.View tvRanking = view.findViewById(R.id.tv_ranking);
        android.view.View ivUserHeader = view.findViewById(R.id.iv_user_header);
        android.view.View tvUserName = view.findViewById(R.id.tv_user_name);
        android.view.View tvDesc = view.findViewById(R.id.tv_desc);
        android.view.View tvContinueRefueling = view.findViewById(R.id.tv_continue_refueling);
        // vg_top_three is only stored; clicks are registered on the three numbered containers, not
        // on this group.
        if (vgTopThree != null) {
            fontBookPracticeRankingListFragment.vg_top_three = (ViewGroup) forceCastView(vgTopThree);
        }
        // Each numbered field is assigned on its own, so a layout that lacks, say, tv_score_3
        // still binds the other fourteen numbered views.
        if (vgContainer1 != null) {
            fontBookPracticeRankingListFragment.vg_container_1 = (ViewGroup) forceCastView(vgContainer1);
        }
        if (vgContainer2 != null) {
            fontBookPracticeRankingListFragment.vg_container_2 = (ViewGroup) forceCastView(vgContainer2);
        }
        if (vgContainer3 != null) {
            fontBookPracticeRankingListFragment.vg_container_3 = (ViewGroup) forceCastView(vgContainer3);
        }
        // Avatars are cast to ImageView; an id placed on a different widget type fails at the
        // cast.
        if (ivUserHeader1 != null) {
            fontBookPracticeRankingListFragment.iv_user_header_1 = (ImageView) forceCastView(ivUserHeader1);
        }
        if (ivUserHeader2 != null) {
            fontBookPracticeRankingListFragment.iv_user_header_2 = (ImageView) forceCastView(ivUserHeader2);
        }
        if (ivUserHeader3 != null) {
            fontBookPracticeRankingListFragment.iv_user_header_3 = (ImageView) forceCastView(ivUserHeader3);
        }
        if (tvUserName1 != null) {
            fontBookPracticeRankingListFragment.tv_user_name_1 = (TextView) forceCastView(tvUserName1);
        }
        if (tvUserName2 != null) {
            fontBookPracticeRankingListFragment.tv_user_name_2 = (TextView) forceCastView(tvUserName2);
        }
        if (tvUserName3 != null) {
            fontBookPracticeRankingListFragment.tv_user_name_3 = (TextView) forceCastView(tvUserName3);
        }
        if (tvCompleteState1 != null) {
            fontBookPracticeRankingListFragment.tv_complete_state_1 = (TextView) forceCastView(tvCompleteState1);
        }
        if (tvCompleteState2 != null) {
            fontBookPracticeRankingListFragment.tv_complete_state_2 = (TextView) forceCastView(tvCompleteState2);
        }
        if (tvCompleteState3 != null) {
            fontBookPracticeRankingListFragment.tv_complete_state_3 = (TextView) forceCastView(tvCompleteState3);
        }
        if (tvScore1 != null) {
            fontBookPracticeRankingListFragment.tv_score_1 = (TextView) forceCastView(tvScore1);
        }
        if (tvScore2 != null) {
            fontBookPracticeRankingListFragment.tv_score_2 = (TextView) forceCastView(tvScore2);
        }
        if (tvScore3 != null) {
            fontBookPracticeRankingListFragment.tv_score_3 = (TextView) forceCastView(tvScore3);
        }
        // The outer and inner my-practice containers are stored separately, and neither gets a
        // click listener.
        if (vgMyPracticeContainerOut != null) {
            fontBookPracticeRankingListFragment.vg_my_practice_container_out = (ViewGroup) forceCastView(vgMyPracticeContainerOut);
        }
        if (vgMyPracticeContainerIn != null) {
            fontBookPracticeRankingListFragment.vg_my_practice_container_in = (ViewGroup) forceCastView(vgMyPracticeContainerIn);
        }
        if (tvRanking != null) {
            fontBookPracticeRankingListFragment.tv_ranking = (TextView) forceCastView(tvRanking);
        }
        // Unlike the numbered avatars, iv_user_header is also registered for clicks below.
        if (ivUserHeader != null) {
            fontBookPracticeRankingListFragment.iv_user_header = (ImageView) forceCastView(ivUserHeader);
        }
        if (tvUserName != null) {
            fontBookPracticeRankingListFragment.tv_user_name = (TextView) forceCastView(tvUserName);
        }
        if (tvDesc != null) {
            fontBookPracticeRankingListFragment.tv_desc = (TextView) forceCastView(tvDesc);
        }
        // One listener is shared by all five clickable views; onViewClick receives the clicked
        // view and has to tell them apart from it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontBookPracticeRankingListFragment.onViewClick(view);
            }
        };
        // tv_continue_refueling is clickable but never stored, so the fragment has no field
        // pointing to it.
        if (tvContinueRefueling != null) {
            tvContinueRefueling.setOnClickListener(clickListener);
        }
        // For the three slots the container is registered, not its avatar or text, so the
        // container view is what onViewClick receives for these clicks.
        if (vgContainer1 != null) {
            vgContainer1.setOnClickListener(clickListener);
        }
        if (vgContainer2 != null) {
            vgContainer2.setOnClickListener(clickListener);
        }
        if (vgContainer3 != null) {
            vgContainer3.setOnClickListener(clickListener);
        }
        if (ivUserHeader != null) {
            ivUserHeader.setOnClickListener(clickListener);
        }
    }

    /**
     * Untyped entry point; any target other than FontBookPracticeRankingListFragment fails with
     * ClassCastException at the cast.
     */
    @Override
    public void bindView(Object obj, View view) {
        bindViews((FontBookPracticeRankingListFragment) obj, view);
    }
}
