/*
 * Wires the back button of a MusicListFragment: if iv_back exists under the root view, clicks on
 * it are forwarded to the fragment's onViewClick. No fields are assigned.
 */
package com.prinerex.function.writing.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MusicListFragmentBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((MusicListFragment) target, sourceView);
    }

    public final void bindViews(final MusicListFragment target, View sourceView) {
        View view1 = sourceView.findViewById(R.id.iv_back);

        // The listener passes the clicked view through unchanged, so onViewClick receives the
        // iv_back view itself.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onViewClick(view);
            }
        };

        if (view1 != null) {
            view1.setOnClickListener(listener);
        }
    }
}
