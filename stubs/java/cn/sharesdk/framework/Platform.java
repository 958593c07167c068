/*
 * Shares and sign-ins never fail here: a share always ends in onComplete, a sign-in in onComplete
 * or onCancel, and onError is never called.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform (WeChat, QQ, Weibo...). No platform service is reached: a share
 * is written to the log and completes; sign-in (authorize/showUser) completes with the account
 * named by the system properties sharesdk.userId, sharesdk.userName and sharesdk.userIcon, and is
 * cancelled when sharesdk.userId is not set. Results are posted to the main thread, after the call
 * returns, as the real SDK delivers them.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true asks for web sign-in instead of the platform's app; both end the same way here. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * The account argument is ignored, so this gives the test account from the system properties,
     * whereas ShareSDK fetches the named account's details.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    /**
     * removeCookie is ignored and only the stored account data is dropped, while ShareSDK also
     * clears web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * onComplete gets an empty result map, whatever the platform or params.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + ": " + params);
        final PlatformActionListener l = listener;
        mainHandler.post(() -> {
            if (l != null) l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        });
    }

    private void signIn(final int action) {
        final String userId = System.getProperty("sharesdk.userId");
        final PlatformActionListener l = listener;
        Log.i("ShareSDK", "sign in to " + name + (ssoDisabled ? " (web)" : "") + ", account: " + userId);
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(userId)) {
                if (l != null) l.onCancel(this, action);
                return;
            }
            db.put("userID", userId);
            db.put("unionid", userId);
            db.put("nickname", System.getProperty("sharesdk.userName", userId));
            db.put("icon", System.getProperty("sharesdk.userIcon", ""));
            db.put("token", UUID.randomUUID().toString());
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", userId);
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            if (l != null) l.onComplete(this, action, res);
        });
    }

    public static class ShareParams {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
