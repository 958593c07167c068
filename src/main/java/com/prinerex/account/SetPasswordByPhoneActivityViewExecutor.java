/*
 * Binds SetPasswordByPhoneActivity. bindExtras copies the bundle_key_phone value into mPhone,
 * which initData needs to be non-empty, and bindViews looks up eight views under the root. The
 * phone-number text, send-code text, code and password inputs, confirm view, lock icon and title
 * are stored on the activity. The send-code text, back group, confirm view and lock icon share one
 * listener that forwards clicks to onViewClick, whose switch handles exactly these four ids.
 */
package com.prinerex.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class SetPasswordByPhoneActivityViewExecutor extends ViewAnnotationExecutor {
    @Override public void bindView(Object target, View source) {bindViews((SetPasswordByPhoneActivity) target, source);}

    @Override public void bindBundle(Object target, Bundle source) {bindExtras((SetPasswordByPhoneActivity) target, source);}

    public final void bindExtras(SetPasswordByPhoneActivity client, Bundle bundle) {
        Object c;
        // A missing or null value leaves mPhone as it was; if it is still null, initData finishes
        // the activity.
        c = bundle.get("bundle_key_phone");
        if (c != null) client.mPhone = (java.lang.String) forceCastObject(c);
    }

    public final void bindViews(final SetPasswordByPhoneActivity client, View __root__) {
        View tvPhonenum;
        View textSendcode;
        View editCode;
        View etPwd;
        View textSure;
        View imgPwdLock;
        View tvActionbarTitle;
        View vgActionbarLeft;
        tvPhonenum = __root__.findViewById(R.id.tv_phonenum);
        textSendcode = __root__.findViewById(R.id.text_sendcode);
        editCode = __root__.findViewById(R.id.edit_code);
        etPwd = __root__.findViewById(R.id.et_pwd);
        textSure = __root__.findViewById(R.id.text_sure);
        imgPwdLock = __root__.findViewById(R.id.img_pwd_lock);
        tvActionbarTitle = __root__.findViewById(R.id.tv_actionbar_title);
        vgActionbarLeft = __root__.findViewById(R.id.vg_actionbar_left);
        // Each view is assigned only when found. initViews and the text watchers use these fields
        // without null checks, so the layouts must supply every id used there.
        if (tvPhonenum != null)
            client.tv_phonenum = (TextView) forceCastView(tvPhonenum);
        if (textSendcode != null)
            client.text_sendcode = (TextView) forceCastView(textSendcode);
        if (editCode != null)
            client.edit_code = (EditText) forceCastView(editCode);
        if (etPwd != null)
            client.et_pwd = (EditText) forceCastView(etPwd);
        if (textSure != null)
            client.text_sure = forceCastView(textSure);
        if (imgPwdLock != null)
            client.img_pwd_lock = (ImageView) forceCastView(imgPwdLock);
        if (tvActionbarTitle != null)
            client.tv_actionbar_title = (TextView) forceCastView(tvActionbarTitle);
        // The listener is created once and shared. A new clickable id needs its own case in
        // onViewClick, which silently ignores ids it has no case for.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {client.onViewClick(v);}
        };
        if (textSendcode != null)
            textSendcode.setOnClickListener(listener);
        if (vgActionbarLeft != null)
            vgActionbarLeft.setOnClickListener(listener);
        if (textSure != null)
            textSure.setOnClickListener(listener);
        if (imgPwdLock != null)
            imgPwdLock.setOnClickListener(listener);
    }
}
