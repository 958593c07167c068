/*
 * Attaches PracticeMainFragment to its layout through bindView, which casts the target and calls
 * bindViews. bindViews stores found views in the fragment's fields: the accumulated-day, word and
 * page labels, the my-practice area with its empty state, the font book container, the practice
 * book image and two practice-info views. It then sends clicks on five views through one shared
 * listener to onViewClick. Missing ids are skipped and leave their fields unchanged.
 */
package com.prinerex.practice.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/* Binds the views and click listeners of PracticeMainFragment. */
public final class PracticeMainFragmentBinder extends ViewAnnotationExecutor {

    /**
     * The view must be the fragment's inflated root, since lookups search only that view and its
     * descendants.
     */
    public final void bindViews(final PracticeMainFragment practiceMainFragment, View view) {
        android.view.View tvAccumulativeDay = view.findViewById(R.id.tv_accumulative_day);
        android.view.View tvAccumulativeWord = view.findViewById(R.id.tv_accumulative_word);
        android.view.View tvCompletePageCount = view.findViewById(R.id.tv_complete_page_count);
        android.view.View svMyPractice = view.findViewById(R.id.sv_my_practice);
        android.view.View vgMyPracticeContainer = view.findViewById(R.id.vg_my_practice_container);
        android.view.View vgMyPracticeEmpty = view.findViewById(R.id.vg_my_practice_empty);
        android.view.View tvAddBookButton = view.findViewById(R.id.tv_add_book_button);
        android.view.View tvMyBookMore = view.findViewById(R.id.tv_my_book_more);
        android.view.View vgFontBookContainer = view.findViewById(R.id.vg_font_book_container);
        android.view.View ivPracticeBook = view.findViewById(R.id.iv_practice_book);
        android.view.View ivPracticeInfoMainNo = view.findViewById(R.id.iv_practice_info_main_no);
        android.view.View vgPracticeInfoMainYes = view.findViewById(R.id.vg_practice_info_main_yes);
        android.view.View vgPracticeBook = view.findViewById(R.id.vg_practice_book);
        // Each assignment depends only on its own lookup, so one missing id leaves just that field
        // unchanged.
        if (tvAccumulativeDay != null) {
            practiceMainFragment.tv_accumulative_day = (TextView) forceCastView(tvAccumulativeDay);
        }
        if (tvAccumulativeWord != null) {
            practiceMainFragment.tv_accumulative_word = (TextView) forceCastView(tvAccumulativeWord);
        }
        if (tvCompletePageCount != null) {
            practiceMainFragment.tv_complete_page_count = (TextView) forceCastView(tvCompletePageCount);
        }
        // sv_my_practice is cast only to ViewGroup, so any container class, including a scrolling
        // one, passes the cast.
        if (svMyPractice != null) {
            practiceMainFragment.sv_my_practice = (ViewGroup) forceCastView(svMyPractice);
        }
        if (vgMyPracticeContainer != null) {
            practiceMainFragment.vg_my_practice_container = (ViewGroup) forceCastView(vgMyPracticeContainer);
        }
        if (vgMyPracticeEmpty != null) {
            practiceMainFragment.vg_my_practice_empty = (ViewGroup) forceCastView(vgMyPracticeEmpty);
        }
        if (tvAddBookButton != null) {
            practiceMainFragment.tv_add_book_button = (TextView) forceCastView(tvAddBookButton);
        }
        if (tvMyBookMore != null) {
            practiceMainFragment.tv_my_book_more = (TextView) forceCastView(tvMyBookMore);
        }
        if (vgFontBookContainer != null) {
            practiceMainFragment.vg_font_book_container = (ViewGroup) forceCastView(vgFontBookContainer);
        }
        if (ivPracticeBook != null) {
            practiceMainFragment.iv_practice_book = (ImageView) forceCastView(ivPracticeBook);
        }
        // The two practice-info views are assigned without an explicit cast, unlike every other
        // field in this method.
        if (ivPracticeInfoMainNo != null) {
            practiceMainFragment.iv_practice_info_main_no = forceCastView(ivPracticeInfoMainNo);
        }
        if (vgPracticeInfoMainYes != null) {
            practiceMainFragment.vg_practice_info_main_yes = forceCastView(vgPracticeInfoMainYes);
        }
        // One listener instance serves all five clickable views; onViewClick receives the clicked
        // view and has to tell the sources apart from it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                practiceMainFragment.onViewClick(view);
            }
        };
        // vg_my_practice_empty is stored above and also clickable here.
        if (vgMyPracticeEmpty != null) {
            vgMyPracticeEmpty.setOnClickListener(clickListener);
        }
        if (tvMyBookMore != null) {
            tvMyBookMore.setOnClickListener(clickListener);
        }
        // vg_practice_book is clickable but never stored, whereas iv_practice_book is stored but
        // gets no listener.
        if (vgPracticeBook != null) {
            vgPracticeBook.setOnClickListener(clickListener);
        }
        if (tvAddBookButton != null) {
            tvAddBookButton.setOnClickListener(clickListener);
        }
        // Of the two practice-info views only iv_practice_info_main_no gets a listener;
        // vg_practice_info_main_yes is stored but not clickable.
        if (ivPracticeInfoMainNo != null) {
            ivPracticeInfoMainNo.setOnClickListener(clickListener);
        }
    }

    /**
     * Untyped entry point; any target other than PracticeMainFragment fails with
     * ClassCastException at the cast.
     */
    @Override
    public void bindView(Object obj, View view) {
        bindViews((PracticeMainFragment) obj, view);
    }
}
