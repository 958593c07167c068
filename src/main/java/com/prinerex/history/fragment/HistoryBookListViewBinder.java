/*
 * Finds R.id.swipe_container in the root view and stores it in the fragment's swipe_container. If
 * the view is absent, the field is left unchanged. The fragment is cast without a check.
 */
package com.prinerex.history.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class HistoryBookListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View rootView) {
        bindSwipeContainer(((HistoryBookListFragment) object), rootView);
    }

    public final void bindSwipeContainer(HistoryBookListFragment object, View rootView) {
        View view = rootView.findViewById(R.id.swipe_container);
        if (view != null) object.swipe_container = forceCastView(view);
    }
}
