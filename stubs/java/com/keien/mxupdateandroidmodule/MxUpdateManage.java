package com.keien.mxupdateandroidmodule;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the mx self-update SDK: its update service is not reached from here, so the check
 * finds nothing newer and shows nothing.
 */
public class MxUpdateManage {

    public MxUpdateManage(Activity activity) {
    }

    public void update(String appId, Activity activity) {
        Log.i("MxUpdateManage", "update check for " + appId + ": no newer version");
    }
}
