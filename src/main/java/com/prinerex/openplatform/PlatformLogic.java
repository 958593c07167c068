/*
 * Wraps ShareSDK for account binding and for sharing to Sina Weibo, WeChat, QZone and QQ, all
 * through one lazily created shared instance. Each operation looks up a Platform by name and
 * installs a new PlatformActionListener that turns the SDK's complete, error and cancel events
 * into calls on the given ShareCallback, tagged with a platform name. It then either authorizes or
 * fills a Platform.ShareParams and calls share, so results always arrive later through that
 * listener rather than as a return value. The WeChat, QZone and QQ paths first check that the
 * matching client package is installed; if it is not, they show a dialog and return before
 * anything is sent.
 */
package com.prinerex.openplatform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinerex.AppLog;
import com.prinerex.bean.WeiboFriendList;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.util.CommonUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.HashMap;

public class PlatformLogic extends QsModel {
    private static final String TAG = "PlatformLogic";
    private static PlatformLogic instance;
    private WeiboFriendList weiboFriendList;

    private PlatformLogic() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance; it is created on the
     * first call and reused after that.
     */
    public static PlatformLogic getInstance() {
        if (instance == null) {
            instance = new PlatformLogic();
        }
        return instance;
    }

    /**
     * 查询授权
     *
     * @return 授权状态
     */
    public boolean isBind(String platformName) {
        // Bound means the stored token is neither null nor empty, so an account whose token has
        // been cleared reads as unbound.
        Platform platform = ShareSDK.getPlatform(platformName);
        return platform.getDb().getToken() != null && !platform.getDb().getToken().equals("");
    }

    /**
     * Authorization is asynchronous: completion, error and cancel map to onSuccess, onFailure and
     * onCancel, each with the platform name. The callback is used without a null check, so it must
     * not be null.
     */
    public void bind(final String platformName, final ShareCallback callback) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                callback.onSuccess(platformName);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                callback.onFailure(platformName);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callback.onCancel(platformName);
            }
        });
        platform.SSOSetting(false); // SSO授权，传false默认是客户端授权
        platform.authorize();
    }

    /**
     * Returns true once removeAccount returns without throwing. Any exception, including one
     * raised by the platform lookup, is printed and turned into false.
     */
    public boolean unbind(String platformName) {
        try {
            Platform platform = ShareSDK.getPlatform(platformName);
            platform.removeAccount(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享微博
     *
     * @param title            分享的标题
     * @param content          分享内容
     * @param url              分享链接
     * @param img              分享缩略图
     * @param imgLocalOrOnline 是否是本地图片：true 本地图片；false 在线图片
     * @param listener         分享回调
     */
    @ThreadPoint(ThreadType.WORK)
    public void shareToSina(String title, final String content, final String url, final String img, final boolean imgLocalOrOnline, final ShareCallback listener) {
        ShareSDK.removeCookieOnAuthorize(true);
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);

        // Unlike bind, the share paths report through onShareSuccess, onShareFailed and
        // onShareCanceled, here always tagged SinaWeibo.NAME.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                listener.onShareSuccess(SinaWeibo.NAME);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                listener.onShareFailed(SinaWeibo.NAME);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                listener.onShareCanceled(SinaWeibo.NAME);
            }
        });

        String shareContent;
        // With content "Hi" and url "u" the text becomes "Hi u". A null or empty url instead
        // appends the fixed fallback link directly after content with no space, so content that
        // doesn't end in a space runs into the link.
        if (url == null || url.equals("")) {
            shareContent = content + "http://www.share-home.example";
        } else {
            shareContent = content + " " + url;
        }

        L.i(TAG, "share content =" + shareContent);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(shareContent);
        params.setTitle(title);

        // The type stays 1 for a text-only share and becomes 2 as soon as img is non-empty. That
        // holds even when the online branch finds no file and sets no image path.
        int type = 1;
        if (!TextUtils.isEmpty(img)) {
            type = 2;
            if (imgLocalOrOnline) {
                params.setImagePath(img);
                L.i(TAG, "share local img=" + img);
            } else {
                // For an online image, the image helper is asked for a local File for that
                // address. Its path is used only when the file exists; otherwise the share goes
                // out without an image.
                File file = QsHelper.getImageHelper().createRequest().getImageFile(img);
                L.i(TAG, "share online img=" + img);
                if (file != null && file.exists()) {
                    params.setImagePath(file.getPath());
                }
            }
        }

        params.setShareType(type);
        platform.share(params); // 执行图文分享

    }

    /**
     * 分享到微信和微信朋友圈
     *
     * @param title            分享内容为图文时，有标题
     * @param text             分享的文字
     * @param thumbPath        分享缩略图
     * @param imgLocalOrOnline 是否本地图片
     * @param moment           true 以网页形式分享
     */
    public void shareToWeChat(Context context, final String platformName, String title, String text, String url, String thumbPath, boolean imgLocalOrOnline, boolean moment, final ShareCallback listener) {
        // platformName picks the WeChat target, but errors are always reported as Wechat.NAME,
        // whichever target was chosen.
        Platform platform = ShareSDK.getPlatform(platformName);

        // The check comes after the lookup but before any listener is set. Without the client the
        // user only sees a dialog, and listener is never called.
        boolean wechatPackageInstalled = CommonUtils.isPackageInstalled("com.tencent.mm");
        if (!wechatPackageInstalled) {
            CommonDialog.createBuilder().setTitle("提示").setMessage("无法分享，您是否已安装微信客户端？").setPositiveButton(0, "好的").show();
            return;
        }
        // Only onError reaches listener. Completion is just logged and cancel does nothing, so
        // callers get no success or cancel event from this method.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                AppLog.logError("", "onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                listener.onShareFailed(Wechat.NAME);
                throwable.printStackTrace();
                AppLog.logError("", "onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // When moment is true, a webpage share carries title, text, url and the thumbnail.
        // Otherwise url is ignored, and the type is text, or image when thumbPath is non-empty.
        if (moment) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(title);
            params.setText(text);
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setUrl(url);
            // The same thumbPath string is treated as a file path when imgLocalOrOnline is true
            // and as a remote image address otherwise.
            if (imgLocalOrOnline) {
                params.setImagePath(thumbPath);
            } else {
                params.setImageUrl(thumbPath);
            }
            platform.SSOSetting(false);
            platform.share(params);
        } else {
            int shareType = Platform.SHARE_TEXT;
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(text);
            params.setTitle(title);
            if (!TextUtils.isEmpty(thumbPath)) {
                shareType = Platform.SHARE_IMAGE;
                if (imgLocalOrOnline) {
                    params.setImagePath(thumbPath);
                } else {
                    params.setImageUrl(thumbPath);
                }
            }
            params.setShareType(shareType);
            platform.SSOSetting(false);
            platform.share(params);
        }
    }

    public static final String WECHAT_SHARE_TYPE_FRIEND = "Wechat";
    public static final String WECHAT_SHARE_TYPE_MOMENT = "WechatMoments";

    /**
     * 分享到QZone
     * @param title 分享标题
     * @param text 分享内容
     * @param imgUrl 缩略图
     * @param titleUrl 标题链接
     */
    public void shareToQzone(Context context, boolean flag, boolean flag2, String title, String text, String imgUrl, String titleUrl, boolean imgLocalOrOnline, final ShareCallback listener) {
        // The QQ client package guards the QZone share as well.
        boolean qqPackageInstalled = CommonUtils.isPackageInstalled("com.tencent.mobileqq");
        if (!qqPackageInstalled) {
            CommonDialog.createBuilder().setTitle("提示").setMessage("无法分享，您是否已安装QQ客户端？").setPositiveButton(0, "好的").show();
            return;
        }
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                listener.onShareSuccess(QZone.NAME);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                listener.onShareFailed(QZone.NAME);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                listener.onShareCanceled(QZone.NAME);
            }
        });

        // Text, title and title link are set only when flag is true. Otherwise only the image, if
        // any, is sent, and no share type is set in this method.
        Platform.ShareParams params = new Platform.ShareParams();
        if (flag) {
            params.setText(text);
            params.setTitle(title);
            // A null titleUrl falls back to the fixed link, and the literal string "null" becomes
            // a real null before being set. Any other value, even an empty one, is used as given.
            if (titleUrl == null) {
                titleUrl = "http://www.share-home.example";
            } else if (titleUrl.equals("null")) {
                titleUrl = null;
            }
            params.setTitleUrl(titleUrl);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgLocalOrOnline) {
                params.setImagePath(imgUrl);
                AppLog.logError("", "share local img=" + imgUrl);
            } else {
                params.setImageUrl(imgUrl);
                AppLog.logError("", "share online img=" + imgUrl);
            }
        }
        platform.SSOSetting(false);
        platform.share(params);
    }

    /**
     * 分享到QQ
     * @param title 分享标题
     * @param text 分享内容
     * @param imgUrl 缩略图
     * @param titleUrl 标题链接
     */
    public void shareToQQ(boolean flag, String title, String text, String imgUrl, String titleUrl, boolean imgLocalOrOnline, final ShareCallback listener) {
        boolean qqPackageInstalled = CommonUtils.isPackageInstalled("com.tencent.mobileqq");
        if (!qqPackageInstalled) {
            CommonDialog.createBuilder().setTitle("提示").setMessage("无法分享，您是否已安装QQ客户端？").setPositiveButton(0, "好的").show();
            return;
        }
        ShareSDK.removeCookieOnAuthorize(true);

        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        // This is the only share path that accepts a null listener, because each callback checks
        // it before use.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null)
                    listener.onShareSuccess(QQ.NAME);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onShareFailed(QQ.NAME);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onShareCanceled(QQ.NAME);
            }
        });

        // The type starts as Platform.SHARE_IMAGE and changes to 7 only when flag adds title, link
        // and text. With flag false and no imgUrl, the params carry no image but keep the image
        // type.
        int type = Platform.SHARE_IMAGE;
        Platform.ShareParams params = new Platform.ShareParams();

        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgLocalOrOnline) {
                params.setImagePath(imgUrl);
                AppLog.logError("", "share local img=" + imgUrl);
            } else {
                params.setImageUrl(imgUrl);
                AppLog.logError("", "share online img=" + imgUrl);
            }
        }

        if (flag) {
            AppLog.logError("", "");
            type = 7;
            params.setTitle(title);
            if (titleUrl == null) {
                titleUrl = "http://www.share-home.example";
            }
            params.setTitleUrl(titleUrl);
            // Appending "" turns a null text into the string "null" rather than passing null; for
            // example, null + "" gives "null".
            params.setText(text + "");
        }
        params.setShareType(type);
        platform.SSOSetting(false);
        platform.share(params); // 执行图文分享
    }
}
