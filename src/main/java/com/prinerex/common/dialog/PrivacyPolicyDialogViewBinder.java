/*
 * Copies six views of an inflated PrivacyPolicyDialog layout into fields of the same names:
 * tv_title, tv_message, tv_neutral, tv_negative, tv_positive and scroll. bindView casts the
 * untyped host and delegates to bindViews. This binder sets no click listener on any of them.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views of {@link PrivacyPolicyDialog}.
 */
public final class PrivacyPolicyDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.PrivacyPolicyDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.PrivacyPolicyDialog dialog, View view) {
        View tvTitleView = view.findViewById(R.id.tv_title);
        View tvMessageView = view.findViewById(R.id.tv_message);
        View tvNeutralView = view.findViewById(R.id.tv_neutral);
        View tvNegativeView = view.findViewById(R.id.tv_negative);
        View tvPositiveView = view.findViewById(R.id.tv_positive);
        // scroll is found by id like the others and stored under the same plain name.
        View scrollView = view.findViewById(R.id.scroll);

        // Each guard skips only its own field, so a layout lacking one id still has the other five
        // bound.
        if (tvTitleView != null) {
            dialog.tv_title = forceCastView(tvTitleView);
        }
        if (tvMessageView != null) {
            dialog.tv_message = forceCastView(tvMessageView);
        }
        if (tvNeutralView != null) {
            dialog.tv_neutral = forceCastView(tvNeutralView);
        }
        if (tvNegativeView != null) {
            dialog.tv_negative = forceCastView(tvNegativeView);
        }
        if (tvPositiveView != null) {
            dialog.tv_positive = forceCastView(tvPositiveView);
        }
        if (scrollView != null) {
            dialog.scroll = forceCastView(scrollView);
        }
    }
}
