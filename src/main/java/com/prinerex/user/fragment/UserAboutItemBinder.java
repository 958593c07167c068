/*
 * Binds the profile text view of a UserAboutFragment adapter item from its inflated item layout.
 */
package com.prinerex.user.fragment;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

final public class UserAboutItemBinder extends ViewAnnotationExecutor {

    @Override public void bindView(final Object target, View view) {
        bindItemViews((UserAboutFragment.UserAboutAdapterItem) target, view);
    }

    public final void bindItemViews(final UserAboutFragment.UserAboutAdapterItem item, View view) {
        View viewProfile = view.findViewById(R.id.tv_profile);

        // When the layout has no tv_profile view, the item's field is left unset.
        if(viewProfile != null) item.tv_profile = (TextView)forceCastView(viewProfile);
    }

}
