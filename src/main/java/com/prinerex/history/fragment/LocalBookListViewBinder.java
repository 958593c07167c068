/*
 * Finds R.id.layout_main in the root view and stores it in the fragment's mainLayout. If the view
 * is absent, the field keeps its old value. The cast is unchecked.
 */
package com.prinerex.history.fragment;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LocalBookListViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View rootView) {
        bindLayoutMain(((LocalBookListFragment) object), rootView);
    }

    public final void bindLayoutMain(LocalBookListFragment object, View rootView) {
        View view = rootView.findViewById(R.id.layout_main);
        if (view != null) object.mainLayout = forceCastView(view);
    }
}
