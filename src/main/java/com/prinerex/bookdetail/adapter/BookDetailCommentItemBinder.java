/*
 * Finds the comment row's views in its inflated layout and assigns each one found to the matching
 * field of a BookDetailCommentAdapterItem. It then routes clicks on the avatar and the operations
 * icon to the item's onViewClick. The operations icon is only wired for clicks and never stored in
 * a field.
 */
package com.prinerex.bookdetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class BookDetailCommentItemBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object obj, View decorView) {
        // Throws ClassCastException if obj is not a BookDetailCommentAdapterItem.
        bindViews((com.prinerex.bookdetail.adapter.BookDetailCommentAdapterItem) obj, decorView);
    }

    public final void bindViews(final BookDetailCommentAdapterItem item, View decorView) {
        View viewPhoto = decorView.findViewById(R.id.photo);
        View viewName = decorView.findViewById(R.id.name);
        View viewContent = decorView.findViewById(R.id.comment);
        View viewDate = decorView.findViewById(R.id.time);
        View viewText_comment_null = decorView.findViewById(R.id.text_comment_null);
        View viewView_comment_empty = decorView.findViewById(R.id.view_comment_empty);
        View viewComment_info_item = decorView.findViewById(R.id.comment_info_item);
        View viewOperate = decorView.findViewById(R.id.img_comment_opera);
        // A missing view leaves its field unchanged. bindData calls methods on view_comment_empty,
        // comment_info_item and text_comment_null on every bind without null checks, so the layout
        // needs those ids.
        if (viewPhoto != null) item.photo = (ImageView) forceCastView(viewPhoto);
        if (viewName != null) item.name = (TextView) forceCastView(viewName);
        if (viewContent != null) item.comments = (TextView) forceCastView(viewContent);
        if (viewDate != null) item.time = (TextView) forceCastView(viewDate);
        if (viewText_comment_null != null) item.text_comment_null = (TextView) forceCastView(viewText_comment_null);
        if (viewView_comment_empty != null) item.view_comment_empty = forceCastView(viewView_comment_empty);
        if (viewComment_info_item != null) item.comment_info_item = (RelativeLayout) forceCastView(viewComment_info_item);

        // The single listener forwards each click; the item's onViewClick handles only R.id.photo
        // and R.id.img_comment_opera, which are exactly the two ids wired below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.onViewClick(view);
            }
        };
        if (viewPhoto != null) viewPhoto.setOnClickListener(listener);
        if (viewOperate != null) viewOperate.setOnClickListener(listener);
    }
}
