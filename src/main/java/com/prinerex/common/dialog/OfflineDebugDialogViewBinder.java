/*
 * Binds an inflated OfflineDebugDialog layout to its host: nine views, from rb_one through
 * cb_message_verify, go into fields of the same names, while four action views are not stored and
 * only forward their clicks to the dialog's onViewClick. bindView casts the untyped host and
 * delegates to bindViews. All thirteen lookups happen first; every assignment and listener after
 * them is guarded, so any id the layout lacks is skipped and its field keeps its previous value.
 */
package com.prinerex.common.dialog;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

/**
 * Binds the views and click handlers of {@link OfflineDebugDialog}.
 */
public final class OfflineDebugDialogViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object host, View view) {
        bindViews((com.prinerex.common.dialog.OfflineDebugDialog) host, view);
    }

    public final void bindViews(final com.prinerex.common.dialog.OfflineDebugDialog dialog, View view) {
        // A missing id makes findViewById return null, which the checks below turn into a skipped
        // step.
        View rbOneView = view.findViewById(R.id.rb_one);
        View rbTwoView = view.findViewById(R.id.rb_two);
        View etProxyHostView = view.findViewById(R.id.et_proxy_host);
        View etProxyPortView = view.findViewById(R.id.et_proxy_port);
        View tvPushTokenView = view.findViewById(R.id.tv_push_token);
        View ckProxyView = view.findViewById(R.id.ck_proxy);
        View tvUmengTipsView = view.findViewById(R.id.tv_umeng_tips);
        View cbEncryptView = view.findViewById(R.id.cb_encrypt);
        View cbMessageVerifyView = view.findViewById(R.id.cb_message_verify);
        View tvCopyDeviceTokenView = view.findViewById(R.id.tv_copy_device_token);
        View tvOutputUmengView = view.findViewById(R.id.tv_output_umeng);
        View tvInkPointAddView = view.findViewById(R.id.tv_ink_point_add);
        View btOkView = view.findViewById(R.id.bt_ok);

        if (rbOneView != null) {
            dialog.rb_one = forceCastView(rbOneView);
        }
        if (rbTwoView != null) {
            dialog.rb_two = forceCastView(rbTwoView);
        }
        if (etProxyHostView != null) {
            dialog.et_proxy_host = forceCastView(etProxyHostView);
        }
        if (etProxyPortView != null) {
            dialog.et_proxy_port = forceCastView(etProxyPortView);
        }
        if (tvPushTokenView != null) {
            dialog.tv_push_token = forceCastView(tvPushTokenView);
        }
        if (ckProxyView != null) {
            dialog.ck_proxy = forceCastView(ckProxyView);
        }
        if (tvUmengTipsView != null) {
            dialog.tv_umeng_tips = forceCastView(tvUmengTipsView);
        }
        if (cbEncryptView != null) {
            dialog.cb_encrypt = forceCastView(cbEncryptView);
        }
        if (cbMessageVerifyView != null) {
            dialog.cb_message_verify = forceCastView(cbMessageVerifyView);
        }

        // A single listener is shared by the four action views, bt_ok among them; onViewClick
        // receives the clicked view and must tell the four apart from it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onViewClick(v);
            }
        };
        if (tvCopyDeviceTokenView != null) {
            tvCopyDeviceTokenView.setOnClickListener(listener);
        }
        if (tvOutputUmengView != null) {
            tvOutputUmengView.setOnClickListener(listener);
        }
        if (tvInkPointAddView != null) {
            tvInkPointAddView.setOnClickListener(listener);
        }
        // bt_ok is wired last, but since all four share one listener the order of these calls does
        // not change behaviour.
        if (btOkView != null) {
            btOkView.setOnClickListener(listener);
        }
    }
}
