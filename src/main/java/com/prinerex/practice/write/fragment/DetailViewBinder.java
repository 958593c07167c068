/*
 * Wires a FontBookWritePracticeDetailFragment to its inflated layout. bindView casts the target
 * and delegates to bindDetailViews, which first looks up every id under rootView, then copies the
 * views found into the fragment's fields, then attaches one shared click listener to the clickable
 * views. All clicks funnel into fragment.onViewClick, so the fragment alone decides what each view
 * does. Any id absent from the layout is skipped, so a layout lacking some views still binds the
 * rest without error.
 */
package com.prinerex.practice.write.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Subclass of ViewAnnotationExecutor, so callers that drive view binding through that base type
 * reach bindView here.
 */
public final class DetailViewBinder extends ViewAnnotationExecutor {

    /**
     * Entry point through the base type; the cast means a target of any other class throws
     * ClassCastException before any view is touched.
     */
    @Override
    public void bindView(Object target, View rootView) {
        bindDetailViews((FontBookWritePracticeDetailFragment) target, rootView);
    }

    /**
     * Runs in three passes: all lookups, then field assignments, then listeners. fragment is final
     * because the anonymous listener below captures it.
     */
    public final void bindDetailViews(final FontBookWritePracticeDetailFragment fragment, View rootView) {
        // Each lookup searches rootView's subtree and yields null when the id is missing, which
        // the later checks rely on.
        View view_tv_actionbar_title = rootView.findViewById(R.id.tv_actionbar_title);
        View view_tv_fontbookpractice_scoreshow = rootView.findViewById(R.id.tv_fontbookpractice_scoreshow);
        View view_layout_fontbookpractice_scoreshow = rootView.findViewById(R.id.layout_fontbookpractice_scoreshow);
        View view_fontbookpractice_demopath = rootView.findViewById(R.id.fontbookpractice_demopath);
        View view_iv_fontbookpractice_demopath_countour = rootView.findViewById(R.id.iv_fontbookpractice_demopath_countour);
        View view_iv_fontbookpractice_demopath_bg = rootView.findViewById(R.id.iv_fontbookpractice_demopath_bg);
        View view_iv_fontbookpractice_demopath_bgmi = rootView.findViewById(R.id.iv_fontbookpractice_demopath_bgmi);
        View view_tv_fontbookpractice_writing_ctrl = rootView.findViewById(R.id.tv_fontbookpractice_writing_ctrl);
        View view_tv_fontbookpractice_position = rootView.findViewById(R.id.tv_fontbookpractice_position);
        View view_iv_writing_next = rootView.findViewById(R.id.iv_writing_next);
        View view_iv_writing_pre = rootView.findViewById(R.id.iv_writing_pre);
        View view_layout_fontbook_writing_bottombtns = rootView.findViewById(R.id.layout_fontbook_writing_bottombtns);
        View view_fontbookpractice_writing_settings = rootView.findViewById(R.id.fontbookpractice_writing_settings);
        View view_vg_actionbar_right = rootView.findViewById(R.id.vg_actionbar_right);
        View view_menu_fontbookpractice_settings = rootView.findViewById(R.id.menu_fontbookpractice_settings);
        View view_latyou_fontbookpractice_share_result = rootView.findViewById(R.id.latyou_fontbookpractice_share_result);
        View view_tv_fontbookpractice_share_result_nick = rootView.findViewById(R.id.tv_fontbookpractice_share_result_nick);
        View view_tv_fontbookpractice_share_result_days = rootView.findViewById(R.id.tv_fontbookpractice_share_result_days);
        View view_tv_fontbookpractice_share_result_counts = rootView.findViewById(R.id.tv_fontbookpractice_share_result_counts);
        View view_layout_share_content = rootView.findViewById(R.id.layout_share_content);
        View view_layout_result_share_show = rootView.findViewById(R.id.layout_result_share_show);
        View view_layout_share_content1 = rootView.findViewById(R.id.layout_share_content1);
        View view_tv_fontbookpractice_share_result_nick1 = rootView.findViewById(R.id.tv_fontbookpractice_share_result_nick1);
        View view_tv_fontbookpractice_share_result_days1 = rootView.findViewById(R.id.tv_fontbookpractice_share_result_days1);
        View view_tv_fontbookpractice_share_result_counts1 = rootView.findViewById(R.id.tv_fontbookpractice_share_result_counts1);
        View view_layout_longclick_tip = rootView.findViewById(R.id.layout_longclick_tip);
        View view_iv_tip_show = rootView.findViewById(R.id.iv_tip_show);
        View view_iv_tip_ok = rootView.findViewById(R.id.iv_tip_ok);
        View view_pager = rootView.findViewById(R.id.pager);
        View view_cpi_header = rootView.findViewById(R.id.cpi_header);
        // The share menu entries, the close icon, the action bar left area, the update text, the
        // preview and the pre/next controls are only looked up to receive click listeners; no
        // fragment field holds them.
        View view_layout_popmenus_share_wechat = rootView.findViewById(R.id.layout_popmenus_share_wechat);
        View view_layout_popmenus_share_circle = rootView.findViewById(R.id.layout_popmenus_share_circle);
        View view_layout_popmenus_share_qqfriend = rootView.findViewById(R.id.layout_popmenus_share_qqfriend);
        View view_layout_popmenus_share_qqzone = rootView.findViewById(R.id.layout_popmenus_share_qqzone);
        View view_layout_popmenus_share_sina = rootView.findViewById(R.id.layout_popmenus_share_sina);
        View view_iv_result_show_close = rootView.findViewById(R.id.iv_result_show_close);
        View view_vg_actionbar_left = rootView.findViewById(R.id.vg_actionbar_left);
        View view_tv_actionbar_update = rootView.findViewById(R.id.tv_actionbar_update);
        View view_fontbookpractice_preview = rootView.findViewById(R.id.fontbookpractice_preview);
        View view_fontbookpractice_writing_pre = rootView.findViewById(R.id.fontbookpractice_writing_pre);
        View view_fontbookpractice_writing_next = rootView.findViewById(R.id.fontbookpractice_writing_next);
        // A null lookup leaves the fragment field untouched rather than overwriting it with null,
        // so a value set earlier survives. Each found view goes through forceCastView from the
        // base class before being stored.
        if (view_tv_actionbar_title != null) {//tv_actionbar_title
            fragment.tv_actionbar_title = forceCastView(view_tv_actionbar_title);
        }
        if (view_tv_fontbookpractice_scoreshow != null) {//tv_fontbookpractice_scoreshow
            fragment.tv_fontbookpractice_scoreshow = forceCastView(view_tv_fontbookpractice_scoreshow);
        }
        if (view_layout_fontbookpractice_scoreshow != null) {//layout_fontbookpractice_scoreshow
            fragment.layout_fontbookpractice_scoreshow = forceCastView(view_layout_fontbookpractice_scoreshow);
        }
        if (view_fontbookpractice_demopath != null) {//fontbookpractice_demopath
            fragment.fontbookpractice_demopath = forceCastView(view_fontbookpractice_demopath);
        }
        if (view_iv_fontbookpractice_demopath_countour != null) {//iv_fontbookpractice_demopath_countour
            fragment.iv_fontbookpractice_demopath_countour = forceCastView(view_iv_fontbookpractice_demopath_countour);
        }
        if (view_iv_fontbookpractice_demopath_bg != null) {//iv_fontbookpractice_demopath_bg
            fragment.iv_fontbookpractice_demopath_bg = forceCastView(view_iv_fontbookpractice_demopath_bg);
        }
        if (view_iv_fontbookpractice_demopath_bgmi != null) {//iv_fontbookpractice_demopath_bgmi
            fragment.iv_fontbookpractice_demopath_bgmi = forceCastView(view_iv_fontbookpractice_demopath_bgmi);
        }
        // tv_fontbookpractice_writing_ctrl is both stored here and given the click listener
        // further down.
        if (view_tv_fontbookpractice_writing_ctrl != null) {//tv_fontbookpractice_writing_ctrl
            fragment.tv_fontbookpractice_writing_ctrl = forceCastView(view_tv_fontbookpractice_writing_ctrl);
        }
        if (view_tv_fontbookpractice_position != null) {//tv_fontbookpractice_position
            fragment.tv_fontbookpractice_position = forceCastView(view_tv_fontbookpractice_position);
        }
        if (view_iv_writing_next != null) {//iv_writing_next
            fragment.iv_writing_next = forceCastView(view_iv_writing_next);
        }
        if (view_iv_writing_pre != null) {//iv_writing_pre
            fragment.iv_writing_pre = forceCastView(view_iv_writing_pre);
        }
        if (view_layout_fontbook_writing_bottombtns != null) {//layout_fontbook_writing_bottombtns
            fragment.layout_fontbook_writing_bottombtns = forceCastView(view_layout_fontbook_writing_bottombtns);
        }
        // fontbookpractice_writing_settings is another view that is both stored in a field and
        // made clickable below.
        if (view_fontbookpractice_writing_settings != null) {//fontbookpractice_writing_settings
            fragment.fontbookpractice_writing_settings = forceCastView(view_fontbookpractice_writing_settings);
        }
        if (view_vg_actionbar_right != null) {//vg_actionbar_right
            fragment.vg_actionbar_right = forceCastView(view_vg_actionbar_right);
        }
        if (view_menu_fontbookpractice_settings != null) {//menu_fontbookpractice_settings
            fragment.menu_fontbookpractice_settings = forceCastView(view_menu_fontbookpractice_settings);
        }
        if (view_latyou_fontbookpractice_share_result != null) {//latyou_fontbookpractice_share_result
            fragment.latyou_fontbookpractice_share_result = forceCastView(view_latyou_fontbookpractice_share_result);
        }
        if (view_tv_fontbookpractice_share_result_nick != null) {//tv_fontbookpractice_share_result_nick
            fragment.tv_fontbookpractice_share_result_nick = forceCastView(view_tv_fontbookpractice_share_result_nick);
        }
        if (view_tv_fontbookpractice_share_result_days != null) {//tv_fontbookpractice_share_result_days
            fragment.tv_fontbookpractice_share_result_days = forceCastView(view_tv_fontbookpractice_share_result_days);
        }
        if (view_tv_fontbookpractice_share_result_counts != null) {//tv_fontbookpractice_share_result_counts
            fragment.tv_fontbookpractice_share_result_counts = forceCastView(view_tv_fontbookpractice_share_result_counts);
        }
        if (view_layout_share_content != null) {//layout_share_content
            fragment.layout_share_content = forceCastView(view_layout_share_content);
        }
        if (view_layout_result_share_show != null) {//layout_result_share_show
            fragment.layout_result_share_show = forceCastView(view_layout_result_share_show);
        }
        if (view_layout_share_content1 != null) {//layout_share_content1
            fragment.layout_share_content1 = forceCastView(view_layout_share_content1);
        }
        if (view_tv_fontbookpractice_share_result_nick1 != null) {//tv_fontbookpractice_share_result_nick1
            fragment.tv_fontbookpractice_share_result_nick1 = forceCastView(view_tv_fontbookpractice_share_result_nick1);
        }
        if (view_tv_fontbookpractice_share_result_days1 != null) {//tv_fontbookpractice_share_result_days1
            fragment.tv_fontbookpractice_share_result_days1 = forceCastView(view_tv_fontbookpractice_share_result_days1);
        }
        if (view_tv_fontbookpractice_share_result_counts1 != null) {//tv_fontbookpractice_share_result_counts1
            fragment.tv_fontbookpractice_share_result_counts1 = forceCastView(view_tv_fontbookpractice_share_result_counts1);
        }
        if (view_layout_longclick_tip != null) {//layout_longclick_tip
            fragment.layout_longclick_tip = forceCastView(view_layout_longclick_tip);
        }
        if (view_iv_tip_show != null) {//iv_tip_show
            fragment.iv_tip_show = forceCastView(view_iv_tip_show);
        }
        // iv_tip_ok is stored and later made clickable, so the fragment can reach it both by field
        // and through onViewClick.
        if (view_iv_tip_ok != null) {//iv_tip_ok
            fragment.iv_tip_ok = forceCastView(view_iv_tip_ok);
        }
        // pager and cpi_header are stored but receive no listener from this binder.
        if (view_pager != null) {//pager
            fragment.pager = forceCastView(view_pager);
        }
        if (view_cpi_header != null) {//cpi_header
            fragment.cpi_header = forceCastView(view_cpi_header);
        }

        // One listener instance serves every clickable view; it passes the clicked view itself, so
        // onViewClick must tell sources apart from v.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        // Listeners are attached only after all fields are set, and each is guarded like the
        // assignments, so a missing id just means no listener.
        if (view_iv_tip_ok != null) {
            view_iv_tip_ok.setOnClickListener(onClickListener);//iv_tip_ok
        }

        // The five share entries all route to the same onViewClick as every other clickable view
        // here.
        if (view_layout_popmenus_share_wechat != null) {
            view_layout_popmenus_share_wechat.setOnClickListener(onClickListener);
        }
        if (view_layout_popmenus_share_circle != null) {
            view_layout_popmenus_share_circle.setOnClickListener(onClickListener);
        }
        if (view_layout_popmenus_share_qqfriend != null) {
            view_layout_popmenus_share_qqfriend.setOnClickListener(onClickListener);
        }
        if (view_layout_popmenus_share_qqzone != null) {
            view_layout_popmenus_share_qqzone.setOnClickListener(onClickListener);
        }
        if (view_layout_popmenus_share_sina != null) {
            view_layout_popmenus_share_sina.setOnClickListener(onClickListener);
        }

        // Views from here on are clickable only; the fragment learns of them solely through the
        // View passed to onViewClick.
        if (view_iv_result_show_close != null) {
            view_iv_result_show_close.setOnClickListener(onClickListener);//iv_result_show_close
        }
        if (view_vg_actionbar_left != null) {
            view_vg_actionbar_left.setOnClickListener(onClickListener);//vg_actionbar_left
        }
        if (view_tv_actionbar_update != null) {
            view_tv_actionbar_update.setOnClickListener(onClickListener);//tv_actionbar_update
        }
        if (view_fontbookpractice_preview != null) {
            view_fontbookpractice_preview.setOnClickListener(onClickListener);//fontbookpractice_preview
        }
        if (view_fontbookpractice_writing_pre != null) {
            view_fontbookpractice_writing_pre.setOnClickListener(onClickListener);//fontbookpractice_writing_pre
        }
        if (view_fontbookpractice_writing_next != null) {
            view_fontbookpractice_writing_next.setOnClickListener(onClickListener);//fontbookpractice_writing_next
        }
        // Same view that was stored in fontbookpractice_writing_settings above, now also
        // forwarding clicks.
        if (view_fontbookpractice_writing_settings != null) {
            view_fontbookpractice_writing_settings.setOnClickListener(onClickListener);//fontbookpractice_writing_settings
        }
        // Last listener; tv_fontbookpractice_writing_ctrl, like the settings view, is both a field
        // and a click source.
        if (view_tv_fontbookpractice_writing_ctrl != null) {
            view_tv_fontbookpractice_writing_ctrl.setOnClickListener(onClickListener);//tv_fontbookpractice_writing_ctrl
        }
    }
}
