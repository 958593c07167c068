/*
 * Connects CommonShareDialog's inflated layout to the dialog. It looks up eight ids, assigns each
 * one found to the dialog's package-private field, and routes clicks on the six channel buttons
 * and tv_cancel to onViewClick. An id missing from the layout is skipped, leaving its field null
 * and its view without a listener.
 */
package com.prinerex.common.dialog.share;

import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CommonShareDialogBinder extends ViewAnnotationExecutor{

    /**
     * The holder is cast to CommonShareDialog, so passing any other object throws
     * ClassCastException.
     */
    @Override public void bindView(Object qsHolder, View view) {
        bindViews((CommonShareDialog) qsHolder, view);
    }

    public final void bindViews(final CommonShareDialog dialog, View view) {
        View bindView0 = view.findViewById(R.id.tv_share_dialog_title);
        View bindView1 = view.findViewById(R.id.tv_wechat);
        View bindView2 = view.findViewById(R.id.tv_friend_circle);
        View bindView3 = view.findViewById(R.id.tv_douyin);
        View bindView4 = view.findViewById(R.id.tv_qq_friend);
        View bindView5 = view.findViewById(R.id.tv_qq_space);
        View bindView6 = view.findViewById(R.id.tv_weibo);
        // tv_cancel has no field on the dialog and only receives the listener. onViewClick has no
        // case for its id, so clicking it just dismisses.
        View bindView7 = view.findViewById(R.id.tv_cancel);

        if(bindView0 != null){
            dialog.tv_share_dialog_title = (TextView) forceCastView(bindView0);
        }
        if(bindView1 != null){
            dialog.tv_wechat = forceCastView(bindView1);
        }
        if(bindView2 != null){
            dialog.tv_friend_circle = forceCastView(bindView2);
        }
        if(bindView3 != null){
            dialog.tv_douyin = forceCastView(bindView3);
        }
        if(bindView4 != null){
            dialog.tv_qq_friend = forceCastView(bindView4);
        }
        if(bindView5 != null){
            dialog.tv_qq_space = forceCastView(bindView5);
        }
        if(bindView6 != null){
            dialog.tv_weibo = forceCastView(bindView6);
        }

        // One listener is shared by all seven views, and onViewClick tells them apart by view id.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override public void onClick(View v) {  dialog.onViewClick(v);  }
        };
        if(bindView7 != null){
            bindView7.setOnClickListener(clicker);
        }
        if(bindView1 != null){
            bindView1.setOnClickListener(clicker);
        }
        if(bindView2 != null){
            bindView2.setOnClickListener(clicker);
        }
        if(bindView4 != null){
            bindView4.setOnClickListener(clicker);
        }
        if(bindView5 != null){
            bindView5.setOnClickListener(clicker);
        }
        if(bindView6 != null){
            bindView6.setOnClickListener(clicker);
        }
        if(bindView3 != null){
            bindView3.setOnClickListener(clicker);
        }
    }
}
