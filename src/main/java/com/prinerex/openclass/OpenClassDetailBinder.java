/*
 * Wires OpenClassDetailActivity to its action-bar views and launch extras. bindView stores the
 * title and right icon in activity fields. It routes clicks on the left and right action-bar
 * containers through one listener to onViewClick. bindBundle copies the bk_class_name extra into
 * className. Missing views or keys are skipped by null checks, leaving those fields untouched.
 */
package com.prinerex.openclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassDetailBinder extends ViewAnnotationExecutor {
    @Override public void bindBundle(Object activity, Bundle bundle) {
        bindActivityBundle((OpenClassDetailActivity) activity, bundle);
    }

    @Override public void bindView(Object activity, View rootView) {
        bindActivityViews((OpenClassDetailActivity) activity, rootView);
    }

    public final void bindActivityViews(final OpenClassDetailActivity activity, View root) {
        final View titleView;
        final View rightIconView;
        final View backView;
        final View rightView;

        titleView = root.findViewById(R.id.tv_actionbar_title);
        rightIconView = root.findViewById(R.id.iv_actionbar_right);
        backView = root.findViewById(R.id.vg_actionbar_left);
        rightView = root.findViewById(R.id.vg_actionbar_right);

        if (titleView != null) {
            activity.tv_actionbar_title = (TextView) forceCastView(titleView);
        }
        // The icon is stored for display only. Clicks are taken by its enclosing
        // vg_actionbar_right container, not by the icon itself.
        if (rightIconView != null) {
            activity.iv_actionbar_right = (ImageView) forceCastView(rightIconView);
        }

        // A single listener is shared, so onViewClick has to branch on view id, for example
        // vg_actionbar_left versus vg_actionbar_right.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                activity.onViewClick(view);
            }
        };

        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
        if (rightView != null) {
            rightView.setOnClickListener(clickListener);
        }
    }

    public final void bindActivityBundle(final OpenClassDetailActivity activity, Bundle bundle) {
        // With no bk_class_name key, get returns null and className keeps its previous value.
        Object classNameValue = bundle.get("bk_class_name");
        if (classNameValue != null) {
            activity.className = (String) forceCastObject(classNameValue);
        }
    }
}
