package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.b;

/**
 * Stand-in for the Shanyan SDK's login core under the name the app calls it by. No carrier network
 * is reached here, so pre-fetching the number (success would be 1022) and opening the auth page
 * (success would be 1000) both answer 1023, carrier sign-in not available, and no auth page is
 * ever shown. Results are posted to the main thread.
 */
public class a_2 {
    private static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_RESULT = "{\"message\":\"carrier sign-in is not available on this device\"}";
    private static final a_2 instance = new a_2();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static a_2 a() {
        return instance;
    }

    /** Pre-fetches the phone number. */
    public void a(final GetPhoneInfoListener listener) {
        mainHandler.post(() -> listener.getPhoneInfoStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT));
    }

    /** Opens the auth page; loginListener would hear the user's choice on it. */
    public void a(boolean finishOnAuth, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        mainHandler.post(() -> openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT));
    }

    /** Sets the look of the auth page, which is never shown here. */
    public void a(b uiConfig) {
    }

    /** Closes the auth page; none is ever open here. */
    public void c() {
    }
}
