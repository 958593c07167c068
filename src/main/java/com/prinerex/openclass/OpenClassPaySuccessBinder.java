/*
 * Binds OpenClassPaySuccessActivity. findViews stores the action-bar title and makes the left
 * action-bar group call onViewClick. readBundle copies the class id, class name and operation-type
 * extras into string fields.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassPaySuccessBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {
        readBundle((OpenClassPaySuccessActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View group) {
        findViews((OpenClassPaySuccessActivity) object, group);
    }

    public final void findViews(final OpenClassPaySuccessActivity activity, View group) {
        View tv_actionbar_title = group.findViewById(R.id.tv_actionbar_title);
        View vg_actionbar_left = group.findViewById(R.id.vg_actionbar_left);

        if (tv_actionbar_title != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(tv_actionbar_title);
        }
        // The listener forwards the tapped view as is; the left action-bar group is the only view
        // it is attached to here.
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
     * Every value read here, including bk_class_operation_type for mType, must be stored as a
     * String, or the cast throws ClassCastException. Absent keys leave their fields unchanged, and
     * bundle must be non-null.
     */
    public final void readBundle(OpenClassPaySuccessActivity activity, Bundle bundle) {
        Object bk_class_id = bundle.get("bk_class_id");
        if (bk_class_id != null) activity.mClassId = (String) forceCastObject(bk_class_id);

        Object bk_class_name = bundle.get("bk_class_name");
        if (bk_class_name != null) activity.mClassName = (String) forceCastObject(bk_class_name);

        Object bk_class_operation_type = bundle.get("bk_class_operation_type");
        if (bk_class_operation_type != null) activity.mType = (String) forceCastObject(bk_class_operation_type);
    }
}
