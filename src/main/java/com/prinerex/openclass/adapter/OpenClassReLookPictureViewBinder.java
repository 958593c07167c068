/*
 * Fills an OpenClassReLookPictureAdapterItem with its avatar, name and picture views, found by id,
 * and attaches no click listener.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookPictureViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // The cast throws for any other item type.
        bindReLookPictureViews((OpenClassReLookPictureAdapterItem) inject, target);
    }

    public final void bindReLookPictureViews(final OpenClassReLookPictureAdapterItem item, View target) {
        final View iv_user_header = target.findViewById(R.id.iv_user_header);
        final View tv_user_name = target.findViewById(R.id.tv_user_name);
        final View iv_picture = target.findViewById(R.id.iv_picture);

        if (iv_user_header != null){
            item.iv_user_header = (ImageView) forceCastView(iv_user_header);
        }
        if (tv_user_name != null){
            item.tv_user_name = (TextView) forceCastView(tv_user_name);
        }
        // iv_picture is the view the item sizes and loads the picture into on each bind. A layout
        // without it leaves that field unset.
        if (iv_picture != null){
            item.iv_picture = (ImageView) forceCastView(iv_picture);
        }
    }
}
