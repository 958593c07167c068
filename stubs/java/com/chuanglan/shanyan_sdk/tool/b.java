package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the Shanyan SDK's auth page look (built by b.a) under the names the app calls. The
 * stand-in shows no auth page, so the builder keeps none of the settings.
 */
public class b {

    public static class a {
        public a a(String s) { return this; }
        public a a(int i) { return this; }
        public a a(boolean z) { return this; }
        public a a(Drawable d) { return this; }
        public a a(View v) { return this; }
        public a a(int i, int j) { return this; }
        public a a(String s1, String s2, String s3, String s4, String s5) { return this; }
        public a a(View v, boolean z1, boolean z2, Object listener) { return this; }
        public a b(boolean z) { return this; }
        public a b(int i) { return this; }
        public a b(String s) { return this; }
        public a c(int i) { return this; }
        public a c(boolean z) { return this; }
        public a d(int i) { return this; }
        public a e(int i) { return this; }
        public a f(int i) { return this; }
        public a g(int i) { return this; }
        public a h(int i) { return this; }
        public a i(int i) { return this; }
        public a j(int i) { return this; }
        public a k(int i) { return this; }
        public a l(int i) { return this; }
        public a m(int i) { return this; }
        public a n(int i) { return this; }

        public b a() {
            return new b();
        }
    }
}
