/*
 * Copies views found in an inflated user-info layout into fields of a UserInfoActivity and sends
 * clicks on its rows back to that activity. bindView is the untyped entry point from the base
 * executor: it casts the target and delegates to bindViews. bindViews first looks up every id,
 * then assigns the image views, the text views and the nickname and password rows, and finally
 * attaches one shared click listener. Every lookup is null-checked, so a layout that lacks an id
 * leaves the matching field unchanged and gets no listener, instead of failing.
 */
package com.prinerex.function.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class PersonalInfoViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object object, View source) {
        // The cast throws ClassCastException when the target is not a UserInfoActivity, so this
        // binder only works for that activity.
        bindViews((UserInfoActivity) object, source);
    }

    public final void bindViews(final UserInfoActivity activity, View source) {
        // All lookups happen before any assignment. changeNickNameLayout and changePwdLayout are
        // used twice below: once stored as activity fields and once as click targets.
        View skinImage = source.findViewById(R.id.img_persional_skin);
        View photoImage = source.findViewById(R.id.img_persionalaccount_img);
        View changeNickNameLayout = source.findViewById(R.id.layout_persional_change_nickname);
        View changePwdLayout = source.findViewById(R.id.layout_persional_change_pwd);
        View nickNameText = source.findViewById(R.id.text_persional_nickname);
        View nameText = source.findViewById(R.id.text_persional_name);
        View sexText = source.findViewById(R.id.text_persional_sex);
        View telText = source.findViewById(R.id.text_persional_tel);
        View emailText = source.findViewById(R.id.text_persional_email);
        View addrText = source.findViewById(R.id.text_persional_addr);
        View tagText = source.findViewById(R.id.text_persional_tag);
        View skinLayout = source.findViewById(R.id.layout_persional_skin);
        View photoLayout = source.findViewById(R.id.layout_persionalaccount_img);
        View actionbarLeft = source.findViewById(R.id.vg_actionbar_left);
        View changeTagLayout = source.findViewById(R.id.layout_persional_change_tag);
        View changeNameLayout = source.findViewById(R.id.layout_persional_change_name);
        View changeSexLayout = source.findViewById(R.id.layout_persional_change_sex);
        View changeTelLayout = source.findViewById(R.id.layout_persional_change_tel);
        View changeEmailLayout = source.findViewById(R.id.layout_persional_change_email);
        View changeAddrLayout = source.findViewById(R.id.layout_persional_change_addr);

        if (skinImage != null) {
            // The explicit ImageView or TextView casts throw ClassCastException if the layout puts
            // a different widget type under that id.
            activity.img_persional_skin = (ImageView) forceCastView(skinImage);
        }
        if (photoImage != null) {
            activity.mImgPhoto = (ImageView) forceCastView(photoImage);
        }
        if (changeNickNameLayout != null) {
            activity.mBtnChangeNickName = forceCastView(changeNickNameLayout);
        }
        if (changePwdLayout != null) {
            activity.mBtnChangePwd = forceCastView(changePwdLayout);
        }
        if (nickNameText != null) {
            activity.mTextNickName = (TextView) forceCastView(nickNameText);
        }
        if (nameText != null) {
            activity.mTextName = (TextView) forceCastView(nameText);
        }
        if (sexText != null) {
            activity.mTextSex = (TextView) forceCastView(sexText);
        }
        if (telText != null) {
            activity.mTextTel = (TextView) forceCastView(telText);
        }
        if (emailText != null) {
            activity.mTextEmail = (TextView) forceCastView(emailText);
        }
        if (addrText != null) {
            activity.mTextAddr = (TextView) forceCastView(addrText);
        }
        if (tagText != null) {
            activity.mTextTag = (TextView) forceCastView(tagText);
        }

        // A single listener instance serves all eleven clickable views and passes only the clicked
        // view, so any per-row behaviour depends on what onViewClick does with v.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // Each view holds at most one click listener, so a later setOnClickListener on any of
        // these views elsewhere would replace this one.
        if (skinLayout != null) skinLayout.setOnClickListener(listener);
        if (photoLayout != null) photoLayout.setOnClickListener(listener);
        if (actionbarLeft != null) actionbarLeft.setOnClickListener(listener);
        if (changeNickNameLayout != null) changeNickNameLayout.setOnClickListener(listener);
        if (changeTagLayout != null) changeTagLayout.setOnClickListener(listener);
        if (changePwdLayout != null) changePwdLayout.setOnClickListener(listener);
        if (changeNameLayout != null) changeNameLayout.setOnClickListener(listener);
        if (changeSexLayout != null) changeSexLayout.setOnClickListener(listener);
        if (changeTelLayout != null) changeTelLayout.setOnClickListener(listener);
        if (changeEmailLayout != null) changeEmailLayout.setOnClickListener(listener);
        if (changeAddrLayout != null) changeAddrLayout.setOnClickListener(listener);
    }
}
