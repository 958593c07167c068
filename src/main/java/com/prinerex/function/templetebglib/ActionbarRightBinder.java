/*
 * Fills the right-hand action bar TextView field of a BgpicLibActivity from the inflated root
 * view; bindView casts its object argument to that activity and hands off to bindActionbarRight.
 */
package com.prinerex.function.templetebglib;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

@SuppressWarnings("ALL")
public final class ActionbarRightBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object activityObj, View rootView) {
        BgpicLibActivity activity = (BgpicLibActivity) activityObj;

        bindActionbarRight(activity, rootView);
    }

    public final void bindActionbarRight(BgpicLibActivity activity, View rootView) {
        View view = rootView.findViewById(R.id.tv_actionbar_right);
        // A layout without this id leaves the activity field unassigned.
        if (view == null) return;

        activity.tv_actionbar_right = (TextView) forceCastView(view);
    }
}
