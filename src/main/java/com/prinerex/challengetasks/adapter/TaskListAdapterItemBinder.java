/*
 * Finds the task row's views by id and assigns them to TaskListAdapterItem's package-private
 * fields. An id absent from the layout is skipped, so its field keeps its previous value. One
 * click listener forwards to item.onViewClick. It is attached to both the row container and the
 * lock description, so a tap on either goes through the same unlocked and fast-click checks.
 */
package com.prinerex.challengetasks.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class TaskListAdapterItemBinder extends ViewAnnotationExecutor {

    /**
     * Entry point for the binding framework; the target must be a TaskListAdapterItem or the cast
     * throws.
     */
    @Override public void bindView(Object object, View rootView) {
        bindViews((TaskListAdapterItem) object, rootView);
    }

    public final void bindViews(final TaskListAdapterItem item, View rootView) {
        View ivTaskView = rootView.findViewById(R.id.iv_task);
        View ivLockNormalView = rootView.findViewById(R.id.iv_lock_normal);
        View ivSelectedTagView = rootView.findViewById(R.id.iv_selected_tag);
        View viewSelectedBgView = rootView.findViewById(R.id.view_selected_bg);
        View tvTaskNameView = rootView.findViewById(R.id.tv_task_name);
        View pbScoreView = rootView.findViewById(R.id.pb_score);
        View pbTaskView = rootView.findViewById(R.id.pb_task);
        View tvTaskDescView = rootView.findViewById(R.id.tv_task_desc);
        View tvTaskProgressView = rootView.findViewById(R.id.tv_task_progress);
        View tvScoreProgressView = rootView.findViewById(R.id.tv_score_progress);
        View vgLockView = rootView.findViewById(R.id.vg_lock);
        View ivLockView = rootView.findViewById(R.id.iv_lock);
        View tvLockDescView = rootView.findViewById(R.id.tv_lock_desc);
        // vg_item has no field on the item; it is looked up only to receive the click listener.
        View vgItemView = rootView.findViewById(R.id.vg_item);
        if (ivTaskView != null) {
            item.iv_task = (ImageView) forceCastView(ivTaskView);
        }
        if (ivLockNormalView != null) {
            item.iv_lock_normal = (ImageView) forceCastView(ivLockNormalView);
        }
        if (ivSelectedTagView != null) {
            item.iv_selected_tag = (ImageView) forceCastView(ivSelectedTagView);
        }
        if (viewSelectedBgView != null) {
            // view_selected_bg is declared as a plain View, so no narrowing cast is needed.
            item.view_selected_bg = forceCastView(viewSelectedBgView);
        }
        if (tvTaskNameView != null) {
            item.tv_task_name = (TextView) forceCastView(tvTaskNameView);
        }
        if (pbScoreView != null) {
            item.pb_score = (ProgressBar) forceCastView(pbScoreView);
        }
        if (pbTaskView != null) {
            item.pb_task = (ProgressBar) forceCastView(pbTaskView);
        }
        if (tvTaskDescView != null) {
            item.tv_task_desc = (TextView) forceCastView(tvTaskDescView);
        }
        if (tvTaskProgressView != null) {
            item.tv_task_progress = (TextView) forceCastView(tvTaskProgressView);
        }
        if (tvScoreProgressView != null) {
            item.tv_score_progress = (TextView) forceCastView(tvScoreProgressView);
        }
        if (vgLockView != null) {
            item.vg_lock = (ViewGroup) forceCastView(vgLockView);
        }
        if (ivLockView != null) {
            item.iv_lock = (ImageView) forceCastView(ivLockView);
        }
        if (tvLockDescView != null) {
            item.tv_lock_desc = (TextView) forceCastView(tvLockDescView);
        }
        // Only one listener is created for both targets, and it always delegates to the item
        // instead of handling clicks itself.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                item.onViewClick(view);
            }
        };
        if (vgItemView != null) {
            vgItemView.setOnClickListener(listener);
        }
        // tv_lock_desc gets the same listener, so a tap on the coin or unlock text reaches
        // onViewClick with that TextView as the view passed on to the fragment.
        if (tvLockDescView != null) {
            tvLockDescView.setOnClickListener(listener);
        }
    }
}
