/*
 * Binds MessageFragment's title, tips and back-icon views from an inflated layout. It also routes
 * clicks on the two title groups and the back icon to the fragment's onViewClick. Every lookup is
 * null-checked, so a layout lacking one of these ids leaves that field or listener unset instead
 * of failing.
 */
package com.prinerex.user.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

final public class MessageFragmentBinder extends ViewAnnotationExecutor {

    @Override public void bindView(final Object target, View view) {
        bindViews((MessageFragment) target, view);
    }

    public final void bindViews(final MessageFragment messageFragment, View view) {
        View viewTitleLeft = view.findViewById(R.id.tv_title_left);
        View viewTitleRight = view.findViewById(R.id.tv_title_right);
        View viewTipsLeft = view.findViewById(R.id.tv_tips_left);
        View viewTipsRight = view.findViewById(R.id.tv_tips_right);
        View viewActionbarLeft = view.findViewById(R.id.iv_actionbar_left);
        View viewGroupTitleLeft = view.findViewById(R.id.vg_title_left);
        View viewGroupTitleRight = view.findViewById(R.id.vg_title_right);

        // Only views that were found are stored, so fields for absent ids keep their previous
        // values.
        if(viewTitleLeft != null) messageFragment.tv_title_left = (TextView)forceCastView(viewTitleLeft);
        if(viewTitleRight != null) messageFragment.tv_title_right = (TextView)forceCastView(viewTitleRight);
        if(viewTipsLeft != null) messageFragment.tv_tips_left = (TextView)forceCastView(viewTipsLeft);
        if(viewTipsRight != null) messageFragment.tv_tips_right = (TextView)forceCastView(viewTipsRight);
        if(viewActionbarLeft != null) messageFragment.iv_actionbar_left = forceCastView(viewActionbarLeft);

        // One listener serves all three clickable views and passes the clicked view on, so the
        // fragment can tell the sources apart.
        View.OnClickListener onclickListener = new View.OnClickListener(){
            @Override public void onClick(View view) {
                messageFragment.onViewClick(view);
            }
        };
        // The two group views get the listener but are not stored in any field.
        if (viewGroupTitleLeft != null) viewGroupTitleLeft.setOnClickListener(onclickListener);
        if (viewGroupTitleRight != null) viewGroupTitleRight.setOnClickListener(onclickListener);
        if (viewActionbarLeft != null) viewActionbarLeft.setOnClickListener(onclickListener);
    }

}
