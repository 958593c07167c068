/*
 * Binds the registration password screen. bindBundle casts the target, and bindExtras copies the
 * phone number from the launch bundle into mPhone. bindViews stores the password input, confirm
 * view, lock icon and title on the activity. The back group, confirm view and lock icon share one
 * listener that forwards clicks to RegisterSetPasswordActivity.onViewClick.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class RegisterSetPasswordActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((RegisterSetPasswordActivity) target, source);}

    @Override public void bindBundle(Object target, Bundle source) {bindExtras((RegisterSetPasswordActivity) target, source);}

    public final void bindExtras(RegisterSetPasswordActivity client, Bundle bundle) {
        Object c;
        // A missing key or a null value leaves mPhone unchanged, so the activity keeps whatever
        // value the field already held.
        c = bundle.get("bundle_key_phone");
        if (c != null) client.mPhone = (java.lang.String) forceCastObject(c);
    }

    public final void bindViews(final RegisterSetPasswordActivity client, View __root__) {
        View etPwd;
        View textSure;
        View imgPwdLock;
        View tvActionbarTitle;
        View vgActionbarLeft;
        etPwd = __root__.findViewById(R.id.et_pwd);
        textSure = __root__.findViewById(R.id.text_sure);
        imgPwdLock = __root__.findViewById(R.id.img_pwd_lock);
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        // Each lookup is null-checked, so a layout without one of these ids leaves that field
        // untouched and that view unwired.
        if (etPwd != null)
            client.et_pwd = (EditText) forceCastView(etPwd);
        if (textSure != null)
            client.text_sure = forceCastView(textSure);
        if (imgPwdLock != null)
            client.img_pwd_lock = (ImageView) forceCastView(imgPwdLock);
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        // Every clickable view gets the same listener, so onViewClick must tell them apart by id.
        // The confirm view and the lock icon are both stored and made clickable.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
        if (textSure != null)
            textSure.setOnClickListener(listener);
        if (imgPwdLock != null)
            imgPwdLock.setOnClickListener(listener);
    }
}
