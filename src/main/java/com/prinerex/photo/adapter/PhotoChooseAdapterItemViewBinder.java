/*
 * Connects a PhotoChooseAdapterItem to its inflated row view. It looks up the three containers,
 * three images and three checkboxes by id, and copies each one found into the item's matching
 * field. It then routes clicks on the three images to the item's onViewClick. bindView is the
 * generic entry point that casts the target, and bindViews does the work.
 */
package com.prinerex.photo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class PhotoChooseAdapterItemViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object target, View view) {
        bindViews((PhotoChooseAdapterItem) target, view);
    }

    public final void bindViews(final PhotoChooseAdapterItem item, View view) {
        View vgLeft = view.findViewById(R.id.vg_left);
        View vgCenter = view.findViewById(R.id.vg_center);
        View vgRight = view.findViewById(R.id.vg_right);

        View ivLeft = view.findViewById(R.id.iv_left);
        View ivCenter = view.findViewById(R.id.iv_center);
        View ivRight = view.findViewById(R.id.iv_right);

        View ckLeft = view.findViewById(R.id.ck_left);
        View ckCenter = view.findViewById(R.id.ck_center);
        View ckRight = view.findViewById(R.id.ck_right);


        // An id missing from the layout leaves its field untouched instead of overwriting it with
        // null.
        if (vgLeft != null) {
            item.vg_left = forceCastView(vgLeft);
        }
        if (vgCenter != null) {
            item.vg_center = forceCastView(vgCenter);
        }
        if (vgRight != null) {
            item.vg_right = forceCastView(vgRight);
        }

        // If an id resolves to another view type, these explicit casts throw ClassCastException.
        if (ivLeft != null) {
            item.iv_left = (ImageView) forceCastView(ivLeft);
        }
        if (ivCenter != null) {
            item.iv_center = (ImageView) forceCastView(ivCenter);
        }
        if (ivRight != null) {
            item.iv_right = (ImageView) forceCastView(ivRight);
        }

        if (ckLeft != null) {
            item.ck_left = (CheckBox) forceCastView(ckLeft);
        }
        if (ckCenter != null) {
            item.ck_center = (CheckBox) forceCastView(ckCenter);
        }
        if (ckRight != null) {
            item.ck_right = (CheckBox) forceCastView(ckRight);
        }

        // One listener serves all three images, and onViewClick tells them apart by view id. The
        // checkboxes get no click listener here.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (ivLeft != null) ivLeft.setOnClickListener(listener);
        if (ivCenter != null) ivCenter.setOnClickListener(listener);
        if (ivRight != null) ivRight.setOnClickListener(listener);
    }
}
