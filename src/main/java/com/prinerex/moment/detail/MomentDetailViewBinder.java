/*
 * Looks up the moment detail screen's views by id in a root view and stores each one it finds into
 * the matching field of MomentDetailActivity. It then routes clicks on seven of those views to the
 * activity's onViewClick. bindView is the entry point, and the activity's fields stay unset until
 * it runs. A lookup that returns null leaves its field untouched and attaches no listener, so a
 * layout that lacks an id just skips that binding.
 */
package com.prinerex.moment.detail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of MomentDetailActivity.
 */
public final class MomentDetailViewBinder extends ViewAnnotationExecutor {
    /**
     * The cast throws ClassCastException when obj is not a MomentDetailActivity.
     */
    @Override
    public void bindView(final Object obj, final View view) {
        bindMomentDetailViews((MomentDetailActivity) obj, view);
    }

    /**
     * Runs in three steps: look up all fourteen ids, assign the activity fields, then attach one
     * shared listener. Each step checks for null, so a partial layout still binds the views it
     * contains.
     */
    public final void bindMomentDetailViews(final MomentDetailActivity momentDetailActivity, View view) {
        View operaImage = view.findViewById(R.id.img_bookdetail_opera);
        View favourImage = view.findViewById(R.id.img_momentdetail_favour);
        View commentLayout = view.findViewById(R.id.layout_momentdetail_comment);
        View shareImage = view.findViewById(R.id.img_momentdetail_share);
        View operaLayout = view.findViewById(R.id.layout_bookdetail_opera);
        View bottomPanel = view.findViewById(R.id.layout_momentdetail_bottom_pannel);
        View commentEdit = view.findViewById(R.id.edit_fontinfo_comment);
        View cancelCommentLayout = view.findViewById(R.id.layout_cancel_comment);
        View sendButton = view.findViewById(R.id.btn_fontinfo_comment_send);
        View titleText = view.findViewById(R.id.tv_title);
        View topbarBg = view.findViewById(R.id.view_topbar_bg);
        View backImage = view.findViewById(R.id.image_back);
        View actionbarAlpha = view.findViewById(R.id.actionbar_alpha);
        // head_back_finish is looked up only so it can get the click listener; no activity field
        // stores it.
        View backFinish = view.findViewById(R.id.head_back_finish);
        // The view with id img_bookdetail_opera fills img_momentdetail_opera here and
        // img_bookdetail_opera further down, so both fields hold the same ImageView.
        if (operaImage != null) {
            momentDetailActivity.img_momentdetail_opera = (ImageView) forceCastView(operaImage);
        }
        if (favourImage != null) {
            momentDetailActivity.img_momentdetail_favour = (ImageView) forceCastView(favourImage);
        }
        if (commentLayout != null) {
            momentDetailActivity.layout_momentdetail_comment = (LinearLayout) forceCastView(commentLayout);
        }
        if (shareImage != null) {
            momentDetailActivity.img_momentdetail_share = (ImageView) forceCastView(shareImage);
        }
        // The layout with id layout_bookdetail_opera goes into layout_momentdetail_opera without a
        // narrowing cast. The bottom panel, cancel layout and top bar background below are stored
        // the same way.
        if (operaLayout != null) {
            momentDetailActivity.layout_momentdetail_opera = forceCastView(operaLayout);
        }
        if (bottomPanel != null) {
            momentDetailActivity.layout_momentdetail_bottom_pannel = forceCastView(bottomPanel);
        }
        if (commentEdit != null) {
            momentDetailActivity.edit_fontinfo_comment = (EditText) forceCastView(commentEdit);
        }
        if (cancelCommentLayout != null) {
            momentDetailActivity.layout_cancel_comment = forceCastView(cancelCommentLayout);
        }
        if (sendButton != null) {
            momentDetailActivity.btn_fontinfo_comment_send = (Button) forceCastView(sendButton);
        }
        if (titleText != null) {
            momentDetailActivity.tv_title = (TextView) forceCastView(titleText);
        }
        if (topbarBg != null) {
            momentDetailActivity.view_topbar_bg = forceCastView(topbarBg);
        }
        if (operaImage != null) {
            momentDetailActivity.img_bookdetail_opera = (ImageView) forceCastView(operaImage);
        }
        if (backImage != null) {
            momentDetailActivity.image_back = (ImageView) forceCastView(backImage);
        }
        if (actionbarAlpha != null) {
            momentDetailActivity.actionbar_alpha = (RelativeLayout) forceCastView(actionbarAlpha);
        }
        // One listener instance serves every clickable view and passes the clicked view itself, so
        // the activity must tell the sources apart from the view it receives.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momentDetailActivity.onViewClick(view);
            }
        };
        // Only these seven views get the listener. The title, top bar, back image, opera layout,
        // bottom panel, edit field and action bar fields are bound with no click handling.
        if (sendButton != null) {
            sendButton.setOnClickListener(clickListener);
        }
        if (cancelCommentLayout != null) {
            cancelCommentLayout.setOnClickListener(clickListener);
        }
        if (operaImage != null) {
            operaImage.setOnClickListener(clickListener);
        }
        if (backFinish != null) {
            backFinish.setOnClickListener(clickListener);
        }
        if (favourImage != null) {
            favourImage.setOnClickListener(clickListener);
        }
        if (commentLayout != null) {
            commentLayout.setOnClickListener(clickListener);
        }
        if (shareImage != null) {
            shareImage.setOnClickListener(clickListener);
        }
    }
}
