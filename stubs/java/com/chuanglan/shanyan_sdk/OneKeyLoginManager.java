package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;

/**
 * Stand-in for the Shanyan one-key (carrier) login SDK's public entry: init reports ready (1022);
 * the carrier sign-in itself is a_2, available only when shanyan.phone names the SIM's number.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getInitStatus(1022, "{\"message\":\"init ok\"}"));
    }
}
