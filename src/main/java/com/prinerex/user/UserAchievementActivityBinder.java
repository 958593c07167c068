/*
 * Binds UserAchievementActivity's action bar. It stores the title view in head_name_text and sends
 * clicks on the back area to the activity's onViewClick. bindView casts its target, so it works
 * only with UserAchievementActivity instances.
 */
package com.prinerex.user;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class UserAchievementActivityBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object target, View sourceView) {
        bindViews((UserAchievementActivity) target, sourceView);
    }

    public final void bindViews(final UserAchievementActivity activity, View sourceView) {
        View titleView, backView;
        titleView = sourceView.findViewById(R.id.tv_actionbar_title);
        backView = sourceView.findViewById(R.id.vg_actionbar_left);
        // A view missing from sourceView is skipped, which leaves the field null or the back area
        // without a listener.
        if (titleView != null) {
            activity.head_name_text = (TextView) forceCastView(titleView);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                activity.onViewClick(clickedView);
            }
        };
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
    }
}
