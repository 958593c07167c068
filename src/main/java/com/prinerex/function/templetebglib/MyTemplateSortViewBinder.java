/*
 * Binds the action bar's right-side TextView (R.id.tv_actionbar_right) into
 * MyTemplateSortActivity's field when the view-binding executor runs; the target object must be
 * that activity, or the cast fails.
 */
package com.prinerex.function.templetebglib;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class MyTemplateSortViewBinder extends ViewAnnotationExecutor{
     @Override
     public void bindView(Object target, View view) {
            bindActionbarRight((MyTemplateSortActivity) target, view);
     }

    public final void bindActionbarRight(MyTemplateSortActivity target, View view) {
            View v = view.findViewById(R.id.tv_actionbar_right);
            // If the layout has no such view, the activity's field is left as it was.
            if(v!=null)
                target.tv_actionbar_right = (TextView)forceCastView(v);
    }
}
