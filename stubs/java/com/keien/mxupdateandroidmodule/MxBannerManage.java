package com.keien.mxupdateandroidmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.keien.mxupdateandroidmodule.utils.Backbean;

import java.util.ArrayList;

/**
 * Stand-in for the mx banner SDK: its banner service is not reached from here, so it answers, on
 * the main thread, with no banner items.
 */
public class MxBannerManage {

    public MxBannerManage(Context context) {
    }

    public void update(String appId, final Backbean backbean) {
        new Handler(Looper.getMainLooper()).post(() -> backbean.Callblackbean(new ArrayList<String>(), new ArrayList<String>()));
    }
}
