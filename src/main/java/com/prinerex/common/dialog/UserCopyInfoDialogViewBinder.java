/*
 * Binds an inflated UserCopyInfoDialog layout to its host: six views, the four tv_ text views plus
 * vg_content and acl_anim, go into same-named fields, and clicks on vg_content and iv_close go to
 * the dialog's onViewClick. iv_close is only wired for clicks and never stored. bindView casts the
 * untyped host and delegates to bindViews.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link UserCopyInfoDialog}.
 */
public final class UserCopyInfoDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.UserCopyInfoDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.UserCopyInfoDialog dialog, View view) {
        View tvInsistPracticeDayView = view.findViewById(R.id.tv_insist_practice_day);
        View tvTotalCopyView = view.findViewById(R.id.tv_total_copy);
        View tvCreateBookView = view.findViewById(R.id.tv_create_book);
        View tvBeCopiedView = view.findViewById(R.id.tv_be_copied);
        View vgContentView = view.findViewById(R.id.vg_content);
        View aclAnimView = view.findViewById(R.id.acl_anim);
        View ivCloseView = view.findViewById(R.id.iv_close);

        if (tvInsistPracticeDayView != null) {
            dialog.tv_insist_practice_day = forceCastView(tvInsistPracticeDayView);
        }
        if (tvTotalCopyView != null) {
            dialog.tv_total_copy = forceCastView(tvTotalCopyView);
        }
        if (tvCreateBookView != null) {
            dialog.tv_create_book = forceCastView(tvCreateBookView);
        }
        if (tvBeCopiedView != null) {
            dialog.tv_be_copied = forceCastView(tvBeCopiedView);
        }
        // vg_content is the one view both stored here and wired below; each of its two steps
        // checks for null on its own.
        if (vgContentView != null) {
            dialog.vg_content = forceCastView(vgContentView);
        }
        if (aclAnimView != null) {
            dialog.acl_anim = forceCastView(aclAnimView);
        }
        // The shared listener hands onViewClick the tapped view, which is the only way it can tell
        // vg_content from iv_close.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (vgContentView != null) {
            vgContentView.setOnClickListener(listener);
        }
        if (ivCloseView != null) {
            ivCloseView.setOnClickListener(listener);
        }
    }
}
