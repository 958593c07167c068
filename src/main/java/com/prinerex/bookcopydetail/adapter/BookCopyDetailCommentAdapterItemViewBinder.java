/*
 * Wires the comment row layout into BookCopyDetailCommentAdapterItem. bindView casts the target
 * and calls bind, which looks up eight views by id and stores seven of them into the item's
 * fields. Taps on the avatar and the operation icon go to the item's onViewClick through one
 * shared listener. Ids absent from the layout are skipped without error.
 */
package com.prinerex.bookcopydetail.adapter;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookCopyDetailCommentAdapterItemViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object object, View contentView) {
        bind((BookCopyDetailCommentAdapterItem) object, contentView);
    }

    public final void bind(BookCopyDetailCommentAdapterItem item, View contentView) {
        View view0 = contentView.findViewById(R.id.photo);
        View view1 = contentView.findViewById(R.id.name);
        View view2 = contentView.findViewById(R.id.comment);
        View view3 = contentView.findViewById(R.id.time);
        View view4 = contentView.findViewById(R.id.text_comment_null);
        View view5 = contentView.findViewById(R.id.view_comment_empty);
        View view6 = contentView.findViewById(R.id.comment_info_item);
        // img_comment_opera is never stored on the item; it is looked up only so the click
        // listener can be attached.
        View view7 = contentView.findViewById(R.id.img_comment_opera);
        if (view0 != null) item.photo = forceCastView(view0);
        if (view1 != null) item.name = forceCastView(view1);
        if (view2 != null) item.comments = forceCastView(view2);
        if (view3 != null) item.time = forceCastView(view3);
        if (view4 != null) item.text_comment_null = forceCastView(view4);
        if (view5 != null) item.view_comment_empty = forceCastView(view5);
        if (view6 != null) item.comment_info_item = forceCastView(view6);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onViewClick(v);
            }
        };
        if (view0 != null) view0.setOnClickListener(listener);
        if (view7 != null) view7.setOnClickListener(listener);
    }
}
