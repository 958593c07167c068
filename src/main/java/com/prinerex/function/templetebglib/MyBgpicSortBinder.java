/*
 * Binds the view with id tv_actionbar_right from the given root onto MyBgpicSortActivity's
 * tv_actionbar_right field, leaving the field unset when that view is absent.
 */
package com.prinerex.function.templetebglib;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MyBgpicSortBinder extends ViewAnnotationExecutor {
    @Override public void bindView(Object object, View rootView) {
        bindViews((MyBgpicSortActivity) object, rootView);
    }

    public final void bindViews(MyBgpicSortActivity that, View view){
        View temp;
        temp = view.findViewById(R.id.tv_actionbar_right);
        if (temp != null) that.tv_actionbar_right = (TextView) forceCastView(temp);
    }
}
