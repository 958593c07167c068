/*
 * Binds CustomerServiceDialog's close and QR image views into its fields, and sends clicks on the
 * close image and the open-WeChat text to the dialog's onViewClick. Views whose ids are missing
 * from parent are skipped.
 */
package com.prinerex.openvideo.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CustomerServiceDialogViewBinder extends ViewAnnotationExecutor { 
 
    @Override
    public void bindView(Object object, View parent) {
        bindViews((CustomerServiceDialog) object,parent);
    }

    public final void bindViews(final CustomerServiceDialog dialog,  View parent) { 
        View img_close = parent.findViewById(R.id.img_close); 
         
        View img_wx_qr = parent.findViewById(R.id.img_wx_qr); 
         
        // tv_open_wx is looked up only to attach the listener; the dialog keeps no field for it.
        View tv_open_wx = parent.findViewById(R.id.tv_open_wx); 
         
 
        if (img_close != null) {
            dialog.img_close = (android.widget.ImageView) forceCastView(img_close); 
        } 
         
        // img_wx_qr gets no click listener and only displays the loaded QR code.
        if (img_wx_qr != null) {
            dialog.img_wx_qr = (android.widget.ImageView) forceCastView(img_wx_qr); 
        } 
         
 
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v); 
            }
        }; 
 
        if (img_close != null) { 
            img_close.setOnClickListener(onClickListener); 
        }
 
        if (tv_open_wx != null) { 
            tv_open_wx.setOnClickListener(onClickListener); 
        }
 
    } 
 
}
