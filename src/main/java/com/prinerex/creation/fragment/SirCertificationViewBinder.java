/*
 * Looks up each view the certification fragment needs by id in the inflated root, assigns it to
 * the matching fragment field, then puts one shared click listener on four views. bindView is the
 * entry point from the ViewAnnotationExecutor base; it only casts the target and delegates to
 * bindFields. Any id missing from the layout is skipped, so that field keeps its previous value
 * (null if never set) and that view gets no listener. Binding must run after the layout is
 * inflated, since every lookup goes through sourceView.
 */
package com.prinerex.creation.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SirCertificationViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View rootView) {
        // Throws ClassCastException if the object passed in is not a SirCertificationFragment.
        bindFields((SirCertificationFragment) object, rootView);
    }

    /**
     * The fragment parameter is final so the anonymous listener below can capture it.
     */
    public final void bindFields(final SirCertificationFragment fragment, View sourceView) {
        View view = sourceView.findViewById(R.id.vg_agreement);
        if (view != null) {
            fragment.vg_agreement = (android.view.ViewGroup) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.tv_agreement);
        if (view != null) {
            fragment.tv_agreement = (android.widget.TextView) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.vg_content);
        if (view != null) {
            fragment.vg_content = (android.view.ViewGroup) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.tv_i_agree);
        if (view != null) {
            fragment.tv_i_agree = (android.widget.TextView) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_true_name);
        if (view != null) {
            fragment.et_true_name = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_phone);
        if (view != null) {
            fragment.et_phone = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_code);
        if (view != null) {
            fragment.et_code = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_profile);
        if (view != null) {
            fragment.et_profile = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_email);
        if (view != null) {
            fragment.et_email = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.et_address);
        if (view != null) {
            fragment.et_address = (android.widget.EditText) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.tv_get_code);
        if (view != null) {
            fragment.tv_get_code = (android.widget.TextView) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.rg_sex);
        if (view != null) {
            fragment.rg_sex = (android.widget.RadioGroup) forceCastView(view);
        }
        view = sourceView.findViewById(R.id.tv_upload);
        if (view != null) {
            // There is no explicit cast here, so the result of forceCastView is assigned to
            // whatever type the tv_upload field declares.
            fragment.tv_upload = forceCastView(view);
        }
        // One listener instance serves all four clickable views, so fragment.onViewClick has to
        // tell them apart from the clicked view, for example by its id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        // tv_upload and tv_get_code are looked up again instead of reusing the fields bound above.
        // tv_give_up only gets a listener and has no field.
        View tv_upload = sourceView.findViewById(R.id.tv_upload);
        if (tv_upload != null) {
            tv_upload.setOnClickListener(onClickListener);
        }
        View tv_get_code = sourceView.findViewById(R.id.tv_get_code);
        if (tv_get_code != null) {
            tv_get_code.setOnClickListener(onClickListener);
        }
        View tv_give_up = sourceView.findViewById(R.id.tv_give_up);
        if (tv_give_up != null) {
            tv_give_up.setOnClickListener(onClickListener);
        }
        View tv_i_agree = sourceView.findViewById(R.id.tv_i_agree);
        if (tv_i_agree != null) {
            tv_i_agree.setOnClickListener(onClickListener);
        }
    }
}
