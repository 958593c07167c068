/*
 * Binds GameLoaderDialog's views from its inflated layout. It looks up the progress bar, title,
 * subtitle and close button by id, and assigns the first three to the dialog's fields. Clicks on
 * the close button are routed to the dialog's onViewClick.
 */
package com.prinerex.common.gameLoader;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.progressBar.GameLoadingProgressBar;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class GameLoaderDialog2 extends ViewAnnotationExecutor {

    @Override public void bindView(Object object, View rootView) {
        bindViews((GameLoaderDialog) object, rootView);
    }

    public final void bindViews(final GameLoaderDialog target, View view) {
        View view_progress = view.findViewById(R.id.view_progress);
        View tv_title = view.findViewById(R.id.tv_title);
        View tv_sub_title = view.findViewById(R.id.tv_sub_title);
        View iv_close = view.findViewById(R.id.iv_close);
        // A view that the layout lacks is skipped, leaving the matching field null; setTitle and
        // setSubTitle check for that.
        if (view_progress != null) {
            target.view_progress = (GameLoadingProgressBar) forceCastView(view_progress);
        }
        if (tv_title != null) {
            target.tv_title = (TextView) forceCastView(tv_title);
        }
        if (tv_sub_title != null) {
            target.tv_sub_title = (TextView) forceCastView(tv_sub_title);
        }
        // A single listener forwards any click to onViewClick, which dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                target.onViewClick(v);
            }
        };
        if (iv_close != null) {
            iv_close.setOnClickListener(listener);
        }
    }
}
