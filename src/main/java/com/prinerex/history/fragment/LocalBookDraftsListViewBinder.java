/*
 * Finds R.id.layout_main in the root view and stores it in the fragment's mainLayout. If the view
 * is absent, the field is left unchanged. The fragment is cast without a check.
 */
package com.prinerex.history.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LocalBookDraftsListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View rootView) {
        bindLayoutMain(((LocalBookDraftsListFragment) object), rootView);
    }

    public final void bindLayoutMain(LocalBookDraftsListFragment object, View rootView) {
        View view = rootView.findViewById(R.id.layout_main);
        if (view != null) object.mainLayout = forceCastView(view);
    }
}
