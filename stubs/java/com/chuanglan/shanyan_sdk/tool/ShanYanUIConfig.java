package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the Shanyan SDK's auth page look, made by its Builder. The stand-in shows no auth
 * page, so the builder keeps none of the settings. The one-letter setters are the names the app
 * calls them by; their settings are not shown by the app's calls.
 */
public class ShanYanUIConfig {

    public static class Builder {
        public Builder a(String s) { return this; }
        public Builder a(int i) { return this; }
        public Builder a(boolean z) { return this; }
        public Builder setLogBtnImgPath(Drawable d) { return this; }
        public Builder setLoadingView(View v) { return this; }
        public Builder setAppPrivacyColor(int i, int j) { return this; }
        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) { return this; }
        public Builder addCustomView(View v, boolean z1, boolean z2, Object listener) { return this; }
        public Builder b(boolean z) { return this; }
        public Builder b(int i) { return this; }
        public Builder setLogBtnText(String s) { return this; }
        public Builder c(int i) { return this; }
        public Builder c(boolean z) { return this; }
        public Builder d(int i) { return this; }
        public Builder e(int i) { return this; }
        public Builder f(int i) { return this; }
        public Builder g(int i) { return this; }
        public Builder h(int i) { return this; }
        public Builder setLogBtnOffsetBottomY(int i) { return this; }
        public Builder setLogBtnOffsetY(int i) { return this; }
        public Builder k(int i) { return this; }
        public Builder l(int i) { return this; }
        public Builder m(int i) { return this; }
        public Builder n(int i) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
