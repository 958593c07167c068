/*
 * Wires the views of CustomerPayDialog's layout into the dialog's fields and its clicks into the
 * dialog's onViewClick. bindView casts the target to CustomerPayDialog, so passing any other
 * object throws ClassCastException. bindViews first looks up each id under parent, then assigns
 * only the views it found, so a missing id leaves the matching field untouched instead of failing.
 * One shared listener forwards the clicks, and it is attached to the two check images, the pay
 * button and the get-diamonds link.
 */
package com.prinerex.openvideo.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CustomerPayDialogViewBinder extends ViewAnnotationExecutor { 
 
    @Override
    public void bindView(Object object, View parent) {
        bindViews((CustomerPayDialog) object,parent);
    }

    /**
     * parent must be the inflated dialog layout, because lookups search only its subtree; ids from
     * another layout come back null.
     */
    public final void bindViews(final CustomerPayDialog dialog,  View parent) { 
        View tv_share_dialog_title = parent.findViewById(R.id.tv_share_dialog_title); 
         
        View tv_share_dialog_teacher = parent.findViewById(R.id.tv_share_dialog_teacher); 
         
        View tv_share_dialog_price = parent.findViewById(R.id.tv_share_dialog_price); 
         
        View lv_pay_width_money = parent.findViewById(R.id.lv_pay_width_money); 
         
        View tv_diamonds_left_two = parent.findViewById(R.id.tv_diamonds_left_two); 
         
        View tv_get_diamonds = parent.findViewById(R.id.tv_get_diamonds); 
         
        View tv_pay_money = parent.findViewById(R.id.tv_pay_money); 
         
        View img_check_diamonds = parent.findViewById(R.id.img_check_diamonds); 
         
        View img_check_wx_pay = parent.findViewById(R.id.img_check_wx_pay); 
         
        View lv_pay_only_diamonds = parent.findViewById(R.id.lv_pay_only_diamonds); 
         
        View tv_diamonds_left_one = parent.findViewById(R.id.tv_diamonds_left_one); 
         
        View tv_pay_info = parent.findViewById(R.id.tv_pay_info); 
         
        View tv_pay = parent.findViewById(R.id.tv_pay); 
         
 
        // Each null check skips an id the layout lacks, leaving that field at its previous value.
        if (tv_share_dialog_title != null) {
            // The result of forceCastView is cast to the field's widget type, so a view of another
            // class under this id throws ClassCastException here.
            dialog.tv_share_dialog_title = (android.widget.TextView) forceCastView(tv_share_dialog_title); 
        } 
         
        if (tv_share_dialog_teacher != null) {
            dialog.tv_share_dialog_teacher = (android.widget.TextView) forceCastView(tv_share_dialog_teacher); 
        } 
         
        if (tv_share_dialog_price != null) {
            dialog.tv_share_dialog_price = (android.widget.TextView) forceCastView(tv_share_dialog_price); 
        } 
         
        if (lv_pay_width_money != null) {
            dialog.lv_pay_width_money = (android.widget.LinearLayout) forceCastView(lv_pay_width_money); 
        } 
         
        if (tv_diamonds_left_two != null) {
            dialog.tv_diamonds_left_two = (android.widget.TextView) forceCastView(tv_diamonds_left_two); 
        } 
         
        if (tv_get_diamonds != null) {
            dialog.tv_get_diamonds = (android.widget.TextView) forceCastView(tv_get_diamonds); 
        } 
         
        if (tv_pay_money != null) {
            dialog.tv_pay_money = (android.widget.TextView) forceCastView(tv_pay_money); 
        } 
         
        if (img_check_diamonds != null) {
            dialog.img_check_diamonds = (android.widget.ImageView) forceCastView(img_check_diamonds); 
        } 
         
        if (img_check_wx_pay != null) {
            dialog.img_check_wx_pay = (android.widget.ImageView) forceCastView(img_check_wx_pay); 
        } 
         
        if (lv_pay_only_diamonds != null) {
            dialog.lv_pay_only_diamonds = (android.widget.LinearLayout) forceCastView(lv_pay_only_diamonds); 
        } 
         
        if (tv_diamonds_left_one != null) {
            dialog.tv_diamonds_left_one = (android.widget.TextView) forceCastView(tv_diamonds_left_one); 
        } 
         
        if (tv_pay_info != null) {
            dialog.tv_pay_info = (android.widget.TextView) forceCastView(tv_pay_info); 
        } 
         
        if (tv_pay != null) {
            dialog.tv_pay = (android.widget.TextView) forceCastView(tv_pay); 
        } 
         
 
        // A single instance serves every clicked view, and onViewClick tells them apart by id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v); 
            }
        }; 
 
        if (img_check_diamonds != null) { 
            img_check_diamonds.setOnClickListener(onClickListener); 
        }
 
        if (img_check_wx_pay != null) { 
            img_check_wx_pay.setOnClickListener(onClickListener); 
        }
 
        // The pay button and the get-diamonds link are the only clicks that onViewClick acts on.
        if (tv_pay != null) { 
            tv_pay.setOnClickListener(onClickListener); 
        }
 
        if (tv_get_diamonds != null) { 
            tv_get_diamonds.setOnClickListener(onClickListener); 
        }
 
    } 
 
}
