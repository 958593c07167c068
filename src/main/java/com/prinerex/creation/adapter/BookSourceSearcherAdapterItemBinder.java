/*
 * Wires up a BookSourceSearcherAdapterItem by looking up three ids in the row's root view and
 * assigning the found views to the item's package-visible fields.
 */
package com.prinerex.creation.adapter;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.AutoChangeLineSquareChildLayout;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookSourceSearcherAdapterItemBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View root) {
        bindViews((BookSourceSearcherAdapterItem) target, root);
    }

    public final void bindViews(final BookSourceSearcherAdapterItem item, View root) {
        View view1 = root.findViewById(R.id.tv_title);
        View view2 = root.findViewById(R.id.vg_container);
        View view3 = root.findViewById(R.id.view_space);
        // A field is assigned only when its id is found; a missing id leaves that field as it was.
        if (view1 != null) {
            item.tv_title = (TextView) forceCastView(view1);
        }
        if (view2 != null) {
            item.vg_container = (AutoChangeLineSquareChildLayout) forceCastView(view2);
        }
        if (view3 != null) {
            item.view_space = forceCastView(view3);
        }
    }
}
