/*
 * Binds the verification-code login screen. bindViews finds nine views by id under the root and
 * stores the phone and code inputs and three text views on the activity. Six clickable views are
 * routed through one shared listener to LoginByVerifyCodeActivity.onViewClick. Each lookup is
 * null-checked, so a layout lacking an id skips both the field assignment and the click wiring for
 * that view.
 */
package com.prinerex.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class LoginByVerifyCodeActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((LoginByVerifyCodeActivity) target, source);}


    public final void bindViews(final LoginByVerifyCodeActivity client, View __root__) {
        View etPhone;
        View editCode;
        View textSendcode;
        View tvPhoneLogin;
        View tvActionbarTitle;
        View vgActionbarLeft;
        View tvPrivacy;
        View tvAgreement;
        View tvLoginByPhone;
        etPhone = __root__.findViewById(R.id.et_phone);
        editCode = __root__.findViewById(R.id.edit_code);
        textSendcode = __root__.findViewById(R.id.text_sendcode);
        tvPhoneLogin = __root__.findViewById(R.id.tv_phone_login);
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        tvPrivacy = __root__.findViewById(R.id.tv_privacy);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        tvAgreement = __root__.findViewById(R.id.tv_agreement);
        tvLoginByPhone = __root__.findViewById(R.id.tv_login_by_phone);
        // Fields are assigned only for views that exist; otherwise the activity keeps whatever
        // value the field already had.
        if (etPhone != null)
            client.et_phone = (EditText) forceCastView(etPhone);
        if (editCode != null)
            client.edit_code = (EditText) forceCastView(editCode);
        if (textSendcode != null)
            client.text_sendcode = (TextView) forceCastView(textSendcode);
        // tv_phone_login and text_sendcode are both stored and made clickable. The privacy, back,
        // agreement and login-by-phone views only get the listener and are never stored.
        if (tvPhoneLogin != null)
            client.tv_phone_login = (TextView) forceCastView(tvPhoneLogin);
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        // One listener instance serves every clickable view, so a newly wired id also needs
        // handling in onViewClick, which must branch on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (tvPrivacy != null)
            tvPrivacy.setOnClickListener(listener);
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
        if (tvPhoneLogin != null)
            tvPhoneLogin.setOnClickListener(listener);
        if (tvAgreement != null)
            tvAgreement.setOnClickListener(listener);
        if (textSendcode != null)
            textSendcode.setOnClickListener(listener);
        if (tvLoginByPhone != null)
            tvLoginByPhone.setOnClickListener(listener);
    }
}
