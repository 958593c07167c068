/*
 * Binds an inflated ReceiveChallengeTreasureDialog layout: iv_anim and tv_coin are stored in
 * fields, and vg_content forwards its clicks to the dialog's onViewClick without being stored.
 * bindView casts the untyped host and delegates to bindViews.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link ReceiveChallengeTreasureDialog}.
 */
public final class ReceiveChallengeTreasureDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.ReceiveChallengeTreasureDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.ReceiveChallengeTreasureDialog dialog, View view) {
        View ivAnimView = view.findViewById(R.id.iv_anim);
        View tvCoinView = view.findViewById(R.id.tv_coin);
        View vgContentView = view.findViewById(R.id.vg_content);

        if (ivAnimView != null) {
            dialog.iv_anim = forceCastView(ivAnimView);
        }
        if (tvCoinView != null) {
            dialog.tv_coin = forceCastView(tvCoinView);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        // vg_content is the only clickable view here; if the layout lacks it, the dialog gets no
        // click callbacks from this binder at all.
        if (vgContentView != null) {
            vgContentView.setOnClickListener(listener);
        }
    }
}
