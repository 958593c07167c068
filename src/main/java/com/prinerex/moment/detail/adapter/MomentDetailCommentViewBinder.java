/*
 * Looks up a comment row's views by id and stores them into MomentDetailCommentAdapterItem's
 * package-visible fields. It forwards clicks on the photo and the operation icon to the item's
 * onViewClick. bindView casts its target to MomentDetailCommentAdapterItem, and the null checks
 * skip any id missing from the layout.
 */
package com.prinerex.moment.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of MomentDetailCommentAdapterItem.
 */
public final class MomentDetailCommentViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(final Object obj, final View view) {
        bindCommentItemViews((MomentDetailCommentAdapterItem) obj, view);
    }

    /**
     * The view with id comment goes into the comments field. img_comment_opera is not stored; it
     * is only given the listener.
     */
    public final void bindCommentItemViews(final MomentDetailCommentAdapterItem momentDetailCommentAdapterItem, View view) {
        View photoView = view.findViewById(R.id.photo);
        View nameView = view.findViewById(R.id.name);
        View commentView = view.findViewById(R.id.comment);
        View timeView = view.findViewById(R.id.time);
        View commentNullView = view.findViewById(R.id.text_comment_null);
        View commentEmptyView = view.findViewById(R.id.view_comment_empty);
        View commentInfoItem = view.findViewById(R.id.comment_info_item);
        View commentOperaView = view.findViewById(R.id.img_comment_opera);
        if (photoView != null) {
            momentDetailCommentAdapterItem.photo = (ImageView) forceCastView(photoView);
        }
        if (nameView != null) {
            momentDetailCommentAdapterItem.name = (TextView) forceCastView(nameView);
        }
        if (commentView != null) {
            momentDetailCommentAdapterItem.comments = (TextView) forceCastView(commentView);
        }
        if (timeView != null) {
            momentDetailCommentAdapterItem.time = (TextView) forceCastView(timeView);
        }
        if (commentNullView != null) {
            momentDetailCommentAdapterItem.text_comment_null = (TextView) forceCastView(commentNullView);
        }
        if (commentEmptyView != null) {
            momentDetailCommentAdapterItem.view_comment_empty = forceCastView(commentEmptyView);
        }
        if (commentInfoItem != null) {
            momentDetailCommentAdapterItem.comment_info_item = (RelativeLayout) forceCastView(commentInfoItem);
        }
        // One listener serves both clickable views, and the item's onViewClick tells them apart by
        // view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momentDetailCommentAdapterItem.onViewClick(view);
            }
        };
        if (photoView != null) {
            photoView.setOnClickListener(clickListener);
        }
        if (commentOperaView != null) {
            commentOperaView.setOnClickListener(clickListener);
        }
    }
}
