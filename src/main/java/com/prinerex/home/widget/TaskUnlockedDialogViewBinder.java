/*
 * Fills TaskUnlockedDialog's nine view fields from its inflated layout by id and wires its two
 * buttons. bindView is the untyped entry point; it casts the target and delegates to bindViews.
 * Each field is set only when its id is found, and img_close and img_ok share one listener that
 * forwards the clicked view to the dialog's onViewClick.
 */
package com.prinerex.home.widget;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class TaskUnlockedDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
        // The cast throws ClassCastException if the target is not a TaskUnlockedDialog.
        bindViews((TaskUnlockedDialog) target, view);
    }

    @SuppressWarnings("unchecked")
    public final void bindViews(final TaskUnlockedDialog target, View source) {
        View view;
        view = source.findViewById(R.id.tv_task_name);
        // A missing id leaves the field unchanged, so the dialog's initData would then act on
        // whatever the field held before.
        if (view != null) {
            target.tv_task_name = forceCastView(view);
        }
        view = source.findViewById(R.id.tv_task_desc);
        if (view != null) {
            target.tv_task_desc = forceCastView(view);
        }
        view = source.findViewById(R.id.tv_task_progress);
        if (view != null) {
            target.tv_task_progress = forceCastView(view);
        }
        view = source.findViewById(R.id.tv_score_progress);
        if (view != null) {
            target.tv_score_progress = forceCastView(view);
        }
        view = source.findViewById(R.id.pb_task);
        if (view != null) {
            target.pb_task = forceCastView(view);
        }
        view = source.findViewById(R.id.pb_score);
        if (view != null) {
            target.pb_score = forceCastView(view);
        }
        view = source.findViewById(R.id.img_task_logo);
        if (view != null) {
            target.img_task_logo = forceCastView(view);
        }
        view = source.findViewById(R.id.tv_coin_award);
        if (view != null) {
            target.tv_coin_award = forceCastView(view);
        }
        view = source.findViewById(R.id.img_anim);
        if (view != null) {
            target.img_anim = forceCastView(view);
        }

        // One listener instance serves both buttons; onViewClick chooses the action by the clicked
        // view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onViewClick(v);
            }
        };

        // img_close and img_ok are only wired for clicks and are never stored in fields.
        view = source.findViewById(R.id.img_close);
        if (view != null) view.setOnClickListener(listener);
        view = source.findViewById(R.id.img_ok);
        if (view != null) view.setOnClickListener(listener);
    }
}
