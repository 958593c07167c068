package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's entry point: one Platform per name, kept for the process.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Sign-in here opens no web page, so there are no cookies to drop. */
    public static void removeCookieOnAuthorize(boolean remove) {
        Log.i("ShareSDK", "remove cookie on authorize: " + remove);
    }
}
