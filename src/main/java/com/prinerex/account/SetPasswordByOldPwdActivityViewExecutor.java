/*
 * Binds the change-password-by-old-password screen. bindExtras copies the string under
 * bundle_key_account into mAccount, and bindViews looks up eight views by id under the root. The
 * new and previous password inputs, the email text, the confirm view, both lock icons and the
 * title are stored on SetPasswordByOldPwdActivity. The back group, the confirm view and both lock
 * icons share one listener that forwards clicks to its onViewClick.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SetPasswordByOldPwdActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((SetPasswordByOldPwdActivity) target, source);}

    @Override public void bindBundle(Object target, Bundle source) {bindExtras((SetPasswordByOldPwdActivity) target, source);}

    public final void bindExtras(SetPasswordByOldPwdActivity client, Bundle bundle) {
        Object c;
        // Only a present, non-null value is copied; otherwise mAccount keeps its existing value.
        c = bundle.get("bundle_key_account");
        if (c != null) client.mAccount = (java.lang.String) forceCastObject(c);
    }

    public final void bindViews(final SetPasswordByOldPwdActivity client, View __root__) {
        View etPwd;
        View etPwdPre;
        View tvEmail;
        View textSure;
        View imgPwdLock;
        View imgPwdLockPre;
        View tvActionbarTitle;
        View vgActionbarLeft;
        etPwd = __root__.findViewById(R.id.et_pwd);
        etPwdPre = __root__.findViewById(R.id.et_pwd_pre);
        tvEmail = __root__.findViewById(R.id.tv_email);
        textSure = __root__.findViewById(R.id.text_sure);
        imgPwdLock = __root__.findViewById(R.id.img_pwd_lock);
        imgPwdLockPre = __root__.findViewById(R.id.img_pwd_lock_pre);
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        // Each lookup result is null-checked, so a layout without one of these ids leaves the
        // matching field untouched instead of throwing.
        if (etPwd != null)
            client.et_pwd = (EditText) forceCastView(etPwd);
        if (etPwdPre != null)
            client.et_pwd_pre = (EditText) forceCastView(etPwdPre);
        if (tvEmail != null)
            client.tv_email = (TextView) forceCastView(tvEmail);
        if (textSure != null)
            client.text_sure = forceCastView(textSure);
        if (imgPwdLock != null)
            client.img_pwd_lock = (ImageView) forceCastView(imgPwdLock);
        if (imgPwdLockPre != null)
            client.img_pwd_lock_pre = (ImageView) forceCastView(imgPwdLockPre);
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        // One listener instance is reused for all four clickable views, so onViewClick has to tell
        // img_pwd_lock from img_pwd_lock_pre by their ids.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
        if (textSure != null)
            textSure.setOnClickListener(listener);
        if (imgPwdLock != null)
            imgPwdLock.setOnClickListener(listener);
        if (imgPwdLockPre != null)
            imgPwdLockPre.setOnClickListener(listener);
    }
}
