/*
 * Fills an OpenClassReLookVideoAdapterItem with its avatar, name, poster and video container
 * views. Clicks on the container go to the item's onViewClick, which opens the video for the bound
 * message.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookVideoViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        bindReLookVideoViews((OpenClassReLookVideoAdapterItem) inject, target);
    }

    public final void bindReLookVideoViews(final OpenClassReLookVideoAdapterItem item, View target) {
        final View iv_user_header = target.findViewById(R.id.iv_user_header);
        final View tv_user_name = target.findViewById(R.id.tv_user_name);
        final View iv_video = target.findViewById(R.id.iv_video);
        final View vg_video = target.findViewById(R.id.vg_video);

        if (iv_user_header != null){
            item.iv_user_header = (ImageView) forceCastView(iv_user_header);
        }
        if (tv_user_name != null){
            item.tv_user_name = (TextView) forceCastView(tv_user_name);
        }
        if (iv_video != null){
            item.iv_video = (ImageView) forceCastView(iv_video);
        }
        if (vg_video != null){
            // vg_video is stored as a plain View because the item only sizes it and matches its
            // id.
            item.vg_video = forceCastView(vg_video);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                item.onViewClick(v);
            }
        };

        // If the layout has no vg_video, the item is never told of taps, so no video can be opened
        // from the row.
        if (vg_video != null){
            vg_video.setOnClickListener(clickListener);
        }
    }
}
