/*
 * Connects MainFragment's fields and click handling to the views of its inflated layout. bindView
 * receives the fragment as a plain Object, casts it and passes it to bindViews. bindViews first
 * looks up all thirty ids, then stores twenty-six of the found views into same-named fragment
 * fields through forceCastView, and finally attaches one shared click listener to seven views. Any
 * id the layout lacks is skipped, so its field keeps whatever value it had and that view gets no
 * listener. A click on any wired view ends in fragment.onViewClick with the clicked view.
 */
package com.prinerex.home.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * binding some Views with class menas, it makes code clearer and easier.
 */
public final class MainFragmentViewBinder extends ViewAnnotationExecutor {

    /**
     * The target must be a MainFragment; any other object makes the cast throw ClassCastException
     * before any view is touched.
     */
    @Override
    public void bindView(Object target, View rootView) {
        MainFragment fragment = (MainFragment) target;
        bindViews(fragment, rootView);
    }

    /**
     * Lookups, field assignments and listener registration run in that order. The listener
     * captures the final fragment parameter.
     */
    public final void bindViews(final MainFragment fragment, View rootView) {
        // findViewById returns null when rootView's tree has no view with that id, which is why
        // every later use is guarded.
        View view0 = rootView.findViewById(R.id.layout_main_top);
        View view1 = rootView.findViewById(R.id.img_main_header);
        View view2 = rootView.findViewById(R.id.tv_main_header);
        View view3 = rootView.findViewById(R.id.tv_user_level);
        View view4 = rootView.findViewById(R.id.tv_diamonds);
        View view5 = rootView.findViewById(R.id.tv_gold_coin);
        View view6 = rootView.findViewById(R.id.view_achievement_new);
        View view7 = rootView.findViewById(R.id.pb_task);
        View view8 = rootView.findViewById(R.id.tv_task_progress);
        View view9 = rootView.findViewById(R.id.pb_score);
        View view10 = rootView.findViewById(R.id.tv_score_progress);
        View view11 = rootView.findViewById(R.id.tv_task_name);
        View view12 = rootView.findViewById(R.id.iv_task_bg);
        View view13 = rootView.findViewById(R.id.img_task_logo);
        View view14 = rootView.findViewById(R.id.iv_start_task);
        View view15 = rootView.findViewById(R.id.iv_blood_reduce);
        View view16 = rootView.findViewById(R.id.tv_time);
        View view17 = rootView.findViewById(R.id.img_inkpoint_1);
        View view18 = rootView.findViewById(R.id.img_inkpoint_2);
        View view19 = rootView.findViewById(R.id.img_inkpoint_3);
        View view20 = rootView.findViewById(R.id.img_inkpoint_4);
        View view21 = rootView.findViewById(R.id.img_inkpoint_5);
        View view22 = rootView.findViewById(R.id.view_map);
        View view23 = rootView.findViewById(R.id.tv_change_task);
        View view24 = rootView.findViewById(R.id.view_normore);
        View view25 = rootView.findViewById(R.id.loading_footer);
        // These four views are looked up only for the click wiring below; no fragment field
        // receives them.
        View view26 = rootView.findViewById(R.id.lv_inkpoint_add);
        View view27 = rootView.findViewById(R.id.lv_jump_achievement);
        View view28 = rootView.findViewById(R.id.vg_diamonds);
        View view29 = rootView.findViewById(R.id.vg_gold_coin);

        // A failed lookup skips the assignment rather than setting the field to null, so rebinding
        // against a layout that lacks an id keeps the old reference.
        if (view0 != null) fragment.layout_main_top = forceCastView(view0);
        if (view1 != null) fragment.img_main_header = forceCastView(view1);
        if (view2 != null) fragment.tv_main_header = forceCastView(view2);
        if (view3 != null) fragment.tv_user_level = forceCastView(view3);
        if (view4 != null) fragment.tv_diamonds = forceCastView(view4);
        if (view5 != null) fragment.tv_gold_coin = forceCastView(view5);
        if (view6 != null) fragment.view_achievement_new = forceCastView(view6);
        if (view7 != null) fragment.pb_task = forceCastView(view7);
        if (view8 != null) fragment.tv_task_progress = forceCastView(view8);
        if (view9 != null) fragment.pb_score = forceCastView(view9);
        if (view10 != null) fragment.tv_score_progress = forceCastView(view10);
        if (view11 != null) fragment.tv_task_name = forceCastView(view11);
        if (view12 != null) fragment.iv_task_bg = forceCastView(view12);
        if (view13 != null) fragment.img_task_logo = forceCastView(view13);
        if (view14 != null) fragment.iv_start_task = forceCastView(view14);
        if (view15 != null) fragment.iv_blood_reduce = forceCastView(view15);
        if (view16 != null) fragment.tv_time = forceCastView(view16);
        if (view17 != null) fragment.img_inkpoint_1 = forceCastView(view17);
        if (view18 != null) fragment.img_inkpoint_2 = forceCastView(view18);
        if (view19 != null) fragment.img_inkpoint_3 = forceCastView(view19);
        if (view20 != null) fragment.img_inkpoint_4 = forceCastView(view20);
        if (view21 != null) fragment.img_inkpoint_5 = forceCastView(view21);
        if (view22 != null) fragment.view_map = forceCastView(view22);
        if (view23 != null) fragment.tv_change_task = forceCastView(view23);
        if (view24 != null) fragment.view_normore = forceCastView(view24);
        if (view25 != null) fragment.loading_footer = forceCastView(view25);

        // A single listener serves all seven clickable views. It passes the clicked view as v, so
        // onViewClick can tell them apart.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };

        if (view26 != null) view26.setOnClickListener(listener);
        if (view27 != null) view27.setOnClickListener(listener);
        if (view28 != null) view28.setOnClickListener(listener);
        // view14 and view23, like view1 below, are both stored in fields and made clickable.
        if (view14 != null) view14.setOnClickListener(listener);
        if (view23 != null) view23.setOnClickListener(listener);
        if (view1 != null) view1.setOnClickListener(listener);
        if (view29 != null) view29.setOnClickListener(listener);

    }
}
