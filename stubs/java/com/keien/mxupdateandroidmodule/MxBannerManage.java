package com.keien.mxupdateandroidmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.keien.mxupdateandroidmodule.utils.Backbean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the mx banner SDK: its banner service is not reached from here, so it answers, on
 * the main thread, with the items set in the system properties mx.bannerImages and mx.bannerLinks
 * (comma-separated; none when unset).
 */
public class MxBannerManage {

    public MxBannerManage(Context context) {
    }

    public void update(String appId, final Backbean backbean) {
        final List<String> images = items("mx.bannerImages"), links = items("mx.bannerLinks");
        new Handler(Looper.getMainLooper()).post(() -> backbean.Callblackbean(images, links));
    }

    private static List<String> items(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
