package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Shanyan one-key (carrier) login SDK's public entry: init reports ready (1022).
 * No carrier network is reached here: the SIM's number is the one named by the system property
 * shanyan.phone. With it set, pre-fetching the number answers 1022 and opening the auth page answers 1000; no auth page is
 * shown, the user's one-key tap is taken as given, and the login listener hears 1000 with a carrier
 * token for that number. The token is "phone.nonce.HMAC-SHA256(phone.nonce)" under the app key that
 * Shanyan and the app's server share (the server stand-in checks it, once per token). Without the
 * property both calls answer 1023, carrier sign-in not available. Results are posted to the main thread.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_RESULT = "{\"message\":\"carrier sign-in is not available on this device\"}";
    /** The app key Shanyan and the app's server share (stubserver.Accounts holds the same). */
    private static final byte[] APP_KEY = "ONE_KEY_LOGIN_APP_KEY".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        mainHandler.post(() -> listener.getInitStatus(1022, "{\"message\":\"init ok\"}"));
    }

    private static String phone() {
        return System.getProperty("shanyan.phone");
    }

    /** Pre-fetches the phone number. */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean ready = !TextUtils.isEmpty(phone());
        mainHandler.post(() -> listener.getPhoneInfoStatus(ready ? 1022 : NOT_AVAILABLE, ready ? "{\"message\":\"prefetch ok\"}" : NOT_AVAILABLE_RESULT));
    }

    /** Opens the auth page; loginListener hears the user's choice on it, here always the one-key login. */
    public void openLoginAuth(boolean finishOnAuth, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final String phone = phone();
        if (TextUtils.isEmpty(phone)) {
            mainHandler.post(() -> openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT));
            return;
        }
        final String token = token(phone);
        mainHandler.post(() -> {
            openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page opened\"}");
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
        });
    }

    private static String token(String phone) {
        byte[] nonce = new byte[8];
        RANDOM.nextBytes(nonce);
        String body = phone + "." + hex(nonce);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_KEY, "HmacSHA256"));
            return body + "." + hex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        return sb.toString();
    }

    /** Sets the look of the auth page, which is never shown here. */
    public void setAuthThemeConfig(ShanYanUIConfig uiConfig) {
    }

    /** Closes the auth page; none is ever open here. */
    public void finishAuthActivity() {
    }
}
