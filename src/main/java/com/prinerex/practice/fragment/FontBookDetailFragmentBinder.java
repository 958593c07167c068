/*
 * Wires FontBookDetailFragment to its layout and its arguments. bindView and bindBundle take
 * untyped targets, cast them to the fragment and pass them on to bindViews and bindBundleExtras.
 * bindViews looks up each id under the given root, stores the found views in the fragment's
 * fields, and sends clicks on seven views through one shared listener to onViewClick.
 * bindBundleExtras copies the font book id and type strings out of the argument bundle. Absent
 * views or keys are skipped, so the matching fields keep whatever they held before.
 */
package com.prinerex.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;

/* Binds the views, click listeners and bundle arguments of FontBookDetailFragment. */
public final class FontBookDetailFragmentBinder extends ViewAnnotationExecutor {
    /**
     * Untyped entry point for the argument bundle; any target other than a FontBookDetailFragment
     * fails with ClassCastException at the cast.
     */
    @Override
    public void bindBundle(Object obj, Bundle bundle) {
        bindBundleExtras((FontBookDetailFragment) obj, bundle);
    }

    /**
     * The view must be the root of the fragment's layout, because findViewById searches only that
     * view and its descendants; an id outside it comes back null and is skipped below.
     */
    public final void bindViews(final FontBookDetailFragment fontBookDetailFragment, View view) {
        // All lookups run first, so each local reference can serve both for the field assignment
        // and for the listener registration without a second search.
        android.view.View tvCompleteWordCount = view.findViewById(R.id.tv_complete_word_count);
        android.view.View tvTotalWordCount = view.findViewById(R.id.tv_total_word_count);
        android.view.View tvCompletePageCount = view.findViewById(R.id.tv_complete_page_count);
        android.view.View tvTotalPageCount = view.findViewById(R.id.tv_total_page_count);
        android.view.View tvAverageScore = view.findViewById(R.id.tv_average_score);
        android.view.View asvpBanner = view.findViewById(R.id.asvp_banner);
        android.view.View vgMarkContainer = view.findViewById(R.id.vg_mark_container);
        android.view.View tvFontBookName = view.findViewById(R.id.tv_font_book_name);
        android.view.View tvTypefaceName = view.findViewById(R.id.tv_typeface_name);
        android.view.View tvWordPageCount = view.findViewById(R.id.tv_word_page_count);
        android.view.View vgPracticeUser = view.findViewById(R.id.vg_practice_user);
        android.view.View tvPracticeUserCount = view.findViewById(R.id.tv_practice_user_count);
        android.view.View rlUserHeaderContainer = view.findViewById(R.id.rl_user_header_container);
        android.view.View tvAllDynamic = view.findViewById(R.id.tv_all_dynamic);
        android.view.View tvMyDynamic = view.findViewById(R.id.tv_my_dynamic);
        android.view.View tvStartPractise = view.findViewById(R.id.tv_start_practise);
        android.view.View tvSeeBack = view.findViewById(R.id.tv_see_back);
        android.view.View vgDownload = view.findViewById(R.id.vg_download);
        android.view.View vgShare = view.findViewById(R.id.vg_share);
        android.view.View vgSeeBack = view.findViewById(R.id.vg_see_back);
        android.view.View vgStartPractise = view.findViewById(R.id.vg_start_practise);
        android.view.View vgGoPracticeList = view.findViewById(R.id.vg_go_practice_list);
        // Each null check lets a layout that lacks an id leave the field untouched instead of
        // failing; a view of the wrong widget type under an id, such as a plain View under
        // tv_complete_word_count, still fails at the cast.
        if (tvCompleteWordCount != null) {
            fontBookDetailFragment.tv_complete_word_count = (TextView) forceCastView(tvCompleteWordCount);
        }
        if (tvTotalWordCount != null) {
            fontBookDetailFragment.tv_total_word_count = (TextView) forceCastView(tvTotalWordCount);
        }
        if (tvCompletePageCount != null) {
            fontBookDetailFragment.tv_complete_page_count = (TextView) forceCastView(tvCompletePageCount);
        }
        if (tvTotalPageCount != null) {
            fontBookDetailFragment.tv_total_page_count = (TextView) forceCastView(tvTotalPageCount);
        }
        if (tvAverageScore != null) {
            fontBookDetailFragment.tv_average_score = (TextView) forceCastView(tvAverageScore);
        }
        // The banner cast needs the library's AutoScrollViewPager or a subclass under asvp_banner;
        // a plain ViewPager there fails.
        if (asvpBanner != null) {
            fontBookDetailFragment.asvp_banner = (AutoScrollViewPager) forceCastView(asvpBanner);
        }
        if (vgMarkContainer != null) {
            fontBookDetailFragment.vg_mark_container = (ViewGroup) forceCastView(vgMarkContainer);
        }
        if (tvFontBookName != null) {
            fontBookDetailFragment.tv_font_book_name = (TextView) forceCastView(tvFontBookName);
        }
        if (tvTypefaceName != null) {
            fontBookDetailFragment.tv_typeface_name = (TextView) forceCastView(tvTypefaceName);
        }
        if (tvWordPageCount != null) {
            fontBookDetailFragment.tv_word_page_count = (TextView) forceCastView(tvWordPageCount);
        }
        if (vgPracticeUser != null) {
            fontBookDetailFragment.vg_practice_user = (ViewGroup) forceCastView(vgPracticeUser);
        }
        if (tvPracticeUserCount != null) {
            fontBookDetailFragment.tv_practice_user_count = (TextView) forceCastView(tvPracticeUserCount);
        }
        if (rlUserHeaderContainer != null) {
            // The cast requires a RelativeLayout or a subclass under rl_user_header_container,
            // stricter than the ViewGroup casts used for the other containers.
            fontBookDetailFragment.rl_user_header_container = (RelativeLayout) forceCastView(rlUserHeaderContainer);
        }
        if (tvAllDynamic != null) {
            fontBookDetailFragment.tv_all_dynamic = (TextView) forceCastView(tvAllDynamic);
        }
        if (tvMyDynamic != null) {
            fontBookDetailFragment.tv_my_dynamic = (TextView) forceCastView(tvMyDynamic);
        }
        if (tvStartPractise != null) {
            fontBookDetailFragment.tv_start_practise = (TextView) forceCastView(tvStartPractise);
        }
        if (tvSeeBack != null) {
            fontBookDetailFragment.tv_see_back = (TextView) forceCastView(tvSeeBack);
        }
        if (vgDownload != null) {
            // vg_download is the only container both kept in a field and given the listener;
            // vg_share, vg_see_back, vg_start_practise and vg_go_practice_list get the listener
            // but no field.
            fontBookDetailFragment.vg_download = (LinearLayout) forceCastView(vgDownload);
        }
        // One listener instance serves all seven clickable views and captures the fragment, which
        // is why the parameter is final; onViewClick receives the clicked view itself, and that
        // view is the only thing telling the seven sources apart.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontBookDetailFragment.onViewClick(view);
            }
        };
        // A View holds a single OnClickListener, so each registration replaces any listener set on
        // that view earlier.
        if (vgDownload != null) {
            vgDownload.setOnClickListener(clickListener);
        }
        if (vgShare != null) {
            vgShare.setOnClickListener(clickListener);
        }
        if (vgSeeBack != null) {
            vgSeeBack.setOnClickListener(clickListener);
        }
        if (vgStartPractise != null) {
            vgStartPractise.setOnClickListener(clickListener);
        }
        if (vgGoPracticeList != null) {
            vgGoPracticeList.setOnClickListener(clickListener);
        }
        // tv_all_dynamic and tv_my_dynamic are the only text views here that are both stored in
        // fields and clickable; tv_start_practise is stored but gets no listener.
        if (tvAllDynamic != null) {
            tvAllDynamic.setOnClickListener(clickListener);
        }
        if (tvMyDynamic != null) {
            tvMyDynamic.setOnClickListener(clickListener);
        }
    }

    /**
     * Untyped counterpart of bindViews; a target of any other class fails with ClassCastException.
     */
    @Override
    public void bindView(Object obj, View view) {
        bindViews((FontBookDetailFragment) obj, view);
    }

    /**
     * The bundle must be non-null, since get is called on it directly; a missing key makes get
     * return null and leaves the field as it was.
     */
    public final void bindBundleExtras(final FontBookDetailFragment fontBookDetailFragment, Bundle bundle) {
        Object fontBookId = bundle.get("bundle_key_font_book_id");
        if (fontBookId != null) {
            // A value of a non-String type under the key fails at the String cast; an id stored
            // with putInt, for example, throws ClassCastException here.
            fontBookDetailFragment.fontBookId = (String) forceCastObject(fontBookId);
        }
        // The type is read on its own, so the bundle can carry either key without the other.
        Object fontBookType = bundle.get("bundle_key_font_book_type");
        if (fontBookType != null) {
            fontBookDetailFragment.fontBookType = (String) forceCastObject(fontBookType);
        }
    }
}
