/*
 * Looks up five views by id in the dialog's layout and stores each one found in the matching field
 * of an AchievementUpgradeDialog. Clicks on the continue view are then routed back to the dialog.
 * bindView is the generic entry point: it casts the target and delegates to the typed method.
 */
package com.prinerex.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * @explain Assistant view binder of class AchievementUpgradeDialog
 */
public final class AchievementUpgradeDialogBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object dialog, View parent) {
        bindAchievementUpgradeViews((AchievementUpgradeDialog) dialog, parent);
    }

    /**
     * A view missing from the layout leaves its field untouched rather than set to null, so a
     * layout without one of these ids still binds the rest.
     */
    public final void bindAchievementUpgradeViews(final AchievementUpgradeDialog dialog, View parent) {
        View view1 = parent.findViewById(R.id.iv_bg);
        View view2 = parent.findViewById(R.id.iv_content_bg);
        View view3 = parent.findViewById(R.id.tv_title);
        View view4 = parent.findViewById(R.id.tv_sub_title);
        View view5 = parent.findViewById(R.id.tv_goon);
        if (view1 != null) dialog.iv_bg = (ImageView) forceCastView(view1);
        if (view2 != null) dialog.iv_content_bg = (ImageView) forceCastView(view2);
        if (view3 != null) dialog.tv_title = (TextView) forceCastView(view3);
        if (view4 != null) dialog.tv_sub_title = (TextView) forceCastView(view4);
        if (view5 != null) dialog.tv_goon = forceCastView(view5);

        // One listener is built and only tv_goon receives it. The dialog's onViewClick decides by
        // view id what the click does.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (view5 != null) view5.setOnClickListener(listener);
    }
}
