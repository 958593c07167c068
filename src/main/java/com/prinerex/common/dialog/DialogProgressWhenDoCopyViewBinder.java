/*
 * Looks up eight child views of an inflated dialog layout by id, stores six of them in fields of a
 * DialogProgressWhenDoCopy host, and routes clicks on four of them to that host's onViewClick.
 * bindView is the untyped entry point; it casts the host and hands off to bindViews. Every lookup
 * finishes before any field is written or listener attached. Each step is skipped when its view is
 * absent, so a layout missing an id leaves that field unchanged instead of failing.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link DialogProgressWhenDoCopy}.
 */
public final class DialogProgressWhenDoCopyViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        // A host of any other type throws ClassCastException here, before any view is touched.
        bindViews((com.prinerex.common.dialog.DialogProgressWhenDoCopy) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.DialogProgressWhenDoCopy dialog, View view) {
        View pbProgressView = view.findViewById(R.id.pb_progress);
        View tvProgressView = view.findViewById(R.id.tv_progress);
        View vgChallengeModeView = view.findViewById(R.id.vg_challenge_mode);
        View vgNormalModeView = view.findViewById(R.id.vg_normal_mode);
        View pbDrinkTeaView = view.findViewById(R.id.pb_drink_tea);
        View vgModeSelectView = view.findViewById(R.id.vg_mode_select);
        View ivCloseView = view.findViewById(R.id.iv_close);
        View vgProgressView = view.findViewById(R.id.vg_progress);

        if (pbProgressView != null) {
            dialog.pb_progress = forceCastView(pbProgressView);
        }
        if (tvProgressView != null) {
            dialog.tv_progress = forceCastView(tvProgressView);
        }
        if (vgChallengeModeView != null) {
            dialog.vg_challenge_mode = forceCastView(vgChallengeModeView);
        }
        if (vgNormalModeView != null) {
            dialog.vg_normal_mode = forceCastView(vgNormalModeView);
        }
        if (pbDrinkTeaView != null) {
            dialog.pb_drink_tea = forceCastView(pbDrinkTeaView);
        }
        if (vgModeSelectView != null) {
            dialog.vg_mode_select = forceCastView(vgModeSelectView);
        }

        // One listener serves all four clickable views, and iv_close and vg_progress get it
        // without being stored; onViewClick receives the clicked view itself, so it must tell them
        // apart by that view.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (vgNormalModeView != null) {
            vgNormalModeView.setOnClickListener(listener);
        }
        if (vgChallengeModeView != null) {
            vgChallengeModeView.setOnClickListener(listener);
        }
        if (ivCloseView != null) {
            ivCloseView.setOnClickListener(listener);
        }
        if (vgProgressView != null) {
            vgProgressView.setOnClickListener(listener);
        }
    }
}
