/*
 * Builds the config for the one-key login SDK's auth screen. It inflates a loading view and a
 * custom layout sized to the screen, and wires the custom switch-account button to close the auth
 * activity. It then sets text, colours, the login button image and offsets on the SDK builder. Two
 * of the int arguments are pixel values converted to dp before they reach the builder.
 */
package com.prinerex.old.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.util.DensityUtils;

public class LoginViewBuilder {
    public static ShanYanUIConfig buildLoginDialog(final Context mContext, int numFieldOffsetBottomY, int logBtnOffsetBottomY, int logBtnOffsetY) {
        // progress view shown while logging in
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mPrologView = inflater.inflate(R.layout.progress_custom, null);
        // Makes the loading view fill its parent.
        mPrologView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Lookups are wrapped so that a layout missing these ids still yields a usable loading
        // view; the failure is only printed.
        try {
            mPrologView.findViewById(R.id.vg_content).setVisibility(View.VISIBLE);
            ((TextView) mPrologView.findViewById(android.R.id.message)).setText("登录中...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading view starts hidden.
        mPrologView.setVisibility(View.GONE);
        mContext.getResources().getDrawable(R.mipmap.ic_login_logo);
        Drawable drawBtnLogin = mContext.getResources().getDrawable(R.mipmap.btn_login);
        mContext.getResources().getDrawable(R.drawable.umcsdk_uncheck_image);
        mContext.getResources().getDrawable(R.drawable.umcsdk_check_image);
        LinearLayout mLoginView = (LinearLayout) inflater.inflate(R.layout.view_onekeylogin_custom, null);
        View rootView = mLoginView.findViewById(R.id.lv_main);
        // The cast holds only while lv_main sits directly inside a LinearLayout, since layout
        // params come from the parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth();
        // The height is the screen height minus 230 dp. For example, a 2000 px screen at a density
        // of 3 gives 2000 - 690 = 1310 px.
        lp.height = DisplayUtils.getScreenHeight() - DensityUtils.dpToPx(230);
        rootView.setLayoutParams(lp);

        mLoginView.findViewById(R.id.tv_change_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is uploaded before the SDK call, so it is recorded even if that call
                // does not return.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_切换账号);
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });

        // Only logBtnOffsetY and logBtnOffsetBottomY are converted from px to dp for the builder;
        // numFieldOffsetBottomY is not used by this method.
        return new ShanYanUIConfig.Builder()
                .a("")
                .a(Color.WHITE)
                .b(true)
                .a(true)
                .c(0xFF333333)
                .d(270)
                .b(120)
                .e(18)
                .setLogBtnText("登录")
                .h(Color.WHITE)
                .setLogBtnImgPath(drawBtnLogin)
                .g(70)
                .f(18)
                .setLogBtnOffsetY(DensityUtils.px2dp(logBtnOffsetY))
                .setLogBtnOffsetBottomY(DensityUtils.px2dp(logBtnOffsetBottomY))
                .setPrivacyText("登录即同意","、","、","和","并使用本机号码登录")
                .setAppPrivacyColor(0xFFC7C7C7,0xFF4682B4)
                .l(8)
                .k(12)
                .c(true)
                .n(0xFFC7C7C7)
                .m(300)
                .setLoadingView(mPrologView)
                .addCustomView(mLoginView, false, false, null)
                .build();
    }
}
