/*
 * Binds OpenClassOperationActivity. findViews stores the action-bar title and hooks the left
 * action-bar group to onViewClick. readBundle copies the bk_class_operation_type extra into
 * operationType.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassOperationBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassOperationActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassOperationActivity) object, group);
    }

    public final void findViews(final OpenClassOperationActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        // The listener hands the tapped view straight to onViewClick without inspecting it.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        if (vg_actionbar_left != null) {
            vg_actionbar_left.setOnClickListener(viewClickListener);
        }
    }

    /**
     * The value is cast to Integer, so the extra must hold an Integer or the cast throws
     * ClassCastException. A missing key leaves operationType at its existing value, so the
     * activity must cope with that value when no type was sent.
     */
    public final void readBundle(OpenClassOperationActivity activity, Bundle bundle) {
        Object bk_class_operation_type = bundle.get("bk_class_operation_type");
        if (bk_class_operation_type != null) activity.operationType = (Integer) forceCastObject(bk_class_operation_type);
    }
}
