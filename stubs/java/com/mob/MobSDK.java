package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mob SDK's initialisation: ShareSDK's stand-in needs no set-up, so init is
 * logged only.
 */
public class MobSDK {
    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }
}
