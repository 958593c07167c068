/*
 * Connects LoginByPwdFragment to its inflated layout. It finds eight views by id, stores the
 * account field, password field, lock icon and login button in the fragment, and attaches one
 * listener that forwards every click to onViewClick. The tv_phone_login view is stored as the
 * fragment's tv_login, the button whose enabled state the text watcher updates and whose click
 * starts the login.
 */
package com.prinerex.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LoginByPwdFragmentBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object target, View sourceView) {
        bindViews((LoginByPwdFragment) target, sourceView);
    }

    public final void bindViews(final LoginByPwdFragment fragment, View sourceView) {
        View view_et_account = sourceView.findViewById(R.id.et_account);
        View view_et_pwd = sourceView.findViewById(R.id.et_pwd);
        View view_img_pwd_lock = sourceView.findViewById(R.id.img_pwd_lock);
        View view_tv_phone_login = sourceView.findViewById(R.id.tv_phone_login);
        View view_tv_privacy = sourceView.findViewById(R.id.tv_privacy);
        View view_tv_login_by_phone = sourceView.findViewById(R.id.tv_login_by_phone);
        View view_tv_forget_password = sourceView.findViewById(R.id.tv_forget_password);
        View view_tv_agreement = sourceView.findViewById(R.id.tv_agreement);
        if (view_et_account != null) fragment.et_account = forceCastView(view_et_account);
        if (view_et_pwd != null) fragment.et_pwd = forceCastView(view_et_pwd);
        if (view_img_pwd_lock != null) fragment.mImgPwdlock = forceCastView(view_img_pwd_lock);
        // The same view is stored as the login button here and registered as a click target below.
        if (view_tv_phone_login != null) fragment.tv_login = forceCastView(view_tv_phone_login);
        // A single shared listener; onViewClick tells sources apart by view id, so each view bound
        // here needs a matching case there to have any effect.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        // The privacy and agreement views are only clicked, never stored; a missing id just leaves
        // that click unbound.
        if (view_tv_privacy != null) view_tv_privacy.setOnClickListener(onClickListener);
        if (view_tv_login_by_phone != null)
            view_tv_login_by_phone.setOnClickListener(onClickListener);
        if (view_tv_forget_password != null)
            view_tv_forget_password.setOnClickListener(onClickListener);
        if (view_tv_phone_login != null) view_tv_phone_login.setOnClickListener(onClickListener);
        if (view_img_pwd_lock != null) view_img_pwd_lock.setOnClickListener(onClickListener);
        if (view_tv_agreement != null) view_tv_agreement.setOnClickListener(onClickListener);
    }
}
