/*
 * Connects the views of one emblem list row to AchievementEmblemsListAdapterItem. bindViews looks
 * up twelve ids in the inflated row and casts each one it finds to the field's type. It then
 * attaches a single shared click listener to the three slot containers, which forwards every tap
 * to the item's onViewClick, where the view id selects the slot. The fields it writes are
 * package-private, so this class has to stay in the item's package.
 */
package com.prinerex.homeachievement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.imageview.CenterAlignmentImageView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class AchievementEmblemsListAdapterItemBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object aimObj, View view) {
        // aimObj has to be an AchievementEmblemsListAdapterItem. Any other object fails the cast
        // with a ClassCastException.
        bindViews((AchievementEmblemsListAdapterItem) aimObj, view);
    }

    public final void bindViews(final AchievementEmblemsListAdapterItem aimObj, View view) {
        View _id_lv_item_1 = view.findViewById(R.id.lv_item_1);
        View _id_lv_item_2 = view.findViewById(R.id.lv_item_2);
        View _id_lv_item_3 = view.findViewById(R.id.lv_item_3);
        View _id_iv_pic_1 = view.findViewById(R.id.iv_pic_1);
        View _id_iv_pic_2 = view.findViewById(R.id.iv_pic_2);
        View _id_iv_pic_3 = view.findViewById(R.id.iv_pic_3);
        View _id_iv_pic_1_1 = view.findViewById(R.id.iv_pic_1_1);
        View _id_iv_pic_2_1 = view.findViewById(R.id.iv_pic_2_1);
        View _id_iv_pic_3_1 = view.findViewById(R.id.iv_pic_3_1);
        View _id_tv_name_1 = view.findViewById(R.id.tv_name_1);
        View _id_tv_name_2 = view.findViewById(R.id.tv_name_2);
        View _id_tv_name_3 = view.findViewById(R.id.tv_name_3);

        // A view id that is missing from the layout leaves the matching field untouched instead of
        // setting it to null.
        if (_id_lv_item_1 != null) aimObj.lv_item_1 = forceCastView(_id_lv_item_1);
        if (_id_lv_item_2 != null) aimObj.lv_item_2 = forceCastView(_id_lv_item_2);
        if (_id_lv_item_3 != null) aimObj.lv_item_3 = forceCastView(_id_lv_item_3);
        if (_id_iv_pic_1 != null) aimObj.iv_pic_1 = (CenterAlignmentImageView) forceCastView(_id_iv_pic_1);
        if (_id_iv_pic_2 != null) aimObj.iv_pic_2 = (CenterAlignmentImageView) forceCastView(_id_iv_pic_2);
        if (_id_iv_pic_3 != null) aimObj.iv_pic_3 = (CenterAlignmentImageView) forceCastView(_id_iv_pic_3);
        if (_id_iv_pic_1_1 != null) aimObj.iv_pic_1_1 = (ImageView) forceCastView(_id_iv_pic_1_1);
        if (_id_iv_pic_2_1 != null) aimObj.iv_pic_2_1 = (ImageView) forceCastView(_id_iv_pic_2_1);
        if (_id_iv_pic_3_1 != null) aimObj.iv_pic_3_1 = (ImageView) forceCastView(_id_iv_pic_3_1);
        if (_id_tv_name_1 != null) aimObj.tv_name_1 = (TextView) forceCastView(_id_tv_name_1);
        if (_id_tv_name_2 != null) aimObj.tv_name_2 = (TextView) forceCastView(_id_tv_name_2);
        if (_id_tv_name_3 != null) aimObj.tv_name_3 = (TextView) forceCastView(_id_tv_name_3);

        // One listener instance serves all three slots. The item tells them apart by v.getId().
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aimObj.onViewClick(v);
            }
        };

        if (_id_lv_item_1 != null) _id_lv_item_1.setOnClickListener(listener);
        if (_id_lv_item_2 != null) _id_lv_item_2.setOnClickListener(listener);
        if (_id_lv_item_3 != null) _id_lv_item_3.setOnClickListener(listener);
    }
}
