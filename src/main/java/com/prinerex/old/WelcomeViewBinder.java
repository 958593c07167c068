/*
 * Binds WelcomeActivity from two sources. bindBundle copies the optional hideAnim flag from the
 * launch bundle. bindView stores the splash video, the login containers and the one-key button on
 * the activity, and gives each login and legal-text view one shared click listener. The two paths
 * touch different fields, so either can run without the other.
 */
package com.prinerex.old;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.widget.CenterCropTextureView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class WelcomeViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        bindWelcomeBundle((WelcomeActivity) target, bundle);
    }

    @Override
    public void bindView(Object target, View sourceView) {
        bindWelcomeViews((WelcomeActivity) target, sourceView);
    }

    public final void bindWelcomeBundle(WelcomeActivity welcomeActivity, Bundle bundle) {
        Object bundleObj;
        // If the key is absent, get returns null and hideAnim keeps whatever value it already had.
        bundleObj = bundle.get("hideAnim");
        if (bundleObj != null) {
            welcomeActivity.hideAnim = (Boolean) forceCastObject(bundleObj);
        }
    }

    /**
     * Only four of the ten views found here are stored as fields. tv_login_phone, tv_login_qq,
     * tv_login_wx, tv_login_wb, tv_agreement and tv_privacy only receive the listener.
     */
    public final void bindWelcomeViews(final WelcomeActivity activity, View sourceView) {
        View v_video_splash = sourceView.findViewById(R.id.video_splash);
        View v_vg_login_container = sourceView.findViewById(R.id.vg_login_container);
        View v_vg_login_third = sourceView.findViewById(R.id.vg_login_third);
        View v_tv_onekey_login = sourceView.findViewById(R.id.tv_onekey_login);
        View v_tv_login_phone = sourceView.findViewById(R.id.tv_login_phone);
        View v_tv_login_qq = sourceView.findViewById(R.id.tv_login_qq);
        View v_tv_login_wx = sourceView.findViewById(R.id.tv_login_wx);
        View v_tv_login_wb = sourceView.findViewById(R.id.tv_login_wb);
        View v_tv_agreement = sourceView.findViewById(R.id.tv_agreement);
        View v_tv_privacy = sourceView.findViewById(R.id.tv_privacy);

        if (v_video_splash != null) {
            // Only the splash view gets an explicit cast, to CenterCropTextureView; the other
            // three fields take forceCastView's result directly.
            activity.video_splash = (CenterCropTextureView) forceCastView(v_video_splash);
        }

        if (v_vg_login_container != null) {
            activity.vg_login_container = forceCastView(v_vg_login_container);
        }

        if (v_vg_login_third != null) {
            activity.vg_login_third = forceCastView(v_vg_login_third);
        }

        if (v_tv_onekey_login != null) {
            activity.tv_onekey_login = forceCastView(v_tv_onekey_login);
        }


        // Every tap goes to activity.onViewClick, so the activity tells the buttons apart from the
        // View argument.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // tv_onekey_login is the only view that is both stored as a field and given the listener.
        if (v_tv_onekey_login != null) {
            v_tv_onekey_login.setOnClickListener(listener);
        }
        if (v_tv_login_phone != null) {
            v_tv_login_phone.setOnClickListener(listener);
        }
        if (v_tv_login_qq != null) {
            v_tv_login_qq.setOnClickListener(listener);
        }
        if (v_tv_login_wx != null) {
            v_tv_login_wx.setOnClickListener(listener);
        }
        if (v_tv_login_wb != null) {
            v_tv_login_wb.setOnClickListener(listener);
        }
        if (v_tv_agreement != null) {
            v_tv_agreement.setOnClickListener(listener);
        }
        if (v_tv_privacy != null) {
            v_tv_privacy.setOnClickListener(listener);
        }
    }
}
