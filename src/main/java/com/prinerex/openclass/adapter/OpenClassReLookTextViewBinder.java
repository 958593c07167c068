/*
 * Fills an OpenClassReLookTextAdapterItem with its avatar, name and content views, found by id. No
 * click listener is attached.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.textview.WeChatTextView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassReLookTextViewBinder extends ViewAnnotationExecutor {

    @Override public void bindView(Object inject, View target) {
        // The cast throws for any other item type.
        bindReLookTextViews((OpenClassReLookTextAdapterItem) inject, target);
    }

    public final void bindReLookTextViews(final OpenClassReLookTextAdapterItem item, View target) {
        final View iv_user_header = target.findViewById(R.id.iv_user_header);
        final View tv_user_name = target.findViewById(R.id.tv_user_name);
        final View tv_content = target.findViewById(R.id.tv_content);

        if (iv_user_header != null){
            item.iv_user_header = (ImageView) forceCastView(iv_user_header);
        }
        if (tv_user_name != null){
            item.tv_user_name = (TextView) forceCastView(tv_user_name);
        }
        // The content view is cast to the custom text view type that the item declares, so the
        // layout has to use that type for tv_content or the cast throws.
        if (tv_content != null){
            item.tv_content = (WeChatTextView) forceCastView(tv_content);
        }
    }
}
