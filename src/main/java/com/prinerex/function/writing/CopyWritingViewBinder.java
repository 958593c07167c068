/*
 * Binds CopyWritingActivity's two action-bar TextViews from the inflated layout. bindView casts
 * the target and hands off to bindViews, which puts tv_actionbar_title into head_name_text and
 * tv_actionbar_right into head_right_copy_writing.
 */
package com.prinerex.function.writing;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CopyWritingViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object bindObject, View rootView) {
        bindViews((CopyWritingActivity) bindObject, rootView);
    }

    public final void bindViews(final CopyWritingActivity bindObject, View rootView) {
        View titleView;
        
        titleView = rootView.findViewById(R.id.tv_actionbar_title);
        
        View rightView;
        
        rightView = rootView.findViewById(R.id.tv_actionbar_right);
        
        
        // An id missing from the layout leaves its field untouched rather than setting it to null.
        // A found view of another widget class fails the TextView cast.
        if (titleView != null) {
            bindObject.head_name_text = (android.widget.TextView) forceCastView(titleView) ;
        }
        if (rightView != null) {
            bindObject.head_right_copy_writing = (android.widget.TextView) forceCastView(rightView) ;
        }
        
    }
}
