/*
 * Connects MineFragment's fields and click handling to the views of its inflated layout. bindView
 * casts the target to MineFragment and delegates to bindViews. bindViews looks up twenty-six ids
 * and stores the first thirteen found views into same-named fragment fields through forceCastView.
 * It wires the other thirteen to one shared listener, so the stored views and the clickable views
 * are separate sets. Any id absent from the layout is skipped: its field keeps its old value and
 * no listener is set on it.
 */
package com.prinerex.home.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * binding some Views with class menas, it makes code clearer and easier.
 */
public final class MineFragmentViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View rootView) {
        // Any target other than a MineFragment makes this cast throw ClassCastException.
        MineFragment fragment = (MineFragment) target;
        bindViews(fragment, rootView);
    }

    public final void bindViews(final MineFragment fragment, View rootView) {
        // findViewById yields null for ids not in rootView's tree, and every use below checks for
        // that.
        View view0 = rootView.findViewById(R.id.view_setting_tips);
        View view1 = rootView.findViewById(R.id.iv_user_header);
        View view2 = rootView.findViewById(R.id.iv_header_bg);
        View view3 = rootView.findViewById(R.id.layout_mine_top);
        View view4 = rootView.findViewById(R.id.tv_user_name);
        View view5 = rootView.findViewById(R.id.tv_fans);
        View view6 = rootView.findViewById(R.id.tv_follow);
        View view7 = rootView.findViewById(R.id.tv_copy);
        View view8 = rootView.findViewById(R.id.tv_zan);
        View view9 = rootView.findViewById(R.id.tv_fans_tips);
        View view10 = rootView.findViewById(R.id.tv_copy_tips);
        View view11 = rootView.findViewById(R.id.tv_zan_tips);
        View view12 = rootView.findViewById(R.id.tv_message_tips);
        // view13 to view25 are used only as click targets and are never assigned to fields.
        View view13 = rootView.findViewById(R.id.vg_dynamic);
        View view14 = rootView.findViewById(R.id.vg_message);
        View view15 = rootView.findViewById(R.id.vg_book_set);
        View view16 = rootView.findViewById(R.id.vg_works);
        View view17 = rootView.findViewById(R.id.vg_follow);
        View view18 = rootView.findViewById(R.id.vg_fans);
        View view19 = rootView.findViewById(R.id.vg_my_account);
        View view20 = rootView.findViewById(R.id.vg_copy);
        View view21 = rootView.findViewById(R.id.vg_zan);
        View view22 = rootView.findViewById(R.id.vg_setting);
        View view23 = rootView.findViewById(R.id.vg_user);
        View view24 = rootView.findViewById(R.id.vg_practice_book);
        View view25 = rootView.findViewById(R.id.vg_openclass);

        // An assignment happens only for a found view, so a missing id keeps the field's prior
        // value.
        if (view0 != null) fragment.view_setting_tips = forceCastView(view0);
        if (view1 != null) fragment.iv_user_header = forceCastView(view1);
        if (view2 != null) fragment.iv_header_bg = forceCastView(view2);
        if (view3 != null) fragment.layout_mine_top = forceCastView(view3);
        if (view4 != null) fragment.tv_user_name = forceCastView(view4);
        if (view5 != null) fragment.tv_fans = forceCastView(view5);
        if (view6 != null) fragment.tv_follow = forceCastView(view6);
        if (view7 != null) fragment.tv_copy = forceCastView(view7);
        if (view8 != null) fragment.tv_zan = forceCastView(view8);
        if (view9 != null) fragment.tv_fans_tips = forceCastView(view9);
        if (view10 != null) fragment.tv_copy_tips = forceCastView(view10);
        if (view11 != null) fragment.tv_zan_tips = forceCastView(view11);
        if (view12 != null) fragment.tv_message_tips = forceCastView(view12);

        // One listener serves all thirteen click targets; onViewClick receives the clicked view
        // and must tell the views apart itself. fragment is declared final so the anonymous class
        // can capture it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };

        // setOnClickListener replaces any listener set earlier on the same view, so the order of
        // these calls carries no meaning.
        if (view13 != null) view13.setOnClickListener(listener);
        if (view14 != null) view14.setOnClickListener(listener);
        if (view15 != null) view15.setOnClickListener(listener);
        if (view16 != null) view16.setOnClickListener(listener);
        if (view17 != null) view17.setOnClickListener(listener);
        if (view18 != null) view18.setOnClickListener(listener);
        if (view19 != null) view19.setOnClickListener(listener);
        if (view20 != null) view20.setOnClickListener(listener);
        if (view21 != null) view21.setOnClickListener(listener);
        if (view22 != null) view22.setOnClickListener(listener);
        if (view23 != null) view23.setOnClickListener(listener);
        if (view24 != null) view24.setOnClickListener(listener);
        if (view25 != null) view25.setOnClickListener(listener);

    }
}
